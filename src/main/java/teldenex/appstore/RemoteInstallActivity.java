/*
 * Shows the remote-install screen, starts TuisongService when it is not already running, and shows
 * the device address from TeldenexStoreApplication.ipAddress. It refreshes that address whenever a
 * RUN_TuisongService broadcast arrives. onCreate registers the receiver and onDestroy unregisters
 * it, so the two must stay paired. A background thread reports Tools.tuiPort through
 * HttpServices.sendIPport when the port is nonzero. The static install method picks an install
 * path from a stored preference.
 */
package teldenex.appstore;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selmetra.appstore.push.httpserver.HttpServices;
import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import teldenex.appstore.service.TuisongService;
import teldenex.appstore.util.Tools;
import teldenex.appstore.view.LoadTextView;

public class RemoteInstallActivity extends Activity {
	/**
	 * Action of the broadcast that makes this screen re-read TeldenexStoreApplication.ipAddress;
	 * the same string is added to the filter in onCreate.
	 */
	public static String RUN_TuisongService = "teldenex.appstore.RemoteInstallActivity.runService";
	private LoadTextView addressText;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(RUN_TuisongService)) {
				if (TeldenexStoreApplication.ipAddress != null) {
					addressText.setText(TeldenexStoreApplication.ipAddress);
				}
			}
		}
	};

	/**
	 * Looks at no more than 40 running services and compares each full class name with
	 * serviceName. It returns false when the list is empty or when no entry matches.
	 */
	public boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_install);
		// The name must be fully qualified, because isServiceWork compares it with getClassName().
		if (!isServiceWork(this, "teldenex.appstore.service.TuisongService")) {
			Intent servicetuisong = new Intent(this, TuisongService.class);
			startService(servicetuisong);
		}
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(RUN_TuisongService);
		registerReceiver(mReceiver, mFilter);
		RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.activity_remote_install_bg);
		linearLayout.setBackgroundResource(R.drawable.remote_install_bg);
		addressText = (LoadTextView) findViewById(R.id.activity_remote_install_address);
		addressText.setBackgroundResource(R.drawable.remote_install_address_bg);
		if (TeldenexStoreApplication.ipAddress != null) {
			addressText.setText(TeldenexStoreApplication.ipAddress);
		}
		// The port report runs off the main thread; a port of 0 is treated as not yet known and
		// nothing is sent.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (Tools.tuiPort != 0) {
					HttpServices.sendIPport(Tools.tuiPort);
				}
			}
		}).start();
	}

	// Umeng and TalkingData statistics
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * Creates a Toast, so the caller needs a thread with a Looper. A stored install_type of 0
	 * chooses Tools.specInstall; any other value chooses Tools.normalInstall.
	 */
	public static void install(ApkInfoItem pushInfo, Context con) {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Toast.makeText(con, pushInfo.getName() + con.getString(R.string.installing), Toast.LENGTH_LONG).show();
		int install_type = Tools.readSp("install_type", con);
		if (install_type == 0) {
			Tools.specInstall(pushInfo, con);
		} else {
			Tools.normalInstall(pushInfo, con);
		}
	}
}
