/*
 * Built by AllPageResponse.getRecommendVideo, which takes collectName from the answer's "name" and
 * infoList from parseVideos over "list". infoList is empty when that array is missing.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

/**
 * A video topic: its name and videos.
 */
public class RecommendVideoItem {

	private String collectName;
	private ArrayList<VideoAllInfo> infoList = new ArrayList<VideoAllInfo>();

	public String getCollectName() {
		return collectName;
	}

	public void setCollectName(String collectName) {
		this.collectName = collectName;
	}

	public ArrayList<VideoAllInfo> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<VideoAllInfo> infoList) {
		this.infoList = infoList;
	}
}
