/*
 * Fetches one URL with an HTTP GET in the background, sending stored cookies, and hands the body
 * to a listener tagged by which endpoint was called. doInBackground records the URL and returns
 * the joined response lines, or null on an I/O error. onPostExecute maps the URL to a type code
 * from 1 to 7 and calls setNetWorkReturn. setLoginListener must be called before the task
 * finishes, or the result is dropped.
 */
package com.selmetra.cookie_manager_jar;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 异步处理登陆页面信息异步任务
 */
public class excuteTask extends AsyncTask<String, Integer, String>{
	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
	 * type match sees the URL that was requested.
	 */
	private String urlStr;
	private LoginInfo info;
	
	private String qiandaoUlr = "http://www.portal.example/api/client/signin.php?ac=signin";    //签到链接
	private String qiandaoStateUlr = "http://www.portal.example/api/client/signin.php?ac=signstate";    //获取签到状态链接
	/**
	 * A prefix only: the item id is appended to it, so it is matched by position rather than
	 * equality.
	 */
	private String duihuanUlr = "http://www.portal.example/api/client/signin.php?ac=auction&tid=";     //商品竞拍
	private String giftListUlr = "http://www.portal.example/api/client/signin.php?ac=getauction";    //获取用户积分
	private String defaultGiftListUlr = "http://www.portal.example/api/client/auclist.php";    //获取默认商品
	private String choujiangHistoryUlr = "http://www.portal.example/api/client/rewards.php?ac=urewards";    //抽奖历史
	private String choujiangUlr = "http://www.portal.example/api/client/rewards.php?ac=go";    //抽奖
	
	
	
	private networkInterface loginListener  = null;
	private String cookies;
	
	
	
	public excuteTask(String cookies){
		this.cookies = cookies ;
	}
	
	
	
	@Override
	protected String doInBackground(String... params) {
		info =new LoginInfo();
		this.urlStr = params[0];
		HttpClient client = new DefaultHttpClient(); 
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,20000);     //设置请求超时时间
		
		HttpGet request = new HttpGet(urlStr);   //此处为网络请求API地址
		// Null or empty cookies send the request without a Cookie header.
		if(cookies != null && ! cookies.equals("")){
			request.setHeader("Cookie", cookies); //注入Cookie
		}
		try {
			HttpResponse response = client.execute(request);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String body = new String();
			if(reader != null){
				String line = null;
				// readLine drops line breaks, so the lines are joined with no separator.
				while((line = reader.readLine())!=null){	
					body += line;
				}
				return body;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		if(loginListener != null){
			// A URL matching none of the addresses still reaches the listener, with type and
			// result left as NetworkInfo sets them.
			NetworkInfo  infos = new NetworkInfo();
			if(urlStr.equals(qiandaoUlr)){                //签到信息
				infos.type = 1;
				infos.result =result;
			}
			else if(urlStr.equals(qiandaoStateUlr)){       //获取签到信息
				infos.type = 2 ;
				infos.result = result; 
			}else if(urlStr.indexOf(duihuanUlr)==0){      //商品竞拍
				infos.type = 3 ;
				infos.result = result;  
			}else if(urlStr.equals(giftListUlr)){         //获取用户积分信息
				infos.type = 4;
				infos.result = result;   
			}else if(urlStr.equals(defaultGiftListUlr)){  //获取默认商品信息
				infos.type = 5;
				infos.result = result;   
			}else if(urlStr.equals(choujiangHistoryUlr)){  //抽奖历史
				infos.type = 6;
				infos.result = result;   
			}else if(urlStr.equals(choujiangUlr)){         //抽奖
				infos.type = 7;
				infos.result = result;   
			}
			
			loginListener.setNetWorkReturn(infos);
		}		
		super.onPostExecute(result);
	}
	

	
	
	
	
	public void setLoginListener(networkInterface observer){
		loginListener = observer;
		
	}
}
