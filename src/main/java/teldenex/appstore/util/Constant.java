package teldenex.appstore.util;

/**
 * Values the whole store shares.
 */
public class Constant {

	/** The channel the store was built for (manifest meta-data UMENG_CHANNEL), sent with each request. */
	public static String CHANNEL = "";
}
