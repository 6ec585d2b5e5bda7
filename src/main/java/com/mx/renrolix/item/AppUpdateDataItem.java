package com.mx.renrolix.item;

import java.util.ArrayList;

/**
 * The installed apps that have a newer version in the store, posted last by updateAllPageData.
 */
public class AppUpdateDataItem {

	/**
	 * Starts empty, so an item posted after a failed or skipped check holds no apps rather than
	 * null.
	 */
	private ArrayList<ApkInfoItem> infoList = new ArrayList<ApkInfoItem>();

	public ArrayList<ApkInfoItem> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<ApkInfoItem> infoList) {
		this.infoList = infoList;
	}
}
