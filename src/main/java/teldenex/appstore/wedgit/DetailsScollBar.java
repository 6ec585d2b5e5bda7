/*
 * Draws a rounded-rectangle scroll thumb filled with the details text color. Its vertical offset
 * and height are supplied from outside through SetOffSet, and each call requests a redraw. Until
 * the first call both values are 0, so the thumb has no height.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norvovex.R;

import teldenex.appstore.util.MeasureUtil;

/**
 * @Description 介绍里面的滚动条
 *
 */
public class DetailsScollBar extends View{
	private Paint mPaint;
	private float scollbarMoveY;
	private float userNoticeScollBarHeight;
	private float userNoticeScollBarWidth;
	private Context context;

	public DetailsScollBar(Context context) {
		this(context,null);
	}
	
	public DetailsScollBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DetailsScollBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initRes();
	}
	/**
	 * 资源初始化
	 */
	private void initRes() {
		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.details_text));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		//滚动条宽度
		userNoticeScollBarWidth = (int) MeasureUtil.getWidthSize(9);
	}

	/**
	 * 绘制滚动条
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The thumb spans x from 0 to the bar width and y from the offset to offset plus height.
		// For example, an offset of 100 and a height of 50 give a rectangle from top 100 to bottom
		// 150.
		RectF rectF = new RectF(0, scollbarMoveY, userNoticeScollBarWidth, scollbarMoveY+userNoticeScollBarHeight);

	    Log.i("cat", "devlog----->>onDraw" + " scollbarMoveY="+scollbarMoveY);
		//画圆角矩形
		canvas.drawRoundRect(rectF, (int) MeasureUtil.getWidthSize(5), (int) MeasureUtil.getWidthSize(5), mPaint);
	}
	/**
	 * 设置滚动条的偏移量和滚动条的高度
	 * @param scollbarMoveY
	 * @param scollbarMoveHeight
	 */
	public void SetOffSet(float scollbarMoveY, float scollbarMoveHeight) {
		this.scollbarMoveY = scollbarMoveY;
		this.userNoticeScollBarHeight = scollbarMoveHeight;
		Log.i("TAG", ",proportionVisibleHeight:"+scollbarMoveY);
		// invalidate schedules onDraw, so the new offset and height appear on the next frame.
		invalidate();
	}
}
