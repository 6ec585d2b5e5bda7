/*
 * Describes one video: its id, title, image, score and every source that plays it, kept in a list
 * that starts empty so callers can add to it straight away.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

/**
 * A video and the sources that play it.
 */
public class VideoSearchItem {

	private int id;
	private String title;
	private String image;
	private String score;
	/**
	 * One entry per source; an empty list means no known source plays this video.
	 */
	private ArrayList<SourceInfoItem> sourceList = new ArrayList<SourceInfoItem>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public ArrayList<SourceInfoItem> getSourceList() {
		return sourceList;
	}

	public void setSourceList(ArrayList<SourceInfoItem> sourceList) {
		this.sourceList = sourceList;
	}
}
