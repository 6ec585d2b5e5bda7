/*
 * Builds an app-detail header in code: an icon, a marquee name line, a download line and a
 * five-star rating row, placed by RelativeLayout rules that refer to fixed child ids. Sizes come
 * from three styleables read once in init and converted through MeasureUtil. The item's own width,
 * height and XML margins are applied to its layout params on the first onMeasure. Callers fill the
 * content through the setters and load the icon through getIconImg. Only the constructors that
 * receive an AttributeSet create the children.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvovex.R;

import teldenex.appstore.util.MeasureUtil;

public class DetailAboutItem extends RelativeLayout {

    /**
     * Child ids let the RIGHT_OF and BELOW rules point at siblings. They only need to be distinct
     * among this layout's children, and the other item views use their own ranges.
     */
    private static final int ICONID = 0X11;
    private static final int NAMEID = 0X12;
    private static final int DOWNID = 0X13;
    private static final int SIZEID = 0X14;
    private static final int MIDID = 0X15;
    private static final int MAINID = 0X16;

    /**
     * Item size read from Views indices 1 and 2 and converted in init. A missing attribute gives
     * 0, and onMeasure only overrides the layout params when the converted value is positive.
     */
    private int width = 0;
    private int height = 0;

    private boolean init = false;

    /**
     * Set on the first onMeasure so the margins are converted once; running fillLayoutParams on
     * every measure pass would convert already converted margins again.
     */
    private boolean isLoad = false;

    private SimpleDraweeView iconimgview;
    private MarqueeTextView nameText;
    private LoadTextView downText;
    private LoadTextView sizeText;
    private StarLinearLayout starLinear;

    /**
     * This constructor skips init, so no children exist: the null-checked setters do nothing and
     * getIconImg returns null.
     */
    public DetailAboutItem(Context context) {
        super(context);
    }

    public DetailAboutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DetailAboutItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The init flag makes the child building run at most once. Each TypedArray is recycled before
     * the variable is reused for the next styleable.
     */
    private void init(Context context, AttributeSet attrs) {
        if (!init) {
            init = true;
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
            width = a.getDimensionPixelSize(1, 0);
            height = a.getDimensionPixelSize(2, 0);
            a.getResourceId(0, 0);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
            a.getResourceId(0, 0);
            a.recycle();

            // ImageViewRelativeLayout indices 0 and 1 give the icon size, converted by width and
            // by height respectively before use.
            a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
            int insideWidth = a.getDimensionPixelSize(0, 0);
            int insideHeight = a.getDimensionPixelSize(1, 0);
            a.getDimensionPixelSize(4, 0);
            ImageView imageOutside = new ImageView(context);
            imageOutside.setScaleType(ImageView.ScaleType.FIT_XY);
            insideWidth = (int) MeasureUtil.getWidthSize(insideWidth);
            insideHeight = (int) MeasureUtil.getHeightSize(insideHeight);//适配比例
            a.recycle();
            width = (int) MeasureUtil.getWidthSize(width);
            height = (int) MeasureUtil.getHeightSize(height);//适配比例
            iconimgview = new SimpleDraweeView(context);
            iconimgview.setId(ICONID);
            iconimgview.setScaleType(ImageView.ScaleType.FIT_XY);
            nameText = new MarqueeTextView(context);
            nameText.setTextColor(getResources().getColor(R.color.white));
            nameText.setId(NAMEID);
            // TextView.setTextSize(float) treats the value as scaled pixels, so 20 here means 20sp
            // and is not passed through MeasureUtil.
            setTextSize(20, nameText);
            downText = new LoadTextView(context);
            downText.setTextColor(getResources().getColor(R.color.white));
            downText.setId(DOWNID);
            setTextSize(20, downText);
            sizeText = new LoadTextView(context);
            sizeText.setTextColor(getResources().getColor(R.color.white));
            sizeText.setId(SIZEID);
            setTextSize(15, sizeText);

            // The icon sits at the top-left with 50-unit margins, and every text and star row is
            // positioned RIGHT_OF it.
            RelativeLayout.LayoutParams IconPa = new RelativeLayout.LayoutParams(insideWidth, insideHeight);
            IconPa.leftMargin = (int) MeasureUtil.getWidthSize(50);
            IconPa.topMargin = (int) MeasureUtil.getWidthSize(50);
            addView(iconimgview, IconPa); //首先添加图标

            // The name has a fixed converted width of 200 while its height wraps, which bounds how
            // far a long name can extend.
            RelativeLayout.LayoutParams namePa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            namePa.addRule(RelativeLayout.RIGHT_OF, ICONID);
            namePa.leftMargin = (int) MeasureUtil.getWidthSize(20);
            namePa.topMargin = (int) MeasureUtil.getHeightSize(46);
            namePa.width = (int) MeasureUtil.getWidthSize(200);
            addView(nameText, namePa);

            RelativeLayout.LayoutParams downPa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            downPa.addRule(RelativeLayout.RIGHT_OF, ICONID);
            downPa.addRule(RelativeLayout.BELOW, NAMEID);
            downPa.leftMargin = (int) MeasureUtil.getWidthSize(20);
            downPa.topMargin = (int) MeasureUtil.getHeightSize(5);
            addView(downText, downPa);

            // Gap between five stars spread over four spaces: with a row width of 200 px and star
            // width of 32 px this gives (200 - 160) / 4 = 10 px, then converted by MeasureUtil.
            float rightSize = (getResources().getDimensionPixelSize(R.dimen.star_linear_width) - getResources().getDimensionPixelSize(R.dimen.star_width) * 5) / 4f;
            starLinear = new StarLinearLayout(context, (int) MeasureUtil.getWidthSize(rightSize));
            // The row width is the star_linear_width dimension passed through the same width
            // conversion as the gap, so the five stars and four gaps fit it.
            RelativeLayout.LayoutParams starLinearPa = new RelativeLayout.LayoutParams((int) MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(R.dimen.star_linear_width)), ViewGroup.LayoutParams.WRAP_CONTENT);
            starLinearPa.addRule(RelativeLayout.BELOW, DOWNID);
            starLinearPa.addRule(RelativeLayout.RIGHT_OF, ICONID);
            starLinearPa.leftMargin = (int) MeasureUtil.getWidthSize(20);
            starLinearPa.topMargin = (int) MeasureUtil.getHeightSize(5);
            addView(starLinear, starLinearPa);
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Drives the name's selected state. There is no null check, so this needs init to have run
     * through a constructor with an AttributeSet.
     */
    public void setNameScorll(boolean b) {
        nameText.setSelected(b);
    }

    public void setTextSize(float px, TextView view) {
        if (view != null) {
            view.setTextSize(px);
        }
    }

    /**
     * TextView.setTextColor(int) takes an ARGB colour value, so callers pass a resolved colour
     * such as getResources().getColor(...) rather than an R.color id.
     */
    public void setTextDownColor(int colorid) {
        downText.setTextColor(colorid);
    }

    /**
     * Same rule as setTextDownColor: the argument is an ARGB value for sizeText.
     */
    public void setTextSizeColor(int colorid) {
        sizeText.setTextColor(colorid);
    }

    /**
     * 第一行
     */
    public void setNameText(String price) {
        if (nameText != null) {
            nameText.setText(price);
        }
    }

    /**
     * 第二行
     */
    public void setDownText(String price) {
        if (downText != null) {
            downText.setText(price);
        }
    }

    /**
     * Writes to sizeText, which init configures with white 15sp text and id SIZEID.
     */
    public void setSizeText(String price) {
        if (sizeText != null) {
            sizeText.setText(price);
        }
    }

    /**
     * Returns the Fresco view so callers can set its image; null when the one-argument constructor
     * was used.
     */
    public SimpleDraweeView getIconImg() {
        return iconimgview;
    }

    /**
     * 星星
     */
    public void setScore(int score) {
        // starLinear exists only after init, so without it the score is silently ignored.
        if (starLinear != null) {
            starLinear.setScore(score);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only on the first pass: converts the margins of MarginLayoutParams and replaces width and
     * height with the positive styled sizes. setLayoutParams then makes the new values take effect
     * before the normal measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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
     * Vertical margins go through the height conversion and horizontal ones through the width
     * conversion, matching how init converts sizes.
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
