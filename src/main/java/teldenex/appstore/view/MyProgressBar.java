/*
 * A bar that fills from the left in proportion to an integer progress out of 100 and can draw a
 * caption at its center. The attribute constructors set up filled paints and a caption size taken
 * from MeasureUtil.getFrontSize(); the code-only constructor sets up stroked paints with a fixed
 * text size. setProgress stores the value and invalidates; each onDraw recomputes the fill
 * rectangle from the current view size, draws it and the caption, and asks for another draw while
 * progress is below the target. The first onMeasure scales the margins as the other views here do.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvovex.R;

import teldenex.appstore.util.MeasureUtil;

/**
 * 自定义的进度条控件
 * 
 */
public class MyProgressBar extends View {

    private boolean init = false;
    private boolean load = false;
    private int width = 0;
    private int height = 0;

    private Paint mBackPaint; // 背景画笔
    private Paint mFrontPaint; // 前景画笔，绘制进度
    private Paint mTextPaint; // 用于显示进行条进度。
    private float mStrokeWidth = 50f; // 画笔宽度
    private float mHalfStrokeWidth = mStrokeWidth / 2;
    private RectF mRect; // 进度绘制所需的矩形
    private RectF mMaxRect; // 整个控件的矩形

    private int mProgress = 0; // 当前进度
    /**
     * Never changed in this class, so it stays 100 and onDraw keeps requesting frames until
     * setProgress has reached at least 100.
     */
    private int mTargetProgress = 100; // 目标进度
    private int mMax = 100; // 进度最大值
    private String mProgressText = null;

    public MyProgressBar(Context context) {
        super(context);
        init();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init() {
        mBackPaint = new Paint();
        mBackPaint.setColor(0xffffffff);
        mBackPaint.setAntiAlias(true); // 画笔抗锯齿
        mBackPaint.setStyle(Paint.Style.STROKE); // 画笔，空心的 仅仅是绘制线
        mBackPaint.setStrokeWidth(mStrokeWidth); // 画笔宽度
        mFrontPaint = new Paint();
        mFrontPaint.setColor(0xff00ff00);// 整个进度条颜色
        mFrontPaint.setAntiAlias(true);
        mFrontPaint.setStyle(Paint.Style.STROKE);
        mFrontPaint.setStrokeWidth(mStrokeWidth);
        mTextPaint = new Paint();
        mTextPaint.setColor(0xff00ff00);// 进度文本颜色
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(20); // 进度文本字体
        mTextPaint.setTextAlign(Paint.Align.CENTER); // 文本居中
    }

    private void init(Context context, AttributeSet attrs) {
        mBackPaint = new Paint();
        mBackPaint.setColor(0xffffffff);
        mBackPaint.setAntiAlias(true);
        mBackPaint.setStyle(Paint.Style.FILL);
        mFrontPaint = new Paint();
        mFrontPaint.setColor(0xff00ff00);// 整个进度条颜色
        mFrontPaint.setAntiAlias(true);
        mFrontPaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint();
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        // The caption size scales with MeasureUtil.getFrontSize(); a factor of 1.5, for example,
        // gives 60 px.
        mTextPaint.setTextSize(MeasureUtil.getFrontSize() * 40f);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        
        if (!init) {
            init = true;
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
            width = a.getDimensionPixelSize(1, 0);
            height = a.getDimensionPixelSize(2, 0);
            width = this.getWidth();
            height = this.getHeight();
            a.recycle();

            width = (int) MeasureUtil.getWidthSize(width);
            height = (int) MeasureUtil.getHeightSize(height);
            Log.i("myprogressbar","init width="+width +" height="+height);
        }

    }

    public void setText(String text)
    {
    	// Only stores the caption; it shows at the next draw, which setProgress or the ongoing
    	// redraw below 100 will trigger.
    	mProgressText = text;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First measure pass only, so margins are scaled once.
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
            setLayoutParams(lp);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置进度
     * 
     * @param progress
     */
    public void setProgress(int progress) {
        // Any int is stored as given; initRect treats it as a percentage of the view width.
        this.mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initRect();
        // 画前置进度
        canvas.drawRect(mRect, mFrontPaint);
        // mProgressText starts as null; no text is drawn until setText has been called.
        if (mProgressText != null) {
            // Text is centered horizontally, and y is the baseline, so the glyphs sit above the
            // vertical middle.
            canvas.drawText(mProgressText,width/2,height/2,mTextPaint);
        }
        // 如若不够，继续刷新画面，直到画完
        if (mProgress < mTargetProgress) {
            invalidate();
        }
    }

    /**
     * 构造进度矩形
     */
    private void initRect() {
        // Read on every draw so the bar follows size changes; this replaces the width and height
        // set in init.
        width = this.getWidth();
        height = this.getHeight();
        if (mRect == null) {
            mRect = new RectF();
        }
        // Multiplies before dividing so integer division loses little: width 300 and progress 45
        // give 13500/100 = 135 px, and progress 0 gives an empty rectangle.
        int realWidth = mProgress*width/100;
        mRect.set(0, 0, realWidth, height);
        
        // Created and sized only once, with the view size at the first draw.
        if (mMaxRect == null) {
            mMaxRect = new RectF();
         // 左 上 右 下
            mMaxRect.set(0, 0, width, height);
        }
    }
    
    private void fillLayoutParams(ViewGroup.MarginLayoutParams lp) {
        lp.bottomMargin = (int) MeasureUtil.getHeightSize(lp.bottomMargin);
        lp.topMargin = (int) MeasureUtil.getHeightSize(lp.topMargin);
        lp.leftMargin = (int) MeasureUtil.getWidthSize(lp.leftMargin);
        lp.rightMargin = (int) MeasureUtil.getWidthSize(lp.rightMargin);
    }

}
