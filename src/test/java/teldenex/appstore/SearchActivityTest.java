/*
 * Robolectric test of the search screen. The helper reads the results row page by page. The test
 * clicks on-screen key buttons and waits on the title, which reports the result count, before
 * checking names and the empty notice.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.download.Downloads;
import teldenex.appstore.wedgit.HorizontalWheelLinearLayout;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/** The apps of the results row, page by page. */
	private static List<String> results(SearchActivity activity) {
		// Each page of the row is a ViewGroup whose first child is a GridView. Names come from
		// each grid's adapter, so pages are joined in order and an empty row gives an empty list.
		HorizontalWheelLinearLayout row = (HorizontalWheelLinearLayout) activity.findViewById(R.id.activity_search_scrollview);
		List<String> names = new ArrayList<String>();
		for (int page = 0; page < row.getChildCount(); page++) {
			GridView grid = (GridView) ((ViewGroup) row.getChildAt(page)).getChildAt(0);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				names.add(((ApkInfoItem) grid.getAdapter().getItem(i)).getName());
			}
		}
		return names;
	}

	private static String title(SearchActivity activity) {
		return ((TextView) activity.findViewById(R.id.activity_search_title)).getText().toString();
	}

	@Test
	public void keysSearchTheCatalogueAndANoMatchShowsTheEmptyNotice() throws Exception {
		Downloads.freshPool(org.robolectric.RuntimeEnvironment.getApplication());
		final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// the default row: the store's search collection
		Downloads.waitFor(() -> results(activity).size() == 12);
		assertEquals("星河影视", results(activity).get(0));

		// keys pressed one after the other, each result shown before the next key
		activity.findViewById(R.id.activity_search_s).performClick();
		// The first key waits only for any result title, so the second key is clicked after the
		// first search has answered. The exact count is checked only after both keys.
		Downloads.waitFor(() -> title(activity).endsWith("个搜索结果"));
		activity.findViewById(R.id.activity_search_p).performClick();
		Downloads.waitFor(() -> title(activity).equals("3个搜索结果"));
		assertEquals("[云帆视频, 麦田视频, 远山视频]", results(activity).toString());

		activity.findViewById(R.id.activity_search_clear).performClick();
		// Clear comes first, so the query is this key alone. It matches nothing, so the title
		// reads 0 and the row is empty.
		activity.findViewById(R.id.activity_search_9).performClick();
		Downloads.waitFor(() -> title(activity).equals("0个搜索结果"));
		assertEquals(0, results(activity).size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_activity_eampty).getVisibility());
	}
}
