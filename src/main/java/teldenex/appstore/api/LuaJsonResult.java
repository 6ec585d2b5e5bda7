package teldenex.appstore.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a source's Lua script, a JSON object such as {"url":"http://..."}.
 */
public class LuaJsonResult {

	/** The stream url of the answer, or "" when it names none. */
	public static String getUtl(String result) {
		try {
			// Text that is not a JSON object also gives "", so callers see a single failure value.
			return new JSONObject(result).optString("url", "");
		} catch (JSONException e) {
			return "";
		}
	}
}
