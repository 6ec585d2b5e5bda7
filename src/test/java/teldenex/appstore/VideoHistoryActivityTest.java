/*
 * Checks that picking a film's source on the all-videos screen launches the right target and
 * records the film in the video history, which the history screen lists most recent first.
 * `install` registers a package with a MAIN/LAUNCHER activity in Robolectric's package manager. A
 * source whose package is present then opens directly, while one that is absent leads to the
 * store's detail page. `pick` clicks a film tile, waits for the source picker to fill, clicks one
 * source and returns the intent the click started. The grid helpers are shared with
 * AllVideoActivityTest.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

import stubserver.StoreServer;
import teldenex.appstore.databases.VideoSqlLiteHelp;
import teldenex.appstore.download.Downloads;
import teldenex.appstore.wedgit.AllPageWheelLinearLayout;
import teldenex.appstore.wedgit.MyAlertDialog_MenuApp;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

/** A video opened in its source app goes into the history, which the history screen lists. */
@RunWith(RobolectricTestRunner.class)
public class VideoHistoryActivityTest {

	private static void install(String pkg) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		// The launcher activity is named pkg + ".Main" and given the MAIN/LAUNCHER filter, so a
		// launch lookup for the package finds it.
		ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, filter);
	}

	/** Clicks the film at index of the grid, then its source at index of the picker. */
	private static Intent pick(Activity activity, GridView films, int film, int source) throws Exception {
		// The index is passed as both position and id of the clicked item.
		films.performItemClick(films.getChildAt(film), film, film);
		MyAlertDialog_MenuApp picker = (MyAlertDialog_MenuApp) ShadowDialog.getLatestDialog();
		GridView sources = (GridView) picker.findViewById(R.id.source_list);
		// The picker's source grid fills after the dialog is shown, so the test waits until a
		// child exists at the requested index.
		Downloads.waitFor(() -> sources.getChildCount() > source);
		sources.performItemClick(sources.getChildAt(source), source, source);
		// getNextStartedActivity removes the intent it returns, so each pick yields only the
		// launch its own click made.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aVideoOpenedInItsSourceAppIsListedInTheHistory() throws Exception {
		StoreServer.start();
		// Clears VideoSqlLiteHelp's static instance field by reflection, so a helper held from an
		// earlier test in the same JVM is not reused.
		Field instance = VideoSqlLiteHelp.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		install("com.xinghe.video");
		AllVideoActivity films = Robolectric.buildActivity(AllVideoActivity.class,
				AllVideoActivityTest.types(AllVideoActivity.class)).setup().get();
		PageWheelLinearLayout wheel = ((AllPageWheelLinearLayout) films.findViewById(R.id.all_video_page_wheel_linear))
				.getLinearLayout();
		Downloads.waitFor(() -> AllVideoActivityTest.titles(AllVideoActivityTest.firstGrid(wheel)).length() > 0);
		GridView grid = AllVideoActivityTest.firstGrid(wheel);

		// 长河落日 plays on 星河影视 (installed) and 云帆视频 (not installed)
		Intent app = pick(films, grid, 0, 0);
		assertEquals("com.xinghe.video", app.getComponent().getPackageName());
		assertEquals("http://xinghe.video.example/play/xh-1001", app.getStringExtra("url"));
		assertEquals("长河落日", app.getStringExtra("name"));
		// Source 1 is not installed, so the intent opens DetailActivity with that app's package
		// and its detail url.
		Intent detail = pick(films, grid, 0, 1);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("com.yunfan.tv", detail.getStringExtra("pkg"));
		assertEquals("http://apps.example/api/interface?mod=detail&id=2", detail.getStringExtra("url"));
		// 深海奇航 plays on 星河影视 only
		pick(films, grid, 3, 0);

		VideoHistoryActivity history = Robolectric.buildActivity(VideoHistoryActivity.class).setup().get();
		PageWheelLinearLayout pages = (PageWheelLinearLayout) history.findViewById(R.id.activty_newest_wheel_linear);
		Downloads.waitFor(() -> AllVideoActivityTest.titles(AllVideoActivityTest.firstGrid(pages)).length() > 0);
		// 深海奇航, picked last, comes first. 长河落日 was picked twice but is listed once.
		assertEquals("深海奇航,长河落日", AllVideoActivityTest.titles(AllVideoActivityTest.firstGrid(pages)));

		// opened again from the history, 长河落日 comes first
		GridView watched = AllVideoActivityTest.firstGrid(pages);
		// Position 1 is 長河落日 in the list just checked. Opening it starts its play url again and
		// moves it to the front.
		watched.performItemClick(watched.getChildAt(1), 1, 1);
		assertEquals("http://xinghe.video.example/play/xh-1001",
				shadowOf(history).getNextStartedActivity().getStringExtra("url"));
		Downloads.waitFor(() -> AllVideoActivityTest.titles(AllVideoActivityTest.firstGrid(pages)).startsWith("长河落日"));
		assertEquals("长河落日,深海奇航", AllVideoActivityTest.titles(AllVideoActivityTest.firstGrid(pages)));
	}
}
