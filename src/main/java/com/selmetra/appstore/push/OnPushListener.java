package com.selmetra.appstore.push;

import java.util.Map;

/**
 * 推送callBack
 */
public interface OnPushListener {
	/***
	 * 文件上传后（或上传中，根据status值判断）
	 * @param fileName 文件路径
	 * @param info 文件信息
	 * @param status Constant.UPLOAD_SUCCESS,Constant.UPLOAD_INSUFFICIENT_STORAGE_SPACE,Constant.UPLOAD_NETWORK_INTERRUPTION...具体见Constant类
	 * */
	public void onPush(String fileName, Map<String, String> info,int status);
	/**
	 * 当服务启动后回调
	 * @param status Constant.REASON_SUCCESS,Constant.REASON_PARAMS_ILLEGAL,Constant.REASON_NO_IP_ADDRESS ...具体见Constant类
	 * */
	public void onStart(String ip, int port, int status);
	/**
	 * 当服务停止后回调
	 * */
	public void onStop(String ip, int port);
}
