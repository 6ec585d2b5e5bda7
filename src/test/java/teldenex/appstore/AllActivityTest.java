package teldenex.appstore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import teldenex.appstore.download.Downloads;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

@RunWith(RobolectricTestRunner.class)
public class AllActivityTest {

	private static final String API = "http://apps.example/api/interface?mod=";

	@Test
	public void theRemoteMovesDownToTheCategorysNextPage() throws Exception {
		Downloads.freshPool(RuntimeEnvironment.getApplication());
		// the extras a tab page passes: the tab's categories and their first pages' URLs
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllActivity.class);
		intent.putExtra("allkind", "应用");
		intent.putStringArrayListExtra("alltypes", new ArrayList<String>(Arrays.asList("影视", "音乐")));
		intent.putStringArrayListExtra("allurls", new ArrayList<String>(Arrays.asList(
				API + "category&slug=video&page=1&limit=36", API + "category&slug=music&page=1&limit=36")));
		intent.putExtra("allselect", 0);
		AllActivity activity = Robolectric.buildActivity(AllActivity.class, intent).setup().get();
		final TextView page = (TextView) activity.findViewById(R.id.all_page_page);
		Downloads.waitFor(() -> page.getText().toString().equals("1/2页"));

		// right from the category list into the first page, down to its last row, then down again
		Remote.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		for (int i = 0; i < 3; i++) {
			Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		assertEquals("2/2页", page.getText().toString());
		PageWheelLinearLayout wheel = (PageWheelLinearLayout) activity.findViewById(R.id.all_page_linear_right_wheel);
		GridView second = (GridView) ((ViewGroup) wheel.getChildAt(1)).getChildAt(0);
		assertEquals(second, Remote.focus(activity));
		// the video category's 13th and 14th apps, most downloaded first
		assertEquals(2, second.getCount());
		assertEquals("晨光综艺", ((ApkInfoItem) second.getAdapter().getItem(0)).getName());
	}
}
