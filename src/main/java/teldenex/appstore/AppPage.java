/*
 * Shows the device's launchable apps in a six-column grid next to an update tile. loadApps
 * rebuilds appList from the package manager, refreshes the grid and posts a copy of the list to
 * the host handler; it runs at construction, in loading() and on each package add or remove. The
 * grid's key listener passes edge presses to the host: Up from the top row sends APPTITLEFOCUS,
 * and Right at the end of a row goes to the listener set by setRightOnkeyKeyListener.
 */
package teldenex.appstore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovex.R;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.bean.LocalAppInfo;
import teldenex.appstore.wedgit.AbsFragment;

/**
 * 标签页 0：本机已安装的应用（OK 打开），和应用更新。应用列表交给主页（APP 消息），供快捷打开使用。
 */
public class AppPage extends AbsFragment {

	private static final int COLUMNS = 6;
	/**
	 * Message codes for mHandler: APP carries the app list, APPTITLEFOCUS asks the host to move
	 * focus to the tab title.
	 */
	private static final int APP = 0, APPTITLEFOCUS = 16;
	private GridView gridView;
	private List<LocalAppInfo> appList = new ArrayList<LocalAppInfo>();
	private OnKeyListener rightOnKeyListener, leftOnKeyListener;

	public AppPage(Context context, Handler handler) {
		super(context, R.layout.app_page, 0, R.id.app_page_hover);
		mHandler = handler;
		View update = findViewById(R.id.app_update);
		update.setTag(intent(UpdateManagerActivity.class));
		addTile(update, false, false, false);
		updateNumberText = (TextView) findViewById(R.id.app_update_number);
		gridView = (GridView) findViewById(R.id.app_item_gridview);
		gridView.setNumColumns(COLUMNS);
		gridView.setAdapter(new AppAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getLaunchIntentForPackage returns null when the package has no launcher entry,
				// e.g. if it was removed after the list was built; that click is ignored.
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(appList.get(position).mPackage);
				if (intent != null) {
					mContext.startActivity(intent);
				}
			}
		});
		gridView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				int pos = gridView.getSelectedItemPosition();
				// The top row is positions 0 to 5; e.g. Up at position 3 leaves the grid instead
				// of moving inside it.
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP && pos < COLUMNS) {
					// Both key down and key up are consumed, but the message is sent only once, on
					// key down.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						mHandler.sendEmptyMessage(APPTITLEFOCUS);
					}
					return true;
				}
				// The last column of a row (pos % 6 == 5, e.g. 5 or 11), or the last app, e.g.
				// position 13 of 14 apps, passes Right outward; anywhere else the grid moves the
				// selection itself.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && rightOnKeyListener != null
						&& (pos % COLUMNS == COLUMNS - 1 || pos == appList.size() - 1)) {
					return rightOnKeyListener.onKey(v, keyCode, event);
				}
				return false;
			}
		});
		defaultView = firstView = lastView = gridView;
		loadApps();
	}

	/** 读取本机可启动的应用 */
	private void loadApps() {
		PackageManager pm = mContext.getPackageManager();
		// Each activity that answers MAIN with the launcher category gives one entry, and this
		// app's own package is left out.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		appList.clear();
		for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
			String pkg = info.activityInfo.packageName;
			if (!pkg.equals(mContext.getPackageName())) {
				appList.add(new LocalAppInfo(pkg, String.valueOf(info.loadLabel(pm)), info.loadIcon(pm)));
			}
		}
		((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		ArrayList<Object> list = new ArrayList<Object>();
		// A copy is sent, so the next loadApps, which clears appList, does not change the list the
		// handler holds.
		list.add(new ArrayList<LocalAppInfo>(appList));
		Bundle data = new Bundle();
		data.putSerializable("app", list);
		Message msg = mHandler.obtainMessage(APP);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	@Override
	public void loading() {
		loadApps();
	}

	/** 标题按下键：进入应用列表 */
	public void childFocus() {
		// requestFocus does nothing on a view that cannot take focus, so focusability is set
		// first.
		gridView.setFocusable(true);
		gridView.requestFocus();
		gridView.setSelection(0);
	}

	/**
	 * Rebuilds the whole list from the package manager rather than adding a single entry;
	 * minusApkInfo below works the same way.
	 */
	public void addApkInfo(String pkgName, boolean focus) {
		loadApps();
		if (focus) {
			childFocus();
		}
	}

	public void minusApkInfo(String pkgName, boolean focus) {
		loadApps();
		if (focus) {
			childFocus();
		}
	}

	@Override
	public void setRightOnkeyKeyListener(OnKeyListener listener) {
		rightOnKeyListener = listener;
	}

	@Override
	public void setLeftOnkeyKeyListener(OnKeyListener listener) {
		leftOnKeyListener = listener;
	}

	@Override
	public void reset() {
		gridView.setSelection(0);
	}

	@Override
	public void smoothScrollBy(int dx, int dy) {
		// Scrolls the grid by dy pixels over 300 ms.
		gridView.smoothScrollBy(dy, 300);
	}

	/**
	 * Reads appList directly, so the grid must be notified after every rebuild of that list.
	 */
	private class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public Object getItem(int position) {
			return appList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused; icon and name are set on every call so a recycled row shows the
			// right app.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.localapp_grid_item, parent, false);
			}
			LocalAppInfo info = appList.get(position);
			((ImageView) convertView.findViewById(R.id.local_grid_item_icon)).setImageDrawable(info.mIcon);
			((TextView) convertView.findViewById(R.id.local_grid_item_name)).setText(info.mName);
			return convertView;
		}
	}
}
