/*
 * Tests VideoPlayerActivity against the stub StoreServer by sending remote-control keys, flings,
 * messages and broadcasts. Every source the shadow MediaPlayer is asked to open is recorded in
 * played, so channel changes are checked by the count of entries and by comparing them. setUp also
 * pauses the choreographer's frames and binds one VideoPlayerService instance for the activity.
 * start() runs surfaceCreated by hand. waitFor() and key() move the main looper's clock forward
 * and also sleep in real time, so background loads can finish. The tests cover saved channels,
 * members' channels, channels imported from a file, number keys, lists kept on disk and the
 * controller's wheels.
 */
package teldenex.appstore.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvovex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StoreServer;
import teldenex.appstore.api.SelfBuiltListDownloadPullParser;
import teldenex.appstore.api.TvListDownloadPullParser;
import teldenex.appstore.api.TvListXmlPullParser;
import teldenex.appstore.bean.Channel;
import teldenex.appstore.bitmapcache.ImageCache;
import teldenex.appstore.databases.LiveSqlLiteHelp;
import teldenex.appstore.service.VideoPlayerService;
import teldenex.appstore.wedgit.AdapterForLiveLinearLayout;
import teldenex.appstore.wedgit.MediaControllerTV;
import teldenex.appstore.wedgit.MyAlertDialog;
import teldenex.appstore.wedgit.MyAlertDialog_File;
import teldenex.appstore.wedgit.VideoViewTV;
import teldenex.appstore.wedgit.WheelLinearLayout;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
	/**
	 * Holds sources in the order they were opened; a switch of channel adds one entry, even when
	 * it returns to a source played before.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();
	private ActivityController<VideoPlayerActivity> controller;
	/**
	 * Kept so a test can call playVideo on the same instance the activity is bound to.
	 */
	private VideoPlayerService service;

	@Before
	public void setUp() throws Exception {
		StoreServer.start();
		// frames come every 16 ms of the clock, as on a box (the loading circle turns for ever)
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		// every stream the player opens is recorded and plays
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// Each source reports a duration of 600000 ms and a preparation delay of 10 ms.
			return new ShadowMediaPlayer.MediaInfo(600000, 10);
		});
		// the system binds the player's service as it would on a box
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(VideoPlayerService.class);
		// Binding by this component name hands the activity the binder of this instance, not a new
		// service.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, VideoPlayerService.class), service.onBind(null));
	}

	@After
	public void tearDown() {
		// Each start() replaces controller, so only the latest activity is torn down here; a test
		// that starts twice destroys the first one itself.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private VideoPlayerActivity start(Intent intent) {
		controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		// the window's video surface comes up
		VideoViewTV video = controller.get().findViewById(R.id.videoView);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(video)).getFakeSurfaceHolder();
		// The loop goes over a copy of the callback list, so a callback that adds or removes
		// callbacks during surfaceCreated does not disturb it.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		return controller.get();
	}

	/**
	 * The condition is checked before each round, for at most 300 rounds of 20 ms on the looper
	 * clock and 10 ms of real sleep. That is at most 6 s of looper time and about 3 s of real
	 * time; after that the final assert fails.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private boolean played(String url) {
		// Builds a DataSource from the same Uri and relies on its equality with the recorded ones.
		return played.contains(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)));
	}

	/** A key of the remote, and the half second the screen takes to answer it. */
	private void key(VideoPlayerActivity activity, int code) throws InterruptedException {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// 25 rounds of 20 ms give the 500 ms of looper time; the 5 ms sleeps add about 125 ms of
		// real time.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
	}

	private VideoPlayerActivity startPlaying() throws InterruptedException {
		VideoPlayerActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class));
		// The first recorded source marks that the activity has opened its starting channel.
		waitFor(() -> played.size() == 1);
		return activity;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void opensOnTheServersFirstChannelAndMovesUpAndDown() throws Exception {
		VideoPlayerActivity activity = startPlaying();
		// The first channel from the server plays first.
		assertTrue(played("http://cdn.example/live/cctv1_hd.ts"));

		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		waitFor(() -> played.size() == 2);
		assertTrue(played("http://cdn.example/live/cctv2_hd.ts"));
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		waitFor(() -> played.size() == 3);
		// UP then DOWN returns to the first stream, and it is recorded again as the third entry.
		assertEquals(played.get(0), played.get(2));
		// down wraps to the carousel (轮播频道), down again passes over the user's empty menu to
		// 卫视's last channel, and up from there passes over it to the carousel again
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		waitFor(() -> played.size() == 4);
		assertTrue(played("http://cdn.example/self/movie1.mp4"));
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		waitFor(() -> played.size() == 5);
		assertTrue(played("http://cdn.example/live/hunan_hd.ts"));
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		waitFor(() -> played.size() == 6);
		// The sixth entry equals the fourth one, the carousel's source.
		assertEquals(played.get(3), played.get(5));
	}

	@Test
	public void backAsksToExitAndExitSavesTheChannel() throws Exception {
		VideoPlayerActivity activity = startPlaying();
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		waitFor(() -> played.size() == 2);

		key(activity, KeyEvent.KEYCODE_BACK);
		// BACK opens the exit dialog instead of finishing straight away.
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.back_linear_exit).performClick();
		waitFor(activity::isFinishing);
		SharedPreferences sp = activity.getSharedPreferences("alilive", 0);
		// These are the values saved for the channel that the single UP key reached.
		assertEquals(1, sp.getInt("menuId", 0));
		assertEquals(1, sp.getInt("secondMenuId", 0));
		assertEquals("CCTV 2", sp.getString("name", ""));
	}

	@Test
	public void aMembersChannelWithNoUserAsksToLogIn() throws Exception {
		VideoPlayerActivity activity = startPlaying();
		// what the channel list sends for a channel of the members' menu
		activity.handler.sendEmptyMessage(333);
		// Runs the message so that the dialog is shown.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog vip = ShadowDialog.getLatestDialog();
		assertTrue(vip.isShowing());
		assertEquals(activity.getString(R.string.vip_login), ((TextView) vip.findViewById(R.id.tv_dialog_title)).getText().toString());
	}

	@Test
	public void aChannelBroughtInFromAFileIsAddedToTheUsersList() throws Exception {
		File list = new File(Environment.getExternalStorageDirectory(), "mytv.txt");
		// One line in the form name, comma, then sources joined by '#'. The two urls become the
		// sourceCount of 2 checked below.
		Files.write(list.toPath(), "我的频道,http://cdn.example/mine/1.ts#http://cdn.example/mine/2.ts\n".getBytes("utf-8"));
		VideoPlayerActivity activity = startPlaying();

		// MENU, local management, bring in a list
		key(activity, KeyEvent.KEYCODE_MENU);
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		WheelLinearLayout fun = activity.findViewById(R.id.mediacontrol_menu_wheel_channel);
		// In these wheels, child 3 is where the first item is read, so more than three children
		// means the rows are laid out.
		waitFor(() -> fun.getChildCount() > 3);
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog_File);
		ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.file_list);
		// The chooser lists Files, and the row named mytv.txt is clicked.
		for (int i = 0; i < files.getCount(); i++) {
			if (((File) files.getItemAtPosition(i)).getName().equals("mytv.txt")) {
				files.performItemClick(null, i, i);
			}
		}
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog);
		// The positive button of the confirm dialog starts the import.
		ShadowDialog.getLatestDialog().findViewById(R.id.ibt_dialog_positive).performClick();
		waitFor(() -> LiveSqlLiteHelp.getInstance(activity).selectNativeCollect().size() == 1);
		Channel mine = LiveSqlLiteHelp.getInstance(activity).selectNativeCollect().get(0);
		assertEquals("我的频道", mine.title);
		assertEquals(2, mine.sourceCount);

		// OK, the user's menu (the third), its channels
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		WheelLinearLayout channels = activity.findViewById(R.id.mediacontrol_wheel_channel);
		waitFor(() -> channels.getChildCount() > 3);
		// The imported channel is the first row of the user's menu.
		assertEquals("我的频道", text(channels.getChildAt(3), R.id.channel_item_name));

		// MENU, local management, delete a channel of the user's: it is gone
		key(activity, KeyEvent.KEYCODE_BACK);
		key(activity, KeyEvent.KEYCODE_BACK);
		key(activity, KeyEvent.KEYCODE_MENU);
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		// The dialog's native button deletes the channel, which leaves the user's table empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.ibt_dialog_native).performClick();
		waitFor(() -> LiveSqlLiteHelp.getInstance(activity).isNativeCollectEmpty());
	}

	@Test
	public void aNumberKeyedInOrSentPlaysThatChannel() throws Exception {
		VideoPlayerActivity activity = startPlaying();
		// numbers run on over the menus: 央视 0-2, 卫视 3-4 (CCTV 13 is in both)
		key(activity, KeyEvent.KEYCODE_4);
		// Three seconds of looper time pass after the digit, six times key()'s half second, before
		// playback is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> played.size() == 2);
		assertTrue(played("http://cdn.example/live/hunan_hd.ts"));

		// The broadcast names a channel and its menu; the activity plays that channel.
		Intent switchTo = new Intent("com.example.test.RECEIVER");
		switchTo.putExtra("name", "CCTV 2");
		switchTo.putExtra("menuId", 1);
		activity.sendBroadcast(switchTo);
		waitFor(() -> played.size() == 3);
		assertTrue(played("http://cdn.example/live/cctv2_hd.ts"));
	}

	@Test
	public void aSourceThatNeedsItsLuaScriptIsNotPlayedAndTheNextProgrammeIs() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
		intent.putExtra("isalibaba", true);
		intent.putExtra("name", "经典剧场");
		// Starts on a channel of the self-built menu by name, so the first source is that menu's
		// movie.
		intent.putExtra("menuId", VideoPlayerActivity.SelfItemMenuId);
		start(intent);
		waitFor(() -> played.size() == 1);
		assertTrue(played("http://cdn.example/self/movie1.mp4"));
		// nor does the service play the script's source when it is handed the url itself
		service.playVideo("livesource://movie/1");
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Only the first source was ever opened, after 200 ms both of real time and of looper
		// time.
		assertEquals(1, played.size());
	}

	@Test
	public void withTheListServerDownItOpensOnTheListItSaved() throws Exception {
		VideoPlayerActivity activity = startPlaying();
		// The first start must have saved both lists as files before the server goes away.
		waitFor(() -> new File(activity.getFilesDir(), TvListDownloadPullParser.FILE).exists()
				&& new File(activity.getFilesDir(), SelfBuiltListDownloadPullParser.FILE).exists());
		// The first activity is destroyed before the server stops, so only the second start runs
		// without it.
		controller.pause().stop().destroy();
		StoreServer.stop();
		try {
			// A null list here shows that the second start cannot get its list from the server.
			assertNull(TvListXmlPullParser.getTvList("http://channels.example/liveInterface.php", activity));
			VideoPlayerActivity again = start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class));
			waitFor(() -> played.size() == 2);
			// The second start opens the same source as the first one did.
			assertEquals(played.get(0), played.get(1));
			// the channel's icon comes from the file the first start kept, and stays in memory
			ImageCache pictures = ReflectionHelpers.getField(ReflectionHelpers.getField(again, "mImageFetcher"), "imageCache");
			// With the server down, fetch finds the icon's file during its bounds pass and decodes
			// from it with null data. addBitmapToCache then only puts the bitmap in memory, so it
			// appears there.
			waitFor(() -> pictures.getBitmapFromMemCache("http://channels.example/live/icons/tv1.png") != null);
		} finally {
			// The server is started again even if an assertion above fails.
			StoreServer.start();
		}
	}

	@Test
	public void theControllersFlingsOpenTheChosenItem() throws Exception {
		VideoPlayerActivity activity = startPlaying();
		MediaControllerTV controls = activity.findViewById(R.id.player_control);

		// the menu's first item (functions), then its rows one fun row down
		key(activity, KeyEvent.KEYCODE_MENU);
		// flingRight opens the menu's first item, the functions.
		controls.flingRight();
		WheelLinearLayout fun = activity.findViewById(R.id.mediacontrol_menu_wheel_channel);
		waitFor(() -> fun.getVisibility() == View.VISIBLE && fun.getChildCount() > 3);
		assertEquals("画面比例", text(fun.getChildAt(3), R.id.fun_item_text));
		// flingUp(1) moves the wheel one row; computeScroll applies the scroll, and one row moves
		// it by 100 pixels.
		controls.flingUp(1);
		fun.computeScroll();
		assertEquals(100, fun.getScrollY());
		key(activity, KeyEvent.KEYCODE_BACK);
		key(activity, KeyEvent.KEYCODE_BACK);
		// The two BACKs close the menu, then 500 ms pass so it is gone before the channel list
		// opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// the channel list, the first menu's channels, the first channel's programmes:
		// today's to come, then all ten of tomorrow's, marked
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		controls.flingRight();
		WheelLinearLayout channels = activity.findViewById(R.id.mediacontrol_wheel_channel);
		// The wheel must also have focus before the next fling, so that the fling opens the
		// programmes of the focused channel.
		waitFor(() -> channels.getChildCount() > 3 && channels.hasFocus());
		controls.flingRight();
		WheelLinearLayout programmes = activity.findViewById(R.id.mediacontrol_wheel_program);
		waitFor(() -> programmes.getVisibility() == View.VISIBLE && programmes.getAdapter() != null);
		AdapterForLiveLinearLayout rows = programmes.getAdapter();
		int tomorrow = 0;
		String first = null;
		// The rows go from emptyStartPos to emptyEndPos inclusive, and only rows whose time starts
		// with the tomorrow mark are counted.
		for (int i = rows.emptyStartPos; i <= rows.emptyEndPos; i++) {
			View row = rows.getView(i, null, null);
			if (text(row, R.id.program_item_time).startsWith("明天")) {
				first = first == null ? text(row, R.id.program_item_title) : first;
				tomorrow++;
			}
		}
		assertEquals(10, tomorrow);
		// first keeps the title of the first marked row only.
		assertEquals("重播节目", first);
	}
}
