/*
 * Types a keyword into the video search screen one on-screen key at a time. After each key it
 * checks the result count in the title, the titles of the first page and whether the empty view
 * shows. Before typing, the wheel holds the default list. At the end it calls the search request
 * directly, showing that the server accepts only a request whose code is built the way the client
 * builds it.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.VideoSearchBean;
import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StoreServer;
import teldenex.appstore.download.Downloads;
import teldenex.appstore.util.MD5;

/** Video search against the video stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchActivityTest {

	@Test
	public void aKeywordShowsTheVideosWhoseInitialsHoldIt() throws Exception {
		StoreServer.start();
		VideoSearchActivity activity = Robolectric.buildActivity(VideoSearchActivity.class).setup().get();
		ViewGroup wheel = (ViewGroup) activity.findViewById(R.id.activity_search_scrollview);
		TextView title = (TextView) activity.findViewById(R.id.activity_search_title);
		View empty = activity.findViewById(R.id.search_activity_eampty);
		// first the best scored videos, six a page
		Downloads.waitFor(() -> wheel.getChildCount() == 3);
		assertEquals("熊猫一家,长河落日,一路向前,深海奇航,山海之间,森林小队", AllVideoActivityTest.titles(AllVideoActivityTest.firstGrid(wheel)));

		// a key at a time, as the remote types
		activity.findViewById(R.id.activity_search_s).performClick();
		// Each key adds one letter and starts a new search: S gives 9 results, then SH gives 2.
		Downloads.waitFor(() -> title.getText().toString().equals("9个搜索结果"));
		activity.findViewById(R.id.activity_search_h).performClick();
		Downloads.waitFor(() -> title.getText().toString().equals("2个搜索结果"));
		assertEquals("山海之间,深海奇航", AllVideoActivityTest.titles(AllVideoActivityTest.firstGrid(wheel)));
		assertEquals(View.GONE, empty.getVisibility());

		// SHX matches nothing, so the empty view shows and the wheel has no pages at all.
		activity.findViewById(R.id.activity_search_x).performClick();
		Downloads.waitFor(() -> title.getText().toString().equals("0个搜索结果"));
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(0, wheel.getChildCount());

		// the server takes only the code the client makes from the keyword
		String search = "http://store.appstore.example/api/video/search?ver=83&keyword=SH&code=";
		// An error code of 0 means accepted. The accepted code is the MD5 of the keyword, a
		// further string and the version 83. The MD5 of keyword and version alone is refused.
		assertEquals(0, AllPageResponse.getVedioSearchData(search + MD5.GetMd5Code("SHSALT_PLACEHOLDER83"), false, 1, 1, 0,
				new VideoSearchBean()).getErrorCode());
		assertNotEquals(0, AllPageResponse.getVedioSearchData(search + MD5.GetMd5Code("SH83"), false, 1, 1, 0,
				new VideoSearchBean()).getErrorCode());
	}
}
