/*
 * A started service that passes the ApkInfoItem in each start intent's "downloadinfo" extra to the
 * ForegroundThreadPool singleton, after registering itself there as the download observer in
 * onCreate.
 */
package teldenex.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mx.renrolix.item.ApkInfoItem;

import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.download.IDownloadObserver;

public class DownloadService extends Service implements IDownloadObserver {
	private ForegroundThreadPool pool;// 下载线程池
	private String TAG = "下载服务";
	private SqlLiteHelp mSqlLiteHelp;

	@Override
	public void onCreate() {
		super.onCreate();
		pool = ForegroundThreadPool.getInstance();
		pool.setDownloadObserver(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ApkInfoItem param = (ApkInfoItem) intent
				.getSerializableExtra("downloadinfo");
		// An intent without the extra starts nothing.
		if (param != null){
			pool.newDownload(param);
		 }
		// Asks the system to recreate the service after it is killed, in the compatibility mode
		// where onStartCommand is not guaranteed to run again.
		return Service.START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onDownload(ApkInfoItem download) {
		
	}

	public void onDownloadFailed(String url) {
		
	}

	public String getObserverKey() {
		return null;
	}

}
