/*
 * Holds the user fields parsed from the user-info reply, plus static helpers that keep the login
 * state as strings in a private preferences file.
 */
package com.selmetra.cookie_manager_jar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户的信息（用户信息接口的返回），以及本地保存的登录状态
 */
public class LoginInfo {
	public int uid;              //用户id，0为未登录
	public String username;      //用户名
	public String extcredits4;   //果子币
	public String imgUrl;        //头像地址
	public int num;              //抽奖次数

	private static final String SP_NAME = "login_info";

	private static SharedPreferences getSp(Context context){
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void setUid(Context context, String uid){
		getSp(context).edit().putString("uid", uid).commit();
	}

	/**
	 * uid is stored as a string; a missing value reads as "0", and one that is not a number also
	 * gives 0, the not-logged-in id.
	 */
	public static int getUid(Context context){
		try {
			return Integer.parseInt(getSp(context).getString("uid", "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void setUsername(Context context, String username){
		getSp(context).edit().putString("username", username).commit();
	}

	public static void setSelmetra(Context context, String selmetra){
		getSp(context).edit().putString("selmetra", selmetra).commit();
	}

	public static String getSelmetra(Context context){
		return getSp(context).getString("selmetra", "");
	}

	//签到状态：1已签到，0未签到
	public static void setFlag(Context context, String flag){
		getSp(context).edit().putString("flag", flag).commit();
	}

	/**
	 * Removes every stored key, uid included, so getUid then returns 0.
	 */
	public static void clearInfo(Context context){
		getSp(context).edit().clear().commit();
	}
}
