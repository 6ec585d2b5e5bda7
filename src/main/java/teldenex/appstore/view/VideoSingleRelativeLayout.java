/*
 * Builds a video tile with several layers, added in this order: a Fresco inner image, a full-size
 * outer bitmap over it, an icon in the bottom-right corner, a mark in the top-left corner, and a
 * score label in the bottom-right corner. The attribute constructors run init once to read sizes
 * from three styleable sets, convert them with MeasureUtil and add the children. Init loads no
 * image into the inner, icon or mark views, so callers fill them through the getters. The
 * Context-only constructor skips init, so every getter returns null. The first onMeasure converts
 * and applies the view's own size and margins.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvovex.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.MeasureUtil;

public class VideoSingleRelativeLayout extends RelativeLayout {

	/**
	 * Drawee for the corner icon. Init only places it and does not load an image into it.
	 */
	private SimpleDraweeView imageIcon;
	private ImageView imageMark;
	/**
	 * Fresco view with no image set here. The caller loads it through getInsideImage.
	 */
	private SimpleDraweeView imageInside;
	/**
	 * Kept as a field but only configured inside init.
	 */
	private ImageView imageOutside;

	private TextView scoreText;

	private int width = 0;
	private int height = 0;
	/**
	 * Keeps the children from being added twice.
	 */
	private boolean init = false;
	/**
	 * Prevents onMeasure from converting the margins again on later passes.
	 */
	private boolean isLoad = false;

	public VideoSingleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public VideoSingleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VideoSingleRelativeLayout(Context context) {
		super(context);
	}

	private void init(Context context, AttributeSet attrs){
		if(!init){
			init = true;
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
			width = a.getDimensionPixelSize(1, 0);
			height = a.getDimensionPixelSize(2, 0);
			int sourceId = a.getResourceId(0, 0);
			// Recycled before the next styleable is obtained. Absent dimensions and resource ids
			// fall back to 0.
			a.recycle();

			a = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
			int imagId = a.getResourceId(0, 0);
			a.recycle();
			a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
			int insideWidth = a.getDimensionPixelSize(0, 0);
			int insideHeight = a.getDimensionPixelSize(1, 0);
			int textLeftMargin = a.getDimensionPixelSize(2, 0);
			int textBottomMargin = a.getDimensionPixelSize(5, 0);
			int textWidth = a.getDimensionPixelSize(6, 0);
			int textHeight = a.getDimensionPixelSize(7, 0);
			textWidth = (int) MeasureUtil.getWidthSize(textWidth);
			textHeight = (int) MeasureUtil.getHeightSize(textHeight);
			insideWidth = (int) MeasureUtil.getWidthSize(insideWidth);
			insideHeight= (int) MeasureUtil.getHeightSize(insideHeight);

			a.recycle();

			width = (int) MeasureUtil.getWidthSize(width);
			height = (int) MeasureUtil.getHeightSize(height);

			imageInside= new SimpleDraweeView(context);
			imageInside.setScaleType(ImageView.ScaleType.FIT_XY);
			// Sized from ImageViewRelativeLayout indexes 0 and 1 after conversion, and centred in
			// the tile.
			LayoutParams insidePa = new LayoutParams(insideWidth, insideHeight);
			insidePa.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addView(imageInside, insidePa);

			imageOutside = new ImageView(context);
			imageOutside.setScaleType(ImageView.ScaleType.FIT_XY);
			// A resource id of 0 is the absent default. When it is 0, the outer layer stays empty
			// and the inner image shows fully.
			if(sourceId > 0){
				imageOutside.setImageBitmap(BitmapUtil.readLocalBitmap(getContext(),sourceId, Bitmap.Config.ARGB_8888));
			}

			LayoutParams outsidePa = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Added after the inner image, so it is drawn over it at full size.
			this.addView(imageOutside, outsidePa);

			imageIcon = new SimpleDraweeView(context);
			imageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			LayoutParams iconPa = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The 90x90 design size is converted per axis, so the icon is not square unless both
			// conversions give the same value. The right margin is 50 and the bottom margin is 40.
			iconPa.width = (int)MeasureUtil.getWidthSize(90f);
			iconPa.height = (int)MeasureUtil.getHeightSize(90f);
			iconPa.rightMargin = (int)MeasureUtil.getWidthSize(50f);
			iconPa.bottomMargin = (int)MeasureUtil.getHeightSize(40f);
			iconPa.addRule(ALIGN_PARENT_BOTTOM);
			iconPa.addRule(ALIGN_PARENT_RIGHT);
			addView(imageIcon, iconPa);

			imageMark = new ImageView(context);
			imageMark.setScaleType(ImageView.ScaleType.FIT_XY);
			LayoutParams markPa = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The 115x49 badge sits 40 from the top and 28 from the left, in converted units.
			markPa.width = (int)MeasureUtil.getWidthSize(115f);
			markPa.height = (int)MeasureUtil.getHeightSize(49f);
			markPa.topMargin = (int)MeasureUtil.getHeightSize(40f);
			markPa.leftMargin = (int)MeasureUtil.getWidthSize(28f);
			markPa.addRule(ALIGN_PARENT_TOP);
			markPa.addRule(ALIGN_PARENT_LEFT);
			this.addView(imageMark, markPa);

			scoreText = new TextView(context);
			scoreText.setTextColor(getResources().getColor(R.color.film_score));
			MeasureUtil.setTextSize(scoreText, 23.0f);
			// The score shares the bottom-right corner with the icon. It is added last, so it is
			// drawn over the icon where they overlap.
			LayoutParams scoreTextpa = new LayoutParams((int)MeasureUtil.getWidthSize(50f), textHeight);
			// The index-2 value becomes the right margin because the label is anchored to the
			// right.
			scoreTextpa.rightMargin=(int)MeasureUtil.getWidthSize(textLeftMargin);
			scoreTextpa.bottomMargin=(int)MeasureUtil.getHeightSize(textBottomMargin);
			scoreTextpa.addRule(ALIGN_PARENT_BOTTOM);
			scoreTextpa.addRule(ALIGN_PARENT_RIGHT);
			scoreText.setGravity(Gravity.CENTER_VERTICAL);
			scoreText.setSingleLine();
			this.addView(scoreText, scoreTextpa);
		}

	}


	/**
	 * Does nothing when scoreText is null, which happens with the Context-only constructor.
	 */
	public void setScore(String score){
		if(scoreText != null){
			scoreText.setText(score);
		}
	}

	/**
	 * These getters return the views built in init, or null if init never ran.
	 */
	public SimpleDraweeView getIconImage(){
		return imageIcon;
	}

	public ImageView getMarkImage(){
		return imageMark;
	}

	public SimpleDraweeView getInsideImage(){
		return imageInside;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(!isLoad){
			isLoad = true;
			// Runs once. Margins are converted in place, and width or height is replaced only when
			// its attribute was positive (0 keeps the layout's value).
			ViewGroup.LayoutParams params = this.getLayoutParams();
			if(params != null && params instanceof ViewGroup.MarginLayoutParams){
				fillLayoutParams((ViewGroup.MarginLayoutParams) params);
				if(width > 0)
					params.width = width;
				if(height > 0)
					params.height = height;
			}
			// Requests a relayout so the new params take effect. This pass still measures with the
			// given specs.
			this.setLayoutParams(params);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	// Scales the margins to the current screen size
	private void fillLayoutParams(ViewGroup.MarginLayoutParams params){
		// Vertical margins go through getHeightSize and horizontal margins through getWidthSize.
		params.bottomMargin = (int)MeasureUtil.getHeightSize(params.bottomMargin);
		params.topMargin = (int)MeasureUtil.getHeightSize(params.topMargin);
		params.leftMargin= (int)MeasureUtil.getWidthSize(params.leftMargin);
		params.rightMargin = (int)MeasureUtil.getWidthSize( params.rightMargin);
	}

	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}

}
