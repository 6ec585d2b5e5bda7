/*
 * Picks one app from a single row of icon-and-name cells. A click closes the dialog and then
 * passes the same position to the caller's listener, so the position indexes the caller's list.
 * The four-argument constructor uses the live_app string as the title.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.renrolix.item.MiniApkInfoItem;
import com.norvovex.R;

import java.util.ArrayList;

import teldenex.appstore.util.BitmapManager;

/**
 * 选择播放源 / 直播应用：一行应用图标和名称，OK 交给调用者（位置即列表中的位置）。
 */
public class MyAlertDialog_MenuApp extends Dialog {

	private Context mContext;
	private ArrayList<MiniApkInfoItem> list;
	private AdapterView.OnItemClickListener listener;
	private BitmapManager mBitmapManager;
	private String title;

	public MyAlertDialog_MenuApp(Context context, ArrayList<MiniApkInfoItem> list,
			AdapterView.OnItemClickListener listener, BitmapManager bitmapManager) {
		this(context, list, listener, bitmapManager, context.getString(R.string.live_app));
	}

	public MyAlertDialog_MenuApp(Context context, ArrayList<MiniApkInfoItem> list,
			AdapterView.OnItemClickListener listener, BitmapManager bitmapManager, String title) {
		super(context, R.style.dialog);
		this.mContext = context;
		// A null list becomes an empty one, so the adapter and the column count never meet null.
		this.list = list == null ? new ArrayList<MiniApkInfoItem>() : list;
		this.listener = listener;
		this.mBitmapManager = bitmapManager;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_menuapp);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		GridView gridView = (GridView) findViewById(R.id.source_list);
		// One column per app puts every app in one row; max keeps the count at 1 when the list is
		// empty.
		gridView.setNumColumns(Math.max(list.size(), 1));
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.video_source_item, parent, false);
				}
				MiniApkInfoItem info = list.get(position);
				ImageView icon = (ImageView) convertView.findViewById(R.id.source_icon);
				// Cleared before loading, so a reused cell does not show the previous app's icon
				// while the new one arrives.
				icon.setImageDrawable(null);
				mBitmapManager.loadBitmap(info.getImageUrl(), icon, 0, 0);
				((TextView) convertView.findViewById(R.id.source_name)).setText(info.getName());
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closes first, then forwards the click unchanged, so the listener runs with this
				// dialog already dismissed.
				dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
		gridView.requestFocus();
	}
}
