/*
 * Keeps one shared launcher that checks a LaunchHelper, registers a package-added receiver and
 * starts the HTTP server through ServerRunner, moving to the next port when the requested one is
 * taken. verify writes the storage directory and the local IPv4 address into Constant. The outcome
 * (status, port, address) is written back into the helper and reported through its listener's
 * onStart. SimpleFileServer later reads the stored helper for its Context and listener, so a
 * successful startService must come before requests arrive.
 */
package com.selmetra.appstore.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * 推送helper帮助类
 *
 */
public class PushLauncher {
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static PushLauncher mPushLauncher = null;
	/**
	 * Assigned only after verification passes and null until then.
	 */
	private LaunchHelper launchHelper = null;
	private PushLauncher() {
		
	}
	/***
	 * 获取PushLauncher的实例
	 * @return mPushLauncher
	 * */
	public static PushLauncher getInstance(){
		if (mPushLauncher == null) {
			mPushLauncher = new PushLauncher();
		}
		return mPushLauncher;
	}
	/***
	 * 启动服务
	 * @param helpler 推送服务配置类
	 * @see LaunchHelper
	 * */
	public void startService(LaunchHelper helpler) {
		if (helpler != null) {
			// verify also has side effects: it sets Constant.BASE_DIR, creates the storage
			// directories and sets Constant.IP_ADDRESS, even when a later check makes it fail.
			int verifyStatus = verify(helpler);//检验helper数据的完整性与合法性
			if (verifyStatus != 0) {
				Utils.showLog(Constant.logTag, "helper验证失败!");
				helpler.setStatus(verifyStatus);
				// On failure the listener receives a null address, the requested port and the
				// failing status.
				if (helpler.getOnPushListener() != null)
					helpler.getOnPushListener().onStart(null, helpler.getPort(), verifyStatus);
			}else{
				launchHelper = helpler;
				// Registered before the server starts, and again on each call that passes
				// verification.
				registerInstallReceiver(helpler.getContext());
				int port = helpler.getPort();
				//启动服务，端口被占用时依次尝试后续端口
				int status = ServerRunner.startServer(helpler.getPort());
				int tryCount = 0;
				// Tries up to 10 more ports. For example, a busy 8090 leads to 8091, 8092 and so
				// on up to 8100. Any status other than REASON_PORT_EXISTS ends the loop.
				while (status == Constant.REASON_PORT_EXISTS && tryCount < 10) {
				    port++;
				    status =ServerRunner.startServer(port);
				    tryCount++;
				}
				helpler.setStatus(status);
				// The port stored is the last one tried, whatever its status.
				helpler.setPort(port);
				String httpAddressString =Utils.getHttpAddress("http",Constant.IP_ADDRESS, helpler.getPort());
				helpler.setIp(Constant.IP_ADDRESS);
				helpler.setHttpAddress(httpAddressString);
				Utils.showLog(Constant.logTag, "ip:"+ httpAddressString+",port:"+port);
				if (helpler.getOnPushListener() != null)
					helpler.getOnPushListener().onStart(httpAddressString,port, status);
			}
		}
	}
	/**
	 * 停止服务
	 * */
	public void stopService() {
		ServerRunner.stopServer();
	}
	/**
	 * 获取服务配置
	 * */
	public LaunchHelper getLaunchHelpler() {
		return launchHelper;
	}
	/**
	 * 应用安装后记录上传文件的安装结果，供/tv/checkisinstall查询
	 * */
	private void registerInstallReceiver(Context context) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String pkgName = intent.getData().getSchemeSpecificPart();
				// Parses every file in BASE_DIR as an APK and marks each file whose package
				// matches the added one with 1 in Constant.installeds, keyed by file name.
				for (String name : new File(Constant.BASE_DIR).list()) {
					PackageInfo info = Utils.getApkInfo(context, Constant.BASE_DIR + "/" + name);
					if (info != null && info.packageName.equals(pkgName)) {
						Constant.installeds.put(name, 1);
					}
				}
			}
		}, filter);
	}
	/**
	 * 配置信息验证
	 * @param helpler 服务配置对象
	 * @see LaunchHelper
	 * */
	private int verify(LaunchHelper helpler){
		int status = Constant.REASON_SUCCESS;
		if (helpler != null) {
			// Ports of 5000 and below are rejected. The later checks still run, so the last
			// failing check decides the returned status.
			if (helpler.getPort() <= 5000) {
				status = Constant.REASON_PARAMS_ILLEGAL;
			}
			if (helpler.getSaveDir() != null && helpler.getSaveDir().trim().length() > 0) {
				Constant.BASE_DIR = helpler.getSaveDir();
				FileAccessUtil.createDir(Constant.BASE_DIR, Constant.ICON_STORAGE);
				
			}else{
				status = Constant.REASON_PARAMS_ILLEGAL;
			}
			//检测wlan信息
			String IPAddress = Utils.getLocalIPAddress();
			if (IPAddress != null && (IPAddress.length() > 0)) {
				Constant.IP_ADDRESS = IPAddress;
			}else{
				status = Constant.REASON_NO_IP_ADDRESS;
			}
		}else{
			status = Constant.REASON_PARAMS_ILLEGAL;
		}
		
		return status;
	}
}
