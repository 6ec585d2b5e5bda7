/*
 * Feeds a horizontal wheel of pages for the update manager. The outer adapter splits the app list
 * into pages of eight, and for each page it inflates a new grid whose inner adapter shows one
 * slice of the list. Each cell carries its index in the whole list, not its index in the page.
 * Each cell is also stored in the shared viewArray under that index, so code holding the same
 * SparseArray can reach a cell by list index.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import java.util.List;

import teldenex.appstore.util.MeasureUtil;

/**
 * Pages of the update manager: a 4 x 2 grid of apps with an update a page. A cell shows version
 * and size, the download's progress, the install button once downloaded, or "installed"; its tag
 * is the app's index, and viewArray gets each cell by index.
 */
public class AdapterForUpdatePageLinearLayout extends BaseAdapter {
	public static final int GRIDVIEW_COLUMNS = 4;
	public static final int GRIDVIEW_LINES = 2;
	/**
	 * Apps per page: 4 x 2 = 8.
	 */
	private static final int PAGE_ITEMS = GRIDVIEW_COLUMNS * GRIDVIEW_LINES;

	private Context mContext;
	private List<ApkInfoItem> apkInfos;
	private View.OnFocusChangeListener mChangeListener;
	private View.OnKeyListener mKeyListener;
	private AdapterView.OnItemSelectedListener mSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	/**
	 * Passed in by the caller and shared with it; MyGridAdapter.getView fills it.
	 */
	private SparseArray<View> viewArray;

	public AdapterForUpdatePageLinearLayout(Context context, List<ApkInfoItem> list,
			View.OnFocusChangeListener cl, View.OnKeyListener key, AdapterView.OnItemSelectedListener sl,
			AdapterView.OnItemClickListener click, SparseArray<View> views) {
		mContext = context;
		apkInfos = list;
		mChangeListener = cl;
		mKeyListener = key;
		mSelectedListener = sl;
		mItemClickListener = click;
		viewArray = views;
	}

	@Override
	public int getCount() {
		// Ceiling of size / 8: 9 apps give (9 + 7) / 8 = 2 pages, 8 apps give 1, and an empty list
		// gives 0.
		return (apkInfos.size() + PAGE_ITEMS - 1) / PAGE_ITEMS;
	}

	@Override
	public Object getItem(int position) {
		// The item is the page index itself, since a page holds no object of its own.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every page, with its grid, adapter and listeners, is built
		// anew on each call.
		View page = LayoutInflater.from(mContext).inflate(R.layout.all_page_wheel_item, null);
		page.setLayoutParams(new LinearLayout.LayoutParams((int) MeasureUtil.getWidthSize(1920),
				(int) MeasureUtil.getHeightSize(710)));
		GridView gridView = (GridView) page.findViewById(R.id.app_item_gridview);
		gridView.setNumColumns(GRIDVIEW_COLUMNS);
		gridView.setVerticalSpacing((int) MeasureUtil.getHeightSize(20));
		gridView.setSelector(new ColorDrawable(0));
		// Page 1 of 9 apps gets first = 8 and subList(8, 9); Math.min caps the end at the list
		// size on a last page that is only partly filled.
		gridView.setAdapter(new MyGridAdapter(position * PAGE_ITEMS,
				apkInfos.subList(position * PAGE_ITEMS, Math.min((position + 1) * PAGE_ITEMS, apkInfos.size()))));
		// The page index becomes the grid's tag, so the shared listeners can read which page an
		// event came from.
		gridView.setTag(position);
		gridView.setOnFocusChangeListener(mChangeListener);
		gridView.setOnKeyListener(mKeyListener);
		gridView.setOnItemSelectedListener(mSelectedListener);
		gridView.setOnItemClickListener(mItemClickListener);
		return page;
	}

	/**
	 * Grid adapter over one page's slice; first is the slice's offset in the whole list and is
	 * added to positions to get list indexes.
	 */
	private class MyGridAdapter extends BaseAdapter {
		private int first;
		private List<ApkInfoItem> apkList;

		MyGridAdapter(int first, List<ApkInfoItem> list) {
			this.first = first;
			this.apkList = list;
		}

		public int getCount() {
			return apkList.size();
		}

		public Object getItem(int position) {
			return apkList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each cell is inflated new, and convertView is not reused.
			View cell = LayoutInflater.from(mContext).inflate(R.layout.app_update_manager_item, null);
			cell.setLayoutParams(new AbsListView.LayoutParams((int) MeasureUtil.getWidthSize(440),
					(int) MeasureUtil.getHeightSize(150)));
			ApkInfoItem apk = apkList.get(position);
			if (apk.getIconUrl() != null) {
				((SimpleDraweeView) cell.findViewById(R.id.update_grid_icon)).setImageURI(Uri.parse(apk.getIconUrl()));
			}
			((TextView) cell.findViewById(R.id.update_grid_name)).setText(apk.getName());
			TextView versionText = (TextView) cell.findViewById(R.id.update_grid_version);
			TextView sizeText = (TextView) cell.findViewById(R.id.update_grid_size);
			ProgressBar pb = (ProgressBar) cell.findViewById(R.id.update_grid_progressbar);
			View install = cell.findViewById(R.id.update_grid_install);
			versionText.setText("版本:" + apk.getVersionName());
			sizeText.setText("大小:" + apk.getSize());
			pb.setProgress(apk.getProgress());
			// State 4 hides version and size and shows the install button. States 1 or 2 replace
			// the version with a waiting text, hide the size and show the progress bar. State 6
			// replaces the size with an installed text. Any other state keeps version and size as
			// set above.
			if (apk.getState() == 4) {
				versionText.setVisibility(View.GONE);
				sizeText.setVisibility(View.GONE);
				install.setVisibility(View.VISIBLE);
			} else if (apk.getState() == 1 || apk.getState() == 2) {
				versionText.setText("等待下载...");
				sizeText.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
			} else if (apk.getState() == 6) {
				sizeText.setText("已安装");
			}
			// The tag is the list index: cell 2 on page 1 gets 8 + 2 = 10.
			cell.setTag(first + position);
			// a later measure asks the first cell again: viewArray keeps the cell the grid shows
			View shown = viewArray.get(first + position);
			// A stored cell already attached to this grid is kept, so a cell built only for
			// measuring does not replace it. Otherwise, including the first time, the new cell is
			// stored.
			if (shown == null || shown.getParent() != parent) {
				viewArray.put(first + position, cell);
			}
			return cell;
		}
	}
}
