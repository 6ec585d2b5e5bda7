/*
 * Shows local apps twelve at a time in a four-column grid that uses one adapter for every page.
 * The page field decides which slice the adapter reads, and showPage changes it, refreshes the
 * grid and updates the page text. Left and right keys at the grid's edges flip pages. A click
 * closes the dialog and forwards the position within the page; the grid's tag holds the page, from
 * which the list index is page * 12 + position.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovex.R;

import java.util.List;

import teldenex.appstore.bean.LocalAppInfo;

/**
 * 快捷打开：本机应用，每页 4 列 3 行，左右键翻页；GridView 的 tag 是当前页。
 */
public class MyAlertDialog_QuickOpen extends Dialog {

	private static final int COLUMNS = 4, PAGE_SIZE = 4 * 3;
	private Context mContext;
	private List<LocalAppInfo> list;
	private AdapterView.OnItemClickListener listener;
	private GridView gridView;
	private TextView pageText;
	private int page = 0;

	public MyAlertDialog_QuickOpen(Context context, List<LocalAppInfo> list, AdapterView.OnItemClickListener listener) {
		super(context, R.style.dialog);
		this.mContext = context;
		this.list = list;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_quickapp);
		gridView = (GridView) findViewById(R.id.app_item_gridview);
		pageText = (TextView) findViewById(R.id.dialog_total_page);
		gridView.setNumColumns(COLUMNS);
		gridView.setAdapter(new PageAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
		gridView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				int pos = gridView.getSelectedItemPosition();
				// RIGHT flips forward from the rightmost column, or from the last cell, when a
				// later page exists. With 30 apps, page 0 and pos 3 give 3 % 4 == 3 and 12 < 30,
				// so page 1 opens. On page 2, (2 + 1) * 12 = 36 is not below 30, so the page
				// stays.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (pos % COLUMNS == COLUMNS - 1
						|| pos == gridView.getCount() - 1) && (page + 1) * PAGE_SIZE < list.size()) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						showPage(page + 1);
					}
					// Both key down and key up are consumed, so the grid does not also move its
					// selection, but only key down changes the page.
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && pos % COLUMNS == 0 && page > 0) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						showPage(page - 1);
					}
					return true;
				}
				return false;
			}
		});
		showPage(0);
	}

	private void showPage(int page) {
		this.page = page;
		gridView.setTag(page);
		((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		// Selection returns to the first cell, so a flip in either direction lands on position 0.
		gridView.setSelection(0);
		// The page total is the ceiling of size / 12: 30 apps give (30 + 11) / 12 = 3.
		pageText.setText((page + 1) + "/" + ((list.size() + PAGE_SIZE - 1) / PAGE_SIZE));
	}

	private class PageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The last page holds only the remainder: with 30 apps, page 2 shows min(12, 30 - 24)
			// = 6 cells.
			return Math.min(PAGE_SIZE, list.size() - page * PAGE_SIZE);
		}

		@Override
		public Object getItem(int position) {
			return list.get(page * PAGE_SIZE + position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.localapp_grid_item, parent, false);
			}
			LocalAppInfo info = list.get(page * PAGE_SIZE + position);
			((ImageView) convertView.findViewById(R.id.local_grid_item_icon)).setImageDrawable(info.mIcon);
			((TextView) convertView.findViewById(R.id.local_grid_item_name)).setText(info.mName);
			return convertView;
		}
	}
}
