/*
 * Tests the VOD player with Robolectric's media player and a hand-bound player service. Each test
 * freezes frames to the looper clock and installs a media info provider. It binds the service's
 * binder to the service's component, builds the activity with the url and name extras, and fires
 * surfaceCreated by hand. The first test plays a video and leaves on BACK; the second makes the
 * stream fail and expects a toast and the activity finishing.
 */
package teldenex.appstore.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.download.Downloads;
import teldenex.appstore.service.VideoPlayerService;
import teldenex.appstore.wedgit.VideoViewTV;

/** The VOD player: plays the video it is given, and leaves on a second BACK. */
@RunWith(RobolectricTestRunner.class)
public class DianboPlayerActivityTest {

	@Test
	public void playsTheGivenVideoAndLeavesOnTheSecondBack() throws Exception {
		// frames come every 16 ms of the clock, as on a box (the loading circle turns for ever)
		ShadowChoreographer.setPaused(true);
		// A paused choreographer with a fixed 16 ms frame delay makes frames advance only as the
		// looper clock moves, so idling for a set time runs a bounded number of frames.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		final List<DataSource> played = new ArrayList<DataSource>();
		// Records every source the player opens and describes each as a 600000 ms video whose
		// preparation takes 10 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(600000, 10);
		});
		Application app = RuntimeEnvironment.getApplication();
		VideoPlayerService service = Robolectric.setupService(VideoPlayerService.class);
		// From here, a bindService call for VideoPlayerService's component gets the binder of the
		// service built above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoPlayerService.class),
				service.onBind(null));
		// the extras a film tile of the main screen passes
		String url = "http://cdn.example/videos/film.mp4";
		Intent intent = new Intent(app, DianboPlayerActivity.class).putExtra("videoUrl", url)
				.putExtra("videoName", "长河落日");
		DianboPlayerActivity activity = Robolectric.buildActivity(DianboPlayerActivity.class, intent).setup().get();
		// the system makes a surface only for a video view that is shown
		assertTrue(activity.findViewById(R.id.videoView).isShown());
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(
				(VideoViewTV) activity.findViewById(R.id.videoView))).getFakeSurfaceHolder();
		// The callback list is copied first because a callback may add or remove callbacks while
		// the loop runs.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// The stream opened must be the one named by the videoUrl extra.
		Downloads.waitFor(() -> played.contains(DataSource.toDataSource(app, Uri.parse(url))));
		// prepared: the loading layer goes
		Downloads.waitFor(() -> activity.findViewById(R.id.load_relative).getVisibility() == View.GONE);
		assertEquals("长河落日", ((TextView) activity.findViewById(R.id.dianbo_mediacontroller_name)).getText().toString());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// After one BACK press and 500 ms the player is still open. A second BACK down, without
		// its up event, finishes it within 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aVideoThePlayerCannotPlayIsReportedAndThePlayerCloses() throws Exception {
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo nothing = new ShadowMediaPlayer.MediaInfo(0, 10);
			// A zero-length video that reports MEDIA_ERROR_UNKNOWN, with MEDIA_ERROR_IO as its
			// extra, 1 ms into playback.
			nothing.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			return nothing;
		});
		Application app = RuntimeEnvironment.getApplication();
		VideoPlayerService service = Robolectric.setupService(VideoPlayerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoPlayerService.class),
				service.onBind(null));
		Intent intent = new Intent(app, DianboPlayerActivity.class)
				.putExtra("videoUrl", "http://cdn.example/videos/none.mp4").putExtra("videoName", "长河落日");
		final DianboPlayerActivity activity = Robolectric.buildActivity(DianboPlayerActivity.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(
				(VideoViewTV) activity.findViewById(R.id.videoView))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// The player finishes without any key, and the latest toast carries the play_not string.
		Downloads.waitFor(() -> activity.isFinishing());
		assertEquals(app.getString(R.string.play_not), ShadowToast.getTextOfLatestToast());
	}
}
