/*
 * Exercises GameDetailActivity, opened with the game tab's extras. It shows a game's fields and
 * style icons, downloads the game, and keeps the detail answer in WebDataSqlLiteHelp under the
 * detail URL, so a kept answer is shown without a server reply. setUp nulls the helper's static
 * instance by reflection, so each test builds a new helper for its own application. keep inserts a
 * minimal JSON answer directly, with a given id, style and name.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvovex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import teldenex.appstore.databases.WebDataSqlLiteHelp;
import teldenex.appstore.download.Downloads;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {

	private static final String API = "http://apps.example/api/interface?mod=";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Downloads.freshPool(app);
		// The helper's static instance would otherwise outlive the test that created it. Setting
		// it to null lets getInstance build a new one.
		Field instance = WebDataSqlLiteHelp.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The extras the game tab's tiles pass. */
	private GameDetailActivity open(String url, String pkg) {
		Intent intent = new Intent(app, GameDetailActivity.class);
		intent.putExtra("infourl", url);
		intent.putExtra("bgurl", "http://cdn.example/bg/6.png");
		intent.putExtra("pkgname", pkg);
		return Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
	}

	private static String text(GameDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheGameAndDownloadsIt() throws Exception {
		final GameDetailActivity activity = open(API + "detail&id=26", "com.fengkuang.racing");
		Downloads.waitFor(() -> text(activity, R.id.game_detail_name).equals("疯狂赛车"));
		// The version is shown with a "版本：" prefix.
		assertEquals("版本：3.0.0", text(activity, R.id.game_detail_version));
		// styles 4 and 3: a gamepad and motion sensing
		assertEquals(View.VISIBLE, activity.findViewById(R.id.game_detail_handle_icon).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.game_detail_body_icon).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.game_detail_remote_icon).getVisibility());
		// the answer is kept for the next visit
		assertNotNull(new org.json.JSONObject(WebDataSqlLiteHelp.getInstance(app).query(API + "detail&id=26")));

		activity.findViewById(R.id.game_detail_down_re).performClick();
		// The progress bar shows as soon as the click returns.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.game_detail_progressbar).getVisibility());
		Downloads.waitFor(() -> text(activity, R.id.game_detail_download_title).equals("安装"));
		// The button turning to "安装" coincides with the row reaching state "4".
		assertEquals("4", Downloads.row(app, "com.fengkuang.racing")[0]);
	}

	/** A game's answer kept from an earlier visit, as the screen keeps it; its detail URL. */
	private String keep(int id, String style, String name) {
		String url = API + "detail&id=" + id;
		// Style is a string in the answer: "1" shows the remote icon and "" shows none. Empty
		// captures and apk_url keep the answer minimal.
		WebDataSqlLiteHelp.getInstance(app).insert(url, "{\"id\":" + id + ",\"is_dead\":0,\"style\":\"" + style
				+ "\",\"score\":8,\"name\":\"" + name + "\",\"versionname\":\"1.0\",\"captures\":\"\",\"desc\":\"\","
				+ "\"size\":\"1M\",\"apk_url\":\"\",\"icon\":\"\"}");
		return url;
	}

	@Test
	public void aKeptAnswerIsShownWithoutAskingTheServer() throws Exception {
		// Id 999 is one the server answers nothing for, so the name can only come from the kept
		// answer.
		final GameDetailActivity activity = open(keep(999, "1", "缓存游戏"), "com.example.kept");
		Downloads.waitFor(() -> text(activity, R.id.game_detail_name).equals("缓存游戏"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.game_detail_remote_icon).getVisibility());
	}

	@Test
	public void aGameWithoutAStyleIsShownWithoutAStyleIcon() throws Exception {
		final GameDetailActivity activity = open(keep(998, "", "无类型游戏"), "com.example.nostyle");
		Downloads.waitFor(() -> text(activity, R.id.game_detail_name).equals("无类型游戏"));
		// assertNotEquals lets GONE and INVISIBLE both pass.
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.game_detail_remote_icon).getVisibility());
	}
}
