/*
 * Tests the store's self-update flow. Each test starts from a fresh download pool, a screen that
 * serves as the dialogs' window, and the service with that screen as its context, then waits for
 * the update check to show its notice. Accepting the notice downloads the new package through the
 * progress dialog into the database. Choosing not to be prompted keeps a repeated check from
 * showing another dialog.
 */
package teldenex.appstore.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.norvovex.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import teldenex.appstore.DownloadManagerActivity;
import teldenex.appstore.download.Downloads;
import teldenex.appstore.util.UpdateManager;
import teldenex.appstore.wedgit.MyAlertDialogUpdateProgress;

@RunWith(RobolectricTestRunner.class)
public class CheckMyAppUpdateServiceTest {
	private Activity activity;
	private CheckMyAppUpdateService service;

	@Before
	public void setUp() throws Exception {
		Downloads.freshPool(RuntimeEnvironment.getApplication());
		// MainActivity binds the service and hands itself over; any screen does as the dialogs' window
		activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
		service = Robolectric.setupService(CheckMyAppUpdateService.class);
		service.setContext(activity);
		// The check finishes asynchronously, so this idles the main looper, for at most ten
		// seconds, until the notice dialog exists.
		Downloads.waitFor(() -> UpdateManager.getInstance().getNoticeDialog() != null);
	}

	@Test
	public void theStoreFindsItsNewerVersionAndDownloadsIt() throws Exception {
		Dialog notice = UpdateManager.getInstance().getNoticeDialog();
		assertTrue(notice.isShowing());
		assertTrue(((TextView) notice.findViewById(R.id.dialog_update_titlebar_text)).getText().toString().contains("1.1"));

		notice.findViewById(R.id.dialog_update_text_yes).performClick();
		MyAlertDialogUpdateProgress progress = UpdateManager.getInstance().getUpdateDialog();
		assertTrue(progress.isShowing());
		// Waits until the progress dialog closes, after which the package's row must be complete.
		Downloads.waitFor(() -> !progress.isShowing());

		String[] row = Downloads.row(activity, "com.norvovex");
		assertEquals("4", row[0]);
		// The downloaded file must match the stub server's upgrade package byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/upgrade.apk").toPath()),
				Files.readAllBytes(new File(row[2]).toPath()));
		// Index 1 is the second broadcast sent in this process; it must carry the
		// download-complete action.
		Intent done = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1);
		assertEquals("teldenex.appstore.download.compelet", done.getAction());
	}

	@Test
	public void noPromptKeepsTheNextCheckQuiet() throws Exception {
		Dialog notice = UpdateManager.getInstance().getNoticeDialog();
		notice.findViewById(R.id.dialog_update_text_noprompt).performClick();
		assertFalse(notice.isShowing());

		UpdateManager.getInstance().checkUpdate();
		// A fixed pause gives a background check time to finish before the main looper runs
		// whatever it posted.
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The latest dialog is still the dismissed notice, so the second check showed nothing new.
		assertSame(notice, ShadowDialog.getLatestDialog());
		service.onDestroy();
	}
}
