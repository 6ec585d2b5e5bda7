/*
 * Drives AllVideoActivity with Robolectric using the extras a video page passes, then reads back
 * the film titles that its paged wheel shows. types builds the launch intent. firstGrid, titles
 * and text walk from the wheel to its first page's grid, then to each cell's first TextView. The
 * one test starts StoreServer before building the activity. It checks the first type's titles and
 * the page counter, then clicks the second type on the wheel's left column and checks that the
 * grid shows that type's films.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StoreServer;
import teldenex.appstore.download.Downloads;
import teldenex.appstore.wedgit.AllPageWheelLinearLayout;

/** All films against the video stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AllVideoActivityTest {

	static final String VIDEO_API = "http://store.appstore.example/api/video/interface?mod=";

	/** The extras the video pages pass: the video types and their first pages' URLs. */
	static Intent types(Class<?> screen) {
		// allselect 0 picks the first entry, so alltypes and allurls are kept in the same order:
		// index 0 is movie and index 1 is cartoon. Both URLs ask for page 1 with a limit of 24.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("allkind", "快播")
				.putStringArrayListExtra("alltypes", new ArrayList<String>(Arrays.asList("电影", "动漫")))
				.putStringArrayListExtra("allurls", new ArrayList<String>(Arrays.asList(
						VIDEO_API + "vtype&type=movie&page=1&limit=24", VIDEO_API + "vtype&type=cartoon&page=1&limit=24")))
				.putExtra("allselect", 0);
	}

	/** The grid of the wheel's first page. */
	static GridView firstGrid(ViewGroup wheel) {
		ViewGroup page = (ViewGroup) wheel.getChildAt(0);
		// Gives null when the wheel has no page yet, and titles turns that into an empty string,
		// so a condition can poll this before any data arrive.
		return page == null ? null : (GridView) page.getChildAt(0);
	}

	/** The text of the grid's cells. */
	static String titles(GridView grid) {
		StringBuilder titles = new StringBuilder();
		// The null check sits in the loop condition, so a missing grid yields "" instead of a
		// NullPointerException.
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			// Titles are joined with bare commas, the exact form the asserts compare: four cells
			// give "A,B,C,D".
			titles.append(i > 0 ? "," : "").append(text((ViewGroup) grid.getChildAt(i)));
		}
		return titles.toString();
	}

	/** The text of a tile's name. */
	static String text(ViewGroup cell) {
		// Only the first TextView child counts, and a cell without one contributes an empty
		// string.
		for (int i = 0; i < cell.getChildCount(); i++) {
			if (cell.getChildAt(i) instanceof TextView) {
				return ((TextView) cell.getChildAt(i)).getText().toString();
			}
		}
		// Nothing found here yields "" rather than null.
		return "";
	}

	@Test
	public void showsTheFilmsOfTheChosenType() throws Exception {
		StoreServer.start();
		AllVideoActivity activity = Robolectric.buildActivity(AllVideoActivity.class, types(AllVideoActivity.class))
				.setup().get();
		AllPageWheelLinearLayout wheel = (AllPageWheelLinearLayout) activity.findViewById(R.id.all_video_page_wheel_linear);
		Downloads.waitFor(() -> titles(firstGrid(wheel.getLinearLayout())).length() > 0);
		assertEquals("长河落日,追风少年,星际迷途,深海奇航", titles(firstGrid(wheel.getLinearLayout())));
		assertEquals("1/1页", ((TextView) activity.findViewById(R.id.all_video_page)).getText().toString());

		wheel.getLeftLinearChildView(1).performClick();
		// startsWith is needed here instead of a length check, because the movie titles still fill
		// the grid when the click returns.
		Downloads.waitFor(() -> titles(firstGrid(wheel.getLinearLayout())).startsWith("熊猫一家"));
		assertEquals("熊猫一家,机甲少年,森林小队,星光少女,月光侠客", titles(firstGrid(wheel.getLinearLayout())));
	}
}
