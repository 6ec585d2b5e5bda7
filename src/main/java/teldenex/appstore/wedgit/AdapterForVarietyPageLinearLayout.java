/*
 * Splits a list of video entries into pages of twelve and shows each page as one item of an outer
 * adapter. Each page view holds a two-column GridView, which gets a fresh MyGridAdapter over that
 * page's slice. The caller's focus, selection, click and key listeners are attached to every
 * page's grid. getView tags each grid with its page index before returning it. The inner adapter
 * reads that tag to number entries across pages.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvovex.R;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.bean.VideoDetailsInfo;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.MarqueeTextView;

public class AdapterForVarietyPageLinearLayout extends BaseAdapter {

	/**
	 * The product GRIDVIEW_LINES × GRIDVIEW_COLUMNS = 12 is the page size, used both by getCount
	 * and by the slice bounds in getView.
	 */
	public static final int GRIDVIEW_LINES = 6;
	public static final int GRIDVIEW_COLUMNS = 2;

	private Context mcContext;
	private List<VideoDetailsInfo> apkInfos;

	private LayoutInflater mInflater;

	
	private View.OnFocusChangeListener mChangeListener;
	
	private AdapterView.OnItemSelectedListener mSelectedListener;
	
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;

	/**
	 * The list is stored as passed, so entries added to it later change the page count the next
	 * time getCount runs.
	 */
	public AdapterForVarietyPageLinearLayout(Context context,
			List<VideoDetailsInfo> upto,View.OnFocusChangeListener cl,AdapterView.OnItemSelectedListener sl,AdapterView.OnItemClickListener click,View.OnKeyListener mkey) {
		mcContext = context;
		mInflater = LayoutInflater.from(context);
		apkInfos = upto;
		this.mChangeListener = cl;
		this.mSelectedListener = sl;
		this.mItemClickListener = click;
		this.mKeyListener = mkey;
	}


	public AdapterForVarietyPageLinearLayout() {
	}

	@Override
	public int getCount() {
		// Ceiling division by 12: 25 entries give 25/12 = 2 with remainder 1, so 3 pages; 24 give
		// exactly 2; an empty list gives 0 pages.
		return apkInfos.size() % (GRIDVIEW_LINES * GRIDVIEW_COLUMNS) == 0 ? apkInfos
				.size() / (GRIDVIEW_LINES * GRIDVIEW_COLUMNS)
				: apkInfos.size() / (GRIDVIEW_LINES * GRIDVIEW_COLUMNS) + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the page index rather than data; a page's entries are reached only through its
		// grid adapter.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.all_page_wheel_item, null);
		}

		// The page view is inflated with a null root, so it gets no layout params from the XML
		// root and a fixed scaled size is applied here.
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
				(int) MeasureUtil.getWidthSize(1430),
				(int) MeasureUtil.getHeightSize(913));

		// Page p covers indices p*12 up to min((p+1)*12, size). With 25 entries, page 2 is 24..25,
		// a single entry. The slice is copied into a new ArrayList, so the grid adapter does not
		// hold a view onto apkInfos.
		ArrayList<VideoDetailsInfo> subLis = new ArrayList<VideoDetailsInfo>(
				apkInfos.subList(
						position * GRIDVIEW_COLUMNS
								* GRIDVIEW_LINES,
						((position + 1) * GRIDVIEW_COLUMNS
								* GRIDVIEW_LINES) > apkInfos.size() ? apkInfos
								.size() : (position + 1)
								* GRIDVIEW_COLUMNS
								* GRIDVIEW_LINES));

		convertView.setLayoutParams(pa);
		GridView gridView = (GridView) convertView
				.findViewById(R.id.app_item_gridview);

		// Negative horizontal spacing draws the two columns 80 scaled units toward each other.
		gridView.setHorizontalSpacing((int) -MeasureUtil.getWidthSize(80));
		gridView.setVerticalSpacing((int) MeasureUtil.getHeightSize(5));

		gridView.setNumColumns(GRIDVIEW_COLUMNS);
		// A new inner adapter on every call means a recycled page view is always rebound to the
		// current slice.
		gridView.setAdapter(new MyGridAdapter(subLis, (int) MeasureUtil
				.getWidthSize(618), (int) MeasureUtil.getHeightSize(108)));
		gridView.setOnItemSelectedListener(this.mSelectedListener);
		// The page index goes in the tag; MyGridAdapter.getView reads it from its parent to
		// compute the running number.
		gridView.setTag(position);
		
		gridView.setOnFocusChangeListener(this.mChangeListener);
		// A transparent selector hides the default highlight; each cell's look comes from
		// variety_item_bg instead.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setNextFocusRightId(gridView.getId());
		gridView.setOnItemClickListener(this.mItemClickListener);
		// The cast requires the grid's parent in all_page_wheel_item to be a RelativeLayout.
		RelativeLayout.LayoutParams gridViewPa = (RelativeLayout.LayoutParams) gridView
				.getLayoutParams();
		gridViewPa.leftMargin = (int) MeasureUtil.getWidthSize(100);
		gridViewPa.topMargin = (int) MeasureUtil.getHeightSize(120);
		gridView.setLayoutParams(gridViewPa);
		// Only the last page points the down key back at its own grid; earlier pages keep the
		// default downward focus search.
		if (position == getCount() - 1) {
			gridView.setNextFocusDownId(gridView.getId());
		}
		gridView.setFocusable(false);
		gridView.setOnKeyListener(this.mKeyListener);
		return convertView;
	}

	/**
	 * Renders one page's slice, each cell sized to the width and height given by the outer
	 * adapter.
	 */
	public class MyGridAdapter extends BaseAdapter {

		private List<VideoDetailsInfo> apkList;

		private int width;
		private int height;

		public MyGridAdapter(List<VideoDetailsInfo> list, int w, int h) {
			apkList = list;
			this.height = h;
			this.width = w;
		}

		@Override
		public int getCount() {
			return this.apkList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.apkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mcContext).inflate(
						R.layout.variety_grid_item, null);
				convertView.setId(position);
			} else {
				// The view id records the position last bound; a recycled view already holding
				// this position is returned without rebinding.
				if (convertView.getId() == position)
					return convertView;
				else
					convertView.setId(position);
			}
		
			// The parent is the grid tagged in the outer getView. For page 1, position 3 this
			// gives 1*12 + 3 + 1 = 16, shown as "16、title".
			int parentPos = (Integer) parent.getTag();
			VideoDetailsInfo apkInfo = apkList.get(position);
			MarqueeTextView nameText = (MarqueeTextView) convertView
					.findViewById(R.id.variety_item_title);

			nameText.setText((parentPos * GRIDVIEW_COLUMNS * GRIDVIEW_LINES
					+ position + 1)
					+ "、" + apkInfo.title);
			// This text size is passed as is, not through MeasureUtil like the other sizes here.
			nameText.setTextSize(21);

			RelativeLayout.LayoutParams nameTextPa = (RelativeLayout.LayoutParams) nameText
					.getLayoutParams();
			nameTextPa.width = (int) MeasureUtil.getWidthSize(550);

			nameText.setLayoutParams(nameTextPa);

			// A GridView child needs AbsListView.LayoutParams, so those are built from the fixed
			// cell size.
			AbsListView.LayoutParams pa = new AbsListView.LayoutParams(width,
					height);

			convertView.setLayoutParams(pa);
			convertView.setBackgroundResource(R.drawable.variety_item_bg);
			return convertView;
		}

	}

}
