package teldenex.appstore.api;

import org.json.JSONArray;
import org.json.JSONObject;

import teldenex.appstore.util.Utils;

/**
 * The stream urls of a catch-up programme: {"urls":["...", ...]}, played one after another.
 */
public class BackUrlJson {
	private String url;

	public BackUrlJson(String url) {
		this.url = url;
	}

	/** The urls, or null when they cannot be had or read. */
	public String[] getUrl() {
		try {
			// Waits up to 10000 ms and reads the body as UTF-8. A body without a "urls" array
			// throws and gives null.
			JSONArray urls = new JSONObject(new String(Utils.readUrl(url, 10000), "utf-8"))
					.getJSONArray("urls");
			// An empty array gives an empty result, not null.
			String[] result = new String[urls.length()];
			for (int i = 0; i < result.length; i++) {
				result[i] = urls.getString(i);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
