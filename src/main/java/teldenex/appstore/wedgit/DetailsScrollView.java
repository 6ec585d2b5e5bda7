/*
 * Scroll view that mirrors its scroll position onto a DetailsScollBar. The track length is taken
 * from MeasureUtil.getWidthSize(395). onMeasure caches the content height and the visible height.
 * onScrollChanged turns the current scrollY into a thumb height and offset and passes them to the
 * bar.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

import teldenex.appstore.util.MeasureUtil;

/**
 * 介绍信息滚动控件，带滚动条 
 *
 */
public class DetailsScrollView extends ScrollView
{

	/**
	 * onScrollChanged calls this bar on every scroll, so setScrollBar has to run before any
	 * scrolling.
	 */
	private DetailsScollBar detailsScollBar;
	/**
	 * Set in onMeasure, together with the visible height below, and read on each scroll. Both
	 * values are 0 until the first measure pass.
	 */
	private float noticeScrollViewTotleHeight;
	private float noticeScrollViewVisibleHeight;
	private Context context; 
	public DetailsScrollView(Context context) {
		super(context);
	}

	public DetailsScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public DetailsScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	/**
	 * 获取滚动容器的高度和scrollView的高度
	 * @see android.widget.ScrollView#onMeasure(int, int)
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// Read after super so the child size is current. Needs exactly one child. getMeasuredHeight
		// is the height from this measure pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		//获得滚动容器的高度
		noticeScrollViewTotleHeight = getChildAt(0).getMeasuredHeight();

		//获得scrollView的可见高度
		noticeScrollViewVisibleHeight = getMeasuredHeight();
	}
	/**
	 * 设置滚动条对象
	 * @param detailsScollBar
	 */
	public void setScrollBar(DetailsScollBar detailsScollBar) {
		this.detailsScollBar = detailsScollBar;
	}
	/**
	 * 滚动事件监听
	 */
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Example with content 2000, visible 500 and a track of 395: the thumb is 500/2000*395 =
		// 98.75 high. At scrollY 750 the proportion is 750/1500 = 0.5, so the offset is
		// 0.5*(395-98.75) = 148.125. At the maximum scrollY of 1500, the thumb's bottom reaches
		// 395.
		super.onScrollChanged(l, t, oldl, oldt);
		//当前Y轴偏移量
		float currentScrollY = getScrollY();

		//滚动条Y轴的偏移量占滚动容器的比例
		float proportionTotalHeight = currentScrollY / (noticeScrollViewTotleHeight - noticeScrollViewVisibleHeight);

		//改变后滚动条的高度
		float cursorHeight =noticeScrollViewVisibleHeight/noticeScrollViewTotleHeight*(int) MeasureUtil.getWidthSize(395);

		//改变后滚动条Y轴的偏移量
		float cursorMoveY = proportionTotalHeight*((int) MeasureUtil.getWidthSize(395)-cursorHeight);
		
		Log.i("cat", "devlog--->>>proportionTotalHeight "+" proportionTotalHeight="+proportionTotalHeight);
		
		//设置滚动条偏移量
		detailsScollBar.SetOffSet(cursorMoveY, cursorHeight);

	}
}
