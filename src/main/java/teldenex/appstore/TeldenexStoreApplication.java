/*
 * Runs once at process start: it sets up screen measurement, analytics, image loading and the
 * download thread pool, and reads the channel from manifest meta-data into Constant.CHANNEL.
 * Screen width, height and font size are cached in static fields, and updateInfoList is shared
 * static state that NewestActivity trims when a package is installed.
 */
package teldenex.appstore;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mx.renrolix.item.ApkInfoItem;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.util.Constant;
import teldenex.appstore.util.MeasureUtil;

public class TeldenexStoreApplication extends Application {
	private static TeldenexStoreApplication netCube = null;

	public static ArrayList<ApkInfoItem> updateInfoList;

	public static int screenWidth;
	public static int screenHeight;
	public static float frontSize;

	public static String ipAddress;

	public static TeldenexStoreApplication getInstance() {
		return netCube;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private void init() {

		MeasureUtil.init(this);
		TCAgent.init(this);
		ApplicationInfo appInfo;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			Constant.CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		screenWidth = MeasureUtil.getScreenWidth();
		screenHeight = MeasureUtil.getScreenHeight();
		frontSize = MeasureUtil.getFrontSize();
		Fresco.initialize(this);
		
		ForegroundThreadPool forePool = ForegroundThreadPool.getInstance();
		// The pool is opened only if it has not been initialised already.
		if (!forePool.isInit()) {
			forePool.open(this);
		}
		// Set last, so getInstance returns null until setup has finished.
		netCube = this;
	}
}
