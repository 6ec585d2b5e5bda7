package teldenex.appstore.thread;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.File;

import teldenex.appstore.api.SelfBuiltListDownloadPullParser;
import teldenex.appstore.api.SelfListXmlPullParser;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.Utils;

/**
 * Saves the self-built channels from the server for the next start
 * (SelfBuiltListDownloadPullParser reads them). A list that cannot be read is not saved. With a
 * handler, the result is sent as message 46, arg1 1, arg2 -1 when the list could not be had.
 */
public class SelfBuiltXmlFileDownloadThread extends Thread {
	private String url;
	private Context context;
	private Handler handler;

	public SelfBuiltXmlFileDownloadThread(String url, Context context) {
		this(url, context, null);
	}

	public SelfBuiltXmlFileDownloadThread(String url, Context context, Handler handler) {
		this.url = url;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		int result = -1;
		try {
			byte[] data = Utils.readUrl(url, 10000);
			// a list that cannot be read throws here and is not saved
			new SelfListXmlPullParser().parse(new ByteArrayInputStream(data));
			Tools.writeFile(new ByteArrayInputStream(data),
					new File(context.getFilesDir(), SelfBuiltListDownloadPullParser.FILE));
			// 0 only after the write; any failure keeps -1 and leaves the earlier file as it was.
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (handler != null) {
			// Sent on failure too. arg1 1 marks the self-built list; XmlFileDownloadThread sends
			// arg1 0 on the same message 46.
			handler.obtainMessage(46, 1, result).sendToTarget();
		}
	}
}
