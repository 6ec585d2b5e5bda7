/*
 * Builds a game header item in code: a vertically centred icon, a marquee name to its right, and
 * below the name a gold-coin amount followed by a coin image. A full-size ImageView is added last
 * over the whole item. Sizes come from styleables read once in init and converted through
 * MeasureUtil. The first onMeasure applies the item's converted width, height and margins to its
 * layout params. Only the constructors with an AttributeSet create the children.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovex.R;

import teldenex.appstore.util.MeasureUtil;

public class GameAboutItem extends RelativeLayout {

    /**
     * Ids for the RelativeLayout rules; they must stay distinct among this item's children.
     */
    private static final int ICONID = 0X21;
    private static final int NAMEID = 0X22;
    private static final int GOLDID = 0X23;

    /**
     * Styled item size from Views indices 1 and 2, converted in init. A missing attribute gives 0,
     * and onMeasure then leaves the declared size alone.
     */
    private int width = 0;
    private int height = 0;

    private boolean init = false;

    /**
     * Guards onMeasure so the XML margins are converted once instead of on every measure pass.
     */
    private boolean isLoad = false;

    private ImageView iconimgview;
    private MarqueeTextView nameText;
    private LoadTextView goldCoinText;
    private ImageView goldImg;

    public GameAboutItem(Context context) {
        super(context);
    }

    public GameAboutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GameAboutItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Runs at most once because of the init flag. Each TypedArray is recycled before the variable
     * is reused.
     */
    private void init(Context context, AttributeSet attrs) {
        if (!init) {
            init = true;
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
            width = a.getDimensionPixelSize(1, 0);
            height = a.getDimensionPixelSize(2, 0);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
            a.recycle();

            // Indices 0 and 1 give the icon size, converted by width and by height.
            a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
            int insideWidth = a.getDimensionPixelSize(0, 0);
            int insideHeight = a.getDimensionPixelSize(1, 0);
            // Created here but added last in init with MATCH_PARENT params, so it covers the whole
            // item and draws above the other children.
            ImageView imageOutside = new ImageView(context);
            imageOutside.setScaleType(ImageView.ScaleType.FIT_XY);
            insideWidth = (int) MeasureUtil.getWidthSize(insideWidth);
            insideHeight = (int) MeasureUtil.getHeightSize(insideHeight);//适配比例
            a.recycle();
            width = (int) MeasureUtil.getWidthSize(width);
            height = (int) MeasureUtil.getHeightSize(height);//适配比例
            iconimgview = new ImageView(context);
            iconimgview.setId(ICONID);
            iconimgview.setScaleType(ImageView.ScaleType.FIT_XY);

            RelativeLayout.LayoutParams IconPa = new RelativeLayout.LayoutParams(insideWidth, insideHeight);
            // Centred vertically with a 40-unit left margin. The name is aligned to the icon's
            // top, so the text block starts 15 units below the icon's top edge.
            IconPa.addRule(RelativeLayout.CENTER_VERTICAL);
            IconPa.leftMargin = (int) MeasureUtil.getWidthSize(40);
            addView(iconimgview, IconPa); //首先添加图标

            //名字
            nameText = new MarqueeTextView(context);
            nameText.setTextColor(getResources().getColor(R.color.white));
            nameText.setId(NAMEID);
            // setTextSize passes 26 to TextView.setTextSize(float), so it means 26sp.
            setTextSize(26, nameText);

            RelativeLayout.LayoutParams namePa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            namePa.addRule(RelativeLayout.RIGHT_OF, ICONID);
            namePa.addRule(RelativeLayout.ALIGN_TOP, ICONID);
            namePa.leftMargin = (int) MeasureUtil.getWidthSize(25);
            namePa.topMargin = (int) MeasureUtil.getHeightSize(15);
            namePa.width = (int) MeasureUtil.getWidthSize(200);
            addView(nameText, namePa);

            //金币
            goldCoinText = new LoadTextView(context);
            // A literal ARGB colour with full alpha; it is not a resource id.
            goldCoinText.setTextColor(0xfffeed6a);
            goldCoinText.setId(GOLDID);
            setTextSize(26, goldCoinText);

            RelativeLayout.LayoutParams downPa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            downPa.addRule(RelativeLayout.RIGHT_OF, ICONID);
            downPa.addRule(RelativeLayout.BELOW, NAMEID);
            downPa.leftMargin = (int) MeasureUtil.getWidthSize(25);
            downPa.topMargin = (int) MeasureUtil.getHeightSize(15);
            addView(goldCoinText, downPa);

            goldImg = new ImageView(context);
            goldImg.setScaleType(ImageView.ScaleType.FIT_XY);
            // The coin image has no source and wraps content, so its size comes from the minimum
            // size of the background drawable set below.
            RelativeLayout.LayoutParams GoldPa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            GoldPa.addRule(RelativeLayout.RIGHT_OF, GOLDID);
            GoldPa.addRule(RelativeLayout.BELOW, NAMEID);
            GoldPa.leftMargin = (int) MeasureUtil.getWidthSize(15);
            // A top margin of 25, against 15 for the coin text, puts the image 10 units lower than
            // the text's top.
            GoldPa.topMargin = (int) MeasureUtil.getHeightSize(25);
            goldImg.setBackgroundResource(R.drawable.choujiang_gold);
            addView(goldImg, GoldPa);
            RelativeLayout.LayoutParams outsidePa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(imageOutside, outsidePa);
        }
    }

    /**
     * 名字滚动
     */
    public void setNameScorll(boolean b) {
        // No null check here, so it needs the children created by init.
        nameText.setSelected(b);
    }

    public ImageView getIconImg() {
        return iconimgview;
    }

    /**
     * 金币设置
     */
    public void setGoldText(String price) {
        if (goldCoinText != null) {
            goldCoinText.setText(price);
        }
    }

    /**
     * 名字设置
     */
    public void setNameText(String price) {
        if (nameText != null) {
            nameText.setText(price);
        }
    }

    /**
     * The value is handed to TextView.setTextSize(float) as sp; a null view is ignored.
     */
    public void setTextSize(float px, TextView view) {
        if (view != null) {
            view.setTextSize(px);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On the first pass, converts the margins of MarginLayoutParams and replaces width and
        // height with the positive styled sizes, then reapplies the params before the normal
        // measure.
        if (!isLoad) {
            isLoad = true;
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
                fillLayoutParams((ViewGroup.MarginLayoutParams) params);
                if (width > 0)
                    params.width = width;

                if (height > 0)
                    params.height = height;

            }
            setLayoutParams(params);

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Vertical margins use the height conversion and horizontal margins the width conversion.
     */
    private void fillLayoutParams(ViewGroup.MarginLayoutParams params) {
        params.bottomMargin = (int) MeasureUtil.getHeightSize(params.bottomMargin);
        params.topMargin = (int) MeasureUtil.getHeightSize(params.topMargin);
        params.leftMargin = (int) MeasureUtil.getWidthSize(params.leftMargin);
        params.rightMargin = (int) MeasureUtil.getWidthSize(params.rightMargin);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

}
