/*
 * A TextView whose XML width, height, margins and text size are passed through MeasureUtil's
 * scalers. The attribute constructor reads width and height from the Views styleable, scales them,
 * and re-applies the current text size through the overridden setTextSize. On the first measure
 * pass the margins are scaled and the positive scaled sizes replace the layout width and height.
 * The init and load flags make each of these steps run once per instance.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvovex.R;

import teldenex.appstore.util.MeasureUtil;

public class LoadTextView extends TextView {

    private boolean init = false;
    private boolean load = false;
    private int width = 0;
    private int height = 0;

    public LoadTextView(Context context) {
        super(context);
    }

    public LoadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs) {
        // Guarded so the setup runs once; a second pass would send the already-scaled text size
        // through setTextSize again.
        if (!init) {
            init = true;
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
            // Indices 1 and 2 of the Views styleable; 0 when absent, which later leaves the layout
            // width or height as written in XML.
            width = a.getDimensionPixelSize(1, 0);
            height = a.getDimensionPixelSize(2, 0);
            a.recycle();
            width = (int) MeasureUtil.getWidthSize(width);
            height = (int) MeasureUtil.getHeightSize(height);
            // Sends the XML text size back through the overridden setTextSize, so attribute sizes
            // also go through MeasureUtil.
            this.setTextSize(getTextSize());
        }
    }

    @Override
    public void setTextSize(float size) {
        // Every setTextSize(float) call, init's included, goes to MeasureUtil instead of
        // TextView's own handling.
        MeasureUtil.setTextSize(this, size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs only on the first measure pass, once the parent has attached layout params; without
        // the flag every pass would scale the already-scaled margins again.
        if (!load) {
            load = true;
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                fillLayoutParams((ViewGroup.MarginLayoutParams) lp);
                // Only positive values override; 0 means the attribute was absent.
                if (width > 0) {
                    lp.width = width;
                }
                if (height > 0) {
                    lp.height = height;
                }
            }
            // Re-setting the params requests a new layout so the changed sizes take effect.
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
