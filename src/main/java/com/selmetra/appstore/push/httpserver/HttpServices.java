/*
 * Tells the store server where this device's push service can be reached by sending one GET
 * request that carries the IP and port.
 */
package com.selmetra.appstore.push.httpserver;

import com.selmetra.appstore.push.Constant;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 与商店服务器的通讯
 *
 */
public class HttpServices {
	static final String PORT_URL = "http://appstore.example/api/push/port";

	/***
	 * 告诉商店服务器本机的推送地址与端口
	 * @param port 推送服务端口
	 * */
	public static void sendIPport(int port) {
		HttpURLConnection conn = null;
		try {
			// The IP is URL-encoded; the port is an int and needs no encoding.
			URL url = new URL(PORT_URL + "?ip=" + URLEncoder.encode(Constant.IP_ADDRESS, "UTF-8") + "&port=" + port);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Opening the input stream is what sends the request; the reply body is not read.
			InputStream in = conn.getInputStream();
			in.close();
		} catch (Exception e) {
			// Any failure, timeouts of 5 seconds included, is only printed; the caller is never
			// told.
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
