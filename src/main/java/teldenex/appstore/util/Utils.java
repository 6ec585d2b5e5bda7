package teldenex.appstore.util;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Helpers the screens share: the focus frame that follows the remote's focus.
 */
public class Utils {

	/**
	 * Shows or hides a view; true when it was not visible and now is (the focus frame then jumps to
	 * its place instead of sliding).
	 */
	public static boolean setViewVisiable(View view, int visibility) {
		boolean appeared = visibility == View.VISIBLE && view.getVisibility() != View.VISIBLE;
		view.setVisibility(visibility);
		return appeared;
	}

	/**
	 * Slides the focus frame from (fromX, fromY) to (toX, toY) and from the old size to the new one
	 * it already has, after delay ms, over duration ms.
	 */
	public static void focusMove(float fromX, float fromY, float toX, float toY, int fromWidth,
			int fromHeight, int toWidth, int toHeight, View view, long delay, long duration) {
		AnimationSet set = new AnimationSet(true);
		if (toWidth > 0 && toHeight > 0 && fromWidth > 0 && fromHeight > 0) {
			set.addAnimation(new ScaleAnimation((float) fromWidth / toWidth, 1f,
					(float) fromHeight / toHeight, 1f));
		}
		set.addAnimation(new TranslateAnimation(fromX, toX, fromY, toY));
		set.setStartOffset(delay);
		set.setDuration(duration);
		set.setFillAfter(true);
		view.startAnimation(set);
	}

	/** focusMove for the detail page's frame. */
	public static void focusMove_ex(float fromX, float fromY, float toX, float toY, int fromWidth,
			int fromHeight, int toWidth, int toHeight, View view, long delay, long duration) {
		focusMove(fromX, fromY, toX, toY, fromWidth, fromHeight, toWidth, toHeight, view, delay,
				duration);
	}

	/** Whether a task of the package is running (GET_TASKS). */
	public static boolean isApkRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(100)) {
			if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
