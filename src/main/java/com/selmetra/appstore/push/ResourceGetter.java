/*
 * Moves file data for the push service: saveFile copies a stream into a file, getIcon opens a file
 * for reading, and getHtml reads a classpath resource through getInputStream into a String.
 * Failures come back as return values with the stack trace printed: false from saveFile, null from
 * getIcon, and an empty string from getHtml when the resource is missing.
 */
package com.selmetra.appstore.push;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceGetter {

	private static ResourceGetter getter = null;

	private ResourceGetter() {

	}

	/**
	 * 获取本类实例
	 * 
	 * @return ResourceGetter实例
	 */
	public final static ResourceGetter getInstance() {
		// Creates the instance on the first call and returns that same one afterwards.
		if (getter == null) {
			getter = new ResourceGetter();
		}
		return getter;
	}

	/**
	 * 保存文件
	 * 
	 * @param location
	 *            文件保存路径
	 * @param inputStream
	 *            输入流
	 */
	boolean saveFile(String location, InputStream inputStream) {
		boolean result = false;
		if (inputStream != null) {
			try {
				FileOutputStream outPut = new FileOutputStream(location);
				byte[] buffer = new byte[1024];
				int length = 1024;
				while (true) {
					// read returns -1 only at end of stream; the write uses length, so a short
					// final read of, say, 300 bytes copies just those 300 bytes and not the whole
					// 1024-byte buffer.
					length = inputStream.read(buffer);
					if (length == -1) {
						break;
					}
					outPut.write(buffer, 0, length);
				}
				outPut.flush();
				// Closes the caller's stream as well, so that stream cannot be reused after this
				// call.
				inputStream.close();
				outPut.close();
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * 获取指定路径的InputStream
	 */
	InputStream getInputStream(String filename) {
		// A name starting with / is resolved from the classpath root, and any other name relative
		// to this class's package; the result is null if nothing is found.
		return ResourceGetter.class.getResourceAsStream(filename);
	}

	/**
	 * 获取文件的FileInputStream
	 * 
	 * @param location
	 *            文件路径
	 */
	InputStream getIcon(String location) {
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(location);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return fileInputStream;
	}

	/**
	 * 读取资源文件内容
	 * 
	 * @param filename
	 *            资源路径
	 */
	String getHtml(String filename) {
		String content = "";
		InputStream inputStream = getInputStream(filename);
		if (inputStream != null) {
			ByteArrayOutputStream nByteArrayOutputStream = new ByteArrayOutputStream(
					1024);
			byte[] buffer = new byte[1024];
			int length = 1024;
			try {
				while (true) {
					length = inputStream.read(buffer);
					if (length == -1) {
						break;
					}
					nByteArrayOutputStream.write(buffer, 0, length);
				}
				nByteArrayOutputStream.flush();
				// Decodes the bytes with the platform default charset.
				content = nByteArrayOutputStream.toString();
				inputStream.close();
				nByteArrayOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}
}
