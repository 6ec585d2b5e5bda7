/*
 * Runs real downloads of the download pool against the stub server. The test follows each one
 * through three kinds of state: the observer's callbacks, the row stored for the package, and the
 * broadcasts sent. Each test gets a fresh pool from Downloads whose observer appends "package
 * progress" or "package failed" to `told`. Tests wait on `told`, then read the stored row as
 * state, progress and file path. Observed states: 3 after a cancel, 4 complete, 5 failed, 7 marked
 * to start again.
 */
package teldenex.appstore.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mx.renrolix.item.ApkInfoItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import teldenex.appstore.databases.SqlLiteHelp;

@RunWith(RobolectricTestRunner.class)
public class ForegroundThreadPoolTest {
	static final String APK_URL = "http://cdn.example/apks/com.xinghe.video.apk";
	/**
	 * The bytes the completed download must match exactly.
	 */
	static final File APK_DATA = new File("stubs/data/apks/com.xinghe.video.apk");

	private Application app;
	private ForegroundThreadPool pool;
	/**
	 * Written by the observer, possibly from download threads, and read by the waiting test
	 * thread.
	 */
	private final List<String> told = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A fresh pool per test keeps queued or running downloads from one test out of the next.
		pool = Downloads.freshPool(app);
		pool.setDownloadObserver(new IDownloadObserver() {
			public void onDownload(ApkInfoItem download) {
				told.add(download.getPackageName() + " " + download.getProgress());
			}

			public void onDownloadFailed(String packageName) {
				told.add(packageName + " failed");
			}

			public String getObserverKey() {
				return null;
			}
		});
	}

	private ApkInfoItem apk(String pkg, String url) {
		ApkInfoItem apk = new ApkInfoItem();
		apk.setName(pkg);
		apk.setPackageName(pkg);
		apk.setUrl(url);
		return apk;
	}

	private List<String> broadcasts() {
		List<String> list = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// The "pkg" extra is used when present, otherwise "apk". An ApkInfoItem extra is
			// reduced to its package name, so each broadcast becomes one "action package" string.
			Object extra = i.getExtras() == null ? null : i.getExtras().get(i.hasExtra("pkg") ? "pkg" : "apk");
			list.add(i.getAction() + " " + (extra instanceof ApkInfoItem ? ((ApkInfoItem) extra).getPackageName() : extra));
		}
		return list;
	}

	@Test
	public void downloadRunsToItsEndAndTheInstallerGetsTheFile() throws Exception {
		final ApkInfoItem apk = apk("com.xinghe.video", APK_URL);
		pool.newDownload(apk);
		Downloads.waitFor(() -> told.contains("com.xinghe.video 100"));

		String[] row = Downloads.row(app, "com.xinghe.video");
		// The stored row reads as state 4 (complete), progress 100 and, at index 2, the saved
		// file's path.
		assertEquals("4", row[0]);
		assertEquals("100", row[1]);
		assertArrayEquals(Files.readAllBytes(APK_DATA.toPath()), Files.readAllBytes(new File(row[2]).toPath()));
		assertEquals(4, pool.queryDownStatus("com.xinghe.video"));
		assertEquals(List.of("teldenex.appstore.download.start com.xinghe.video",
				"teldenex.appstore.download.compelet com.xinghe.video"), broadcasts());

		pool.install(apk, app);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + row[2], install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aUrlTheServerDoesNotHaveEndsFailed() throws Exception {
		pool.newDownload(apk("com.missing.app", "http://cdn.example/apks/com.missing.app.apk"));
		Downloads.waitFor(() -> told.contains("com.missing.app failed"));

		// A url the server lacks ends in state 5, a failed broadcast after the start one, and no
		// file left at the row's path.
		assertEquals("5", Downloads.row(app, "com.missing.app")[0]);
		assertEquals(List.of("teldenex.appstore.download.start com.missing.app",
				"teldenex.appstore.download.failed com.missing.app"), broadcasts());
		assertFalse(new File(Downloads.row(app, "com.missing.app")[2]).exists());
	}

	@Test
	public void cancelDropsTheDownloadAndRestartRunsItAgain() throws Exception {
		ApkInfoItem apk = apk("com.xinghe.video", APK_URL);
		pool.newDownload(apk);
		// Cancelling right after queueing must still stop the download. The 300 ms sleep lets the
		// worker notice the cancel, and the idle delivers its posted updates, before the row shows
		// state 3 and no file.
		pool.cancelDowning("com.xinghe.video");
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String[] row = Downloads.row(app, "com.xinghe.video");
		assertEquals("3", row[0]);
		assertFalse(new File(row[2]).exists());

		// Restarting the same item runs it through to state 4, and the file appears again at the
		// path the cancelled row held.
		pool.restartDownload(apk);
		Downloads.waitFor(() -> apk.getState() == 4);
		assertEquals("4", Downloads.row(app, "com.xinghe.video")[0]);
		assertTrue(new File(row[2]).exists());
	}

	@Test
	public void closingTheStoreMarksWaitingAndRunningDownloadsToStartAgain() throws Exception {
		SqlLiteHelp db = SqlLiteHelp.getInstance(app);
		// Saves one row in each state from 1 to 4. cancelAllDown turns 1 and 2 into 7 and leaves 3
		// and 4 as they were.
		for (int state = 1; state <= 4; state++) {
			ApkInfoItem apk = apk("app" + state, APK_URL);
			apk.setState(state);
			db.saveDown(apk);
		}
		db.cancelAllDown();
		assertEquals("7", Downloads.row(app, "app1")[0]);
		assertEquals("7", Downloads.row(app, "app2")[0]);
		assertEquals("3", Downloads.row(app, "app3")[0]);
		assertEquals("4", Downloads.row(app, "app4")[0]);
	}
}
