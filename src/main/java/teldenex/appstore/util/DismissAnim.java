package teldenex.appstore.util;

import android.view.animation.ScaleAnimation;

/**
 * A wheel closing: it shrinks to its left edge.
 */
public class DismissAnim extends ScaleAnimation {

	public DismissAnim() {
		// No duration is set here; it stays 0 unless the caller gives one.
		super(1f, 0f, 1f, 1f, RELATIVE_TO_SELF, 0f, RELATIVE_TO_SELF, 0.5f);
	}
}
