/*
 * Opens AllActivity with the extras the games tab passes and checks that the down key walks
 * through a category's pages to the last one. Every catalogue app is moved into one category
 * first, and each app's own category is put back in finally so later tests see the catalogue as it
 * was.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.Catalogue;
import teldenex.appstore.download.Downloads;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

@RunWith(RobolectricTestRunner.class)
public class AllActivityTest {

	private static final String API = "http://apps.example/api/interface?mod=";

	@Test
	public void theRemoteMovesDownThroughTheCategorysPages() throws Exception {
		Downloads.freshPool(RuntimeEnvironment.getApplication());
		// for this test all the catalogue's 42 apps are in 休闲: 4 pages of 12
		List<JSONObject> apps = Catalogue.list("apps", o -> true);
		// Each app's category is saved in list order so index i can be restored below.
		List<Object> categories = new ArrayList<Object>();
		for (JSONObject app : apps) {
			categories.add(app.get("category"));
			app.put("category", "casual");
		}
		try {
			// the extras the games tab passes: its categories and the first pages' URLs the store gives
			JSONArray types = new JSONObject(new String(new URL(API + "index").openStream().readAllBytes(),
					StandardCharsets.UTF_8)).getJSONArray("tabs").getJSONObject(3).getJSONArray("types");
			// Tab 3 of the index answer is taken as the games tab; its types give the category
			// names and first-page URLs.
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<String> urls = new ArrayList<String>();
			for (int i = 0; i < types.length(); i++) {
				names.add(types.getJSONObject(i).getString("name"));
				urls.add(types.getJSONObject(i).getString("url"));
			}
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllActivity.class);
			intent.putExtra("allkind", "游戏");
			intent.putStringArrayListExtra("alltypes", names);
			intent.putStringArrayListExtra("allurls", urls);
			// Index 0 opens the first category.
			intent.putExtra("allselect", 0);
			AllActivity activity = Robolectric.buildActivity(AllActivity.class, intent).setup().get();
			final TextView page = (TextView) activity.findViewById(R.id.all_page_page);
			// Waits for the first page's label before any key is sent, so the keys act on loaded
			// pages.
			Downloads.waitFor(() -> page.getText().toString().equals("1/4页"));

			// right from the category list into the first page, then down its three rows to the next
			// page, three times
			Remote.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
			for (int i = 0; i < 9; i++) {
				Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
			}
			assertEquals("4/4页", page.getText().toString());
			PageWheelLinearLayout wheel = (PageWheelLinearLayout) activity.findViewById(R.id.all_page_linear_right_wheel);
			// The wheel's fourth child holds the last page, and the grid is that child's first
			// child.
			GridView last = (GridView) ((ViewGroup) wheel.getChildAt(3)).getChildAt(0);
			assertEquals(last, Remote.focus(activity));
			// the 37th to 42nd apps, most downloaded first
			assertEquals(6, last.getCount());
			assertEquals("五子棋", ((ApkInfoItem) last.getAdapter().getItem(0)).getName());
		} finally {
			// Restores each app's category by index, so the catalogue is back as before even when
			// an assertion fails.
			for (int i = 0; i < apps.size(); i++) {
				apps.get(i).put("category", categories.get(i));
			}
		}
	}
}
