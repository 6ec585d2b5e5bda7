/*
 * Lists video sources. Each SourceInfoItem's source slug is looked up in a map of
 * VideoSourceTypeItem to get the icon and app name shown in its row. The icon is loaded through
 * the shared BitmapManager into the row's ImageView, and the name goes into a MarqueeTextView.
 * Each row's view id holds the position it was last bound to, so a recycled row already showing
 * the requested position is returned unchanged.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mx.renrolix.item.SourceInfoItem;
import com.mx.renrolix.item.VideoSourceTypeItem;
import com.norvovex.R;

import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.MarqueeTextView;

public class AdapterForVideoSourceListView extends BaseAdapter {

	/**
	 * Display order of the rows; every entry's slug must be a key of sourceMap, because getView
	 * calls methods on the lookup result directly.
	 */
	private ArrayList<SourceInfoItem> videoList;
	private HashMap<String, VideoSourceTypeItem> sourceMap;
	/**
	 * Width and height are raw sizes that go through MeasureUtil when the icon is laid out, not
	 * final pixel values.
	 */
	private int height;
	private int width;
	private Context mcContext;
	private BitmapManager mBitmapManager;

	public AdapterForVideoSourceListView(ArrayList<SourceInfoItem> sourceList,
			HashMap<String, VideoSourceTypeItem> sourceMap, Context mContext,
			int w, int h) {
		this.videoList = sourceList;
		this.sourceMap = sourceMap;
		this.height = h;
		this.width = w;
		this.mcContext = mContext;

		// One BitmapManager instance from getInstance handles every row's icon loading.
		mBitmapManager = BitmapManager.getInstance();
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the SourceInfoItem itself; getItemId is just the position.
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 实现文字列表的显示
		if (convertView == null) {
			// Layout setup happens only when a new view is inflated. A recycled view is re-id'd
			// and gets the icon and name of its new position.
			LayoutInflater factory = LayoutInflater
					.from(mcContext);
			convertView = factory.inflate(R.layout.video_source_item, null);
			// Storing the position as the view id is what the recycled branch below compares
			// against.
			convertView.setId(position);

			ImageView sourceIcon = (ImageView) convertView
					.findViewById(R.id.source_icon);
			RelativeLayout.LayoutParams sourceIconPa = (RelativeLayout.LayoutParams) sourceIcon
					.getLayoutParams();

			// The icon's size comes from the constructor's w and h, with fixed scaled margins
			// around it.
			sourceIconPa.width = (int) MeasureUtil.getWidthSize(width);
			sourceIconPa.height = (int) MeasureUtil.getHeightSize(height);
			sourceIconPa.topMargin = (int) MeasureUtil.getHeightSize(48);
			sourceIconPa.bottomMargin = (int) MeasureUtil.getHeightSize(48);
			sourceIconPa.leftMargin = (int) MeasureUtil.getWidthSize(58);
			sourceIconPa.rightMargin = (int) MeasureUtil.getWidthSize(33);
			sourceIconPa.addRule(RelativeLayout.CENTER_VERTICAL);

			sourceIcon.setLayoutParams(sourceIconPa);

			// The same slug lookup feeds both the icon here and the name below, so a row's icon
			// and name always come from one VideoSourceTypeItem.
			mBitmapManager.loadBitmap(sourceMap.get(
					videoList.get(position).getSourceSlug()).getIcon(),
					sourceIcon, sourceIcon.getWidth(), sourceIcon.getHeight());

			MarqueeTextView sourceName = (MarqueeTextView) convertView
					.findViewById(R.id.source_name);
			RelativeLayout.LayoutParams sourceNamePa = (RelativeLayout.LayoutParams) sourceName
					.getLayoutParams();
			sourceNamePa.topMargin = (int) MeasureUtil.getHeightSize(60);
			sourceNamePa.width = (int) MeasureUtil.getWidthSize(250);
			sourceNamePa.addRule(RelativeLayout.ALIGN_LEFT);
			sourceNamePa.addRule(RelativeLayout.CENTER_VERTICAL);

			sourceName.setLayoutParams(sourceNamePa);
			sourceName.setText(sourceMap.get(
					videoList.get(position).getSourceSlug()).getAppName());
			// Selected state is what lets a marquee-style text view scroll a name too long for its
			// 250-unit width.
			sourceName.setSelected(true);
			// Unlike the other adapter, this text size is scaled through MeasureUtil.
			MeasureUtil.setTextSize(sourceName, 25);
		} else if (convertView.getId() != position) {
			convertView.setId(position);
			ImageView sourceIcon = (ImageView) convertView
					.findViewById(R.id.source_icon);
			mBitmapManager.loadBitmap(sourceMap.get(
					videoList.get(position).getSourceSlug()).getIcon(),
					sourceIcon, sourceIcon.getWidth(), sourceIcon.getHeight());
			MarqueeTextView sourceName = (MarqueeTextView) convertView
					.findViewById(R.id.source_name);
			sourceName.setText(sourceMap.get(
					videoList.get(position).getSourceSlug()).getAppName());
		}
		// If a recycled row's id already equals position, neither branch runs and the row is
		// returned as it was.
		return convertView;
	}
}
