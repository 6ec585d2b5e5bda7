/*
 * Builds one row per channel for the base wheel adapter, which pads the list with empty rows and
 * calls getItemView only for real items, so item 0 sits at position 3. Each row built this way can
 * start its own programme lookup and records that task in the caller's list.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvovex.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.bean.Back;
import teldenex.appstore.bean.Channel;
import teldenex.appstore.util.TextAsyn;

/**
 * A menu's channels: number, name and what each shows now, filled in by a TextAsyn from the
 * guide cache the controller shares (the controller cancels those tasks when it leaves the
 * list). A carousel menu's channels show no programme.
 */
public class AdapterForChannelWheel extends AdapterForLiveLinearLayout {
	private ArrayList<Channel> list;
	/**
	 * Guide cache shared with the caller; every TextAsyn gets this same map.
	 */
	private HashMap<String, SoftReference<Back>> hashBack;
	private View.OnLongClickListener longClick;
	/**
	 * Caller-owned list that collects every started TextAsyn.
	 */
	private ArrayList<TextAsyn> asynList;
	private boolean lunboFlag = false;

	public AdapterForChannelWheel(Context context, ArrayList<Channel> list, int width, int height,
			View.OnKeyListener keyListener, HashMap<String, SoftReference<Back>> hashBack,
			View.OnLongClickListener longClick, ArrayList<TextAsyn> asynList) {
		// The row count is fixed from list.size() here, so channels added to the list later are
		// not shown.
		super(context, list.size(), width, height, keyListener);
		this.list = list;
		this.hashBack = hashBack;
		this.longClick = longClick;
		this.asynList = asynList;
	}

	public AdapterForChannelWheel(Context context, ArrayList<Channel> list, int width, int height,
			View.OnKeyListener keyListener, HashMap<String, SoftReference<Back>> hashBack,
			ArrayList<TextAsyn> asynList) {
		this(context, list, width, height, keyListener, hashBack, null, asynList);
	}

	/**
	 * Read each time a row is built, so set it before the wheel asks for rows.
	 */
	public void setLunboFlag(boolean lunboFlag) {
		this.lunboFlag = lunboFlag;
	}

	@Override
	protected View getItemView(int index) {
		View row = inflate(R.layout.channel_wheel_item);
		Channel channel = list.get(index);
		((TextView) row.findViewById(R.id.channel_item_id)).setText(channel.numid);
		((TextView) row.findViewById(R.id.channel_item_name)).setText(channel.title);
		if (!lunboFlag && channel.epg.length() != 0) {
			TextAsyn task = new TextAsyn(mContext, (TextView) row.findViewById(R.id.channel_item_program),
					channel.epg, hashBack);
			// Recorded before execute so the caller can cancel it.
			asynList.add(task);
			task.execute();
		}
		if (longClick != null) {
			row.setOnLongClickListener(longClick);
		}
		// The tag is the item index, not the wheel position: the row at position 5 gets 2, while
		// the base gives empty rows -1.
		row.setTag(index);
		return row;
	}
}
