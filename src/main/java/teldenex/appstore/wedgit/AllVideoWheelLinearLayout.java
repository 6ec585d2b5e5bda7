/*
 * Same layout and arrow-driven paging as the all-page wheel container, with the arrow given a
 * 90-unit right margin. It inflates all_page_linear into a left LoadLinearLayout, a
 * PageWheelLinearLayout carousel and an arrow whose tag records its drawable. currentPos moves
 * between 0 and maxNumber-1 through smoothScrollBy, and each change is reported to the PageChange
 * listener if set. The Scroller's zero-duration jumps take effect in computeScroll. setInitData
 * must be called before smoothChildAndInitData.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.norvovex.R;

import teldenex.appstore.imp.PageChange;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.LoadLinearLayout;
import teldenex.appstore.view.RobustImageView;

public class AllVideoWheelLinearLayout extends LinearLayout {

	private PageWheelLinearLayout linearLayout; // 水平轮播区域

	private RobustImageView arrowImage;// 箭头
	private LoadLinearLayout leftLinearLayout;// 垂直布局
	private Scroller scroller; // 滚动对象
	private int currentPos = 0;

	private Context mContext;

	/**
	 * Forward moves are allowed only while currentPos + 1 < maxNumber; the default 2 gives two
	 * positions.
	 */
	private int maxNumber = 2;

	private PageChange mPageChange;

	/**
	 * Callback for loading more data, given the carousel's current getNowMax value.
	 */
	public interface InitData {
		public void getNextPageData(int nowMax);
	}

	private InitData mInitData;

	public AllVideoWheelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		scroller = new Scroller(context);

		setOrientation(LinearLayout.HORIZONTAL);

		View view = LayoutInflater.from(context).inflate(
				R.layout.all_page_linear, null);

		// The height is the all_page_left_height dimension in pixels, scaled once more by
		// MeasureUtil.getHeightSize.
		LinearLayout.LayoutParams pa = new LayoutParams(
				(int) MeasureUtil.getWidthSize(2248),
				(int) MeasureUtil
						.getHeightSize(mContext
								.getResources()
								.getDimensionPixelSize(R.dimen.all_page_left_height)));

		addView(view, pa);

		linearLayout = (PageWheelLinearLayout) view
				.findViewById(R.id.all_page_linear_right_wheel);

		arrowImage = (RobustImageView) view
				.findViewById(R.id.all_page_linear_arrow);
		LinearLayout.LayoutParams pa1 = (LinearLayout.LayoutParams) arrowImage
				.getLayoutParams();
		// The arrow's parent in all_page_linear must be a LinearLayout for this cast to hold.
		pa1.rightMargin = (int) MeasureUtil.getWidthSize(90);
		arrowImage.setLayoutParams(pa1);
		// The click handler decides the direction from this tag, so every image change below also
		// resets the tag.
		arrowImage.setTag(R.drawable.all_page_linear_right_arrow);

		arrowImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// After any forward move the arrow shows left, so repeated clicks step between
				// positions 0 and 1 only.
				if ((Integer) v.getTag() == R.drawable.all_page_linear_left_arrow) {
					smoothScrollBy(-(int) MeasureUtil.getWidthSize(328), 0);
				} else {
					smoothScrollBy((int) MeasureUtil.getWidthSize(328), 0);
				}
			}
		});

		leftLinearLayout = (LoadLinearLayout) view
				.findViewById(R.id.all_page_linear_left);
	}

	public AllVideoWheelLinearLayout(Context context) {
		this(context, null);
	}

	public void setInitData(InitData da) {
		mInitData = da;
	}

	public void setAdapter(BaseAdapter adapter) {
		linearLayout.setAdapter(adapter);
	}

	/**
	 * Only the scroller's targets are set to zero here; no startScroll is issued. Later moves
	 * still begin from 0, because smoothScrollBy starts from getFinalX and getFinalY.
	 */
	public void reset() {
		// Clears both targets and restores the arrow to its initial direction.
		scroller.setFinalX(0);
		scroller.setFinalY(0); // go to the beginning
		currentPos = 0;
		arrowImage.setImageResource(R.drawable.all_page_linear_right_arrow);
		arrowImage.setTag(R.drawable.all_page_linear_right_arrow);
		if (this.mPageChange != null) {
			mPageChange.onChanged(currentPos);
		}
		invalidate();
	}

	public void pageWheelRequesFocus() {
		linearLayout.childRequestFocus();
	}

	public PageWheelLinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void addLeftLinearView(View child, LayoutParams params) {
		leftLinearLayout.addView(child, params);
	}

	public View getLeftLinearChildView(int index) {
		return leftLinearLayout.getChildAt(index);
	}

	public void setMaxNumber(int num) {
		this.maxNumber = num;
	}

	/**
	 * dx and dy are not used; only the carousel's getNowMax value goes to the callback, which must
	 * already be set.
	 */
	public void smoothChildAndInitData(int dx, int dy) {
		this.mInitData.getNextPageData(linearLayout.getNowMax());
	}

	public void smoothChildScrollby(int dx, int dy) {
		linearLayout.smoothScrollBy(dx, dy, false);
	}

	/**
	 * Each move starts from the last target rather than the current offset, so moves stack even
	 * before an earlier one is drawn. Out-of-range calls only trigger the invalidate.
	 */
	public void smoothScrollBy(int dx, int dy) {

		if (dx > 0 && currentPos + 1 < maxNumber) {
			currentPos++;
			scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx,
					dy, 0);
			arrowImage.setImageResource(R.drawable.all_page_linear_left_arrow);
			arrowImage.setTag(R.drawable.all_page_linear_left_arrow);
			if (mPageChange != null) {
				this.mPageChange.onChanged(currentPos);
			}
		} else if (dx < 0 && currentPos > 0) {
			currentPos--;
			scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx,
					dy, 0);
			arrowImage.setImageResource(R.drawable.all_page_linear_right_arrow);
			arrowImage.setTag(R.drawable.all_page_linear_right_arrow);
			if (mPageChange != null) {
				this.mPageChange.onChanged(currentPos);
			}
		}

		// invalidate the view so that computeScroll will be called
		invalidate();
	}

	public void setPageChangeLisener(PageChange pm) {
		mPageChange = pm;
	}

	/**
	 * A zero-duration scroll completes in one computeScrollOffset call, so the offset is applied
	 * in one step and one more redraw is posted.
	 */
	@Override
	public void computeScroll() {
		// first check is scrolling is finished...
		if (scroller.computeScrollOffset()) {
			// if it isn't, scroll to the latest offsets...
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * Read by callers to learn which position the container is on, matching the value last sent to
	 * PageChange.
	 */
	public int getCurrentPos() {
		return currentPos;
	}

}
