/*
 * A LinearLayout that shows every item of a BaseAdapter as a child view, vertical when built from
 * XML. setAdapter posts its work to a Handler: the task stores the adapter, registers an observer
 * and calls notifyDataSetChanged, so onChanged builds the first children. Each later change
 * removes all children and creates every item again with getView(i, null, null).
 */
package teldenex.appstore.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class MyVGallery extends LinearLayout {

    private View view;
    private BaseAdapter adapter;
    private Context mContext;

    public MyVGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public MyVGallery(Context context) {
        super(context);
        mContext = context;
        // The code-only constructor lays children out horizontally, unlike the attribute
        // constructor.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public BaseAdapter getAdatper() {
        return adapter;
    }

    public void setAdapter(final BaseAdapter adapter) {
        // new Handler() uses the calling thread's Looper, so call this from a thread that has one;
        // the adapter field is set only when the post runs.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                MyVGallery.this.adapter = adapter;
                MyVGallery.this.adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        // Full rebuild on every change; no child views are reused.
                        MyVGallery.this.removeAllViews();
                        for (int i = 0; i < MyVGallery.this.adapter.getCount(); i++) {
                            view = MyVGallery.this.adapter.getView(i, null, null);
                            MyVGallery.this.addView(view);
                        }
                    }

                    @Override
                    public void onInvalidated() {
                        super.onInvalidated();
                        MyVGallery.this.invalidate();
                    }
                });
                MyVGallery.this.adapter.notifyDataSetChanged();
            }
        });
    }
}
