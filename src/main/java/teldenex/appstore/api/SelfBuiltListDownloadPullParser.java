package teldenex.appstore.api;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import teldenex.appstore.bean.Channel;

/**
 * Reads the self-built channels saved by the last download
 * (thread.SelfBuiltXmlFileDownloadThread); getMap() then holds their programmes.
 */
public class SelfBuiltListDownloadPullParser extends SelfListXmlPullParser {
	public static final String FILE = "selflist.xml";

	/** The saved channels, or null when there are none or they cannot be read. */
	public ArrayList<Channel> getTvList(Context context) {
		// A missing file gives null without touching getMap().
		File file = new File(context.getFilesDir(), FILE);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// parse swaps in its map only when it finishes, so a broken file leaves the
				// earlier map in place.
				return parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
