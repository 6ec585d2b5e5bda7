/*
 * A horizontal strip that shows at most SHOWNUMBER (5) adapter views and recycles them as focus
 * passes the middle slot. setAdapter registers a DataSetObserver whose onChanged rebuilds the
 * children through bindLinearLayout. nowMax is the adapter index of the last attached child, and
 * currentPos is the focused child slot, not an adapter index. smoothScrollBy either moves focus
 * between slots or, at slot 2, shifts the attached window by one item.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class HorizontalWheelLinearLayout extends LinearLayout {
	private Scroller scroller;
	private BaseAdapter adapter;
	private int currentPos = 0, nowMax = 0, initPos = 0;
	/**
	 * Static and non-final, so the value is shared by every instance.
	 */
	private static int SHOWNUMBER = 5;
	private DataSetObserver observer;

	public HorizontalWheelLinearLayout(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public HorizontalWheelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		setOrientation(HORIZONTAL);
	}

	public int getCurrentPos() {
		return currentPos;
	}

	/**
	 * Only moves focus; the attached children are not rebound, so position refers to a slot among
	 * them.
	 */
	public void setCurrentPos(int position) {
		scroller.setFinalX(0);
		currentPos = position;
		View view = getChildAt(position);
		if (view != null) {
			view.requestFocus();
		}
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 让当前位置的子元素请求获取焦点
	 */
	public void childRequestFocus() {
		View view = getChildAt(currentPos);
		if (view != null) {
			view.requestFocus();
		}

	}

	public void setAdapter(BaseAdapter newAdapter) {
		scroller.setFinalX(0);
		currentPos = 0;
		if (adapter != null && observer != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		initPos = 0;
		observer = new DataSetObserver() {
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

		};
		adapter.registerDataSetObserver(observer);
		// Triggers bindLinearLayout through the observer registered above. The observer of the
		// previous adapter is unregistered first.
		adapter.notifyDataSetChanged();
	}

	public void reset() {
		scroller.setFinalX(0);
		setCurrentPos(0);
	}

	public void bindLinearLayout() {
		removeAllViews();
		// The rebuild runs in a later message. The inner removeAllViews makes each queued rebuild
		// start empty, so back-to-back changes don't duplicate children.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				removeAllViews();
				int count = adapter.getCount();
				// E.g. 8 items attach items 0-4 with nowMax 4, and 3 items give nowMax 2. With 0
				// items no child is added and nowMax keeps its old value.
				if (count > SHOWNUMBER) {
					for (int i = 0; i < SHOWNUMBER; i++) {
						View v = adapter.getView(i, null, null);
						addView(v, i);
						nowMax = SHOWNUMBER - 1;
					}

				} else {
					for (int i = 0; i < count; i++) {
						View v = adapter.getView(i, null, null);
						addView(v, i);
						nowMax = count - 1;
					}
				}

			}
		});
	}

	public void smoothScrollBy(int dx, int dy) {
		smoothScrollBy(dx, dy, true);
	}

	public void smoothScrollBy(int dx, int dy, boolean focus) {
		if (dx > 0) {
			// Moves right unless no further child is attached, or the last adapter item is attached
			// and focus is already on the last child.
			if (currentPos < getChildCount() - 1 && (nowMax != adapter.getCount() - 1 || (currentPos != SHOWNUMBER - 1 && currentPos != nowMax))) {
				// At the middle slot with more items left, the window shifts instead of focus.
				// E.g. 8 items with nowMax 4: item 0 is removed and item 5 appended, nowMax
				// becomes 5, and slot 2 now shows item 3.
				if (currentPos == 2) {
					if (adapter.getCount() > nowMax + 1) {
						scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 0);
						removeViewAt(0);
						View v = adapter.getView(++nowMax, null, null);
						addView(v, SHOWNUMBER - 1);
						// Pulls the final X back by dx, so the zero-length scroll nets to no
						// movement while the children shift.
						scroller.setFinalX(scroller.getFinalX() - dx);
						if (focus) {
							getChildAt(currentPos).requestFocus();
						}
					} else {
						currentPos++;
						scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 0);
						if (focus) {
							getChildAt(currentPos).requestFocus();
						}
					}
				} else {
					currentPos++;
					scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 0);
					if (focus) {
						getChildAt(currentPos).requestFocus();
					}
				}
			}
		} else {
			if (currentPos != 0) {
				if (currentPos == 2) {
					// nowMax above 4 means items lie before the first child. E.g. nowMax 5: the
					// last child is dropped, item 0 (5 - 5) is prepended, and nowMax returns to 4.
					if (nowMax > SHOWNUMBER - 1) {
						scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 0);
						removeViewAt(SHOWNUMBER - 1);
						View v = adapter.getView(nowMax - SHOWNUMBER, null, null);
						addView(v, 0);
						scroller.setFinalX(scroller.getFinalX() - dx);
						nowMax--;
						if (focus) {
							getChildAt(currentPos).requestFocus();
						}
					} else {
						currentPos--;
						scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 0);
						if (focus) {
							getChildAt(currentPos).requestFocus();
						}
					}
				} else {
					currentPos--;
					scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 0);
					if (focus) {
						getChildAt(currentPos).requestFocus();
					}
				}
			}
		}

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

}
