/*
 * A horizontal pager that inflates one layout (styleable index 0, default game_page_linear) as
 * wide as maxNumber pages and shows one page at a time by scrolling its content. smoothScrollBy
 * moves one page per call within 0..maxNumber-1 and reports the new index to PageChange.
 * computeScroll applies the scroller's position on each redraw.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.norvovex.R;

import teldenex.appstore.imp.PageChange;
import teldenex.appstore.util.MeasureUtil;

public class GamePageWheelLinearLayout extends LinearLayout {
	private Scroller scroller;
	private int currentPos = 0, maxNumber = 2;
	private PageChange mPageChange;

	public GamePageWheelLinearLayout(Context context) {
		this(context, null);
	}

	public GamePageWheelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		setOrientation(HORIZONTAL);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WheelLinearLayout);
		int layoutId = typedArray.getResourceId(0, R.layout.game_page_linear);
		// Read before the width below is computed; a later setMaxNumber changes the page bound but
		// doesn't resize the inflated child.
		maxNumber = typedArray.getInt(1, 2);
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams((int) MeasureUtil.getWidthSize(context
				.getResources().getDimensionPixelSize(R.dimen.game_page_width)
				* maxNumber), LinearLayout.LayoutParams.MATCH_PARENT);
		addView(view, pa);
	}

	public int getPage() {
		return currentPos;
	}

	/**
	 * Returns the index to page 0 and notifies the listener even if the page was already 0.
	 */
	public void reset() {
		scroller.setFinalX(0);
		currentPos = 0;
		if (mPageChange != null) {
			mPageChange.onChanged(currentPos);
		}
		invalidate();
	}

	public void setMaxNumber(int number) {
		maxNumber = number;
	}

	public void smoothScrollBy(int dx, int dy) {
		// dx is a pixel distance chosen by the caller. Starting from getFinalX lets successive
		// calls add up, and a zero duration makes each move a jump.
		if (dx > 0 && (currentPos + 1 < maxNumber)) {
			currentPos++;
			scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 0);
			if (mPageChange != null) {
				mPageChange.onChanged(currentPos);
			}
		} else if (dx < 0 && currentPos > 0) {
			currentPos--;
			scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 0);
			if (mPageChange != null) {
				mPageChange.onChanged(currentPos);
			}
		}

		invalidate();
	}

	public void setPageChangeLisener(PageChange p) {
		this.mPageChange = p;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

}
