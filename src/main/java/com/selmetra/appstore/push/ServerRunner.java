/*
 * Starts and stops the push server and tracks it in serverIsRunning, which SimpleFileServerFactory
 * reads to decide whether to reuse the server. An IOException from start maps to
 * REASON_PORT_EXISTS, and any other exception maps to REASON_PARAMS_ILLEGAL.
 */
package com.selmetra.appstore.push;

import java.io.IOException;

/**
 * 工具类，可以控制服务的启动与关闭
 * 
 */
public class ServerRunner {

	private static SimpleFileServer server;
	static boolean serverIsRunning = false;

	/**
	 * 启动服务
	 * 
	 * @param port
	 *            端口
	 */
	static int startServer(int port) {
		int status = Constant.REASON_SUCCESS;
		// Runs before the running check, so a call while a server runs gets the existing server
		// and returns REASON_SERVER_STARTED.
		server = SimpleFileServerFactory.getInstance(port);
		try {
			if (!serverIsRunning) {
				Constant.PORT = port;
				server.start();
				// Set only after start returns, so a failed start leaves the flag false.
				serverIsRunning = true;
			}	else{
				status = Constant.REASON_SERVER_STARTED;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Utils.showLog(Constant.logTag, "端口:"+port+","+e.getMessage());
			status =  Constant.REASON_PORT_EXISTS;
		}catch (IllegalArgumentException  e) {
			Utils.showLog(Constant.logTag, "端口:"+port+","+e.getMessage());
			status =  Constant.REASON_PARAMS_ILLEGAL;
			e.printStackTrace();
		}catch ( Exception e) {
            Utils.showLog(Constant.logTag, "端口:"+port+","+e.getMessage());
            status = Constant.REASON_PARAMS_ILLEGAL;
            e.printStackTrace();
        }
		return status;
	}

	/**
	 * 停止服务
	 */
	static void stopServer() {
		if (server != null) {
			server.stop();
			serverIsRunning = false;
		}
	}
}
