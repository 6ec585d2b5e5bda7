/*
 * Home tab: wires its tiles in the constructor, receives its data through setPageData and fills
 * the tiles in loading(). The biggest tile takes bigApk, the big and small tiles take bigList and
 * smallList, and the six topic tiles take collectList, while newest, rank and update have fixed
 * targets. loading() accepts any of the lists being null or short and fills only the tiles that
 * have data.
 */
package teldenex.appstore;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.SubjectInfoItem;
import com.norvovex.R;

import java.util.ArrayList;

import teldenex.appstore.view.GameAppItemView;
import teldenex.appstore.view.ImageViewRelativeLayout;
import teldenex.appstore.wedgit.AbsFragment;

/**
 * 首页：推荐应用、最新、排行、更新和专题。
 */
public class HomePage extends AbsFragment {

	private ImageViewRelativeLayout bigest;
	private ImageViewRelativeLayout[] bigs, zhuantis;
	private GameAppItemView[] smalls;
	private ArrayList<ApkInfoItem> bigList, smallList;
	private ArrayList<SubjectInfoItem> collectList;
	private ApkInfoItem bigApk;

	public HomePage(Context context) {
		super(context, R.layout.home_page, R.id.home_page_wheel_linear, R.id.home_page_hover);
		bigest = (ImageViewRelativeLayout) findViewById(R.id.home_linear_bigest);
		bigs = new ImageViewRelativeLayout[] { (ImageViewRelativeLayout) findViewById(R.id.home_linear_big1),
				(ImageViewRelativeLayout) findViewById(R.id.home_linear_big2) };
		smalls = new GameAppItemView[] { (GameAppItemView) findViewById(R.id.home_linear_small1),
				(GameAppItemView) findViewById(R.id.home_linear_small2),
				(GameAppItemView) findViewById(R.id.home_linear_small3),
				(GameAppItemView) findViewById(R.id.home_linear_small4) };
		int[] zhuantiIds = { R.id.home_linear_zhuanti1, R.id.home_linear_zhuanti2, R.id.home_linear_zhuanti3,
				R.id.home_linear_zhuanti4, R.id.home_linear_zhuanti5, R.id.home_linear_zhuanti6 };
		zhuantis = new ImageViewRelativeLayout[zhuantiIds.length];
		for (int i = 0; i < zhuantiIds.length; i++) {
			zhuantis[i] = (ImageViewRelativeLayout) findViewById(zhuantiIds[i]);
			// The first topic tile gets the first flag and the last one the second flag; with six
			// ids that is indexes 0 and 5.
			addTile(zhuantis[i], i == 0, i == zhuantiIds.length - 1, true);
		}
		View newest = findViewById(R.id.home_linear_up_newest);
		View rank = findViewById(R.id.home_linear_up_rank);
		View update = findViewById(R.id.home_linear_up_update);
		newest.setTag(intent(NewestActivity.class));
		rank.setTag(intent(RankActivity.class));
		update.setTag(intent(UpdateManagerActivity.class));
		// Inherited label; resetUpdateNumber in loading() refreshes it.
		updateNumberText = (TextView) findViewById(R.id.home_linear_up_number);
		addTile(bigest, true, false, false);
		for (View v : bigs) {
			addTile(v, false, false, false);
		}
		for (View v : smalls) {
			addTile(v, false, false, false);
		}
		addTile(newest, false, true, false);
		addTile(rank, false, true, false);
		addTile(update, false, true, false);
		defaultView = firstView = bigest;
		lastView = newest;
	}

	/**
	 * Only stores the data; nothing is drawn until loading() runs, so this must come first.
	 */
	public void setPageData(ArrayList<ApkInfoItem> bigList, ArrayList<ApkInfoItem> smallList,
			ArrayList<SubjectInfoItem> collectList, ApkInfoItem bigApk) {
		this.bigList = bigList;
		this.smallList = smallList;
		this.collectList = collectList;
		this.bigApk = bigApk;
	}

	@Override
	public void loading() {
		if (bigApk != null) {
			setBig(bigest, bigApk);
		}
		// The null check sits in the loop condition, so a null list skips the loop; a list of one
		// fills bigs[0] and leaves bigs[1] as it was.
		for (int i = 0; bigList != null && i < bigs.length && i < bigList.size(); i++) {
			setBig(bigs[i], bigList.get(i));
		}
		for (int i = 0; smallList != null && i < smalls.length && i < smallList.size(); i++) {
			setSmall(smalls[i], smallList.get(i));
		}
		// At most six topics are shown; further entries are ignored.
		for (int i = 0; collectList != null && i < zhuantis.length && i < collectList.size(); i++) {
			setImage(zhuantis[i].getInsideImage(), collectList.get(i).getImage());
			zhuantis[i].setTag(topic(RecommendActivity.class, collectList.get(i)));
		}
		resetUpdateNumber();
	}

	/** 全部标签页都可获得焦点（应用页时不可） */
	public void setAllFocusable(boolean focusable) {
		setFocusAble(focusable);
	}
}
