/*
 * Shows the apps that have updates as pages of four-column grids inside a wheel layout, and lets
 * the user download, cancel or install each one, or download all at once. In onCreate the
 * application's update list is merged with rows from the download database so each item starts
 * with its saved state, progress and file. Clicks and the update-all button hand work to the
 * shared ForegroundThreadPool, which reports back through the observer callbacks. Those callbacks
 * and a broadcast receiver post messages to mHandler, the one place that changes item views. Focus
 * and key handlers move a floating hover image between cells and pages. updateList indexes,
 * viewArray keys and item view tags all refer to the same positions.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.download.IDownloadObserver;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AdapterForUpdatePageLinearLayout;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

/**
 * Acts as its own listener for the update-all button, the grid pages and the download pool, so the
 * adapter is given this activity for every role.
 */
public class UpdateManagerActivity extends Activity implements
		OnFocusChangeListener, OnKeyListener, OnItemSelectedListener,
		OnItemClickListener, IDownloadObserver, OnClickListener {

	private PageWheelLinearLayout mWheelLinearLayout;
	private FocusImageView hoverImage;
	private LoadTextView updateTitle;
	private RobustImageView allInstallImage;
	/**
	 * The list is new, but it holds the same item objects as the application-wide list, so state
	 * changes made here show there too.
	 */
	private ArrayList<ApkInfoItem> updateList=new ArrayList<ApkInfoItem>();
	/**判断前一个gv是在第几页，用来作为前后gv移动的判断条件**/
	private int previousPage=0;
	/**
	 * Message codes for mHandler; the download-failure message uses the literal 444 rather than a
	 * named constant.
	 */
	private final int UPDATE_PROGRESS=1;
	private final int INSTALL_COMPELETE=2;
	private final int FIRSTFOCUS=4;
	private final int DOWN_START=3;
	/**
	 * The grid page that last took focus; key handling reads its selection, so it is only
	 * meaningful after a page has gained focus.
	 */
	private GridView currentGridView;
	/**
	 * The page focused before the current one; its selected column is carried over when focus
	 * moves to another page.
	 */
	private GridView preivousGridView;
	/**
	 * Filled by the adapter, mapping an updateList index to its item view; entries can be absent,
	 * so every lookup is null-checked.
	 */
	private SparseArray<View> viewArray;
	ForegroundThreadPool pool;
	
	private ArrayList<ApkInfoItem> apkList;
	/**
	 * Set when a key press moves focus to a neighbouring page and picks the cell itself, so
	 * onFocusChange keeps that cell; onFocusChange clears it.
	 */
	private boolean rightDownFlag=false;
	/**
	 * Lets the focus handoff to the update-all button happen once, though onResume posts
	 * FIRSTFOCUS every time.
	 */
	private boolean firstFocus=false;
	private SqlLiteHelp mSqlLiteHelp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_update_manager);
		firstFocus=true;

		RobustImageView backImage= (RobustImageView) findViewById(R.id.app_update_manager_left_arrow);
		backImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		RelativeLayout re= (RelativeLayout) findViewById(R.id.app_update_manager_bg);
		re.setBackgroundResource(R.drawable.bg);
		
		mWheelLinearLayout= (PageWheelLinearLayout) findViewById(R.id.app_update_manager_wheel);
		//滚动虚焦
		hoverImage = (FocusImageView) findViewById(R.id.app_update_manager_hover);
		RelativeLayout.LayoutParams hoverImagePa = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
		// Hover size is converted from design units (464 by 161) to screen pixels.
		hoverImagePa.width = (int) MeasureUtil.getWidthSize(464);
		hoverImagePa.height = (int) MeasureUtil.getHeightSize(161);
		hoverImage.setLayoutParams(hoverImagePa);
		
		updateTitle= (LoadTextView) findViewById(R.id.app_update_manager_update_number);
		
		allInstallImage= (RobustImageView) findViewById(R.id.app_update_manager_update_all);
		

		allInstallImage.setOnClickListener(this);
		allInstallImage.setOnFocusChangeListener(this);
		
		
        mSqlLiteHelp=SqlLiteHelp.getInstance(this);
        apkList=new ArrayList<ApkInfoItem>();
 		pool=ForegroundThreadPool.getInstance();
		// Registers this activity so the pool calls onDownload and onDownloadFailed here.
		pool.setDownloadObserver(this);
		
		if(TeldenexStoreApplication.updateInfoList!=null){
			updateList.addAll(TeldenexStoreApplication.updateInfoList);
		}
		
		
		 if(updateList!=null) {
			  // Column indexes follow the download table: 1 name, 2 package, 3 URL, 6 icon, 9
			  // state, 10 progress, 11 file path.
			  Cursor cursor = mSqlLiteHelp.queryAll();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					
					// A row that fails to read is skipped silently; moveToNext sits outside the
					// try, so the loop still advances.
					try{
						
						ApkInfoItem  apkInfo=new ApkInfoItem();
						apkInfo.setName(cursor.getString(1));
						apkInfo.setPackageName(cursor.getString(2));
						
						apkInfo.setState(cursor.getInt(9));
						apkInfo.setProgress(cursor.getInt(10));
						apkInfo.setFile(cursor.getString(11));
						apkInfo.setIconUrl(cursor.getString(6));
						apkInfo.setUrl(cursor.getString(3));
						apkList.add(apkInfo);

						
						// Only the first update item with the same package name is changed;
						// progress and file are always copied, and the state is chosen below.
						for(int i=0;i<updateList.size();i++){
							ApkInfoItem updateItem=updateList.get(i);
							if (updateItem.getPackageName().equals(apkInfo.getPackageName())) {
								updateItem.setProgress(apkInfo.getProgress());
								updateItem.setFile(apkInfo.getFile());
								// State 4 is kept only when the saved URL equals the update's URL
								// and the file still exists; otherwise control falls through to
								// the reset. Example: state 4, same URL, deleted file gives state
								// 5 and progress 0.
								if (apkInfo.getState() == 4) {
									if (apkInfo.getUrl().equals(updateItem.getUrl())) {
										if (new File(apkInfo.getFile()).exists()) {
											updateItem.setState(apkInfo.getState());
											break;
										}
									}
								}
								if (apkInfo.getState() == 2) {
									updateItem.setState(apkInfo.getState());
									break;
								}
								if (apkInfo.getState() == 1) {
									updateItem.setState(apkInfo.getState());
									break;
								}
								
								// Any other saved state, and any state 4 that failed the checks
								// above, resets the item to state 5 with no progress.
								updateItem.setProgress(0);
								updateItem.setState(5);
							
								break;
							}
						}
						
					
						
					}catch(Exception e){
						
					}
					 
					cursor.moveToNext();
				}
				cursor.close();
			 
			 // Created empty; the adapter adds views as it builds them, which the later lookups
			 // depend on.
			 viewArray=new SparseArray<View>();
			 AdapterForUpdatePageLinearLayout adapter=new AdapterForUpdatePageLinearLayout(this, updateList, 
					 this, this, this,this,viewArray);
			 mWheelLinearLayout.setAdapter(adapter);
			 
				SpannableString  ss=new SpannableString(getResources().getString(R.string.app_update_num_begin)+updateList.size()+
						getResources().getString(R.string.app_update_num_end));
				
				// Colours white the characters from index 2 to seven before the end, so the
				// offsets depend on the lengths of the two string resources.
				ss.setSpan(new ForegroundColorSpan(Color.WHITE), 2, ss.length()-7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				updateTitle.setText(ss);
		
		}else{
			
			SpannableString  ss=new SpannableString(getResources().getString(R.string.app_update_num_begin)+"0"+
					getResources().getString(R.string.app_update_num_end));
			
			ss.setSpan(new ForegroundColorSpan(Color.WHITE), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			updateTitle.setText(ss);
			
		}
		

		// Package-added broadcasts carry "package:" data and need a data scheme, while the app's
		// own start action carries no data, so it gets a separate filter.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		IntentFilter mFilter1=new IntentFilter();
		mFilter1.addAction("teldenex.appstore.download.start");
		registerReceiver(mReceiver, mFilter);
		registerReceiver(mReceiver, mFilter1);
	}
	
	/**ITM点击事件**/
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {

		 // The item view's tag is read as its index in updateList.
		 int pos = (Integer) view.getTag();
		 if(pos<updateList.size()){
			ApkInfoItem apk = updateList.get(pos);
		 
				RobustImageView installImage = (RobustImageView) view
						.findViewById(R.id.update_grid_install);
				LoadTextView versionNameText = (LoadTextView) view
						.findViewById(R.id.update_grid_version);
				LoadTextView sizeText = (LoadTextView) view
						.findViewById(R.id.update_grid_size);
				ProgressBar pb = (ProgressBar) view
						.findViewById(R.id.update_grid_progressbar);
				// Does nothing once the size text is visible and shows the installed label set by
				// the INSTALL_COMPELETE message.
				if (sizeText.getVisibility() != View.VISIBLE|| !sizeText.getText().equals("已安装")) {
					// The action depends on which widget is visible: a progress bar cancels the
					// download and restores version and size, an install icon installs, and
					// anything else queues a new download.
					if (pb.getVisibility() == View.VISIBLE) {
						pool.cancelDowning(apk.getPackageName());
						apk.setState(5);
						apk.setProgress(0);
						pb.setVisibility(View.GONE);
						versionNameText.setVisibility(View.VISIBLE);
						versionNameText.setText("版本:" + apk.getVersionName());
						sizeText.setVisibility(View.VISIBLE);
						sizeText.setText("大小:" + apk.getSize());
					} else if (installImage.getVisibility() == View.VISIBLE) {
						pool.install(apk, this);
					} else {
						versionNameText.setVisibility(View.VISIBLE);
						versionNameText.setText("等待下载...");
						sizeText.setVisibility(View.GONE);
						pb.setVisibility(View.VISIBLE);
						pool.newDownload(apk);
					}
				}
			
		 }
	}
	

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		 
		// Animates the hover from its last saved position and size to the selected cell, adding
		// fixed design-unit offsets to the cell's coordinates.
		if (view != null) {
			LayoutParams params = hoverImage.getLayoutParams();
			int beforeWidth=params.width;
			int beforeHeight=params.height;
			hoverImage.setImageResource(R.drawable.all_grid_item_bg_hover);
			float x = view.getX() + MeasureUtil.getWidthSize(80);
			float y = view.getY() + MeasureUtil.getHeightSize(417);
		
			hoverImage.setX(0);
			hoverImage.setY(0);
			params.width = view.getWidth();
			params.height = view.getHeight();
			Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, 
					params.height, hoverImage, 0, 150);
			hoverImage.setLayoutParams(params);
			
			// The saved position becomes the start of the next hover animation.
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeY(y);
			hoverImage.setBeforeView(view);
		}

	
	}
			
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Only key-down is handled; returning true consumes the key, and false leaves it to the
		// grid.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// In the first column (pos % 4 == 0), Left goes to the previous cell, e.g. 4 to 3;
				// from cell 0 it focuses the previous page and selects cell 7, the last of its
				// eight.
				int pos = ((GridView)v).getSelectedItemPosition();
				if (pos % 4 ==0) {
					if (currentGridView.getSelectedItemPosition() != 0) {
						currentGridView.setSelection(currentGridView.getSelectedItemPosition() - 1);					
					} else {
						ViewGroup vG = (ViewGroup)mWheelLinearLayout.getChildAt(mWheelLinearLayout.getCurrentPos() - 1);
						if (vG != null) {
							// Set before requestFocus so onFocusChange keeps cell 7 instead of
							// choosing its own cell.
							rightDownFlag = true;
							vG.requestFocus();
							((GridView)vG.getChildAt(0)).setSelection(7);
						}
					}
					return true;
				}			
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				try{
					// True only in the last column, i.e. (pos + 1) % 4 == 0; other columns return
					// false and the grid moves normally.
					if (!((currentGridView.getSelectedItemPosition() + 1) % 4 != 0)) {
							
						// The last cell of the page jumps to cell 0 of the next page; any other
						// last-column cell steps to the first cell of the next row.
						if(currentGridView.getSelectedItemPosition() == (currentGridView.getCount() - 1)) {
							ViewGroup vG = (ViewGroup)mWheelLinearLayout.getChildAt(mWheelLinearLayout.getCurrentPos() + 1);
							if (vG != null) {
								rightDownFlag = true;
								vG.requestFocus();
								((GridView)vG.getChildAt(0)).setSelection(0);
							}
						} else if (currentGridView.getSelectedItemPosition() < currentGridView.getCount() - 1) {
							currentGridView.setSelection(currentGridView.getSelectedItemPosition() + 1);
						}
						return true;
					}
				}catch (Exception e){}
				break;
			default:
				break;
			}
		}
		return false;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if(hasFocus){
			float x=0,y=0;
			// Calls Utils.setViewVisiable on the hover and resizes it to the button; when that
			// returns true the hover is placed at the button without travel, otherwise it animates
			// from its previous spot.
			if(v==allInstallImage){
				boolean success=Utils.setViewVisiable(hoverImage,View.VISIBLE);
				LayoutParams params = hoverImage.getLayoutParams();
				int beforeWidth=params.width;
				int beforeHeight=params.height;
				hoverImage.setImageResource(R.drawable.update_all_hover);
				
				params.width = v.getWidth();
				params.height = v.getHeight();
				hoverImage.setLayoutParams(params);
				if (success) {
					allInstallImage.setFocusableInTouchMode(true);
					allInstallImage.setFocusable(true);
					allInstallImage.requestFocus();
					x = v.getX() + MeasureUtil.getWidthSize(92);
					y = v.getY() + MeasureUtil.getHeightSize(206);
					hoverImage.setX(0);
					hoverImage.setY(0);
					Utils.focusMove(x, y, x, y, beforeWidth, beforeHeight, beforeWidth, 
							beforeHeight, hoverImage, 0, 150);						
				}else{
					 x = v.getX() + MeasureUtil.getWidthSize(92);
					 y = v.getY() + MeasureUtil.getHeightSize(206);
						hoverImage.setX(0);
						hoverImage.setY(0);
					Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, 
							params.width, params.height, hoverImage, 0, 150);
				}

			}else {
				// A grid page's tag is its page index; the update-all button can take focus only
				// from page 0.
				int currentPage = (Integer)v.getTag();
				if (currentPage == 0) {
					allInstallImage.setFocusable(true);
				} else {
					allInstallImage.setFocusable(false);
				}
				
				currentGridView = (GridView)v;
								
				// Moving down a page scrolls 710 design units and keeps the previous page's
				// column. If that changes the selection, it returns before the hover code below.
				if (currentPage > previousPage) {
					mWheelLinearLayout.smoothScrollBy(0, (int)MeasureUtil.getHeightSize(710));
					int selectPos = getDownSelectPos(preivousGridView.getSelectedItemPosition(), currentPage, updateList.size());
					//判断是否要更换item focus
					if (currentGridView.getSelectedItemPosition() != selectPos
							&& !rightDownFlag) {
						currentGridView.setSelection(selectPos);	
				
						previousPage = currentPage;	
						preivousGridView = currentGridView;
						return;
					} else {
						rightDownFlag = false;
					}
				} else if (currentPage < previousPage) {
					mWheelLinearLayout.smoothScrollBy(0, -(int)MeasureUtil.getHeightSize(710));
					int selectPos = getUpSelectPos(preivousGridView.getSelectedItemPosition());
					//判断是否要更换item focus
					if (currentGridView.getSelectedItemPosition() != selectPos
							&& !rightDownFlag) {
						currentGridView.setSelection(selectPos);
						
						previousPage = currentPage;
						preivousGridView = currentGridView;
						return;
					} else {
						rightDownFlag = false;
					}
				} else {
					//同页左右按键联动判断
					if (currentGridView.getSelectedItemPosition() != 1 && currentGridView.getCount() > 1) {
						previousPage = currentPage;	
						preivousGridView = currentGridView;
						return;
					}
					
				}				

				// The hover moves to the selected cell, and page tracking is updated only when
				// such a cell exists.
				View selectView = currentGridView.getSelectedView();

				if (selectView != null) {
					LayoutParams params = hoverImage.getLayoutParams();
					int beforeWidth=params.width;
					int beforeHeight=params.height;
					hoverImage.setImageResource(R.drawable.all_grid_item_bg_hover);
					
					x = selectView.getX() + MeasureUtil.getWidthSize(80);
					y = selectView.getY() + MeasureUtil.getHeightSize(417);
					hoverImage.setX(0);
					hoverImage.setY(0);
					params.width = selectView.getWidth();
					params.height = selectView.getHeight();
					Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, 
							params.height, hoverImage, 0, 150);
					hoverImage.setLayoutParams(params);
					
					hoverImage.setBeforeX(x);
					hoverImage.setBeforeY(y);
					hoverImage.setBeforeView(selectView);
					previousPage = currentPage;	
					preivousGridView = currentGridView;
				}
				
				
			
			}			

			// x and y stay 0 when a grid page gained focus with no selected view, so the next
			// animation then starts from the origin.
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeY(y);
			hoverImage.setBeforeView(v);
		}
	}
	
	/**
	 * Pages hold eight cells, two rows of four; the result keeps the column in the first row and
	 * is clamped to the page's last item. Example: select 6, page 1, size 10 gives 2, and since 2
	 * + 8 >= 10 it becomes 10 - 8 - 1 = 1.
	 */
	public int getDownSelectPos(int select, int page, int size) {
		int pos = (select % 4) + 4 - 4;
		//到最后一页
		if (pos  + 2 * 4 * page >= size) {
			pos = size - 2 * 4 * page - 1;
		} 
		return pos;
	}
	
	/**
	 * Returns the same column one row lower, e.g. 1 becomes 5.
	 */
	public int getUpSelectPos(int select) {
		return select + 4;
	}
	

	@Override
	public void onDownload(ApkInfoItem downloadInfo) {
		try{
			int select = -1;
			for (int i = 0; i < updateList.size(); i++) {
				if(downloadInfo.getPackageName().equals(updateList.get(i).getPackageName())) {
					select = i;
					updateList.get(i).setProgress(downloadInfo.getProgress());
					break;
				}
			}
			// The index must be below viewArray's entry count as well as found, or no message is
			// sent.
			if (viewArray.size() > select && select >= 0) {
				View convetView = viewArray.get(select);
				if (convetView != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = UPDATE_PROGRESS;
					msg.obj = convetView;
					msg.arg1=downloadInfo.getProgress();
					msg.arg2 = select;
					mHandler.sendMessage(msg);
				}
			}
			
		}catch (Exception e){
			
		}
	
		
	}
	
	@Override
	public void onDownloadFailed(String packageName) {
		try{
			int select = -1;
			for (int i = 0; i < updateList.size(); i++) {
				if(packageName.equals(updateList.get(i).getPackageName())) {
					select = i;
					break;
				}
			}
			if (viewArray.size() > select && select >= 0) {
				View convetView = viewArray.get(select);
				if (convetView != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 444;
					msg.obj = convetView;
					mHandler.sendMessage(msg);
				}
			}
			
		}catch (Exception e){
			
		}
	
		
	}

	@Override
	public String getObserverKey() {
		return null;
		
	}
	/**
	 * Handles every view change requested by the download callbacks, the receiver and onResume.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
				if(msg.what==UPDATE_PROGRESS){
					View convetView = (View)msg.obj;
					ProgressBar pb = (ProgressBar) convetView.findViewById(R.id.update_grid_progressbar);
				
					pb.setProgress(msg.arg1);
						// At 100 the progress bar and version text are hidden and the install icon
						// shown, which makes the next click install.
						if (msg.arg1 == 100) {
							TextView versionNameText = (TextView) convetView
									.findViewById(R.id.update_grid_version);
						
							RobustImageView installImage = (RobustImageView) convetView
									.findViewById(R.id.update_grid_install);
							installImage.setVisibility(View.VISIBLE);
							pb.setVisibility(View.GONE);
							versionNameText.setVisibility(View.GONE);

						}
				}else if(msg.what==444){
					View convetView = (View)msg.obj;
					TextView versionNameText = (TextView) convetView
							.findViewById(R.id.update_grid_version);
					versionNameText.setText("下载异常,请重下");
				}else if(msg.what==DOWN_START){
					View convetView = (View)msg.obj;
					TextView versionNameText = (TextView) convetView
							.findViewById(R.id.update_grid_version);
					versionNameText.setText("正在下载");

				}else if(msg.what==INSTALL_COMPELETE){
					View convetView = (View)msg.obj;
					LoadTextView sizeText = (LoadTextView) convetView
							.findViewById(R.id.update_grid_size);
					RobustImageView installImage = (RobustImageView) convetView
							.findViewById(R.id.update_grid_install);
					sizeText.setVisibility(View.VISIBLE);
					installImage.setVisibility(View.GONE);
					
					sizeText.setText("已安装");
				}else if(msg.what==FIRSTFOCUS){
					//把焦点移到全部更新按钮上
					if(firstFocus){
						firstFocus=false;
						allInstallImage.setFocusableInTouchMode(true);
						allInstallImage.setFocusable(true);
						allInstallImage.requestFocus();
					}
				}
		};
	};
	
   /**
    * Reacts to installs and download starts; any exception is dropped without a message.
    */
   private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){

					String pkgName = intent.getDataString();
					// Strips the scheme from the data string, e.g. "package:x.y" becomes "x.y".
					pkgName=pkgName.substring("package:".length(),pkgName.length());
					ApkInfoItem apk=null;
					int select=0;
					if(null!=updateList){
						for(int i=0;i<updateList.size();i++){
							if(updateList.get(i).getPackageName().equals(pkgName)){
								apk=updateList.get(i);
								select=i;
								break;
							}
						}
					}
					
					if(apk!=null){
						// For a listed package, deletes its downloaded file, marks it state 6,
						// removes its database row and shows it as installed.
						File  file=new File(apk.getFile());
						file.delete();
						apk.setState(6);
						mSqlLiteHelp.deleteDown(apk.getPackageName());
						View convetView=viewArray.get(select);
						if(convetView!=null){
							Message msg = mHandler.obtainMessage();
							msg.what = INSTALL_COMPELETE;
							msg.obj=convetView;
							mHandler.sendMessage(msg);
						}
					}
				}else if(intent.getAction().equals("teldenex.appstore.download.start")){
					// The package name arrives in the "pkg" extra; a matching visible item shows
					// the downloading text.
					String pkgName=intent.getStringExtra("pkg");
					ApkInfoItem apk=null;
					int select=0;
					for(int i=0;i<updateList.size();i++){
						if(updateList.get(i).getPackageName().equals(pkgName)){
							apk=updateList.get(i);
							select=i;
							break;
						}
					}
					if(apk!=null){
						View convetView=viewArray.get(select);
						if(convetView!=null){
							Message msg = mHandler.obtainMessage();
							msg.what = DOWN_START;
							msg.obj=convetView;
							mHandler.sendMessage(msg);
						}
					}
				}
				
			}catch(Exception e){

			}
		
		}
	};

	@Override
	protected void onDestroy() {
		pool.cancelShow();
		// One call covers both filters, since they share this receiver.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Analytics agents are resumed here and paused in onPause, keeping the calls paired.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		// The thread only posts FIRSTFOCUS, so mHandler still delivers it on the main thread about
		// 200 ms later.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessageDelayed(FIRSTFOCUS, 200L);
			}
		}).start();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_update_manager_update_all:
			if(updateList!=null){
				for(int i=0;i<updateList.size();i++){
					ApkInfoItem info=updateList.get(i);
					// Items in states 4, 2, 6 or 1 are skipped, as are items whose view is not in
					// viewArray, so those are not downloaded.
					if(info.getState()==4||info.getState()==2||info.getState()==6||info.getState()==1){
						continue;
					}
					View convetView=viewArray.get(i);
					if(convetView!=null){
						LoadTextView versionNameText = (LoadTextView) convetView
								.findViewById(R.id.update_grid_version);
						LoadTextView sizeText = (LoadTextView) convetView
								.findViewById(R.id.update_grid_size);
						ProgressBar pb = (ProgressBar) convetView
								.findViewById(R.id.update_grid_progressbar);
						
						versionNameText.setVisibility(View.VISIBLE);
						versionNameText.setText("等待下载...");
						sizeText.setVisibility(View.GONE);
						pb.setProgress(0);
						pb.setVisibility(View.VISIBLE);
						pool.newDownload(info);
					}
						
				}
			}
			break;
		}
	}
	
	  /**
	   * A vertical swipe longer than the touch threshold scrolls one page and consumes the up
	   * event. Example: down at 500 and up at 200 is an upward swipe and scrolls forward; a
	   * shorter move reaches children normally.
	   */
	  public boolean dispatchTouchEvent(MotionEvent ev) {
	         switch (ev.getAction()) {
	         case MotionEvent.ACTION_DOWN:
	        	 downY = ev.getY();
	             break;
	         case MotionEvent.ACTION_UP:
	        	 upY = ev.getY();
	        	 //--up上 -down下----
	        	 if((upY - downY) > MeasureUtil.getTouchHeight()){
	     			mWheelLinearLayout.smoothScrollBy(0, -(int)MeasureUtil.getWidthSize(710), false);
	     			return true;
	        	 }else if((downY - upY) > MeasureUtil.getTouchHeight()){
	     			mWheelLinearLayout.smoothScrollBy(0, (int)MeasureUtil.getWidthSize(710), false);
	     			return true;
	        	 }
	             break;
	         case MotionEvent.ACTION_MOVE:
	             break;
	          }
	         return super.dispatchTouchEvent(ev);
	     }
	 	
	 	/**
	 	 * Kept between the down and up events of one gesture so the swipe distance can be
	 	 * measured.
	 	 */
	 	private float downY;
	 	private float upY;
	
	
}
