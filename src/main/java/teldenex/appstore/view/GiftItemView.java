/*
 * Builds a gift tile in code. It is a RelativeLayout holding the gift picture, a name line, a head
 * row with a gold price and a gold icon, a centered exchange button and a full-size frame image.
 * Only the two- and three-argument constructors run init. init reads the XML attributes, passes
 * sizes through MeasureUtil and adds the children; with the one-argument constructor the child
 * fields stay null. After init, callers change content through the setters. On the first onMeasure
 * the view rewrites its own layout params once, converting margins and forcing the configured
 * width and height.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

public class GiftItemView extends RelativeLayout {

	/**
	 * Numeric ids given to children so RelativeLayout rules such as BELOW and RIGHT_OF can refer
	 * to siblings in the same parent.
	 */
	private final static int GIFTIMGID = 1;
	private final static int GIFTNAMEID = 2;
	private final static int GOLDPRICEID = 3;
	private final static int GIFTPRICEID = 4;
	private final static int GOLDICONID = 5;      //焦点图金币图标id
	private final static int HEADID = 6;          //焦点图显示头
	private final static int BTNID = 7;           //兑换按钮id

	private ImageView giftImage;      //礼品图标
	private MarqueeTextView giftNameText;       //礼品名称
	private LoadTextView giftGoldPriceText;    //金币价格
	private LoadTextView giftRealPriceText;    //实物价格
	private ImageView goldImage;         //金币图标
	private LoadTextView duihuan_btn;           //兑换按钮

	/**表示头部布局位置**/
	private LoadRelativeLayout head;

	/**指定最终布局是否为指定的宽/高**/
	private int width = 0, height = 0;

	/**
	 * Guards init so the child views are created and added only once per instance.
	 */
	private boolean init = false;
	/**表示是否配置指定宽/高**/
	private boolean isLoad = false;

	private StarLinearLayout starLinear;

	public GiftItemView(Context context)
	{
		super(context);
	}

	public GiftItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public GiftItemView(Context context, AttributeSet attrs, int defStyle)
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
			TypedArray typedArray   = context.obtainStyledAttributes(attrs, R.styleable.Views);
			// In the Views attributes, index 0 is the background resource, 1 the width and 2 the
			// height. A missing attribute gives 0, which later means keep the XML size or set no
			// background.
			this.width=typedArray.getDimensionPixelSize(1,0);
			this.height=typedArray.getDimensionPixelSize(2,0);
			int sourceId=typedArray.getResourceId(0,0);
			typedArray.recycle();

			// 读取程序图片属性
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
			int imagId=typedArray.getResourceId(0,0);
			typedArray.recycle();

			// 读取ImageViewRelativeLayout控件属性
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
			int insideWidth=typedArray.getDimensionPixelSize(0,0);
			int insideHeight=typedArray.getDimensionPixelSize(1,0);
			typedArray.getDimensionPixelSize(4, 0);

			/*
			 * 边框背景实例化
			 */
			ImageView image_outside = new ImageView(context);
			image_outside.setScaleType(ImageView.ScaleType.FIT_XY);
			// The inner picture size comes from the ImageViewRelativeLayout attributes and goes
			// through MeasureUtil before it is used for giftImage's layout params.
			insideWidth=(int)MeasureUtil.getWidthSize(insideWidth);
			insideHeight=(int)MeasureUtil.getHeightSize(insideHeight);
			typedArray.recycle();

			// The stored width and height are converted here once; onMeasure applies them
			// unchanged, and only when they are above 0.
			this.width=(int)MeasureUtil.getWidthSize(this.width);
			this.height=(int)MeasureUtil.getHeightSize(this.height);

			duihuan_btn = new LoadTextView(context);
			duihuan_btn.setId(BTNID);
			duihuan_btn.setGravity(Gravity.CENTER);
			/**
			 * 内放图片实例化
			 */
			giftImage = new ImageView(context);
			giftImage.setId(GIFTIMGID);
			giftImage.setScaleType(ImageView.ScaleType.FIT_XY);

			/**
			 * 名称
			 */
			giftNameText = new MarqueeTextView(context);
			giftNameText.setTextColor(getResources().getColor(R.color.white));
			giftNameText.setId(GIFTNAMEID);
			giftNameText.setGravity(Gravity.CENTER);
			// Goes through this class's setTextSize helper, which uses
			// TextView.setTextSize(float), so the value is in scaled pixels (sp).
			setTextSize(20, giftNameText);

			/**
			 * 头(金币标志)
			 */
			head = new LoadRelativeLayout(context); //头布局进入
			head.setId(HEADID);

			/**
			 * 金币价格
			 */
			giftGoldPriceText = new LoadTextView(context);
			giftGoldPriceText.setTextColor(getResources().getColor(R.color.white));
			giftGoldPriceText.setId(GIFTNAMEID);
			giftGoldPriceText.setGravity(Gravity.CENTER);
			setTextSize(20, giftGoldPriceText);

			/**
			 * 金币标志
			 */
			goldImage = new ImageView(context);
			goldImage.setId(GOLDICONID);
			goldImage.setBackgroundResource(R.drawable.gold_icon);

			/**
			 * 实际价格
			 */
			giftRealPriceText = new LoadTextView(context);
			giftRealPriceText.setTextColor(getResources().getColor(R.color.white));
			giftRealPriceText.setId(GOLDICONID);
			giftRealPriceText.setGravity(Gravity.CENTER);
			setTextSize(17, giftRealPriceText);

			/**
			 * 默认的缺省背景图
			 */
			if ((sourceId > 0))
			{
				// RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888, so
				// this background carries no transparency.
				setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readLocalBitmap(getContext(), sourceId, Bitmap.Config.RGB_565)));
			}

			/**
			 * 初始化内放图片
			 */
			if ((imagId > 0))
			{
				giftImage.setImageBitmap(BitmapUtil.readLocalBitmap(getContext(), imagId, Bitmap.Config.RGB_565));
			}

			/*
			 * 初始化头部
			 * */
			head.addView(giftGoldPriceText);
			// Inside head, the price text is added with default params at the top left, and the
			// gold icon is placed by a RIGHT_OF rule with a left margin of 65 converted units.
			LayoutParams GoldtextPa = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			GoldtextPa.leftMargin = (int)MeasureUtil.getWidthSize(65f);
			GoldtextPa.addRule(RelativeLayout.RIGHT_OF,GOLDPRICEID);
			head.addView(goldImage, GoldtextPa);

			// The head row is centered horizontally below the child with id GIFTNAMEID, 15
			// converted units down.
			LayoutParams headPa = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			headPa.addRule(RelativeLayout.BELOW, GIFTNAMEID);
			headPa.addRule(RelativeLayout.CENTER_HORIZONTAL);
			headPa.topMargin = (int)MeasureUtil.getHeightSize(15f);
			addView(head,headPa);

			/*
			 * 内进图片进入
			 * */
			LayoutParams insidePa = new RelativeLayout.LayoutParams(insideWidth, insideHeight);
			insidePa.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The gift picture uses the inside size read from the attributes and is centered
			// horizontally, 65 converted units from the top.
			insidePa.topMargin = (int)MeasureUtil.getHeightSize(65f);
			addView(giftImage,insidePa);

			/*
			 * 名称进入
			 * */
			LayoutParams giftnamePa = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			giftnamePa.addRule(RelativeLayout.BELOW,GIFTIMGID);
			giftnamePa.addRule(RelativeLayout.CENTER_HORIZONTAL);
			giftnamePa.topMargin = (int)MeasureUtil.getHeightSize(5f);
			// A fixed width of 200 converted units replaces WRAP_CONTENT, so the name's width does
			// not follow the length of its text.
			giftnamePa.width = (int) MeasureUtil.getWidthSize(200);
			addView(giftNameText,giftnamePa);

			/*
			 * 按钮进入
			 * */
			LayoutParams duihuanPa = new RelativeLayout.LayoutParams((int)MeasureUtil.getWidthSize(208f), (int) MeasureUtil.getHeightSize(60f));
			// The 208 by 60 exchange button is centered over the whole tile, independent of the
			// other children.
			duihuanPa.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(duihuan_btn,duihuanPa);
			/*
			 * 边框背景进入
			 * */
			LayoutParams outsidePa = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The frame is added last, so RelativeLayout draws it above every earlier child, and
			// it spans the full tile.
			addView(image_outside,outsidePa);
		}
	}


	/**
	 * Sets the selected state of the name view; TextView marquee text scrolls only while its view
	 * is selected or focused.
	 */
	public void setNameScorll(boolean bool){
		giftNameText.setSelected(bool);
	}
	/**
	 *
	 * @describe 设置字体大小
	 * @param size
	 *            字体大小
	 */
	public void setTextSize(float size, TextView text) {
		// The null check lets the helper be called with a view that was never created.
		if (text != null) {
			text.setTextSize(size);
		}
	}
	//设置金币文字框颜色
	public void setTextGoldColor(int color){
		giftGoldPriceText.setTextColor(color);
	}
	//设置礼品兑换文字框颜色
	public void setTextRealPriceColor(int color){
		giftRealPriceText.setTextColor(color);
	}
	/**
	 * 动态设置礼品的金币值
	 * @param goldPrice
	 */
	public void setGoldPriceText(String goldPrice){
		// These null-checked setters do nothing when init never ran, as with the one-argument
		// constructor.
		if(giftGoldPriceText != null){
			giftGoldPriceText.setText(goldPrice);
		}
	}
	/**
	 * 动态改变金币图标
	 * @param gold
	 */
	public void setGoldImage(Bitmap gold){
		if(goldImage != null){
			goldImage.setImageBitmap(gold);
		}
	}
	/**
	 * 动态换图
	 * @param bitmap
	 */
	public void setGiftImage(Bitmap bitmap){
		if(giftImage != null){
			giftImage.setImageBitmap(bitmap);
		}
	}
	/**
	 * 动态换礼包名称
	 * @param giftName
	 */
	public void setGiftNameText(String giftName){
		if(giftNameText != null){
			giftNameText.setText(giftName);
		}
	}
	/**
	 * 动态设置礼品实物价格
	 * @param giftPrice
	 */
	public void setGiftPriceText(String giftPrice){
		if(giftRealPriceText != null){
			giftRealPriceText.setText(giftPrice);
		}
	}
	/**
	 * 供给外部获取giftIcon
	 * @return
	 */
	public ImageView getGiftImg(){
		return this.giftImage;
	}
	/**
	 * 动态设置兑换图片
	 * @param drawable_id
	 */
	public void setDuihuanBackground(int drawable_id){
		// The button methods assume init has run, since duihuan_btn is created only there.
		duihuan_btn.setBackgroundResource(drawable_id);
	}
	/**
	 * 动态设置兑换文字
	 * @param text
	 */
	public void setDuihuanText(String text){
		this.duihuan_btn.setText(text);
	}
	/**
	 * 动态设置兑换文字尺寸
	 * @param size
	 */
	public void setDuihuanTextSize(float size){
		this.duihuan_btn.setTextSize(size);
	}
	/**
	 * 动态设置消失
	 * @param flag
	 */
	public void setDuihuanVis(int flag){
		// Takes a View visibility constant such as View.VISIBLE or View.GONE.
		this.duihuan_btn.setVisibility(flag);
	}
	/**
	 * 供给外部使用，直接获取gold图标
	 * @return
	 */
	public ImageView getGoldImg(){
		return this.goldImage;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// isLoad makes the adjustment run once; without it, every measure pass would convert the
		// already converted margins again.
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

					// A value of 0 or less keeps the size from XML; a positive configured size
					// replaces it.
					if (width > 0)
						layoutParams.width = width;

					if (height > 0)
						layoutParams.height = height;
				}
			}

			// setLayoutParams requests a new layout, and the flag keeps that request from
			// repeating the adjustment.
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
		// Each margin is converted in place: vertical margins use the height conversion and
		// horizontal ones the width conversion.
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
