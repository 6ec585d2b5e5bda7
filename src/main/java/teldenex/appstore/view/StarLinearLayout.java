/*
 * A row of five star images showing a rating counted in half stars, so 0 to 10 covers zero to five
 * stars. One constructor takes a rating and sets the stars while building; the other two build
 * five blank images, with a right margin on the first four, and the attribute constructor reads
 * margin, width and height from XML. setScore later sets each image to a light, half or dark star
 * using the same rule.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvovex.R;

import teldenex.appstore.util.MeasureUtil;

/**
 * 代表星级的控件
 */
public class StarLinearLayout extends LinearLayout {
    /**
     * Star size from resources, used when no size is given.
     */
    private int defaultWidth ;
    private int defaultHeight ;

    public StarLinearLayout(Context context, int rating, int magin) {
        super(context);
        defaultWidth = this.getResources().getDimensionPixelSize(R.dimen.star_width);
        defaultHeight = this.getResources().getDimensionPixelSize(R.dimen.star_height);
        setOrientation(LinearLayout.HORIZONTAL);
        init(context, rating, magin,defaultWidth,defaultHeight);
    }

    public StarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultWidth = getResources().getDimensionPixelSize(R.dimen.star_width);
        defaultHeight = getResources().getDimensionPixelSize(R.dimen.star_height);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
        // Index 4 of ImageViewRelativeLayout, default 10 px; the margin is scaled here, while
        // width and height are scaled later inside init.
        int margin = a.getDimensionPixelSize(4, 10);
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.Views);
        int width = a.getDimensionPixelSize(1, defaultWidth);
        int height = a.getDimensionPixelSize(2, defaultHeight);
        a.recycle();
        margin = (int)MeasureUtil.getWidthSize(margin);
        init(context, margin, width, height);
    }

    public StarLinearLayout(Context context, int magin) {
        super(context);
        defaultWidth = this.getResources().getDimensionPixelSize(R.dimen.star_width);
        defaultHeight = this.getResources().getDimensionPixelSize(R.dimen.star_height);
        setOrientation(LinearLayout.HORIZONTAL);
        // This constructor uses the margin as given, without scaling.
        init(context, magin, defaultWidth, defaultHeight);
    }

    private void init(Context context, int rating, int iamgeRightMargin, int imagewidth, int imageHeight) {
        // Rating 7 is odd, so 7/2+1 = 4 stars: images 0 to 2 get light_star, image 3 half_star,
        // image 4 dark_star. Rating 8 lights images 0 to 3; 0 leaves all dark; 10 or more lights
        // all five.
        boolean isHalfStar = rating%2 != 0;//是否需要有半颗星
        int satrNumber = isHalfStar?(rating/2+1):rating/2;//需要显示的星星数量
        for(int i=0;i<5;i++) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Both the width and the height go through getWidthSize.
            LinearLayout.LayoutParams lp = new LayoutParams((int)MeasureUtil.getWidthSize(imagewidth), (int)MeasureUtil.getWidthSize(imageHeight));
            // The last star gets no right margin, so the row ends at its edge.
            if(i!=4){
            	lp.rightMargin = iamgeRightMargin;
            }
            if(i < satrNumber-1) {
                image.setImageResource(R.drawable.light_star);
            }else if(i == satrNumber-1){
                if(isHalfStar){
                    image.setImageResource(R.drawable.half_star);
                }else{
                    image.setImageResource(R.drawable.light_star);
                }
            }else {
                image.setImageResource(R.drawable.dark_star);
            }
            this.addView(image, lp);
        }
    }
    
    private void init(Context context, int magin, int imagewidth, int imageHeight) {
        
        // Leaves the images empty; setScore must be called before any stars show.
        for(int i=0;i<5;i++) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams lp = new LayoutParams((int)MeasureUtil.getWidthSize(imagewidth), (int)MeasureUtil.getWidthSize(imageHeight));
            if(i!=4){
            	lp.rightMargin = magin;
            }
            this.addView(image, lp);
        }
    }

    /**
     * Assumes the first five children are ImageViews, as every constructor creates them; the
     * light, half and dark mapping matches the first init.
     */
    public void setScore(int rating) {
        boolean isHalfStar = rating%2 != 0;//是否需要有半颗星
        int satrNumber = isHalfStar?(rating/2+1):rating/2;//需要显示的星星数量
        
        for(int i=0;i<5;i++) {

            if(i < satrNumber-1) {
                ((ImageView) this.getChildAt(i)).setImageResource(R.drawable.light_star);
            }else if(i == satrNumber-1){
                if(isHalfStar){
                    ((ImageView) this.getChildAt(i)).setImageResource(R.drawable.half_star);
                }else{
                    ((ImageView) this.getChildAt(i)).setImageResource(R.drawable.light_star);
                }
            }else {
                ((ImageView) this.getChildAt(i)).setImageResource(R.drawable.dark_star);
            }            
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
