/*
 * An ImageView that loads its picture from a resource id given in XML, keeps the decoded Bitmap so
 * callers can release it, and logs drawing errors instead of crashing. The attribute constructors
 * read the source id and the Views width and height, scale the sizes through MeasureUtil and load
 * the image; setSourceId swaps images, clear forgets the current one and recycle frees it. The
 * first onMeasure scales the margins and puts the positive scaled size on the layout params.
 * getHalfWidth and getHalfHeight report half the size, taken from the layout params, the scaled
 * attributes or the measured size, in that order.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvovex.R;

import java.lang.ref.SoftReference;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.MeasureUtil;

public class RobustImageView extends ImageView implements IFocusView {

    /**
     * 0 means no image; loadImage ignores ids that are not positive.
     */
    protected int sourceId = 0;
    /**
     * The bitmap behind the current drawable; setSourceId and recycle recycle it.
     */
    protected Bitmap source = null;

    private boolean init = false;
    private boolean load = false;
    private int width = 0;
    private int height = 0;

    public RobustImageView(Context context) {
        super(context);
    }

    public RobustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RobustImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (!init) {
            init = true;
            // FIT_XY stretches the bitmap to the view bounds, ignoring its aspect ratio.
            setScaleType(ImageView.ScaleType.FIT_XY);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
            sourceId = a.getResourceId(0, 0);
            a.recycle();
            a = context.obtainStyledAttributes(attrs, R.styleable.Views);
            width = a.getDimensionPixelSize(1, 0);
            height = a.getDimensionPixelSize(2, 0);
            a.recycle();
            width = (int) MeasureUtil.getWidthSize(width);
            height = (int) MeasureUtil.getHeightSize(height);
            loadImage(sourceId);
        }
    }

    protected void loadImage(int resId) {
        if (resId > 0) {
            // A live bitmap is reused whatever resId is, so a new id needs the old bitmap recycled
            // or dropped first, as setSourceId and clear do.
            if (source == null || source.isRecycled()) {
                source = BitmapUtil.readLocalBitmap(getContext(), resId, Bitmap.Config.ARGB_8888);
            }
            
            this.setImageDrawable(new BitmapDrawable(source));
        }
    }

    
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // A failed draw, such as an out-of-memory error or drawing a recycled bitmap, is
            // logged instead of crashing the app.
            super.onDraw(canvas);
        }catch (OutOfMemoryError e) {
            Log.w("RobustImageView",e);
        }catch (RuntimeException e) {
            Log.w("RobustImageView",e);
        }

    }

    public int getSourceId() {
        return sourceId;
    }

    /**
     * 将一个张新的图片替换，旧图片会被回收
     * 
     * @param resId
     */
    public void setSourceId(int resId) {
        // The same id does nothing. With 0 the old bitmap is recycled and nothing new is loaded.
        if (resId != sourceId) {
            sourceId = resId;
            if (source != null && !source.isRecycled()) {
                source.recycle();
            }
            loadImage(sourceId);
        }
    }

    /**
     * 清除图片，清除状态 该方法的图片有可能在系统内存回收时被回收
     */
    public void clear() {
        // Drops the bitmap without recycling it; a drawable set earlier still holds it, and the
        // garbage collector frees it once nothing refers to it.
        sourceId = 0;
        if (source != null && !source.isRecycled()) {
            SoftReference<Bitmap> s = new SoftReference<Bitmap>(source);
        }
        source = null;
    }

    /**
     * 完全回收，不能再使用
     */
    public void recycle() {
        // Does nothing when sourceId is already 0, for example after clear.
        if (sourceId != 0) {
            sourceId = 0;
            if (source != null && !source.isRecycled()) {
                source.recycle();
                source = null;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First measure pass only, so margins are not scaled twice.
        if (!load) {
            load = true;
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                fillLayoutParams((ViewGroup.MarginLayoutParams) lp);
                if (width > 0) {
                    lp.width = width;
                }
                if (height > 0) {
                    lp.height = height;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void fillLayoutParams(ViewGroup.MarginLayoutParams lp) {
        lp.bottomMargin = (int) MeasureUtil.getHeightSize(lp.bottomMargin);
        lp.topMargin = (int) MeasureUtil.getHeightSize(lp.topMargin);
        lp.leftMargin = (int) MeasureUtil.getWidthSize(lp.leftMargin);
        lp.rightMargin = (int) MeasureUtil.getWidthSize(lp.rightMargin);
    }

    /**
     * Unlike onMeasure, this also scales the given width and height and applies the params at
     * once; constants such as MATCH_PARENT (-1) also pass through getWidthSize.
     */
    public void setLayoutParamsAuto(ViewGroup.MarginLayoutParams lp) {
        lp.width = (int) MeasureUtil.getWidthSize(lp.width);
        lp.height = (int) MeasureUtil.getHeightSize(lp.height);
        fillLayoutParams(lp);
        setLayoutParams(lp);
    }

    @Override
    public float getHalfWidth() {
        // Needs layout params to be set. A width of 200 gives 100; MATCH_PARENT (-1) falls through
        // to the scaled attribute and then to getWidth()/2, for example 480 gives 240.
        float w = getLayoutParams().width;
        if (w > 0) {
            w /= 2;
        } else if (width > 0) {
            w = width / 2f;
        } else {
            w = getWidth() / 2f;
        }
        return w;
    }

    @Override
    public float getHalfHeight() {
        // Same order of sources as getHalfWidth, applied to height.
        float h = getLayoutParams().height;
        if (h > 0) {
            h /= 2;
        } else if (height > 0) {
            h = height / 2f;
        } else {
            h = getHeight() / 2f;
        }
        return h;
    }

}
