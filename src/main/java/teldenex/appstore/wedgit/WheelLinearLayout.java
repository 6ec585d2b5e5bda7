/*
 * Shows adapter items in a vertical list: up to SHOWNUMBER+1 views at first, then one more view
 * each time focus moves down near the last one added. currentPos is the focused child index and
 * nowMax the index of the last child added. setAdapter triggers the first build, and
 * smoothScrollBy moves focus and scrolls by the caller's offsets through the Scroller.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class WheelLinearLayout extends LinearLayout {

	private int currentPos = 0;

	/**
	 * With 7, the first build adds 8 children, and SHOWNUMBER/2 = 3 sets how far ahead of focus
	 * the next view is added.
	 */
	private static int SHOWNUMBER = 7;

	public int getCurrentPos() {
		return currentPos;
	}

	public void setCurrentPos(int currentPos) {
		// Sets the scroller's final Y to 0; the next smoothScrollBy starts from 0 because it
		// begins at getFinalY.
		scroller.setFinalY(0);
		this.currentPos = currentPos;
		View view = this.getChildAt(currentPos);
		if (null != view) {
			view.requestFocus();
		}
	}

	public AdapterForLiveLinearLayout getAdapter() {
		return adapter;
	}

	public void setAdapter(AdapterForLiveLinearLayout adapter) {
		this.adapter = adapter;
		// A data change rebuilds every child, while an invalidation only redraws.
		adapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				super.onChanged();
				bindLinearLayout();

			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
				invalidate();
			}

		});
		adapter.notifyDataSetChanged();

	}

	public void reset() {
		scroller.setFinalY(0);
	}

	public void bindLinearLayout() {
		// Children are added in a posted runnable, so the adapter count is read when it runs, and
		// views added meanwhile are cleared again.
		this.removeAllViews();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				removeAllViews();
				int count = adapter.getCount();
				// With 20 items, children 0 to 7 are added and nowMax is 7; with 5 items, children
				// 0 to 4 are added and nowMax is 4. Each adapter view must be a ViewGroup for the
				// cast.
				if (count > SHOWNUMBER + 1) {
					for (int i = 0; i < SHOWNUMBER + 1; i++) {
						View v = adapter.getView(i, null, null);
						((ViewGroup) v)
								.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
						addView(v, i);
						nowMax = SHOWNUMBER;
					}
				} else {
					for (int i = 0; i < count; i++) {
						View v = adapter.getView(i, null, null);
						((ViewGroup) v)
								.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
						addView(v, i);
						nowMax = count - 1;
					}
				}
			}
		});
	}

	public void smoothScrollBy(int dx, int dy) {
		if (dy > 0) {
			// When emptyFlag is set, focus stays between emptyStartPos and emptyEndPos.
			if (currentPos == nowMax) {
				return;
			} else if (adapter.emptyFlag && currentPos >= adapter.emptyEndPos) {
				return;
			} else if (currentPos == nowMax - 1 - SHOWNUMBER / 2
					&& nowMax < adapter.getCount() - 1) {
				View v = adapter.getView(++nowMax, null, null);
				((ViewGroup) v)
						.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				addView(v, nowMax);
			}
			currentPos++;
		} else {
			if (currentPos == 0) {
				return;
			} else if (adapter.emptyFlag && currentPos <= adapter.emptyStartPos) {
				return;
			}
			currentPos--;
		}
		getChildAt(currentPos).requestFocus();
		// The duration is 0, so computeScroll jumps to the target on the next frame; offsets add
		// up from the previous final position.
		scroller.startScroll(scroller.getFinalX() + 0, scroller.getFinalY(), dx
				+ 0, dy, 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public WheelLinearLayout(Context context) {
		super(context);
		scroller = new Scroller(context);
		setOrientation(VERTICAL);
	}

	private Scroller scroller;

	public WheelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Both constructors create the scroller.
		scroller = new Scroller(context);
		setOrientation(VERTICAL);
	}

	private AdapterForLiveLinearLayout adapter;

	private int nowMax = 0;
}
