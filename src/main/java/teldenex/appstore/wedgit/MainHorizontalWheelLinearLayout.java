/*
 * Lays fragment pages side by side in a horizontal row, each one screen wide, and moves between
 * them by scrolling the row's content. bindLinearLayout fills the row, smoothScrollBy records the
 * target page in currentPos and starts the Scroller, and computeScroll applies the Scroller's
 * offsets on each frame.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;

import teldenex.appstore.util.MeasureUtil;

public class MainHorizontalWheelLinearLayout extends LinearLayout {

	private Scroller scroller;
	private int currentPos = 0;

	public MainHorizontalWheelLinearLayout(Context context) {
		super(context);
		this.scroller = new Scroller(context);
	}

	public MainHorizontalWheelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scroller = new Scroller(context);
		// Only this constructor sets horizontal orientation; the single-argument one leaves the
		// LinearLayout default.
		setOrientation(LinearLayout.HORIZONTAL);
	}

	// 获取当前的切换的位置
	public int getCurrentPos() {
		return currentPos;
	}

	/**
	 * 添加标签页，每页宽度为屏幕宽度
	 * 
	 * @param listFragment
	 *            标签页集合
	 */
	public void bindLinearLayout(ArrayList<AbsFragment> listFragment) {
		// Clears earlier pages so a repeated bind does not stack a second set of pages after the
		// first.
		removeAllViews();
		for (int i = 0; i < listFragment.size(); i++) {
			addView(listFragment.get(i), new LinearLayout.LayoutParams(MeasureUtil.getScreenWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public void smoothScrollBy(int dx, int dy, int pos , int duration) {
		if (dx > 0) {
			// 到达最右边了
			if (currentPos == getChildCount() - 1) {
				return;
			}
			// Starts from the Scroller's last target rather than the current scroll, so
			// back-to-back calls add up; for example, currentPos 0, pos 2 and dx 1920 move by
			// 3840.
			scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), (pos - currentPos)  * dx, dy ,0);
			currentPos = pos ;
		} else {
			if (currentPos == 0) {
				return;
			}
			// With a negative dx, currentPos 2, pos 1 and dx -1920 give -1920, which is one page
			// to the left.
			scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), (currentPos-pos) * dx, dy,0);
			currentPos = pos;
		}

		invalidate();
	}

	@Override
	public void computeScroll() {
		// Keeps scrolling to the Scroller's position and asking for another frame until it reports
		// that it has finished.
		if (scroller.computeScrollOffset()) {// 判断Scroller是否执行完毕
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
}
