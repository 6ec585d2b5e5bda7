/*
 * Runs MyAlertDialog_Clean against real files and SqlLiteHelp's download rows: a 2048-byte cached
 * picture, a finished download (state 4, 4096 bytes) and a running one (state 2, 100 bytes). The
 * dialog first shows its searching title. When its final title appears, it reports the cache freed
 * and one package deleted. The cache file and the finished APK are then gone and that row's state
 * reads 0, while the running download keeps its file and state 2.
 */
package teldenex.appstore.wedgit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import teldenex.appstore.databases.SqlLiteHelp;

@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {

	/**
	 * Makes the parent folders first, so the target path need not exist; the bytes are all zero,
	 * and only their count matters.
	 */
	private static void write(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}

	@Test
	public void cleanSearchesThenDeletesCacheAndFinishedPackagesWithAResultEach() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		write(new File(activity.getCacheDir(), "img/a.png"), 2048);
		File done = new File(activity.getFilesDir(), "download/com.done.apk");
		File running = new File(activity.getFilesDir(), "download/com.running.apk");
		write(done, 4096);
		write(running, 100);
		SqlLiteHelp db = SqlLiteHelp.getInstance(activity);
		// the helper is one for the process: rows of other tests go first
		Cursor rows = db.queryAll();
		while (rows.moveToNext()) {
			db.deleteDown(rows.getString(2));
		}
		rows.close();
		for (String pkg : new String[] { "com.done", "com.running" }) {
			ApkInfoItem apk = new ApkInfoItem();
			apk.setPackageName(pkg);
			apk.setState(pkg.equals("com.done") ? 4 : 2);
			apk.setFile(pkg.equals("com.done") ? done.getAbsolutePath() : running.getAbsolutePath());
			db.saveDown(apk);
		}

		MyAlertDialog_Clean dialog = new MyAlertDialog_Clean(activity, R.style.dialog);
		dialog.show();
		TextView title = (TextView) dialog.findViewById(R.id.clean_title_text);
		assertEquals(activity.getString(R.string.clean_dialog_searching), title.getText().toString());
		// Polls for up to ten seconds: each round runs the main looper's queued tasks, then sleeps
		// 20 ms so work on other threads has time to post its result.
		long end = System.currentTimeMillis() + 10000;
		while (!title.getText().toString().equals(activity.getString(R.string.clean_dialog_title))
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(activity.getString(R.string.clean_dialog_title), title.getText().toString());
		String cache = ((TextView) dialog.findViewById(R.id.clean_dialog_app_cache_result)).getText().toString();
		String packages = ((TextView) dialog.findViewById(R.id.clean_dialog_app_package_result)).getText().toString();
		// 2048 bytes read as 2.0 kB in 1024-byte units or 2.05 kB in 1000-byte units, so either
		// text passes.
		assertTrue(cache, cache.contains("2.0 kB") || cache.contains("2.05 kB"));
		assertTrue(packages, packages.startsWith("已删除 1 个安装包"));
		assertFalse(new File(activity.getCacheDir(), "img/a.png").exists());
		assertFalse(done.exists());
		// a download still running keeps its file and row
		assertTrue(running.exists());
		assertEquals(0, db.queryState("com.done"));
		assertEquals(2, db.queryState("com.running"));
	}
}
