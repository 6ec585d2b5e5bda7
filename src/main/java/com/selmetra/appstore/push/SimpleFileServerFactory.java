/*
 * Returns the running server, whatever port is passed, while ServerRunner reports one running;
 * otherwise builds a new SimpleFileServer on the given port.
 */
package com.selmetra.appstore.push;

	public class SimpleFileServerFactory {
		private static SimpleFileServer server;

		/**
		 * 获取服务实例：运行中的服务，或在该端口上新建的服务
		 * @param port 服务端口
		 * @return SimpleFileServer
		 */
		static SimpleFileServer getInstance(int port) {
			if (server == null || !ServerRunner.serverIsRunning) {
				server = new SimpleFileServer(port);
			}
			return server;
		}
	}
