package teldenex.appstore.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import teldenex.appstore.api.EpgListJson;
import teldenex.appstore.bean.Back;
import teldenex.appstore.bean.BackItem;

/**
 * Writes what a channel shows now into its row of the channel list, from the channel's guide
 * (kept in the cache the controller shares, or fetched).
 */
public class TextAsyn extends AsyncTask<Void, Void, String> {
	private TextView textView;
	private String tvId;
	private HashMap<String, SoftReference<Back>> hashBack;
	private Context context;

	public TextAsyn(Context context, TextView textView, String tvId,
			HashMap<String, SoftReference<Back>> hashBack) {
		this.context = context;
		this.textView = textView;
		this.tvId = tvId;
		this.hashBack = hashBack;
	}

	@Override
	protected String doInBackground(Void... params) {
		SoftReference<Back> cached = hashBack.get(tvId);
		// The soft reference may have been cleared under memory pressure; then the guide is
		// fetched again.
		Back back = cached == null ? null : cached.get();
		if (back == null) {
			back = new EpgListJson(tvId, context, "").getList();
			if (back == null) {
				// A failed fetch caches nothing, so the next call for this channel tries again.
				return "";
			}
			hashBack.put(tvId, new SoftReference<Back>(back));
		}
		if (back.backList.size() == 0) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		// Minutes since midnight, e.g. 14:30 gives 870.
		int now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		String playing = "";
		// Only the first day's list is read.
		ArrayList<BackItem> today = back.backList.get(0);
		// Each item that has started overwrites the last, so with items in start order the latest
		// to start wins; bad start times are skipped.
		for (BackItem item : today) {
			String[] time = item.startTime.split(":");
			if (time.length == 2 && TextUtils.isDigitsOnly(time[0]) && TextUtils.isDigitsOnly(time[1])
					&& Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) <= now) {
				playing = item.title;
			}
		}
		return playing;
	}

	@Override
	protected void onPostExecute(String result) {
		textView.setText(result);
	}
}
