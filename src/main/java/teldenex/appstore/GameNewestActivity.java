/*
 * Shows the newest game apps as a vertical wheel of pages, each a GridView, and moves a hover
 * highlight image over the selected cell with translate animations. onCreate starts a worker
 * thread whose getData fills apkList and posts INITDATA to mHandler, which builds the adapter,
 * sets the page count and starts blinking the tip image. Focus moving between page grids runs
 * onFocusChange, which scrolls the wheel one page, picks the cell on the new grid and updates the
 * page text. onKey handles left and right at row edges, and swipes scroll pages by touch. The
 * focus and hover logic shares currentPage, previousPage, previousView, the two grid fields and
 * rightDownFlag; a receiver drops newly installed packages from the app-wide update list.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AdapterForPageLinearLayout;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

public class GameNewestActivity extends Activity implements View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/**
	 * Highlight frame sized from 462x262 design units and animated to the selected cell;
	 * setFillAfter keeps it at each animation's end point.
	 */
	private ImageView hoverImage;
	private LoadTextView typeText;
	private LoadTextView pageText;

	/**
	 * 用于保存当前选中的view,判断移动坐标，一开始当前选中的view，动画开始
	 */
	private View previousView;
	private PageWheelLinearLayout mWheelLinearLayout;

	/**
	 * Page index at the last focus change; comparing it with currentPage tells onFocusChange which
	 * way to scroll.
	 */
	private int previousPage=0;
	AdapterForPageLinearLayout adapter;
	/**
	 * Message codes handled by mHandler on the thread that created it.
	 */
	private final int INITDATA = 1;
	private final int START_ANIMATION = 2;
	private final int REQUEST_FOCUS = 3;
	private final int RESET_FOCUS = 4;

	/**
	 * Page count from the adapter, set on INITDATA and shown as the denominator of the page text.
	 */
	private int allPage;
	private int currentPage;
	/**
	 * Grid that last gained focus; null until the first focus change, which dispatchKeyEvent
	 * checks.
	 */
	private GridView currentGridView;

	/**
	 * Grid focused before the current one; its selection decides the column carried onto the next
	 * page.
	 */
	private GridView preivousGridView;

	private ImageView tipImage;

	/**
	 * 应用列表数据
	 */
	private List<ApkInfoItem> apkList;

	/**
	 * Count of START_ANIMATION runs: even counts fade the tip out, odd counts fade it in, and
	 * rescheduling stops once it exceeds 9, giving 10 fades 500 ms apart.
	 */
	private int aniTime = 0;
	
	/**
	 * Set when onKey jumps to a neighbouring page and picks the cell itself, so onFocusChange
	 * keeps that cell instead of the computed one; cleared after each page change.
	 */
	private boolean rightDownFlag=false;

	/**
	 * True from onCreate until the first onResume, so REQUEST_FOCUS is posted only once.
	 */
	private boolean firstFocus = false;

	private float downY;
	private float upY;

	/**
	 * Assigned in the instance initializer, which runs at construction, so it is non-null by the
	 * time onCreate registers it.
	 */
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newest);
		firstFocus = true;
		RobustImageView backImage = (RobustImageView) findViewById(R.id.game_page_left_arrow);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		RelativeLayout backgroud = (RelativeLayout) findViewById(R.id.activity_newest_bg);
		backgroud.setBackgroundResource(R.drawable.bg);

		pageText = (LoadTextView) findViewById(R.id.activty_newest_page);

		typeText = (LoadTextView) findViewById(R.id.activty_newest_type_name);
		typeText.setText(getResources().getString(R.string.game_newest_app));

		mWheelLinearLayout = (PageWheelLinearLayout) findViewById(R.id.activty_newest_wheel_linear);
		RelativeLayout.LayoutParams mWheelLinearLayoutPa = (RelativeLayout.LayoutParams) mWheelLinearLayout.getLayoutParams();
		// The 158 top margin matches the vertical offset added to cell positions in every hover
		// animation.
		mWheelLinearLayoutPa.topMargin = (int) MeasureUtil.getHeightSize(158);
		mWheelLinearLayoutPa.leftMargin = (int) MeasureUtil.getWidthSize(80);
		mWheelLinearLayout.setLayoutParams(mWheelLinearLayoutPa);

		hoverImage = (ImageView) findViewById(R.id.activty_newest_hover);
		RelativeLayout.LayoutParams hoverImagePa = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
		hoverImagePa.width = (int) MeasureUtil.getWidthSize(462);
		hoverImagePa.height = (int) MeasureUtil.getHeightSize(262);
		hoverImage.setLayoutParams(hoverImagePa);

		tipImage = (ImageView) findViewById(R.id.activity_newest_tip_image);
		RelativeLayout.LayoutParams tipImagePa = (RelativeLayout.LayoutParams) tipImage.getLayoutParams();
		tipImagePa.topMargin = (int) MeasureUtil.getHeightSize(1000);
		tipImagePa.width = (int) MeasureUtil.getWidthSize(63);
		tipImagePa.height = (int) MeasureUtil.getHeightSize(47);
		tipImage.setLayoutParams(tipImagePa);

		// Created before the loader thread starts so getData passes a non-null list.
		apkList = new ArrayList<ApkInfoItem>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				getData();
			}
		}).start();
		// Package-added broadcasts carry a package: data URI, so the filter needs this scheme to
		// match them.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Runs on the worker thread; only the handler message touches views, so the adapter is built
	 * on the main thread.
	 */
	private void getData() {
		apkList = AllPageResponse.getGameNewestData(apkList);
		Message msg = mHandler.obtainMessage(INITDATA);
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITDATA: {
				// The activity is passed as every listener argument, so the grids report focus,
				// keys, selection and clicks back here.
				AdapterForPageLinearLayout adapter = new AdapterForPageLinearLayout(GameNewestActivity.this, apkList, GameNewestActivity.this,
						GameNewestActivity.this, GameNewestActivity.this, GameNewestActivity.this);
				mWheelLinearLayout.setAdapter(adapter, true, 0);
				allPage = adapter.getCount();

				pageText.setText("1/" + allPage + "页");
				mHandler.sendEmptyMessage(START_ANIMATION);
				// Polls every 100 ms on its own thread until the wheel holds allPage children or 5
				// children.
				Runnable waitRunnable = new Runnable() {

					@Override
					public void run() {
						while (mWheelLinearLayout.getChildCount() != allPage&&mWheelLinearLayout.getChildCount() != 5) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
				new Thread(waitRunnable).start();

			}
				break;
			case START_ANIMATION: {
				AlphaAnimation alphaAni;
				if (aniTime % 2 == 0) {
					alphaAni = new AlphaAnimation(1f, 0);
				} else {
					alphaAni = new AlphaAnimation(0, 1f);
				}
				alphaAni.setFillAfter(true);
				tipImage.startAnimation(alphaAni);
				aniTime++;
				if (aniTime <= 9) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(START_ANIMATION), 500);
				}
			}
				break;
			// Posted 500 ms after the first onResume; resets the page text to page 1 and calls
			// resetInit on the wheel.
			case REQUEST_FOCUS: {
				pageText.setText("1/" + allPage + "页");
				mWheelLinearLayout.resetInit();
			}
				break;
			// After a focus change, makes the grids of the pages just above and below focusable so
			// the D-pad can reach them; exceptions from the lower lookup are ignored.
			case RESET_FOCUS: {
				int currentPos = mWheelLinearLayout.getCurrentPos();
				if (currentPos > 0) {
					ViewGroup vG = (ViewGroup) mWheelLinearLayout.getChildAt(currentPos - 1);
					if (vG != null) {
						vG.getChildAt(0).setFocusable(true);
					}
				}
				try {
					ViewGroup vG = (ViewGroup) mWheelLinearLayout.getChildAt(currentPos + 1);
					if (vG != null) {
						vG.getChildAt(0).setFocusable(true);
					}

				} catch (Exception e) {
				}
			}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		if (firstFocus) {
			firstFocus = false;
			// Posting from a separate thread still delivers REQUEST_FOCUS to mHandler's thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessageDelayed(REQUEST_FOCUS, 500);
				}
			}).start();

		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 选中位置超出一页时回到第一项
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on key-down and only after some grid has focus; 12 is one page of 4 columns by
		// 3 rows, as in onItemClick.
		if (event.getAction() == KeyEvent.ACTION_DOWN && currentGridView != null) {
			if (currentGridView.getSelectedItemPosition() >= 12) {
				currentGridView.setSelection(0);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 点击进入应用详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid's tag holds its page index; page 2, position 5 gives list index 2*12+5 = 29.
		int parentPos = (Integer) parent.getTag();
		ApkInfoItem apk = apkList.get(parentPos * 4 * 3 + position);
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("url", apk.getUrl());
		intent.putExtra("pkg", apk.getPackageName());
		startActivity(intent);
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Cell coordinates are relative to their grid, so the fixed 76 and 158 design offsets are
		// added; the first selection starts from the bare offsets.
		if (view != null) {
			if (previousView == null) {
				hoverImage.setVisibility(View.VISIBLE);
				TranslateAnimation ani = new TranslateAnimation(MeasureUtil.getWidthSize(76), view.getX() + MeasureUtil.getWidthSize(76),
						MeasureUtil.getHeightSize(158), view.getY() + MeasureUtil.getHeightSize(158));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			} else {
				TranslateAnimation ani = new TranslateAnimation(previousView.getX() + MeasureUtil.getWidthSize(76),
						view.getX() + MeasureUtil.getWidthSize(76), previousView.getY() + MeasureUtil.getHeightSize(158),
						view.getY() + MeasureUtil.getHeightSize(158));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			}
		}
		// Recorded even when view is null, so the next move then starts from the bare offsets.
		previousView = view;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Left in column 0: from position 4 the selection steps back to 3, the end of the previous
		// row; from position 0 focus jumps to the previous page with its last cell, 11, selected.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			int pos = ((GridView) v).getSelectedItemPosition();
			if (pos % 4 == 0) {
				if (currentGridView.getSelectedItemPosition() != 0) {
					currentGridView.setSelection(currentGridView.getSelectedItemPosition() - 1);
				} else {
					ViewGroup vG = (ViewGroup) mWheelLinearLayout.getChildAt(mWheelLinearLayout.getCurrentPos() - 1);
					if (vG != null) {
						rightDownFlag = true;
						vG.requestFocus();
						((GridView) vG.getChildAt(0)).setSelection(11);
					}
				}
				// Consumes the key so the grid doesn't also move focus.
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Right in the last column (3, 7, 11): steps to the next row's first cell, or, on the
			// grid's last item, jumps to the next page at cell 0. Other keys return false for
			// normal grid handling; exceptions are swallowed.
			try {
				if ((currentGridView.getSelectedItemPosition() + 1) % 4 == 0) {
					if (currentGridView.getSelectedItemPosition() != currentGridView.getCount() - 1) {
						if (currentGridView.getSelectedItemPosition() < currentGridView.getCount()-1) {
							currentGridView.setSelection(currentGridView.getSelectedItemPosition() + 1);
						}
					} else {
						ViewGroup vG = (ViewGroup) mWheelLinearLayout.getChildAt(mWheelLinearLayout.getCurrentPos() + 1);
						if (vG != null) {
							rightDownFlag = true;
							vG.requestFocus();
							((GridView) vG.getChildAt(0)).setSelection(0);
						}
					}
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus matters; losing focus is ignored.
		if (hasFocus) {
			hoverImage.setVisibility(View.VISIBLE);

			currentPage = (Integer) v.getTag();
			currentGridView = (GridView) v;
			if (previousView == null) {
				currentGridView.setSelection(0);
			}
			
			// Moving down a page: the wheel scrolls one page height and the column is kept in the
			// new grid's top row.
			if (currentPage > previousPage) {
				
				mWheelLinearLayout.smoothScrollBy(0, (int) MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(
						R.dimen.all_page_wheel_height)));
				
				int selectPos =getDownSelectPos(preivousGridView.getSelectedItemPosition(), currentPage, apkList.size());
				// When the cell must change and onKey didn't pick it, setSelection is called;
				// otherwise the hover is animated here from previousView to the grid's selected
				// cell.
				if (currentGridView.getSelectedItemPosition()!=selectPos&&!rightDownFlag) {
					currentGridView.setSelection(selectPos);
				}else {
					View selectView = currentGridView.getSelectedView();
					float px;
					float py;
					if (previousView == null) {
						px=MeasureUtil.getWidthSize(76);
						py=MeasureUtil.getHeightSize(158);
					}else {
						px=previousView.getX() + MeasureUtil.getWidthSize(76);
						py=previousView.getY() + MeasureUtil.getHeightSize(158);
					}
					TranslateAnimation ani = new TranslateAnimation(px,
							selectView.getX() + MeasureUtil.getWidthSize(76), py,
							selectView.getY() + MeasureUtil.getHeightSize(158));
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView = selectView;
				}
				rightDownFlag = false;
				
			} else if (currentPage < previousPage) {
				mWheelLinearLayout.smoothScrollBy(0, -(int) MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(
						R.dimen.all_page_wheel_height)));
				int selectPos =getUpSelectPos(preivousGridView.getSelectedItemPosition());
				if (currentGridView.getSelectedItemPosition()!=selectPos&&!rightDownFlag) {
					currentGridView.setSelection(selectPos);
				}else {
					View selectView = currentGridView.getSelectedView();
					TranslateAnimation ani = new TranslateAnimation(previousView.getX() + MeasureUtil.getWidthSize(76),
							selectView.getX() + MeasureUtil.getWidthSize(76),
							previousView.getY() + MeasureUtil.getHeightSize(158),
							selectView.getY() + MeasureUtil.getHeightSize(158));
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView = selectView;
				}
				rightDownFlag = false;
				
			} else {
				// Same page: only when nothing is highlighted yet, the hover is placed at the bare
				// offsets and child 0 becomes previousView.
				View view = currentGridView.getChildAt(0);
				if (previousView == null) {
					TranslateAnimation ani = new TranslateAnimation(
							MeasureUtil.getWidthSize(76),
							MeasureUtil.getWidthSize(76),
							MeasureUtil.getHeightSize(158),
							MeasureUtil.getHeightSize(158));
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView = view;
				}
				
			}

			// On the last page there is nothing further to scroll to, so the blinking tip is
			// stopped and hidden.
			if (currentPage == allPage - 1) {
				mHandler.removeMessages(START_ANIMATION);
				tipImage.clearAnimation();
				tipImage.setVisibility(View.GONE);
			} else {
				tipImage.setVisibility(View.VISIBLE);
			}

			pageText.setText((currentPage + 1) + "/" + allPage + "页");
			// Saved for the next focus change's direction test and column lookup.
			previousPage = currentPage;
			preivousGridView = currentGridView;

			// RESET_FOCUS is queued behind the current focus handling rather than run inside it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(RESET_FOCUS);
				}
			}).start();

		}

	}
	/**
	 * Column in the top row, clamped to the page's last item; size 26, page 2, column 3: 24+3 = 27
	 * >= 26, so pos = 26-24-1 = 1.
	 */
	public int getDownSelectPos(int select, int page,int size) {
		int pos;
		pos = select % 4 + 8 - 8;
		
		if (page * 4 * 3 + pos>=size) {
			pos=(size- page * 4 * 3)-1;
		}
		return pos;
	}

	/**
	 * Same column in the bottom row of a 4-wide grid, e.g. 1 becomes 9.
	 */
	public int getUpSelectPos(int select) {
		return select+ 8;
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// A vertical swipe longer than MeasureUtil.getTouchHeight() scrolls one page and returns
		// true so children don't get the up event; only currentPage and the page text change, not
		// focus or previousPage.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY=ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			upY=ev.getY();
			// Finger moved down: scroll back a page, with currentPage not going below 0.
			if (upY-downY>MeasureUtil.getTouchHeight()) {
				mWheelLinearLayout.smoothScrollBy(0, -(int) MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(
						R.dimen.all_page_wheel_height)));
				
				if (currentPage>0) {
					pageText.setText((--currentPage + 1) + "/" + allPage + "页");
				}
				tipImage.setVisibility(View.VISIBLE);
				return true;
			}else if (downY-upY>MeasureUtil.getTouchHeight()) {
				mWheelLinearLayout.smoothScrollBy(0, (int) MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(
						R.dimen.all_page_wheel_height)));
				if (currentPage<allPage-1) {
					pageText.setText((++currentPage + 1) + "/" + allPage + "页");
				}
				
				if (currentPage == allPage - 1) {
					mHandler.removeMessages(START_ANIMATION);
					tipImage.clearAnimation();
					tipImage.setVisibility(View.GONE);
				} else {
					tipImage.setVisibility(View.VISIBLE);
				}
				return true;
			}
			break;

		default:
			break;
		}	
		return super.dispatchTouchEvent(ev);
	}
	
	
	 {
	    	mReceiver=new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
							String pkgName=intent.getDataString();
							// The data string is "package:" plus the name; the 8-character prefix
							// is dropped.
							pkgName=pkgName.substring(8, pkgName.length());
							ArrayList<ApkInfoItem> updateList=TeldenexStoreApplication.updateInfoList;
							if (updateList!=null) {
								// Removes only the first entry with that package name and stops,
								// so no index is skipped after removal; any exception is
								// swallowed.
								for (int i = 0; i < updateList.size(); i++) {
									if (updateList.get(i).getPackageName().equals(pkgName)) {
										updateList.remove(i);
										break;
									}
								}
							}
							
						}
					} catch (Exception e) {
					}
				
				}
			};
		}

}
