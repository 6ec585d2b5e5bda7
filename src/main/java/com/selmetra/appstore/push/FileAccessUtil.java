package com.selmetra.appstore.push;

import java.io.File;

/**
 * 文件目录工具类
 *
 */
public class FileAccessUtil {
	/***
	 * 创建目录（含上级目录）
	 * @param parent 上级目录
	 * @param name 目录名
	 * @return 目录存在或创建成功时为true
	 * */
	static boolean createDir(String parent, String name) {
		File dir = new File(parent, name);
		// True if it already is a directory; mkdirs gives false when creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}
}
