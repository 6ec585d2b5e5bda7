package com.mx.renrolix.item;

/**
 * A video search answer: errorCode 0, or the server's error (1: client too old).
 */
public class VedioSearchInfo {

	/**
	 * 0 means the search succeeded; any other value comes from the server.
	 */
	private int errorCode;
	/**
	 * Holds the videos and their source apps carried with the answer.
	 */
	private VideoSearchBean videoSearchBean;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public VideoSearchBean getVideoSearchBean() {
		return videoSearchBean;
	}

	public void setVideoSearchBean(VideoSearchBean videoSearchBean) {
		this.videoSearchBean = videoSearchBean;
	}
}
