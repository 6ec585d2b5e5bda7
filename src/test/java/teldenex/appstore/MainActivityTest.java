/*
 * Drives MainActivity under Robolectric against the local StoreServer: the launcher's hand-off,
 * tab switching by remote keys, the screens and dialogs that tiles and bottom icons open, the
 * settings dialog's start page, the menu key and the no-network dialog. Each test starts its
 * screen through start, which first takes any earlier main screen off the shared EventBus and then
 * waits for tabs and focus; tearDown does the same for all of them. Keys go through press, and
 * started intents are read one at a time through next.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norvovex.R;
import com.norvovex.StartActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StoreServer;
import teldenex.appstore.live.DianboPlayerActivity;
import teldenex.appstore.service.CheckMyAppUpdateService;
import teldenex.appstore.view.GameAppItemView;
import teldenex.appstore.wedgit.MainHorizontalWheelLinearLayout;
import teldenex.appstore.wedgit.MyAlertDialog_Clean;
import teldenex.appstore.wedgit.MyAlertDialog_Genery;
import teldenex.appstore.wedgit.MyAlertDialog_MenuApp;
import teldenex.appstore.wedgit.MyAlertDialog_QuickOpen;
import teldenex.appstore.wedgit.MyAlertDialog_Setting;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	/**
	 * Every controller built, so tearDown can take each one off the bus.
	 */
	private List<ActivityController<MainActivity>> started = new ArrayList<ActivityController<MainActivity>>();

	@Before
	public void setUp() throws Exception {
		// Started before every test; the tabs and tiles come from this server.
		StoreServer.start();
		app = RuntimeEnvironment.getApplication();
		// the host binds the store's self-update check; the first-run recommendations were seen
		Intent update = new Intent(app, CheckMyAppUpdateService.class);
		// Robolectric's bindService then hands back the binder of a created
		// CheckMyAppUpdateService.
		shadowOf(app).setComponentNameAndServiceForBindService(update.getComponent(),
				Robolectric.buildService(CheckMyAppUpdateService.class, update).create().get().onBind(update));
		app.getSharedPreferences("firstRecommend", 0).edit().putBoolean("firststart", false).commit();
	}

	@After
	public void tearDown() {
		for (ActivityController<MainActivity> controller : started) {
			leave(controller);
		}
	}

	/**
	 * One main screen at a time, as on the TV: the bus is the process's. Stopped and off the bus,
	 * not destroyed: leaving the store stops every download of the process.
	 */
	private static void leave(ActivityController<MainActivity> controller) {
		// Only a controller still on the bus is paused and stopped, so calling leave twice on one,
		// from start and then from tearDown, is harmless.
		if (EventBus.getDefault().isRegistered(controller.get())) {
			controller.pause().stop();
			EventBus.getDefault().unregister(controller.get());
		}
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms, running every task that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Starts the main screen and waits for its tabs (the stand-in's data) and its first focus. */
	private MainActivity start(Intent intent) throws Exception {
		// Earlier main screens leave first so only one receives the bus's events.
		for (ActivityController<MainActivity> controller : started) {
			leave(controller);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		started.add(controller);
		MainActivity activity = controller.get();
		View home = activity.findViewById(R.id.main_top_type_home);
		// Polls up to 500 times, about five seconds, sleeping for real so background loading can
		// finish and then running main-thread work, until the home tab is shown.
		for (int i = 0; i < 500 && home.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			idle(10);
		}
		// Three more seconds of looper time so delayed tasks queued after the tabs appear have
		// run.
		idle(3000);
		return activity;
	}

	private MainActivity start(int defaultpage) throws Exception {
		// defaultpage picks the tab to open; -1 is what the launcher passes.
		return start(new Intent(app, MainActivity.class).putExtra("defaultpage", defaultpage));
	}

	/** A remote-control key on the window: the focused view's keys, else the focus moves. */
	private static void press(Activity activity, int code, int direction) {
		press(activity.getWindow().getDecorView(), code, direction);
	}

	private static void press(View window, int code, int direction) {
		idle(0);
		// Leaves touch mode so views can take key focus, as on a remote.
		window.getViewRootImpl().touchModeChanged(false);
		idle(0);
		// When no view takes the DOWN and a direction is given, the focus is moved by hand through
		// a focus search from the focused view.
		if (!window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != 0) {
			window.findFocus().focusSearch(direction).requestFocus(direction);
		}
		// The UP always follows, then a second of looper time lets animations and posted work
		// finish.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(1000);
	}

	private Intent next() {
		// Pops the next started activity's intent, so each call sees one new start.
		return shadowOf(app).getNextStartedActivity();
	}

	private static String focusedId(Activity activity) {
		View focus = activity.getWindow().getDecorView().findFocus();
		// The focused view's resource entry name, or none when nothing has focus.
		return focus == null ? "none" : activity.getResources().getResourceEntryName(focus.getId());
	}

	@Test
	public void launcherOpensTheMainScreenWithTheStandInsTabsAndFinishes() throws Exception {
		// StartActivity should start MainActivity and finish itself.
		StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
		idle(0);
		Intent intent = next();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The extra defaults to 0 here, so -1 shows the launcher set it.
		assertEquals(-1, intent.getIntExtra("defaultpage", 0));
		// The intent the launcher sent is started by hand.
		MainActivity activity = start(intent);

		assertTrue(launcher.isFinishing());
		assertEquals("快播", ((TextView) activity.findViewById(R.id.main_top_type_aggregation)).getText().toString());
		assertEquals("游戏", ((TextView) activity.findViewById(R.id.main_top_type_game)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_top_type_tool).getVisibility());
		// the home tab's tiles show the catalogue's apps; with the live tab, home (2) opens
		assertEquals("云帆视频", ((TextView) ((GameAppItemView) activity.findViewById(R.id.home_linear_small1))
				.findViewById(2)).getText().toString());
		assertEquals("main_top_type_home", focusedId(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.activity_main_load_bg).getVisibility());
	}

	@Test
	public void dpadLeftAndRightSwitchTabs() throws Exception {
		MainActivity activity = start(-1);
		MainHorizontalWheelLinearLayout pager = (MainHorizontalWheelLinearLayout) activity.findViewById(R.id.main_viewpager);
		// Right from the home tab focuses the video tab, and the pager moves to page 3.
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
		assertEquals("main_top_type_video", focusedId(activity));
		assertEquals(3, pager.getCurrentPos());
		// from a tile on the right edge of a page to the next page's first tile
		press(activity, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
		// The LEFT above returned to home; requesting this tile directly skips navigating to it.
		activity.findViewById(R.id.home_linear_up_newest).requestFocus();
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
		assertEquals(3, pager.getCurrentPos());
		assertEquals("video_linear_big1", focusedId(activity));
		// Left from that first tile goes back to page 2.
		press(activity, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
		assertEquals(2, pager.getCurrentPos());
	}

	@Test
	public void pageTilesOpenTheBrowseScreensWithTheirExtras() throws Exception {
		MainActivity activity = start(-1);
		activity.findViewById(R.id.game_linear_up_type1).performClick();
		Intent all = next();
		assertEquals(AllActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("游戏", all.getStringExtra("allkind"));
		assertEquals("[休闲, 动作, 棋牌]", all.getStringArrayListExtra("alltypes").toString());
		// The second category's URL points at the action slug, and this tile opens with allselect
		// 1.
		assertTrue(all.getStringArrayListExtra("allurls").get(1).contains("category&slug=action"));
		assertEquals(1, all.getIntExtra("allselect", -1));

		activity.findViewById(R.id.home_linear_zhuanti1).performClick();
		Intent topic = next();
		assertEquals(RecommendActivity.class.getName(), topic.getComponent().getClassName());
		assertTrue(topic.getStringExtra("infourl").contains("subject&id="));
		assertNotNull(topic.getStringExtra("name"));

		activity.findViewById(R.id.game_linear_big1).performClick();
		Intent game = next();
		assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(game.getStringExtra("infourl").contains("detail&id="));
		assertNotNull(game.getStringExtra("pkgname"));

		activity.findViewById(R.id.video_linear_small1).performClick();
		Intent video = next();
		assertEquals(DianboPlayerActivity.class.getName(), video.getComponent().getClassName());
		// the film itself, which the server serves
		URLConnection film = new URL(video.getExtras().getString("videoUrl")).openConnection();
		assertEquals("video/mp4", film.getContentType());

		activity.findViewById(R.id.home_linear_up_update).performClick();
		assertEquals(UpdateManagerActivity.class.getName(), next().getComponent().getClassName());
		activity.findViewById(R.id.aggregation_linear_up_big).performClick();
		assertEquals(VideoLiveActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void bottomBarIconsOpenTheirScreensAndDialogs() throws Exception {
		MainActivity activity = start(-1);
		// icons and screens are parallel arrays: icon i must start screen i.
		int[] icons = { R.id.search_img, R.id.down_img, R.id.user_img, R.id.file_img, R.id.push_img };
		Class<?>[] screens = { SearchActivity.class, DownloadManagerActivity.class, UserManagerActivity.class,
				com.obdevo.tv.view.StartupActivity.class, RemoteInstallActivity.class };
		for (int i = 0; i < icons.length; i++) {
			// Drains any intent left over from earlier clicks before each icon.
			next();
			activity.findViewById(icons[i]).performClick();
			Intent intent = next();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		activity.findViewById(R.id.clean_img).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyAlertDialog_Clean);
		// Dismissed so the next dialog checked is the settings one.
		ShadowDialog.getLatestDialog().dismiss();
		activity.findViewById(R.id.setting_img).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyAlertDialog_Setting);
	}

	@Test
	public void settingsWriteTheDefaultPageWhichTheNextStartOpens() throws Exception {
		MainActivity activity = start(-1);
		activity.findViewById(R.id.setting_img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The start-page row, second in the dialog.
		TextView startPage = (TextView) dialog.findViewById(R.id.startpage_set_text);
		assertEquals("首页", startPage.getText().toString());
		View window = dialog.getWindow().getDecorView();
		// The first row has focus, so down moves to the start-page row.
		press(window, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
		// Left from 首页 cycles back to 快播 and stores index 1 at once; another left stores 0.
		press(window, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
		assertEquals("快播", startPage.getText().toString());
		assertEquals(1, app.getSharedPreferences("kantvstore", 0).getInt("defaultPage", -1));
		press(window, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
		assertEquals(0, app.getSharedPreferences("kantvstore", 0).getInt("defaultPage", -1));
		dialog.dismiss();

		// A new start with -1 opens the saved page 0: the app tab, with the bottom bar hidden.
		MainActivity next = start(-1);
		assertEquals("main_top_type_app", focusedId(next));
		assertEquals(View.GONE, next.findViewById(R.id.main_bottom_relative).getVisibility());
		// the launcher's extra wins over the setting
		assertEquals("main_top_type_game", focusedId(start(4)));
	}

	@Test
	public void menuOpensQuickOpenAndOnTheLiveTileTheLivePicker() throws Exception {
		// A launcher activity for one package, so the quick-open grid has exactly one app to show.
		ActivityInfo info = new ActivityInfo();
		info.packageName = "com.example.weather";
		info.name = "com.example.weather.Main";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(info.packageName, info.name),
				new IntentFilter(Intent.ACTION_MAIN) {
					{
						addCategory(Intent.CATEGORY_LAUNCHER);
					}
				});
		MainActivity activity = start(-1);
		// MENU takes no direction, so focus stays put if no view handles it.
		press(activity, KeyEvent.KEYCODE_MENU, 0);
		Dialog quick = ShadowDialog.getLatestDialog();
		assertTrue(quick instanceof MyAlertDialog_QuickOpen);
		GridView grid = (GridView) quick.findViewById(R.id.app_item_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		// Clicking the only tile starts that package.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("com.example.weather", next().getComponent().getPackageName());

		// Outside touch mode the tab can take focus directly.
		activity.getWindow().getDecorView().getViewRootImpl().touchModeChanged(false);
		assertTrue(activity.findViewById(R.id.main_top_type_aggregation).requestFocus());
		idle(1000);
		// Down from the live tab lands on its big tile, where MENU opens the app menu instead.
		press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
		assertEquals("aggregation_linear_up_big", focusedId(activity));
		press(activity, KeyEvent.KEYCODE_MENU, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyAlertDialog_MenuApp);
	}

	@Test
	public void withoutNetworkTheNetworkDialogShows() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		// No active network, so the activity's network check fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Built directly rather than through start, since no tabs will load to wait for.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(controller);
		MainActivity activity = controller.get();
		// the dialog is shown from the network check's own thread
		for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof MyAlertDialog_Genery
				&& ShadowDialog.getLatestDialog().isShowing()); i++) {
			// The loop gives up after 200 rounds, about two seconds; the assertions below then
			// report what was showing.
			Thread.sleep(10);
			idle(10);
		}
		Thread.sleep(200);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyAlertDialog_Genery);
		assertEquals(activity.getString(R.string.networkerr),
				((TextView) dialog.findViewById(R.id.dialog_update_titlebar_text)).getText().toString());
	}
}
