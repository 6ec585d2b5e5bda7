/*
 * A vertical LinearLayout that is filled from a BaseAdapter, one child per item. setAdapter
 * synchronously clears the children and adds getView(i, null, null) for each position; refresh
 * stores the given width and height and then does the same rebuild.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class RankListVew extends LinearLayout {

    private View view;
    private int width;
    private int height;
    private Context mContext;

    public RankListVew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public RankListVew(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * No observer is registered, so adapter changes show only after setAdapter or refresh is
     * called again; since it changes the view tree, it must run on the UI thread.
     */
    public void setAdapter(final BaseAdapter adapter) {
	    removeAllViews();
	    for (int i = 0; i < adapter.getCount(); i++) {
	        view = adapter.getView(i, null, null);
	        addView(view);
	    }
    }
    
    public void refresh(final BaseAdapter adapter, int width, int height) {
    	Log.i("hs","----refresh----");
    	this.width = width;
    	this.height = height;
    	this.setAdapter(adapter);
    }

    
}
