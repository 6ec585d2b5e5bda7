package teldenex.appstore.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.wedgit.MyAlertDialogUpdateProgress;

/**
 * The store's own update check: asks the server whether a newer store is out, shows the notice,
 * and downloads the new APK through ForegroundThreadPool behind MyAlertDialogUpdateProgress. Like
 * every finished download it goes to the installer (MainActivity, on download.compelet).
 */
public class UpdateManager {
	/**
	 * The version code and channel are appended to this.
	 */
	private static final String CHECK_URL = "http://appstore.example/api/upgrade?code=";
	/** Set to stop following the update's download: it was cancelled, or the store closes. */
	public static boolean cancelUpdate = false;
	private static UpdateManager instance;

	private Context mContext;
	private boolean autoFlag;
	private Dialog noticeDialog;
	private MyAlertDialogUpdateProgress updateDialog;
	/**
	 * Bound to the main looper so a check run on another thread can still show dialogs.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/** autoFlag: a check of its own (at start), which keeps quiet about a version marked "no prompt". */
	public void setContext(Context context, boolean autoFlag) {
		this.mContext = context;
		this.autoFlag = autoFlag;
	}

	public Dialog getNoticeDialog() {
		return noticeDialog;
	}

	public MyAlertDialogUpdateProgress getUpdateDialog() {
		return updateDialog;
	}

	public void setUpdateDialog(MyAlertDialogUpdateProgress dialog) {
		updateDialog = dialog;
	}

	public static void chmodPath(String path) {
		Tools.chmodPath(path);
	}

	/** Asks the server (off the main thread); a newer store brings up the notice. */
	public void checkUpdate() {
		try {
			int code = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			// A network or parse failure is caught below and only logged; no notice appears.
			JSONObject json = new JSONObject(get(CHECK_URL + code + "&channel=" + Constant.CHANNEL));
			// A missing "update" reads as 0, which is no update.
			if (json.optInt("update") != 1) {
				return;
			}
			final ApkInfoItem apk = new ApkInfoItem();
			apk.setName(mContext.getString(R.string.app_name));
			apk.setPackageName(mContext.getPackageName());
			// getString throws when "url" is missing, so no notice is shown without a download
			// address.
			apk.setUrl(json.getString("url"));
			apk.setVersionCode(json.optString("code"));
			apk.setVersionName(json.optString("name"));
			apk.setSize(json.optString("size"));
			final String info = json.optString("info");
			SharedPreferences sp = mContext.getSharedPreferences("kantvstore", Context.MODE_PRIVATE);
			// Only the automatic check honours "no prompt", and only for that exact version
			// string; a manual check always shows the notice.
			if (autoFlag && apk.getVersionCode().equals(sp.getString("update_noprompt", ""))) {
				return;
			}
			// Dialogs must be made on the main thread.
			mHandler.post(new Runnable() {
				public void run() {
					showNoticeDialog(apk, info);
				}
			});
		} catch (Exception e) {
			Tools.showLog("UpdateManager", "check failed: " + e);
		}
	}

	private void showNoticeDialog(final ApkInfoItem apk, String info) {
		noticeDialog = new Dialog(mContext, R.style.dialog);
		noticeDialog.setContentView(R.layout.dialog_update);
		((TextView) noticeDialog.findViewById(R.id.dialog_update_titlebar_text)).setText(
				mContext.getString(R.string.soft_update_info, apk.getVersionName()) + "\n" + info);
		View.OnClickListener click = new View.OnClickListener() {
			public void onClick(View v) {
				// Every button closes the notice first; cancel does nothing more.
				noticeDialog.dismiss();
				if (v.getId() == R.id.dialog_update_text_yes) {
					showDownloadDialog(apk);
				} else if (v.getId() == R.id.dialog_update_text_noprompt) {
					// commit writes at once, so the choice holds even if the store closes right
					// after.
					mContext.getSharedPreferences("kantvstore", Context.MODE_PRIVATE).edit()
							.putString("update_noprompt", apk.getVersionCode()).commit();
				}
			}
		};
		View yes = noticeDialog.findViewById(R.id.dialog_update_text_yes);
		yes.setOnClickListener(click);
		noticeDialog.findViewById(R.id.dialog_update_text_cancel).setOnClickListener(click);
		noticeDialog.findViewById(R.id.dialog_update_text_noprompt).setOnClickListener(click);
		noticeDialog.show();
		// Focus goes to download after show, so the remote's OK picks it.
		yes.requestFocus();
	}

	/** Downloads the new store, showing its progress until it is done, failed or cancelled. */
	private void showDownloadDialog(final ApkInfoItem apk) {
		// Cleared so an earlier cancel does not stop polling this download.
		cancelUpdate = false;
		final ForegroundThreadPool pool = ForegroundThreadPool.getInstance();
		updateDialog = new MyAlertDialogUpdateProgress(mContext);
		updateDialog.setTitle(mContext.getString(R.string.soft_updating));
		updateDialog.setPositive(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancelUpdate = true;
				// The download is found by package name, the store's own.
				pool.cancelDowning(apk.getPackageName());
				dialog.dismiss();
			}
		});
		updateDialog.show();
		pool.restartDownload(apk);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				MyAlertDialogUpdateProgress dialog = updateDialog;
				// Polls every 300 ms; stops when cancelled or when the dialog was cleared through
				// setUpdateDialog.
				if (cancelUpdate || dialog == null) {
					return;
				}
				dialog.setProgress(apk.getProgress());
				// States 4 and 5 end the polling and close the dialog; any other state polls
				// again.
				if (apk.getState() == 4 || apk.getState() == 5) {
					dialog.dismiss();
				} else {
					mHandler.postDelayed(this, 300);
				}
			}
		}, 300);
	}

	/** Takes the update's windows off the screen (its download goes on). */
	public void dismissWindows() {
		if (noticeDialog != null && noticeDialog.isShowing()) {
			noticeDialog.dismiss();
		}
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s each for connecting and for every read.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// The answer is read as UTF-8 whatever the server declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
