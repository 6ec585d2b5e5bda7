/*
 * Horizontal container that inflates all_page_linear: a vertical LoadLinearLayout on the left, a
 * PageWheelLinearLayout carousel, and an arrow image. Clicking the arrow scrolls the whole
 * container 328 scaled units forward or back. currentPos records the position, kept within
 * 0..maxNumber-1. Each move updates the arrow's image and tag together and reports the new
 * position to the PageChange listener if one is set. Moves are Scroller jumps of zero duration,
 * applied to the view in computeScroll.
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

public class AllPageWheelLinearLayout extends LinearLayout {

	private PageWheelLinearLayout linearLayout; // 水平轮播区域

	private RobustImageView arrowImage;// 箭头
	private LoadLinearLayout leftLinearLayout;// 垂直布局
	private Scroller scroller; // 滚动对象
	private int currentPos = 0;

	private Context mContext;

	/**
	 * Upper bound for currentPos: forward moves stop once currentPos + 1 reaches it, so the
	 * default 2 allows positions 0 and 1.
	 */
	private int maxNumber = 2;

	private PageChange mPageChange;

	/**
	 * Asked for more data by smoothChildAndInitData, receiving the carousel's getNowMax value.
	 */
	public interface InitData {
		public void getNextPageData(int nowMax);
	}

	private InitData mInitData;

	public AllPageWheelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		scroller = new Scroller(context);

		setOrientation(LinearLayout.HORIZONTAL);

		View view = LayoutInflater.from(context).inflate(
				R.layout.all_page_linear, null);

		// The height is the pixel size of all_page_left_height, passed again through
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
		// The tag holds the arrow drawable now shown; the click handler reads it to pick a
		// direction, so the image and tag must always change together.
		arrowImage.setTag(R.drawable.all_page_linear_right_arrow);

		arrowImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A left arrow is shown only after a forward move, so clicking it scrolls back.
				// Since any forward move flips the arrow to left, clicks alone only toggle between
				// positions 0 and 1.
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

	public AllPageWheelLinearLayout(Context context) {
		this(context, null);
	}

	public void setInitData(InitData da) {
		mInitData = da;
	}

	public void setAdapter(BaseAdapter adapter) {
		linearLayout.setAdapter(adapter);
	}

	/**
	 * Starts a zero-duration scroll from the current target back to (0,0), so the next
	 * computeScroll jumps to the origin. The listener gets 0 even when the view is already there.
	 */
	public void reset() {
		// Both axes go back to the origin and the arrow shows the right direction again, so the
		// offset and the arrow's tag match the cleared currentPos.
		scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(),
				-scroller.getFinalX(), -scroller.getFinalY(), 0); // go to the beginning
		arrowImage.setImageResource(R.drawable.all_page_linear_right_arrow);
		arrowImage.setTag(R.drawable.all_page_linear_right_arrow);
		currentPos = 0;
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
	 * Requires setInitData first, since mInitData is used without a null check.
	 */
	public void smoothChildAndInitData(int dx, int dy) {
		this.mInitData.getNextPageData(linearLayout.getNowMax());
	}

	public void smoothChildScrollby(int dx, int dy) {
		linearLayout.smoothScrollBy(dx, dy, false);
	}

	/**
	 * Each scroll starts from the scroller's final position, not its current one, so consecutive
	 * moves add up from the last target. A call that would pass either bound changes nothing
	 * except the invalidate below.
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
	 * With zero-duration scrolls, computeScrollOffset returns true once, with the final offset, so
	 * a move takes one scrollTo and one extra redraw.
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

	public int getCurrentPos() {
		return currentPos;
	}
}
