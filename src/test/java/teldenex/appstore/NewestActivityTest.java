/*
 * Robolectric tests for the newest-items screens. Each test builds its activity through setup()
 * and takes the first page's GridView out of the page wheel. It then checks item names in adapter
 * order. The apps test also checks the page label and that a click on the first item starts
 * DetailActivity with a url extra. Both helpers are static and share no state.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.download.Downloads;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

@RunWith(RobolectricTestRunner.class)
public class NewestActivityTest {

	@Before
	public void setUp() throws Exception {
		Downloads.freshPool(RuntimeEnvironment.getApplication());
	}

	/**
	 * Each child of the wheel is a page whose first child is the GridView. The wait comes first
	 * because the pages appear after setup(), and getChildAt(0) on an empty wheel would give null.
	 */
	private static GridView firstPage(Activity activity) throws Exception {
		final PageWheelLinearLayout wheel = (PageWheelLinearLayout) activity.findViewById(R.id.activty_newest_wheel_linear);
		Downloads.waitFor(() -> wheel.getChildCount() > 0);
		return (GridView) ((ViewGroup) wheel.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Reads names from the adapter, not from the grid's child views, so the result does not depend
	 * on which cells are laid out.
	 */
	private static List<String> names(GridView grid, int count) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			names.add(((ApkInfoItem) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void newestAppsComeNewestFirstAndOpenTheirDetail() throws Exception {
		NewestActivity activity = Robolectric.buildActivity(NewestActivity.class).setup().get();
		GridView grid = firstPage(activity);
		assertEquals("1/3页", ((TextView) activity.findViewById(R.id.activty_newest_page)).getText().toString());
		assertEquals("[火山体育, 奇珀直播, 文件管家, 星河影视]", names(grid, 4).toString());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://apps.example/api/interface?mod=detail&id=11", detail.getStringExtra("url"));
	}

	@Test
	public void newestGamesComeNewestFirst() throws Exception {
		GameNewestActivity activity = Robolectric.buildActivity(GameNewestActivity.class).setup().get();
		GridView grid = firstPage(activity);
		assertEquals(8, grid.getCount());
		assertEquals("[消消乐园, 开心斗地主, 疯狂赛车]", names(grid, 3).toString());
	}
}
