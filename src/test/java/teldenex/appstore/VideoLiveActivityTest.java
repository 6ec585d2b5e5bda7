/*
 * Checks the live-TV entry screen. With no player chosen, it opens the built-in player activity
 * and finishes itself; once the store's preferences name another installed package, it opens that
 * package instead.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import teldenex.appstore.live.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveActivityTest {

	@Test
	public void opensTheBuiltInPlayerOrTheChosenInstalledOne() {
		Application app = RuntimeEnvironment.getApplication();
		VideoLiveActivity activity = Robolectric.buildActivity(VideoLiveActivity.class).setup().get();
		assertEquals(VideoPlayerActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// another live player, installed and chosen in the store's settings
		ComponentName other = new ComponentName("com.example.otherlive", "com.example.otherlive.Main");
		// The extra package gets an activity with a MAIN/LAUNCHER filter so it can be resolved as
		// an app to start.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
		// commit() writes synchronously, so the next screen already reads the chosen package.
		app.getSharedPreferences("kantvstore", 0).edit().putString("default_live", other.getPackageName()).commit();
		// A second, new instance of the screen is needed because the first one has already
		// finished.
		Robolectric.buildActivity(VideoLiveActivity.class).setup();
		assertEquals(other.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}
}
