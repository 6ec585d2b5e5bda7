/*
 * Checks the update screen against a list of two updates, one of whose packages was already
 * downloaded. It fills the application's static update list, builds the activity, and then reads
 * the header count, the grid cells and their buttons. The update-all button must download the
 * remaining item, and clicking the finished item's cell must start an activity on that download's
 * file.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import teldenex.appstore.download.Downloads;
import teldenex.appstore.download.ForegroundThreadPool;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerActivityTest {

	private static ApkInfoItem update(String pkg) {
		ApkInfoItem apk = new ApkInfoItem();
		apk.setName(pkg);
		apk.setPackageName(pkg);
		apk.setUrl("http://cdn.example/apks/" + pkg + ".apk");
		apk.setVersionName("2.0");
		apk.setSize("5M");
		return apk;
	}

	@Test
	public void showsTheUpdatesWithTheirDownloadsAndUpdatesAll() throws Exception {
		ForegroundThreadPool pool = Downloads.freshPool(RuntimeEnvironment.getApplication());
		// Runs one download to the end before the screen exists, so its cell shows the install
		// button from the start.
		final ApkInfoItem downloaded = update("com.xinghe.video");
		pool.newDownload(downloaded);
		Downloads.waitFor(() -> downloaded.getState() == 4);
		// A separate object with the same package as the finished download; adding music first and
		// then video puts it in grid cell 1.
		final ApkInfoItem video = update("com.xinghe.video");
		final ApkInfoItem music = update("com.chengzi.tv");
		TeldenexStoreApplication.updateInfoList = new ArrayList<ApkInfoItem>();
		TeldenexStoreApplication.updateInfoList.add(music);
		TeldenexStoreApplication.updateInfoList.add(video);

		UpdateManagerActivity activity = Robolectric.buildActivity(UpdateManagerActivity.class).setup().get();
		// Runs the work posted to the main thread during setup before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("共有2个应用需要更新",
				((TextView) activity.findViewById(R.id.app_update_manager_update_number)).getText().toString());
		ViewGroup wheel = (ViewGroup) activity.findViewById(R.id.app_update_manager_wheel);
		// The wheel's first page holds the grid as its first child.
		final GridView grid = (GridView) ((ViewGroup) wheel.getChildAt(0)).getChildAt(0);
		assertEquals("版本:2.0", ((TextView) grid.getChildAt(0).findViewById(R.id.update_grid_version)).getText().toString());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.update_grid_install).getVisibility());

		activity.findViewById(R.id.app_update_manager_update_all).performClick();
		// the first cell too shows the download's progress, then the install button
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.update_grid_progressbar).getVisibility());
		Downloads.waitFor(() -> grid.getChildAt(0).findViewById(R.id.update_grid_install).getVisibility() == View.VISIBLE);
		// Update-all has also taken the item that was never downloaded to state 4.
		assertEquals(4, music.getState());

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("file://" + downloaded.getFile(), shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
