/*
 * Builds a fixed tile from XML attributes: a centred inner image at a configured size, a full-size
 * outer image layered over it, and a single-line score label in the bottom-right corner. The two
 * attribute constructors run init once to read three styleable sets, convert sizes with
 * MeasureUtil and add the children. The Context-only constructor skips init, so the child fields
 * stay null. On the first measure pass the view rewrites its own layout params with the converted
 * width, height and margins.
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

import com.norvovex.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.MeasureUtil;

public class VideoRelativeLayout extends RelativeLayout {

	/**
	 * Created only by init. setInsideImageRes uses it without a null check, so it needs one of the
	 * attribute constructors.
	 */
	private ImageView imageInside;
	private TextView scoreText;
	/**
	 * Converted pixel size from the Views attributes. A value of 0 means the attribute was absent,
	 * and onMeasure then keeps the size the layout already gave.
	 */
	private int width = 0;
	private int height = 0;
	private boolean init = false;
	/**
	 * Ensures the view's own margins are converted only once. Without it, every measure pass would
	 * feed the already-converted margins through MeasureUtil again.
	 */
	private boolean isLoad = false;

	public VideoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public VideoRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VideoRelativeLayout(Context context) {
		super(context);
	}

	private void init(Context context, AttributeSet attrs){
		if(!init){
			init = true;
			// Each TypedArray is recycled before the next one is obtained. The indexes are
			// styleable positions, and 0 is the fallback for an absent dimension or resource id.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
			width = a.getDimensionPixelSize(1, 0);
			height = a.getDimensionPixelSize(2, 0);
			int sourceId = a.getResourceId(0, 0);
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

			// The (int) casts truncate, so a converted 212.7 becomes 212.
			width = (int) MeasureUtil.getWidthSize(width);
			height = (int) MeasureUtil.getHeightSize(height);

			imageInside= new ImageView(context);
			ImageView imageOutside = new ImageView(context);
			imageInside.setScaleType(ImageView.ScaleType.FIT_XY);
			imageOutside.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// A resource id of 0 is the default for an absent attribute, so > 0 means a drawable
			// was named.
			if(sourceId > 0){
				imageOutside.setImageBitmap(BitmapUtil.readLocalBitmap(getContext(),sourceId, Bitmap.Config.ARGB_8888));
			}
			if(imagId > 0){
				imageInside.setImageBitmap(BitmapUtil.readLocalBitmap(getContext(),imagId, Bitmap.Config.ARGB_8888));
			}
			LayoutParams insidePa = new LayoutParams(insideWidth, insideHeight);
			insidePa.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addView(imageInside, insidePa);
			
			// This child is added after the inner image, so it is drawn over it at full size. The
			// inner image shows only where the outer bitmap is transparent.
			LayoutParams outsidePa = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.addView(imageOutside, outsidePa);

			scoreText = new TextView(context);
			scoreText.setTextColor(getResources().getColor(R.color.film_score));
			MeasureUtil.setTextSize(scoreText, 23.0f);
			LayoutParams scoreTextpa = new LayoutParams((int)MeasureUtil.getWidthSize(50f), textHeight);
			// The index-2 value becomes the right margin because the label is anchored to the
			// right edge.
			scoreTextpa.rightMargin=(int) MeasureUtil.getWidthSize(textLeftMargin);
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
			// On the first pass, the margins are converted in place. Width and height replace the
			// params only when their attribute was positive.
			ViewGroup.LayoutParams params = this.getLayoutParams();
			if(params != null && params instanceof ViewGroup.MarginLayoutParams){
				fillLayoutParams((ViewGroup.MarginLayoutParams) params);
				if(width > 0)
					params.width = width;
				if(height > 0)
					params.height = height;
			}
			// Setting the params back requests a new layout so the parent sees the new size. The
			// current pass still measures with the specs it received.
			this.setLayoutParams(params);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	// Scales the margins to the current screen size
	private void fillLayoutParams(ViewGroup.MarginLayoutParams params){
		// Vertical margins go through getHeightSize and horizontal ones through getWidthSize, as
		// in init.
		params.bottomMargin = (int)MeasureUtil.getHeightSize(params.bottomMargin);
		params.topMargin = (int)MeasureUtil.getHeightSize(params.topMargin);
		params.leftMargin= (int)MeasureUtil.getWidthSize(params.leftMargin);
		params.rightMargin = (int)MeasureUtil.getWidthSize( params.rightMargin);
	}
	
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}

}
