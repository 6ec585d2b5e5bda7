package teldenex.appstore.api;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import teldenex.appstore.bean.TvList;

/**
 * Reads the channel list saved by the last download (thread.XmlFileDownloadThread).
 */
public class TvListDownloadPullParser {
	public static final String FILE = "tvlist.xml";

	/** The saved list, or null when there is none or it cannot be read. */
	public static TvList getTvList(Context context) {
		// A missing file and a file that fails to parse both give null, so callers cannot tell
		// them apart.
		File file = new File(context.getFilesDir(), FILE);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				return TvListXmlPullParser.parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
