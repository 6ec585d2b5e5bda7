package teldenex.appstore.bean;

/**
 * One entry of a video's episode list, as the variety page lists it by title.
 */
public class VideoDetailsInfo {
	/**
	 * Null until set, so readers must allow for a missing title.
	 */
	public String title;
}
