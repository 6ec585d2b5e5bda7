package teldenex.appstore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import teldenex.appstore.download.Downloads;

/**
 * Test helper: the remote control. After each key the app runs and one frame of the screen is
 * drawn (the page wheels end their scrolls while drawing).
 */
public class Remote {

	/**
	 * The activity sees the key first. Only a key down that nothing handled moves the focus, as a
	 * window would do.
	 */
	public static void press(Activity activity, int keyCode) throws Exception {
		if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
			moveFocus(activity.getWindow().getDecorView(), keyCode);
		}
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// A wait that is already met, so the app runs once before the frame is drawn.
		Downloads.waitFor(() -> true);
		// Drawn at 1920x1080, a TV screen's size.
		activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
	}

	/** What a window does with an arrow key nothing took: moves the focus. */
	static void moveFocus(View window, int keyCode) {
		// DPAD_UP, DOWN, LEFT and RIGHT are consecutive key codes, so arrow is 0 to 3 for them and
		// out of range for any other key.
		int arrow = keyCode - KeyEvent.KEYCODE_DPAD_UP;
		View focused = window.findFocus();
		if (arrow >= 0 && arrow < 4 && focused != null) {
			int direction = new int[] { View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT }[arrow];
			View next = focused.focusSearch(direction);
			// At an edge no view is found and the focus stays where it is.
			if (next != null) {
				next.requestFocus(direction);
			}
		}
	}

	public static View focus(Activity activity) {
		return activity.getWindow().getDecorView().findFocus();
	}
}
