package com.mx.renrolix.item;

/**
 * An app in short, as the source and live pickers list it: url is its detail page.
 */
public class MiniApkInfoItem {

	private String name;
	private String packageName;
	/**
	 * Comes from a list parsed without download, so it is the detail page, not the APK.
	 */
	private String url;
	/**
	 * Taken from the app's icon URL.
	 */
	private String imageUrl;
	/**
	 * getRecommendLive never sets this, so those items keep null here.
	 */
	private String sourceSlug;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSourceSlug() {
		return sourceSlug;
	}

	public void setSourceSlug(String sourceSlug) {
		this.sourceSlug = sourceSlug;
	}
}
