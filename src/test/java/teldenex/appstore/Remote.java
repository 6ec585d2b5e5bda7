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

	public static void press(Activity activity, int keyCode) throws Exception {
		boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// an arrow key nothing took moves the focus, as the window does
		int arrow = keyCode - KeyEvent.KEYCODE_DPAD_UP;
		View focused = focus(activity);
		if (!handled && arrow >= 0 && arrow < 4 && focused != null) {
			int direction = new int[] { View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT }[arrow];
			View next = focused.focusSearch(direction);
			if (next != null) {
				next.requestFocus(direction);
			}
		}
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		Downloads.waitFor(() -> true);
		activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
	}

	public static View focus(Activity activity) {
		return activity.getWindow().getDecorView().findFocus();
	}
}
