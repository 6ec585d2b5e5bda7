/*
 * Builds a home-page block with a title, four app tiles and one large image, all inflated from one
 * layout into this RelativeLayout by the constructors that take attributes. Those constructors
 * also read a design width and height from styleable attributes and scale them with MeasureUtil.
 * On the first measure pass, onMeasure applies that size and scales the XML margins. setData fills
 * the tiles and images from a DownItemData, loading pictures through the shared BitmapManager. The
 * listener, tag and focus setters pass one value to each child, so callers work with the block as
 * one unit.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvovex.R;

import java.util.ArrayList;

import teldenex.appstore.bean.DownItemData;
import teldenex.appstore.bean.MiniApkInfo;
import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;

public class GamePageDownItemView extends RelativeLayout {

	/**
	 * Design-unit size read from the Views attributes and then scaled by MeasureUtil; onMeasure
	 * copies a dimension into the layout params only when it is greater than 0.
	 */
	private int width = 0;
	private int height = 0;
	
	/**
	 * Keeps init from inflating the layout and looking up the children a second time.
	 */
	private boolean init = false;

	private GameAppItemView leftUpView;
	private GameAppItemView rightUpView;
	private GameAppItemView leftDownView;
	private GameAppItemView rightDownView;
	private LoadTextView typeText;
	private RobustImageView allImage;
	/**
	 * Set only by the constructors that take an AttributeSet; setData loads every picture through
	 * it.
	 */
	private BitmapManager mBitmapManager ;
	public GameAppItemView getLeftUpView() {
		return leftUpView;
	}

	public GameAppItemView getRightUpView() {
		return rightUpView;
	}

	public GameAppItemView getLeftDownView() {
		return leftDownView;
	}

	public GameAppItemView getRightDownView() {
		return rightDownView;
	}

	public RobustImageView getAllImage() {
		return allImage;
	}

	public GamePageDownItemView(Context context) {
		super(context);
	}

	public GamePageDownItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBitmapManager = BitmapManager.getInstance();
		init(context, attrs);
	}

	public GamePageDownItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mBitmapManager = BitmapManager.getInstance();
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (!init) {
			LayoutInflater.from(context).inflate(R.layout.game_page_down_item, this);
			typeText = (LoadTextView) findViewById(R.id.game_page_down_item_title);
			
			
			leftUpView = (GameAppItemView) findViewById(R.id.item_left_up);
			rightUpView = (GameAppItemView) findViewById(R.id.item_right_up);
			leftDownView = (GameAppItemView) findViewById(R.id.item_left_down);
			rightDownView = (GameAppItemView) findViewById(R.id.item_right_down);
			
			
			allImage = (RobustImageView) findViewById(R.id.item_all_image);
			init = true;
			
			// Attribute indexes 1 and 2 of the Views styleable are read as pixel sizes for width
			// and height, with 0 when an attribute is absent.
			TypedArray a = context.obtainStyledAttributes(attrs,	R.styleable.Views);
			width = a.getDimensionPixelSize(1, 0);
			height = a.getDimensionPixelSize(2, 0);
			
			a.recycle();
			
			width = (int) MeasureUtil.getWidthSize(width);
	        height = (int) MeasureUtil.getHeightSize(height);
		}
	}
	
	
	/**
	 * All five children share one listener, so the listener has to tell them apart by the View it
	 * receives or by its tag.
	 */
	public void setOnItemFocusChangeListener(OnFocusChangeListener lis) {
		leftUpView.setOnFocusChangeListener(lis);
		rightUpView.setOnFocusChangeListener(lis);
		leftDownView.setOnFocusChangeListener(lis);
		rightDownView.setOnFocusChangeListener(lis);
		allImage.setOnFocusChangeListener(lis);
	}
	
	public void setOnItemClickListener(OnClickListener lis) {
		leftUpView.setOnClickListener(lis);
		rightUpView.setOnClickListener(lis);
		leftDownView.setOnClickListener(lis);
		rightDownView.setOnClickListener(lis);
		allImage.setOnClickListener(lis);
	}

	/**
	 * Limits the resizing in onMeasure to the first measure pass. fillLayoutParams scales the
	 * margins in place, so a second pass would scale values that were already scaled.
	 */
	private boolean isLoad = false;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// init size

		if (!isLoad) {

			isLoad = true;

			// setting size

			ViewGroup.LayoutParams params = this.getLayoutParams();

			if (params != null) {

				// Only MarginLayoutParams are changed; any other params type is passed back
				// unchanged, and the attribute width and height are then not applied.
				if ((params instanceof MarginLayoutParams)) {
					fillLayoutParams((MarginLayoutParams) params);
					if (width > 0) {
						params.width = width;
					}
					if (height > 0) {
						params.height = height;
					}
				}

			}

			// Setting the changed params again makes the view request a new layout, so the new
			// size and margins take effect.
			this.setLayoutParams(params);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Converts XML margins from design units to screen pixels: top and bottom use the height
	 * factor, left and right the width factor.
	 */
	private void fillLayoutParams(MarginLayoutParams params) {

		params.bottomMargin = (int) MeasureUtil
				.getHeightSize(params.bottomMargin);
		params.topMargin = (int) MeasureUtil.getHeightSize(params.topMargin);
		params.leftMargin = (int) MeasureUtil.getWidthSize(params.leftMargin);
		params.rightMargin = (int) MeasureUtil.getWidthSize(params.rightMargin);
	}
	
	/**
	 * Gives all five children the same int tag, so a shared listener reads the same value
	 * whichever child fired.
	 */
	public void setChildTag(int tag) {
		leftUpView.setTag(tag);
		rightUpView.setTag(tag);
		leftDownView.setTag(tag);
		rightDownView.setTag(tag);
		allImage.setTag(tag);
	}
	
	/**
	 * Entries 0 to 3 go to the left-up, right-up, left-down and right-down tiles. With fewer than
	 * four entries no tile changes, and entries after the fourth are ignored. Each icon's
	 * requested size is its image view's current width and height, which are still 0 if setData
	 * runs before layout.
	 */
	public void setData(DownItemData data) {
		if (data != null) {
			ArrayList<MiniApkInfo> list = data.getInfoList();
			if (list != null && list.size() >= 4) {
				MiniApkInfo miniInfo = list.get(0);
				ImageView mImageView = leftUpView.getIconImageView();
				mBitmapManager.loadBitmap(miniInfo.imageUrl, mImageView,mImageView.getWidth(),
						mImageView.getHeight());
				leftUpView.setText(miniInfo.name);
				
				miniInfo = list.get(1);
				mImageView = rightUpView.getIconImageView();
				mBitmapManager.loadBitmap(miniInfo.imageUrl, mImageView,mImageView.getWidth(),
						mImageView.getHeight());
				rightUpView.setText(miniInfo.name);
				
				miniInfo = list.get(2);
				mImageView = leftDownView.getIconImageView();
				mBitmapManager.loadBitmap(miniInfo.imageUrl, mImageView,mImageView.getWidth(),
						mImageView.getHeight());
				leftDownView.setText(miniInfo.name);
				
				miniInfo = list.get(3);
				mImageView = rightDownView.getIconImageView();
				mBitmapManager.loadBitmap(miniInfo.imageUrl, mImageView,mImageView.getWidth(),
						mImageView.getHeight());
				rightDownView.setText(miniInfo.name);
			}
			
			// A null or empty type leaves the title showing its current text instead of clearing
			// it.
			if (data.getType() != null && !data.getType().equals("")) {
				typeText.setText(data.getType());
			}
			
			// The large image is loaded only for a non-empty URL, at allImage's current on-screen
			// size.
			if (data.getAllImageUrl() != null		&& !data.getAllImageUrl().equals("")) {
	    		mBitmapManager.loadBitmap(data.getAllImageUrl(), allImage,allImage.getWidth(),allImage.getHeight());
	    	}
			
		}
		
	}
	
	public void setTypeText(String text) {
		typeText.setText(text);
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}

	public void setAllImageResource(int resouceId) {
		allImage.setImageResource(resouceId);
	}

	/**
	 * Only the two top tiles have setters for an up-focus target, so the caller can choose which
	 * view receives focus when the user moves up from the block.
	 */
	public void setLeftUpNextUpFocuseId(int id) {
		leftUpView.setNextFocusUpId(id);
	}
	
	public void setRightUpNextUpFocuseId(int id) {
		rightUpView.setNextFocusUpId(id);
	}
}
