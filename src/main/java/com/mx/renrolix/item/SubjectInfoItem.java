package com.mx.renrolix.item;

/**
 * A topic (url lists its apps or videos, bg is its page's background) or a category (name and url).
 */
public class SubjectInfoItem {

	private String name;
	private String image;
	private String url;
	/**
	 * "" when the answer has no "bg", as for a category.
	 */
	private String bg;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}
}
