/*
 * Builds a search-result tile: a centred inner image, a full-size outer image drawn over it, and a
 * horizontally centred scrolling name label at the bottom. The attribute constructors run init
 * once to read the Views, RobustImageView and ImageViewRelativeLayout attributes and add the
 * children. The Context-only constructor skips init, so the children stay null. The first
 * onMeasure applies the converted size and margins to the view's own layout params. After that,
 * callers set the text and toggle scrolling.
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

import com.norvovex.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.MeasureUtil;

public class VideoSearchRelativeLayout extends RelativeLayout {

	private ImageView imageInside;
	/**
	 * Null until init runs. setTextSize and setText check for null, but setNameScorll does not.
	 */
	private MarqueeTextView nameText;
	private int width = 0;
	private int height = 0;
	/**
	 * Keeps init from adding a second set of children.
	 */
	private boolean init = false;
	/**
	 * Makes onMeasure convert the margins once rather than on every pass.
	 */
	private boolean isLoad = false;

	public VideoSearchRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public VideoSearchRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VideoSearchRelativeLayout(Context context) {
		super(context);
	}

	private void init(Context context, AttributeSet attrs){
		if(!init){
			init = true;
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
			width = a.getDimensionPixelSize(1, 0);
			height = a.getDimensionPixelSize(2, 0);
			int sourceId = a.getResourceId(0, 0);
			// Recycled before the next styleable is read. Absent dimensions and resource ids fall
			// back to 0.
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

			imageInside= new ImageView(context);
			ImageView imageOutside = new ImageView(context);
			imageInside.setScaleType(ImageView.ScaleType.FIT_XY);
			imageOutside.setScaleType(ImageView.ScaleType.FIT_XY);
			// Loads only when a resource was named, since 0 is the absent default.
			if(sourceId > 0){
				imageOutside.setImageBitmap(BitmapUtil.readLocalBitmap(getContext(),sourceId, Bitmap.Config.ARGB_8888));
			}
			if(imagId > 0){
				imageInside.setImageBitmap(BitmapUtil.readLocalBitmap(getContext(),imagId, Bitmap.Config.ARGB_8888));
			}
			LayoutParams insidePa = new LayoutParams(insideWidth, insideHeight);
			insidePa.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addView(imageInside, insidePa);
			LayoutParams outsidePa = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Added after imageInside, so it is drawn on top across the whole tile.
			this.addView(imageOutside, outsidePa);

			nameText = new MarqueeTextView(context);
			nameText.setTextColor(getResources().getColor(R.color.white));
			// Calls this class's setTextSize, which works here because nameText was assigned on
			// the line above. TextView.setTextSize(float) reads the value in sp.
			setTextSize(21f);
			nameText.setGravity(Gravity.CENTER_HORIZONTAL);
			LayoutParams nameTextpa = new LayoutParams(textWidth, textHeight);

			// Uses the index-5 value directly, without a MeasureUtil conversion.
			nameTextpa.bottomMargin=textBottomMargin;
			nameTextpa.addRule(ALIGN_PARENT_BOTTOM);
			nameTextpa.addRule(CENTER_HORIZONTAL);
			// Added last, so the label sits above both images.
			this.addView(nameText, nameTextpa);
		}
		
	}
	
	public void setNameScorll(boolean b){

		// Forwards the selection state to the label. nameText must exist, or this throws.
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
	public void setInsideImageRes(int res){
		imageInside.setImageBitmap(BitmapUtil.readLocalBitmap(getContext(),res, Bitmap.Config.ARGB_8888));
	}
	
	public ImageView getInsideImage(){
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
			// Requests a relayout so the parent sees the changed params. This pass still uses the
			// specs it was given.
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
