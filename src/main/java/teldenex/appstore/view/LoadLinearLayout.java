/*
 * A LinearLayout that can load a bitmap background from a resource id and force a configured size.
 * init reads the Views attributes and passes width and height through MeasureUtil. When a resource
 * id is set, it loads that image in ARGB_8888 as the background, and setSourceId later swaps that
 * bitmap. The first onMeasure, guarded by isLoad, converts the margins and applies the stored size
 * once.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvovex.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.MeasureUtil;

public class LoadLinearLayout extends LinearLayout {

	/**默认背景图资源id**/
	protected int sourceId = 0;
	/**默认背景图**/
	protected Bitmap source = null;

	/**默认始终是否为指定的宽/高**/
	private int width = 0, height = 0;

	private boolean init = false;
	/**表示是否配置指定宽/高**/
	private boolean isLoad = false;

	public LoadLinearLayout(Context context)
	{
		super(context);
	}

	public LoadLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public LoadLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}


	private void init(Context context, AttributeSet attrs)
	{
		if (!init)
		{
			init = true;

			// 读取控件布局属性
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Views);

			this.width = typedArray.getDimensionPixelSize(1, 0);
			this.height = typedArray.getDimensionPixelSize(2, 0);
			this.sourceId = typedArray.getResourceId(0, 0);

			typedArray.recycle();

			this.width = (int) MeasureUtil.getWidthSize(this.width);
			this.height = (int) MeasureUtil.getHeightSize(this.height);

			// A 0 id means no background, so nothing is loaded and source stays null.
			if (this.sourceId > 0)
			{
				source = BitmapUtil.readLocalBitmap(getContext(), sourceId, Bitmap.Config.ARGB_8888);
				setBackgroundDrawable(new BitmapDrawable(source));
			}
		}

	}

	public int getSourceId()
	{
		return sourceId;
	}

	public void setSourceId(int sourceId)
	{
		// Passing the current id does nothing, so repeated calls do not reload the same bitmap.
		if (sourceId != this.sourceId)
		{
			this.sourceId = sourceId;

			if (source != null && !source.isRecycled())
			{
				// The new background is set before the old bitmap is recycled, so the view never
				// holds a drawable over a recycled bitmap.
				Bitmap new_source = BitmapUtil.readLocalBitmap(getContext(), sourceId, Bitmap.Config.ARGB_8888);

				setBackgroundDrawable(new BitmapDrawable(new_source));

				// 销毁旧的背景图
				source.recycle();

				source = new_source;
			}

			else
			{
				// This branch covers the case with no previous bitmap, such as when init saw id 0,
				// and the case where the bitmap was already recycled, so there is nothing to free.
				Bitmap new_source = BitmapUtil.readLocalBitmap(getContext(), sourceId, Bitmap.Config.ARGB_8888);

				setBackgroundDrawable(new BitmapDrawable(new_source));

				source = new_source;
			}
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// A one-time adjustment: margins pass through MeasureUtil, and a positive stored width or
		// height replaces the XML value; then super measures with the updated params.
		if (!isLoad)
		{
			isLoad = true;

			ViewGroup.LayoutParams layoutParams = getLayoutParams();

			if (layoutParams != null)
			{
				if (layoutParams instanceof ViewGroup.MarginLayoutParams)
				{
					// 调整参数
					fillLayoutParams((ViewGroup.MarginLayoutParams) layoutParams);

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
	 * @param layoutParams
	 */
	private void fillLayoutParams(ViewGroup.MarginLayoutParams layoutParams)
	{
		layoutParams.bottomMargin = (int) MeasureUtil.getHeightSize(layoutParams.bottomMargin);
		layoutParams.topMargin = (int) MeasureUtil.getHeightSize(layoutParams.topMargin);
		layoutParams.leftMargin = (int) MeasureUtil.getWidthSize(layoutParams.leftMargin);
		layoutParams.rightMargin = (int) MeasureUtil.getWidthSize(layoutParams.rightMargin);
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
	}
}
