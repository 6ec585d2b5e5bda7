/*
 * Runs once on its own thread: reads the XML at url, collects the trimmed text of each img
 * element, empties the ad folder under filesDir, then fetches every picture into it and sends
 * message 57 to the handler.
 */
package teldenex.appstore.thread;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

import teldenex.appstore.util.Tools;
import teldenex.appstore.util.Utils;

/**
 * Fetches the pictures the player shows while it changes channel: the server's list
 * (&lt;imgs&gt;&lt;img&gt;url&lt;/img&gt; ...&lt;/imgs&gt;) replaces what filesDir/ad holds, and
 * message 57 tells the player to read the folder again.
 */
public class AdDownloadThread extends Thread {
	private String url;
	private Context context;
	private Handler handler;

	public AdDownloadThread(String url, Context context, Handler handler) {
		this.url = url;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(Utils.readUrl(url, 10000)), "utf-8");
			ArrayList<String> images = new ArrayList<String>();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "img".equals(parser.getName())) {
					images.add(parser.nextText().trim());
				}
			}
			File dir = new File(context.getFilesDir(), "ad");
			Utils.clearCacheFile(dir.getAbsolutePath());
			dir.mkdirs();
			for (String image : images) {
				Tools.writeFile(new ByteArrayInputStream(Utils.readUrl(image, 10000)),
						new File(dir, image.substring(image.lastIndexOf('/') + 1)));
			}
			// Reached only after every picture was written; an exception from the list or any
			// picture skips it.
			handler.sendEmptyMessage(57);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
