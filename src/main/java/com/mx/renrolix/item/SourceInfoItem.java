package com.mx.renrolix.item;

/**
 * One source of a video: the source app's slug and the video's address there.
 */
public class SourceInfoItem {

	/**
	 * Looked up among the slugs that key the bean's source types.
	 */
	private String sourceSlug;
	private String url;

	public String getSourceSlug() {
		return sourceSlug;
	}

	public void setSourceSlug(String sourceSlug) {
		this.sourceSlug = sourceSlug;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
