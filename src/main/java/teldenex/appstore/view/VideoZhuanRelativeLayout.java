/*
 * Builds a tile with a centred Fresco inner image, a full-size outer bitmap drawn over it, and a
 * scrolling name label at the bottom centre. The attribute constructors run init once to read the
 * three styleable sets, convert sizes with MeasureUtil and add the children in this order. The
 * Context-only constructor skips init, leaving the fields null. The first onMeasure converts and
 * applies the view's own size and margins. The caller loads the inner image through getInsideImage
 * and sets the name and scrolling state.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvovex.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.MeasureUtil;

public class VideoZhuanRelativeLayout extends RelativeLayout {

	/**
	 * Init gives this Fresco view no image. The caller supplies it through getInsideImage.
	 */
	private SimpleDraweeView imageInside;
	private MarqueeTextView nameText;

	private int width = 0;
	private int height = 0;
	/**
	 * Keeps init from adding the children a second time.
	 */
	private boolean init = false;
	/**
	 * Ensures onMeasure converts the view's margins only once.
	 */
	private boolean isLoad = false;

	public VideoZhuanRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public VideoZhuanRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VideoZhuanRelativeLayout(Context context) {
		super(context);
	}

	private void init(Context context, AttributeSet attrs){
		if(!init){
			init = true;
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
			width = a.getDimensionPixelSize(1, 0);
			height = a.getDimensionPixelSize(2, 0);
			int sourceId = a.getResourceId(0, 0);
			// Each TypedArray is recycled before the next is obtained. Absent values fall back to
			// 0.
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
			LayoutParams insidePa = new LayoutParams(insideWidth, insideHeight);
			insidePa.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addView(imageInside, insidePa);

			ImageView imageOutside = new ImageView(context);
			imageOutside.setScaleType(ImageView.ScaleType.FIT_XY);
			if(sourceId > 0){
				// Requests RGB_565, a bitmap config without an alpha channel, where the other
				// tiles request ARGB_8888.
				imageOutside.setImageBitmap(BitmapUtil.readLocalBitmap(getContext(), sourceId, Bitmap.Config.RGB_565));
			}
			LayoutParams outsidePa = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Added after the inner image, so it covers it at full size.
			this.addView(imageOutside, outsidePa);

			nameText = new MarqueeTextView(context);
			nameText.setTextColor(getResources().getColor(R.color.white));
			// Works because nameText is already assigned. TextView.setTextSize(float) reads the
			// value in sp.
			setTextSize(21f);
			nameText.setGravity(Gravity.CENTER_HORIZONTAL);
			LayoutParams nameTextpa = new LayoutParams(textWidth, textHeight);
			// Uses the index-5 value as read, without a MeasureUtil conversion.
			nameTextpa.bottomMargin=textBottomMargin;
			nameTextpa.addRule(ALIGN_PARENT_BOTTOM);
			nameTextpa.addRule(CENTER_HORIZONTAL);
			// Added last, so the label is drawn above both images.
			this.addView(nameText, nameTextpa);
		}

	}

	public void setNameScorll(boolean b){
		// Forwards the selection state to the label without a null check, so init must have run.
		nameText.setSelected(b);
	}

	public void setTextSize(float px){
		if(nameText != null){
			nameText.setTextSize(px);
		}
	}

	public void setText(String name){
		if(nameText != null){
			nameText.setText(name);
		}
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
			// its attribute was positive.
			ViewGroup.LayoutParams params = this.getLayoutParams();
			if(params != null && params instanceof ViewGroup.MarginLayoutParams){
				fillLayoutParams((ViewGroup.MarginLayoutParams) params);
				if(width > 0)
					params.width = width;
				if(height > 0)
					params.height = height;
			}
			// Requests a relayout so the parent sees the new params. This pass still uses the
			// given specs.
			this.setLayoutParams(params);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	// Scales the margins to the current screen size
	private void fillLayoutParams(ViewGroup.MarginLayoutParams params){
		// Vertical margins use getHeightSize and horizontal margins use getWidthSize.
		params.bottomMargin = (int)MeasureUtil.getHeightSize(params.bottomMargin);
		params.topMargin = (int)MeasureUtil.getHeightSize(params.topMargin);
		params.leftMargin= (int)MeasureUtil.getWidthSize(params.leftMargin);
		params.rightMargin = (int)MeasureUtil.getWidthSize( params.rightMargin);
	}

	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}

}
