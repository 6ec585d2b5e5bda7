package com.mx.renrolix.item;

/**
 * One page of a video category: pageNums is the category's number of videos, videoBean all loaded so far.
 */
public class VideoInfoItem {

	private int pageNums;
	/**
	 * Address to request the category's following page from.
	 */
	private String nextPageUrl;
	/**
	 * Accumulates videos across pages, so its list size can be compared with pageNums.
	 */
	private VideoSearchBean videoBean;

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

	public VideoSearchBean getVideoBean() {
		return videoBean;
	}

	public void setVideoBean(VideoSearchBean videoBean) {
		this.videoBean = videoBean;
	}
}
