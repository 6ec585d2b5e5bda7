package teldenex.appstore.util;

import android.view.animation.ScaleAnimation;

/**
 * The player closing: the picture shrinks to its centre.
 */
public class ExitAnim extends ScaleAnimation {

	public ExitAnim() {
		super(1f, 0f, 1f, 0f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
		setDuration(300);
		// Keeps the picture shrunk after the 300 ms, so it does not spring back before the player
		// closes.
		setFillAfter(true);
	}
}
