package teldenex.appstore.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import teldenex.appstore.bean.Back;
import teldenex.appstore.bean.BackItem;
import teldenex.appstore.util.Utils;

/**
 * A channel's programme guide from the live server, today first, then tomorrow:
 * {"days":[[{"time":"HH:mm","title":"...","duration":"s"}, ...], [...]]}.
 * A suffix such as "&amp;isrec=1" asks for a self-built channel's guide.
 */
public class EpgListJson {
	/**
	 * Every guide and catch-up url starts with this. Subclasses build theirs from it.
	 */
	static final String SERVER = "http://zb.livetv.example/";

	private String url;

	public EpgListJson(String tvId, Context context, String suffix) {
		// suffix is appended after the id as is, so it must begin with '&' to add a parameter. The
		// context is not used.
		this(SERVER + "epg.php?id=" + tvId + suffix);
	}

	/**
	 * For subclasses that ask another endpoint of the same server.
	 */
	EpgListJson(String url) {
		this.url = url;
	}

	/** The guide, or null when it cannot be had or read. */
	public Back getList() {
		try {
			// Any failure, such as the network, the encoding or a missing "days", ends in null
			// rather than a partial guide.
			JSONArray days = new JSONObject(new String(Utils.readUrl(url, 10000), "utf-8"))
					.getJSONArray("days");
			Back back = new Back();
			for (int i = 0; i < days.length(); i++) {
				JSONArray day = days.getJSONArray(i);
				ArrayList<BackItem> items = new ArrayList<BackItem>();
				for (int j = 0; j < day.length(); j++) {
					JSONObject o = day.getJSONObject(j);
					BackItem item = new BackItem();
					// optString gives "" for a missing field, so item fields never hold null.
					item.startTime = o.optString("time");
					item.title = o.optString("title");
					item.duration = o.optString("duration");
					items.add(item);
				}
				// Days keep the server's order; index 0 is whichever day comes first.
				back.backList.add(items);
			}
			return back;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
