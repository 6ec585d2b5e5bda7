/*
 * AllPageResponse.getRank fills this only when the answer has at least three ranks. Rank i
 * (counting from 0) gives the title keys rank(i+1)_name and rank(i+1)_img and fills one list, in
 * the order video, game, soft.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The three ranking columns and their titles (rankN_name, rankN_img in titleMap, N = 1..3).
 */
public class RankPageItem {

	/**
	 * Takes rank 0's apps. The list is chosen by position, not by the server's content, so
	 * getRank("game") also fills this list.
	 */
	private ArrayList<ApkInfoItem> videoInfoList = new ArrayList<ApkInfoItem>();
	private ArrayList<ApkInfoItem> gameInfoList = new ArrayList<ApkInfoItem>();
	private ArrayList<ApkInfoItem> softInfoList = new ArrayList<ApkInfoItem>();
	/**
	 * For example, the second rank's image URL is stored under "rank2_img".
	 */
	private HashMap<String, String> titleMap = new HashMap<String, String>();

	public ArrayList<ApkInfoItem> getVideoInfoList() {
		return videoInfoList;
	}

	public void setVideoInfoList(ArrayList<ApkInfoItem> videoInfoList) {
		this.videoInfoList = videoInfoList;
	}

	public ArrayList<ApkInfoItem> getGameInfoList() {
		return gameInfoList;
	}

	public void setGameInfoList(ArrayList<ApkInfoItem> gameInfoList) {
		this.gameInfoList = gameInfoList;
	}

	public ArrayList<ApkInfoItem> getSoftInfoList() {
		return softInfoList;
	}

	public void setSoftInfoList(ArrayList<ApkInfoItem> softInfoList) {
		this.softInfoList = softInfoList;
	}

	public HashMap<String, String> getTitleMap() {
		return titleMap;
	}

	public void setTitleMap(HashMap<String, String> titleMap) {
		this.titleMap = titleMap;
	}
}
