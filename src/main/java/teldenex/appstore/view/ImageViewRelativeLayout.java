/*
 * Builds an image tile in code with three children: a Fresco SimpleDraweeView in the center, a
 * frame ImageView covering the whole layout and a corner badge at the top right. init runs from
 * the two- and three-argument constructors. It reads the size and frame attributes and adds the
 * three children in drawing order. Callers load pictures through getInsideImage and choose a badge
 * with setCorner. On the first measure pass the view converts its margins and applies the
 * configured width and height to its own layout params.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvovex.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.MeasureUtil;

public class ImageViewRelativeLayout extends RelativeLayout {

	private SimpleDraweeView imageInside; //需要展示的内部图片
	private ImageView imgCorner; //角标图标

	/**指定最终布局是否为指定的宽/高**/
	private int width = 0, height = 0;

	private boolean init = false;
	/**表示是否配置指定宽/高**/
	private boolean isLoad = false;

	public ImageViewRelativeLayout(Context context)
	{
		super(context);
	}

	public ImageViewRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public ImageViewRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context, AttributeSet attrs)
	{
		if (!init)
		{
			init = true;

			// 读取控件布局属性
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Views);
			// In the Views attributes, index 0 is the frame image resource, 1 the width and 2 the
			// height; each is 0 when absent.
			this.width = typedArray.getDimensionPixelSize(1, 0);
			this.height = typedArray.getDimensionPixelSize(2, 0);
			int sourceId = typedArray.getResourceId(0, 0);
			typedArray.recycle();

			// 读取程序图片属性
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
			typedArray.getResourceId(0, 0);
			typedArray.recycle();

			// 读取ImageViewRelativeLayout控件属性
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
			int insideWidth = typedArray.getDimensionPixelSize(0, 0);
			int insideHeight = typedArray.getDimensionPixelSize(1, 0);

			// The inner picture's size comes from the ImageViewRelativeLayout attributes and is
			// converted before it builds the centered layout params.
			insideWidth = (int) MeasureUtil.getWidthSize(insideWidth);
			insideHeight = (int) MeasureUtil.getHeightSize(insideHeight);

			typedArray.recycle();

			this.width = (int) MeasureUtil.getWidthSize(width);
			this.height = (int) MeasureUtil.getHeightSize(height);

			/**
			 * 内放图片实例化
			 */
            //使用Fresco的SimpleDraweeView
			imageInside=new SimpleDraweeView(context);
			imageInside.setScaleType(ImageView.ScaleType.FIT_XY);
			/**
			 * 边框背景实例化
			 */
			ImageView image_outside = new ImageView(context);
			image_outside.setScaleType(ImageView.ScaleType.FIT_XY);

			if ((sourceId > 0))
			{
				// The frame bitmap becomes the content of its own child rather than this layout's
				// background; with sourceId 0 the child stays empty.
				image_outside.setImageBitmap(BitmapUtil.readLocalBitmap(getContext(), sourceId, Bitmap.Config.RGB_565));
			}

			/*
			 * 内进图片进入
			 * */
			LayoutParams insidePa = new RelativeLayout.LayoutParams(insideWidth, insideHeight);
			insidePa.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(imageInside, insidePa);
			/*
			 * 边框背景进入
			 * */
			LayoutParams outsidePa = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Because it is added after imageInside, the frame is drawn on top of it and spans the
			// full layout.
			addView(image_outside, outsidePa);

			/**
			 * 角标图标
			 */
			imgCorner = new ImageView(context);
			// The badge is 77 by 77 converted units, 28 from the top and 29 from the right edge,
			// and is added last so it draws above the frame.
			LayoutParams cornerLa = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			cornerLa.width = (int) MeasureUtil.getWidthSize(77);
			cornerLa.height = (int) MeasureUtil.getHeightSize(77);
			cornerLa.rightMargin = (int) MeasureUtil.getWidthSize(29);
			cornerLa.topMargin = (int) MeasureUtil.getHeightSize(28);
			cornerLa.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			cornerLa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(imgCorner, cornerLa);
		}
	}

	/**
	 * 设置角标的样式
	 * @param options
	 */
	public void setCorner(int options){
		// Options 1 and 11 choose corner_jiang, 2 chooses corner_jing, and any other value, for
		// example 0 or 3, falls back to the icon drawable. The drawable is set as the badge's
		// background, so the badge's fixed 77-unit size decides how it is stretched.
		if(options == 1||options == 11){
			imgCorner.setBackgroundResource(R.drawable.corner_jiang);
		}else if(options == 2){
			imgCorner.setBackgroundResource(R.drawable.corner_jing);
		}else{
			imgCorner.setBackgroundResource(R.drawable.icon);
		}
	}
	/**
	 * Returns the Fresco view so callers set its image directly; it is null if the one-argument
	 * constructor was used.
	 */
	public SimpleDraweeView getInsideImage()
	{
		return this.imageInside;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Runs once per instance so later measure passes do not convert the margins twice; a
		// positive width or height from the attributes overrides the XML size.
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
