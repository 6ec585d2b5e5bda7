package teldenex.appstore.api;

import android.content.Context;

/**
 * A channel's programmes that can be watched again, in the guide's form (EpgListJson): today's
 * started ones first, then yesterday's.
 */
public class BackListJson extends EpgListJson {

	public BackListJson(String tvId, Context context) {
		// Same reader as the guide; only the endpoint differs.
		super(SERVER + "back.php?id=" + tvId);
	}
}
