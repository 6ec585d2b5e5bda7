/*
 * Stores one cookie string in private preferences and reads it back; nothing is saved until
 * writeCookies runs.
 */
package com.selmetra.cookie_manager_jar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录后的Cookie，请求用户接口时带上
 */
public class CookiesControl {
	private static final String SP_NAME = "cookies";
	private static final String KEY_COOKIES = "cookies";

	public static String readCookiesBySp(Context context){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Empty string when no cookie has been saved.
		return sp.getString(KEY_COOKIES, "");
	}

	public static void writeCookies(String cookies, Context context){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// commit writes to storage before it returns.
		sp.edit().putString(KEY_COOKIES, cookies).commit();
	}
}
