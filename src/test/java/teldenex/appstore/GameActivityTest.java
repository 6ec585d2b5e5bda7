/*
 * Drives GameActivity's lucky draw against StoreServer in two tests. In the first, a logged-in
 * user spends coins on draws until one wins a prize, and the history dialog lists it. In the
 * second, there is no cookie: the login page loads in a WebView until a cookie arrives, and then a
 * promoted app's completed download credits coins. Text reading and waiting come from
 * UserManagerActivityTest. screen reads views through the decor view, and toast reads the custom
 * toast's text view. Login comes either from a cookie written before the activity is built or from
 * a cookie set on the back URL that the WebView then loads.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static teldenex.appstore.UserManagerActivityTest.dialogText;
import static teldenex.appstore.UserManagerActivityTest.text;
import static teldenex.appstore.UserManagerActivityTest.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvovex.R;
import com.selmetra.cookie_manager_jar.CookiesControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StoreServer;
import teldenex.appstore.download.Downloads;
import teldenex.appstore.view.GameView;
import teldenex.appstore.wedgit.MyAlertDialog_GameWin;

/** The lucky draw against the portal stand-in (user demo-1004 of stubs/data/portal.json draws). */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Before
	public void setUp() throws Exception {
		StoreServer.start();
	}

	private static String screen(GameActivity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_value_txt)).getText().toString();
	}

	@Test
	public void drawShowsAPrizeThatTheHistoryLists() throws Exception {
		// The cookie is written before the activity is built, so the activity starts logged in as
		// demo-1004.
		CookiesControl.writeCookies("auth=demo-1004", RuntimeEnvironment.getApplication());
		final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		waitFor(() -> activity.isLoginState && screen(activity, R.id.choujiang_guozibi2_txt).equals("1000"));
		assertEquals("20次", screen(activity, R.id.choujiang_cishu2_txt));
		GameView wheel = (GameView) activity.findViewById(R.id.choujiangview);

		String prize = "";
		// Each draw costs 50 coins, and the count shown is points / 50. From 1000, the first draw
		// leaves 950 and "19次". The loop stops at a prize or after ten draws, when 500 remain.
		for (int points = 950; prize.isEmpty() && points >= 500; points -= 50) {
			activity.findViewById(R.id.choujiang_choujiang_img).performClick();
			final String left = String.valueOf(points);
			waitFor(() -> screen(activity, R.id.choujiang_guozibi2_txt).equals(left));
			assertEquals(points / 50 + "次", screen(activity, R.id.choujiang_cishu2_txt));
			assertTrue(wheel.isRunning);
			// Back while the wheel spins must not finish the activity. It only shows a toast.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertFalse(activity.isFinishing());
			assertEquals("抽完奖再退出吧!", toast());

			// Robolectric draws no SurfaceView: end the spin as GameView does when the wheel stops
			wheel.isGame = false;
			wheel.isRunning = false;
			activity.handler.sendEmptyMessage(13);
			// Idling runs message 13 on the main thread, which shows either the win dialog or the
			// near-miss toast.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof MyAlertDialog_GameWin && dialog.isShowing()) {
				prize = dialogText(R.id.dialog_win_name_txt) + " " + dialogText(R.id.dialog_win_code_txt);
				dialog.dismiss();
			} else {
				assertEquals("还差一点点就能抽到奖品啦，继续加油哦！", toast());
			}
		}
		// The prize is compared later with the history row in the same "name code" form, and its
		// code must be R1004-1.
		assertTrue(prize.matches(".+ R1004-1"));

		activity.findViewById(R.id.choujiang_mine_img).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_history_listview) != null);
		ListView history = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_history_listview);
		// populateItems lays out the list's children, so getChildAt has a row to read under
		// Robolectric.
		shadowOf(history).populateItems();
		assertEquals(1, history.getChildCount());
		assertEquals(prize, text(history.getChildAt(0), R.id.history_name_txt) + " "
				+ text(history.getChildAt(0), R.id.history_code_txt));
	}

	@Test
	public void withoutCookieTheGameAsksForLoginUntilThePageComesBack() throws Exception {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		final GameActivity activity = game.get();
		final WebView web = (WebView) activity.findViewById(R.id.choujiang_2code_web);
		// Without a cookie, the WebView is sent to login_url and the logged-out layout stays
		// visible.
		waitFor(() -> activity.getString(R.string.login_url).equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.choujiang_load_before_lay).getVisibility());
		final ViewGroup apps = (ViewGroup) activity.findViewById(R.id.choujiang_mygallery);
		waitFor(() -> apps.getChildCount() == 5);
		apps.getChildAt(0).performClick();
		// Logged out, a promoted app only toasts the login hint and starts no activity.
		assertEquals("扫码登录后，下载应用可以获取果子币哦！", toast());

		String back = activity.getString(R.string.back_url);
		CookieManager.getInstance().setCookie(back, "auth=demo-1001");
		// The page-load callbacks must be in place before back_url loads, so that the activity
		// sees the cookie and switches to logged in.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		web.loadUrl(back);
		waitFor(() -> activity.isLoginState);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.choujiang_load_after_lay).getVisibility());
		assertEquals("小明", screen(activity, R.id.choujiang_name_txt));
		assertEquals("2次", screen(activity, R.id.choujiang_cishu2_txt));

		// a promoted app opens its detail page, which credits the download to this user
		apps.getChildAt(0).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://apps.example/api/interface?mod=detail&id=24", detail.getStringExtra("url"));
		assertEquals("GameActivity", detail.getStringExtra("fromTag"));
		// The uid comes from the demo-1001 cookie, and it lets the detail page credit the download
		// to this user.
		assertEquals(1001, detail.getIntExtra("uid", 0));

		// its download, once complete, earns the app's coins (20): the draw shows them on its return
		Downloads.freshPool(RuntimeEnvironment.getApplication());
		DetailActivity page = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
		waitFor(() -> ((TextView) page.findViewById(R.id.name)).getText().toString().equals("消消乐园"));
		// The game is paused before the download and resumed after it, and the new total is
		// checked only after resume.
		game.pause();
		page.findViewById(R.id.dialog_detail_down_re).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null && toast().equals("下载成功，获得20个果子币"));
		game.resume();
		// With the app's 20 coins added, the total reads 140.
		waitFor(() -> screen(activity, R.id.choujiang_guozibi2_txt).equals("140"));
	}
}
