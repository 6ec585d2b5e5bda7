package teldenex.appstore.util;

import android.view.animation.ScaleAnimation;

/**
 * A wheel opening: it grows from its left edge to full width.
 */
public class ShowAnim extends ScaleAnimation {

	public ShowAnim() {
		// Width scales 0 to 1 about the left edge (pivot x 0); height stays full.
		super(0f, 1f, 1f, 1f, RELATIVE_TO_SELF, 0f, RELATIVE_TO_SELF, 0.5f);
	}
}
