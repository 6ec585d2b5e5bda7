/*
 * Shows a paged grid of video subjects for one chosen category, with a list of categories down the
 * left, inside a wheel layout that scrolls sideways to show or hide that list. The categories,
 * their URLs and the first selection come from intent extras. getData loads a category's items on
 * a worker thread, stores them in typeApkList and totalNums, and posts INITDATA to mHandler, which
 * builds the grid adapter on the main thread. Focus, key and touch handlers share currentPage,
 * previousPage, currentGridView and previousView to move between pages and to slide two hover
 * images with TranslateAnimation. A broadcast receiver drops newly installed packages from the
 * application's update list.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.SubjectInfoItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AdapterForFilmLinearLayout;
import teldenex.appstore.wedgit.AllVideoWheelLinearLayout;
import teldenex.appstore.wedgit.AllVideoWheelLinearLayout.InitData;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

/**
 * The activity is passed four times as a listener to every AdapterForFilmLinearLayout it builds,
 * and it is the click listener of each left category row. Its focus, key, selection and click
 * callbacks receive page grids whose tag is the zero-based page index.
 */
public class MoreVideoActivity extends Activity implements OnFocusChangeListener, OnKeyListener, OnItemSelectedListener, OnItemClickListener, InitData, OnClickListener {
	private AllVideoWheelLinearLayout mWheelLinearLayout;
	private PageWheelLinearLayout rightWheelLinearLayout;
	private LoadTextView pageText, typeText;
	private ImageView tipImage;
	private GridView preivousGridView, currentGridView;
	/**
	 * select indexes typeStrs, urlStrs, typeApkList and totalNums alike; currentPage and
	 * previousPage are zero-based page numbers within that category.
	 */
	private int previousPage = 0, currentPage, select;
	/**
	 * Message codes for mHandler: INITDATA carries the loaded category in arg1, and
	 * START_ANIMATION drives the tip blink.
	 */
	private final int INITDATA = 1, START_ANIMATION = 2;
	private ArrayList<TextView> leftTextList = new ArrayList<TextView>();
	/**
	 * Holds one list per category, in left-row order; an empty list means that category has not
	 * been loaded yet.
	 */
	private ArrayList<ArrayList<SubjectInfoItem>> typeApkList;
	/**
	 * Keyed by category position: getData stores an entry for each position it loads, and
	 * getNextPageData reads the entry for select.
	 */
	private SparseArray<String> nextPageUrls;
	/**
	 * Item count per category after its last load; allPage is derived from it at six items per
	 * page.
	 */
	private int[] totalNums;
	private AdapterForFilmLinearLayout adapter;
	/**
	 * aniTime counts tip fade steps, so the blink stops after a fixed number of them.
	 */
	private int allPage, aniTime = 0;
	private TextView previousLeftClickView;
	/**
	 * aniFlag lets the tip blink start only once per activity. rightDownFlag is set when the right
	 * key moves focus into the next page, so the later down-scroll keeps that page's first cell
	 * instead of re-selecting one.
	 */
	private boolean aniFlag = true, rightDownFlag = false;
	/**
	 * previousView is the grid cell the wheel hover last moved to; previousLeftView is the last
	 * focused left row, which showLeft refocuses.
	 */
	private View previousView, previousLeftView;
	private RobustImageView wheelHoverImage;
	private ImageView leftHoverImage;
	/**
	 * Vertical offset that centres the rows inside the left column; it is added to each row's Y
	 * when placing leftHoverImage.
	 */
	private int leftLinearTopMargin;
	private ArrayList<String> typeStrs, urlStrs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.all_video_page);
		((RelativeLayout) findViewById(R.id.all_video_page_bg)).setBackgroundResource(R.drawable.bg);
		RobustImageView backView = (RobustImageView) findViewById(R.id.game_page_left_arrow);

		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mWheelLinearLayout = (AllVideoWheelLinearLayout) findViewById(R.id.all_video_page_wheel_linear);
		wheelHoverImage = (RobustImageView) mWheelLinearLayout.findViewById(R.id.all_page_wheel_hover);
		RelativeLayout.LayoutParams leftImagePas = (RelativeLayout.LayoutParams) wheelHoverImage.getLayoutParams();
		// Sized through MeasureUtil so the hover frame scales with the screen like the rest of the
		// layout.
		leftImagePas.width = (int) MeasureUtil.getWidthSize(544);
		leftImagePas.height = (int) MeasureUtil.getHeightSize(374);
		wheelHoverImage.setLayoutParams(leftImagePas);

		leftHoverImage = (ImageView) mWheelLinearLayout.findViewById(R.id.all_page_left_hover);
		RelativeLayout.LayoutParams tipImagePas1 = (RelativeLayout.LayoutParams) leftHoverImage.getLayoutParams();
		tipImagePas1.width = (int) MeasureUtil.getWidthSize(301);
		tipImagePas1.height = (int) MeasureUtil.getHeightSize(123);
		leftHoverImage.setLayoutParams(tipImagePas1);

		pageText = (LoadTextView) findViewById(R.id.all_video_page);

		typeText = (LoadTextView) findViewById(R.id.all_video_page_type_name);
		typeText.setText(getIntent().getStringExtra("allkind"));

		tipImage = (ImageView) findViewById(R.id.all_video_page_tip_image);

		RelativeLayout.LayoutParams tipImagePas = (RelativeLayout.LayoutParams) tipImage.getLayoutParams();
		tipImagePas.topMargin = (int) MeasureUtil.getHeightSize(1000);
		tipImagePas.width = (int) MeasureUtil.getWidthSize(63);
		tipImagePas.height = (int) MeasureUtil.getHeightSize(47);
		tipImage.setLayoutParams(tipImagePas);
		tipImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the tip scrolls the grid down one page height and bumps the label.
				// Example: with currentPage 0 and allPage 3, the pre-increment makes currentPage 1
				// and the label "2/3页"; on the last page the label is left unchanged.
				mWheelLinearLayout.smoothChildAndInitData(0, (int) MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				if (currentPage < allPage - 1) {
					pageText.setText(String.valueOf(++currentPage + 1) + "/" + allPage + "页");
				}
			}
		});

		typeApkList = new ArrayList<ArrayList<SubjectInfoItem>>();
		nextPageUrls = new SparseArray<String>();

		mWheelLinearLayout.setInitData(this);
		rightWheelLinearLayout = mWheelLinearLayout.getLinearLayout();

		// On the first focus, leftHoverImage is placed directly on the row. Its Y is the row tag
		// times 123, scaled, plus leftLinearTopMargin, so tag 2 gives the scaled 246 plus the
		// margin. Later, X and Y are reset to 0 so that the TranslateAnimation offsets, applied
		// from the view's own position, act as coordinates from the previous row to the new one.
		OnFocusChangeListener leftFocusChange = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					if (previousLeftView == null) {
						leftHoverImage.setVisibility(View.VISIBLE);
						leftHoverImage.setX(v.getX());
						leftHoverImage.setY((int) MeasureUtil.getHeightSize(123 * (Integer) v.getTag()) + leftLinearTopMargin);
					} else {
						leftHoverImage.setX(0);
						leftHoverImage.setY(0);
						TranslateAnimation ani = new TranslateAnimation(previousLeftView.getX(), v.getX(), previousLeftView.getY() + leftLinearTopMargin, v.getY() + leftLinearTopMargin);
						ani.setFillAfter(true);
						leftHoverImage.startAnimation(ani);
					}

					previousLeftView = v;
				}
			}
		};

		// Right on a left row hands focus to the grid through dismissLeft and consumes the key;
		// other keys fall through to normal focus search.
		OnKeyListener leftKeyListener = new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
					dismissLeft();
					flag = true;
				}
				return flag;
			}
		};

		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams((int) MeasureUtil.getWidthSize(301), (int) MeasureUtil.getHeightSize(123));
		typeStrs = getIntent().getStringArrayListExtra("alltypes");
		urlStrs = getIntent().getStringArrayListExtra("allurls");
		// The index of the initially selected category, which must be within typeStrs; it is used
		// below for both the data load and the highlighted row.
		select = getIntent().getIntExtra("allselect", 0);

		// Builds one focusable row per category, with ids starting at 100. The first row's up
		// target and the last row's down target point to themselves, so vertical D-pad moves
		// cannot leave the list. The tag holds the index used by onClick and the hover placement.
		// A matching empty list is added so typeApkList indices line up with the rows.
		for (int i = 0; i < typeStrs.size(); i++) {
			TextView text = new TextView(MoreVideoActivity.this);
			text.setText(typeStrs.get(i));
			text.setGravity(Gravity.CENTER);
			text.setTextColor(getResources().getColor(R.color.all_left));
			text.setFocusable(true);
			text.setId(i + 100);

			if (i == 0) {
				text.setNextFocusUpId(i + 100);
			}

			if (i == typeStrs.size() - 1) {
				text.setNextFocusDownId(i + 100);
			}

			MeasureUtil.setTextSize(text, 25f);
			text.setOnFocusChangeListener(leftFocusChange);
			text.setOnKeyListener(leftKeyListener);
			text.setOnClickListener(this);
			text.setTag(i);
			leftTextList.add(text);
			typeApkList.add(new ArrayList<SubjectInfoItem>());
			mWheelLinearLayout.addLeftLinearView(text, pa);

		}

		MobclickAgent.onEvent(this, "4_Function", "更多专题");
		totalNums = new int[typeStrs.size()];
		// Centres the rows in the left column before scaling. Example: a 800-pixel column with 4
		// rows gives (800 - 492) / 2 - 20 = 134, which is then passed through getHeightSize.
		leftLinearTopMargin = (int) MeasureUtil.getHeightSize((getResources().getDimensionPixelSize(R.dimen.all_page_left_height) - 123 * typeStrs.size()) / 2f - 20);
		previousLeftClickView = (TextView) mWheelLinearLayout.getLeftLinearChildView(select);
		previousLeftClickView.requestFocus();
		previousLeftClickView.setTextColor(Color.WHITE);

		// Network work stays off the main thread; the result reaches the UI only through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData(urlStrs.get(select), select);
			}
		}).start();

		// Two filters register the same receiver; the single unregisterReceiver in onDestroy
		// removes every registration of mReceiver.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");

		IntentFilter mFilter1 = new IntentFilter();
		mFilter1.addAction("teldenex.appstore.download.start");

		registerReceiver(mReceiver, mFilter);

		registerReceiver(mReceiver, mFilter1);

	}

	/**
	 * Runs on a worker thread. The list returned by AllPageResponse replaces typeApkList, and
	 * totalNums[position] takes that category's current size. arg1 carries the position so the
	 * handler can ignore a result for a category the user has since left.
	 */
	private void getData(String url, int position) {
		typeApkList = AllPageResponse.getMoreVideoData(url, position, typeApkList);
		nextPageUrls.put(position, "");
		totalNums[position] = typeApkList.get(position).size();
		Message msg = mHandler.obtainMessage(INITDATA);
		msg.arg1 = position;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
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
		boolean flag = false;
		// On every key down, a grid selection at index 12 or beyond is sent back to 0 before the
		// key is handled.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (currentGridView != null) {
				if (currentGridView.getSelectedItemPosition() >= 12) {
					currentGridView.setSelection(0);
				}
			}

			// Back while the wheel is at position 1 reveals the left list and returns without
			// passing the event on, so the activity is not finished.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mWheelLinearLayout.getCurrentPos() == 1) {
				showLeft();
				return flag;
			}
		}
		flag = super.dispatchKeyEvent(event);
		return flag;
	}

	/**
	 * Makes every left row unfocusable, the last focused one included, so D-pad moves cannot jump
	 * back into the list. It then shows the grid hover drawable, scrolls the wheel by a scaled
	 * 328, and focuses the current page's group, whose first child is made focusable first.
	 */
	private void dismissLeft() {
		for (int i = 0; i < leftTextList.size(); i++) {
			TextView t = leftTextList.get(i);
			if (t != previousLeftView) {
				leftTextList.get(i).setFocusable(false);
			}
		}

		if (previousLeftView != null) {
			previousLeftView.setFocusable(false);
		}

		wheelHoverImage.setImageResource(R.drawable.aggregation_zhuanti_hover);
		mWheelLinearLayout.smoothScrollBy((int) MeasureUtil.getWidthSize(328), 0);
		ViewGroup view = (ViewGroup) rightWheelLinearLayout.getChildAt(rightWheelLinearLayout.getCurrentPos());
		if (view != null) {
			view.getChildAt(0).setFocusable(true);
			view.requestFocus();
		}

	}

	/**
	 * Reverses dismissLeft: it restores focusability to every row, refocuses the last row, hides
	 * the grid hover and scrolls back by the same scaled 328.
	 */
	private void showLeft() {
		for (int i = 0; i < leftTextList.size(); i++) {
			leftTextList.get(i).setFocusable(true);
		}

		if (previousLeftView != null) {
			previousLeftView.requestFocus();
		}

		wheelHoverImage.setImageResource(R.drawable.transparent);
		mWheelLinearLayout.smoothScrollBy(-(int) MeasureUtil.getWidthSize(328), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Pages hold six items, so the item index is page * 6 + position; for example, page 2
		// position 4 reads item 16 of the selected category.
		int parentPos = (Integer) parent.getTag();
		SubjectInfoItem video = typeApkList.get(select).get(parentPos * 3 * 2 + position);
		Intent intent = new Intent(MoreVideoActivity.this, RecommendVideoActivity.class);
		intent.putExtra("infourl", video.getUrl());
		intent.putExtra("bgurl", video.getBg());
		if (intent != null) {
			startActivity(intent);
		}

	}

	/**
	 * Slides the grid hover from the previously selected cell to the new one, or from the origin
	 * the first time. previousView is updated even when view is null.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (view != null) {
			if (previousView == null) {
				TranslateAnimation ani = new TranslateAnimation(0, view.getX(), 0, view.getY());
				ani.setFillAfter(true);
				wheelHoverImage.startAnimation(ani);
			} else {
				TranslateAnimation ani = new TranslateAnimation(previousView.getX(), view.getX(), previousView.getY(), view.getY());
				ani.setFillAfter(true);
				wheelHoverImage.startAnimation(ani);
			}
		}

		previousView = view;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The grid has three cells per row, so an index divisible by 3 is the left column;
		// pressing left there, as at index 0 or 3, opens the category list.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			GridView current = (GridView) v;
			int pos = current.getSelectedItemPosition();
			if (pos % 3 == 0) {
				showLeft();
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			try {
				// Right on the last column (index 2 or 5): if this is not the final cell,
				// selection steps to index + 1, which is the start of the next row. From the final
				// cell, focus moves to the next page with its first cell selected. Any exception
				// here leaves the key unhandled.
				if ((currentGridView.getSelectedItemPosition() + 1) % 3 == 0) {
					if (currentGridView.getSelectedItemPosition() != currentGridView.getCount() - 1) {
						if (currentGridView.getSelectedItemPosition() < currentGridView.getCount() - 1) {
							currentGridView.setSelection(currentGridView.getSelectedItemPosition() + 1);
						}
					} else {
						ViewGroup vG = (ViewGroup) rightWheelLinearLayout.getChildAt(rightWheelLinearLayout.getCurrentPos() + 1);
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
		if (hasFocus) {
			// The grid tag is its page index, and comparing it with previousPage tells which way
			// focus moved.
			currentPage = (Integer) v.getTag();

			currentGridView = (GridView) v;

			if (previousView == null) {
				currentGridView.setSelection(0);
			}

			if (currentPage > previousPage) {
				// Moving down goes through smoothChildAndInitData; moving up scrolls up one page
				// and selects the cell three further on, so the column is kept in the bottom row.
				mWheelLinearLayout.smoothChildAndInitData(0, (int) MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
			} else if (currentPage < previousPage) {
				mWheelLinearLayout.smoothChildScrollby(0, -(int) MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				int selectPos = getUpSelectPos(preivousGridView.getSelectedItemPosition());
				if (currentGridView.getSelectedItemPosition() != selectPos) {
					currentGridView.setSelection(selectPos);
				} else {
					// When the target cell is already selected, no selection callback fires, so
					// the hover is animated here instead.
					View selectView = currentGridView.getSelectedView();
					if (selectView != null) {
						TranslateAnimation ani = new TranslateAnimation(previousView.getX(), selectView.getX(), previousView.getY(), selectView.getY());
						ani.setFillAfter(true);
						wheelHoverImage.startAnimation(ani);
						previousView = selectView;
					}

				}
			}
			pageText.setText(String.valueOf((currentPage + 1)) + "/" + allPage + "页");

			previousPage = currentPage;
			preivousGridView = currentGridView;

			// The pages either side of the current one get focusable grids so D-pad moves can
			// reach them.
			int currentPos = rightWheelLinearLayout.getCurrentPos();
			if (currentPos > 0) {
				ViewGroup vG = (ViewGroup) rightWheelLinearLayout.getChildAt(currentPos - 1);
				if (vG != null) {
					vG.getChildAt(0).setFocusable(true);
				}
			}
			try {
				ViewGroup vG = (ViewGroup) rightWheelLinearLayout.getChildAt(currentPos + 1);
				if (vG != null) {
					vG.getChildAt(0).setFocusable(true);
				}
			} catch (Exception e) {
			}

			// On the last page the tip is hidden and any pending blink is cancelled; on other
			// pages it is shown again.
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
	 * 得到往下翻页的选定项
	 * 
	 * @param select
	 *            粗选定项
	 * @param page
	 *            当前页
	 * @param size
	 *            总项
	 * @return 精选定项
	 */
	public int getDownSelectPos(int select, int page, int size) {
		// Adding 3 and subtracting 3 cancel, so pos is the column of the old selection. If that
		// cell lies past the end, pos is clamped to the last item of the page. Example: select 5,
		// page 2, size 13 gives pos 2, 12 + 2 = 14 >= 13, so pos becomes 13 - 12 - 1 = 0.
		int pos = (select % 3 + 3) - 3;
		if ((page * 3 * 2 + pos) >= size) {
			pos = size - page * 3 * 2 - 1;
		}

		return pos;
	}

	/**
	 * 得到往上翻页的选定项
	 * 
	 * @param select
	 *            粗选定项
	 * @return 精选定项
	 */
	public int getUpSelectPos(int select) {
		// Adds one row of three; a top-row index 0 to 2 becomes the same column's bottom-row index
		// 3 to 5.
		return select + 3;
	}

	/**
	 * Handles messages on the main thread. INITDATA is ignored unless it belongs to the selected
	 * category.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA:
				if(msg.arg1 == select) {
					if (adapter == null) {
						// The page count is the ceiling of total / 6: 13 items give 3 pages, 12
						// give 2, and 0 give 0.
						allPage = totalNums[select] % 6 == 0 ? totalNums[select] / 6 : totalNums[select] / 6 + 1;
						adapter = new AdapterForFilmLinearLayout(MoreVideoActivity.this, typeApkList.get(select), MoreVideoActivity.this, MoreVideoActivity.this,
								MoreVideoActivity.this, MoreVideoActivity.this, allPage);
						mWheelLinearLayout.setAdapter(adapter);
						pageText.setText("1/" + allPage + "页");

						if (aniFlag && allPage > 1) {
							tipImage.setVisibility(View.VISIBLE);
							aniFlag = false;
							mHandler.sendEmptyMessage(START_ANIMATION);
						}

						if (allPage <= 1) {
							mHandler.removeMessages(START_ANIMATION);
							tipImage.clearAnimation();
							tipImage.setVisibility(View.GONE);
						}
					} else {
						// When an adapter already exists, the message follows a further load for
						// the same category, so the grid scrolls down a page and the selection is
						// fixed the same way as in getNextPageData.
						mWheelLinearLayout.smoothChildScrollby(0, (int) MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
						try {
							int selectPos = getDownSelectPos(preivousGridView.getSelectedItemPosition(), currentPage, totalNums[select]);
							if (currentGridView.getSelectedItemPosition() != selectPos && !rightDownFlag) {
								currentGridView.setSelection(selectPos);
							} else {
								View selectView = currentGridView.getSelectedView();
								float px, py;
								if (previousView == null) {
									px = 0f;
									py = 0f;
								} else {
									px = previousView.getX();
									py = previousView.getY();
								}
								TranslateAnimation ani = new TranslateAnimation(px, selectView.getX(), py, selectView.getY());
								ani.setFillAfter(true);
								wheelHoverImage.startAnimation(ani);
								previousView = selectView;
							}
						} catch (Exception e) {
						}
						rightDownFlag = false;

						int currentPos = rightWheelLinearLayout.getCurrentPos();
						if (currentPos > 0) {
							ViewGroup vG = (ViewGroup) rightWheelLinearLayout.getChildAt(currentPos - 1);
							if (vG != null) {
								vG.getChildAt(0).setFocusable(true);
							}
						}
						try {
							ViewGroup vG = (ViewGroup) rightWheelLinearLayout.getChildAt(currentPos + 1);
							if (vG != null) {
								vG.getChildAt(0).setFocusable(true);
							}
						} catch (Exception e) {
						}
					}
				}
				
				break;

			case START_ANIMATION:
				AlphaAnimation alphaAni;
				// Even steps fade the tip out and odd steps fade it in, 500 ms apart. Sending
				// continues while aniTime is below 9 before the increment, so ten fades run and
				// the last one, at aniTime 9, leaves the tip visible.
				if (aniTime % 2 == 0) {
					alphaAni = new AlphaAnimation(1f, 0f);

				} else {
					alphaAni = new AlphaAnimation(0f, 1f);

				}

				alphaAni.setFillAfter(true);
				tipImage.startAnimation(alphaAni);
				if (aniTime++ < 9) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(START_ANIMATION), 500);
				}
				break;
			}
		}
	};

	@Override
	public void getNextPageData(int maxNum) {
		// nowTotalPage is the number of pages the loaded items fill, for example 30 items making 5
		// pages.
		ArrayList<SubjectInfoItem> apkList = typeApkList.get(select);
		int nowTotalPage;
		if (apkList.size() % 6 == 0) {
			nowTotalPage = apkList.size() / 6;
		} else {
			nowTotalPage = apkList.size() / 6 + 1;
		}

		// A further load starts when fewer than six loaded pages remain beyond maxNum and more
		// pages exist. Otherwise the grid scrolls one page down, and selection and hover are
		// adjusted on the spot.
		if (nowTotalPage - maxNum < 6 && nowTotalPage < allPage) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					getData(nextPageUrls.get(select), select);

				}
			}).start();
		} else {
			mWheelLinearLayout.smoothChildScrollby(0, (int) MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
			try {
				int selectPos = getDownSelectPos(preivousGridView.getSelectedItemPosition(), currentPage, totalNums[select]);
				if (currentGridView.getSelectedItemPosition() != selectPos && !rightDownFlag) {
					currentGridView.setSelection(selectPos);
				} else {
					View selectView = currentGridView.getSelectedView();
					float px, py;
					if (previousView == null) {
						px = 0f;
						py = 0f;
					} else {
						px = previousView.getX();
						py = previousView.getY();
					}
					TranslateAnimation ani = new TranslateAnimation(px, selectView.getX(), py, selectView.getY());
					ani.setFillAfter(true);
					wheelHoverImage.startAnimation(ani);
					previousView = selectView;
				}
			} catch (Exception e) {
			}
			rightDownFlag = false;

			int currentPos = rightWheelLinearLayout.getCurrentPos();
			if (currentPos > 0) {
				ViewGroup vG = (ViewGroup) rightWheelLinearLayout.getChildAt(currentPos - 1);
				if (vG != null) {
					vG.getChildAt(0).setFocusable(true);
				}
			}
			try {
				ViewGroup vG = (ViewGroup) rightWheelLinearLayout.getChildAt(currentPos + 1);
				if (vG != null) {
					vG.getChildAt(0).setFocusable(true);
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The row tag is the category index. Clicking the already selected category does nothing.
		int nowPos = (Integer) v.getTag();
		if (select != nowPos) {
			// Switching category stops the blink, resets the page and hover state, and moves the
			// white highlight to the new row.
			mHandler.removeMessages(START_ANIMATION);
			tipImage.clearAnimation();
			tipImage.setVisibility(View.GONE);
			select = nowPos;
			previousPage = 0;
			previousView = null;
			wheelHoverImage.clearAnimation();
			previousLeftClickView.setTextColor(getResources().getColor(R.color.all_left));
			previousLeftClickView = (TextView) mWheelLinearLayout.getLeftLinearChildView(select);
			previousLeftClickView.setTextColor(Color.WHITE);
			// An empty list means the category has not been loaded. adapter is cleared so the
			// INITDATA handler builds a fresh adapter instead of scrolling. Cached data is shown
			// at once with a recomputed page count.
			if (typeApkList.get(select).size() == 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						adapter = null;
						getData(urlStrs.get(select), select);
					}
				}).start();
			} else {
				allPage = totalNums[select] % 6 == 0 ? totalNums[select] / 6 : totalNums[select] / 6 + 1;
				adapter = new AdapterForFilmLinearLayout(MoreVideoActivity.this, typeApkList.get(select), MoreVideoActivity.this, MoreVideoActivity.this,
						MoreVideoActivity.this, MoreVideoActivity.this, allPage);
				mWheelLinearLayout.setAdapter(adapter);
				pageText.setText("1/" + allPage + "页");
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The data string has the form "package:name", and substring(8) strips the
			// eight-character scheme prefix. Only the first matching entry in the application-wide
			// update list is removed.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String pkgName = intent.getDataString();
				pkgName = pkgName.substring(8, pkgName.length());
				ArrayList<ApkInfoItem> updateList = TeldenexStoreApplication.updateInfoList;
				if (updateList != null) {
					for (int i = 0; i < updateList.size(); i++) {
						if (updateList.get(i).getPackageName().equals(pkgName)) {
							updateList.remove(i);
							return;
						}
					}
				}
			} else if (intent.getAction().equals("teldenex.appstore.download.start")) {

			}
		}
	};

	/**
	 * Touch coordinates recorded on down and compared on up to classify a swipe.
	 */
	private float downX, downY;
	private float upX, upY;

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

			// Horizontal swipes are checked first, so a diagonal swipe beyond the touch width
			// counts as horizontal: a swipe to the right shows the left list and a swipe to the
			// left hides it.
			if (upX - downX > MeasureUtil.getTouchWidth()) {
				showLeft();
				return true;
			} else if (downX - upX > MeasureUtil.getTouchWidth()) {
				dismissLeft();
				return true;
			}

			// A downward drag moves to the previous page, with the counter stopping at 0. An
			// upward drag goes to the next page through smoothChildAndInitData and hides the tip
			// on reaching the last page. Both consume the event.
			if (upY - downY > MeasureUtil.getTouchHeight()) {
				mWheelLinearLayout.smoothChildScrollby(0, -(int) MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				if (currentPage > 0) {
					--currentPage;
					pageText.setText(String.valueOf((currentPage + 1)) + "/" + allPage + "页");

				}
				tipImage.setVisibility(View.VISIBLE);

				return true;
			} else if (downY - upY > MeasureUtil.getTouchHeight()) {
				mWheelLinearLayout.smoothChildAndInitData(0, (int) MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				if (currentPage < allPage - 1) {
					++currentPage;
					pageText.setText(String.valueOf((currentPage + 1)) + "/" + allPage + "页");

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
		}
		return super.dispatchTouchEvent(ev);
	}
}
