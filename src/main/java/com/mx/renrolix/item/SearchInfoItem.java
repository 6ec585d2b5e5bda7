package com.mx.renrolix.item;

import java.util.ArrayList;

/**
 * The apps a keyword finds: totalNum of them, apkList2 the ones sent.
 */
public class SearchInfoItem {

	/**
	 * The count of all matches, so it can exceed apkList2's size, which holds only the apps sent.
	 */
	private int totalNum;
	private ArrayList<ApkInfoItem> apkList2 = new ArrayList<ApkInfoItem>();

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public ArrayList<ApkInfoItem> getApkList2() {
		return apkList2;
	}

	public void setApkList2(ArrayList<ApkInfoItem> apkList2) {
		this.apkList2 = apkList2;
	}
}
