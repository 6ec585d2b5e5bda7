/*
 * Shows a category list of video titles: a left column of category labels and a right pager of
 * grids holding 12 titles per page in rows of 6. Each category's data is fetched on a worker
 * thread by getData and posted to mHandler as INITDATA. The handler either builds the adapter on a
 * first load or scrolls one page down after a later fetch that getNextPageData asked for. Focus,
 * key and touch callbacks share currentPage, previousPage, previousView, rightDownFlag and select
 * to move the hover image and the page counter. Clicking a title opens a dialog of up to 7
 * playback sources, and each source either launches its app or opens DetailActivity.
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
import android.view.WindowManager;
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
import android.widget.Toast;

import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.MiniApkInfoItem;
import com.mx.renrolix.item.VideoInfoItem;
import com.mx.renrolix.item.VideoSearchBean;
import com.mx.renrolix.item.VideoSearchItem;
import com.mx.renrolix.item.VideoSourceTypeItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.OpenApp;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AdapterForAllFilmLinearLayout;
import teldenex.appstore.wedgit.AllPageWheelLinearLayout;
import teldenex.appstore.wedgit.AllPageWheelLinearLayout.InitData;
import teldenex.appstore.wedgit.MyAlertDialog_MenuApp;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

/**
 * The activity is itself the grids' focus, key, selection and click listener, the left labels'
 * click listener, and the wheel's InitData callback, so one set of fields tracks all of them.
 */
public class AllVideoActivity extends Activity implements OnFocusChangeListener,
		OnKeyListener, OnItemSelectedListener, OnItemClickListener,
		InitData,OnClickListener {
	private AllPageWheelLinearLayout mWheelLinearLayout;
	private RobustImageView wheelHoverImage;
	private ImageView leftHoverImage;
	public Context mContext;
	private PageWheelLinearLayout rightWheelLinearLayout;
	private AdapterForAllFilmLinearLayout adapter;
	private GridView currentGridView;
	private GridView preivousGridView;
	private View previousView;
	private View previousLeftView;
	private TextView previousLeftClickView;
	/**
	 * Selected-position limit used by onItemSelected: a selection past it only raises the limit to
	 * the grid's count and draws no hover move. It starts at one page of 12.
	 */
	private int currentCount = 12;
	/**
	 * Page index of the grid that last took focus; onFocusChange compares it with the new page to
	 * decide whether to scroll up or down.
	 */
	private int previousPage = 0;
	private int currentPage;
	/**
	 * Page count for the selected category, rounded up from totalNums, e.g. 25 titles give 3
	 * pages.
	 */
	private int allPage;
	private LoadTextView pageText;
	private final int INITDATA = 1;
	private final int START_ANIMATION = 2;
	private ImageView tipImage;
	/**
	 * Blink step counter; each START_ANIMATION message flips between fade-out (even) and fade-in
	 * (odd) and reschedules while the pre-increment value is below 9, so 10 fades run.
	 */
	private int aniTime = 0;

	/**
	 * Cleared after the first blink starts and never set again here, so the tip blinks at most
	 * once for the activity's life.
	 */
	private boolean aniFlag = true;
	/**
	 * Set when a key press moves focus into a neighbouring page grid, so the next page-down step
	 * animates the hover instead of resetting the selection; cleared after that step.
	 */
	private boolean rightDownFlag = false;
	private ArrayList<TextView> leftTextList = new ArrayList<TextView>();
	private int leftLinearTopMargin;
	private BitmapManager mBitmapManager;
	/**
	 * Sources shown in the open source dialog; recommendClickListener reads it by the dialog's row
	 * position, so it must keep the dialog's order.
	 */
	private ArrayList<MiniApkInfoItem> infoList = new ArrayList<MiniApkInfoItem>();
	/**
	 * Created on the UI thread, so both message kinds touch views safely even when getData posts
	 * from a worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITDATA:
				// arg1 holds the category that was fetched; a result arriving after the user
				// switched category is dropped.
				if (msg.arg1 != select) {
					return;
				}
				// A null adapter means first load for this category (onCreate, or onClick clearing
				// it); otherwise the message answers a next-page fetch.
				if (adapter == null) {
					// Ceiling division by 12, e.g. 24 titles give 2 pages and 25 give 3.
					allPage = totalNums[select] % 12 == 0 ? totalNums[select] / 12
							: totalNums[select] / 12 + 1;
					adapter = new AdapterForAllFilmLinearLayout(
							AllVideoActivity.this, typeApkList.get(select),
							AllVideoActivity.this, AllVideoActivity.this,
							AllVideoActivity.this, AllVideoActivity.this,
							allPage);
					mWheelLinearLayout.setAdapter(adapter);
					if (allPage == 0) {
						pageText.setText("0/0页");
					} else {
						pageText.setText("1/" + allPage + "页");
					}
					// The tip arrow only blinks when there is a page to scroll to.
					if (aniFlag&&allPage>1) {
						tipImage.setVisibility(View.VISIBLE);
						aniFlag = false;
						mHandler.sendEmptyMessage(START_ANIMATION);
					}
					if (allPage<=1) {
						mHandler.removeMessages(START_ANIMATION);
						tipImage.clearAnimation();
						tipImage.setVisibility(View.GONE);	
					}
				} else {
					// Scroll one page height down now that the fetched page exists.
					mWheelLinearLayout.smoothChildScrollby(0,
							(int) MeasureUtil
									.getHeightSize(getResources()
											.getDimensionPixelSize(
													R.dimen.all_page_wheel_height)));
					try {
						// Column of the old page's selection, clamped to the last title on the new
						// page.
						int selectPos = getDownSelectPos(
								preivousGridView.getSelectedItemPosition(),
								currentPage, totalNums[select]);
						// When focus came by key (rightDownFlag), the key handler has already
						// chosen the cell, so only the hover is moved.
						if (currentGridView.getSelectedItemPosition() != selectPos
								&& !rightDownFlag) {
							currentGridView.setSelection(selectPos);
						} else {
							View selectView = currentGridView.getSelectedView();
							float px;
							float py;
							// With no previous cell the animation starts at the grid's origin.
							if (previousView == null) {
								px = 0;
								py = 0;
							} else {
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

					// Neighbouring pages are made focusable so DPAD up/down can reach them; a
					// missing neighbour beyond the end is tolerated by the null check and the
					// swallowed exception.
					rightDownFlag = false;
					// 上下的子页面gridView都要可获得焦点
					int currentPos = rightWheelLinearLayout.getCurrentPos();
					if (currentPos > 0) {
						ViewGroup vG = (ViewGroup) rightWheelLinearLayout
								.getChildAt(currentPos - 1);
						if (vG != null) {
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try{
						ViewGroup vG = (ViewGroup) rightWheelLinearLayout
								.getChildAt(currentPos + 1);
						if (vG != null) {
							vG.getChildAt(0).setFocusable(true);
						}
					}catch(Exception e){
						
					}
				}
				break;
			case START_ANIMATION:
				// Alternates opacity every 500 ms; fillAfter keeps the last opacity between steps.
				AlphaAnimation alphaAni = null;
				if (aniTime%2==0) {
					alphaAni = new AlphaAnimation(1, 0);
				}else{
					alphaAni = new AlphaAnimation(0, 1);
				}
				alphaAni.setFillAfter(true);
				tipImage.startAnimation(alphaAni);
				if (aniTime++<9) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(START_ANIMATION), 500);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Per-category total title count, as reported by getPageNums and divided by 12 for allPage.
	 */
	private int[] totalNums;
	private HashMap<String, VideoSourceTypeItem> sourceMap;
	/**
	 * Page saved by showLeft; when focus returns from the left column to that page, onFocusChange
	 * skips its scroll logic once and resets this to -1.
	 */
	private int bakPage = -1;
	/**
	 * Index of the current category into typeStrs, urlStrs, typeApkList, totalNums and
	 * nextPageUrls.
	 */
	private int select;
	/**
	 * Title last clicked; recommendClickListener opens its source at the chosen dialog row.
	 */
	VideoSearchItem video;
	private LoadTextView typeText;
	/**
	 * Per-category URL of the next page, refreshed by every getData call.
	 */
	private SparseArray<String> nextPageUrls;
	// receive
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String pkgName = intent.getDataString();
				// The data string has the form "package:<name>"; skipping 8 characters leaves the
				// bare package name.
				pkgName = pkgName.substring(8, pkgName.length());
				ArrayList<ApkInfoItem> infoList = TeldenexStoreApplication.updateInfoList;
				if (infoList != null) {
					for (int i = 0; i < infoList.size(); i++) {
						if (infoList.get(i).getPackageName().equals(pkgName)) {
							infoList.remove(i);
							break;
						}
					}

				}
			} else if (intent.getAction().equals("teldenex.appstore.download.start")) {

			}
		}
	};
    
	/**
	 * Builds the screen, sizes hover and tip images through MeasureUtil, creates one focusable
	 * label per category from the intent extras, highlights the selected one, then starts the
	 * first fetch and registers the receivers. typeApkList must hold a placeholder bean per
	 * category before getData replaces one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_videos_page);
		RelativeLayout re = (RelativeLayout) findViewById(R.id.all_video_page_bg);
		mBitmapManager = BitmapManager.getInstance();
		mContext = this;
        re.setBackgroundResource(R.drawable.bg);
		RobustImageView backView = (RobustImageView) findViewById(R.id.game_page_left_arrow);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWheelLinearLayout = (AllPageWheelLinearLayout) findViewById(R.id.all_video_page_wheel_linear);
		wheelHoverImage = (RobustImageView) mWheelLinearLayout
				.findViewById(R.id.all_page_wheel_hover);
		RelativeLayout.LayoutParams wheelHoverImagePa = (RelativeLayout.LayoutParams) wheelHoverImage
				.getLayoutParams();
		wheelHoverImagePa.width = (int) MeasureUtil
				.getWidthSize(324);
		wheelHoverImagePa.height = (int) MeasureUtil
				.getHeightSize(404);
		wheelHoverImage.setLayoutParams(wheelHoverImagePa);
		leftHoverImage = (ImageView) mWheelLinearLayout
				.findViewById(R.id.all_page_left_hover);
		RelativeLayout.LayoutParams leftHoverImagePa = (RelativeLayout.LayoutParams) leftHoverImage
				.getLayoutParams();
		leftHoverImagePa.width = (int) MeasureUtil
				.getWidthSize(301);
		leftHoverImagePa.height = (int) MeasureUtil
				.getHeightSize(123);
		leftHoverImage.setLayoutParams(leftHoverImagePa);
		pageText = (LoadTextView) findViewById(R.id.all_video_page);
		typeText = (LoadTextView) findViewById(R.id.all_video_page_type_name);
		typeText.setText(getIntent().getStringExtra("allkind"));
		tipImage = (ImageView) findViewById(R.id.all_video_page_tip_image);
		RelativeLayout.LayoutParams tipImagePa = (RelativeLayout.LayoutParams) tipImage
				.getLayoutParams();
		tipImagePa.topMargin = (int) MeasureUtil.getHeightSize(1000);
		tipImagePa.width = (int) MeasureUtil.getWidthSize(63);
		tipImagePa.height = (int) MeasureUtil.getHeightSize(47);
		tipImage.setLayoutParams(tipImagePa);
		// Tapping the tip scrolls to the next page and advances the counter unless already on the
		// last page.
		tipImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWheelLinearLayout.smoothChildAndInitData(
						0,
						(int) MeasureUtil
						.getWidthSize(getResources()
								.getDimensionPixelSize(
										R.dimen.all_page_wheel_height)));
				if (currentPage < allPage - 1) {
					if (allPage == 0) {
						pageText.setText("0/0页");
					}else{
						pageText.setText((String.valueOf(++currentPage + 1)) + "/"
								+ allPage + "页");
					}
				}
			}
		});
		typeApkList = new ArrayList<VideoSearchBean>();
		nextPageUrls = new SparseArray<String>();
		// Lets the wheel call getNextPageData when it needs the next page.
		mWheelLinearLayout.setInitData(this);
		rightWheelLinearLayout = mWheelLinearLayout
				.getLinearLayout();
		// The first focus places the hover directly at row (tag × 123, scaled) below the top
		// margin; later focuses slide it from the previous label.
		final OnFocusChangeListener leftFocusChange = new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (previousLeftView == null) {
						leftHoverImage.setVisibility(View.VISIBLE);
						leftHoverImage.setX(v.getX());
						leftHoverImage.setY(leftLinearTopMargin
								+ (int) MeasureUtil
										.getHeightSize((Integer) v.getTag()
												* 123));
					} else {
						// TranslateAnimation offsets are relative to the view's own position, so
						// the view is reset to the origin and the absolute coordinates are used as
						// deltas.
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
		// DPAD right hides the column, selects the first cell of the current grid and consumes the
		// key.
		OnKeyListener leftKeyListener = new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dismissLeft();
					if (currentGridView!=null) {
						previousView = currentGridView;
						currentGridView.setSelection(0);
					}
					return true;
				}
				return false;
			}
		};
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
				(int) MeasureUtil
						.getWidthSize(301),
				(int) MeasureUtil
						.getHeightSize(123));
		// alltypes and allurls are parallel lists indexed by category; typeStrs must not be null.
		typeStrs = getIntent().getStringArrayListExtra("alltypes");
		urlStrs = getIntent().getStringArrayListExtra("allurls");
		select = getIntent().getIntExtra("allselect", 0);
		for (int i = 0; i < typeStrs.size(); i++) {
			TextView text = new TextView(this);
			text.setText(typeStrs.get(i));
			text.setGravity(Gravity.CENTER);
			text.setTextColor(getResources().getColor(R.color.all_left));
			text.setFocusable(true);
		    // IDs start at 100; the first label's up and last label's down point at themselves so
		    // focus stays in the column at both ends.
		    text.setId(i+100);
		    if (i==0) {
		    	text.setNextFocusUpId(i+100);
			}
		    if (i==typeStrs.size()-1) {
		    	text.setNextFocusDownId(i+100);
			}
			MeasureUtil.setTextSize(text,
					25);
			text.setOnFocusChangeListener(leftFocusChange);
			text.setOnKeyListener(leftKeyListener);
			// 设置点击事件
			text.setOnClickListener(this);
			// The tag is the category index, read by onClick and by the hover placement.
			text.setTag(i);
			leftTextList.add(text);
			typeApkList.add(new VideoSearchBean());
			mWheelLinearLayout.addLeftLinearView(text, pa);
		}
		MobclickAgent.onEvent(this, "4_Function", "更多影视");
		totalNums = new int[typeStrs.size()];
		// Centres the column vertically: (area height − labels × 123) / 2 − 20, then scaled.
		// Example: height 900 and 4 labels give 202 before scaling.
		leftLinearTopMargin = (int) MeasureUtil
				.getHeightSize((getResources().getDimensionPixelSize(
						R.dimen.all_page_left_height) - typeStrs.size()
						* 123)
						/ 2.0F - 20.0F);
		previousLeftClickView = (TextView) mWheelLinearLayout
				.getLeftLinearChildView(select);
		previousLeftClickView.requestFocus();
		previousLeftClickView.setTextColor(Color.WHITE);
		// Network work stays off the UI thread; the result comes back through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData(urlStrs.get(select), select);
			}
		}).start();
		// 监听应用安装
		IntentFilter mFilter = new IntentFilter();
		// A package-added broadcast carries a package: URI, and a filter only matches such intents
		// when it lists that data scheme.
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		// Kept as a separate filter because a filter with a data scheme would not match data-less
		// broadcasts.
		IntentFilter mFilter1 = new IntentFilter();
		mFilter1.addAction("teldenex.appstore.download.start");
		registerReceiver(mReceiver, mFilter);
		registerReceiver(mReceiver, mFilter1);
	}
    private void getData(String url,int position){
    	// This runs on a worker thread. Only the handler message touches views, while the
    	// category's fields are written here before the message is sent.
    	VideoInfoItem videoInfoItem = AllPageResponse.getVideoData(url, position, typeApkList);
   		// When getVideoData returns null no message is posted and the screen keeps its previous
   		// state.
   		if (videoInfoItem!=null) {
   		   	totalNums[position] = videoInfoItem.getPageNums();
   		   	VideoSearchBean videoBean = videoInfoItem.getVideoBean();
   		   	nextPageUrls.put(position,videoInfoItem.getNextPageUrl());
   		   	typeApkList.set(position, videoBean);
   		   	Message msg = mHandler.obtainMessage(INITDATA);
   		   	// Lets the handler discard results for a category that is no longer selected.
   		   	msg.arg1 = position;
   		   	mHandler.sendMessage(msg);
   		}
    }
	@Override
	protected void onResume() {
		// Analytics pause and resume are paired with the activity lifecycle.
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


	/**
	 * On every key-down a selection at index 12 or more is reset to the first cell. BACK while the
	 * wheel reports position 1 reopens the left column and is not passed on, so the activity stays
	 * open.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (currentGridView != null
					&& currentGridView.getSelectedItemPosition() >= 12) {
				currentGridView.setSelection(0);
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& mWheelLinearLayout.getCurrentPos() == 1) {
				showLeft();
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private ArrayList<VideoSearchBean> typeApkList;
	private ArrayList<String> typeStrs;
	private ArrayList<String> urlStrs;

	/**
	 * Makes every label unfocusable, shows the hover drawable, moves focus to the grid on the
	 * wheel's current page, then slides the wheel by 328 scaled units. With no grid on that page
	 * the hover is hidden.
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
		wheelHoverImage.setImageResource(R.drawable.videopage_starvideo_hover);
		int pos = rightWheelLinearLayout.getCurrentPos();
		ViewGroup view = (ViewGroup) rightWheelLinearLayout.getChildAt(pos);
		if (view != null) {
			wheelHoverImage.setVisibility(View.VISIBLE);
			view.getChildAt(0).setFocusable(true);
			view.getChildAt(0).requestFocus();
		} else {
			wheelHoverImage.setVisibility(View.INVISIBLE);
		}

		mWheelLinearLayout.smoothScrollBy(
				(int) MeasureUtil
						.getWidthSize(328),
				0);
	}

	/**
	 * Reverses dismissLeft: labels regain focus, the hover goes transparent and the wheel slides
	 * back. Saving currentPage in bakPage stops the return focus from counting as a page change.
	 */
	private void showLeft() {
		for (int i = 0; i < leftTextList.size(); i++) {
			leftTextList.get(i).setFocusable(true);
		}
		if (previousLeftView != null) {
			previousLeftView.requestFocus();
		}
		wheelHoverImage.setImageResource(R.drawable.transparent);
		mWheelLinearLayout.smoothScrollBy(
				-(int) MeasureUtil
						.getWidthSize(328),
				0);
		bakPage = currentPage;
	}

	/**
	 * The parent grid's tag is its page index, so the title index is page × 12 + position, e.g.
	 * page 2, cell 3 gives 27. Each source slug is looked up in the category's source map; the
	 * loop stops before adding an eighth entry, so the dialog lists at most 7. The window size is
	 * applied after show().
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int parentPos = (Integer) parent.getTag();
		video = typeApkList.get(select).getSourceItemList().get(parentPos * 6 * 2 + position);
		sourceMap = typeApkList.get(select).getSourceType();
		infoList.clear();
		for (int i = 0; i < video.getSourceList().size(); i++) {
			MiniApkInfoItem apkinfo = new MiniApkInfoItem();
			apkinfo.setName(typeApkList.get(select).getSourceType().get(video.getSourceList().get(i).getSourceSlug()).getAppName());
			apkinfo.setImageUrl(typeApkList.get(select).getSourceType().get(video.getSourceList().get(i).getSourceSlug()).getIcon());
			apkinfo.setUrl(typeApkList.get(select).getSourceType().get(video.getSourceList().get(i).getSourceSlug()).getAppInfoUrl());
			apkinfo.setPackageName(typeApkList.get(select).getSourceType().get(video.getSourceList().get(i).getSourceSlug()).getPackageName());
			apkinfo.setSourceSlug(video.getSourceList().get(i).getSourceSlug());
			if (i>=7) {
				break;
			}
			infoList.add(apkinfo);
		}
		MyAlertDialog_MenuApp menuApp = new MyAlertDialog_MenuApp(mContext,
				infoList, recommendClickListener, mBitmapManager,"选择视频播放源");
		menuApp.show();
		WindowManager.LayoutParams lp1 = menuApp.getWindow().getAttributes();
		lp1.width = (int) MeasureUtil.getWidthSize(1800);
		lp1.height = (int) MeasureUtil.getHeightSize(500);
		menuApp.getWindow().setAttributes(lp1);
	}

	/**
	 * Moves the hover to the newly selected cell. In the same-cell, half-screen-jump and last-page
	 * diagonal cases previousView is set to the new cell first, so the animation starts and ends
	 * there and the hover lands without sliding. Otherwise it slides from the old cell.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if ((position + 1) > currentCount) {
			currentCount = parent.getCount();
		} else {
			if (view != null) {
				if (previousView == null) {
					TranslateAnimation ani = new TranslateAnimation(0,
							view.getX(), 0, view.getY());
					ani.setFillAfter(true);
					wheelHoverImage.startAnimation(ani);
				} else {
					if (previousView.getY() == view.getY()
							&& previousView.getX() == view.getX()) {
						previousView = view;
						TranslateAnimation ani = new TranslateAnimation(
								previousView.getX(), view.getX(),
								previousView.getY(), view.getY());
						ani.setFillAfter(true);
						wheelHoverImage.startAnimation(ani);
						return;
					}
					if (Math.abs(view.getY() - previousView.getY()) > (getWindowManager()
							.getDefaultDisplay().getHeight()) / 2) {
						previousView = view;
						TranslateAnimation ani = new TranslateAnimation(
								previousView.getX(), view.getX(),
								previousView.getY(), view.getY());
						ani.setFillAfter(true);
						wheelHoverImage.startAnimation(ani);
						return;
					} else if (currentPage == allPage - 1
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
					} else {
						TranslateAnimation ani = new TranslateAnimation(
								previousView.getX(), view.getX(),
								previousView.getY(), view.getY());
						ani.setFillAfter(true);
						wheelHoverImage.startAnimation(ani);
					}
				}
			}
			previousView = view;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Key handling inside a page grid. Left in the first column (pos % 6 == 0) opens the category
	 * column. Right steps to the next cell, or from the last cell focuses the next page's grid. Up
	 * and down are ignored while the wheel scroller runs and otherwise cross to the neighbouring
	 * page.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			int pos = ((GridView) v).getSelectedItemPosition();
			if (pos % 6 == 0) {
				showLeft();
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// 是在当前页的gv中，进行换页时
			try {
				if (currentGridView.getSelectedItemPosition() != currentGridView
						.getCount() - 1) {
					if (currentGridView.getSelectedItemPosition() < currentGridView
							.getCount() - 1) {
						currentGridView.setSelection(currentGridView
								.getSelectedItemPosition() + 1);
					}
				}else{
							ViewGroup vG = (ViewGroup) rightWheelLinearLayout
									.getChildAt(rightWheelLinearLayout.getCurrentPos() + 1);
							if (vG != null) {
								rightDownFlag = true;
								vG.requestFocus();
								((GridView)(vG.getChildAt(0))).setSelection(0);
							}
				}
				// Returning false lets the default handling run after the manual move.
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// 用于在滑动的时候，不给焦点用
			if (!rightWheelLinearLayout.scroller.isFinished()) {
				return true;
			}
			int pos = ((GridView) v).getSelectedItemPosition();
			// Only the bottom row (positions 6–11) crosses down to the next page.
			if (pos > 5) {
				ViewGroup vG = (ViewGroup) rightWheelLinearLayout
						.getChildAt(rightWheelLinearLayout.getCurrentPos() + 1);
				if (vG != null) {
					rightDownFlag = true;
					vG.requestFocus();
					if (currentPage==allPage-1) {
						// With r titles left from this page's start: if pos is past the last one,
						// pos drops by 6 when r > 6, is clamped to r − 1 when even pos − 6 is past
						// the end, and otherwise drops by 6. Example: 20 titles on page 1 give r =
						// 8, so pos 9 becomes 3.
						if (pos>typeApkList.get(select).getSourceItemList().size()-currentPage*6*2-1) {
							if (typeApkList.get(select).getSourceItemList().size()-currentPage*6*2>6) { 
						       pos = pos-6;
							}else if (pos-6>typeApkList.get(select).getSourceItemList().size()-currentPage*6*2-1) {
								pos = typeApkList.get(select).getSourceItemList().size()-currentPage*6*2-1;
							}else{
								pos = pos-6;
							}                                          
						}	
					}
					((GridView)(vG.getChildAt(0))).setSelection(pos);				
				}
				return true;
			} else {
				return false;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// 用于在滑动的时候，不给焦点用
			if (!rightWheelLinearLayout.scroller.isFinished()) {
				return true;
			}
			int pos = ((GridView) v).getSelectedItemPosition();
			// On later pages the top row moves to the previous page's grid; on page 0 it refocuses
			// the current grid, and up is consumed either way.
			if (currentPage > 0) {
				if (pos < 6) {
					ViewGroup vG = (ViewGroup) rightWheelLinearLayout
							.getChildAt(rightWheelLinearLayout.getCurrentPos() - 1);
					if (vG != null) {
						rightDownFlag = true;
						vG.requestFocus();
						((GridView)(vG.getChildAt(0))).setSelection(pos);
					}
					return true;
				} else {
					return false;
				}
			} else if (currentPage == 0) {
				if (pos < 6) {
					ViewGroup vG = (ViewGroup) rightWheelLinearLayout
							.getChildAt(rightWheelLinearLayout.getCurrentPos());
					if (vG != null) {
						rightDownFlag = true;
						vG.requestFocus();
						((GridView)(vG.getChildAt(0))).setSelection(pos);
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
	 * A page grid's tag is its page index. Only moves to an adjacent page are handled: down asks
	 * the wheel to scroll and load data, up scrolls back and selects the same column on the bottom
	 * row, and both update the counter and neighbour focusability.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			currentPage = (Integer) v.getTag();
			currentGridView = (GridView) v;
			// A jump of more than one page (e.g. a category switch) changes nothing here.
			if (Math.abs(currentPage - previousPage) <= 1) {
				if (previousPage == bakPage) {
					bakPage = -1;
				} else {
					if (previousView == null) {
						currentGridView.setSelection(0);
					}
					if (currentPage > previousPage) {
						mWheelLinearLayout.smoothChildAndInitData(
								0,
								(int) MeasureUtil
										.getWidthSize(getResources()
												.getDimensionPixelSize(
														R.dimen.all_page_wheel_height)));
					} else if (currentPage < previousPage) {
						mWheelLinearLayout.smoothChildScrollby(
								0,
								-(int) MeasureUtil
										.getHeightSize(getResources()
												.getDimensionPixelSize(
														R.dimen.all_page_wheel_height)));
						int selectPos = getUpSelectPos(preivousGridView
								.getSelectedItemPosition());
						if (currentGridView.getSelectedItemPosition() != selectPos) {
							currentGridView.setSelection(selectPos);
						} else {
							View selectView = currentGridView.getSelectedView();
							previousView = selectView;
							TranslateAnimation ani = new TranslateAnimation(
									previousView.getX(), selectView.getX(),
									previousView.getY(), selectView.getY());
							ani.setFillAfter(true);
							wheelHoverImage.startAnimation(ani);
							previousView.setFocusable(true);
							previousView.requestFocus();
						}
						currentCount = currentGridView.getCount();
					}
					pageText.setText((String.valueOf(currentPage + 1)) + "/"
							+ allPage + "页");
					previousPage = currentPage;
					preivousGridView = currentGridView;

					// 上下的子页面gridView都要可获得焦点
					int currentPos = rightWheelLinearLayout.getCurrentPos();
					if (currentPos > 0) {
						ViewGroup vG = (ViewGroup) rightWheelLinearLayout
								.getChildAt(currentPos - 1);
						if (vG != null) {
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try{
					ViewGroup vG = (ViewGroup) rightWheelLinearLayout
							.getChildAt(currentPos + 1);
					if (vG != null) {
						vG.getChildAt(0).setFocusable(true);
					}
					}catch(Exception e){
						
					}
					// The tip arrow is hidden on the last page because there is nothing below.
					if (currentPage==allPage-1) {
						mHandler.removeMessages(START_ANIMATION);
						tipImage.clearAnimation();
						tipImage.setVisibility(View.GONE);	
					}else{
						tipImage.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Keeps the column (select % 6; the +6 −6 cancels) on the new page's top row, clamped to the
	 * last title. Example: select 8, page 2, 26 titles: 2 → 24 + 2 ≥ 26, so 1.
	 */
	public int getDownSelectPos(int select, int page, int size) {
		int pos;
		pos = select % 6 + 6 -6;
		if (page*6*2+pos>=size) {
			pos = size - page*6*2-1;
		}
		return pos;
	}

	/**
	 * Same column on the bottom row, e.g. 2 → 8.
	 */
	public int getUpSelectPos(int select) {
		return select + 6;
	}

	/**
	 * Counts pages already loaded (ceiling of loaded titles / 12). If fewer than 6 loaded pages
	 * lie ahead of maxNum and the server has more, it fetches the next page and mHandler scrolls
	 * when it arrives. Otherwise it scrolls now. Example: 36 loaded titles make 3 pages; with
	 * maxNum 1 and allPage 5 it fetches.
	 */
	@Override
	public void getNextPageData(int maxNum) {
		ArrayList<VideoSearchItem> apkList = typeApkList.get(select).getSourceItemList();
		int nowTotalPage;
		if (apkList.size() % 12 == 0) {
			nowTotalPage = apkList.size() / 12;
		} else {
			nowTotalPage = apkList.size() / 12 + 1;
		}
		if (nowTotalPage-maxNum<6&&nowTotalPage<allPage) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					getData(nextPageUrls.get(select), select);
				}
			}).start();
		} else {
			mWheelLinearLayout.smoothChildScrollby(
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
					float px;
					float py;
					if (previousView == null) {
						px = 0;
						py = 0;
					} else {
						px = previousView.getX();
						py = previousView.getY();
					}
					// Unlike the handler path, the start y is shifted up by 328 scaled units.
					TranslateAnimation ani = new TranslateAnimation(px,
							selectView.getX(), py
									- (int) MeasureUtil
											.getWidthSize(328),
							selectView.getY());
					ani.setFillAfter(true);
					wheelHoverImage.startAnimation(ani);
					currentCount = currentGridView.getCount();
				}
			} catch (Exception e) {
				
			}

			rightDownFlag = false;
			// 上下的子页面gridView都要可获得焦点
			int currentPos = rightWheelLinearLayout.getCurrentPos();
			if (currentPos > 0) {
				ViewGroup vG = (ViewGroup) rightWheelLinearLayout
						.getChildAt(currentPos - 1);
				if (vG != null) {
					vG.getChildAt(0).setFocusable(true);
				}
			}
			try{
			ViewGroup vG = (ViewGroup) rightWheelLinearLayout
					.getChildAt(currentPos + 1);
			if (vG != null) {
				vG.getChildAt(0).setFocusable(true);
			}
			}catch(Exception e){
				
			}
		}
	}

/**
 * A null launch intent means the source's app is not installed: a custom toast says so and
 * DetailActivity opens with the source's url and package. Otherwise OpenApp plays the clicked
 * title with the source at the same row. That works because infoList was built in source-list
 * order.
 */
private AdapterView.OnItemClickListener recommendClickListener = new OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		String packageName = infoList.get(position)
				.getPackageName();
		Intent i = null;
		boolean installFlag = false;
		try {
			i = mContext.getPackageManager().getLaunchIntentForPackage(
					packageName);
		} catch (Exception e) {

		}
		if (i != null) {
			installFlag = true;
		}

		if (!installFlag) {
			MobclickAgent.onEvent(mContext, "4_VideoAppInstall",
					infoList.get(position).getName());
			// 在弹出的app中显示没有安装视频播放器的提示。 Toast
			LinearLayout.LayoutParams lp;
			LinearLayout layout = new LinearLayout(mContext);
			TextView text = new TextView(mContext);
			text.setText(mContext.getString(R.string.no_app));
			text.setGravity(Gravity.CENTER);
			text.setBackgroundResource(R.drawable.video_search_notice);
			MeasureUtil.setTextSize(text, 24);
			lp = new LinearLayout.LayoutParams(
					(int) MeasureUtil.getWidthSize(644),
					(int) MeasureUtil.getHeightSize(113));
			layout.addView(text, lp);
			Toast toast = new Toast(mContext);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(
					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
					(int) MeasureUtil.getHeightSize(90));
			toast.setView(layout);
			toast.show();

			Intent intent = new Intent(mContext,
					DetailActivity.class);
			intent.putExtra("url", infoList.get(position).getUrl());
			intent.putExtra("pkg", packageName);
			mContext.startActivity(intent);
		}else{
			OpenApp.open(mContext, video,
					video.getSourceList().get(position),sourceMap.get(video.getSourceList().get(position).getSourceSlug()));
		}
	}
};
	@Override
	protected void onDestroy() {
		// One unregister covers both registrations of the receiver.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Clicking the current category only clears bakPage. Switching resets the page tracking, hover
	 * and highlight, then reuses cached titles or fetches with adapter cleared so INITDATA treats
	 * the result as a first load.
	 */
	@Override
	public void onClick(View v) {
		bakPage = -1;
		int nowPos = (Integer) v.getTag();
		if (select!=nowPos) {
			previousPage = 0;
			mHandler.removeMessages(START_ANIMATION);
			tipImage.clearAnimation();
			tipImage.setVisibility(View.GONE);	
			select = nowPos;
			previousView = null;
			wheelHoverImage.clearAnimation();
			previousLeftClickView.setTextColor(getResources().getColor(R.color.all_left));
			previousLeftClickView = (TextView)mWheelLinearLayout
					.getLeftLinearChildView(select);	
			previousLeftClickView.setTextColor(Color.WHITE);
				if (typeApkList.get(select).getSourceItemList()!=null&&typeApkList.get(select).getSourceItemList().size()!=0) {
					allPage = totalNums[select] % 12 == 0 ? totalNums[select] / 12
							: totalNums[select] / 12 + 1;
					adapter = new AdapterForAllFilmLinearLayout(
							AllVideoActivity.this, typeApkList.get(select),
							AllVideoActivity.this, AllVideoActivity.this,
							AllVideoActivity.this, AllVideoActivity.this,
							allPage);
					mWheelLinearLayout.setAdapter(adapter);
					pageText.setText("1/" + allPage + "页");
				}else{
					new Thread(new Runnable() {
						@Override
						public void run() {
							adapter = null;
							getData(urlStrs.get(select),select);
						}
					}).start();		
				}
			
		}
	}



    private float downY;
    private float downX;
    private float upX;
    private float upY;
	/**
	 * A swipe past the touch width right opens the category column and left closes it. A downward
	 * swipe goes to the previous page and an upward one to the next. Horizontal thresholds are
	 * checked first, and a recognised swipe is consumed; anything else goes to normal dispatch.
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
				// 可以触发的区域
				showLeft();
				return true;
			} else if (downX - upX > MeasureUtil.getTouchWidth()) {
				dismissLeft();
				return true;
			} else if (upY - downY > MeasureUtil.getTouchHeight()) {
				// 手势，相应事件
				mWheelLinearLayout.smoothChildScrollby(
						0,
						-(int) MeasureUtil
						.getHeightSize(getResources()
								.getDimensionPixelSize(
										R.dimen.all_page_wheel_height)));
				if (currentPage>0) {
					pageText.setText((String.valueOf(--currentPage+1)) + "/"
							+ allPage + "页");
				};
				tipImage.setVisibility(View.VISIBLE);
				return true;
			}else if (downY - upY > MeasureUtil.getTouchHeight()) {	
				// 手势，相应事件
				mWheelLinearLayout.smoothChildAndInitData(
						0,
						(int) MeasureUtil
								.getWidthSize(getResources()
										.getDimensionPixelSize(
												R.dimen.all_page_wheel_height)));
				if (currentPage<allPage-1) {
					pageText.setText((String.valueOf(++currentPage+1)) + "/"
							+ allPage + "页");
				}
				if (currentPage==allPage-1) {
					mHandler.removeMessages(START_ANIMATION);
					tipImage.clearAnimation();
					tipImage.setVisibility(View.GONE);
				}else{
					tipImage.setVisibility(View.VISIBLE);
				}
				return true;
			}
			break;
          default: break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
