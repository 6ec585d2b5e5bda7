/*
 * Base of the main screen's tab items. parseTab picks the subclass by the tab's key and then fills
 * these shared fields the same way for every subclass. Every list starts empty. The two
 * ApkInfoItem lists are filled in place through their getters, while the other three are replaced
 * through setters.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

/**
 * One tab of the main screen as AllPageResponse.updateAllPageData posts it: its key and name, featured
 * and other apps, topics (collectInfoList), categories (typeInfoList: name and list URL) and videos.
 */
public class PageDataItem {

	/**
	 * Stored as the server sent it, such as "games", after parseTab has used it to choose the
	 * subclass.
	 */
	private String key;
	private String name;
	/**
	 * Filled from "big", and smallInfoList from "small", with download false, so each url is a
	 * detail page.
	 */
	private ArrayList<ApkInfoItem> bigInfoList = new ArrayList<ApkInfoItem>();
	private ArrayList<ApkInfoItem> smallInfoList = new ArrayList<ApkInfoItem>();
	private ArrayList<SubjectInfoItem> collectInfoList = new ArrayList<SubjectInfoItem>();
	private ArrayList<SubjectInfoItem> typeInfoList = new ArrayList<SubjectInfoItem>();
	/**
	 * Built by parseVideos from "videos". A missing array leaves it an empty list, not null.
	 */
	private ArrayList<VideoAllInfo> videoInfoList = new ArrayList<VideoAllInfo>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ApkInfoItem> getBigInfoList() {
		return bigInfoList;
	}

	public void setBigInfoList(ArrayList<ApkInfoItem> bigInfoList) {
		this.bigInfoList = bigInfoList;
	}

	public ArrayList<ApkInfoItem> getSmallInfoList() {
		return smallInfoList;
	}

	public void setSmallInfoList(ArrayList<ApkInfoItem> smallInfoList) {
		this.smallInfoList = smallInfoList;
	}

	public ArrayList<SubjectInfoItem> getCollectInfoList() {
		return collectInfoList;
	}

	public void setCollectInfoList(ArrayList<SubjectInfoItem> collectInfoList) {
		this.collectInfoList = collectInfoList;
	}

	public ArrayList<SubjectInfoItem> getTypeInfoList() {
		return typeInfoList;
	}

	public void setTypeInfoList(ArrayList<SubjectInfoItem> typeInfoList) {
		this.typeInfoList = typeInfoList;
	}

	public ArrayList<VideoAllInfo> getVideoInfoList() {
		return videoInfoList;
	}

	public void setVideoInfoList(ArrayList<VideoAllInfo> videoInfoList) {
		this.videoInfoList = videoInfoList;
	}
}
