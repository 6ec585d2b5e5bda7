/*
 * Builds a game grid cell in code: a horizontally centred icon, a centred marquee name under it
 * with the icon's width, and an optional star row under the name. Init reads the styleables once,
 * converts sizes through MeasureUtil and may set a bitmap background from a resource id. The first
 * onMeasure applies the item's converted width, height and margins to its layout params. Callers
 * set the name, score and icon image afterwards. Only the constructors with an AttributeSet create
 * the children.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvovex.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.MeasureUtil;

/**
 * 游戏itemView
 *
 */
public class GameAppItemView extends RelativeLayout {

    /**
     * Ids used by the BELOW rules for the name and star row.
     */
    private static final int ICONIMAGEID = 0X01;
    private static final int NAMEID = 0X02;

    /**
     * Styled item size, converted in init. A missing attribute gives 0, and onMeasure keeps the
     * declared size for it.
     */
    private int width = 0;
    private int height = 0;

    private boolean init = false;

    /**
     * Makes onMeasure convert the XML margins only once.
     */
    private boolean isLoad = false;

    private SimpleDraweeView appIconImage;
    private MarqueeTextView appNameText;
    private StarLinearLayout starLinear;

    public GameAppItemView(Context context) {
        super(context);
    }

    public GameAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public GameAppItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    /**
     * Runs at most once thanks to the init flag. Each TypedArray is recycled before the variable
     * is reused.
     */
    private void init(Context context, AttributeSet attrs) {
        if (!init) {
            init = true;

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
            width = a.getDimensionPixelSize(1, 0);
            height = a.getDimensionPixelSize(2, 0);
            // Views index 0 is a drawable resource id. Default 0 means no background, because only
            // positive ids pass the check below.
            int sourceId = a.getResourceId(0, 0);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
            a.getResourceId(0, 0);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
            int insideWidth = a.getDimensionPixelSize(0, 0);
            int insideHeight = a.getDimensionPixelSize(1, 0);
            // Index 4 is the icon's top offset, converted by height. Index 8 decides whether the
            // star row is built.
            int imageTop = a.getDimensionPixelSize(4, 0);
            boolean usescore = a.getBoolean(8, false);

            insideWidth = (int) MeasureUtil.getWidthSize(insideWidth);
            insideHeight = (int) MeasureUtil.getHeightSize(insideHeight);//适配比例
            a.recycle();
            width = (int) MeasureUtil.getWidthSize(width);
            height = (int) MeasureUtil.getHeightSize(height);//适配比例
            if (sourceId > 0) {
                // The resource is loaded through BitmapUtil as an ARGB_8888 bitmap and wrapped in
                // a BitmapDrawable for the background.
                setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readLocalBitmap(getContext(), sourceId, Bitmap.Config.ARGB_8888)));
            }
            appIconImage = new SimpleDraweeView(context);
            appIconImage.setId(ICONIMAGEID);
            appIconImage.setScaleType(ImageView.ScaleType.FIT_XY);

            RelativeLayout.LayoutParams insidePa = new RelativeLayout.LayoutParams(insideWidth, insideHeight);
            insidePa.addRule(RelativeLayout.CENTER_HORIZONTAL);
            insidePa.topMargin = (int) MeasureUtil.getHeightSize(imageTop);
            addView(appIconImage, insidePa);

            //设置名字
            appNameText = new MarqueeTextView(context);
            appNameText.setTextColor(getResources().getColor(R.color.white));
            appNameText.setId(NAMEID);
            appNameText.setGravity(Gravity.CENTER);
            setTextSize(23);
            // The name's width equals the converted icon width, so with centred gravity the text
            // lines up under the icon.
            RelativeLayout.LayoutParams outsidePa = new RelativeLayout.LayoutParams(insideWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            outsidePa.addRule(RelativeLayout.BELOW, ICONIMAGEID);
            outsidePa.addRule(RelativeLayout.CENTER_HORIZONTAL);
            outsidePa.topMargin = (int) MeasureUtil.getHeightSize(10);
            addView(appNameText, outsidePa);

            // When the flag is false, starLinear stays null and setScore does nothing.
            if (usescore) {
                // Gap between five stars over four spaces: a 200 px row with 32 px stars gives
                // (200 - 160) / 4 = 10 px before conversion.
                float rightSize = (getResources().getDimensionPixelSize(R.dimen.star_linear_width) - getResources().getDimensionPixelSize(R.dimen.star_width) *
                        5) / 4f;
                starLinear = new StarLinearLayout(context, (int) MeasureUtil.getWidthSize(rightSize));
                RelativeLayout.LayoutParams starLinearPa = new RelativeLayout.LayoutParams((int) MeasureUtil.getWidthSize(getResources()
                        .getDimensionPixelSize(R.dimen.star_linear_width)), ViewGroup.LayoutParams.WRAP_CONTENT);
                starLinearPa.addRule(RelativeLayout.BELOW, NAMEID);
                starLinearPa.addRule(RelativeLayout.CENTER_HORIZONTAL);
                starLinearPa.topMargin = (int) MeasureUtil.getHeightSize(10);
                addView(starLinear, starLinearPa);
            }
        }
    }

    /**
     * No null check, so this needs init to have created appNameText.
     */
    public void setNameScorll(boolean b) {
        appNameText.setSelected(b);
    }

    /**
     * Passed to TextView.setTextSize(float), so the value is in sp; init uses 23.
     */
    public void setTextSize(float px) {
        if (appNameText != null) {
            appNameText.setTextSize(px);
        }
    }

    public void setScore(int score) {
        if (starLinear != null) {
            starLinear.setScore(score);
        }
    }

    public void setText(String name) {
        if (appNameText != null) {
            appNameText.setText(name);
        }
    }

    /**
     * Returns the Fresco icon view for callers to load into; null when the one-argument
     * constructor was used.
     */
    public SimpleDraweeView getIconImageView() {
        return appIconImage;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On the first pass, converts MarginLayoutParams margins, replaces width and height with
        // the positive styled sizes, and reapplies the params before measuring.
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
