/*
 * A horizontal LinearLayout that shows every item of a BaseAdapter as a child view. setAdapter
 * defers its work to a Handler post: the posted task stores the adapter, registers a data observer
 * and calls notifyDataSetChanged, so onChanged builds the first set of children. Each later data
 * change removes all children and creates every item again with getView(i, null, null), so no
 * views are reused.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class MyGallery extends LinearLayout {

    private View view;
    private BaseAdapter adapter;
    private Context mContext;

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public MyGallery(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public BaseAdapter getAdatper() {
        return adapter;
    }

    public void setAdapter(final BaseAdapter adapter) {
        // new Handler() binds to the calling thread's Looper, so setAdapter must run on a thread
        // that has one, normally the UI thread; getAdatper returns the earlier adapter until the
        // post runs.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                MyGallery.this.adapter = adapter;
                MyGallery.this.adapter
                        .registerDataSetObserver(new DataSetObserver() {
                            @Override
                            public void onChanged() {
                                super.onChanged();
                                // Full rebuild: all children are dropped and one fresh view per
                                // position is added, in adapter order.
                                MyGallery.this.removeAllViews();
                                for (int i = 0; i < MyGallery.this.adapter.getCount(); i++) {
                                    view = MyGallery.this.adapter.getView(i, null, null);
                                    MyGallery.this.addView(view);
                                }
                            }

                            @Override
                            public void onInvalidated() {
                                super.onInvalidated();
                                // An invalidated data set only triggers a redraw; the children
                                // stay as they are.
                                MyGallery.this.invalidate();
                            }
                        });
                MyGallery.this.adapter.notifyDataSetChanged();
            }
        });
    }
}
