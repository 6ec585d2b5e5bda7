package com.mx.renrolix.item;

/**
 * A video with the one source app that plays it (url is the video's address there, or for a film
 * of a main screen tab the film itself, which its tile plays; appInfoUrl the app's detail page in
 * the store).
 */
public class VideoAllInfo {

	public String title;
	public String image;
	public String score;
	public String url;
	/**
	 * packageName, appName and appInfoUrl describe the single source app this video plays from.
	 */
	public String packageName;
	public String appName;
	public String appInfoUrl;
}
