package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvovex.R;

import java.util.ArrayList;

import teldenex.appstore.bean.BackItem;

/**
 * A channel's programmes: those still to come today, then tomorrow's, which start at todaySize
 * and are marked as tomorrow's.
 */
public class AdapterForProgramWheel extends AdapterForLiveLinearLayout {
	private ArrayList<BackItem> list;
	private int todaySize;

	/** isSubcribe: the list is of programmes to come (the guide), not of ones to watch again. */
	public AdapterForProgramWheel(Context context, ArrayList<BackItem> list, int width, int height,
			int todaySize, View.OnKeyListener keyListener, boolean isSubcribe) {
		// The row count is taken from list.size() once, here.
		super(context, list.size(), width, height, keyListener);
		this.list = list;
		this.todaySize = todaySize;
	}

	@Override
	protected View getItemView(int index) {
		View row = inflate(R.layout.program_wheel_item);
		// Rows below todaySize show the start time alone; from todaySize on the tomorrow label
		// goes in front, so a todaySize of 0 marks every row as tomorrow's.
		BackItem item = list.get(index);
		((TextView) row.findViewById(R.id.program_item_time)).setText(index < todaySize ? item.startTime
				: mContext.getString(R.string.tomorrow) + " " + item.startTime);
		((TextView) row.findViewById(R.id.program_item_title)).setText(item.title);
		// The tag is the row's index into list.
		row.setTag(index);
		return row;
	}
}
