/*
 * On its first creation, while the "startservice" preference is still true, this service clears
 * that flag and starts a worker thread that gathers the installed non-system apps that have
 * launcher entries. It sends their package names and version codes as JSON to
 * AllPageResponse.getAppUpdate and stores the result in TeldenexStoreApplication.updateInfoList.
 * The worker then posts to mHandler, which shows a system-alert dialog at the bottom right of the
 * screen and schedules its dismissal five seconds later. While the stored flag stays false, later
 * onCreate calls skip the whole check.
 */
package teldenex.appstore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.UpdateManagerActivity;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Utils;
import teldenex.appstore.wedgit.MyAlertDialog_UpdateService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 升级模块
 */

public class CheckAppUpdateService extends Service {

	private MyAlertDialog_UpdateService aboutDialog;
	private final int showDialog = 1;
	private final int dismissDialog = 2;
	/**
	 * Created during service construction on the main thread, so this Handler runs messages there
	 * even when the worker thread sends them; the dialog code below relies on that to touch UI.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case showDialog:
				// The dialog is built only once, so the count passed here is the list size at the
				// first showDialog message; later messages reuse it with that same count.
				if (aboutDialog == null) {
					aboutDialog = new MyAlertDialog_UpdateService(
							getApplicationContext(), R.style.dialog,
							TeldenexStoreApplication.updateInfoList.size());
					aboutDialog.setUpdateClick(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The update screen is opened only when Utils.isApkRunning reports
							// false for this package; either way the click dismisses the dialog.
							if (!Utils.isApkRunning(
									CheckAppUpdateService.this,
									getPackageName())) {
								Intent bootActivityIntent = new Intent(
										CheckAppUpdateService.this,UpdateManagerActivity.class);
								bootActivityIntent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(bootActivityIntent);
							}
							aboutDialog.dismiss();
						}
					});
					// TYPE_SYSTEM_ALERT lets a service show a window without any activity of its
					// own.
					aboutDialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					aboutDialog.getWindow().setGravity(Gravity.RIGHT
							| Gravity.BOTTOM);
					aboutDialog.show();
					// Layout params are adjusted after show(); MeasureUtil converts the 748x209
					// size and the 40/13 offsets, and with RIGHT|BOTTOM gravity the x and y values
					// are distances from the right and bottom edges.
					WindowManager.LayoutParams lp1 = aboutDialog.getWindow()
							.getAttributes();
					lp1.width = (int) MeasureUtil.getWidthSize(748f);
					lp1.height = (int) MeasureUtil.getHeightSize(209f);
					lp1.x = (int) MeasureUtil.getWidthSize(40f);
					lp1.y = (int) MeasureUtil.getHeightSize(13f);
					aboutDialog.getWindow().setAttributes(lp1);
				} else {
					aboutDialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					aboutDialog.getWindow().setGravity(Gravity.RIGHT
							| Gravity.BOTTOM);
					aboutDialog.show();
					WindowManager.LayoutParams lp1 = aboutDialog.getWindow()
							.getAttributes();
					lp1.width = (int) MeasureUtil.getWidthSize(748f);
					lp1.height = (int) MeasureUtil.getHeightSize(209f);
					lp1.x = (int) MeasureUtil.getWidthSize(40f);
					lp1.y = (int) MeasureUtil.getHeightSize(13f);
					aboutDialog.getWindow().setAttributes(lp1);
				}
				// Queued after every show, so the dialog closes on its own 5000 ms later.
				mHandler.sendEmptyMessageDelayed(dismissDialog, 5000);
				break;
			case dismissDialog:
				// The isShowing check covers the case where the update button already dismissed
				// it.
				if (aboutDialog != null && aboutDialog.isShowing()) {
					aboutDialog.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		SharedPreferences sp = getSharedPreferences("kantvstore",
				Context.MODE_PRIVATE);
		// The default of true means the check runs when the preference has never been written.
		boolean flag = sp.getBoolean("startservice", true);
		if (flag) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("startservice", false);
			// commit() writes the false flag synchronously, before the worker starts.
			ed.commit();

			new Thread(new Runnable() {

				@Override
				public void run() {
					getUpdateApps();
				}
			}).start();
		}
	}

	public void onStart(Intent intent, int startId) {
	}

	public void onDestroy() {
	}

	private void getUpdateApps() {
		final PackageManager pm = getPackageManager();
		List<ApkInfoItem> apkList = new ArrayList<ApkInfoItem>();
		// The query returns one entry per launcher activity, so a package with two launcher
		// activities is added twice.
		Intent mainIntent = new Intent("android.intent.action.MAIN", null);
		mainIntent.addCategory("android.intent.category.LAUNCHER");
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent,
				PackageManager.GET_INTENT_FILTERS);
		Collections.sort(resolveInfos,
				new ResolveInfo.DisplayNameComparator(pm));
		for (final ResolveInfo reInfo : resolveInfos) {
			final ApkInfoItem apkItem = new ApkInfoItem();
			apkItem.setName(reInfo.loadLabel(pm).toString());
			apkItem.setPackageName(reInfo.activityInfo.packageName);
			PackageInfo pgInfo = null;
			try {
				pgInfo = pm.getPackageInfo(apkItem.getPackageName(), 0);
				apkItem.setVersionCode(pgInfo.versionCode + "");
				apkItem.setVersionName(pgInfo.versionName);
			} catch (NameNotFoundException e) {
				apkItem.setVersionCode("");
				apkItem.setVersionName("");
				e.printStackTrace();
			}
			if (pgInfo != null) {
				// For a non-system app the FLAG_SYSTEM bit is 0, so the AND yields 0 and the app
				// is kept; system apps give a positive value and are skipped.
				if ((pgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					apkList.add(apkItem);
				}
			}
		}

		JSONObject param = new JSONObject();
		JSONArray appParams = new JSONArray();
		try {
			for (int i = 0; i < apkList.size(); i++) {
				ApkInfoItem apkInfo = apkList.get(i);
				JSONObject appParam = new JSONObject();
				// A version code of 42 is stored as "42" and sent as 42; a negative code such as
				// "-3" fails isDigitsOnly and is sent as 0.
				if (TextUtils.isDigitsOnly(apkInfo.getVersionCode())) {
					appParam.put("code", Integer.parseInt(apkInfo
							.getVersionCode()));
				} else {
					appParam.put("code", 0);
				}

				appParam.put("name", apkInfo.getPackageName());
				
				appParams.put(appParam);
			}
			// The request has the shape {"packages":[{"code":42,"name":"com.example.app"}]}.
			param.put("packages", appParams);
			Log.i("cat","devuser--->>param="+param.toString());
			TeldenexStoreApplication.updateInfoList = AllPageResponse.getAppUpdate(param);
			Log.i("cat","devuser--->>TeldenexStoreApplication.updateInfoList.size()="+TeldenexStoreApplication.updateInfoList.size());
		} catch (JSONException e) {
			e.printStackTrace();
			String err = e.getMessage() + "++";
		}

		// Sent even after a JSONException, so the dialog shows whatever updateInfoList already
		// held.
		mHandler.sendEmptyMessage(showDialog);
	}
}
