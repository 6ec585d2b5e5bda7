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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.renrolix.item.SubjectInfoItem;
import com.norvovex.R;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.util.MeasureUtil;

/**
 * Outer adapter for a video category's topics in the vertical wheel: each item is one page, a
 * GridView of two rows of three topics (picture and name) at the page's origin, so a cell's
 * position in the grid is its position on the page. allPage counts the pages. The other video
 * lists' adapters are this one with their own items, page sizes and tiles.
 */
public class AdapterForFilmLinearLayout extends BaseAdapter {

	private Context mcContext;
	/** The items the pages show: topics here, videos in the adapters built on this one. */
	protected List<?> itemList;
	private LayoutInflater mInflater;
	private View.OnFocusChangeListener mChangeListener;
	private AdapterView.OnItemSelectedListener mSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;
	private int allPage;

	/** Items on a page, its columns, the design sizes of a page and of a cell, and a cell's layout. */
	protected int pageNumber = 6, columns = 3, pageWidth = 1800, pageHeight = 760, itemWidth = 580,
			itemHeight = 370, itemLayout = R.layout.film_grid_item;

	public AdapterForFilmLinearLayout(Context context, ArrayList<SubjectInfoItem> subjects,
			View.OnFocusChangeListener cl, AdapterView.OnItemSelectedListener sl,
			AdapterView.OnItemClickListener click, View.OnKeyListener mkey, int allPage) {
		mcContext = context;
		mInflater = LayoutInflater.from(context);
		// Subclasses may pass null here and set itemList themselves; it must be set before
		// getCount or getView runs.
		itemList = subjects;
		this.mChangeListener = cl;
		this.mSelectedListener = sl;
		this.mItemClickListener = click;
		this.mKeyListener = mkey;
		this.allPage = allPage;
	}

	@Override
	public int getCount() {
		// May exceed the pages loaded; those pages come out empty.
		return allPage;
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
		// A reused page keeps its GridView, but its adapter and listeners are set again below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.all_page_wheel_item, null);
		}
		convertView.setLayoutParams(new LinearLayout.LayoutParams((int) MeasureUtil.getWidthSize(pageWidth),
				(int) MeasureUtil.getHeightSize(pageHeight)));

		// the page's items, none for a page whose items are not loaded yet
		int start = Math.min(position * pageNumber, itemList.size());
		// A copy, so the page's grid does not hold a view of itemList, which changes as pages
		// load.
		List<Object> subList = new ArrayList<Object>(
				itemList.subList(start, Math.min(start + pageNumber, itemList.size())));

		GridView gridView = (GridView) convertView.findViewById(R.id.app_item_gridview);
		// Subclasses change columns; the grid takes it on every page.
		gridView.setNumColumns(columns);
		gridView.setAdapter(new MyGridAdapter(subList));
		gridView.setOnItemSelectedListener(this.mSelectedListener);
		// the page index: the screens read it to find the clicked item and the scroll direction
		gridView.setTag(position);
		gridView.setOnFocusChangeListener(this.mChangeListener);
		// Transparent, so the grid draws no default highlight on the chosen cell.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(this.mItemClickListener);
		// the screens make a page focusable when focus comes near it
		gridView.setFocusable(false);
		gridView.setOnKeyListener(this.mKeyListener);
		return convertView;
	}

	/** Shows one item in its tile: the topic's name and picture. */
	protected void showItem(Object item, View tile) {
		// itemList must hold SubjectInfoItem unless a subclass overrides this.
		SubjectInfoItem subject = (SubjectInfoItem) item;
		((TextView) tile.findViewById(R.id.film_grid_item_name_text)).setText(subject.getName());
		((SimpleDraweeView) tile.findViewById(R.id.film_grid_item_inside_image)).setImageURI(Uri.parse(subject.getImage()));
	}

	/**
	 * Inner adapter for one page's items.
	 */
	public class MyGridAdapter extends BaseAdapter {

		private List<Object> list;

		public MyGridAdapter(List<Object> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mcContext).inflate(itemLayout, null);
			}
			// Filled before sizing, so a reused tile shows the new item.
			showItem(list.get(position), convertView);
			// itemWidth and itemHeight are design pixels, scaled here to the screen.
			convertView.setLayoutParams(new AbsListView.LayoutParams((int) MeasureUtil.getWidthSize(itemWidth),
					(int) MeasureUtil.getHeightSize(itemHeight)));
			return convertView;
		}
	}
}
