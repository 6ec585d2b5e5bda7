package teldenex.appstore.thread;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.File;

import teldenex.appstore.api.TvListDownloadPullParser;
import teldenex.appstore.api.TvListXmlPullParser;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.Utils;

/**
 * Saves the channel list from the server for the next start (TvListDownloadPullParser reads
 * it). A list that cannot be read is not saved. With a handler, the result is sent as message
 * 46, arg1 0, arg2 -1 when the list could not be had.
 */
public class XmlFileDownloadThread extends Thread {
	private String url;
	private Context context;
	private Handler handler;

	/** vip: false for the public list, the only one the player asks for. */
	public XmlFileDownloadThread(String url, boolean vip, Context context) {
		this(url, vip, context, null);
	}

	public XmlFileDownloadThread(String url, boolean vip, Context context, Handler handler) {
		this.url = url;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		int result = -1;
		try {
			byte[] data = Utils.readUrl(url, 10000);
			// A null from the parser counts as unreadable, as an exception does; either way
			// nothing is written.
			if (TvListXmlPullParser.parse(new ByteArrayInputStream(data)) != null) {
				Tools.writeFile(new ByteArrayInputStream(data),
						new File(context.getFilesDir(), TvListDownloadPullParser.FILE));
				// 0 only after the file is written; a failure leaves the earlier list as it was.
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (handler != null) {
			// arg1 0 marks the channel list; SelfBuiltXmlFileDownloadThread sends 1 on the same
			// message 46.
			handler.obtainMessage(46, 0, result).sendToTarget();
		}
	}
}
