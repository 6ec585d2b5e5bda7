/*
 * Holds the settings for the push service: the save folder, listener and context are fixed at
 * construction, while the port can be changed later. Status, local IP and HTTP address are filled
 * in through their setters once the service is running.
 */
package com.selmetra.appstore.push;

import android.content.Context;

/**
 * 推送服务配置类：保存目录、端口、回调，启动后记录状态与地址
 *
 */
public class LaunchHelper {
	private String saveDir;
	/**
	 * Port the service listens on; setPort can replace the value passed to the constructor.
	 */
	private int port;
	private OnPushListener onPushListener;
	private Context context;
	private int status;
	private String ip;
	private String httpAddress;

	/***
	 * @param saveDir 上传文件保存目录
	 * @param port 服务端口（大于5000）
	 * @param listener 推送回调
	 * @param context 上下文
	 * */
	public LaunchHelper(String saveDir, int port, OnPushListener listener, Context context) {
		this.saveDir = saveDir;
		this.port = port;
		this.onPushListener = listener;
		this.context = context;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public OnPushListener getOnPushListener() {
		return onPushListener;
	}

	public Context getContext() {
		return context;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setHttpAddress(String httpAddress) {
		this.httpAddress = httpAddress;
	}
}
