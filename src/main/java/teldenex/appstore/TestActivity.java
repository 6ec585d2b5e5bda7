/*
 * Shows a list of recommended apps, received as the "recommendList" extra, in a 4-column grid and
 * drives their download and install through the shared ForegroundThreadPool. button1 downloads or
 * installs everything at once, a grid click acts on one app, and button2 skips the screen.
 * Download callbacks arrive through IDownloadObserver and are passed through mHandler, which
 * updates the item views cached by position in viewArray. getView refreshes each item's name,
 * state, progress and icon from the SQLite table, and onResume re-checks installs when the screen
 * returns. Both buttons clear the "firstRecommend" preference flags before leaving.
 */
package teldenex.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.download.IDownloadObserver;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.MarqueeTextView;
import teldenex.appstore.view.RobustImageView;

public class TestActivity extends Activity implements View.OnClickListener, IDownloadObserver, View.OnKeyListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private Context mContext;
	SqlLiteHelp mSqlLiteHelp;
	private ArrayList<ApkInfoItem> infoList = new ArrayList<ApkInfoItem>();
	ForegroundThreadPool pool;
	private final int UPDATE_PROGRESS = 1;
	/**
	 * Maps a grid position to the item view last built for it. It stays null until getView builds
	 * position 0, so every reader must check for null first.
	 */
	private SparseArray<View> viewArray = null;
	/**
	 * Created on the thread that builds the activity, so callbacks from the pool are applied to
	 * views there. For UPDATE_PROGRESS messages, arg1 holds the progress and obj holds the item.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_PROGRESS) {
				ApkInfoItem apkInfo = (ApkInfoItem) msg.obj;
				// onItemClick sets state 3 after cancelling a download, so progress still arriving
				// for a cancelled item is ignored.
				if (apkInfo.getState() != 3) {
					// Matching is done by package name because msg.obj need not be the same object
					// that infoList holds.
					for (int i = 0; i < infoList.size(); i++) {
						if (infoList.get(i).getPackageName().equals(apkInfo.getPackageName()) && viewArray != null
								&& viewArray.get(i) != null) {
							ProgressBar pb = (ProgressBar) viewArray.get(i)
									.findViewById(R.id.first_recommed_progressbar);
							LoadTextView tv = (LoadTextView) viewArray.get(i).findViewById(R.id.first_recommed_item_tv);
							// State 6 swaps the progress bar for the text view; any other state
							// shows the bar at arg1.
							if (apkInfo.getState() == 6) {
								pb.setVisibility(View.INVISIBLE);
								tv.setVisibility(View.VISIBLE);
							} else {
								pb.setVisibility(View.VISIBLE);
								pb.setProgress(msg.arg1);
							}
						}
					}
					// the last download finished on this screen makes the main button the complete
					// button too, as a return to it does (only a finished one, 100, can be the last)
					boolean done = msg.arg1 == 100;
					// Example: 3 items and arg1 = 100. If two items have launch intents and the
					// third has progress 100, done stays true; one item still below 100 and not
					// installed makes it false.
					for (ApkInfoItem info : infoList) {
						if (done && info.getProgress() < 100 && mContext.getPackageManager()
								.getLaunchIntentForPackage(info.getPackageName()) == null) {
							done = false;
						}
					}
					if (done) {
						isComplete = true;
						button.setBackground(getResources().getDrawable(R.drawable.button_complete_selector));
					}
				}
			}
			// 444 comes from onDownloadFailed with the failed item (null for a package not shown
			// here)
			if (msg.what == 444) {
				ApkInfoItem apkInfo = (ApkInfoItem) msg.obj;
				// A null obj means the failed package is not in infoList, so nothing is shown;
				// otherwise the item is marked with state 5.
				if (apkInfo != null) {
					Toast.makeText(mContext, apkInfo.getName() + "下载失败", Toast.LENGTH_LONG).show();
					Log.e("重新下载", "9999" + apkInfo.getName() + "下载失败");
					apkInfo.setState(5);
				}
			}
		}
	};
	private RobustImageView hoverImage;
	private View previousView;
	private GridView gridView;
	/**
	 * Makes sure only the first view built for position 0 goes into viewArray; later builds of
	 * position 0 do not replace it.
	 */
	private boolean isFirst = false;
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A view's id records the position it last showed. A recycled view that already shows
			// this position is returned unchanged, which skips the database lookup and layout
			// below.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.first_recommed_item, null);
				// 设置每个Item项的id
				convertView.setId(position);
			} else {

				if (convertView.getId() == position) {
					return convertView;
				}
				// 重新设置每个Item项的id
				convertView.setId(position);
			}

			// Sizes are design units scaled by MeasureUtil, so the cell is 275 by 285 units on
			// every screen.
			AbsListView.LayoutParams pa = new AbsListView.LayoutParams((int) MeasureUtil.getWidthSize(275),
					(int) MeasureUtil.getHeightSize(285));
			convertView.setLayoutParams(pa);
			final ApkInfoItem apkInfo = infoList.get(position);
			// Scans the whole table on every bind until the first row whose column 2 matches the
			// package. A row that throws is logged and the scan continues; the cursor is closed
			// after the loop.
			Cursor cursor = mSqlLiteHelp.queryAll();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				try {
					if (cursor.getString(2).equals(apkInfo.getPackageName())) {
						apkInfo.setName(cursor.getString(1));
						apkInfo.setPackageName(cursor.getString(2));
						apkInfo.setState(cursor.getInt(9));
						apkInfo.setProgress(cursor.getInt(10));
						apkInfo.setFile(cursor.getString(11));
						apkInfo.setIconUrl(cursor.getString(6));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				cursor.moveToNext();
			}
			cursor.close();
			SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.first_recommed_item_icon);
			RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) image.getLayoutParams();
			imagePa.width = (int) MeasureUtil.getWidthSize(162);
			imagePa.height = (int) MeasureUtil.getHeightSize(162);
			imagePa.topMargin = (int) MeasureUtil.getHeightSize(5);
			image.setLayoutParams(imagePa);
			image.setImageURI(Uri.parse(infoList.get(position).getIconUrl()));
			MarqueeTextView nameText = (MarqueeTextView) convertView.findViewById(R.id.first_recommed_item_name);
			nameText.setText(apkInfo.getName());
			nameText.setTextSize(21);
			RelativeLayout.LayoutParams nameTextPa = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
			nameTextPa.width = (int) MeasureUtil.getWidthSize(162);
			nameTextPa.topMargin = (int) MeasureUtil.getHeightSize(25);
			nameText.setLayoutParams(nameTextPa);
			LoadTextView tv = (LoadTextView) convertView.findViewById(R.id.first_recommed_item_tv);
			ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.first_recommed_progressbar);
			// A launch intent means the app is installed, so the progress bar is hidden.
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(apkInfo.getPackageName());
			if (intent != null) {
				pb.setVisibility(View.INVISIBLE);
				tv.setVisibility(View.VISIBLE);
			} else {
				// Downloaded but not installed: the text switches to the first_recommed_download
				// string.
				if (apkInfo.getProgress() == 100) {
					pb.setVisibility(View.INVISIBLE);
					tv.setVisibility(View.VISIBLE);
					tv.setText(R.string.first_recommed_download);
				}
			}

			if (convertView != null) {
				if (position == 0) {
					if (!isFirst) {
						if (viewArray == null) {
							viewArray = new SparseArray<View>();
						}
						viewArray.put(position, convertView);
						isFirst = true;
					}
				} else {
					// For positions other than 0 this relies on the array already having been
					// created while position 0 was bound.
					viewArray.put(position, convertView);
				}

			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public Object getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public int getCount() {
			return infoList.size();
		}
	};
	private SharedPreferences sp;
	private Button button;
	private Button button2;
	/**
	 * Makes the download-all work in onClick run only on the first press of button1.
	 */
	private boolean isAllInstall = false;
	/**
	 * Set once every item is installed or fully downloaded; button1 then closes the screen.
	 */
	private boolean isComplete = false;
	/**
	 * True after DPAD_UP has moved focus into the grid, so later up presses fall through to the
	 * default handling in onKey.
	 */
	private boolean isFouc = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_first_recommed);
		mContext = this;
		mSqlLiteHelp = SqlLiteHelp.getInstance(mContext);
		initViews();
		Intent i = getIntent();
		// Replaces the empty list with the one from the intent, then refreshes the grid so getView
		// runs against it.
		infoList = (ArrayList<ApkInfoItem>) i.getSerializableExtra("recommendList");
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (pool.getDownloadObserver() == null) {
			pool.setDownloadObserver(this);
		}

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		// On return, for example from the installer, marks installed apps and restores progress;
		// once every item is installed or reaches 100 the main button becomes the complete button.
		if (infoList != null && infoList.size() > 0) {
			if (viewArray != null && viewArray.size() > 0) {
				Boolean flag = true;
				for (int i = 0; i < infoList.size(); i++) {
					ApkInfoItem apkInfo = infoList.get(i);
					// An item whose view was never cached only counts as finished when its
					// progress is 100.
					if (viewArray.get(i) == null) {
						if (apkInfo.getProgress() < 100) {
							flag = false;
						}
						continue;
					}
					ProgressBar pb = (ProgressBar) viewArray.get(i).findViewById(R.id.first_recommed_progressbar);
					LoadTextView tv = (LoadTextView) viewArray.get(i).findViewById(R.id.first_recommed_item_tv);
					Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(apkInfo.getPackageName());
					if (intent != null) {
						pb.setVisibility(View.INVISIBLE);
						tv.setVisibility(View.VISIBLE);
					} else {
						if (apkInfo.getProgress() > 0) {
							pb.setProgress(apkInfo.getProgress());
							pb.setVisibility(View.VISIBLE);
						}
					}
					// Example: an item that is not installed and has progress 60 keeps flag false,
					// and the button keeps its current look.
					if (intent == null && apkInfo.getProgress() < 100) {
						flag = false;
					}
				}
				if(flag){
					isComplete = true;
					button.setBackground(getResources().getDrawable(R.drawable.button_complete_selector));
				}

			}
		}

		super.onResume();
	}

	/**
	 * Scales the layout through MeasureUtil; the outer width also uses getHeightSize. It then
	 * registers this screen as the pool's observer, opens the pool with the application if needed,
	 * and puts the first focus on button1.
	 */
	private void initViews() {

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.recommed_bg);
		FrameLayout.LayoutParams rParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
		rParams.height = (int) MeasureUtil.getHeightSize(900);
		rParams.width = (int) MeasureUtil.getHeightSize(1280);
		relativeLayout.setLayoutParams(rParams);
		relativeLayout.setPadding((int) MeasureUtil.getHeightSize(45), (int) MeasureUtil.getHeightSize(45),
				(int) MeasureUtil.getHeightSize(45), (int) MeasureUtil.getHeightSize(45));
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.recommed_ll);
		RelativeLayout.LayoutParams linearLayoutPa = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
		linearLayoutPa.height = (int) MeasureUtil.getHeightSize(67);
		linearLayout.setLayoutParams(linearLayoutPa);
		gridView = (GridView) findViewById(R.id.recommed_gridview);
		RelativeLayout.LayoutParams gridViewPa = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		gridViewPa.height = (int) MeasureUtil.getHeightSize(630);
		gridView.setLayoutParams(gridViewPa);

		// A transparent selector leaves hoverImage, moved in onItemSelected, as the only visible
		// highlight.
		gridView.setSelector(new ColorDrawable(0));
		hoverImage = (RobustImageView) findViewById(R.id.app_page_hover);
		button = (Button) findViewById(R.id.button1);
		RelativeLayout.LayoutParams buttonPa = (RelativeLayout.LayoutParams) button.getLayoutParams();
		buttonPa.height = (int) MeasureUtil.getHeightSize(80);
		buttonPa.width = (int) MeasureUtil.getHeightSize(250);
		button.setLayoutParams(buttonPa);
		button2 = (Button) findViewById(R.id.button2);

		RelativeLayout.LayoutParams button2Pa = (RelativeLayout.LayoutParams) button2.getLayoutParams();
		button2Pa.height = (int) MeasureUtil.getHeightSize(80);
		button2Pa.width = (int) MeasureUtil.getHeightSize(250);
		button2.setLayoutParams(button2Pa);
		gridView.setVerticalSpacing((int) MeasureUtil.getHeightSize(25));
		gridView.setNumColumns(4);
		gridView.setHorizontalSpacing((int) MeasureUtil.getWidthSize(25));
		gridView.setAdapter(adapter);
		gridView.setNextFocusDownId(R.id.button1);
		// The grid starts without focus; onKey makes it focusable only when DPAD_UP is pressed on
		// a button.
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemSelectedListener(this);
		button2.setOnClickListener(this);
		button.setOnClickListener(this);
		pool = ForegroundThreadPool.getInstance();
		pool.setDownloadObserver(this);
		if (!pool.isInit()) {
			pool.open(TeldenexStoreApplication.getInstance());
		}
		button.setOnKeyListener(this);
		button2.setOnKeyListener(this);
		button.requestFocus();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button1: {
			// The preference flags are written before any download starts or the screen closes.
			firstPreferences();
			if(!isAllInstall){
				isAllInstall = true;
				for(int i = 0; i < infoList.size(); i++){
					ApkInfoItem info = infoList.get(i);
					Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(info.getPackageName());
					ProgressBar pb = (viewArray == null || viewArray.get(i) == null) ? null
							: (ProgressBar) viewArray.get(i).findViewById(R.id.first_recommed_progressbar);
					// Fully downloaded items go to pool.install. Items not installed and still
					// below 100 get their bar shown and a new download started.
					if(info.getProgress() == 100){
						pool.install(info, mContext);
					}
					if (intent == null) {
						if (info.getProgress() < 100) {
							if (pool.getDownloadObserver() == null) {
								pool.setDownloadObserver(this);
							}
							if (pb != null) {
								pb.setVisibility(View.VISIBLE);
							}
							pool.newDownload(info);
						}
					}
				}
				// The installing background stays on until onResume or a progress message sets the
				// complete one.
				button.setBackground(getResources().getDrawable(R.drawable.button_intalling_selector));
			}
			
			// This is checked after the download-all block, so a first press when everything is
			// already complete also closes the screen.
			if(isComplete){
				finish();
			}
			break;
		}
		case R.id.button2: {
			firstPreferences();
			finish();
			break;
		}
		}

	}

	/**
	 * commit() writes both flags before finish() runs in onClick.
	 */
	public void firstPreferences() {
		sp = mContext.getSharedPreferences("firstRecommend", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("firststart", false);
		editor.putBoolean("isFirst", false);
		editor.commit();
	}

	@Override
	public void onDownload(ApkInfoItem download) {
		Message msg = mHandler.obtainMessage();
		msg.what = UPDATE_PROGRESS;
		// arg1 captures the progress at the moment of the callback, before the item can change
		// again.
		msg.arg1 = download.getProgress();
		msg.obj = download;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onDownloadFailed(String packageName) {
		Message msg = mHandler.obtainMessage();
		msg.what = 444;
		// When several items share the package name, the last match is sent.
		for (ApkInfoItem info : infoList) {
			if (info.getPackageName().equals(packageName)) {
				msg.obj = info;
			}
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public String getObserverKey() {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean optionResult = true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.i("cat", "trace-1->>gridView.getSelectedItemPosition()=" + gridView.getSelectedItemPosition());
			Log.i("cat", "trace-1->>gridView.isFocusable()=" + gridView.isFocusable());
			Log.i("cat", "trace-1->>hoverImage.getVisibility()=" + hoverImage.getVisibility());
			gridView.setFocusable(true);
			gridView.setFocusableInTouchMode(true);
			gridView.requestFocus();
			if (!isFouc) {
				isFouc = true;
				if (v.getId() == R.id.button1) {
					if (gridView.getCount() < 6) {
						gridView.setSelection(gridView.getCount() - 1);
						return optionResult;
					} else {
						Log.i("cat", "trace-->>gridView.getSelectedItemPosition()=" + gridView.getSelectedItemPosition());
						gridView.setSelection(5);
						return optionResult;
					}
				} else if (v.getId() == R.id.button2) {
					if (gridView.getCount() < 7) {
						gridView.setSelection(gridView.getCount() - 1);
						return optionResult;
					} else {
						gridView.setSelection(6);
					}
					return optionResult;
				}
				return optionResult;
			}

		}

		// Down from button1 or right from button2 means focus has left the grid, so the hover is
		// cleared and isFouc is reset; the next DPAD_UP enters the grid again.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && v.getId() == R.id.button1) {
			hoverImage.setImageResource(0);
			gridView.setSelection(-1);
			isFouc = false;
			previousView = null;

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && v.getId() == R.id.button2) {
			hoverImage.setImageResource(0);
			gridView.setSelection(-1);
			isFouc = false;
			previousView = null;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			// Other keys are left unconsumed so default focus handling still runs.
			optionResult = false;
		}
		return optionResult;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final ApkInfoItem info = infoList.get(position);
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(info.getPackageName());
		Log.i("cat", "trace----state =>>" + info.getState());
		if (intent == null) {
			if (info.getState() == 4 && info.getProgress() == 100) {
				pool.install(info, mContext);
			} else if (info.getState() == 2 || info.getState() == 1) {
				info.setProgress(0);
				pool.cancelDowning(info.getPackageName());
				Log.i("cat", "trace--ccc--state =>>" + info.getState());
				info.setState(3);
				// Assumes the view for this position has been cached in viewArray.
				ProgressBar pb = (ProgressBar) viewArray.get(position).findViewById(R.id.first_recommed_progressbar);
				pb.setVisibility(View.INVISIBLE);
				pb.setProgress(0);
			} else {
				pool.newDownload(info);

			}

		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Log.i("cat", "trace--->>previousView=" + previousView);
		Log.i("cat", "trace--->>position=" + gridView.getItemIdAtPosition(position));
		Log.i("cat", "trace--->>gridView.getCount()=" + gridView.getCount());
		if (view != null) {
			Log.i("cat", "trace--->>view=" + view);
			if (previousView == null) {
				TranslateAnimation ani = new TranslateAnimation(view.getX() - MeasureUtil.getWidthSize(15),
						view.getX() - MeasureUtil.getWidthSize(15), view.getY() + MeasureUtil.getHeightSize(54),
						view.getY() + MeasureUtil.getHeightSize(54));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
				hoverImage.setVisibility(View.VISIBLE);
				if (position != 0) {
					hoverImage.setImageResource(R.drawable.grid_item_hover);
					previousView = view;
				}
			} else {
				TranslateAnimation ani = new TranslateAnimation(previousView.getX() - MeasureUtil.getWidthSize(15),
						view.getX() - MeasureUtil.getWidthSize(15), previousView.getY() + MeasureUtil.getHeightSize(54),
						view.getY() + MeasureUtil.getHeightSize(54));
				ani.setFillAfter(true);
				hoverImage.setVisibility(View.VISIBLE);
				hoverImage.startAnimation(ani);
				previousView = view;
			}

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
