/*
 * Checks DownloadManagerActivity's list of the downloads a ForegroundThreadPool made. It covers
 * which rows show with which action label, the install intent for a finished file, the effect of
 * delete and delete-all on files and rows, and failure broadcasts for rows not on screen. apk
 * builds the minimal ApkInfoItem the pool needs. item finds a slot view in the wheel's first
 * child, and text reads a TextView inside it. The downloads settle before the activity is built,
 * so its first layout already lists them.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import teldenex.appstore.download.Downloads;
import teldenex.appstore.download.ForegroundThreadPool;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

	private static ApkInfoItem apk(String pkg, String url) {
		ApkInfoItem apk = new ApkInfoItem();
		apk.setName(pkg);
		apk.setPackageName(pkg);
		apk.setUrl(url);
		return apk;
	}

	private static View item(DownloadManagerActivity activity, int id) {
		ViewGroup wheel = (ViewGroup) activity.findViewById(R.id.activity_downoad_manager_wheel);
		return wheel.getChildAt(0).findViewById(id);
	}

	private static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheDownloadsInstallsOneDeletesOneThenAll() throws Exception {
		ForegroundThreadPool pool = Downloads.freshPool(RuntimeEnvironment.getApplication());
		final ApkInfoItem done = apk("com.xinghe.video", "http://cdn.example/apks/com.xinghe.video.apk");
		final ApkInfoItem failed = apk("com.missing.app", "http://cdn.example/apks/com.missing.app.apk");
		// This item shares the finished app's URL, so only its package tells the two apart.
		ApkInfoItem cancelled = apk("com.cancelled.app", "http://cdn.example/apks/com.xinghe.video.apk");
		pool.newDownload(done);
		pool.newDownload(failed);
		// The finished item ends in state 4 and the one with a missing file in 5. The labels below
		// show that 4 offers install and 5 offers a new download.
		Downloads.waitFor(() -> done.getState() == 4 && failed.getState() == 5);
		pool.newDownload(cancelled);
		// Cancelled right after queuing, this item takes no slot: slot 3 stays invisible.
		pool.cancelDowning(cancelled.getPackageName());

		DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
		// Idling runs the work setup posted to the main thread, so the slots are filled before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		View first = item(activity, R.id.download_manager_item1);
		assertEquals("com.xinghe.video", text(first, R.id.download_manager_item_list_name));
		assertEquals("100%", text(first, R.id.download_manager_item_percent));
		assertEquals("安装", text(first, R.id.download_manager_item_install));
		assertEquals("重新下载", text(item(activity, R.id.download_manager_item2), R.id.download_manager_item_install));
		assertEquals(View.INVISIBLE, item(activity, R.id.download_manager_item3).getVisibility());

		first.findViewById(R.id.download_manager_item_install).performClick();
		// The install intent is started later, so it is peeked without being consumed, then taken
		// with getNextStartedActivity.
		Downloads.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("file://" + done.getFile(), install.getDataString());

		first.findViewById(R.id.download_manager_item_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(done.getFile()).exists());
		// Deleting removes the file but keeps the row, now in state "3". The failed item moves up
		// to slot 1, and slot 2 empties.
		assertEquals("3", Downloads.row(activity, "com.xinghe.video")[0]);
		assertEquals("com.missing.app", text(item(activity, R.id.download_manager_item1), R.id.download_manager_item_list_name));
		assertEquals(View.INVISIBLE, item(activity, R.id.download_manager_item2).getVisibility());

		activity.findViewById(R.id.activity_downoad_manager_delete_all).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Delete-all leaves the remaining row in state "3" too and shows the empty view.
		assertEquals("3", Downloads.row(activity, "com.missing.app")[0]);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_downoad_manager_eampty).getVisibility());
	}

	@Test
	public void aFailureOfADownloadBeyondTheRowsShownChangesNothingShown() throws Exception {
		ForegroundThreadPool pool = Downloads.freshPool(RuntimeEnvironment.getApplication());
		// Twenty-one failing downloads give more rows than the screen shows at once, so at least
		// one failure belongs to a row off screen.
		final ApkInfoItem[] apks = new ApkInfoItem[21];
		for (int i = 0; i < apks.length; i++) {
			apks[i] = apk("com.missing.app" + i, "http://cdn.example/apks/com.missing.app" + i + ".apk");
			pool.newDownload(apks[i]);
		}
		Downloads.waitFor(() -> {
			for (ApkInfoItem apk : apks) {
				if (apk.getState() != 5) {
					return false;
				}
			}
			return true;
		});
		DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the pool's broadcast for each failed download, the one whose row is not shown among them
		for (ApkInfoItem apk : apks) {
			// Every failure is sent again through the pool's broadcast action with the package as
			// "pkg". Slot 1 must keep its label even when one of those packages has no visible
			// row.
			activity.sendBroadcast(new Intent("teldenex.appstore.download.failed").putExtra("pkg", apk.getPackageName()));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("重新下载", text(item(activity, R.id.download_manager_item1), R.id.download_manager_item_install));
	}
}
