/*
 * Holds one app as a plain Serializable bean, with a getter and setter for each field and no logic
 * of its own. AllPageResponse.parseApk fills the fields it reads from the server's JSON, and the
 * other fields keep their defaults (0, false or null) until other code sets them.
 */
package com.mx.renrolix.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One app, as the lists, the detail pages, downloads and update checks use it; state, progress and
 * file are its download state (see SqlLiteHelp).
 */
public class ApkInfoItem implements Serializable {

	/**
	 * Java serialization checks this value when it reads an object back. Changing it makes
	 * ApkInfoItem objects written earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Read from the JSON key "id" with optInt, so an app without an id reads 0.
	 */
	private int apkid;
	private String name;
	private String packageName;
	/**
	 * Holds the APK address when parseApk runs with download true, as for the recommend and update
	 * lists. Otherwise it holds the detail page address. Because one field carries both, a caller
	 * must know which list an item came from before it opens this url.
	 */
	private String url;
	private String iconUrl;
	/**
	 * AllPageResponse sets neither file nor state nor progress, so they stay null and 0 until
	 * other code sets them.
	 */
	private String file;
	private int state;
	private int progress;
	/**
	 * Read with optInt, so a missing "score" reads 0.
	 */
	private int score;
	private String size;
	private String down_num;
	/**
	 * Kept as text from the key "versioncode", unlike the int versionCode that updateAllPageData
	 * sends to the server. optString makes it empty, not null, when the key is missing.
	 */
	private String versionCode;
	private String versionName;
	/**
	 * AllPageResponse sets none of description, is_removed, fromTag or userID.
	 */
	private String description;
	private String style;
	private int is_removed;
	/**
	 * Filled from the JSON key "video_img", not from a key named after the field.
	 */
	private String videoUrl;
	/**
	 * This field has no initializer, so getDetailImageUrls returns null until setDetailImageUrls
	 * is called.
	 */
	private ArrayList<String> detailImageUrls;
	private boolean fromTag;
	private int userID;

	public int getApkid() {
		return apkid;
	}

	public void setApkid(int apkid) {
		this.apkid = apkid;
	}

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

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDown_num() {
		return down_num;
	}

	public void setDown_num(String down_num) {
		this.down_num = down_num;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public int getIs_removed() {
		return is_removed;
	}

	public void setIs_removed(int is_removed) {
		this.is_removed = is_removed;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public ArrayList<String> getDetailImageUrls() {
		return detailImageUrls;
	}

	public void setDetailImageUrls(ArrayList<String> detailImageUrls) {
		this.detailImageUrls = detailImageUrls;
	}

	public boolean isFromTag() {
		return fromTag;
	}

	public void setFromTag(boolean fromTag) {
		this.fromTag = fromTag;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}
}
