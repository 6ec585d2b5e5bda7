/*
 * A single-line TextView set up for endless marquee scrolling, with the same one-time scaling of
 * XML size, margins and text size through MeasureUtil as LoadTextView. Both attribute constructors
 * read width and height from the Views styleable, scale them, re-apply the text size and then
 * configure the marquee. The code-only constructor configures the marquee without any scaling. The
 * first onMeasure scales the margins and swaps in the positive scaled width and height.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvovex.R;

import teldenex.appstore.util.MeasureUtil;

public class MarqueeTextView extends TextView {

    /**
     * Passed to setMarqueeRepeatLimit, where -1 repeats the scroll without limit.
     */
    private static final int MARQUEE_FOREVER = -1;
    private boolean init = false;
    private boolean load = false;
    private int width = 0;
    private int height = 0;

    public MarqueeTextView(Context context) {
        super(context);
        textinit();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Protected so subclasses can call it; the init flag keeps the attribute read and scaling to
     * one run.
     */
    protected void init(Context context, AttributeSet attrs) {
        if (!init) {
            init = true;
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
            width = a.getDimensionPixelSize(1, 0);
            height = a.getDimensionPixelSize(2, 0);
            a.recycle();
            width = (int) MeasureUtil.getWidthSize(width);
            height = (int) MeasureUtil.getHeightSize(height);
            // Re-applies the XML text size through the overridden setTextSize so it is scaled by
            // MeasureUtil.
            this.setTextSize(getTextSize());
            textinit();
        }
    }

    private void textinit() {
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setMarqueeRepeatLimit(MARQUEE_FOREVER);
        // A TextView marquee scrolls only while the view is selected or focused, so the text stays
        // still until a caller selects it.
        this.setSelected(false);
    }

    @Override
    public void setTextSize(float size) {
        MeasureUtil.setTextSize(this, size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First measure pass only; repeating it would scale the margins a second time.
        if (!load) {
            load = true;
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                fillLayoutParams((ViewGroup.MarginLayoutParams) lp);
                // Zero means the attribute was absent, so the XML layout size is kept.
                if (width > 0) {
                    lp.width = width;
                }
                if (height > 0) {
                    lp.height = height;
                }
            }
            setLayoutParams(lp);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void fillLayoutParams(ViewGroup.MarginLayoutParams lp) {
        lp.bottomMargin = (int) MeasureUtil.getHeightSize(lp.bottomMargin);
        lp.topMargin = (int) MeasureUtil.getHeightSize(lp.topMargin);
        lp.leftMargin = (int) MeasureUtil.getWidthSize(lp.leftMargin);
        lp.rightMargin = (int) MeasureUtil.getWidthSize(lp.rightMargin);
    }

}
