package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Rows for a WheelLinearLayout: the items, with three empty rows before the first and after the
 * last so that every item can stand in the middle row (position 3) of the seven the wheel shows.
 * Item i is at position emptyStartPos + i; the wheel does not move past emptyStartPos and
 * emptyEndPos. This one binds maps to a layout as SimpleAdapter does, and its rows carry their
 * position as tag; the wheels' own adapters build on it, their rows carrying the item index.
 */
public class AdapterForLiveLinearLayout extends BaseAdapter {
	/**
	 * Three rows on each side put the first item in the middle of seven shown rows.
	 */
	private static final int EMPTY_ROWS = 3;

	public boolean emptyFlag = true;
	public int emptyStartPos = EMPTY_ROWS;
	public int emptyEndPos;

	protected Context mContext;
	protected int itemWidth;
	protected int itemHeight;
	protected View.OnKeyListener keyListener;
	private int itemCount;
	private List<? extends Map<String, ?>> data;
	private int resource;
	private String[] from;
	private int[] to;

	public AdapterForLiveLinearLayout(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int width, int height,
			View.OnKeyListener keyListener) {
		this(context, data.size(), width, height, keyListener);
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	protected AdapterForLiveLinearLayout(Context context, int itemCount, int width, int height,
			View.OnKeyListener keyListener) {
		mContext = context;
		this.itemCount = itemCount;
		itemWidth = width;
		itemHeight = height;
		this.keyListener = keyListener;
		// Five items give item positions 3 to 7; with none, emptyEndPos is 2, below emptyStartPos,
		// so every row is empty.
		emptyEndPos = emptyStartPos + itemCount - 1;
	}

	/** The items and the empty rows: never less than six, so a wheel's wait for rows ends. */
	@Override
	public int getCount() {
		return itemCount + 2 * EMPTY_ROWS;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		// Empty rows are tagged -1 and get no focus or key listener, so focus only lands on item
		// rows.
		if (position < emptyStartPos || position > emptyEndPos) {
			row = new RelativeLayout(mContext);
			row.setTag(-1);
		} else {
			row = getItemView(position - emptyStartPos);
			row.setFocusable(true);
			row.setFocusableInTouchMode(true);
			row.setOnKeyListener(keyListener);
		}
		// Width and height are used as given pixels; nothing here scales them.
		row.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
		return row;
	}

	/** The row of item index. */
	protected View getItemView(int index) {
		View row = inflate(resource);
		Map<String, ?> item = data.get(index);
		for (int i = 0; i < from.length; i++) {
			((TextView) row.findViewById(to[i])).setText(String.valueOf(item.get(from[i])));
		}
		// This row's tag is its wheel position, unlike the subclasses' item index.
		row.setTag(emptyStartPos + index);
		return row;
	}

	protected View inflate(int layout) {
		// No parent, so the layout params set in getView are the ones the row keeps.
		return LayoutInflater.from(mContext).inflate(layout, null);
	}
}
