package teldenex.appstore.wedgit;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout that shows a window of at most SHOWNUMBER adapter rows
 * and scrolls through them with a Scroller.
 */
public class PageWheelLinearLayout extends LinearLayout {
    /**
     * the index view's count!!!
     */
    private static int SHOWNUMBER = 5;
    /**
     * scroll duration
     */
    private static final int SHOWTIME = 0;
    /**
     * scroll current position
     */
    private int currentPos = 0;
    /**
     * scroll max position
     */
    private int nowMax = 0;
    /**
     * init position
     */
    private int initPos = 0;
    /**
     * scroller
     */
    public Scroller scroller;
    /**
     * adapter
     */
    private BaseAdapter adapter;
    /**
     * observer registered on the adapter
     */
    private DataSetObserver observer;

    public int getNowMax() {
        return nowMax;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        // Clears any leftover scroll target before moving focus; the row index is relative to the
        // visible window, not to the adapter.
        this.scroller.setFinalY(0);
        this.currentPos = currentPos;
        View view = this.getChildAt(currentPos);
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.setFocusable(true);
            view.requestFocus();
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void childRequestFocus() {
        View view = this.getChildAt(currentPos);
        if (view != null) {
            view.requestFocus();
        }
    }

    public PageWheelLinearLayout(Context context) {
        super(context);
        this.scroller = new Scroller(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public PageWheelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors create the Scroller and set the vertical orientation.
        this.scroller = new Scroller(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void setAdapter(final BaseAdapter newAdapter) {
        setAdapter(newAdapter, false, 0);
    }

    public void setAdapter(final BaseAdapter newAdapter, final boolean initFocus, final int initSel) {
        this.scroller.setFinalY(0);
        this.currentPos = 0;
        if (this.adapter != null && this.observer != null) {
            this.adapter.unregisterDataSetObserver(this.observer);
        }
        this.adapter = newAdapter;
        this.initPos = 0;
        // The observer from an earlier call is removed first, so each data change rebinds once.
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                bindLinearLayout(initFocus, initSel);
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                invalidate();
            }
        };
        adapter.registerDataSetObserver(observer);
        // Firing the change here is what runs bindLinearLayout for the first time; nothing is
        // drawn until then.
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds the adapter starting at the given position, then moves the focus to the given row.
     */
    public void setAdapter(final BaseAdapter newAdapter, final int startPos, final int initY, final int initSel) {
        if (this.adapter != null && this.observer != null) {
            this.adapter.unregisterDataSetObserver(this.observer);
        }
        this.adapter = newAdapter;
        // initPos is the adapter index of the first visible row, e.g. startPos 10 shows rows 10 to
        // 14 with the window of five.
        this.initPos = startPos;
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                bindLinearLayout(initSel, initY);
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                invalidate();
            }
        };
        adapter.registerDataSetObserver(observer);
        adapter.notifyDataSetChanged();
    }

    public void reset() {
        this.setCurrentPos(0);
    }

    public void bindLinearLayout(final boolean focusOnChild, final int selectedIndex) {
        // Old rows are removed at once, and again in the posted runnable before the new ones are
        // added, so a second change posted before it runs does not add the rows twice.
        this.removeAllViews();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    PageWheelLinearLayout.this.removeAllViews();
                    int count = adapter.getCount();
                    // nowMax ends as the adapter index of the bottom row: 4 when there are more
                    // than five items, count - 1 otherwise; with zero items it keeps its old
                    // value.
                    if (count > PageWheelLinearLayout.SHOWNUMBER) {
                        //如果总数>限制的显示大小
                        for (int i = 0; i < PageWheelLinearLayout.SHOWNUMBER; i++) {
                            View v = adapter.getView(i, null, null);
                            PageWheelLinearLayout.this.addView(v, i);
                            nowMax = PageWheelLinearLayout.SHOWNUMBER - 1;
                        }
                    } else {
                        for (int i = 0; i < count; i++) {
                            View v = adapter.getView(i, null, null);
                            PageWheelLinearLayout.this.addView(v, i);
                            nowMax = count - 1;
                        }
                    }
                    // Assumes each row is a ViewGroup holding at least selectedIndex + 1 children;
                    // any cast or null failure is swallowed by the catch below.
                    if (focusOnChild) {
                        ((ViewGroup) PageWheelLinearLayout.this.getChildAt(currentPos)).getChildAt(selectedIndex).setFocusable(true);
                        ((ViewGroup) PageWheelLinearLayout.this.getChildAt(currentPos)).getChildAt(selectedIndex).requestFocus();
                        ((ViewGroup) PageWheelLinearLayout.this.getChildAt(currentPos)).getChildAt(selectedIndex).setSelected(true);
                        PageWheelLinearLayout.this.getChildAt(currentPos).requestFocus();
                        PageWheelLinearLayout.this.getChildAt(currentPos).setSelected(true);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Fills the rows starting at initPos and focuses the given row.
     *
     * @param selectIndex row to focus
     * @param offsetY     height of one row, used for the scroll offset
     */
    public void bindLinearLayout(final int selectIndex, final int offsetY) {
        this.removeAllViews();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                PageWheelLinearLayout.this.removeAllViews();
                int count = adapter.getCount();
                if (count == 0) return;
                // Strictly greater, so with initPos 10 and count 15 the else branch fills rows 10
                // to 14 and nowMax becomes 14.
                if (count > PageWheelLinearLayout.this.initPos + PageWheelLinearLayout.SHOWNUMBER) {
                    //如果总数>限制的显示大小
                    for (int i = 0; i < PageWheelLinearLayout.SHOWNUMBER; i++) {
                        View v = adapter.getView(PageWheelLinearLayout.this.initPos + i, null, null);
                        PageWheelLinearLayout.this.addView(v, i);
                        nowMax = PageWheelLinearLayout.this.initPos + PageWheelLinearLayout.SHOWNUMBER - 1;
                    }
                } else {
                    for (int i = 0; i < count - PageWheelLinearLayout.this.initPos; i++) {
                        View v = adapter.getView(PageWheelLinearLayout.this.initPos + i, null, null);
                        PageWheelLinearLayout.this.addView(v, i);
                        nowMax = count - 1;
                    }
                }
                // offsetY is one row height, so selecting row 3 with 60-pixel rows scrolls to y =
                // 180.
                scroller.setFinalY(offsetY * selectIndex);
                currentPos = selectIndex;
                // Throws if selectIndex is at or beyond the number of rows just added; unlike the
                // other overload nothing catches it.
                PageWheelLinearLayout.this.getChildAt(currentPos).requestFocus();
            }
        });
    }

    public void smoothScrollBy(int dx, int dy) {
        smoothScrollBy(dx, dy, true);
    }

    public void smoothScrollBy(int dx, int dy, boolean focus) {

        if (dy > 0) {//DOWN
            // Stops when focus sits on the last attached row (the bottom row or the last filled
            // one), or when no row is attached.
            if (currentPos >= getChildCount() - 1) {
                // already on the last item, nothing left to scroll
                Log.i("haha", "c ---> smoothScrollBy >>>>>>>>> 111 进来了？");
                return;
            }
            // Row 2 is the middle of the five-row window; while more items remain below, focus
            // stays there and the content shifts instead.
            if (currentPos == 2) { //如果焦点在中间位置的话
                Log.i("haha", "PageWheelLinearLayout ---> 1.1smoothScrollBy >>>>>>>>> " + "currentPos = " + currentPos + "----- getCount : " + adapter.getCount() + "----- nowMax : " + nowMax + "------ this.getChildCount() : " + this.getChildCount());
                if (adapter.getCount() > nowMax + 1) {
                    // more items below: shift the window by one row, focus stays in the middle
                    removeViewAt(0);
                    nowMax++;
                    View v = adapter.getView(nowMax, null, null);
                    addView(v, PageWheelLinearLayout.SHOWNUMBER - 1);
                    // Starting at finalY - dy and moving by dy ends on the same Y, because the row
                    // swap already moved the content by one row.
                    scroller.startScroll(scroller.getFinalX(), scroller.getFinalY() - dy, dx, dy, SHOWTIME);
                } else {
                    currentPos++;
                    Log.i("haha", "PageWheelLinearLayout ---> 1.2smoothScrollBy >>>>>>>>> currentPos = " + currentPos);
                    scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, SHOWTIME);
                }
            } else {
                currentPos++;
                Log.i("haha", "PageWheelLinearLayout ---> 1.3smoothScrollBy >>>>>>>>> currentPos = " + currentPos);
                scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, SHOWTIME);
            }
        } else {//UP
            if (currentPos == 0) {
                //最顶层了，直接返回，不滚动
                Log.i("haha", "PageWheelLinearLayout ---> smoothScrollBy >>>>>>>>> 222 进来了？");
                return;
            } else if (currentPos == 2) { //在中间减动
                // nowMax at or above the row count means the window does not start at adapter item
                // 0, so one item can be brought back on top: with five rows, nowMax 7 loads item 2
                // before nowMax drops to 6.
                if (nowMax >= getChildCount()) {
                    Log.i("haha", "-----*** ---> 1.4smoothScrollBy >>>>>>>>> currentPos = " + currentPos);
                    View v = adapter.getView(nowMax - getChildCount(), null, null);
                    if (getChildCount() == PageWheelLinearLayout.SHOWNUMBER) {
                        removeViewAt(PageWheelLinearLayout.SHOWNUMBER - 1);
                        nowMax--;
                    }
                    addView(v, 0);
                    scroller.startScroll(scroller.getFinalX(), scroller.getFinalY() - dy, dx, dy, SHOWTIME);
                } else {
                    currentPos--;
                    scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, SHOWTIME);
                }
            } else {
                currentPos--;
                scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, SHOWTIME);
            }
        }
        if (focus) {
            // currentPos must point to an existing child; with fewer rows than the window this
            // holds only because the down guard stops at the last filled row.
            this.getChildAt(currentPos).requestFocus();
        }

        Log.i("hehe", "PageWheelLinearLayout ---> 2.smoothScrollBy >>>>>>>>> " + "currentPos = " + currentPos + "--- adapter.getCount() : " + adapter.getCount());
        invalidate();
    }

    public void resetInit() {
        this.scroller.setFinalY(0);
        this.currentPos = 0;
    }

    @Override
    public void computeScroll() {
        // With SHOWTIME 0 the scroll finishes on the first frame, so this jumps straight to the
        // target instead of animating.
        if (this.scroller.computeScrollOffset()) {
            this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

}
