/*
 * Fetches the logged-in user on a background thread with the stored cookie, then parses the JSON
 * reply on the UI thread into a LoginInfo for the listener.
 */
package com.selmetra.cookie_manager_jar;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步获取登录用户信息：带Cookie请求用户信息接口，结果交给IsLoginInterface（未登录时uid为0）
 */
public class GetUserInfoTask extends AsyncTask<String, Integer, String>{
	private IsLoginInterface loginListener = null;
	private String cookies;

	public GetUserInfoTask(String cookies){
		this.cookies = cookies;
	}

	@Override
	protected String doInBackground(String... params) {
		return new excuteTask(cookies).doInBackground(params);   //同一个带Cookie的GET请求
	}

	@Override
	protected void onPostExecute(String result) {
		// The listener is read only when the task finishes, so it must be set before then; with
		// none set the result is dropped.
		if(loginListener != null){
			LoginInfo info = null;
			// A null result or JSON that fails to parse gives the listener null instead of a
			// LoginInfo.
			if(result != null){
				try {
					JSONObject json = new JSONObject(result);
					info = new LoginInfo();
					// optInt and optString give 0 and "" for missing keys, so a reply without uid
					// reads as not logged in.
					info.uid = json.optInt("uid");
					info.username = json.optString("username");
					info.extcredits4 = json.optString("extcredits4");
					info.imgUrl = json.optString("avatar");
					info.num = json.optInt("num");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			loginListener.setReturn(info);
		}
		super.onPostExecute(result);
	}

	public void setLoginListener(IsLoginInterface observer){
		loginListener = observer;
	}
}
