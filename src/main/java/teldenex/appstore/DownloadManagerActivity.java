/*
 * Shows the download list as a paged wheel of four items per page, loaded from the local download
 * database and kept in step with the shared download pool. The pool reports progress through
 * onDownload, and broadcasts report installs and failures. Each looks up the item by package name
 * and posts the visible change through mHandler, using viewArray to find the row view for a list
 * position. Cancel, delete and install all remove the item from apkList and rebuild the adapter on
 * the page nearest the old one. A background thread then waits until the wheel's current child
 * exists and asks mHandler to focus it, while a hover image follows focus with a move animation.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.download.IDownloadObserver;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.UpdateManager;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.wedgit.AdapterForDownloadManagerLayout;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

public class DownloadManagerActivity extends Activity implements View.OnClickListener, IDownloadObserver, View.OnFocusChangeListener{
	
	/**
	 * Paged container for the rows; its current position and children decide which view gets focus
	 * after every rebuild.
	 */
	private PageWheelLinearLayout mWheelLinearLayout = null;
	/**
	 * Highlight frame drawn over the focused view; it remembers its previous position, size and
	 * view so the next focus change can animate from there.
	 */
	private FocusImageView hoverImage;
	private AdapterForDownloadManagerLayout downAdapter = null;
	/**
	 * Items shown in the list, in display order; a view's tag is its index here, so every removal
	 * must be followed by a new adapter or the tags go stale.
	 */
	private ArrayList<ApkInfoItem> apkList = new ArrayList<ApkInfoItem>();
	private ImageView emptyImage;
	/**
	 * Row view for each list position, filled by the adapter it is passed to; cleared before each
	 * rebuild so updates never reach a discarded view.
	 */
	private SparseArray<View> viewArray = new SparseArray<View>();
	private final int UPDATE_PROGRESS = 1;
	private final int WHEEL_FOCUS = 2;
	private final int DOWN_FAILED = 3;
	private final int INSTALL_APK = 4;
	/**
	 * Page index (position / 4) of the last focused item, compared with the newly focused page to
	 * choose the scroll direction.
	 */
	private int previousPage = 0;
	private SqlLiteHelp mSqlLiteHelp;
	private ForegroundThreadPool pool;
	/**
	 * Touch Y at press and release, compared in dispatchTouchEvent to detect a vertical swipe.
	 */
	private float downY, upY;
	private TextView deleteAllText;
	/**
	 * Set after any click or install removal so the next focus loss on the delete-all button hides
	 * the hover image.
	 */
	private boolean isDel = false;
	/**
	 * Created on the activity's thread, so every view change posted here runs on the UI thread
	 * even when the message comes from the pool or a worker thread.
	 */
	private Handler mHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			if (msg.what == UPDATE_PROGRESS) {
				View convetView = (View) msg.obj;
				ProgressBar pb = (ProgressBar) convetView.findViewById(R.id.download_manager_item_list_progressbar);
				LoadTextView percent = (LoadTextView) convetView.findViewById(R.id.download_manager_item_percent); 
				pb.setProgress(msg.arg1);
				percent.setText(msg.arg1 + "%");
				// At 100 percent the action button turns into an install button and the delete
				// button appears.
				if (msg.arg1 == 100) {
					LoadTextView install = (LoadTextView) convetView.findViewById(R.id.download_manager_item_install);
					LoadTextView delete = (LoadTextView) convetView.findViewById(R.id.download_manager_item_delete);
					install.setBackgroundResource(R.drawable.download_manager_intstall);
					install.setText(DownloadManagerActivity.this.getString(R.string.install));
					delete.setVisibility(View.VISIBLE);
				}
			}else if (msg.what == WHEEL_FOCUS) {
				Log.i("hs", "----mWheelLinearLayout.getCurrentPos():" + mWheelLinearLayout.getCurrentPos());
				// The child at the current position may not be laid out yet right after an adapter
				// change, so focus is only requested when it exists.
				if (mWheelLinearLayout.getChildAt(mWheelLinearLayout.getCurrentPos()) != null) {
					mWheelLinearLayout.getChildAt(mWheelLinearLayout.getCurrentPos()).requestFocus();
				}
			}else if (msg.what == DOWN_FAILED){
				View convetView = (View) msg.obj;
				LoadTextView install = (LoadTextView) convetView.findViewById(R.id.download_manager_item_install);
				LoadTextView delete = (LoadTextView) convetView.findViewById(R.id.download_manager_item_delete);
				install.setBackgroundResource(R.drawable.download_manager_intstall);
				install.setText(DownloadManagerActivity.this.getString(R.string.redowning));
				delete.setVisibility(View.VISIBLE);
			}else if(msg.what == INSTALL_APK){
				ApkInfoItem info = (ApkInfoItem) msg.obj;
				pool.install(info,DownloadManagerActivity.this);
			}
		};
	};

	/**
	 * Focus listener for list rows: scrolls the wheel one page when focus crosses a page boundary
	 * and moves the hover image onto the row.
	 */
	private View.OnFocusChangeListener mChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Log.i("hs", "----onFocusChange00 hasFocus:" + hasFocus);
			if (hasFocus) {
				// Once a row has focus the delete-all button is made focusable, so it can be
				// reached from the list.
				deleteAllText.setFocusable(true);
				boolean success = Utils.setViewVisiable(hoverImage, View.VISIBLE);
				int currentPos = (Integer) v.getTag();
				// Four items per page, e.g. position 5 is on page 1; a move from page 0 to page 1
				// scrolls forward by one scaled 900-unit page.
				int currentPage = currentPos / 4;
				if (currentPage > previousPage) {
					mWheelLinearLayout.smoothScrollBy(0, (int)MeasureUtil.getWidthSize(900), false);
				}else if(currentPage < previousPage){
					mWheelLinearLayout.smoothScrollBy(0, -(int)MeasureUtil.getWidthSize(900), false);
				}
				
				// The row's coordinates are relative to its parent page, so the parent's offset is
				// added; the scaled 180 matches the wheel's top margin set in onCreate.
				float x = v.getX() + ((View) v.getParent()).getX();
				float y = v.getY() + ((View) v.getParent()).getY() + MeasureUtil.getHeightSize(180);
				int beforeWidth,beforeHeight;
				ViewGroup.LayoutParams params = hoverImage.getLayoutParams(); 
				beforeWidth = params.width;
				beforeHeight = params.height;
				params.width = (int) MeasureUtil.getWidthSize(264);
				params.height = (int) MeasureUtil.getHeightSize(144);
				hoverImage.setLayoutParams(params);
				Log.i("hs", "success:" + success + " x:" + x + " y:" + y + " bw:" + beforeWidth + " bh:" + beforeHeight + " pw:" + params.width + " ph:" + params.height);
				// When setViewVisiable reports true, the hover image is placed at a fixed scaled
				// spot with no animation; otherwise it slides from the previously stored position
				// to the row.
				if (success) {
					x = MeasureUtil.getWidthSize(1023);
					y = MeasureUtil.getHeightSize(201);
					hoverImage.setX(x);
					hoverImage.setY(y);
				}else {
					hoverImage.setX(0);
					hoverImage.setY(0);
					TranslateAnimation slide = new TranslateAnimation(hoverImage.getBeforeX(), x, hoverImage.getBeforeY(), y);
					slide.setFillAfter(true);
					hoverImage.startAnimation(slide);
					Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, params.height, hoverImage, 0, 150);
				}
				// Stores the target as the starting point for the next move.
				hoverImage.setBeforeX(x);
				hoverImage.setBeforeY(y);
				hoverImage.setBeforeView(v);
				previousPage = currentPage;
			}
		}
	};

	private boolean isFileExist(String file){
		return new File(file).exists();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manager);
		hoverImage = (FocusImageView) findViewById(R.id.activity_downoad_manager_hover);
		mWheelLinearLayout = (PageWheelLinearLayout) findViewById(R.id.activity_downoad_manager_wheel);
		RelativeLayout.LayoutParams listViewPa = (RelativeLayout.LayoutParams) mWheelLinearLayout.getLayoutParams();
		listViewPa.topMargin = (int) MeasureUtil.getHeightSize(180);
		mWheelLinearLayout.setLayoutParams(listViewPa);
		emptyImage = (ImageView) findViewById(R.id.activity_downoad_manager_eampty);
		RelativeLayout.LayoutParams emptyImagePa = (RelativeLayout.LayoutParams) emptyImage.getLayoutParams();
		emptyImagePa.width = (int) MeasureUtil.getWidthSize(532);
		emptyImagePa.height = (int) MeasureUtil.getHeightSize(288);
		emptyImage.setLayoutParams(emptyImagePa);
		deleteAllText = (TextView) findViewById(R.id.activity_downoad_manager_delete_all);
		RelativeLayout.LayoutParams deleteAllTextPa = (RelativeLayout.LayoutParams) deleteAllText.getLayoutParams();
		deleteAllTextPa.width = (int) MeasureUtil.getWidthSize(226);
		deleteAllTextPa.height = (int) MeasureUtil.getHeightSize(113);
		deleteAllTextPa.rightMargin = (int) MeasureUtil.getWidthSize(130);
		deleteAllTextPa.topMargin = (int) MeasureUtil.getHeightSize(30);
		deleteAllText.setLayoutParams(deleteAllTextPa);
		MeasureUtil.setTextSize(deleteAllText, 20);
		deleteAllText.setOnFocusChangeListener(this);
		deleteAllText.setOnClickListener(this);
		mSqlLiteHelp = SqlLiteHelp.getInstance(this);
		pool = ForegroundThreadPool.getInstance();
		// Registers this activity with the pool so progress calls reach onDownload.
		pool.setDownloadObserver(DownloadManagerActivity.this);   //设置监控
		Cursor cursor = mSqlLiteHelp.queryAll();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				ApkInfoItem apkInfo = new ApkInfoItem();
				apkInfo.setName(cursor.getString(1));
				apkInfo.setPackageName(cursor.getString(2));
				apkInfo.setState(cursor.getInt(9));
				apkInfo.setProgress(cursor.getInt(10));
				apkInfo.setFile(cursor.getString(11));
				apkInfo.setIconUrl(cursor.getString(6));
				apkInfo.setUrl(cursor.getString(3));
				apkInfo.setScore(6);
				//如果文件不存在，那么就从主队列端删除
				if (!isFileExist(apkInfo.getFile())) {
					int downStatus = pool.queryDownStatus(apkInfo.getPackageName());
					Log.i("hs", "-----download status:" + downStatus + " apkInfo.state=" + apkInfo.getState());
					if (downStatus == 4 || downStatus == 6) {
						Log.i("hs", "-----download cancelDowning:" + apkInfo.getPackageName());
						pool.cancelDowning(apkInfo.getPackageName());
						apkInfo.setState(7);
						apkInfo.setProgress(0);
						cursor.moveToNext();
						continue;
					}
				}
				// Rows in state 3 are never listed; rows in state 7 are listed with progress reset
				// to 0 and are queued again by the thread below.
				if (apkInfo.getState() != 3) {
					if (apkInfo.getState() == 7) {
						apkInfo.setProgress(0);
					}
					apkList.add(apkInfo);
				}
			} catch (Exception e) {
				
			}
			cursor.moveToNext();
		}
		cursor.close();
		// With no items only the empty image is shown and no adapter is set.
		if (apkList.size() == 0) {
			emptyImage.setVisibility(View.VISIBLE);
			deleteAllText.setVisibility(View.GONE);
		}else {
			downAdapter = new AdapterForDownloadManagerLayout(this, apkList, mChangeListener, null, this, downOnKey,viewArray);
			mWheelLinearLayout.setAdapter(downAdapter);
		}
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");  
		// The same receiver is registered twice with separate filters; the single
		// unregisterReceiver in onDestroy removes both.
		registerReceiver(mReceiver, mFilter);
		IntentFilter mFilter1 = new IntentFilter();
		mFilter1.addAction("teldenex.appstore.download.failed");
		registerReceiver(mReceiver, mFilter1);
		
		//重新下载
		new Thread(new Runnable(){

			@Override
			public void run() {
				for (int i = 0; i < apkList.size(); i++) {
					if (apkList.get(i).getState() == 7) {
						apkList.get(i).setProgress(0);
						pool.newDownload(apkList.get(i));
					}
						
				}
				
			}}).start();
		// Queued rather than run now, so focus is requested after the wheel has had a chance to
		// lay out its children.
		mHandler.sendEmptyMessage(WHEEL_FOCUS);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver last among the teardown steps, so no broadcast arrives after
		// the pool has been told to stop showing progress.
		pool.cancelShow();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Both analytics agents are told of resume and pause so each visit to this screen is
		// counted.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.download_manager_item_install:
			int pos = (Integer) v.getTag();
			final ApkInfoItem apk = apkList.get(pos);
			TextView text = (TextView) v;
			// The button's current text picks the action: cancel stops and removes the download,
			// the re-download text restarts it, and any other text installs the file.
			if (text.getText().toString().equals(getString(R.string.cancel))) {
				// Cancelling the download of this one hard-coded package also raises the update
				// manager's cancel flag.
				if (apk.getPackageName().equals("com.norvovex")) {
					UpdateManager.cancelUpdate = true;
				}
				pool.cancelDowning(apk.getPackageName());  
				apkList.remove(pos);
				if (apkList.size() == 0) {
					emptyImage.setVisibility(View.VISIBLE);
					deleteAllText.setVisibility(View.GONE);
				}
				viewArray.clear();
				hoverImage.clearAnimation();
				hoverImage.setVisibility(View.GONE);
				
				// Rebuilds on the page after the old one, capped at the new page count; e.g. 8
				// items down to 7 gives 2 pages, and from page 0 it asks for page 1.
				int total = getPage(apkList.size());
				int[] pos1 = Tools.getPage(total,(previousPage + 1) >= total ? total : (previousPage + 1));
				
				previousPage = pos1[1];

				AdapterForDownloadManagerLayout adapter = new AdapterForDownloadManagerLayout(this, apkList, mChangeListener, null,this, downOnKey, viewArray);
				hoverImage.setBackgroundResource(R.drawable.transparent);
				mWheelLinearLayout.setAdapter(adapter,pos1[0],(int)MeasureUtil.getWidthSize(900),pos1[1]);			
				new Thread(new Runnable(){

					@Override
					public void run() {
						// Polls every 100 ms until the rebuilt wheel has a child at its current
						// position, or the list is empty, then queues the focus request.
						while (!apkList.isEmpty() && mWheelLinearLayout.getChildAt(mWheelLinearLayout.getCurrentPos()) == null) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						mHandler.sendEmptyMessage(WHEEL_FOCUS);	
						
					}}).start();
				
			}else if (text.getText().toString().equals(getString(R.string.redowning))) {
				// The button goes back to the cancel state and the row's delete button is hidden
				// while the download runs again.
				text.setText(getString(R.string.cancel)); 
				text.setBackgroundResource(R.drawable.download_manager_delete);
				View view = viewArray.get(pos);
				if (view != null) {
					LoadTextView delete = (LoadTextView) view.findViewById(R.id.download_manager_item_delete);
					delete.setVisibility(View.GONE);
				}
				pool.restartDownload(apk);
			}else {
				// The install request is handed back to the UI thread through mHandler, where
				// pool.install runs.
				new Thread(new Runnable(){

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = INSTALL_APK;
						msg.obj = apk;
						mHandler.sendMessage(msg);
					}}).start();
						
				
			}
			break;
		case R.id.activity_downoad_manager_delete_all:
			// Deletes each item's downloaded file if present and cancels its download before the
			// list is emptied.
			for (int i = 0; i < apkList.size(); i++) {
				ApkInfoItem info = apkList.get(i);
				File file = new File(info.getFile());
				if (file.exists()) {
					file.delete();
				}
				pool.cancelDowning(info.getPackageName());
			}
			apkList.clear();
			emptyImage.setVisibility(View.VISIBLE);
			deleteAllText.setVisibility(View.GONE);
			viewArray.clear();
			hoverImage.clearAnimation();
			hoverImage.setVisibility(View.GONE);
			AdapterForDownloadManagerLayout adapter1 = new AdapterForDownloadManagerLayout(this, apkList, mChangeListener, null,this, downOnKey, viewArray);									
			// An adapter over the now empty list clears the wheel's rows.
			mWheelLinearLayout.setAdapter(adapter1);
			break;
		case R.id.download_manager_item_delete:
			int posDelete = (Integer) v.getTag();
			// Deleting one row removes its file and pool entry, then rebuilds the list the same
			// way as a cancel.
			ApkInfoItem apkDelete = apkList.get(posDelete);
			File file = new File(apkDelete.getFile());
			if (file.exists()) {
				file.delete();
			}
			Log.i("hs", "-----posDel:" + posDelete + " package:" + apkDelete.getPackageName());
			pool.cancelDowning(apkDelete.getPackageName());
			apkList.remove(posDelete);
			if (apkList.size() == 0) {
				emptyImage.setVisibility(View.VISIBLE);
				deleteAllText.setVisibility(View.GONE);
			}
			
			viewArray.clear();
			hoverImage.clearAnimation();
			hoverImage.setVisibility(View.GONE);
			
			int total = getPage(apkList.size());
			int[] pos1 = Tools.getPage(total,(previousPage + 1) >= total ? total : (previousPage + 1));
			
			previousPage = pos1[1];

			AdapterForDownloadManagerLayout adapter = new AdapterForDownloadManagerLayout(this, apkList, mChangeListener, null,this, downOnKey, viewArray);
			hoverImage.setBackgroundResource(R.drawable.transparent);
			mWheelLinearLayout.setAdapter(adapter,pos1[0],(int)MeasureUtil.getWidthSize(900),pos1[1]);
			Log.i("hs", "-----22222");
			new Thread(new Runnable(){

				@Override
				public void run() {
					while (!apkList.isEmpty() && mWheelLinearLayout.getChildAt(mWheelLinearLayout.getCurrentPos()) == null) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					mHandler.sendEmptyMessage(WHEEL_FOCUS);	
					
				}}).start();
			break;
		default:
			break;
		}
		// Marks a change so the delete-all button hides the hover image the next time it loses
		// focus.
		isDel = true;
	}

	@Override
	public void onDownload(ApkInfoItem download) {
		try {
			int select = -1;
			for (int i = 0; i < apkList.size(); i++) {
				if (download.getPackageName().equals(apkList.get(i).getPackageName())) {
					select = i;
					apkList.get(i).setProgress(download.getProgress());
					break;
				}
			}
			// select stays -1 when the package is not in the list, and then nothing is posted.
			if (viewArray.size() > select && select >= 0) {
				View convetView = viewArray.get(select);
				if (convetView != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = UPDATE_PROGRESS;
					msg.obj = convetView;
					msg.arg1 = download.getProgress();
					msg.arg2 = select;
					mHandler.sendMessage(msg);
				}
				
			}
		} catch (Exception e) {
			
		}
		
	}
	
	@Override
	public void onDownloadFailed(String packageName) {
	}
	
	@Override
	public String getObserverKey() {
		return null;
	}

	/**
	 * Handles two broadcasts: a package install, which removes the matching item everywhere, and a
	 * download failure, which turns the row button into a re-download button.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try{
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					String pkgName = intent.getDataString();
					// The data string of a package broadcast has the form "package:<name>", so
					// dropping the first 8 characters leaves the package name.
					pkgName = pkgName.substring(8, pkgName.length());
					ApkInfoItem apk = null;
					for (int i = 0; i < apkList.size(); i++) {
						if (apkList.get(i).getPackageName().equals(pkgName)) {
							apk = apkList.get(i);
							break;
						}
					}
					// Only an item in this list is handled; its file, its entry in the shared
					// update list and its database row are all removed before the list is rebuilt.
					if (apk != null) {
						File file = new File(apk.getFile());
						file.delete();
						apkList.remove(apk);
						if (apkList.size() == 0) {
							emptyImage.setVisibility(View.VISIBLE);
							deleteAllText.setVisibility(View.GONE);
						}
						
						//删除已安装的apk 通知AppStoreActivity 列表更新
						if (TeldenexStoreApplication.updateInfoList != null) {
							for (int i = 0; i < TeldenexStoreApplication.updateInfoList.size(); i++) {
								ApkInfoItem info = TeldenexStoreApplication.updateInfoList.get(i);
								if (apk.getPackageName().equals(info.getPackageName())) {
									TeldenexStoreApplication.updateInfoList.remove(i);
									break;
								}
							}
						}
						mSqlLiteHelp.deleteDown(apk.getPackageName());
						viewArray.clear();
						hoverImage.clearAnimation();
						hoverImage.setVisibility(View.GONE);
						
						int total = getPage(apkList.size());
						int[] pos = Tools.getPage(total,(previousPage + 1) >= total ? total : (previousPage + 1));
						
						previousPage = pos[1];

						AdapterForDownloadManagerLayout adapter = new AdapterForDownloadManagerLayout(DownloadManagerActivity.this, apkList, mChangeListener, null,DownloadManagerActivity.this, downOnKey, viewArray);
						hoverImage.setBackgroundResource(R.drawable.transparent);
						mWheelLinearLayout.setAdapter(adapter,pos[0],(int)MeasureUtil.getWidthSize(900),pos[1]);
						isDel = true;
						new Thread(new Runnable(){

							@Override
							public void run() {
								while (!apkList.isEmpty() && mWheelLinearLayout.getChildAt(mWheelLinearLayout.getCurrentPos()) == null) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								mHandler.sendEmptyMessage(WHEEL_FOCUS);	
								
							}}).start();
					}
				}else if (intent.getAction().equals("teldenex.appstore.download.failed")) {
					// The failed package name comes from the "pkg" extra; select is only used when
					// a matching item was found.
					ApkInfoItem apk = null;
					String pkgName = intent.getStringExtra("pkg");
					int select = 0;
					for (int i = 0; i < apkList.size(); i++) {
						if (apkList.get(i).getPackageName().equals(pkgName)) {
							apk = apkList.get(i);
							select = i;
							break;
						}
					}
					if (apk != null) {
						View convetView = viewArray.get(select);
						if (convetView != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = DOWN_FAILED;
							msg.obj = convetView;
							mHandler.sendMessage(msg);
						}
					}
					
				}
			}catch(Exception e){
				
			}
		}
	};
	
	/**
	 * Page count for num items at four per page, rounded up: 8 gives 2, 9 gives 3, 0 gives 0.
	 */
	private int getPage(int num) {
		return (num % 4) == 0 ? (num / 4) : ((num / 4) + 1);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i("hs", "----onFocusChange11 hasFocus:" + hasFocus);
		if (hasFocus) {
			boolean success = Utils.setViewVisiable(hoverImage, View.VISIBLE);
			ViewGroup.LayoutParams params = hoverImage.getLayoutParams(); 
			int beforeWidth = params.width;
			int beforeHeight = params.height;
			params.width = v.getWidth();
			params.height = v.getHeight();
			hoverImage.setLayoutParams(params);
			float x = v.getX();
			float y = v.getY();
			Log.i("hs", "x:" + x + " y:" + y + " bw:" + beforeWidth + " bh:" + beforeHeight + " pw:" + params.width + " ph:" + params.height);
			if (success) {
				hoverImage.setX(x);
				hoverImage.setY(y);
			}else {
				hoverImage.setX(0);
				hoverImage.setY(0);
				Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, params.height, hoverImage, 0, 150);
			}
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeY(y);
			hoverImage.setBeforeView(v);	
		}else if(isDel){
			hoverImage.setVisibility(View.INVISIBLE);
			isDel = false;
		}
	}
	
	/**
	 * Key listener for row buttons: D-pad up from the first row of a page moves focus to the
	 * matching button of the last row on the previous page.
	 */
	private View.OnKeyListener downOnKey = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					int currentPos = (Integer) v.getTag();
					int currentPage = currentPos / 4;
					// Positions 0-3 are on the first page, where there is no page above to move
					// to.
					if (currentPos > 3) {
						int newPos = currentPos - 1;
						int newPage = newPos / 4;
						// True only when currentPos is a multiple of 4; e.g. position 4 gives new
						// position 3 on page 0, so focus goes to child 3 of page 0.
						if (currentPage > newPage) {
							ViewGroup  vp1 = (ViewGroup) mWheelLinearLayout.getChildAt(currentPage - 1);
							if (vp1 != null) {
								ViewGroup vp = (ViewGroup) vp1.getChildAt(3);
								if (vp != null) {
									vp.setFocusable(true);
									vp.requestFocus();
									// Child 3 of a row is taken as its install button and child 4
									// as its delete button, matching the button that had focus.
									if (v.getId() == R.id.download_manager_item_install) {
										vp.getChildAt(3).requestFocus(); 
									}else if (v.getId() == R.id.download_manager_item_delete) {
										vp.getChildAt(4).requestFocus(); 
									}
									return true;
								}
							}
						}
					}
				}
			}
			// Returning false leaves every other key to the normal focus search.
			return false;
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A vertical drag longer than MeasureUtil.getTouchHeight() scrolls one page and consumes
		// the release, so the touch does not also reach the view under the finger.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			upY = ev.getY();
			// A downward swipe scrolls back one page and an upward swipe scrolls forward.
			if (upY - downY > MeasureUtil.getTouchHeight()) {
				mWheelLinearLayout.smoothScrollBy(0, -(int)MeasureUtil.getWidthSize(900), false);
				return true;
			}else if (downY - upY > MeasureUtil.getTouchHeight()) {
				mWheelLinearLayout.smoothScrollBy(0, (int)MeasureUtil.getWidthSize(900), false);
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 通过系统安装界面安装已下载的apk
	 */
	public void installAA(final ApkInfoItem pushInfo) {
		File apkfile = new File(pushInfo.getFile());
		if (apkfile.exists()) {
			Tools.chmodPath(apkfile.toString());
			
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Tools.showLog("安装问题", "2|" + e.getMessage());
			}
		}
	}
	
	/**
	 * Installs an APK with "pm install -r" and returns 0 when the output contains "Success" or
	 * "success", 1 for a missing, empty or non-file path, and 2 for any other result.
	 */
	public static int installSlient(Context context, String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return 1;
		}
		File file = new File(filePath);
		if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {
			return 1;
		}

		String[] args = { "pm", "install", "-r", filePath };
		ProcessBuilder processBuilder = new ProcessBuilder(args);
		Process process = null;
		BufferedReader successResult = null;
		BufferedReader errorResult = null;
		StringBuilder successMsg = new StringBuilder();
		StringBuilder errorMsg = new StringBuilder();
		try {
			process = processBuilder.start();
			successResult = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			errorResult = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));
			String s;
			// Standard output is read to its end before the error stream; only standard output
			// decides the result.
			while ((s = successResult.readLine()) != null) {
				successMsg.append(s);
			}
			while ((s = errorResult.readLine()) != null) {
				errorMsg.append(s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (successResult != null) {
					successResult.close();
				}
				if (errorResult != null) {
					errorResult.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The streams are closed and the process destroyed even when starting or reading
			// failed; the result is then 2, since no success text was collected.
			if (process != null) {
				process.destroy();
			}
		}
		return successMsg.toString().contains("Success")
				|| successMsg.toString().contains("success") ? 0 : 2;

	}

}
