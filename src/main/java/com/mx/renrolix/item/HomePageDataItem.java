package com.mx.renrolix.item;

/**
 * The home tab of the main screen, with its one biggest app.
 */
public class HomePageDataItem extends PageDataItem {

	/**
	 * Null when the tab's answer has no "bigest" object.
	 */
	private ApkInfoItem bigApkInfo;

	public ApkInfoItem getBigApkInfo() {
		return bigApkInfo;
	}

	public void setBigApkInfo(ApkInfoItem bigApkInfo) {
		this.bigApkInfo = bigApkInfo;
	}
}
