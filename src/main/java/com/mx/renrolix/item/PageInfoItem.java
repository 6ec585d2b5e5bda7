/*
 * Holds what AllPageResponse.getPageData reads from one page answer. The following page is fetched
 * by passing nextPageUrl back to getPageData.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

/**
 * One page of a category: pageNums is the category's number of apps.
 */
public class PageInfoItem {

	private int pageNums;
	/**
	 * Read from "next" with optString, so it is empty, not null, when the answer lacks that key.
	 */
	private String nextPageUrl;
	private ArrayList<ApkInfoItem> apkList = new ArrayList<ApkInfoItem>();

	public int getPageNums() {
		return pageNums;
	}

	public void setPageNums(int pageNums) {
		this.pageNums = pageNums;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}

	public ArrayList<ApkInfoItem> getApkList() {
		return apkList;
	}

	public void setApkList(ArrayList<ApkInfoItem> apkList) {
		this.apkList = apkList;
	}
}
