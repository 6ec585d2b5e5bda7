package teldenex.appstore.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

/**
 * A move together with a fade, as the live player's wheels slide in and out.
 */
public class TranAnimation {

	public static AnimationSet getAnimationSet(float fromX, float toX, float fromY, float toY,
			float fromAlpha, float toAlpha, long duration, Interpolator interpolator,
			boolean fillAfter) {
		// true makes both parts share the set's interpolator; the duration and interpolator set
		// below apply to both.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(fromX, toX, fromY, toY));
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.setDuration(duration);
		set.setInterpolator(interpolator);
		// With fillAfter the view stays at its end place and alpha, e.g. a wheel slid out stays
		// hidden.
		set.setFillAfter(fillAfter);
		return set;
	}
}
