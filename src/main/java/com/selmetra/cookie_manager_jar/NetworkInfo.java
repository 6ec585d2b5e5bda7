/*
 * One network result: which request it came from and the returned text.
 */
package com.selmetra.cookie_manager_jar;

/**
 * 网络请求的返回：type为请求的种类（见excuteTask），result为返回的文本
 */
public class NetworkInfo {
	public int type;
	public String result;
}
