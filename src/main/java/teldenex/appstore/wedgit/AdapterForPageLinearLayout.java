package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.MarqueeTextView;
import teldenex.appstore.view.StarLinearLayout;

/**
 * Outer adapter for a paged layout of apps: each item is one page holding up to gridLines *
 * gridColumns (12) apps, shown as a four-column GridView at the page's top left.
 */
public class AdapterForPageLinearLayout extends BaseAdapter {

	/**
	 * gridLines and gridColumns must each be at least 2: the spacing in getView divides by each
	 * less one.
	 */
	protected int gridLines = 3;
	protected int gridColumns = 4;
	/** page and cell sizes, in design pixels */
	protected int pageWidth = 1800;
	protected int pageHeight;
	protected int cellWidth = 440;
	protected int cellHeight = 240;

	private Context mcContext;
	private List<ApkInfoItem> apkInfos;

	private LayoutInflater mInflater;

	private View.OnFocusChangeListener mChangeListener;

	private AdapterView.OnItemSelectedListener mSelectedListener;

	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;
	/** the pages the server holds in all, when the list is still being loaded page by page; 0 when the list is whole */
	private int allPage;

	public AdapterForPageLinearLayout(Context context, List<ApkInfoItem> upto,
			View.OnFocusChangeListener cl, AdapterView.OnItemSelectedListener sl,
			AdapterView.OnItemClickListener click, View.OnKeyListener mkey) {
		// No server total: the list is whole and the last loaded page is the final one.
		this(context, upto, cl, sl, click, mkey, 0);
	}

	public AdapterForPageLinearLayout(Context context, List<ApkInfoItem> upto,
			View.OnFocusChangeListener cl, AdapterView.OnItemSelectedListener sl,
			AdapterView.OnItemClickListener click, View.OnKeyListener mkey, int allPage) {
		mcContext = context;
		mInflater = LayoutInflater.from(context);
		apkInfos = upto;
		this.mChangeListener = cl;
		this.mSelectedListener = sl;
		this.mItemClickListener = click;
		this.mKeyListener = mkey;
		this.allPage = allPage;
		// Read from a resource; subclasses that set pageHeight do it after this runs.
		pageHeight = context.getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height);
	}

	/** The pages of the apps loaded so far; a partial last page counts. */
	@Override
	public int getCount() {
		// Rounds up: 25 apps at 12 a page give 3 pages, 24 give 2, none give 0.
		int perPage = gridLines * gridColumns;
		return apkInfos.size() % perPage == 0 ? apkInfos.size() / perPage
				: apkInfos.size() / perPage + 1;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.all_page_wheel_item, null);
		}
		convertView.setLayoutParams(new LinearLayout.LayoutParams(
				(int) MeasureUtil.getWidthSize(pageWidth),
				(int) MeasureUtil.getHeightSize(pageHeight)));

		int perPage = gridLines * gridColumns;
		ArrayList<ApkInfoItem> subLis = new ArrayList<ApkInfoItem>(apkInfos.subList(
				position * perPage, Math.min((position + 1) * perPage, apkInfos.size())));

		GridView gridView = (GridView) convertView.findViewById(R.id.app_item_gridview);
		gridView.setNumColumns(gridColumns);
		gridView.setHorizontalSpacing((int) MeasureUtil.getWidthSize(
				(pageWidth - gridColumns * cellWidth) / (gridColumns - 1)));
		gridView.setVerticalSpacing((int) MeasureUtil.getHeightSize(
				(pageHeight - gridLines * cellHeight) / (gridLines - 1)));
		// Cell sizes are scaled here once; the inner adapter uses them as they are.
		gridView.setAdapter(new MyGridAdapter(subLis, (int) MeasureUtil.getWidthSize(cellWidth),
				(int) MeasureUtil.getHeightSize(cellHeight)));
		gridView.setOnItemSelectedListener(this.mSelectedListener);
		// The page index is the tag: the screens' listeners read it to find the app and the page.
		gridView.setTag(position);
		gridView.setOnFocusChangeListener(this.mChangeListener);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(this.mItemClickListener);
		// The last page keeps down focus on itself, so focus cannot move past the final page.
		if (position == (allPage > 0 ? allPage : getCount()) - 1) {
			gridView.setNextFocusDownId(gridView.getId());
		}
		// Pages start unfocusable; the screens make the shown page and its neighbours focusable.
		gridView.setFocusable(false);
		gridView.setOnKeyListener(this.mKeyListener);
		return convertView;
	}

	/**
	 * Inner adapter for one page's apps: icon, name and stars. Width and height are already
	 * scaled pixel sizes for each cell.
	 */
	public class MyGridAdapter extends BaseAdapter {

		private List<ApkInfoItem> apkList;

		private int width;
		private int height;

		public MyGridAdapter(List<ApkInfoItem> list, int w, int h) {
			apkList = list;
			this.width = w;
			this.height = h;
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
				convertView = LayoutInflater.from(mcContext).inflate(R.layout.app_grid_item, null);
			}
			ApkInfoItem apkInfo = apkList.get(position);
			SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.grid_item_icon);
			// A null or empty URL sets no image on the icon.
			if (apkInfo.getIconUrl() != null && !apkInfo.getIconUrl().equals("")) {
				icon.setImageURI(Uri.parse(apkInfo.getIconUrl()));
			}
			MarqueeTextView nameText = (MarqueeTextView) convertView.findViewById(R.id.grid_item_name);
			nameText.setText(apkInfo.getName());
			// setTextSize takes scaled pixels (sp).
			nameText.setTextSize(24);
			((StarLinearLayout) convertView.findViewById(R.id.grid_item_star_linear)).setScore(apkInfo.getScore());
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
			return convertView;
		}

	}

}
