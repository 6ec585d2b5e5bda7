/*
 * Extends RobustImageView with extra state that callers keep on the view: a previous x and y, a
 * previous View and an int type. clear() runs the superclass clear and then resets these to 0 or
 * null. Most other members are plain getters and setters.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FocusImageView extends RobustImageView {

    private float beforeX;
    private float beforeY;
    private View beforeView;

    private int type;

    public FocusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusImageView(Context context) {
        super(context);
    }

    @Override
    public void clear() {
        super.clear();

        beforeX = beforeY = 0;
        beforeView = null;

        type = 0;
    }

    public float getBeforeX() {
        return beforeX;
    }

    public void setBeforeX(float beforeX) {
        this.beforeX = beforeX;
    }

    public float getBeforeY() {
        return beforeY;
    }

    public void setBeforeY(float beforeY) {
        this.beforeY = beforeY;
    }

    public View getBeforeView() {
        return beforeView;
    }

    public void setBeforeView(View beforeView) {
        this.beforeView = beforeView;
    }

    public int getType() {
        return type;
    }

    /**
     * Calls setImageResource only when the new id differs from the inherited sourceId field, so
     * repeated calls with the same id skip reloading.
     */
    @Override
    public void setSourceId(int sourceId) {
        if (this.sourceId != sourceId) {
            setImageResource(sourceId);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setX(float x) {
        super.setX(x);
    }

    @Override
    public void setY(float y) {
        super.setY(y);
    }

}
