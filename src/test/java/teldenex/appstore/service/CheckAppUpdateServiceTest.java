/*
 * Installs three fake apps into the shadow package manager and runs the update-check service
 * against the stub server's catalogue. It then follows the result: the notice dialog with the
 * number of updates, its button opening the update screen, and that screen's grid. Only one of the
 * three apps ends up in the update list, so the count reads 1 and the grid has one cell.
 */
package teldenex.appstore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.UpdateManagerActivity;
import teldenex.appstore.download.Downloads;
import teldenex.appstore.wedgit.MyAlertDialog_UpdateService;

@RunWith(RobolectricTestRunner.class)
public class CheckAppUpdateServiceTest {

	/**
	 * Registers a package with the given version code, flagged as a system app or not. It also
	 * adds a launcher activity pkg + ".Main" with a MAIN/LAUNCHER filter so the app counts as
	 * launchable; for pkg "a.b" the activity is a.b.Main.
	 */
	private static void install(String pkg, int versionCode, boolean system) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		pm.installPackage(info);
		ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, filter);
	}

	@Test
	public void findsTheInstalledAppsTheCatalogueHasNewerAndOpensTheUpdateManager() throws Exception {
		// Starts the stub server and drops the singletons left by earlier tests.
		Downloads.freshPool(RuntimeEnvironment.getApplication());
		install("com.xinghe.video", 41, false);
		install("com.chengzi.tv", 25, false);
		install("com.yunfan.tv", 1, true);
		Robolectric.buildService(CheckAppUpdateService.class).create();
		// The check's result arrives asynchronously, so the main looper is idled until its dialog
		// is shown.
		Downloads.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog_UpdateService);

		assertEquals(1, TeldenexStoreApplication.updateInfoList.size());
		MyAlertDialog_UpdateService notice = (MyAlertDialog_UpdateService) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals("共有1个应用需要更新",
				((TextView) notice.findViewById(R.id.dialog_update_service_number)).getText().toString());
		notice.findViewById(R.id.dialog_update_service_button).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UpdateManagerActivity.class.getName(), started.getComponent().getClassName());

		// Building the screen from the started intent keeps any extras the dialog put into it.
		UpdateManagerActivity manager = Robolectric.buildActivity(UpdateManagerActivity.class, started).setup().get();
		// The condition is true at once, so this only advances the main looper by one 20 ms step.
		Downloads.waitFor(() -> true);
		ViewGroup wheel = (ViewGroup) manager.findViewById(R.id.app_update_manager_wheel);
		GridView grid = (GridView) ((ViewGroup) wheel.getChildAt(0)).getChildAt(0);
		assertEquals(1, grid.getChildCount());
		// install() sets neither the name nor the version name, so both come from the catalogue's
		// data.
		assertEquals("星河影视", ((TextView) grid.getChildAt(0).findViewById(R.id.update_grid_name)).getText().toString());
		assertEquals("版本:4.2.0", ((TextView) grid.getChildAt(0).findViewById(R.id.update_grid_version)).getText().toString());
	}
}
