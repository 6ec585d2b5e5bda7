package teldenex.appstore.util;

/**
 * Values the whole store shares.
 */
public class Constant {

	/** The channel the store was built for (manifest meta-data UMENG_CHANNEL), sent with each request. */
	public static String CHANNEL = "";

	/** The main screen's default tab: Home, which is tab 2 when the live (kuaibo) tab is there, else 1. */
	public static int DEFAULT_PAGE = 1;

	public static void setDefaultPage(boolean hasLive) {
		// Until this runs the value is 1, the layout without the live tab.
		DEFAULT_PAGE = hasLive ? 2 : 1;
	}
}
