/*
 * Exercises DetailActivity, opened the way the lists open it, with a detail URL and a package
 * name. The tests cover field display, the screenshot gallery, the related apps, remote-control
 * focus, the download button's download, open and error-dialog outcomes, and an unknown id. setUp
 * gives each test a new download pool and clears TeldenexStoreApplication.updateInfoList.
 * installWithLauncher registers a launcher intent for a package with the shadow package manager,
 * and the button then opens that app instead of downloading it. Each test waits on the name field
 * or a view count, because the detail arrives from a background load.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.AppDetailInfoItem;
import com.norvovex.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.Catalogue;

import teldenex.appstore.download.Downloads;
import teldenex.appstore.view.MyVGallery;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	/**
	 * open appends "detail&id=" and the id: id 1 gives "...mod=detail&id=1".
	 */
	private static final String API = "http://apps.example/api/interface?mod=";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Downloads.freshPool(app);
		// each test is a new process: no update list is left from another test
		TeldenexStoreApplication.updateInfoList = null;
	}

	/** The extras the lists pass: the app's detail URL and its package. */
	private DetailActivity open(int id, String pkg) {
		Intent intent = new Intent(app, DetailActivity.class);
		intent.putExtra("url", API + "detail&id=" + id);
		intent.putExtra("pkg", pkg);
		// setup() runs create, start and resume, so the views exist on return but are filled later
		// by the detail load.
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	private static String text(DetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCatalogueAppAndItsDownloadButtonStartsADownload() throws Exception {
		final DetailActivity activity = open(1, "com.xinghe.video");
		// The app name serves as the sign that the detail has loaded. The other fields asserted
		// here come from that same answer.
		Downloads.waitFor(() -> text(activity, R.id.name).equals("星河影视"));
		// the brief shows its values full-width (Tools.toFullWidth)
		assertEquals("４．２．０", text(activity, R.id.brief_text_banben_value));
		assertEquals("18.6M", text(activity, R.id.app_size));
		assertEquals(4, ((ViewGroup) activity.findViewById(R.id.detail_detail_mygallery)).getChildCount());
		// Focus starts on the download button, so the remote needs no move before OK.
		assertTrue(activity.findViewById(R.id.dialog_detail_down_re).isFocused());

		activity.findViewById(R.id.dialog_detail_down_re).performClick();
		// A download row exists as soon as the click returns, long before the download finishes.
		assertNotNull(Downloads.row(app, "com.xinghe.video"));
		// the download ends with the button offering the install
		Downloads.waitFor(() -> "4".equals(Downloads.row(app, "com.xinghe.video")[0])
				&& activity.findViewById(R.id.dialog_detail_download_title).getVisibility() == 0);

		// the brief opens the full description and update log
		activity.findViewById(R.id.brief_text_re).performClick();
		// The latest dialog is the one the brief click just opened.
		TextView log = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_details);
		assertEquals("4.2.0：修复已知问题，提升运行速度。", log.getText().toString());
	}

	@Test
	public void theShotsArriveOnTheMainThreadAndShowAsMany() throws Exception {
		final DetailActivity activity = open(1, "com.xinghe.video");
		final MyVGallery gallery = (MyVGallery) activity.findViewById(R.id.detail_detail_mygallery);
		Downloads.waitFor(() -> gallery.getChildCount() == 4);
		// the remote steps from shot 1 to shot 4, where OK opens the viewer
		gallery.getChildAt(0).requestFocus();
		// Three right presses from shot 0 reach index 3, the fourth shot, and the viewer's intent
		// carries that index as "position".
		for (int i = 0; i < 3; i++) {
			Remote.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		Remote.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));
		// the worker's step for a detail with two shots: the list the gallery walks stays as it is
		// until the main thread takes the new one
		AppDetailInfoItem detail = ReflectionHelpers.getField(activity, "detailAppInfo");
		// getField reaches the private detail. Clearing subList(2, 4) removes shots 2 and 3 from
		// that same list, which leaves two.
		detail.getCaptureList().subList(2, 4).clear();
		activity.iniStruct(detail);
		// Right after iniStruct the adapter still counts 4. Only once the main thread applies the
		// new list do the children drop to 2.
		assertEquals(4, gallery.getAdatper().getCount());
		Downloads.waitFor(() -> gallery.getChildCount() == 2);
	}

	private void installWithLauncher(String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		// The activity name is pkg + ".Main". The intent is limited to the package, so only that
		// app gains a launcher entry.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
	}

	@Test
	public void installedAppsGiveTheirRelatedSlotsToAppsNotInstalled() throws Exception {
		// the video category's two most downloaded apps after this one are installed
		installWithLauncher("com.yunfan.tv");
		installWithLauncher("com.chengzi.tv");
		final DetailActivity activity = open(1, "com.xinghe.video");
		final GridView related = (GridView) activity.findViewById(R.id.dialog_detail_rel_app_gridview);
		Downloads.waitFor(() -> related.getCount() > 0);
		// Six related slots are still filled after the two installed apps are dropped from them.
		assertEquals(6, related.getCount());
		for (int i = 0; i < related.getCount(); i++) {
			String pkg = ((ApkInfoItem) related.getAdapter().getItem(i)).getPackageName();
			assertFalse(pkg, pkg.equals("com.yunfan.tv") || pkg.equals("com.chengzi.tv"));
		}
		// the remote: right to the related apps, down into the grid at its first cell, down to the second row
		Remote.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(related, Remote.focus(activity));
		assertEquals(0, related.getSelectedItemPosition());
		Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		// Down from cell 0 lands on cell 3, so six items sit in two rows of three.
		assertEquals(3, related.getSelectedItemPosition());
	}

	@Test
	public void anAppWithoutShotsOrStyleOpensAndLeftFromItsFirstRelatedAppGoesToTheButton() throws Exception {
		// The record is edited in place, so the server answers with no shots and an empty style.
		// The finally block puts back 4 shots and style "1" so later tests see the usual record.
		JSONObject record = Catalogue.find("apps", "id", 1);
		record.put("shots", 0).put("style", "");
		try {
			final DetailActivity activity = open(1, "com.xinghe.video");
			final GridView related = (GridView) activity.findViewById(R.id.dialog_detail_rel_app_gridview);
			Downloads.waitFor(() -> text(activity, R.id.name).equals("星河影视") && related.getCount() > 0);
			Remote.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
			Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
			assertEquals(0, related.getSelectedItemPosition());
			Remote.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
			// Left from the first related cell goes straight to the download button, because there
			// are no shots to stop on.
			assertTrue(activity.findViewById(R.id.dialog_detail_down_re).isFocused());
		} finally {
			record.put("shots", 4).put("style", "1");
		}
	}

	@Test
	public void anInstalledAppOpensAndOneThatCannotOpenGetsTheErrorDialog() throws Exception {
		installWithLauncher("com.xinghe.video");
		final DetailActivity activity = open(1, "com.xinghe.video");
		Downloads.waitFor(() -> text(activity, R.id.name).equals("星河影视"));
		activity.findViewById(R.id.dialog_detail_down_re).performClick();
		// With a launcher entry, the click starts the app's package instead of creating a
		// download.
		assertEquals("com.xinghe.video", shadowOf(activity).getNextStartedActivity().getPackage());

		// Once the launcher entry is gone, the same click cannot open the app and shows the dialog
		// titled app_open_err.
		shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.xinghe.video"),
				"com.xinghe.video");
		activity.findViewById(R.id.dialog_detail_down_re).performClick();
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_titlebar_text);
		assertEquals(app.getString(R.string.app_open_err), title.getText().toString());
	}

	@Test
	public void aDetailTheServerDoesNotKnowLeavesTheButtonUnfocusable() throws Exception {
		DetailActivity activity = open(999, "com.example.none");
		// No field changes for an unknown id, so there is nothing to poll. The test sleeps in real
		// time for the request, then runs 500 ms of main-looper work.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("", text(activity, R.id.name));
		// Without a detail, the download button never becomes focusable.
		assertFalse(activity.findViewById(R.id.dialog_detail_down_re).isFocusable());
	}
}
