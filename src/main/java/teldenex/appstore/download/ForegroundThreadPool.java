package teldenex.appstore.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.mx.renrolix.item.ApkInfoItem;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.util.Tools;

/**
 * Runs the store's APK downloads on a few pool threads (DownThread), keeps their rows in
 * SqlLiteHelp, tells the screen that watches (one observer at a time) on the main thread, and
 * hands finished APKs to the system installer.
 */
public class ForegroundThreadPool {
	/**
	 * At most three downloads run at once; the rest wait in state 1.
	 */
	private static final int THREADS = 3;
	private static ForegroundThreadPool instance;

	private Context mContext;
	private ExecutorService executor;
	private SqlLiteHelp mSqlLiteHelp;
	private IDownloadObserver observer;
	/** package name to its waiting or running download */
	private HashMap<String, DownThread> downs = new HashMap<String, DownThread>();
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ForegroundThreadPool getInstance() {
		if (instance == null) {
			instance = new ForegroundThreadPool();
		}
		return instance;
	}

	/**
	 * open must have run before any download: getApkFile and sendBroadcast use mContext.
	 */
	public boolean isInit() {
		return mContext != null;
	}

	public synchronized void open(Context context) {
		mContext = context.getApplicationContext();
		mSqlLiteHelp = SqlLiteHelp.getInstance(mContext);
		// Only the first open makes the executor; later ones only take the new context and helper.
		if (executor == null) {
			executor = Executors.newFixedThreadPool(THREADS);
		}
	}

	public void setDownloadObserver(IDownloadObserver observer) {
		this.observer = observer;
	}

	public IDownloadObserver getDownloadObserver() {
		return observer;
	}

	/** The watching screen goes away. */
	public void cancelShow() {
		observer = null;
	}

	/** Queues the APK's download (state 1), unless its package is already waiting or running. */
	public synchronized void newDownload(ApkInfoItem apk) {
		// Keyed by package, so a second request while one waits or runs is dropped, even with
		// another URL.
		if (downs.containsKey(apk.getPackageName())) {
			return;
		}
		// The path comes from the package name alone, so a new download overwrites that package's
		// earlier APK.
		apk.setFile(getApkFile(apk.getPackageName()).getAbsolutePath());
		apk.setState(1);
		apk.setProgress(0);
		// The row is written before submit, so it holds state 1 before the thread can set 2.
		mSqlLiteHelp.saveDown(apk);
		DownThread down = new DownThread(this, apk);
		downs.put(apk.getPackageName(), down);
		// Set under the lock, so cancelDowning and removeAllFuture, also synchronized, always find
		// future set.
		down.future = executor.submit(down);
	}

	/** Stops the package's download, drops its file and marks its row cancelled (3). */
	public synchronized void cancelDowning(String packageName) {
		DownThread down = downs.remove(packageName);
		if (down != null) {
			// The flag comes first. cancel(false) does not interrupt a running copy, which stops
			// at its next check; update then refuses any later state.
			down.cancelled = true;
			down.future.cancel(false);
		}
		// The file is deleted and the row set to 3 even when nothing was running, for a finished
		// APK too.
		getApkFile(packageName).delete();
		mSqlLiteHelp.updateDown(packageName, 3, 0);
	}

	public void restartDownload(ApkInfoItem apk) {
		cancelDowning(apk.getPackageName());
		// The file was just deleted, so the download starts again from the first byte.
		newDownload(apk);
	}

	/** The package's download state as its row holds it (0 without a row). */
	public int queryDownStatus(String packageName) {
		return mSqlLiteHelp.queryState(packageName);
	}

	/** The store closes: drops every waiting and running download (their rows stay, see cancelAllDown). */
	public synchronized void removeAllFuture() {
		// The rows keep their last state, 1 or 2, and the files stay.
		for (DownThread down : downs.values()) {
			down.cancelled = true;
			down.future.cancel(false);
		}
		downs.clear();
	}

	/** Hands the downloaded APK to the system installer. */
	public void install(ApkInfoItem apk, Context context) {
		File apkfile = new File(apk.getFile());
		if (!apkfile.exists()) {
			return;
		}
		Tools.chmodPath(apkfile.getAbsolutePath());
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.getAbsolutePath()),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			Tools.showLog("install", e.getMessage());
		}
	}

	/** Where the package's APK is saved: the SD card's store folder, else the app's own files. */
	File getApkFile(String packageName) {
		String evnPath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			evnPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		File dir;
		// The app's own files when no external storage is mounted or Tools.checkMeizu() is true.
		if (Tools.checkMeizu() || evnPath == null) {
			dir = new File(mContext.getFilesDir(), "download");
		} else {
			dir = new File(evnPath + "/teldenexStore/download");
		}
		if (!dir.exists()) {
			dir.mkdirs();
			Tools.chmodPath(dir.getAbsolutePath());
		}
		return new File(dir, packageName + ".apk");
	}

	/**
	 * A download moved on: its row and item take the state and progress, and the observer is told.
	 * False once the download was cancelled or the store stopped it.
	 */
	synchronized boolean update(DownThread down, int state, int progress) {
		// Once cancelled or stopped nothing lands, so a late progress cannot overwrite the 3 that
		// cancelDowning wrote.
		if (down.cancelled || DownThread.stopThread) {
			return false;
		}
		down.apk.setState(state);
		down.apk.setProgress(progress);
		mSqlLiteHelp.updateDown(down.apk.getPackageName(), state, progress);
		// A finished or failed package is free for newDownload again.
		if (state == 4 || state == 5) {
			downs.remove(down.apk.getPackageName());
		}
		if (state == 5) {
			// The partial file goes, so install's exists() check finds nothing to install.
			new File(down.apk.getFile()).delete();
		}
		final ApkInfoItem apk = down.apk;
		final boolean failed = state == 5;
		// The observer is told later on the main thread, with the same item object, which may have
		// moved on by then.
		mainHandler.post(new Runnable() {
			public void run() {
				// Read once, so a cancelShow in between cannot leave the check and the call seeing
				// different observers.
				IDownloadObserver o = observer;
				if (o != null) {
					if (failed) {
						o.onDownloadFailed(apk.getPackageName());
					} else {
						o.onDownload(apk);
					}
				}
			}
		});
		return true;
	}

	void sendBroadcast(String action, String key, Serializable value) {
		Intent intent = new Intent(action);
		intent.putExtra(key, value);
		sendBroadcast(intent);
	}

	void sendBroadcast(Intent intent) {
		mContext.sendBroadcast(intent);
	}
}
