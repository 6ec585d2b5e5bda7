/*
 * Starts ImageShowActivity with three screenshot URLs and position 1. It then checks that the dot
 * row follows left and right presses and wraps at both ends, and that the two arrow buttons end up
 * with different left margins.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageShowActivityTest {

	/**
	 * Finds the dot drawn from select_point; if several match, the last one wins, and -1 means
	 * none did.
	 */
	private static int selectedPoint(ImageShowActivity activity) {
		LinearLayout points = (LinearLayout) activity.findViewById(R.id.point_linear);
		int selected = -1;
		for (int i = 0; i < points.getChildCount(); i++) {
			ImageView point = (ImageView) points.getChildAt(i);
			if (shadowOf(point.getDrawable()).getCreatedFromResId() == R.drawable.select_point) {
				selected = i;
			}
		}
		return selected;
	}

	/**
	 * Sends the key straight to the image view, down then up, without going through the activity's
	 * window.
	 */
	private static void press(View view, int keyCode) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void dpadPagesThroughTheScreenshotsAndWrapsAround() {
		// the extras DetailActivity's gallery passes
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class);
		intent.putStringArrayListExtra("image_url", new ArrayList<String>(Arrays.asList(
				"http://apps.example/shot/1.png", "http://apps.example/shot/2.png",
				"http://apps.example/shot/3.png")));
		intent.putExtra("position", 1);
		ImageShowActivity activity = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
		View image = activity.findViewById(R.id.app_image);
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.point_linear)).getChildCount());
		// The starting position picks the second dot.
		assertEquals(1, selectedPoint(activity));

		press(image, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, selectedPoint(activity));
		// Right from the last screenshot wraps to the first, and left from the first wraps to the
		// last.
		press(image, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, selectedPoint(activity));
		press(image, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(2, selectedPoint(activity));

		// each arrow button keeps its own margins
		LinearLayout.LayoutParams last = (LinearLayout.LayoutParams) activity.findViewById(R.id.button_last).getLayoutParams();
		LinearLayout.LayoutParams next = (LinearLayout.LayoutParams) activity.findViewById(R.id.button_next).getLayoutParams();
		// The two margins are checked separately, so a change to either button's layout shows up
		// here.
		assertEquals(119, last.leftMargin);
		assertEquals(124, next.leftMargin);
	}
}
