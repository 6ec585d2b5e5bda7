/*
 * Game tab: initTiles registers two big, four small and five category tiles, and three topic tiles
 * are added after it. Newest, rank and the last category tile open fixed activities. In loading()
 * only the two middle category tiles get data-driven targets, the big tiles are tied to game
 * details, and the topic tiles to recommended topics.
 */
package teldenex.appstore;

import android.content.Context;
import android.view.View;

import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.GameDataItem;
import com.norvovex.R;

import teldenex.appstore.view.ImageViewRelativeLayout;
import teldenex.appstore.wedgit.AbsFragment;

/**
 * 游戏：推荐游戏（大格子打开游戏详情）、专题、最新、排行、分类和抽奖。
 */
public class GamePage extends AbsFragment {

	private GameDataItem item;
	private View[] zhuantis;

	public GamePage(Context context) {
		super(context, R.layout.game_page, R.id.game_page_wheel_linear, R.id.game_page_hover);
		initTiles(new int[] { R.id.game_linear_big1, R.id.game_linear_big2 },
				new int[] { R.id.game_linear_small1, R.id.game_linear_small2, R.id.game_linear_small3,
						R.id.game_linear_small4 },
				new int[] { R.id.game_linear_up_new, R.id.game_linear_up_rank, R.id.game_linear_up_type,
						R.id.game_linear_up_type1, R.id.game_linear_up_type2 }, 4);
		zhuantis = find(R.id.game_linear_zhuanti1, R.id.game_linear_zhuanti2, R.id.game_linear_zhuanti3);
		for (View v : zhuantis) {
			addTile(v, false, false, true);
		}
		// typeViews follows the id order above: 0 newest, 1 rank, 2 and 3 categories, 4 the game
		// list.
		typeViews[0].setTag(intent(GameNewestActivity.class));
		typeViews[1].setTag(intent(GameRankActivity.class));
		typeViews[4].setTag(intent(GameActivity.class));
	}

	public void setPageData(GameDataItem item) {
		this.item = item;
	}

	@Override
	public void loading() {
		if (item == null) {
			return;
		}
		// Only typeViews[2] and [3] are passed, so the fixed intents on 0, 1 and 4 stay in place.
		loadTiles(item, AllActivity.class, new View[] { typeViews[2], typeViews[3] });
		// 大格子打开游戏详情
		for (int i = 0; i < bigViews.length && i < item.getBigInfoList().size(); i++) {
			ApkInfoItem apk = item.getBigInfoList().get(i);
			// Set after loadTiles, so this detail intent is the tag the big tile keeps; it carries
			// the info page, background video and package name.
			bigViews[i].setTag(intent(GameDetailActivity.class).putExtra("infourl", apk.getUrl())
					.putExtra("bgurl", apk.getVideoUrl()).putExtra("pkgname", apk.getPackageName()));
		}
		for (int i = 0; i < zhuantis.length && i < item.getCollectInfoList().size(); i++) {
			// The cast needs the topic views to be ImageViewRelativeLayout; at most three topics
			// are shown.
			setImage(((ImageViewRelativeLayout) zhuantis[i]).getInsideImage(), item.getCollectInfoList().get(i).getImage());
			zhuantis[i].setTag(topic(RecommendActivity.class, item.getCollectInfoList().get(i)));
		}
	}
}
