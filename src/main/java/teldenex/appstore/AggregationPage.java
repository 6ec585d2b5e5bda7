/*
 * Aggregation tab: the constructor ties the live, search and history tiles to fixed activities and
 * registers every tile. Topic tiles, video tiles and the more and all tiles get their targets only
 * in loading(), from the item stored by setPageData, and loading() does nothing until an item has
 * been set.
 */
package teldenex.appstore;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.mx.renrolix.item.AggregationDataItem;
import com.norvovex.R;

import teldenex.appstore.view.ImageViewRelativeLayout;
import teldenex.appstore.view.VideoRelativeLayout;
import teldenex.appstore.wedgit.AbsFragment;

/**
 * 聚合（快播）：直播（菜单键选择直播应用）、专题、影片、搜索、历史、更多专题和全部影片。
 */
public class AggregationPage extends AbsFragment {

	private AggregationDataItem item;
	private View live;
	private View[] ups, videos;
	private View more, all;

	public AggregationPage(Context context, Handler handler) {
		super(context, R.layout.aggregation_page, R.id.aggregation_page_wheel_linear, R.id.aggregation_page_hover);
		mHandler = handler;
		live = findViewById(R.id.aggregation_linear_up_big);
		live.setTag(intent(VideoLiveActivity.class));
		addTile(live, true, false, true);
		// Two topic tiles and two video tiles; loading() fills at most that many entries.
		ups = find(R.id.aggregation_linear_up1, R.id.aggregation_linear_up2);
		videos = find(R.id.aggregation_linear_video1, R.id.aggregation_linear_video2);
		addTile(ups[0], false, false, false);
		addTile(ups[1], false, false, true);
		for (View v : videos) {
			addTile(v, false, false, true);
		}
		View search = findViewById(R.id.aggregation_linear_up_search);
		View history = findViewById(R.id.aggregation_linear_up_history);
		more = findViewById(R.id.aggregation_linear_up_more);
		all = findViewById(R.id.aggregation_linear_up_video);
		search.setTag(intent(VideoSearchActivity.class));
		history.setTag(intent(VideoHistoryActivity.class));
		addTile(search, false, true, false);
		addTile(history, false, true, false);
		addTile(more, false, true, false);
		addTile(all, false, true, true);
		defaultView = firstView = live;
		lastView = search;
	}

	public void setPageData(AggregationDataItem item) {
		this.item = item;
	}

	@Override
	public void loading() {
		if (item == null) {
			return;
		}
		// Stops at the shorter of tiles and data: a single topic fills ups[0] and leaves ups[1]
		// without a tag.
		for (int i = 0; i < ups.length && i < item.getCollectInfoList().size(); i++) {
			// The cast needs these views to be ImageViewRelativeLayout in the layout, or it throws
			// ClassCastException.
			setImage(((ImageViewRelativeLayout) ups[i]).getInsideImage(), item.getCollectInfoList().get(i).getImage());
			ups[i].setTag(topic(RecommendVideoActivity.class, item.getCollectInfoList().get(i)));
		}
		for (int i = 0; i < videos.length && i < item.getVideoInfoList().size(); i++) {
			// Video tiles must be VideoRelativeLayout, which carries the score label.
			VideoRelativeLayout video = (VideoRelativeLayout) videos[i];
			setImage(video.getInsideImage(), item.getVideoInfoList().get(i).image);
			video.setScore(item.getVideoInfoList().get(i).score);
			video.setTag(play(item.getVideoInfoList().get(i)));
		}
		// Both tiles get the page name and the full type list; they differ only in the activity
		// they start.
		more.setTag(types(MoreVideoActivity.class, item.getName(), item.getTypeInfoList(), 0));
		all.setTag(types(AllVideoActivity.class, item.getName(), item.getTypeInfoList(), 0));
	}

	/** 焦点在直播格子上：菜单键打开直播应用选择 */
	public boolean ifLiveHasFocus() {
		return live.isFocused();
	}
}
