/*
 * Builds numbered rows for a channel's carousel on the base wheel adapter, which adds the empty
 * padding rows.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvovex.R;

import java.util.ArrayList;

import teldenex.appstore.bean.LunBoItem;

/**
 * A channel's carousel: its programmes, numbered.
 */
public class AdapterForLunboWheel extends AdapterForLiveLinearLayout {
	private ArrayList<LunBoItem> list;

	public AdapterForLunboWheel(Context context, ArrayList<LunBoItem> list, int width, int height,
			View.OnKeyListener keyListener) {
		// The row count is fixed from list.size() here.
		super(context, list.size(), width, height, keyListener);
		this.list = list;
	}

	@Override
	protected View getItemView(int index) {
		// Display numbers count from 1, so index 0 shows 1.
		View row = inflate(R.layout.lunbo_wheel_item);
		((TextView) row.findViewById(R.id.lunbo_item_id)).setText(String.valueOf(index + 1));
		((TextView) row.findViewById(R.id.lunbo_item_name)).setText(list.get(index).title);
		// The tag is the item index, not the wheel position.
		row.setTag(index);
		return row;
	}
}
