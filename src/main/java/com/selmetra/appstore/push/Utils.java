/*
 * Static helpers for the push server. They find the device's first non-loopback IPv4 address,
 * build URLs and icon paths, assemble the install and upload JSON replies by string appends, and
 * read package name, label, version and icon from APK files through PackageManager.
 * getLocalIconPath is the single source of icon paths: getApkIconPath and getApkIcon use it to
 * decide where the icon is written, and getInstallResult and the upload reply use it to point
 * clients at that same file.
 */
package com.selmetra.appstore.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * @Description: 工具类
 */
public abstract class Utils {
	/**
	 * 判断字符串是否是空
	 */
	static boolean strIsEmpty(String str) {
		// Only null and "" count as empty; a string of spaces does not.
		return str == null || str.equals("");
	}

	/**
	 * 将文件数组转换成集合
	 */
	static ArrayList<File> toArrayList(File[] fileArray) {
		ArrayList<File> list = new ArrayList<File>();
		// A null array throws NullPointerException here.
		for (File file : fileArray) {
			list.add(file);
		}
		return list;
	}

	/**
	 * 获取本机的ip 【在wlan下】
	 * 
	 * @return ip地址
	 */
	static String getLocalIPAddress() {
		String ipaddress = null;
		Enumeration<NetworkInterface> en = null;
		try {
			// If enumeration fails, the error is printed and en stays null, so the method returns
			// null.
			en = NetworkInterface.getNetworkInterfaces();
			// 遍历所用的网络接口
		} catch (SocketException e) {
			e.printStackTrace();
		}
		if (en != null) {
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的地址
				Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (enumIpAddr.hasMoreElements()) {
					InetAddress mInetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback IPv4 address in the system's interface order,
					// which may come from any connected interface.
					if (!mInetAddress.isLoopbackAddress()
							&& mInetAddress instanceof Inet4Address) {
						return mInetAddress.getHostAddress();
					}
				}
			}
		}
		// Null when no address is found, which verify turns into REASON_NO_IP_ADDRESS.
		return ipaddress;
	}

	
	static String getHttpAddress(String scheme, String ip, int port) {
		StringBuffer stBuffer = new StringBuffer();
		stBuffer.append(scheme);
		stBuffer.append("://");
		stBuffer.append(ip);
		stBuffer.append(":");
		stBuffer.append(port);
		return stBuffer.toString();
	}
	static String getIconAddress(String scheme, String ip,String iconPath, int port) {
		StringBuffer stBuffer = new StringBuffer();
		stBuffer.append(scheme);
		stBuffer.append("://");
		stBuffer.append(ip);
		stBuffer.append(":");
		stBuffer.append(port);
		// The icon path is appended directly after the port, so it must start with "/", as
		// getLocalIconPath's result does.
		stBuffer.append(iconPath);
		return stBuffer.toString();
	}
	static String getLocalIconPath(String appPackage,String versionName) {
		StringBuffer result = new StringBuffer("/");
		result.append(Constant.ICON_STORAGE);
		result.append("/");
		result.append(appPackage);
		// Package and version are joined with no separator. For example, "com.example.app" and
		// "1.2" give "/" + ICON_STORAGE + "/com.example.app1.2.png".
		result.append(versionName);
		result.append(".png");
		
		return result.toString();
	}
	
	/**
	 * 
	 * @param install_status//1成功；2失败
     * @param app_name//应用名称
     * @param package_name//包应用名称
     * @param space//文件大小
     * @param available_space//可以安装空间
     * @param fail_id//返回原因
	 * @return 安装结果json
	 */
	public static String getInstallResult(int install_status,String app_name,String package_name,String space,String version_name,int version_code,int available_space,int fail_id) {
		StringBuffer result = new StringBuffer("{\"install_status\":");
		// Callers pass 1 for installed and 2 otherwise.
		result.append(install_status);//1安装成功
		result.append(",\"package_info\":{\"app_name\":\"");
		result.append(app_name);//软件名
		result.append("\", \"package_name\": \"");
		result.append(package_name);//应用包名
		result.append("\", \"space\": \"");
		result.append(space);//应用大小
		result.append("\", \"version_name\": \"");
		result.append(version_name);//版本号名称
		result.append("\", \"icon_url\": \"");
		// Builds a full URL from Constant.IP_ADDRESS and Constant.PORT, using the same path the
		// icon was saved under at upload.
		result.append(Utils.getIconAddress("http", Constant.IP_ADDRESS, Utils.getLocalIconPath(package_name, version_name), Constant.PORT));//应用图标路径
		result.append("\"},\"available_space\":");
		result.append(available_space);//可安装空间
		result.append(",\"fail_id\":");
		result.append(fail_id);//返回原因
		
		result.append("}");
		return result.toString();
	}
	/**
	 * 
	 * @param filename//文件名称
     * @param upload_success//为true时上传成功
     * @param app_name//应用名称
     * @param package_name//包应用名称
     * @param space//文件大小
     * @param icon_url//图标地址
	 * @return 上传结果json
	 */
	public static String getUploadResult(String filename,int fail_id,boolean upload_success,String app_name,String package_name,String space,String version_name,String icon_url) {
		StringBuffer result = new StringBuffer();
		result.append("{\"upload_id\": \"");
		result.append(filename );//推送文件的标识符
		result.append("\",\"fail_id\":");
		result.append(fail_id);//上传出错原因
		result.append(", \"upload_success\": \"");
		// The boolean is written inside quotes, so the JSON holds the string "true" or "false".
		result.append(upload_success);//上传状态
		result.append("\",\"package_info\":{\"app_name\":\"");
		result.append(app_name);//软件名
		result.append("\", \"package_name\": \"");
		result.append(package_name);//应用包名
		result.append("\", \"space\": \"");
		result.append(space);//应用大小
		result.append("\", \"version_name\": \"");
		result.append(version_name);//版本号名称
		result.append("\", \"icon_url\": \"");
		// Unlike getInstallResult, this is the server-relative path, not a full URL.
		result.append(icon_url);//应用图标路径
		result.append("\"}}");
		return result.toString();
	}
	/**
	 * 获取程序icon
	 *@param filePath apk文件路径
	 *@param savePath 保存文件路径
	 *@return boolean  true生成成功；false生成失败
	 */
	public static boolean getApkIcon(Context context, String filePath,String savePath) {
	    boolean iconStatus = false;
		  PackageManager pm = context.getPackageManager();
		  // Null for a file PackageManager cannot parse, which leaves the result false.
		  PackageInfo pkginfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);

		  if (pkginfo != null) {
		   ApplicationInfo appInfo = pkginfo.applicationInfo;
		   // Pointing both source fields at the archive lets loadIcon read resources from the
		   // uninstalled APK file.
		   appInfo.sourceDir = filePath;
		   appInfo.publicSourceDir = filePath;
		   try {
		    Drawable icon = appInfo.loadIcon(pm);
		    // Only BitmapDrawable icons are written; other drawable types give false.
		    if (icon instanceof BitmapDrawable) {
		    	Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
		    	if (bitmap != null && !bitmap.isRecycled()) 
		    	{
		    		OutputStream out = new FileOutputStream(savePath);
		    		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		    		// Set only after compress returns, so any exception or OutOfMemoryError caught
		    		// below leaves the result false.
		    		iconStatus = true;
		    	}
		    
		    }
		   } catch (OutOfMemoryError e) {
		    
		   }catch (Exception e) {
		  
		   }
		  }
		return iconStatus;
		}
	/**
	 * 获取apk信息
	 *@param filePath 文件路径
	 *@return PackageInfo
	 */
	public static PackageInfo  getApkInfo(Context context,String filePath) {
		PackageInfo info = null;
		PackageManager pm = context.getPackageManager();
		// Null when the file is not a parseable APK.
		info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			// Lets later loadLabel calls read the label from the archive file.
			appInfo.sourceDir = filePath;
			appInfo.publicSourceDir = filePath;
		}
		return info;
	}
	/**
	 * 获取apk名称
	 *@param packageInfo 文件信息
	 *@return null获取失败
	 */
	public static String getApkName(Context context,PackageInfo packageInfo) {
		 String apkName = null;
		   try {
			   PackageManager pm = context.getPackageManager();
			   // Any exception, including a null packageInfo, leaves the name null.
			   apkName = packageInfo.applicationInfo.loadLabel(pm).toString();
		   }catch (Exception e) {
		  
		   }
		return apkName;
		}
	/**
	 * 获取apk本地图标路径
	 *@param filePath 文件路径
	 *@return null 获取失败
	 */
	public static String getApkIconPath(Context context,String filePath) {
		 String apkiconPath = null;
		  PackageManager pm = context.getPackageManager();
		  PackageInfo pkginfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);

		  if (pkginfo != null) {
		   ApplicationInfo appInfo = pkginfo.applicationInfo;
		   appInfo.sourceDir = filePath;
		   appInfo.publicSourceDir = filePath;
		   // Only computes the path; getApkIcon writes the PNG to BASE_DIR plus this path.
		   apkiconPath = Utils.getLocalIconPath(appInfo.packageName,pkginfo.versionName);
		  }
		return apkiconPath;
		}
	public static void showLog(String tag, String msg) {
		// Every message is logged at warning level.
		Log.w(tag, msg);
	}
}
