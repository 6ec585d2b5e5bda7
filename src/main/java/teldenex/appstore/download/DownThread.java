package teldenex.appstore.download;

import android.content.Intent;

import com.mx.renrolix.item.ApkInfoItem;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

import teldenex.appstore.GameActivity;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.Utils;

/**
 * One APK download on a ForegroundThreadPool thread: fetches the URL into the item's file, moving
 * its state from 1 (waiting) to 2 (downloading) and 4 (done) or 5 (failed).
 */
public class DownThread implements Runnable {
	/** Set while the store closes: every download stops where it is. */
	public static volatile boolean stopThread = false;

	final ForegroundThreadPool pool;
	final ApkInfoItem apk;
	volatile boolean cancelled;
	Future<?> future;

	DownThread(ForegroundThreadPool pool, ApkInfoItem apk) {
		this.pool = pool;
		this.apk = apk;
	}

	@Override
	public void run() {
		if (!pool.update(this, 2, 0)) {
			return;
		}
		pool.sendBroadcast("teldenex.appstore.download.start", "pkg", apk.getPackageName());
		File file = new File(apk.getFile());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(apk.getUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + apk.getUrl());
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int last = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					if (cancelled || stopThread) {
						return;
					}
					out.write(buf, 0, n);
					done += n;
					int progress = total > 0 ? (int) (done * 100 / total) : 0;
					if (progress > last && progress < 100) {
						last = progress;
						pool.update(this, 2, progress);
					}
				}
			} finally {
				out.close();
				in.close();
				// the file that cancelDowning deleted may have been opened again after it
				if (cancelled) {
					file.delete();
				}
			}
			if (pool.update(this, 4, 100)) {
				pool.sendBroadcast("teldenex.appstore.download.compelet", "apk", apk);
				if (apk.isFromTag()) {
					reportReward();
				}
			}
		} catch (Exception e) {
			if (pool.update(this, 5, 0)) {
				pool.sendBroadcast("teldenex.appstore.download.failed", "pkg", apk.getPackageName());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * A download started from the lucky draw (GameActivity) is reported to the portal with the
	 * user's id and the package; the portal credits the app's coins, and the draw's screen is told
	 * its message (msg) and the coins added (incr).
	 */
	private void reportReward() {
		try {
			JSONObject answer = new JSONObject(new String(Utils.readUrl(
					"http://www.portal.example/api/client/rewards.php?ac=download&uid=" + apk.getUserID()
							+ "&pkg=" + apk.getPackageName(), 15000), "UTF-8"));
			Intent intent = new Intent(GameActivity.ACTION_ADD_GUOZIBI);
			intent.putExtra("msg", answer.optString("msg"));
			intent.putExtra("incr", answer.optInt("incr"));
			pool.sendBroadcast(intent);
		} catch (Exception e) {
			Tools.showLog("reward", String.valueOf(e));
		}
	}
}
