/*
 * Runs once on its own thread: fetches url with a 30-second timeout into
 * filesDir/qipotv/<title>.apk, passes the folder and file to Tools.chmodPath, then appends a line
 * to appsalilive.txt and, when install is set, opens the system installer on the file.
 */
package teldenex.appstore.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Downloads the app an advertised programme offers (a long OK on it) into filesDir/qipotv,
 * notes it in appsalilive.txt (sent with the daily upload) and opens the installer for it.
 */
public class AdDownloadManager extends Thread {
	private Context context;
	private String title;
	private String url;
	private boolean install;

	public AdDownloadManager(Context context, String title, String url, boolean install) {
		// The application context is kept because the thread can outlive the screen that started
		// it.
		this.context = context.getApplicationContext();
		this.title = title;
		this.url = url;
		this.install = install;
	}

	@Override
	public void run() {
		File dir = new File(context.getFilesDir(), "qipotv");
		File apk = new File(dir, title + ".apk");
		try {
			dir.mkdirs();
			Tools.writeFile(new ByteArrayInputStream(Utils.readUrl(url, 30000)), apk);
			Tools.chmodPath(dir.getAbsolutePath());
			Tools.chmodPath(apk.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// A failed fetch drops any partial file and returns before the log line and the
			// installer, so appsalilive.txt gets no line for it.
			apk.delete();
			return;
		}
		Utils.fileAppend(new File(context.getFilesDir(), "appsalilive.txt").getAbsolutePath(),
				title + "," + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n");
		if (install) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apk.getAbsolutePath()),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
