package teldenex.appstore.util;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * Helpers the screens share: the focus frame that follows the remote's focus, files and the
 * server.
 */
public class Utils {

	/**
	 * Shows or hides a view; true when it was not visible and now is (the focus frame then jumps to
	 * its place instead of sliding).
	 */
	public static boolean setViewVisiable(View view, int visibility) {
		// Read before the change; afterwards the old visibility is gone.
		boolean appeared = visibility == View.VISIBLE && view.getVisibility() != View.VISIBLE;
		view.setVisibility(visibility);
		return appeared;
	}

	/**
	 * Slides the focus frame from (fromX, fromY) to (toX, toY) and from the old size to the new one
	 * it already has, after delay ms, over duration ms.
	 */
	public static void focusMove(float fromX, float fromY, float toX, float toY, int fromWidth,
			int fromHeight, int toWidth, int toHeight, View view, long delay, long duration) {
		AnimationSet set = new AnimationSet(true);
		if (toWidth > 0 && toHeight > 0 && fromWidth > 0 && fromHeight > 0) {
			// The view already has its new size, so the scale runs from old/new to 1 about its
			// top-left, e.g. 200 to 400 wide starts at 0.5. Any zero size skips scaling and avoids
			// dividing by 0.
			set.addAnimation(new ScaleAnimation((float) fromWidth / toWidth, 1f,
					(float) fromHeight / toHeight, 1f));
		}
		set.addAnimation(new TranslateAnimation(fromX, toX, fromY, toY));
		set.setStartOffset(delay);
		set.setDuration(duration);
		// Keeps the frame where the move ends instead of snapping back.
		set.setFillAfter(true);
		view.startAnimation(set);
	}

	/** focusMove for the detail page's frame. */
	public static void focusMove_ex(float fromX, float fromY, float toX, float toY, int fromWidth,
			int fromHeight, int toWidth, int toHeight, View view, long delay, long duration) {
		focusMove(fromX, fromY, toX, toY, fromWidth, fromHeight, toWidth, toHeight, view, delay,
				duration);
	}

	/** Whether a task of the package is running (GET_TASKS). */
	public static boolean isApkRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at 100 tasks at most; since Android 5.0 this mostly lists the caller's own tasks.
		for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(100)) {
			if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/** Seconds since midnight, local time. */
	public static int getSecondAtToday() {
		Calendar cal = Calendar.getInstance();
		// E.g. 01:02:03 gives 3723.
		return cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60
				+ cal.get(Calendar.SECOND);
	}

	/** Adds the text at the end of the file. */
	public static void fileAppend(String path, String content) {
		try {
			// true appends; a missing file is created.
			FileOutputStream out = new FileOutputStream(path, true);
			try {
				out.write(content.getBytes("utf-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Failures are only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	/** Deletes what the app keeps in its files folder. */
	public static void cleanFileData(Context context) {
		clearCacheFile(context.getFilesDir().getAbsolutePath());
	}

	/** Deletes the files and folders inside dir. */
	public static void clearCacheFile(String dir) {
		File[] files = new File(dir).listFiles();
		// Null when dir is missing or not a directory.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Emptied first, since delete fails on a directory with contents. dir itself
				// stays.
				clearCacheFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}

	/** The body of a GET of url; an answer other than 200 is an IOException. */
	public static byte[] readUrl(String url, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		try {
			// getResponseCode sends the request and waits for the answer.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + ": " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** Posts the file as the form field "file". */
	public static void uploadFile(String url, String path) {
		// The time makes the boundary unlikely to occur inside the file.
		String boundary = "----teldenex" + System.currentTimeMillis();
		File file = new File(path);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			// One part named "file"; declared text/plain whatever the file holds.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes("utf-8"));
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("utf-8"));
			out.close();
			// Needed to finish the request; the answer itself is ignored.
			conn.getResponseCode();
			conn.disconnect();
		} catch (IOException e) {
			// Failures are only printed; the caller is not told.
			e.printStackTrace();
		}
	}
}
