/*
 * On creation, a background thread opens ForegroundThreadPool, registers a receiver for the
 * "teldenex.appstore.download.tuisong" action and starts PushLauncher with a storage directory,
 * the number 12345 and a push listener. When the listener starts, it records the port, reports it
 * through HttpServices and stores the address or an error text in
 * TeldenexStoreApplication.ipAddress. Each push is then routed by its keys: download requests go
 * to MainActivity when it runs, otherwise through the DOWN_INSTALL_APK message to the pool.
 * Finished files go through INSTALL_APK, which broadcasts them either to MainActivity or back to
 * this service's own receiver, which installs them through RemoteInstallActivity.
 */
package teldenex.appstore.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.push.LaunchHelper;
import com.selmetra.appstore.push.OnPushListener;
import com.selmetra.appstore.push.PushLauncher;
import com.selmetra.appstore.push.httpserver.HttpServices;
import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.MainActivity;
import teldenex.appstore.RemoteInstallActivity;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.util.Constant;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Tools;

public class TuisongService extends Service {
	private ForegroundThreadPool pool;// 下载线程池
	private final int DOWN_INSTALL_APK = 3;
	private final int INSTALL_APK = 4;
	private ArrayList<ApkInfoItem> installApkList = new ArrayList<ApkInfoItem>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				startTuisong();
			}
		}).start();
	}
	
/**
 * Zero or negative times return at once without sleeping.
 */
public void sleep(int times){
	if(times>0){
		try {
			Thread.sleep(times);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
	
	/**
	 * Field-initialised on the main thread, so push callbacks hand their data over to that thread
	 * through this Handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_INSTALL_APK:
				@SuppressWarnings("unchecked")
				HashMap<String, String> pushMapurl = (HashMap<String, String>) msg.obj;
				final String url = pushMapurl.get("url");
				final String appname = pushMapurl.get("name");
				final String iconurl = pushMapurl.get("icon");
				final String mpackage = pushMapurl.get("packages");
				final String apkid = pushMapurl.get("apkid");
				// A missing or empty url drops the push silently.
				if (url != null && url.length() > 0) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Looper.prepare is needed because showToast builds a Toast on this
							// worker thread; loop() then blocks, so each download push keeps its
							// thread running.
							Looper.prepare();
							ApkInfoItem info = new ApkInfoItem();
							info.setPackageName(mpackage);
							// The channel is joined with "&", so the pushed url is expected to
							// carry a query string already.
							info.setUrl(url+"&channel="+Constant.CHANNEL);
							info.setIconUrl(iconurl);
							info.setName(appname);
							// apkid must be a decimal integer string; null or other text throws
							// NumberFormatException on this thread before the download starts.
							info.setApkid(Integer.parseInt(apkid));
							sleep(10);
							showToast(appname+"正在下载...");
							if (pool !=null){
								pool.newDownload(info);
							}
							
							Looper.loop();
						}
					}).start();
				}
				break;
			case INSTALL_APK:
				@SuppressWarnings("unchecked")
				HashMap<String, String> pushMap = (HashMap<String, String>) msg.obj;
				if (pushMap != null) {
					Intent intent = null;
					// A running MainActivity receives the "compelet" action; otherwise the
					// "tuisong" action reaches mReceiver in this service.
					if (MainActivity.MainIsRunning) {
						intent = new Intent(
								"teldenex.appstore.download.compelet");
					} else {
						intent = new Intent(
								"teldenex.appstore.download.tuisong");
					}
					ApkInfoItem apkInfo = new ApkInfoItem();
					apkInfo.setFile(pushMap.get("filePath"));
					apkInfo.setName(pushMap.get("appName"));
					intent.putExtra("apk", apkInfo);
					sendBroadcast(intent);
					// These keys are removed before the analytics event, so only the remaining
					// entries are reported.
					pushMap.remove("versionName");
					pushMap.remove("fileName");
					pushMap.remove("filePath");
					pushMap.remove("iconPath");
					MobclickAgent.onEvent(TuisongService.this, "4_Push", pushMap);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private void startTuisong() {
		pool = ForegroundThreadPool.getInstance();
		pool.open(TuisongService.this);
		
		IntentFilter mFilter1 = new IntentFilter();
		mFilter1.addAction("teldenex.appstore.download.tuisong");
		registerReceiver(mReceiver, mFilter1);
		
		PushLauncher.getInstance().startService(
				new LaunchHelper(getFile(), 12345, new OnPushListener() {

					@Override
					public void onStart(String httpAdress, int port,
							int reason) {
						// The port is kept in the static Tools.tuiPort, and the HTTP report runs
						// on its own thread so the callback does not wait for the network.
						Tools.tuiPort=port;
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								HttpServices.sendIPport(Tools.tuiPort);
							}
						}).start();
						// Reason 0 stores the real address; reasons 1 to 3 store a localized error
						// text instead; any other value leaves ipAddress unchanged, yet the
						// RUN_TuisongService broadcast is still sent.
						switch (reason) {
						case 0x00:
							TeldenexStoreApplication.ipAddress = httpAdress;
							break;
						case 0x01:
							TeldenexStoreApplication.ipAddress = getResources()
									.getString(R.string.param_error);
							break;
						case 0x02:
							TeldenexStoreApplication.ipAddress = getResources()
									.getString(R.string.get_ip_failed);
							break;
						case 0x03:
							TeldenexStoreApplication.ipAddress = getResources()
									.getString(R.string.port_exit);
							break;
						}
						Intent intent = new Intent(
								RemoteInstallActivity.RUN_TuisongService);
						sendBroadcast(intent);
					}

					@Override
					public void onStop(String httpAddress, int status) {

					}

					public void onPush(String address,
							Map<String, String> data, int type) {
						Message msg = null;
						// A "type" key marks a request to download; pushes without it describe an
						// already downloaded file to install.
						if (data.containsKey("type")) {
							if (MainActivity.MainIsRunning) {
								Intent mIntent = new Intent(
										"teldenex.appstore.download.tuisong.down");
								MainActivity.setTuisongData(data);
								sendBroadcast(mIntent);
							} else {
								msg = mHandler.obtainMessage(DOWN_INSTALL_APK);
								msg.obj = data;
								mHandler.sendMessage(msg);
							}
						} else {
							msg = mHandler.obtainMessage(INSTALL_APK);
							msg.obj = data;
							mHandler.sendMessage(msg);
						}
					}
				}, this));
	}

	@SuppressLint("NewApi")
	public String getFile() {
		String evnPath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			evnPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		File file = null;
		// The internal files directory is used when Tools.checkMeizu() is true or external storage
		// is not mounted.
		if (Tools.checkMeizu() || evnPath == null) {
			file = new File(getFilesDir() + "/push");
			// The directory is created when nothing exists at the path or when a plain file
			// occupies it.
			if (!file.exists() || file.isFile()) {
				file.mkdirs();
				Tools.chmodPath(file.getAbsolutePath());
			}
		} else {
			file = new File(evnPath+"/teldenexStore/push");
			if (!file.exists() || file.isFile()) {
				Tools.chmodPath(file.getAbsolutePath());
				file.mkdirs();
			}
		}
		return file.getAbsolutePath();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Any exception, including a null item from a broadcast without the "apk" extra,
				// is caught here and only printed.
				if (intent.getAction().equals(
						"teldenex.appstore.download.tuisong")) {
					ApkInfoItem apkInfo = (ApkInfoItem) intent
							.getSerializableExtra("apk");
					// Every received item is also kept in installApkList for the lifetime of the
					// service.
					installApkList.add(apkInfo);
					RemoteInstallActivity.install(apkInfo, TuisongService.this);
					MobclickAgent.onEvent(TuisongService.this,"4_Download",apkInfo.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Builds a custom toast whose TextView is sized through MeasureUtil to 397x103 units and
	 * placed 90 units above the bottom center.
	 */
	public void showToast(String msg){
		LinearLayout layout = new LinearLayout(this);
		TextView text= new TextView(this);
		text.setText(msg);
		text.setTextSize(18);
		text.setGravity(Gravity.CENTER);
		text.setBackgroundResource(R.drawable.toast_bg);
		LayoutParams pa = new LayoutParams((int) MeasureUtil.getWidthSize(397f),(int) MeasureUtil.getHeightSize(103f));
		layout.addView(text,pa);
		Toast toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, (int) MeasureUtil.getHeightSize(90f));
		toast.setView(layout);
		toast.show();
	}
	/**
	 * Builds a notification that opens MainActivity, promotes the service to the foreground with
	 * id 1 and returns START_STICKY.
	 */
	@SuppressLint("NewApi")
	public int startCommand(){
		 Intent notificationIntent = new Intent(this, MainActivity.class);  
		    PendingIntent pendingIntent =  
		        PendingIntent.getActivity(this, 0, notificationIntent, 0);  
		    Notification notification = new Notification.Builder(this)  
		    .setAutoCancel(true)    
		    .setContentTitle("这是通知的标题")  
		    .setContentText("这是通知的内容")   
		    .setContentIntent(pendingIntent)  
		    .setSmallIcon(R.drawable.ic_launcher)   
		    .setWhen(System.currentTimeMillis())   
		    .build();  
		  
		    startForeground(1, notification);  
		    return START_STICKY;
	}
}
