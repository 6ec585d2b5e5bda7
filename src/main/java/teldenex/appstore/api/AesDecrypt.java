package teldenex.appstore.api;

import java.io.InputStream;

/**
 * Opens the live player's Lua scripts, which the app ships hidden. This build decodes none of
 * them (README): each call returns null, and the player then takes its own "no source" path.
 */
public class AesDecrypt {

	/**
	 * Always null, whatever the argument, so callers must treat null as "no script".
	 */
	public static String decrypt(String path) {
		return null;
	}

	public static String decrypt(InputStream in) {
		return null;
	}
}
