/*
 * Video tab: loadTiles first ties the four category tiles to AllVideoActivity, then the two big
 * tiles are filled with topics and the seven small tiles with films, each bound to play that film.
 */
package teldenex.appstore;

import android.content.Context;

import com.mx.renrolix.item.VideoDataItem;
import com.norvovex.R;

import teldenex.appstore.view.ImageViewRelativeLayout;
import teldenex.appstore.view.VideoRelativeLayout;
import teldenex.appstore.wedgit.AbsFragment;

/**
 * 影视：专题（大格子）、影片（小格子，点播播放）和分类（全部影片）。
 */
public class VideoPage extends AbsFragment {

	private VideoDataItem item;

	public VideoPage(Context context) {
		super(context, R.layout.video_page, R.id.video_page_wheel_linear, R.id.video_page_hover);
		initTiles(new int[] { R.id.video_linear_big1, R.id.video_linear_big2 },
				new int[] { R.id.video_linear_small1, R.id.video_linear_small2, R.id.video_linear_small3,
						R.id.video_linear_small4, R.id.video_linear_small5, R.id.video_linear_small6,
						R.id.video_linear_small7 },
				new int[] { R.id.video_linear_type1, R.id.video_linear_type2, R.id.video_linear_type3,
						R.id.video_linear_type4 }, 4);
	}

	public void setPageData(VideoDataItem item) {
		this.item = item;
	}

	@Override
	public void loading() {
		if (item == null) {
			return;
		}
		loadTiles(item, AllVideoActivity.class, typeViews);
		// Runs after loadTiles, so these topic tags are the ones the big tiles keep.
		for (int i = 0; i < bigViews.length && i < item.getCollectInfoList().size(); i++) {
			setImage(((ImageViewRelativeLayout) bigViews[i]).getInsideImage(), item.getCollectInfoList().get(i).getImage());
			bigViews[i].setTag(topic(RecommendVideoActivity.class, item.getCollectInfoList().get(i)));
		}
		// Small tiles must be VideoRelativeLayout for the score; e.g. five films fill small tiles
		// 0 to 4 and leave 5 and 6 as they were.
		for (int i = 0; i < smallViews.length && i < item.getVideoInfoList().size(); i++) {
			VideoRelativeLayout video = (VideoRelativeLayout) smallViews[i];
			setImage(video.getInsideImage(), item.getVideoInfoList().get(i).image);
			video.setScore(item.getVideoInfoList().get(i).score);
			video.setTag(play(item.getVideoInfoList().get(i)));
		}
	}
}
