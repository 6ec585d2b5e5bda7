/*
 * On creation, reads the cookies saved in preferences and runs GetUserInfoTask with them against
 * the user-info address; nothing here handles the result.
 */
package com.selmetra.cookie_manager_jar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class MainActivity extends Activity {
	
	
	private Context mContext;
	GetUserInfoTask userInfoTask ;   //网络请求任务
	
	String apiStr = "http://www.portal.example/api/client/uinfo.php";   //判断登录地址
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		
		String cookies = CookiesControl.readCookiesBySp(mContext); 
		userInfoTask = new GetUserInfoTask(cookies);   //GetUserInfoTask为继承异步任务的网络请求类
		userInfoTask.execute(apiStr);  //传入API地址
		
		
		
	}


}
