/*
 * Robolectric tests for the app and game ranking screens. Each test builds its activity and waits
 * until the first ranking list has rows. It then checks the column headings and the names in that
 * list from top to bottom. The @Before hook runs Downloads.freshPool on the application before
 * each test.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.norvovex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.download.Downloads;
import teldenex.appstore.view.RankListVew;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

	@Before
	public void setUp() throws Exception {
		Downloads.freshPool(RuntimeEnvironment.getApplication());
	}

	/**
	 * Collects the rank_list_name text of each row of the given RankListVew, in child order. An
	 * empty list gives an empty result, which is what the waits test for with size() > 0.
	 */
	private static List<String> column(Activity activity, int id) {
		RankListVew list = (RankListVew) activity.findViewById(id);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.rank_list_name)).getText().toString());
		}
		return names;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void appRankingsListEachColumnMostDownloadedFirst() throws Exception {
		final RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
		Downloads.waitFor(() -> column(activity, R.id.activty_rank_video_listview).size() > 0);
		assertEquals("影视榜", text(activity, R.id.text1));
		assertEquals("[星河影视, 云帆视频, 橙子TV, 蓝鲸影院, 麦田视频, 火山体育, 森林影视, 海豚剧场, 极光少儿, 青柠动漫]",
				column(activity, R.id.activty_rank_video_listview).toString());
		assertEquals("游戏榜", text(activity, R.id.text2));
		assertEquals("软件榜", text(activity, R.id.text3));
	}

	@Test
	public void gameRankingsListEachColumnMostDownloadedFirst() throws Exception {
		final GameRankActivity activity = Robolectric.buildActivity(GameRankActivity.class).setup().get();
		// GameRankActivity's layout uses the same list id as RankActivity's, so one helper reads
		// both screens.
		Downloads.waitFor(() -> column(activity, R.id.activty_rank_video_listview).size() > 0);
		assertEquals("休闲榜", text(activity, R.id.text1));
		assertEquals("[消消乐园, 跳跳球]", column(activity, R.id.activty_rank_video_listview).toString());
		assertEquals("游戏排行", text(activity, R.id.activty_rank_type_name));
	}
}
