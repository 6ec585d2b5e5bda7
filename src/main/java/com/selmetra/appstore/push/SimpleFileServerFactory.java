package com.selmetra.appstore.push;

	public class SimpleFileServerFactory {
		private static SimpleFileServer server;

		/**
		 * 获取服务实例
		 * @param port 服务端口
		 * @return SimpleFileServer
		 */
		static SimpleFileServer getInstance(int port) {
			if (server == null) {
				server = new SimpleFileServer(port);
			}
			return server;
		}
	}
