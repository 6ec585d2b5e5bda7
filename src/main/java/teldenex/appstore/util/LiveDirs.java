package teldenex.appstore.util;

import android.os.Environment;

/**
 * Places the live player keeps its files in.
 */
public class LiveDirs {

	/** Where the stream is buffered ahead when prebuffering is on. */
	public static String getBufferDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/alilive/buffer";
	}
}
