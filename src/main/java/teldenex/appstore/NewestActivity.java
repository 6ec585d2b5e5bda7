/*
 * Shows the newest apps as vertically stacked pages of 12 cells (4 columns) on a D-pad screen.
 * onCreate sizes the views and starts a worker thread that fetches the list and posts INITDATA to
 * mHandler; the handler builds the wheel's adapter, blinks the tip image and waits for the pages
 * before requesting focus. Each page's GridView routes its focus, key, selection and click
 * callbacks here: onKey moves the selection across page edges, onFocusChange scrolls the wheel and
 * slides the hover image, and onItemClick opens the detail screen. currentPage, previousPage,
 * previousView and rightDownFlag carry state between these callbacks.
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

import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AdapterForPageLinearLayout;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

public class NewestActivity extends Activity implements View.OnFocusChangeListener,
		View.OnKeyListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private PageWheelLinearLayout mWheelLinearLayout;
	AdapterForPageLinearLayout adapter;

	private ArrayList<ApkInfoItem> apkList;

	/**
	 * Zero-based index of the focused page; labels show it plus one.
	 */
	private int currentPage;
	/**
	 * Page that last had focus; onFocusChange compares it with currentPage to tell whether to
	 * scroll down, up or not at all.
	 */
	private int previousPage = 0;
	// 一共有的页数
	private int allPage;

	/**
	 * Grid that has focus now; preivousGridView is the one before it, whose selected cell decides
	 * where the new page's selection lands.
	 */
	private GridView currentGridView;
	private GridView preivousGridView;

	/**
	 * Cell the hover image last moved to. While it is null, animations start from the fixed offset
	 * (76, 158) instead of from a cell.
	 */
	private View previousView;

	private ImageView hoverImage;

	private LoadTextView typeText;// 类型
	private LoadTextView pageText;// 当前页面

	private ImageView tipImage;

	/**
	 * Message codes handled by mHandler.
	 */
	private final int INITDATA = 1;
	private final int START_ANIMATION = 2;
	private final int REQUEST_FOCUS = 3;
	private final int RESET_FOCUS = 4;

	/**
	 * Counts tip blink steps: even values fade out, odd ones fade in. Steps 0 to 8 each schedule
	 * the next, so ten steps run 500 ms apart and the last (9, odd) leaves the tip visible.
	 */
	private int aniTime = 0;

	/**
	 * Set when onKey moves focus to a neighbouring page and picks the cell itself (0 or 11);
	 * onFocusChange then keeps that cell and only animates the hover image.
	 */
	private boolean rightDownFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newest);
		// Makes onResume post one delayed REQUEST_FOCUS for the first resume after creation.
		firstFocus = true;
		RobustImageView backImage = (RobustImageView) findViewById(R.id.game_page_left_arrow);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.activity_newest_bg);
		 mRelativeLayout.setBackgroundResource(R.drawable.bg);
		
		pageText = (LoadTextView) findViewById(R.id.activty_newest_page);
		typeText = (LoadTextView) findViewById(R.id.activty_newest_type_name);
		typeText.setText(getResources().getString(R.string.newest_app));

		mWheelLinearLayout = (PageWheelLinearLayout) findViewById(R.id.activty_newest_wheel_linear);
		RelativeLayout.LayoutParams mWheelLinearLayoutPa = (RelativeLayout.LayoutParams) mWheelLinearLayout
				.getLayoutParams();
		// 158 is also the vertical offset the hover animations add to cell coordinates, so the
		// hover image lines up with the wheel's content.
		mWheelLinearLayoutPa.topMargin = (int) MeasureUtil.getHeightSize(158);
		mWheelLinearLayoutPa.leftMargin = (int)MeasureUtil.getWidthSize(80);
		mWheelLinearLayout.setLayoutParams(mWheelLinearLayoutPa);

		hoverImage = (ImageView) findViewById(R.id.activty_newest_hover);
		RelativeLayout.LayoutParams hoverImagePa = (RelativeLayout.LayoutParams) hoverImage
				.getLayoutParams();
		hoverImagePa.width = (int) MeasureUtil.getWidthSize(462);
		hoverImagePa.height = (int) MeasureUtil.getHeightSize(262);
		hoverImage.setLayoutParams(hoverImagePa);

		tipImage = (ImageView) findViewById(R.id.activity_newest_tip_image);
		RelativeLayout.LayoutParams tipImagePa = (RelativeLayout.LayoutParams) tipImage
				.getLayoutParams();
		tipImagePa.topMargin = (int) MeasureUtil.getHeightSize(1000);
		tipImagePa.width = (int) MeasureUtil.getWidthSize(63);
		tipImagePa.height = (int) MeasureUtil.getHeightSize(47);
		tipImage.setLayoutParams(tipImagePa);

		// The list exists before the thread starts; getData then replaces it with what
		// getNewestData returns.
		apkList = new ArrayList<ApkInfoItem>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData();
			}
		}).start();

		// Installs arrive with a package: data URI, so the filter needs the "package" scheme to
		// match. The receiver is unregistered in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		registerReceiver(mReceiver, mFilter);
	}

	private boolean firstFocus = false;

	private void getData() {
		// Runs on the worker thread; the adapter and views are built only when mHandler handles
		// INITDATA on the main thread.
		apkList = AllPageResponse.getNewestData(apkList);
		Message msg = mHandler.obtainMessage(INITDATA);
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITDATA:
				AdapterForPageLinearLayout adapter = new AdapterForPageLinearLayout(
						NewestActivity.this, apkList, NewestActivity.this,
						NewestActivity.this, NewestActivity.this,
						NewestActivity.this);
				mWheelLinearLayout.setAdapter(adapter, true, 0);
				// The adapter's count is the page count, used for the "n/total" label and
				// last-page checks.
				allPage = adapter.getCount();
				pageText.setText("1/" + allPage + "页");
				mHandler.sendEmptyMessage(START_ANIMATION);
				// wait until the wheel has laid out its pages before focusing
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Polls every 100 ms until the wheel holds one child per page or five
						// children, whichever comes first, then asks for focus.
						while (true) {
							if (mWheelLinearLayout.getChildCount() == allPage
									|| mWheelLinearLayout.getChildCount() == 5) {
								break;
							}
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						mHandler.sendEmptyMessage(REQUEST_FOCUS);
					}
				}).start();
				break;
			case START_ANIMATION:
				AlphaAnimation alphaAni;
				if (aniTime % 2 == 0) {
					alphaAni = new AlphaAnimation(1.0f, 0.0f);
				} else {
					alphaAni = new AlphaAnimation(0.0f, 1.0f);
				}
				alphaAni.setFillAfter(true);
				tipImage.startAnimation(alphaAni);
				if (aniTime++ < 9) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(START_ANIMATION), 500);
				}
				break;
			case REQUEST_FOCUS:
				pageText.setText("1/" + allPage + "页");
				// Resets the label to the first page and lets the wheel redo its initial setup.
				mWheelLinearLayout.resetInit();
				break;
			case RESET_FOCUS:
				// Makes the grids in the wheel children just before and after the current position
				// focusable so the D-pad can reach them. The lower side is guarded by currentPos >
				// 0; the upper side relies on the null check and the catch.
				int currentPos = mWheelLinearLayout.getCurrentPos();
				if (currentPos > 0) {
					ViewGroup vG = (ViewGroup) mWheelLinearLayout
							.getChildAt(currentPos - 1);
					if (vG != null) {
						vG.getChildAt(0).setFocusable(true);
					}
				}
				try {
					ViewGroup vG = (ViewGroup) mWheelLinearLayout
							.getChildAt(currentPos + 1);
					if (vG != null) {
						vG.getChildAt(0).setFocusable(true);
					}
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		// The flag is cleared first, so later resumes skip the delayed focus request.
		if (firstFocus) {
			firstFocus = false;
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

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && currentGridView != null) {
			// A selection at 12 or more is beyond one page's 12 cells; on any key press it is put
			// back to the first cell.
			if (currentGridView.getSelectedItemPosition() >= 12) {
				currentGridView.setSelection(0);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's tag is its page index. With 12 cells per page, page 2, position 5 maps to apk
		// index 2*12+5 = 29.
		int parentPos = (Integer) parent.getTag();
		ApkInfoItem apk = apkList.get(parentPos * 4 * 3 + position);
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("url", apk.getUrl());
		intent.putExtra("pkg", apk.getPackageName());
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Slides the hover image from the previous cell to the new one. Cell coordinates are
		// offset by (76, 158) to reach screen position; the first selection starts from that
		// offset itself.
		if (view != null) {
			if (previousView == null) {
				hoverImage.setVisibility(View.VISIBLE);
				TranslateAnimation ani = new TranslateAnimation(
						MeasureUtil.getWidthSize(76), view.getX()
								+ MeasureUtil.getWidthSize(76),
						MeasureUtil.getHeightSize(158), view.getY()
								+ MeasureUtil.getHeightSize(158));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			} else {
				TranslateAnimation ani = new TranslateAnimation(
						previousView.getX() + MeasureUtil.getWidthSize(76),
						view.getX() + MeasureUtil.getWidthSize(76),
						previousView.getY() + MeasureUtil.getHeightSize(158),
						view.getY() + MeasureUtil.getHeightSize(158));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			}
		}
		// Updated even when view is null, which sends the next selection back to the offset-origin
		// animation.
		previousView = view;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				GridView gridview = (GridView) v; // 获取gridview
				int pos = gridview.getSelectedItemPosition(); // 获取当前gridview中焦点的位置
				// Acts only in the first column. At position 4 the selection moves to 3, the end
				// of the row above. At position 0 focus passes to the previous page at its last
				// cell, 11.
				if (pos % 4 == 0) {

					if (currentGridView.getSelectedItemPosition() != 0) {
						currentGridView
								.setSelection(currentGridView
										.getSelectedItemPosition() - 1);
					} else {

						ViewGroup vG = (ViewGroup) mWheelLinearLayout
								.getChildAt(mWheelLinearLayout.getCurrentPos() - 1);
						if (vG != null) {
							rightDownFlag = true;
							vG.requestFocus();
							((GridView) vG.getChildAt(0)).setSelection(11);
						}
					}
					// Consuming the key stops the grid from moving focus itself.
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				try {
					// Acts only in the last column. At position 3 of a full page the selection
					// moves to 4, the start of the next row. If the cell is the grid's last item,
					// focus goes to the next page's first cell instead.
					if ((currentGridView.getSelectedItemPosition() + 1) % 4 == 0) {
						if (currentGridView.getSelectedItemPosition() != currentGridView
								.getCount() - 1) {
							if (currentGridView.getSelectedItemPosition() < currentGridView
									.getCount() - 1) {
								currentGridView
										.setSelection(currentGridView
												.getSelectedItemPosition() + 1);
							}
						} else {
							ViewGroup vG = (ViewGroup) mWheelLinearLayout
									.getChildAt(mWheelLinearLayout.getCurrentPos() + 1);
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
		}
		// Other keys, and moves within a row, fall through to the grid's own handling.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			hoverImage.setVisibility(View.VISIBLE);
			// The focused view's tag is its page index, the same tag onItemClick reads.
			currentPage = (Integer) v.getTag();
			currentGridView = ((GridView) v);
			if (previousView == null) {
				currentGridView.setSelection(0);
			}
			// Moving down: scroll the wheel by one page height scaled to the screen.
			if (currentPage > previousPage) {
				mWheelLinearLayout.smoothScrollBy(
						0,
						(int) MeasureUtil
								.getHeightSize(getResources()
										.getDimensionPixelSize(
												R.dimen.all_page_wheel_height)));

				int selectPos = getDownSelectPos(
						preivousGridView.getSelectedItemPosition(),
						currentPage, apkList.size());
				// If the grid's selection must change and focus did not come from onKey,
				// setSelection alone is enough, since the selection change reaches onItemSelected,
				// which moves the hover. Otherwise the selection stays and the hover image is
				// animated here to the selected cell.
				if (currentGridView.getSelectedItemPosition() != selectPos
						&& !rightDownFlag) {
					currentGridView.setSelection(selectPos);
				} else {
					View selectView = currentGridView.getSelectedView();
					float px, py;
					if (previousView == null) {
						px = MeasureUtil.getWidthSize(76);
						py = MeasureUtil.getHeightSize(158);
					} else {
						px = previousView.getX()
								+ MeasureUtil.getWidthSize(76);
						py = previousView.getY()
								+ MeasureUtil.getHeightSize(158);
					}

					TranslateAnimation ani = new TranslateAnimation(px,
							selectView.getX() + MeasureUtil.getWidthSize(76),
							py, selectView.getY()
									+ MeasureUtil.getHeightSize(158));
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView = selectView;
				}
				rightDownFlag = false;
				// Same neighbour focus reset as RESET_FOCUS, done right away after a downward
				// move.
				int currentPos = mWheelLinearLayout.getCurrentPos();
				if (currentPos > 0) {
					ViewGroup vG = (ViewGroup) mWheelLinearLayout
							.getChildAt(currentPos - 1);
					if (vG != null) {
						vG.getChildAt(0).setFocusable(true);
					}
				}
				try {
					ViewGroup vG = (ViewGroup) mWheelLinearLayout
							.getChildAt(currentPos + 1);
					if (vG != null) {
						vG.getChildAt(0).setFocusable(true);
					}
				} catch (Exception e) {
				}
			} else if (currentPage < previousPage) {
				mWheelLinearLayout.smoothScrollBy(
						0,
						-(int) MeasureUtil
								.getHeightSize(getResources()
										.getDimensionPixelSize(
												R.dimen.all_page_wheel_height)));

				// Moving up: the previous page's first-row cell maps to the same column two rows
				// down, e.g. 2 becomes 10.
				int selectPos = getUpSelectPos(preivousGridView
						.getSelectedItemPosition());
				if (currentGridView.getSelectedItemPosition() != selectPos
						&& !rightDownFlag) {
					currentGridView.setSelection(selectPos);
				} else {
					View selectView = currentGridView.getSelectedView();
					TranslateAnimation ani = new TranslateAnimation(
							previousView.getX() + MeasureUtil.getWidthSize(76),
							selectView.getX() + MeasureUtil.getWidthSize(76),
							previousView.getY()
									+ MeasureUtil.getHeightSize(158),
							selectView.getY() + MeasureUtil.getHeightSize(158));
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView = selectView;
				}
				rightDownFlag = false;
			} else {
				// Same page, as on the first focus: no scroll; the hover image is placed at the
				// offset origin and the first cell becomes previousView.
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

			// On the last page the tip is hidden and its pending blink messages are dropped.
			if (currentPage == allPage - 1) {
				mHandler.removeMessages(START_ANIMATION);
				tipImage.clearAnimation();
				tipImage.setVisibility(View.GONE);
			} else {
				tipImage.setVisibility(View.VISIBLE);
			}
			pageText.setText((currentPage + 1) + "/" + allPage + "页");
			// These become the baseline for the next focus change.
			previousPage = currentPage;
			preivousGridView = currentGridView;
			new Thread(new Runnable() {

				@Override
				public void run() {
					// RESET_FOCUS runs later through the main-thread handler, after the current
					// focus handling returns.
					mHandler.sendEmptyMessage(RESET_FOCUS);
				}
			}).start();
		}
	}

	/**
	 * Keeps only the column of the previous selection: select % 4 + 8 - 8. On a short last page
	 * the index is clamped to the last item, e.g. select 10, page 3, size 38: column 2, 36+2 = 38
	 * >= 38, so pos = 38-36-1 = 1.
	 */
	public int getDownSelectPos(int select, int page, int size) {
		int pos = select % 4 + 8;// 8是4*2中每页间隔是两行
		pos = pos - 8;
		if (page * 4 * 3 + pos >= size) {
			pos = size - page * 4 * 3 - 1;
		}
		return pos;
	}

	/**
	 * Adds two rows of 4, so a first-row cell maps to the third row of the page above.
	 */
	public int getUpSelectPos(int select) {
		return select + 8;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The data string is "package:" plus the name, so substring(8) drops the
				// eight-character scheme. Only the first matching entry is removed from the shared
				// update list, and any exception is ignored.
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {// 安装
					String pkgName = intent.getDataString();
					pkgName = pkgName.substring(8, pkgName.length());
					ArrayList<ApkInfoItem> updateList = TeldenexStoreApplication.updateInfoList;
					if(updateList!=null){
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

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Y positions of the last touch-down and touch-up, compared to detect a vertical swipe.
	 */
	private float downY, upY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			upY = ev.getY();
			// A downward swipe longer than the threshold scrolls the wheel up one page; the page
			// label only drops while currentPage is above 0. Returning true keeps the grid from
			// seeing the release as a tap.
			if (upY - downY > MeasureUtil.getTouchHeight()) {
				mWheelLinearLayout.smoothScrollBy(
						0,
						-(int) MeasureUtil
								.getHeightSize(getResources()
										.getDimensionPixelSize(
												R.dimen.all_page_wheel_height)));
				if (currentPage > 0) {
					pageText.setText((--currentPage + 1) + "/" + allPage + "页");
				}
				tipImage.setVisibility(View.VISIBLE);
				return true;
			} else if (downY - upY > MeasureUtil.getTouchHeight()) {
				mWheelLinearLayout
						.smoothScrollBy(
								0,
								(int) MeasureUtil
										.getHeightSize(getResources()
												.getDimensionPixelSize(
														R.dimen.all_page_wheel_height)));
				if (currentPage < allPage - 1) {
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

}
