/*
 * Describes one source app by display name, package name, icon and store detail address, as stored
 * in the per-slug map of a search result.
 */
package com.mx.renrolix.item;

/**
 * A source app that plays videos: appInfoUrl is its detail page in the store.
 */
public class VideoSourceTypeItem {

	private String appName;
	/**
	 * Package name of the app, used to tell whether it is installed and to launch it.
	 */
	private String packageName;
	private String icon;
	private String appInfoUrl;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAppInfoUrl() {
		return appInfoUrl;
	}

	public void setAppInfoUrl(String appInfoUrl) {
		this.appInfoUrl = appInfoUrl;
	}
}
