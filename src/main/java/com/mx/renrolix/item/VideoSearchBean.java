/*
 * Holds one search or category result: the videos with their sources, plus a map from source slug
 * to the app that plays it, so a video's source entries can be matched to an app by that slug.
 * totalNum is kept apart from the list size.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Videos with their sources, and the source apps by source slug.
 */
public class VideoSearchBean {

	/**
	 * Both collections start empty, so the getters return null only if a setter was handed null.
	 */
	private ArrayList<VideoSearchItem> sourceItemList = new ArrayList<VideoSearchItem>();
	private HashMap<String, VideoSourceTypeItem> sourceType = new HashMap<String, VideoSourceTypeItem>();
	private int totalNum;

	public ArrayList<VideoSearchItem> getSourceItemList() {
		return sourceItemList;
	}

	public void setSourceItemList(ArrayList<VideoSearchItem> sourceItemList) {
		this.sourceItemList = sourceItemList;
	}

	public HashMap<String, VideoSourceTypeItem> getSourceType() {
		return sourceType;
	}

	public void setSourceType(HashMap<String, VideoSourceTypeItem> sourceType) {
		this.sourceType = sourceType;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
