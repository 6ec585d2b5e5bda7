/*
 * Serves the browser-facing page and receives pushed APK files over HTTP, choosing a route by
 * method and URI. A GET returns main.html with the server address filled in, static assets from
 * ResourceGetter, saved icons, a JSONP acknowledgement at /tuisong, or the install state at
 * /tv/checkisinstall. Any other method is treated as a finished upload: the stored APK is parsed,
 * its icon is saved, the listener on PushLauncher's helper is notified, and the reply is built by
 * Utils.getUploadResult. File paths are built under Constant.BASE_DIR, and install flags come from
 * Constant.installeds, which PushLauncher's receiver fills.
 */
package com.selmetra.appstore.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.format.Formatter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务
 */
public class SimpleFileServer extends NanoHTTPD {

	public SimpleFileServer(int port) {
		super(port);
	}

	/**
	 * Canonical paths resolve ".." segments and symlinks before the compare. The added separator
	 * keeps a sibling such as "/data/push2" from matching the base "/data/push". The base
	 * directory itself does not count as inside. A resolution error gives false.
	 */
	private static boolean isInsideBaseDir(String path) {
		try {
			String base = new File(Constant.BASE_DIR).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public Response serve(String uri, Method method,
			Map<String, String> header, Map<String, String> parms,
			Map<String, String> files) {
		Response response = null;
		boolean isInstalled = false;
		if (Method.GET.equals(method)) {// get请求
			// A null URI and "/" (length under 2) both get the main page.
			if (uri == null || uri.length() < 2) {
				// 主页
				response = new Response(ResourceGetter.getInstance().getHtml(
						"main.html").replace(Constant.LOCALHOST, Utils.getHttpAddress("http",
								Constant.IP_ADDRESS,Constant.PORT)));

			} else if (uri.endsWith(".png")) {
				// 图片：图标目录下的从本地读取，其余从资源读取
				if (uri.contains(Constant.ICON_STORAGE)) {
					// The URI starts with "/", so this gives BASE_DIR followed by the icon path. A
					// path outside the base gets a null body.
					String filePath = Constant.BASE_DIR + uri;
					response = new Response(Response.Status.OK, "image/png",
							isInsideBaseDir(filePath) ? ResourceGetter.getInstance().getIcon(filePath) : null);
				} else {
					// substring(1) strips the leading slash to form the resource name.
					response = new Response(Response.Status.OK, "image/png",
							ResourceGetter.getInstance().getInputStream(
									uri.substring(1)));
				}

			} else if (uri.endsWith(".css")) {
				response = new Response(Response.Status.OK, "text/css",
						ResourceGetter.getInstance().getInputStream(
								uri.substring(1)));

			} else if (uri.endsWith(".js")) {
				response = new Response(Response.Status.OK,
						"application/x-javascript",
						ResourceGetter.getInstance().getInputStream(
								uri.substring(1)));

			} else if (uri.equalsIgnoreCase("/tuisong")) {
				String result = null;
				//上传url状态：1：上传成功，0：其他
				int uploadurlStatus = 0;
				//从请求参数中获取
				String uploadStatusURL = parms.get("upload_status");
				// Only UPLOADURL_SUCCESS gives 1. The other two known values and any unknown value
				// leave 0.
				if (uploadStatusURL.equals(String.valueOf(Constant.UPLOADURL_SUCCESS))) {
					uploadurlStatus = 1;
				}else if (uploadStatusURL.equals(String.valueOf(Constant.UPLOADURL_URL_NULL))) {
					uploadurlStatus = 0;
				}else if (uploadStatusURL.equals(String.valueOf(Constant.UPLOADURL_URL_NO_USE))) {
					uploadurlStatus = 0;
				}
				// The callback name comes from the files map, and the listener receives that same
				// map.
				String functionName = files.get("callback");//回调函数名称
				OnPushListener mOnPushListener = PushLauncher.getInstance()
						.getLaunchHelpler().getOnPushListener();
				//只支持jsonp
					if (mOnPushListener != null)
						mOnPushListener.onPush("", files, uploadurlStatus);
					// For example, callback "cb" with status 1 gives cb({"status":1}).
					result = functionName + "({\"status\":" + uploadurlStatus + "})";
				response = new Response(result);

			}else if (uri.equalsIgnoreCase("/tv/checkisinstall")){
				String filename = parms.get("upload_id");
				String result = "{}";
				
				if (filename != null && filename.length() > 0) {
					// The value 1 is put here by PushLauncher's package-added receiver.
					Integer status = Constant.installeds.get(filename);
					String path = Constant.BASE_DIR + "/" +filename;
					Context context = PushLauncher.getInstance().getLaunchHelpler().getContext();
					File file = new File(path);
					
					if(isInsideBaseDir(path) && file.exists()) {
						String space = Formatter.formatFileSize(context, file.length());
						PackageInfo packageInfo = Utils.getApkInfo(context, path);
						
						// getInstallResult receives 1 when the flag is 1 and 2 otherwise.
						if (status!= null && status.intValue() == 1) {
							isInstalled = true;
						}
						String installResult = Utils.getInstallResult((isInstalled ? 1 : 2), Utils.getApkName(context, packageInfo), packageInfo.packageName, space, packageInfo.versionName, packageInfo.versionCode,0,0);
							//删除文件
						if (status != null) {
							file.delete();
							return new Response(Response.Status.OK,"application/json",installResult);
						}
					}	
				}
				// "{}" covers a missing id, a path outside the base, a missing file, or no install
				// flag yet.
				response = new Response(Response.Status.OK,"application/json",result);
				
			}else {
				response = new Response(Response.Status.OK, "text/html",
						ResourceGetter.getInstance().getInputStream(
								uri.substring(1)));
			}

		} else {
			String result = null;

			// The stored file name is read from the files map. A non-numeric upload_status throws
			// NumberFormatException.
			String filename = files.get("file");
			
			int fileStatusNumber = Integer.parseInt(parms.get("upload_status"));
			
			// At this point isInstalled means only that the client reported a successful upload.
			isInstalled = (fileStatusNumber == Constant.UPLOAD_SUCCESS);
			//获取文件信息
			String filePath = Constant.BASE_DIR + "/" + filename;
			Context context = PushLauncher.getInstance().getLaunchHelpler().getContext();
			if (isInstalled) {
				//获取文件图标路径
				String icon_url = Utils.getApkIconPath(context, filePath);
				
				// A null path means the archive could not be parsed. The status then becomes
				// UPLOAD_FILE_FORMAT_ERROR, which skips the details branch below.
				if (icon_url != null) {
				//获取并保存icon
				Utils.getApkIcon(context, filePath,Constant.BASE_DIR + icon_url);
				
				}else{
					fileStatusNumber = Constant.UPLOAD_FILE_FORMAT_ERROR;
				}
				}
			//获取文件信息
			String space = "";//文件大小
			File file = new File(filePath);
			String versionName = "";
			String pkgName = "";
			String appName = "";
            String icon_url = "";
            
            // Details and the listener call happen only for an existing file with a success
            // status. A missing file becomes UPLOAD_FILE_NOT_FOUND whatever its earlier status. An
            // existing file with a failure status keeps that status and empty fields.
            if (file.exists() && fileStatusNumber == Constant.UPLOAD_SUCCESS) {
                space = Formatter.formatFileSize(context, file.length());
                
                    PackageInfo packageInfo = Utils.getApkInfo(
                            context, filePath);
                    Map<String, String> files_info = new HashMap<String, String>(3);
                    appName = Utils.getApkName(context, packageInfo);
                    pkgName =packageInfo.packageName;
                    versionName = packageInfo.versionName ;
                    // This is the same path getApkIconPath built when the icon was saved, so the
                    // .png GET route can serve it.
                    icon_url = Utils.getLocalIconPath(pkgName,versionName);
                    
                    files_info.put("appName", appName);
                    files_info.put("versionName", versionName);
                    files_info.put("packageName", packageInfo.packageName);
                    files_info.put("fileName", filename);
                    files_info.put("filePath", filePath);
                    files_info.put("iconPath", icon_url);
                    
                    // 通知上传结果
                    OnPushListener listener = PushLauncher.getInstance().getLaunchHelpler().getOnPushListener();
                    if (listener != null)
                        listener.onPush(filePath, files_info, fileStatusNumber);
                }	else if (!file.exists()) {
                fileStatusNumber = Constant.UPLOAD_FILE_NOT_FOUND;
            }
            // Recomputed because the status may have changed above.
            isInstalled = (fileStatusNumber == Constant.UPLOAD_SUCCESS);
            result = Utils.getUploadResult(filename, fileStatusNumber, isInstalled, appName, pkgName, space, versionName, icon_url);
			
			// The upload reply is plain text that carries the JSON from getUploadResult.
			response = new Response(Response.Status.OK, "text/plain; charset=utf-8",
					result);
		}
		return response;
	}

}
