package teldenex.appstore.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StoreServer;
import teldenex.appstore.service.VideoPlayerService;
import teldenex.appstore.wedgit.VideoViewTV;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
	private final List<DataSource> played = new ArrayList<DataSource>();
	private ActivityController<VideoPlayerActivity> controller;

	@Before
	public void setUp() throws Exception {
		StoreServer.start();
		// frames come every 16 ms of the clock, as on a box (the loading circle turns for ever)
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		// every stream the player opens is recorded and plays
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(600000, 10);
		});
		// the system binds the player's service as it would on a box
		Application app = RuntimeEnvironment.getApplication();
		VideoPlayerService service = Robolectric.setupService(VideoPlayerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, VideoPlayerService.class), service.onBind(null));
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private VideoPlayerActivity start(Intent intent) {
		controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		VideoViewTV video = controller.get().findViewById(R.id.videoView);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(video)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		return controller.get();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private boolean played(String url) {
		return played.contains(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)));
	}

	private void key(VideoPlayerActivity activity, int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void opensOnTheServersFirstChannelAndMovesUpAndDown() throws Exception {
		VideoPlayerActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class));
		waitFor(() -> played("http://cdn.example/live/cctv1_hd.ts"));
		assertEquals(1, played.size());

		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		waitFor(() -> played("http://cdn.example/live/cctv2_hd.ts"));
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		waitFor(() -> played.size() == 3);
		assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("http://cdn.example/live/cctv1_hd.ts")), played.get(2));
	}
}
