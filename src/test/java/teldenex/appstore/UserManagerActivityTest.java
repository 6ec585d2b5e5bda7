/*
 * Drives the user centre against the local stub server, starting each test from an auth cookie so
 * the screen loads that user's name, points, sign-in state and gifts. `open` writes the cookie
 * into the app's cookie store, builds the activity and waits until the gift gallery holds four
 * children, which shows the portal answers have reached the views. Most tests then wait again for
 * the logged-in layout before asserting. `waitFor` alternates short sleeps with idling the paused
 * main looper, so results that background tasks post to it get applied.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvovex.R;
import com.selmetra.cookie_manager_jar.CookiesControl;
import com.selmetra.cookie_manager_jar.LoginInfo;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StoreServer;

/** The user centre against the portal stand-in; each test logs in as its own user of stubs/data/portal.json. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		// The server has to be running before any activity is built, because the activity sends
		// its portal requests during setup.
		StoreServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (the portal tasks answer on other threads). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms give about ten seconds before the closing assertion fails the test.
		// A condition that already holds returns at once, with no sleep.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Robolectric's main looper is paused, so callbacks posted from worker threads run
			// only when it is idled here.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives an empty string when no dialog was ever shown or the latest one is dismissed, so
		// callers can compare titles without a null check.
		return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView(), id) : "";
	}

	private UserManagerActivity open(String auth) throws InterruptedException {
		// A null auth leaves the cookie store untouched, which is how the not-logged-in path is
		// opened.
		if (auth != null) {
			CookiesControl.writeCookies("auth=" + auth, app);
		}
		final UserManagerActivity activity = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
		// The null check comes before the cast so the condition is simply false, not a crash,
		// while the gallery is not yet in the layout.
		waitFor(() -> activity.findViewById(R.id.user_gift_mygallery) != null
				&& ((android.view.ViewGroup) activity.findViewById(R.id.user_gift_mygallery)).getChildCount() == 4);
		return activity;
	}

	private static boolean loggedIn(UserManagerActivity activity) {
		// Logged-in is judged from what the screen shows, the visibility of the logged-in layout,
		// not from the stored uid.
		return activity.findViewById(R.id.user_logined_type_re).getVisibility() == View.VISIBLE;
	}

	@Test
	public void loginCookieShowsTheUserAndLogoutClearsIt() throws Exception {
		final UserManagerActivity activity = open("demo-1001");
		waitFor(() -> loggedIn(activity));
		assertEquals("小明", text(activity.getWindow().getDecorView(), R.id.user_name_text));
		assertEquals("120个", text(activity.getWindow().getDecorView(), R.id.selmetra_num_text));
		assertEquals(1001, LoginInfo.getUid(activity));

		// After the exit click and one idle, the uid must be 0, the stored cookie empty, the login
		// layout visible and the login page loaded again in the web view.
		activity.findViewById(R.id.user_manager_exit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, LoginInfo.getUid(activity));
		assertEquals("", CookiesControl.readCookiesBySp(activity));
		assertTrue(!loggedIn(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_login_type_re).getVisibility());
		WebView web = (WebView) activity.findViewById(R.id.login_web);
		assertEquals(activity.getString(R.string.login_url), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void withoutCookieTheLoginPageIsShownUntilItComesBackLoggedIn() throws Exception {
		final UserManagerActivity activity = open(null);
		final WebView web = (WebView) activity.findViewById(R.id.login_web);
		waitFor(() -> activity.getString(R.string.login_url).equals(shadowOf(web).getLastLoadedUrl()));
		assertTrue(!loggedIn(activity));

		// the scan: the portal sets its cookie and the page goes on to back_url
		String back = activity.getString(R.string.back_url);
		// The cookie is set on back_url through CookieManager, as the portal would, before that
		// page is loaded, so it is already there when the activity reaches back_url.
		CookieManager.getInstance().setCookie(back, "auth=demo-1001");
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		web.loadUrl(back);
		waitFor(() -> loggedIn(activity));
		assertEquals("小明", text(activity.getWindow().getDecorView(), R.id.user_name_text));
		assertEquals("auth=demo-1001", CookiesControl.readCookiesBySp(activity));
	}

	@Test
	public void signInAddsPointsOnceADay() throws Exception {
		final UserManagerActivity activity = open("demo-1002");
		final View sign = activity.findViewById(R.id.qiandao_btn);
		// The sign-in button stays disabled until the portal has reported today's state, so
		// pressing earlier would do nothing.
		waitFor(() -> sign.isEnabled());
		assertEquals("立即签到", text(activity.getWindow().getDecorView(), R.id.qiandao_btn));
		sign.requestFocus();
		// OK on the focused button signs in. The test then waits for the label to change and for
		// the button to be enabled again before reading the new count of 60.
		Remote.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(() -> text(activity.getWindow().getDecorView(), R.id.qiandao_btn).equals("已签到") && sign.isEnabled());
		assertEquals("60个", text(activity.getWindow().getDecorView(), R.id.selmetra_num_text));
		// a second OK does not log the user out
		Remote.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(loggedIn(activity));

		// the same day the portal reports the sign-in and adds nothing more
		final UserManagerActivity again = open("demo-1002");
		final View signAgain = again.findViewById(R.id.qiandao_btn);
		waitFor(() -> signAgain.isEnabled() && loggedIn(again));
		assertEquals("已签到", text(again.getWindow().getDecorView(), R.id.qiandao_btn));
		assertEquals("60个", text(again.getWindow().getDecorView(), R.id.selmetra_num_text));
		signAgain.performClick();
		assertEquals("已签到!", dialogText(R.id.dialog_update_titlebar_text));
	}

	@Test
	public void exchangeTakesPointsAndIsRefusedWhenTooFew() throws Exception {
		final UserManagerActivity activity = open("demo-1003");
		// Also waiting for uid 1003 ensures the stored login belongs to this user and not to one
		// left by an earlier test.
		waitFor(() -> loggedIn(activity) && LoginInfo.getUid(activity) == 1003);
		final android.view.ViewGroup gallery = (android.view.ViewGroup) activity.findViewById(R.id.user_gift_mygallery);

		// gift 1, down from 活动申明: a virtual one for 100 of the 150 points; its card code is shown
		activity.findViewById(R.id.shenming_btn).requestFocus();
		// DOWN from the statement button must put focus on the first gift tile, the one checked on
		// the next line.
		Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(gallery.getChildAt(0), Remote.focus(activity));
		Remote.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(() -> dialogText(R.id.kami_text).startsWith("卡密："));
		// Worked numbers: 150 points minus 100 for gift 1 leaves the 50 shown.
		waitFor(() -> text(activity.getWindow().getDecorView(), R.id.selmetra_num_text).equals("50个"));

		// With 50 points left, a second try at the same 100-point gift gets the not-enough-points
		// dialog.
		gallery.getChildAt(0).performClick();
		assertEquals("对不起，你的果子币不够!", dialogText(R.id.dialog_update_titlebar_text));
	}
}
