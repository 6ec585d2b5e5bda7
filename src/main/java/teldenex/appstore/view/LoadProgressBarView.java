/*
 * A ProgressBar that takes its width and height from the Views attributes. On the first measure
 * pass it applies them, with converted margins, to its own layout params.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.norvovex.R;

import teldenex.appstore.util.MeasureUtil;

public class LoadProgressBarView extends ProgressBar {

	private boolean init = false;

	private boolean load = false;

	/**默认始终是否为指定的宽/高**/
	private int width = 0, height = 0;

	public LoadProgressBarView(Context context) {
		super(context);
	}

	public LoadProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * This constructor does not call init, so width and height stay 0 and onMeasure only converts
	 * the margins.
	 */
	public LoadProgressBarView(Context context, AttributeSet attrs,
							   int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs)
	{
		if (!init)
		{
			init = true;

			// 读取控件布局属性
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Views);

			// No background id is read here, only indices 1 and 2 of Views, each 0 when absent.
			this.width = typedArray.getDimensionPixelSize(1, 0);
			this.height = typedArray.getDimensionPixelSize(2, 0);

			typedArray.recycle();

			this.width = (int) MeasureUtil.getWidthSize(this.width);
			this.height = (int) MeasureUtil.getHeightSize(this.height);

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// load keeps the margins from being converted again on later measure passes, including the
		// layout that setLayoutParams requests.
		if (!load)
		{
			load = true;

			ViewGroup.LayoutParams layoutParams = getLayoutParams();

			if (layoutParams != null)
			{
				if (layoutParams instanceof ViewGroup.MarginLayoutParams)
				{
					// 调整参数
					fillLayoutParams((ViewGroup.MarginLayoutParams) layoutParams);

					// Only positive values replace the size given in XML.
					if (width > 0)
						layoutParams.width = width;

					if (height > 0)
						layoutParams.height = height;
				}
			}

			setLayoutParams(layoutParams);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 调整MarginLayoutParams参数
	 * @param marginLayoutParams
	 */
	private void fillLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams)
	{
		// Top and bottom margins use the height conversion; left and right use the width
		// conversion.
		marginLayoutParams.bottomMargin = (int) MeasureUtil.getHeightSize(marginLayoutParams.bottomMargin);
		marginLayoutParams.topMargin = (int) MeasureUtil.getHeightSize(marginLayoutParams.topMargin);
		marginLayoutParams.leftMargin = (int) MeasureUtil.getWidthSize(marginLayoutParams.leftMargin);
		marginLayoutParams.rightMargin = (int) MeasureUtil.getWidthSize(marginLayoutParams.rightMargin);
	}

}
