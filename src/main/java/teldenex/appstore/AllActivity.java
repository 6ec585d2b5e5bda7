/*
 * Shows a TV-style app catalogue screen. A left column of category labels is built from the
 * launching intent. The right side is a wheel of paged grids, with 12 apps per page and rows of 4.
 * Pages are fetched on worker threads, cached per category and handed to the UI thread through
 * INITDATA messages, which build the grid adapter or scroll to a newly loaded page. Focus, D-pad
 * and swipe handlers share select, currentPage, allPage, previousView and rightDownFlag to move
 * the two hover images with translate animations, scroll the wheels and update the "page/total"
 * label. A broadcast receiver drops newly installed packages from the application's shared update
 * list.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.PageInfoItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AdapterForPageLinearLayout;
import teldenex.appstore.wedgit.AllPageWheelLinearLayout;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

public class AllActivity extends Activity implements View.OnFocusChangeListener,
		View.OnKeyListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
		AllPageWheelLinearLayout.InitData, View.OnClickListener {
	/**
	 * Highlight drawn over the selected grid cell; it is moved only by fill-after translate
	 * animations, and showLeft swaps its image to a transparent drawable.
	 */
	private RobustImageView wheelHoverImage;
	/**
	 * Highlight drawn over the focused category label in the left column.
	 */
	private ImageView leftHoverImage;
	private AllPageWheelLinearLayout mWheelLinearLayout;
	private PageWheelLinearLayout rightWheelLinearLayout;
	/**
	 * Page index at the last grid focus change; comparing it with currentPage picks the scroll
	 * direction of the wheel.
	 */
	private int previousPage = 0;
	private LoadTextView pageText;
	private GridView currentGridView;
	/**
	 * Grid that last gained focus; its selected position is fed to getDownSelectPos when a
	 * following page is shown.
	 */
	private GridView preivousGridView;
	/**
	 * Null until the first category gains focus, which lets the hover be placed directly instead
	 * of animated.
	 */
	private View previousLeftView;
	private LoadTextView typeText;
	/**
	 * Start point of the next hover animation; set to null on a category switch so the hover
	 * starts again from the origin.
	 */
	private View previousView;
	private float downX;
	private float downY;
	private float upX;
	private float upY;
	/**
	 * Vertical offset, in scaled pixels, that centres the category rows in the left area; the
	 * focus listener adds it to every hover position.
	 */
	private int leftLinearTopMargin;
	private TextView previousLeftClickView;
	private ImageView tipImage;
	private ArrayList<ArrayList<ApkInfoItem>> typeApkList = new ArrayList<ArrayList<ApkInfoItem>>();// 各个列表的每页应用数据
	private int[] totalNums;// 末端各个列表的总应用数
	private SparseArray<String> nextPageUrls = new SparseArray<String>();// 各个列表的下一页网址
	private ArrayList<String> typeStrs;
	private ArrayList<String> urlStrs;
	/**
	 * Index of the displayed category; INITDATA messages for any other index are ignored.
	 */
	int select;
	private final int INITDATA = 1;
	private int currentPage;
	private int allPage;
	private final int START_ANIMATION = 2;
	/**
	 * Counts blink steps of the tip image: even values fade out, odd values fade in.
	 */
	private int aniTime = 0;
	/**
	 * Ensures the tip blink sequence is started at most once per activity.
	 */
	private boolean aniFlag = true;
	AdapterForPageLinearLayout adapter;
	private boolean rightDownFlag = false;// 右键从下页到上页移动标记
	/**
	 * Item count of the focused grid; onItemSelected ignores positions at or beyond it.
	 */
	private int currentCount = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_page);
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.all_page_bg);
		bg.setBackgroundResource(R.drawable.bg);
		mWheelLinearLayout = (AllPageWheelLinearLayout) findViewById(R.id.all_page_wheel_linear);
		wheelHoverImage = (RobustImageView) mWheelLinearLayout
				.findViewById(R.id.all_page_wheel_hover);
		RelativeLayout.LayoutParams wheelHoverImagePa = (RelativeLayout.LayoutParams) wheelHoverImage
				.getLayoutParams();
		// Sizes are given as reference values and converted to screen pixels by MeasureUtil, as
		// for every other size here.
		wheelHoverImagePa.width = (int) MeasureUtil.getWidthSize(462);
		wheelHoverImagePa.height = (int) MeasureUtil.getHeightSize(262);
		wheelHoverImage.setLayoutParams(wheelHoverImagePa);
		leftHoverImage = (ImageView) mWheelLinearLayout
				.findViewById(R.id.all_page_left_hover);
		RelativeLayout.LayoutParams leftHoverImagePa = (RelativeLayout.LayoutParams) leftHoverImage
				.getLayoutParams();
		leftHoverImagePa.width = (int) MeasureUtil.getWidthSize(301);
		leftHoverImagePa.height = (int) MeasureUtil.getHeightSize(123);
		leftHoverImage.setLayoutParams(leftHoverImagePa);
		pageText = (LoadTextView) findViewById(R.id.all_page_page);
		typeText = (LoadTextView) findViewById(R.id.all_page_type_name);
		typeText.setText(getIntent().getStringExtra("allkind"));// 标题
		tipImage = (ImageView) findViewById(R.id.all_page_tip_image);
		RelativeLayout.LayoutParams tipImagePa = (RelativeLayout.LayoutParams) tipImage
				.getLayoutParams();
		tipImagePa.topMargin = (int) MeasureUtil.getHeightSize(1000);
		tipImagePa.width = (int) MeasureUtil.getWidthSize(63);
		tipImagePa.height = (int) MeasureUtil.getHeightSize(47);
		tipImage.setLayoutParams(tipImagePa);
		// Registers this activity as the wheel's InitData callback, through which getNextPageData
		// is invoked.
		mWheelLinearLayout.setInitData(this);
		rightWheelLinearLayout = mWheelLinearLayout.getLinearLayout();
		// On the first focus the hover is placed directly at row tag times 123 plus the top
		// margin. Afterwards its position is reset to 0,0 so the translate animation's absolute
		// from/to coordinates apply, and fill-after keeps it at the target.
		View.OnFocusChangeListener leftFocusChange = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (previousLeftView == null) {
						leftHoverImage.setVisibility(View.VISIBLE);// 第一次进入隐藏状况
						leftHoverImage.setX(v.getX());
						leftHoverImage
								.setY((int) MeasureUtil.getHeightSize(123 * (Integer) v.getTag())
										+ leftLinearTopMargin);
					} else {
						leftHoverImage.setX(0);
						leftHoverImage.setY(0);
						TranslateAnimation ani = new TranslateAnimation(
								previousLeftView.getX(), v.getX(),
								previousLeftView.getY() + leftLinearTopMargin,
								v.getY() + leftLinearTopMargin);
						ani.setFillAfter(true);
						leftHoverImage.startAnimation(ani);
					}
					previousLeftView = v;
				}
			}
		};
		// Right key on a category moves into the grid: it hides the column, selects the first cell
		// and records the grid as previousView so the hover slides from there. The event is
		// consumed.
		View.OnKeyListener leftKeyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dismissLeft();
					if (currentGridView != null) {
						previousView = currentGridView;
						currentGridView.setSelection(0);
					}
					return true;
				}
				return false;
			}
		};
		// Each category row is 301 by 123 reference units; 123 is the same row height used for the
		// hover position and the top margin.
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
				(int) MeasureUtil.getWidthSize(301),
				(int) MeasureUtil.getHeightSize(123));
		// The type and URL lists are parallel: the same index names a category and its first-page
		// URL.
		typeStrs = getIntent().getStringArrayListExtra("alltypes");
		urlStrs = getIntent().getStringArrayListExtra("allurls");
		select = getIntent().getIntExtra("allselect", 0);// 当前选中
		for (int i = 0; i < typeStrs.size(); i++) {
			TextView text = new TextView(this);
			text.setText(typeStrs.get(i));
			text.setGravity(Gravity.CENTER);
			text.setTextColor(getResources().getColor(R.color.all_left));
			text.setFocusable(true);
			// Ids start at 100. The first row's up-target and the last row's down-target are
			// themselves, so vertical focus cannot leave the column.
			text.setId(i + 100);
			if (i == 0) {
				text.setNextFocusUpId(i + 100);
			}
			if (i == typeStrs.size() - 1) {
				text.setNextFocusDownId(i + 100);
			}
			MeasureUtil.setTextSize(text, 25);
			text.setOnFocusChangeListener(leftFocusChange);
			text.setOnKeyListener(leftKeyListener);
			text.setOnClickListener(this);
			// The tag is the category index, read by the focus listener for the row position and
			// by onClick to switch categories.
			text.setTag(i);
			// One empty cache list per category keeps typeApkList indexed like typeStrs.
			typeApkList.add(new ArrayList<ApkInfoItem>());
			mWheelLinearLayout.addLeftLinearView(text, pa);
		}
		MobclickAgent.onEvent(AllActivity.this, "4_Function",
				typeStrs.get(select));
		totalNums = new int[typeStrs.size()];
		// Example: with a left-area dimension of 900 and 5 categories, (900 − 615) / 2 − 20 =
		// 122.5 before scaling. This must be computed before the requestFocus below, because the
		// focus listener reads it.
		leftLinearTopMargin = (int) MeasureUtil
				.getHeightSize((getResources().getDimensionPixelSize(
						R.dimen.all_page_left_height) - typeStrs.size() * 123) / 2f - 20);
		previousLeftClickView = (TextView) mWheelLinearLayout
				.getLeftLinearChildView(select);// 初始化选择值
		previousLeftClickView.requestFocus();
		previousLeftClickView.setTextColor(Color.WHITE);
		// The first page is fetched off the UI thread; its result arrives as an INITDATA message
		// for select.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData(urlStrs.get(select), select);
			}
		}).start();
		// Both filters feed the same receiver, which onDestroy unregisters; package events need
		// the "package" data scheme to match.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		registerReceiver(mReceiver, mFilter);
		IntentFilter mFilter1 = new IntentFilter();
		mFilter1.addAction("teldenex.appstore.download.start");
		registerReceiver(mReceiver, mFilter1);
	}

	/**
	 * Runs on a worker thread. Items are appended to the cached list for this category, and one
	 * INITDATA message goes to the UI thread for each fetch: either when the last item of a page of
	 * 25 or more is added, or after the loop when the page holds 24 items or fewer, including an
	 * empty list.
	 */
	private void getData(String url, int position) {
		PageInfoItem pageInfoItem = AllPageResponse.getPageData(url, position);
		// On a null response nothing is cached and no message is posted, so the screen keeps its
		// current state.
		if (pageInfoItem != null) {
			// This value is treated as a total app count elsewhere and divided by 12 to get the
			// page count.
			totalNums[position] = pageInfoItem.getPageNums();
			// Kept per category so getNextPageData can continue from where this fetch ended.
			nextPageUrls.put(position, pageInfoItem.getNextPageUrl());
			for (int i = 0; i < pageInfoItem.getApkList().size(); i++) {
				typeApkList.get(position).add(
						pageInfoItem.getApkList().get(i));
				// For a page of 25 or more items the message is posted once the last item is
				// cached, so the UI builds only from the complete list.
				if (i >= 24 && i == pageInfoItem.getApkList().size() - 1) {
					Message msg = mHandler.obtainMessage(INITDATA);
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			}
			if (pageInfoItem.getApkList().size() <= 24) {
				Message msg = mHandler.obtainMessage(INITDATA);
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		}
	}

	private Handler mHandler = new Handler() {// 处理消息，更新界面
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA:
				if (msg.arg1 == select) {
					// A null adapter means this is the first page for the category, either at
					// start-up or after onClick cleared it before refetching.
					if (adapter == null) {// 第一次
						// Ceiling division by 12, e.g. 25 apps gives 2 + 1 = 3 pages and 24 gives
						// 2.
						allPage = totalNums[select] % 12 == 0 ? totalNums[select] / 12
								: totalNums[select] / 12 + 1;
						adapter = new AdapterForPageLinearLayout(
								AllActivity.this, typeApkList.get(select),
								AllActivity.this, AllActivity.this,
								AllActivity.this, AllActivity.this, allPage);
						mWheelLinearLayout.setAdapter(adapter);
						pageText.setText("1/" + allPage + "页");
						// The tip only blinks when more than one page exists, and only once per
						// activity.
						if (aniFlag && allPage > 1) {// 第一次
							tipImage.setVisibility(View.VISIBLE);
							aniFlag = false;
							mHandler.sendEmptyMessage(START_ANIMATION);
						}
						if (allPage <= 1) {// 只有一页
							// What is removed here is the START_ANIMATION message, so the tip
							// stops blinking when there is no next page.
							mHandler.removeMessages(START_ANIMATION);
							tipImage.clearAnimation();
							tipImage.setVisibility(View.GONE);
						}
					} else {// 其他时候获取一页得换到移动状态
						mWheelLinearLayout
								.smoothChildScrollby(
										0,
										(int) MeasureUtil
												.getHeightSize(getResources()
														.getDimensionPixelSize(
																R.dimen.all_page_wheel_height)));
						try {
							int selectPos = getDownSelectPos(
									preivousGridView.getSelectedItemPosition(),
									currentPage, totalNums[select]);
							// If the selection would change and the move did not come from a key
							// handler, setSelection lets onItemSelected animate the hover.
							// Otherwise the hover is animated here from previousView to the
							// selected cell.
							if (currentGridView.getSelectedItemPosition() != selectPos
									&& !rightDownFlag) {
								currentGridView.setSelection(selectPos);
							} else {
								View selectView = currentGridView
										.getSelectedView();
								float px = 0;
								float py = 0;
								if (previousView != null) {
									px = previousView.getX();
									py = previousView.getY();
								}
								TranslateAnimation ani = new TranslateAnimation(
										px, selectView.getX(), py,
										selectView.getY());
								ani.setFillAfter(true);
								wheelHoverImage.startAnimation(ani);
							}
						} catch (Exception e) {
						}
						// The flag applies to a single page move only.
						rightDownFlag = false;
						// Pages next to the current one are made focusable so D-pad moves can
						// reach them.
						int currentPos = rightWheelLinearLayout
								.getCurrentPos();
						if (currentPos > 0) {
							ViewGroup pageLayout = (ViewGroup) rightWheelLinearLayout
									.getChildAt(currentPos - 1);
							if (pageLayout != null) {
								pageLayout.getChildAt(0).setFocusable(true);
							}
						}
						try {
							ViewGroup pageLayout = (ViewGroup) rightWheelLinearLayout
									.getChildAt(currentPos + 1);
							if (pageLayout != null) {
								pageLayout.getChildAt(0).setFocusable(true);
							}
						} catch (Exception e) {
						}
					}
				}
				break;
			case START_ANIMATION:
				AlphaAnimation alphaAni;
				// With aniTime running from 0 to 9, ten alternating fades play 500 ms apart,
				// ending faded in; afterwards aniTime stays at 10.
				if (aniTime % 2 == 0) {
					alphaAni = new AlphaAnimation(1f, 0f);
				} else {
					alphaAni = new AlphaAnimation(0f, 1f);
				}
				alphaAni.setFillAfter(true);
				tipImage.startAnimation(alphaAni);
				if (aniTime++ < 9) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(START_ANIMATION), 500);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Both analytics agents get session start and end calls paired across onResume and
		// onPause.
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
		// On every key press, a selection at position 12 or beyond is reset to the first cell.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (currentGridView != null
					&& currentGridView.getSelectedItemPosition() >= 12) {
				currentGridView.setSelection(0);
			}
			// Back while the outer wheel reports position 1 reopens the category column, and
			// skipping super keeps normal back handling from running.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& mWheelLinearLayout.getCurrentPos() == 1) {
				showLeft();
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Moves focus into the current page's grid and scrolls the outer wheel by 328 scaled units.
	 * showLeft scrolls back by the same amount, so the two must stay paired. With no page loaded
	 * the hover stays invisible.
	 */
	private void dismissLeft() {
		wheelHoverImage.setImageResource(R.drawable.all_grid_item_bg_hover);// 设置图标
		ViewGroup view = (ViewGroup) rightWheelLinearLayout
				.getChildAt(rightWheelLinearLayout.getCurrentPos());// 获取第二层的view
		if (view != null) {
			wheelHoverImage.setVisibility(View.VISIBLE);// 第一次进入隐藏状况
			view.getChildAt(0).setFocusable(true);
			view.getChildAt(0).requestFocus();
		} else {
			wheelHoverImage.setVisibility(View.INVISIBLE);
		}
		mWheelLinearLayout.smoothScrollBy(
				(int) MeasureUtil.getWidthSize(328), 0);
	}

	/**
	 * Returns focus to the last focused category and hides the grid hover by making its image
	 * transparent rather than changing visibility.
	 */
	private void showLeft() {
		if (previousLeftView != null) {
			previousLeftView.requestFocus();
		}
		wheelHoverImage.setImageResource(R.drawable.transparent);
		mWheelLinearLayout.smoothScrollBy(
				-(int) MeasureUtil.getWidthSize(328), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's tag is its page index, so the cache index is 12 × page + position; for
		// example, page 2 and position 5 gives item 29.
		int parentPos = (Integer) parent.getTag();
		ApkInfoItem apk = typeApkList.get(select).get(
				12 * parentPos + position);
		Intent intent = new Intent(AllActivity.this, DetailActivity.class);
		intent.putExtra("url", apk.getUrl());
		intent.putExtra("pkg", apk.getPackageName());
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Every branch builds the same animation from previousView to view. In the early-return
		// branches previousView is set first, so the hover snaps to the new cell without sliding.
		// This happens for an unchanged cell, a jump of more than half the screen height (a page
		// change), and a diagonal jump of at least one cell on the last page.
		if (position + 1 <= currentCount) {
			if (view != null) {
				if (previousView == null) {
					TranslateAnimation ani = new TranslateAnimation(0, view.getX(), 0, view.getY());
					ani.setFillAfter(true);
					wheelHoverImage.startAnimation(ani);
				} else {
					if (previousView.getY() == view.getY()
							&& previousView.getX() == view.getX()) {// item没更换直接return
						previousView = view;
						TranslateAnimation ani = new TranslateAnimation(
								previousView.getX(), view.getX(),
								previousView.getY(), view.getY());
						ani.setFillAfter(true);
						wheelHoverImage.startAnimation(ani);
						return;
					}
					if (Math.abs(view.getY() - previousView.getY()) > getWindowManager()
							.getDefaultDisplay().getHeight() / 2) {
						previousView = view;
						TranslateAnimation ani = new TranslateAnimation(
								previousView.getX(), view.getX(),
								previousView.getY(), view.getY());
						ani.setFillAfter(true);
						wheelHoverImage.startAnimation(ani);
						return;
					}
					if (currentPage == allPage - 1
							&& Math.abs(view.getY() - previousView.getY()) >= view
									.getHeight()
							&& Math.abs(view.getX() - previousView.getX()) >= view
									.getWidth()) {
						previousView = view;
						TranslateAnimation ani = new TranslateAnimation(
								previousView.getX(), view.getX(),
								previousView.getY(), view.getY());
						ani.setFillAfter(true);
						wheelHoverImage.startAnimation(ani);
						return;
					}
					TranslateAnimation ani = new TranslateAnimation(
							previousView.getX(), view.getX(),
							previousView.getY(), view.getY());
					ani.setFillAfter(true);
					wheelHoverImage.startAnimation(ani);
				}
			}
			previousView = view;
		}
	};

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Handles D-pad keys inside a grid page whose rows hold 4 cells; unhandled keys return false
	 * so the GridView handles them.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			int pos = ((GridView) v).getSelectedItemPosition();
			// A leftmost-column cell (position 0, 4 or 8) opens the category column.
			if (pos % 4 == 0) {
				showLeft();
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			try {
				int pos = ((GridView) v).getSelectedItemPosition();
				if (pos != currentGridView.getCount() - 1) {
					// From the rightmost column the selection advances to the next index, which is
					// the first cell of the next row.
					if ((pos + 1) % 4 == 0) {
						currentGridView.setSelection(currentGridView
								.getSelectedItemPosition() + 1);
					}
				} else {
					// From the last cell of the page, focus moves to the next page's grid at its
					// first cell, and rightDownFlag makes the later scroll animate the hover
					// directly.
					ViewGroup pageLayout = (ViewGroup) rightWheelLinearLayout
							.getChildAt(rightWheelLinearLayout.getCurrentPos() + 1);
					if (pageLayout != null) {
						rightDownFlag = true;
						pageLayout.requestFocus();
						((GridView) pageLayout.getChildAt(0)).setSelection(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			int pos = ((GridView) v).getSelectedItemPosition();
			// Presses are swallowed while the page scroller is still running, so pages cannot be
			// skipped mid-scroll.
			if (!rightWheelLinearLayout.scroller.isFinished()) {
				return true;
			}
			// Positions 8 to 11 form the bottom row; pressing down moves focus to the next page's
			// grid with the same position. getDownSelectPos later maps that to the top row of the
			// same column.
			if (pos > 7) {// 下一页第一行
				ViewGroup pageLayout = (ViewGroup) rightWheelLinearLayout
						.getChildAt(rightWheelLinearLayout.getCurrentPos() + 1);
				if (pageLayout != null) {
					rightDownFlag = true;
					pageLayout.requestFocus();
					// When currentPage is the last page and pos is past its items, pos is pulled
					// back into range. Example: 30 apps on page 2 leaves 6 items (indices 0 to 5).
					// pos 9 becomes 5, and pos 11 becomes 3 because 7 is still past 5.
					if (currentPage == allPage - 1
							&& pos > typeApkList.get(select).size() - currentPage
									* 12 - 1) {// 当前页最后一页
						if (typeApkList.get(select).size() - currentPage * 12 > 8) {
							pos = pos - 4;
						} else if (pos - 4 > typeApkList.get(select).size()
								- currentPage * 12 - 1) {
							if (pos - 8 > typeApkList.get(select).size()
									- currentPage * 12 - 1) {
								pos = typeApkList.get(select).size()
										- currentPage * 12 - 1;
							} else {
								pos = pos - 8;
							}
						} else {
							pos = pos - 4;
						}
					}
					((GridView) pageLayout.getChildAt(0)).setSelection(pos);
				}
				return true;
			} else {
				return false;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (!rightWheelLinearLayout.scroller.isFinished()) {
				return true;
			}
			int pos = ((GridView) v).getSelectedItemPosition();
			// From the top row (positions 0 to 3), up focuses the previous page at the same
			// position. On page 0 the current grid is refocused, so focus stays on the page.
			if (currentPage > 0) {
				if (pos < 4) {
					ViewGroup pageLayout = (ViewGroup) rightWheelLinearLayout
							.getChildAt(rightWheelLinearLayout.getCurrentPos() - 1);
					if (pageLayout != null) {
						rightDownFlag = true;
						pageLayout.requestFocus();
						((GridView) pageLayout.getChildAt(0))
								.setSelection(pos);
					}
					return true;
				} else {
					return false;
				}
			} else if (currentPage == 0) {
				if (pos < 4) {
					ViewGroup pageLayout = (ViewGroup) rightWheelLinearLayout
							.getChildAt(rightWheelLinearLayout.getCurrentPos());
					if (pageLayout != null) {
						rightDownFlag = true;
						pageLayout.requestFocus();
						((GridView) pageLayout.getChildAt(0))
								.setSelection(pos);
					}
					return true;
				} else {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Fires when a grid page gains focus; the grid's tag is its page index. The wheel scrolls one
	 * page toward the new page, then the label, the neighbouring pages' focusability and the tip
	 * visibility are updated for it.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			currentPage = (Integer) v.getTag();
			currentGridView = (GridView) v;
			if (previousView == null) {
				currentGridView.setSelection(0);
			}
			if (currentPage > previousPage) {
				mWheelLinearLayout.smoothChildAndInitData(0, (int) MeasureUtil
						.getWidthSize(getResources().getDimensionPixelSize(
								R.dimen.all_page_wheel_height)));
			} else if (currentPage < previousPage) {
				mWheelLinearLayout
						.smoothChildScrollby(
								0,
								-(int) MeasureUtil
										.getHeightSize(getResources()
												.getDimensionPixelSize(
														R.dimen.all_page_wheel_height)));
			}
			currentCount = currentGridView.getCount();
			pageText.setText(currentPage + 1 + "/" + allPage + "页");
			previousPage = currentPage;
			preivousGridView = currentGridView;
			int currentPos = rightWheelLinearLayout.getCurrentPos();// 激活上一页和下一页
			if (currentPos > 0) {
				ViewGroup pageLayout = (ViewGroup) rightWheelLinearLayout
						.getChildAt(currentPos - 1);
				if (pageLayout != null) {
					pageLayout.getChildAt(0).setFocusable(true);
				}
			}
			try {
				ViewGroup pageLayout = (ViewGroup) rightWheelLinearLayout
						.getChildAt(currentPos + 1);
				if (pageLayout != null) {
					pageLayout.getChildAt(0).setFocusable(true);
				}
			} catch (Exception e) {
			}
			// The tip is hidden on the last page because there is no page below to hint at.
			if (currentPage == allPage - 1) {
				mHandler.removeMessages(START_ANIMATION);
				tipImage.clearAnimation();
				tipImage.setVisibility(View.GONE);
			} else {
				tipImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Gives the column of select in the top row, clamped to the last item of the page. Example:
	 * select 10 on page 2 with 25 apps: pos 2, and 24 + 2 ≥ 25, so pos = 25 − 24 − 1 = 0.
	 */
	public int getDownSelectPos(int select, int page, int size) {
		int pos = (select % 4) + 8 - 8;
		if (page * 12 + pos >= size) {
			pos = size - page * 12 - 1;
		}
		return pos;
	}

	/**
	 * Maps a top-row position 0 to 3 to the bottom-row cell of the same column.
	 */
	public int getUpSelectPos(int select) {
		return select + 8;
	}

	@Override
	public void getNextPageData(int maxNum) {
		ArrayList<ApkInfoItem> apkList = typeApkList.get(select);
		int nowTotalPage = apkList.size() % 12 == 0 ? apkList.size() / 12
				: apkList.size() / 12 + 1;
		if (nowTotalPage - maxNum < 3 && nowTotalPage < allPage) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					getData(nextPageUrls.get(select), select);
				}
			}).start();
		} else {
			mWheelLinearLayout
					.smoothChildScrollby(
							0,
							(int) MeasureUtil.getHeightSize(getResources()
									.getDimensionPixelSize(
											R.dimen.all_page_wheel_height)));
			try {
				int selectPos = getDownSelectPos(
						preivousGridView.getSelectedItemPosition(), currentPage,
						totalNums[select]);
				if (currentGridView.getSelectedItemPosition() != selectPos
						&& !rightDownFlag) {
					currentGridView.setSelection(selectPos);
				} else {
					View selectView = currentGridView.getSelectedView();
					float px = 0;
					float py = 0;
					if (previousView != null) {
						px = previousView.getX();
						py = previousView.getY();
					}
					TranslateAnimation ani = new TranslateAnimation(px,
							selectView.getX(), py, selectView.getY());
					ani.setFillAfter(true);
					wheelHoverImage.startAnimation(ani);
				}
			} catch (Exception e) {
			}
			rightDownFlag = false;
			int currentPos = rightWheelLinearLayout.getCurrentPos();
			if (currentPos > 0) {
				ViewGroup pageLayout = (ViewGroup) rightWheelLinearLayout
						.getChildAt(currentPos - 1);
				if (pageLayout != null) {
					pageLayout.getChildAt(0).setFocusable(true);
				}
			}
			try {
				ViewGroup pageLayout = (ViewGroup) rightWheelLinearLayout
						.getChildAt(currentPos + 1);
				if (pageLayout != null) {
					pageLayout.getChildAt(0).setFocusable(true);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only a different category resets state. An empty cache triggers a fetch, with the
		// adapter cleared first so INITDATA treats it as a first page; a filled cache rebuilds the
		// adapter at once.
		int nowPos = (Integer) v.getTag();
		if (select != nowPos) {
			mHandler.removeMessages(START_ANIMATION);
			tipImage.clearAnimation();
			tipImage.setVisibility(View.GONE);
			select = nowPos;
			previousView = null;
			wheelHoverImage.clearAnimation();
			previousLeftClickView.setTextColor(getResources().getColor(
					R.color.all_left));
			previousLeftClickView = (TextView) mWheelLinearLayout
					.getLeftLinearChildView(select);
			previousLeftClickView.setTextColor(Color.WHITE);
			if (typeApkList.get(select).size() == 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						adapter = null;
						getData(urlStrs.get(select), select);
					}
				}).start();
			} else {
				allPage = totalNums[select] % 12 == 0 ? totalNums[select] / 12
						: totalNums[select] / 12 + 1;
				adapter = new AdapterForPageLinearLayout(AllActivity.this,
						typeApkList.get(select), AllActivity.this,
						AllActivity.this, AllActivity.this, AllActivity.this,
						allPage);
				mWheelLinearLayout.setAdapter(adapter);
				pageText.setText("1/" + allPage + "页");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Balances the registration made in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String pkgName = intent.getDataString();
				// The data string has the form "package:<name>"; cutting 8 characters removes the
				// "package:" prefix.
				pkgName = pkgName.substring(8, pkgName.length());
				ArrayList<ApkInfoItem> updateList = TeldenexStoreApplication.updateInfoList;
				if (updateList != null) {
					// Only the first matching entry in the application's shared update list is
					// removed.
					for (int i = 0; i < updateList.size(); i++) {
						ApkInfoItem programItem = updateList.get(i);
						if (programItem.getPackageName().equals(pkgName)) {
							updateList.remove(i);
							break;
						}
					}
				}

			} else if (intent.getAction().equals(
					"teldenex.appstore.download.start")) {

			}
		}
	};

	/**
	 * Turns swipes into navigation. Horizontal thresholds are checked before vertical ones, so a
	 * diagonal swipe past both counts as horizontal. Taps below every threshold fall through to
	 * normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			upX = ev.getX();
			upY = ev.getY();
			if (upX - downX > MeasureUtil.getTouchWidth()) {
				showLeft();
				return true;
			} else if (downX - upX > MeasureUtil.getTouchWidth()) {
				dismissLeft();
				return true;
			} else if (upY - downY > MeasureUtil.getTouchHeight()) {// 上一页
				mWheelLinearLayout.smoothChildScrollby(
						0,
						-(int) MeasureUtil
								.getHeightSize(getResources()
										.getDimensionPixelSize(
												R.dimen.all_page_wheel_height)));
				if (currentPage > 0) {
					// currentPage is decremented first and then shown one-based, e.g. page index 3
					// becomes 2 and shows "3/…"; the wheel still scrolls on page 0, but the
					// counter stays at 0.
					pageText.setText(--currentPage + 1 + "/" + allPage + "页");
				}
				tipImage.setVisibility(View.VISIBLE);
				return true;
			} else if (downY - upY > MeasureUtil.getTouchHeight()) {// 下一页
				// Up swipes advance the page index only while it is below allPage − 1, and the tip
				// is hidden once the last page is reached.
				mWheelLinearLayout.smoothChildAndInitData(0, (int) MeasureUtil
						.getWidthSize(getResources().getDimensionPixelSize(
								R.dimen.all_page_wheel_height)));
				if (currentPage < allPage - 1) {
					pageText.setText(++currentPage + 1 + "/" + allPage + "页");
				}
				if (currentPage == allPage - 1) {
					mHandler.removeMessages(START_ANIMATION);
					tipImage.clearAnimation();
					tipImage.setVisibility(View.GONE);
					return true;
				} else {
					tipImage.setVisibility(View.VISIBLE);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
