/*
 * Provides a remote-friendly search screen. An on-screen keyboard of letter, digit, clear and
 * delete keys builds a keyword, and each change starts a background request whose results appear
 * as pages of grids in a horizontal wheel layout. Network calls run on plain threads and hand
 * their lists back through mHandler, which swaps the adapter on the main thread. The counter
 * searchTime ties each request to the keystroke that started it, so getData and the handler drop
 * any response that is not the latest, and the default list is applied only before the first
 * keyword search. One FocusImageView is moved by the focus and selection listeners to frame
 * whichever key or grid item has focus, while a package-added receiver, registered in onCreate and
 * unregistered in onDestroy, removes newly installed packages from the application's update list.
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
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.SearchInfoItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.util.Constant;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.wedgit.AdapterForHorizontalLinearLayout;
import teldenex.appstore.wedgit.HorizontalWheelLinearLayout;

public class SearchActivity extends Activity implements OnFocusChangeListener,
		OnKeyListener, OnItemClickListener, OnClickListener {
	private HorizontalWheelLinearLayout wheelLinearLayout;
	/**
	 * Items currently bound to the wheel adapter; onItemClick indexes into it, so it must match
	 * what the adapter shows.
	 */
	private List<ApkInfoItem> apkList;
	private OnFocusChangeListener focusChangeListener;
	private OnItemSelectedListener mItemSelectedListener;
	/**
	 * Page tag of the grid that last received focus, compared with the new grid's tag to choose
	 * the scroll direction.
	 */
	private int previousPage = 0;
	private GridView currentGridView, preivousGridView;
	/**
	 * The single highlight frame, moved over the focused key or grid item; it remembers its last
	 * position and size so the next move can animate from there.
	 */
	private FocusImageView hoverImage;
	private View previousView;
	/**
	 * Keyboard keys; initView gives each an integer tag that onClick, onKey and isTop use instead
	 * of the view itself.
	 */
	private LoadTextView aText, bText, cText, dText, eText, fText, gText, hText,
			iText, jText, kText, lText, mText, nText, oText, pText, qText, rText,
			sText, tText, uText, vText, wText, xText, yText, zText, clearText,
			deleteText;
	private LoadTextView text0, text1, text2, text3, text4, text5, text6,
			text7, text8, text9;
	private LoadTextView enterText, titleText;
	private ImageView emptyImage;
	private SqlLiteHelp mSqlLiteHelp;
	private ForegroundThreadPool pool;
	/**
	 * Message codes for mHandler: INITDATA carries the default list, GETDATA the results of a
	 * keyword search.
	 */
	private final int INITDATA = 1;
	private final int GETDATA = 2;
	/**
	 * Default list request; onClick later overwrites this field with a keyword request from its
	 * worker thread.
	 */
	private String searchUrl = "http://apps.example/api/interface?mod=heji&slug=search&page=1&limit=20&channel="
			+Constant.CHANNEL;
	/**
	 * Keyword typed so far, changed only by onClick.
	 */
	private String KeyWord = "";
	/**
	 * Total result count from the latest accepted response; onKey reuses it when it re-posts a
	 * pending GETDATA.
	 */
	private int totalNum;
	/**
	 * Incremented on each non-empty keyword change; a response is shown only while its stamped
	 * value still equals this counter.
	 */
	private int searchTime = 0;
	/**
	 * Runs on the main thread and is the only place that rebinds the wheel adapter, because views
	 * may only be touched from that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA:
				// Once a keyword search has started, a late default list must not replace the
				// search results.
				if (searchTime == 0) {
					apkList.clear();
					// The cast relies on getInitData posting an ArrayList as msg.obj.
					apkList.addAll((ArrayList<ApkInfoItem>) msg.obj);
					AdapterForHorizontalLinearLayout adapter = new AdapterForHorizontalLinearLayout(
							SearchActivity.this, apkList,
							focusChangeListener, mItemSelectedListener,
							SearchActivity.this, null);
					wheelLinearLayout.setAdapter(adapter);
				}
				break;
			case GETDATA:
				// arg1 is the searchTime value stamped by getData, arg2 the total result count.
				int time = msg.arg1;
				// only the result of the latest search is shown
				if (time == searchTime) {
					apkList.clear();
					apkList.addAll((ArrayList<ApkInfoItem>) msg.obj);
					AdapterForHorizontalLinearLayout adapter1 = new AdapterForHorizontalLinearLayout(
							SearchActivity.this, apkList,
							focusChangeListener, mItemSelectedListener,
							SearchActivity.this, null);
					wheelLinearLayout.setFocusable(false);
					wheelLinearLayout.setAdapter(adapter1);
					// The count is prefixed to a five-character suffix, so ending the span at
					// length minus 5 covers only the digits: a total of 42 gives a seven-character
					// string and colours positions 0 to 2.
					SpannableString ss = new SpannableString(msg.arg2
							+ "个搜索结果");
					ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
							ss.length() - 5,
							SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);// 数字部分显示为白色
					titleText.setText(ss);
					// apkList2 is the list getData posted with this message, so an empty search
					// result shows the empty-state image.
					if (apkList2.size() == 0) {
						emptyImage.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Result list of the latest accepted search, kept so onKey can re-post it.
	 */
	private ArrayList<ApkInfoItem> apkList2 = new ArrayList<ApkInfoItem>();
	/**
	 * Key tags that move focus into the grid on DPAD_UP; by the tags set in initView these are E,
	 * I, O, P, Q, R, T, U, W, Y and the digits 1 to 3.
	 */
	private int[] topRow = { 4, 8, 14, 15, 16, 17, 19, 20, 22, 24, 29, 30, 31 };
	
	/**
	 * X coordinates of the last touch down and up, compared by dispatchTouchEvent to detect a
	 * horizontal swipe.
	 */
	private float downX, upX;

	/**
	 * Sizes views through MeasureUtil, builds the grid listeners, wires the keyboard, starts
	 * loading the default list and registers the install receiver; the listeners are assigned
	 * before the loader thread starts because the handler passes them into every adapter it
	 * creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach);
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.activity_search_bg);
		bg.setBackgroundResource(R.drawable.bg);
		titleText = (LoadTextView) findViewById(R.id.activity_search_title);
		emptyImage = (ImageView) findViewById(R.id.search_activity_eampty);
		LayoutParams emptyImagePa = (LayoutParams) emptyImage.getLayoutParams();
		emptyImagePa.width = (int) MeasureUtil.getWidthSize(710);
		emptyImagePa.height = (int) MeasureUtil.getHeightSize(174);
		emptyImagePa.topMargin = (int) MeasureUtil.getHeightSize(257);
		emptyImage.setLayoutParams(emptyImagePa);
		wheelLinearLayout = (HorizontalWheelLinearLayout) findViewById(R.id.activity_search_scrollview);
		LayoutParams wheelLinearLayoutPa = (LayoutParams) wheelLinearLayout
				.getLayoutParams();
		// The same margins are added to grid item coordinates in both listeners below, turning
		// positions inside the wheel into positions in the activity for the hover frame.
		wheelLinearLayoutPa.leftMargin = (int) MeasureUtil.getWidthSize(82);
		wheelLinearLayoutPa.topMargin = (int) MeasureUtil.getHeightSize(136);
		wheelLinearLayout.setLayoutParams(wheelLinearLayoutPa);
		apkList = new ArrayList<ApkInfoItem>();
		// Passed to every adapter; the focused view is cast to GridView and its Integer tag read
		// as a page index, so a grid without one would fail here.
		focusChangeListener = new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					int currentPage = (Integer) v.getTag();
					currentGridView = (GridView) v;
					// Moving to a higher page scrolls one page step forward; moving back scrolls
					// one step back and selects item 5, the last cell of a six-item page as
					// onItemClick counts them.
					if (currentPage > previousPage) {
						wheelLinearLayout.smoothScrollBy(
								(int) MeasureUtil.getWidthSize(1700), 0, false);
					} else if (currentPage < previousPage) {
						wheelLinearLayout.smoothScrollBy(
								-(int) MeasureUtil.getWidthSize(1700), 0, false);
						if (currentGridView.getSelectedItemPosition() != 5) {
							currentGridView.setSelection(5);
						}
					}
					int currentPos = wheelLinearLayout.getCurrentPos();
					// The first child of each neighbouring page is made focusable so DPAD
					// navigation can reach the next or previous page; the left side is guarded by
					// currentPos > 0 and the right side by the catch.
					if (currentPos > 0) {
						ViewGroup vG = (ViewGroup) wheelLinearLayout
								.getChildAt(currentPos - 1);
						if (vG != null) {
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try {
						ViewGroup vG = (ViewGroup) wheelLinearLayout
								.getChildAt(currentPos + 1);
						if (vG != null) {
							vG.getChildAt(0).setFocusable(true);
						}
					} catch (Exception exc) {
					}
					View selectView = currentGridView.getSelectedView();
					// With no selected child there is nothing to frame, and previousPage is then
					// left unchanged.
					if (selectView != null) {
						ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
						int beforeWidth = params.width;
						int beforeHeight = params.height;
						hoverImage
								.setImageResource(R.drawable.videopage_starapp_hover);
						float x = selectView.getX()
								+ MeasureUtil.getWidthSize(82) ;
						float y = selectView.getY()
								+ MeasureUtil.getHeightSize(136);
						// The frame is reset to the origin, then Utils.focusMove animates it from
						// the remembered position and size to the selected cell's.
						hoverImage.setX(0);
						hoverImage.setY(0);
						params.width = selectView.getWidth();
						params.height = selectView.getHeight();
						
						Utils.focusMove(hoverImage.getBeforeX(),
								hoverImage.getBeforeY(), x, y, beforeWidth,
								beforeHeight, params.width, params.height,
								hoverImage, 0, 150);
						hoverImage.setLayoutParams(params);
						// Stored so the next focus or selection move starts its animation from
						// here.
						hoverImage.setBeforeX(x);
						hoverImage.setBeforeY(y);
						hoverImage.setBeforeView(selectView);
						previousPage = currentPage;
						preivousGridView = currentGridView;
					}
				}
			}
		};
		// Follows selection changes within a grid, which do not change view focus, and moves the
		// frame in the same way as the focus listener.
		mItemSelectedListener = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (view != null) {
					ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
					int beforeWidth = params.width;
					int beforeHeight = params.height;
					hoverImage
							.setImageResource(R.drawable.videopage_starapp_hover);
					float x = view.getX() + MeasureUtil.getWidthSize(82)
							;
					float y = view.getY() + MeasureUtil.getHeightSize(136);
					hoverImage.setX(0);
					hoverImage.setY(0);
					params.width = view.getWidth();
					params.height = view.getHeight();
					Utils.focusMove(hoverImage.getBeforeX(),
							hoverImage.getBeforeY(), x, y, beforeWidth,
							beforeHeight, params.width, params.height,
							hoverImage, 0, 150);
					hoverImage.setLayoutParams(params);
					hoverImage.setBeforeX(x);
					hoverImage.setBeforeY(y);
					hoverImage.setBeforeView(view);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
		initView();
		// The default list is fetched off the main thread; its result reaches the views only
		// through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getInitData(searchUrl);
			}
		}).start();
		mSqlLiteHelp = SqlLiteHelp.getInstance(this);
		pool = ForegroundThreadPool.getInstance();
		// Only package-added broadcasts with the package scheme arrive; this registration must be
		// paired with the unregister call in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Blocking fetch of the default list, called from the background thread in onCreate; a null
	 * response posts nothing and leaves the wheel empty.
	 */
	private void getInitData(String url) {
		ArrayList<ApkInfoItem> apkList1 = AllPageResponse
				.getSearchInitData(url);
		if (apkList1 != null) {
			Message msg = mHandler.obtainMessage(INITDATA, apkList1);
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Blocking fetch for one keyword, called on a worker thread together with the searchTime value
	 * of its keystroke.
	 */
	private void getData(String url, int time) {
		SearchInfoItem searchInfoItem = AllPageResponse.getSearchData(url);
		// A null response, or one for an older keyword, leaves the previous results and totalNum
		// unchanged.
		if (searchInfoItem != null && time == searchTime) {
			totalNum = searchInfoItem.getTotalNum();
			apkList2 = searchInfoItem.getApkList2();
			// Replacing any pending message and posting with a 700 ms delay means responses that
			// arrive close together cause one rebind, for example three accepted responses within
			// 700 ms show only the last.
			mHandler.removeMessages(GETDATA);
			Message msg = mHandler.obtainMessage(GETDATA, time, totalNum,
					apkList2);
			mHandler.sendMessageDelayed(msg, 700);
		}
	}

	/**
	 * Finds the keys and tags them 0 to 25 for A to Z, 26 for clear, 27 for delete and 28 to 37
	 * for the digits 0 to 9; onClick and topRow rely on these numbers, so the tags and those cases
	 * must change together.
	 */
	private void initView() {
		aText = (LoadTextView) findViewById(R.id.activity_search_a);
		bText = (LoadTextView) findViewById(R.id.activity_search_b);
		cText = (LoadTextView) findViewById(R.id.activity_search_c);
		dText = (LoadTextView) findViewById(R.id.activity_search_d);
		eText = (LoadTextView) findViewById(R.id.activity_search_e);
		fText = (LoadTextView) findViewById(R.id.activity_search_f);
		gText = (LoadTextView) findViewById(R.id.activity_search_g);
		hText = (LoadTextView) findViewById(R.id.activity_search_h);
		iText = (LoadTextView) findViewById(R.id.activity_search_i);
		jText = (LoadTextView) findViewById(R.id.activity_search_j);
		kText = (LoadTextView) findViewById(R.id.activity_search_k);
		lText = (LoadTextView) findViewById(R.id.activity_search_l);
		mText = (LoadTextView) findViewById(R.id.activity_search_m);
		nText = (LoadTextView) findViewById(R.id.activity_search_n);
		oText = (LoadTextView) findViewById(R.id.activity_search_o);
		pText = (LoadTextView) findViewById(R.id.activity_search_p);
		qText = (LoadTextView) findViewById(R.id.activity_search_q);
		rText = (LoadTextView) findViewById(R.id.activity_search_r);
		sText = (LoadTextView) findViewById(R.id.activity_search_s);
		tText = (LoadTextView) findViewById(R.id.activity_search_t);
		uText = (LoadTextView) findViewById(R.id.activity_search_u);
		vText = (LoadTextView) findViewById(R.id.activity_search_v);
		wText = (LoadTextView) findViewById(R.id.activity_search_w);
		xText = (LoadTextView) findViewById(R.id.activity_search_x);
		yText = (LoadTextView) findViewById(R.id.activity_search_y);
		zText = (LoadTextView) findViewById(R.id.activity_search_z);
		clearText = (LoadTextView) findViewById(R.id.activity_search_clear);
		deleteText = (LoadTextView) findViewById(R.id.activity_search_delete);
		text0 = (LoadTextView) findViewById(R.id.activity_search_0);
		text1 = (LoadTextView) findViewById(R.id.activity_search_1);
		text2 = (LoadTextView) findViewById(R.id.activity_search_2);
		text3 = (LoadTextView) findViewById(R.id.activity_search_3);
		text4 = (LoadTextView) findViewById(R.id.activity_search_4);
		text5 = (LoadTextView) findViewById(R.id.activity_search_5);
		text6 = (LoadTextView) findViewById(R.id.activity_search_6);
		text7 = (LoadTextView) findViewById(R.id.activity_search_7);
		text8 = (LoadTextView) findViewById(R.id.activity_search_8);
		text9 = (LoadTextView) findViewById(R.id.activity_search_9);

		aText.setTag(0);
		bText.setTag(1);
		cText.setTag(2);
		dText.setTag(3);
		eText.setTag(4);
		fText.setTag(5);
		gText.setTag(6);
		hText.setTag(7);
		iText.setTag(8);
		jText.setTag(9);
		kText.setTag(10);
		lText.setTag(11);
		mText.setTag(12);
		nText.setTag(13);
		oText.setTag(14);
		pText.setTag(15);
		qText.setTag(16);
		rText.setTag(17);
		sText.setTag(18);
		tText.setTag(19);
		uText.setTag(20);
		vText.setTag(21);
		wText.setTag(22);
		xText.setTag(23);
		yText.setTag(24);
		zText.setTag(25);
		clearText.setTag(26);
		deleteText.setTag(27);

		text0.setTag(28);
		text1.setTag(29);
		text2.setTag(30);
		text3.setTag(31);
		text4.setTag(32);
		text5.setTag(33);
		text6.setTag(34);
		text7.setTag(35);
		text8.setTag(36);
		text9.setTag(37);

		aText.setOnClickListener(this);
		bText.setOnClickListener(this);
		cText.setOnClickListener(this);
		dText.setOnClickListener(this);
		eText.setOnClickListener(this);
		fText.setOnClickListener(this);
		gText.setOnClickListener(this);
		hText.setOnClickListener(this);
		iText.setOnClickListener(this);
		jText.setOnClickListener(this);
		kText.setOnClickListener(this);
		lText.setOnClickListener(this);
		mText.setOnClickListener(this);
		nText.setOnClickListener(this);
		oText.setOnClickListener(this);
		pText.setOnClickListener(this);
		qText.setOnClickListener(this);
		rText.setOnClickListener(this);
		sText.setOnClickListener(this);
		tText.setOnClickListener(this);
		uText.setOnClickListener(this);
		vText.setOnClickListener(this);
		wText.setOnClickListener(this);
		xText.setOnClickListener(this);
		yText.setOnClickListener(this);
		zText.setOnClickListener(this);
		clearText.setOnClickListener(this);
		deleteText.setOnClickListener(this);

		text0.setOnClickListener(this);
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
		text4.setOnClickListener(this);
		text5.setOnClickListener(this);
		text6.setOnClickListener(this);
		text7.setOnClickListener(this);
		text8.setOnClickListener(this);
		text9.setOnClickListener(this);
		hoverImage = (FocusImageView) findViewById(R.id.activity_search_hover);
		enterText = (LoadTextView) findViewById(R.id.activity_search_text);
		enterText.setPadding((int) MeasureUtil.getWidthSize(50), 0, 0, 0);
		clearText.setPadding((int) MeasureUtil.getWidthSize(120), 0, 0, 0);
		aText.setOnFocusChangeListener(this);
		bText.setOnFocusChangeListener(this);
		cText.setOnFocusChangeListener(this);
		dText.setOnFocusChangeListener(this);
		eText.setOnFocusChangeListener(this);
		fText.setOnFocusChangeListener(this);
		gText.setOnFocusChangeListener(this);
		hText.setOnFocusChangeListener(this);
		iText.setOnFocusChangeListener(this);
		jText.setOnFocusChangeListener(this);
		kText.setOnFocusChangeListener(this);
		lText.setOnFocusChangeListener(this);
		mText.setOnFocusChangeListener(this);
		nText.setOnFocusChangeListener(this);
		oText.setOnFocusChangeListener(this);
		pText.setOnFocusChangeListener(this);
		qText.setOnFocusChangeListener(this);
		rText.setOnFocusChangeListener(this);
		sText.setOnFocusChangeListener(this);
		tText.setOnFocusChangeListener(this);
		uText.setOnFocusChangeListener(this);
		vText.setOnFocusChangeListener(this);
		wText.setOnFocusChangeListener(this);
		xText.setOnFocusChangeListener(this);
		yText.setOnFocusChangeListener(this);
		zText.setOnFocusChangeListener(this);
		clearText.setOnFocusChangeListener(this);
		deleteText.setOnFocusChangeListener(this);

		text0.setOnFocusChangeListener(this);
		text1.setOnFocusChangeListener(this);
		text2.setOnFocusChangeListener(this);
		text3.setOnFocusChangeListener(this);
		text4.setOnFocusChangeListener(this);
		text5.setOnFocusChangeListener(this);
		text6.setOnFocusChangeListener(this);
		text7.setOnFocusChangeListener(this);
		text8.setOnFocusChangeListener(this);
		text9.setOnFocusChangeListener(this);

		aText.setOnKeyListener(this);
		bText.setOnKeyListener(this);
		cText.setOnKeyListener(this);
		dText.setOnKeyListener(this);
		eText.setOnKeyListener(this);
		fText.setOnKeyListener(this);
		gText.setOnKeyListener(this);
		hText.setOnKeyListener(this);
		iText.setOnKeyListener(this);
		jText.setOnKeyListener(this);
		kText.setOnKeyListener(this);
		lText.setOnKeyListener(this);
		mText.setOnKeyListener(this);
		nText.setOnKeyListener(this);
		oText.setOnKeyListener(this);
		pText.setOnKeyListener(this);
		qText.setOnKeyListener(this);
		rText.setOnKeyListener(this);
		sText.setOnKeyListener(this);
		tText.setOnKeyListener(this);
		uText.setOnKeyListener(this);
		vText.setOnKeyListener(this);
		wText.setOnKeyListener(this);
		xText.setOnKeyListener(this);
		yText.setOnKeyListener(this);
		zText.setOnKeyListener(this);
		clearText.setOnKeyListener(this);
		deleteText.setOnKeyListener(this);

		text0.setOnKeyListener(this);
		text1.setOnKeyListener(this);
		text2.setOnKeyListener(this);
		text3.setOnKeyListener(this);
		text4.setOnKeyListener(this);
		text5.setOnKeyListener(this);
		text6.setOnKeyListener(this);
		text7.setOnKeyListener(this);
		text8.setOnKeyListener(this);
		text9.setOnKeyListener(this);
		// Q starts with focus, so the hover frame appears on the keyboard when the screen opens.
		qText.requestFocus();
	}

	/**
	 * Passes every key event on unchanged.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);

	}
	
	/**
	 * Turns a horizontal swipe wider than MeasureUtil.getTouchWidth() into a one-page scroll and
	 * returns true on the up event without calling super, so children never receive it; for
	 * example a down at 900 and an up at 300 is a leftward swipe and scrolls forward one page
	 * step.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:

			downX = ev.getX();

			break;

		case MotionEvent.ACTION_UP:

			upX = ev.getX();
			if (upX - downX > MeasureUtil.getTouchWidth()) {
				wheelLinearLayout.smoothScrollBy(
						-(int) MeasureUtil.getWidthSize(1700), 0, false);
				return true;
			} else if (downX - upX > MeasureUtil.getTouchWidth()) {
				wheelLinearLayout.smoothScrollBy(
						(int) MeasureUtil.getWidthSize(1700), 0, false);
				return true;
			}
			break;

		}
		return super.dispatchTouchEvent(ev);

	}

	/**
	 * Moves the hover frame onto a keyboard key; the clear key gets a different frame image from
	 * the others.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			boolean success = Utils.setViewVisiable(hoverImage, View.VISIBLE);
			ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
			int beforeWidth = params.width;
			int beforeHeight = params.height;
			if (v == clearText) {
				
				hoverImage
						.setImageResource(R.drawable.srach_button_clear_hover);
			} else {
				
				hoverImage.setImageResource(R.drawable.search_button_hover);
			}
			float x, y;
			// When Utils.setViewVisiable returns true the frame is placed at a fixed position and
			// size with no animation; otherwise it animates from its previous spot to the key.
			if (success) {
				x = MeasureUtil.getWidthSize(155);
				y = MeasureUtil.getHeightSize(720);
				hoverImage.setX(x);
				hoverImage.setY(y);
				params.width = (int) MeasureUtil.getWidthSize(144);
				params.height = (int) MeasureUtil.getHeightSize(124);
				
			} else {
				x = v.getX() ;
				y = v.getY() ;
				hoverImage.setX(0);
				hoverImage.setY(0);
				params.width = v.getWidth();
				params.height = v.getHeight();
				Utils.focusMove(hoverImage.getBeforeX(),
						hoverImage.getBeforeY(), x, y, beforeWidth,
						beforeHeight, params.width, params.height, hoverImage,
						0, 150);
				
			}

			hoverImage.setLayoutParams(params);
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeY(y);
			hoverImage.setBeforeView(v);

		}

	}

	/**
	 * Linear scan of topRow; any tag not listed returns false.
	 */
	private boolean isTop(int tag) {
		boolean isTop = false;
		for (int row : topRow) {
			if (row == tag) {
				isTop = true;
				break;
			}
		}
		return isTop;
	}

	/**
	 * Handles key-downs on keyboard keys and returns true only for DPAD_UP on a topRow key,
	 * leaving every other key to normal handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// A pending result is re-posted with a fresh 700 ms delay, so results appear only
			// after the user pauses on the keyboard for that long.
			if (mHandler.hasMessages(GETDATA)) {
				mHandler.removeMessages(GETDATA);
				Message msg = mHandler.obtainMessage(GETDATA, searchTime,
						totalNum, apkList2);
				mHandler.sendMessageDelayed(msg, 700);
			}
			int tag = (Integer) v.getTag();
			if (isTop(tag)) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
					// The child at getCurrentPos is the current page; its first child is made
					// focusable before requestFocus so focus can enter it.
					ViewGroup view = (ViewGroup) wheelLinearLayout
							.getChildAt(wheelLinearLayout.getCurrentPos());
					if (view != null) {
						view.getChildAt(0).setFocusable(true);
						view.requestFocus();
					}
					// DPAD_UP is consumed even when no page exists, so focus does not leave the
					// keyboard upward.
					return true;

				}
			}
		}
		return false;
	}

	/**
	 * Grid tags are page indexes and the index assumes six items per page, so page 2, position 3
	 * opens apkList entry 15.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int parentPos = (Integer) parent.getTag();
		ApkInfoItem apk = apkList.get(parentPos * 6 + position);
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("url", apk.getUrl());
		intent.putExtra("pkg", apk.getPackageName());
		startActivity(intent);
	}

	/**
	 * Edits KeyWord according to the key's tag, shows it, and for a non-empty keyword starts a new
	 * search stamped with an incremented searchTime.
	 */
	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 0:
			KeyWord += "A";
			break;
		case 1:
			KeyWord += "B";
			break;
		case 2:
			KeyWord += "C";
			break;
		case 3:
			KeyWord += "D";
			break;
		case 4:
			KeyWord += "E";
			break;
		case 5:
			KeyWord += "F";
			break;
		case 6:
			KeyWord += "G";
			break;
		case 7:
			KeyWord += "H";
			break;
		case 8:
			KeyWord += "I";
			break;
		case 9:
			KeyWord += "J";
			break;
		case 10:
			KeyWord += "K";
			break;
		case 11:
			KeyWord += "L";
			break;
		case 12:
			KeyWord += "M";
			break;
		case 13:
			KeyWord += "N";
			break;
		case 14:
			KeyWord += "O";
			break;
		case 15:
			KeyWord += "P";
			break;
		case 16:
			KeyWord += "Q";
			break;
		case 17:
			KeyWord += "R";
			break;
		case 18:
			KeyWord += "S";
			break;
		case 19:
			KeyWord += "T";
			break;
		case 20:
			KeyWord += "U";
			break;
		case 21:
			KeyWord += "V";
			break;
		case 22:
			KeyWord += "W";
			break;
		case 23:
			KeyWord += "X";
			break;
		case 24:
			KeyWord += "Y";
			break;
		case 25:
			KeyWord += "Z";
			break;
		case 26:
			KeyWord = "";
			break;
		case 27:
			// Delete on an empty keyword leaves it empty rather than failing.
			if (KeyWord.length() > 0) {
				KeyWord = KeyWord.substring(0, KeyWord.length() - 1);
			}
			break;
		case 28:
			KeyWord += "0";
			break;
		case 29:
			KeyWord += "1";
			break;
		case 30:
			KeyWord += "2";
			break;
		case 31:
			KeyWord += "3";
			break;
		case 32:
			KeyWord += "4";
			break;
		case 33:
			KeyWord += "5";
			break;
		case 34:
			KeyWord += "6";
			break;
		case 35:
			KeyWord += "7";
			break;
		case 36:
			KeyWord += "8";
			break;
		case 37:
			KeyWord += "9";
			break;
		default:
			break;
		}
		enterText.setText(KeyWord);
		// Clearing, or deleting down to an empty keyword, starts no request, so the last results
		// stay on screen.
		if (KeyWord.length() > 0) {
			enterText.setTextSize(35);
			enterText.setTextScaleX(1.0f);
			// Incremented on the main thread before the worker starts, so any older response now
			// fails the time check in getData and in the handler.
			searchTime++;
			emptyImage.setVisibility(View.GONE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The worker reads KeyWord and searchTime when it runs and rebuilds searchUrl
					// from them each time.
					searchUrl = "http://apps.example/api/interface?mod=dser&keyword="
							+ KeyWord + "&channel="+Constant.CHANNEL+"&limit=60";
					getData(searchUrl, searchTime);
				}
			}).start();
		} else {
			enterText.setTextSize(27);
			enterText.setTextScaleX(0.0f);
		}
	}
	/**
	 * Balances the registerReceiver call in onCreate.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	/**
	 * Keeps the application's shared update list in step with installs while this screen exists.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception, such as from a null action or data string, is swallowed and the
			// broadcast ignored.
			try {
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					String pkgName = intent.getDataString();
					// The data string has the form package:<name>, so dropping the first eight
					// characters leaves the package name.
					pkgName = pkgName.substring(8, pkgName.length());
					ArrayList<ApkInfoItem> updateList = TeldenexStoreApplication.updateInfoList;
					if (updateList != null) {
						// Only the first matching entry is removed; the break also stops the loop
						// from running over indexes shifted by the removal.
						for (int i = 0; i < updateList.size(); i++) {
							if (updateList.get(i).getPackageName()
									.equals(pkgName)) {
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
	/**
	 * Reports each resume and pause of this screen to both analytics agents alongside the platform
	 * lifecycle calls.
	 */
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
}
