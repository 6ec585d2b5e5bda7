/*
 * Carries one app's detail answer as AllPageResponse.getAppDetailInfo reads it, with a getter and
 * setter for each field. The two lists start empty, so code can add to them without a null check,
 * as getAppDetailInfo does with captureList.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;
import java.util.List;

/**
 * An app's detail page: its data, screenshots (captureList; "null" marks a missing one) and related
 * apps. support is the system it needs.
 */
public class AppDetailInfoItem {

	/**
	 * Read with optInt, so it is 0 when the answer has no "id".
	 */
	private int id;
	private String name;
	private String icon;
	/**
	 * Always the APK address, read from "apk_url". This differs from ApkInfoItem.url, whose
	 * meaning depends on the download flag.
	 */
	private String apk_url;
	/**
	 * Text read with optString, so it is empty, not null, when the key is missing.
	 */
	private String versioncode;
	private String versionname;
	private String size;
	private int score;
	private String down_num;
	private String update_date;
	private String update_log;
	private String desc;
	private String owner;
	/**
	 * safe and official come from optBoolean, so a missing key reads false.
	 */
	private boolean safe;
	private boolean official;
	private String style;
	/**
	 * Read with optInt from "is_dead", so it is 0 when absent.
	 */
	private int is_dead;
	private String video_img;
	/**
	 * getAppDetailInfo splits the "captures" string on commas and appends each piece here. For
	 * example, "x.png,y.png" adds two entries, "a,,b" adds three with an empty middle one, and an
	 * empty string adds nothing.
	 */
	private ArrayList<String> captureList = new ArrayList<String>();
	/**
	 * Replaced through setRelated_apkList by the list parseApkList builds from "related" with
	 * download false, so each url is a detail page. A missing array gives an empty list.
	 */
	private List<ApkInfoItem> related_apkList = new ArrayList<ApkInfoItem>();
	/**
	 * A public field that getAppDetailInfo writes directly from "support". It has no accessor.
	 */
	public String support;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getDown_num() {
		return down_num;
	}

	public void setDown_num(String down_num) {
		this.down_num = down_num;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

	public String getUpdate_log() {
		return update_log;
	}

	public void setUpdate_log(String update_log) {
		this.update_log = update_log;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public boolean isSafe() {
		return safe;
	}

	public void setSafe(boolean safe) {
		this.safe = safe;
	}

	public boolean isOfficial() {
		return official;
	}

	public void setOfficial(boolean official) {
		this.official = official;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public int getIs_dead() {
		return is_dead;
	}

	public void setIs_dead(int is_dead) {
		this.is_dead = is_dead;
	}

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	public ArrayList<String> getCaptureList() {
		return captureList;
	}

	public void setCaptureList(ArrayList<String> captureList) {
		this.captureList = captureList;
	}

	public List<ApkInfoItem> getRelated_apkList() {
		return related_apkList;
	}

	public void setRelated_apkList(List<ApkInfoItem> related_apkList) {
		this.related_apkList = related_apkList;
	}
}
