/*
 * Lays out downloads four to a page. Each page call inflates a fresh page, fills its four slots
 * from the shared list, hides slots past the end, and wires the install and delete buttons to the
 * caller's listeners. It also records each filled slot in the caller's SparseArray under the
 * download's index, so the caller can reach a row by that index.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import java.util.ArrayList;

import teldenex.appstore.util.MeasureUtil;

/**
 * Pages of the download manager: four downloads a page, each with its icon, name, progress and the
 * install (or cancel / download again) and delete buttons, whose tags are the download's index.
 * viewArray gets each download's row view by index.
 */
public class AdapterForDownloadManagerLayout extends BaseAdapter {
	/**
	 * Slots per page; the loop reads ITEM_IDS[i] for each slot, so this must not exceed that
	 * array's length.
	 */
	public static final int PAGE_ITEMS = 4;
	private static final int[] ITEM_IDS = { R.id.download_manager_item1, R.id.download_manager_item2,
			R.id.download_manager_item3, R.id.download_manager_item4 };

	private Context mContext;
	private ArrayList<ApkInfoItem> apkList;
	private View.OnFocusChangeListener mChangeListener;
	private View.OnClickListener mClickListener;
	private View.OnKeyListener mKeyListener;
	/**
	 * Caller-owned map from download index to its slot view; filled as pages are built and
	 * overwritten when a page is built again.
	 */
	private SparseArray<View> viewArray;

	public AdapterForDownloadManagerLayout(Context context, ArrayList<ApkInfoItem> list,
			View.OnFocusChangeListener cl, AdapterView.OnItemSelectedListener sl,
			View.OnClickListener click, View.OnKeyListener key, SparseArray<View> views) {
		mContext = context;
		apkList = list;
		mChangeListener = cl;
		mClickListener = click;
		mKeyListener = key;
		viewArray = views;
	}

	@Override
	public int getCount() {
		// Rounds up: 9 downloads give (9 + 3) / 4 = 3 pages, and 0 downloads give none.
		return (apkList.size() + PAGE_ITEMS - 1) / PAGE_ITEMS;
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
		// convertView is not reused, so each call builds and fills a new page.
		View page = LayoutInflater.from(mContext).inflate(R.layout.download_manager_list_item, null);
		// The page's 1920 by 900 design size is scaled to the screen by MeasureUtil.
		page.setLayoutParams(new LinearLayout.LayoutParams((int) MeasureUtil.getWidthSize(1920),
				(int) MeasureUtil.getHeightSize(900)));
		for (int i = 0; i < PAGE_ITEMS; i++) {
			// Index into apkList: page 2, slot 1 is 2 * 4 + 1 = 9.
			int index = position * PAGE_ITEMS + i;
			View item = page.findViewById(ITEM_IDS[i]);
			// Only the last page can have empty slots; INVISIBLE keeps their space, so the filled
			// slots do not shift.
			if (index >= apkList.size()) {
				item.setVisibility(View.INVISIBLE);
				continue;
			}
			ApkInfoItem apk = apkList.get(index);
			// With no icon URL the icon keeps the layout's default image.
			if (apk.getIconUrl() != null) {
				((SimpleDraweeView) item.findViewById(R.id.download_manager_item_list_icon))
						.setImageURI(Uri.parse(apk.getIconUrl()));
			}
			((TextView) item.findViewById(R.id.download_manager_item_list_name)).setText(apk.getName());
			((ProgressBar) item.findViewById(R.id.download_manager_item_list_progressbar))
					.setProgress(apk.getProgress());
			((TextView) item.findViewById(R.id.download_manager_item_percent)).setText(apk.getProgress() + "%");
			TextView install = (TextView) item.findViewById(R.id.download_manager_item_install);
			TextView delete = (TextView) item.findViewById(R.id.download_manager_item_delete);
			// State 4 or progress 100 offers install, state 5 offers download again; both keep
			// delete visible.
			if (apk.getState() == 4 || apk.getProgress() == 100) {
				install.setText(R.string.install);
				install.setBackgroundResource(R.drawable.download_manager_intstall);
			} else if (apk.getState() == 5) {
				install.setText(R.string.redowning);
				install.setBackgroundResource(R.drawable.download_manager_intstall);
			} else {
				// Any other state shows cancel and hides delete.
				install.setText(R.string.cancel);
				install.setBackgroundResource(R.drawable.download_manager_delete);
				delete.setVisibility(View.GONE);
			}
			// Both buttons carry the download's index as tag and share the same listeners, so a
			// listener can find the download through the tag.
			for (View button : new View[] { install, delete }) {
				button.setTag(index);
				button.setOnClickListener(mClickListener);
				button.setOnFocusChangeListener(mChangeListener);
				button.setOnKeyListener(mKeyListener);
			}
			viewArray.put(index, item);
		}
		return page;
	}
}
