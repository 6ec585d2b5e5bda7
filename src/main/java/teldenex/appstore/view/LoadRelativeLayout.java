/*
 * A RelativeLayout that loads a bitmap background from a resource id, lets callers swap or free
 * it, and forces a configured size. init reads the Views attributes. setSourceId replaces the
 * bitmap, recycling the old one after the new background is set, and recycle clears the background
 * and frees the bitmap. The first onMeasure converts the margins and applies the stored width and
 * height once.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvovex.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.MeasureUtil;

public class LoadRelativeLayout extends RelativeLayout {

	/**默认的背景图**/
	protected int sourceId = 0;
	/**背景图片**/
	protected Bitmap source = null;
	/**指定控件始终是否为指定的宽/高**/
	private int width = 0, height = 0;

	/**
	 * Set on the first init call so the attributes are read and the background is loaded only
	 * once.
	 */
	private boolean init = false;
	/**是否从新调整**/
	private boolean isLoad = false;

	public LoadRelativeLayout(Context context)
	{
		super(context);
	}

	public LoadRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public LoadRelativeLayout(Context context, AttributeSet attrs, int defStyle)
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

			// ARGB_8888 keeps alpha at 4 bytes per pixel; a 0 id leaves source null and sets no
			// background.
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
		// With the same id nothing is reloaded. With a different id, the new bitmap is loaded and
		// installed first, and only then is the old one recycled.
		if (sourceId != this.sourceId)
		{
			this.sourceId = sourceId;

			if (source != null && !source.isRecycled())
			{
				Bitmap new_source = BitmapUtil.readLocalBitmap(getContext(), sourceId, Bitmap.Config.ARGB_8888);
				setBackgroundDrawable(new BitmapDrawable(new_source));

				// 销毁旧的背景图
				source.recycle();

				source = new_source;
			}

			else
			{
				// Reached when no live bitmap is held, as after recycle() or when init saw id 0,
				// so there is nothing to recycle.
				Bitmap new_source = BitmapUtil.readLocalBitmap(getContext(), sourceId, Bitmap.Config.ARGB_8888);

				setBackgroundDrawable(new BitmapDrawable(new_source));

				source = new_source;
			}
		}

	}

	/**
	 * 立刻释放占用的内存
	 */
	public void recycle()
	{
		// This frees only when an id was set; afterwards sourceId is 0, so a later setSourceId
		// with the old id reloads it. The background drawable is cleared before the bitmap is
		// recycled.
		if (sourceId != 0)
		{
			sourceId = 0;

			if (source != null && !source.isRecycled())
			{
				// 释放背景图
				setBackgroundDrawable(null);
				source.recycle();
				// Clearing the reference sends the next setSourceId down its else branch instead
				// of touching the recycled bitmap.
				source = null;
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
		// Runs once so a later layout pass does not convert the margins a second time; positive
		// stored sizes replace the XML width and height.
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
