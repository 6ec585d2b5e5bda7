/*
 * Runs a TV-style video search screen: an on-screen keyboard builds a keyword, and results appear
 * as pages of six-item grids inside a horizontally scrolling wheel layout. On creation a
 * background thread loads an initial result list. Each key click that leaves a non-empty keyword
 * bumps searchTime and starts a new background fetch. Fetch threads store the shared
 * videoSearchBean and post delayed messages to the main-thread handler, which rebuilds the adapter
 * only if the message's token still equals searchTime. Clicking a result opens a dialog of
 * playback sources; picking one launches the installed app or opens its detail page.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.MiniApkInfoItem;
import com.mx.renrolix.item.VedioSearchInfo;
import com.mx.renrolix.item.VideoSearchBean;
import com.mx.renrolix.item.VideoSearchItem;
import com.mx.renrolix.item.VideoSourceTypeItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MD5;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.OpenApp;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.wedgit.AdapterForSearchVideoLinearLayout;
import teldenex.appstore.wedgit.HorizontalWheelLinearLayout;
import teldenex.appstore.wedgit.MyAlertDialog_MenuApp;

/**
 * Acts as the listener for the keyboard keys (focus, key and click) and for item clicks on the
 * result grids; the grids get their focus and selection listeners from the fields built in
 * onCreate.
 */
public class VideoSearchActivity extends Activity implements OnFocusChangeListener, OnKeyListener ,OnItemClickListener,OnClickListener {

	/**
	 * Keyboard keys; initView tags them 0–25 for A–Z, 26 for clear, 27 for delete and 28–37 for
	 * the digits 0–9, and onClick and isTop switch on those tags.
	 */
	private LoadTextView aText,bText,cText,dText,eText,fText,gText,hText,iText,jText,kText,lText,mText,nText,oText,pText,qText,rText,sText,tText,uText,vText,wText,xText,yText,zText,clearText,deleteText,text0,text1,text2,text3,text4,text5,text6,text7,text8,text9,enterText,titleText;
	private View.OnFocusChangeListener focusChangeListener;
	private AdapterView.OnItemSelectedListener mItemSelectedListener;
	private FocusImageView hoverImage;
	/**
	 * Grid of the results page that last gained focus; previousPage holds the page tag it is
	 * compared against to choose the scroll direction.
	 */
	private GridView currentGridView,preivousGridView;
	private View previousView;
	private SqlLiteHelp mSqlLiteHelp;
	private BitmapManager mBitmapManager;
	private int previousPage=0;
	/**
	 * Handler message codes: INITDATA for the initial list, GETDATA for a keyword search result,
	 * DATACODE for a non-zero error code from a search.
	 */
	private final int INITDATA=1,GETDATA=2,DATACODE=3;    //获取数据
	private ForegroundThreadPool pool;
	private HorizontalWheelLinearLayout wheelLinearLayout;
	/**
	 * Starts as the initial-list query and is overwritten with the keyword search query on each
	 * search; KeyWord is the text typed so far.
	 */
	private String searchUrl="http://store.appstore.example/api/video/interface?mod=heji&slug=video_search&page=1&limit=20&channel=",KeyWord="";
	private ImageView emptyImage;
	/**
	 * searchTime counts searches started and serves as the token that lets stale results be
	 * dropped; 0 means no search has started yet.
	 */
	private int searchTime=0,totalNum=0;
	/**
	 * Written by fetch threads and read on the main thread by the handler, onKey and onItemClick;
	 * it is passed back into each fetch as well.
	 */
	private VideoSearchBean videoSearchBean=null;
	/**
	 * Created during activity construction, so messages are handled on the main thread, where
	 * touching views is allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case INITDATA:
					Log.i("videosearch", "INITDATA searchTime="+searchTime);
					// Skips the initial list once a search has started, including one started
					// during the 700 ms delay after the message was posted.
					if(searchTime==0){
						titleText.setText("热门搜索");
						AdapterForSearchVideoLinearLayout adapter=new AdapterForSearchVideoLinearLayout(VideoSearchActivity.this, videoSearchBean, focusChangeListener, mItemSelectedListener, VideoSearchActivity.this,null);
						wheelLinearLayout.setAdapter(adapter);
						if(wheelLinearLayout.getVisibility() == View.GONE){
							wheelLinearLayout.setVisibility(View.VISIBLE);
						}
						if(videoSearchBean.getSourceItemList().size()==0){
							emptyImage.setVisibility(View.VISIBLE);
						}
					}
					break;
				case GETDATA:
					int time=msg.arg1;
					// only show the results of the latest search
					if(time==searchTime){
						AdapterForSearchVideoLinearLayout adapter=new AdapterForSearchVideoLinearLayout(VideoSearchActivity.this, videoSearchBean, focusChangeListener, mItemSelectedListener, VideoSearchActivity.this,null);
						// Turns off focus on the wheel before swapping the adapter, so focus is
						// not moved into the new results while the user is typing.
						wheelLinearLayout.setFocusable(false);
						wheelLinearLayout.setAdapter(adapter);
						if(wheelLinearLayout.getVisibility() == View.GONE){
							wheelLinearLayout.setVisibility(View.VISIBLE);
						}
						// The text is the count followed by a five-character suffix, so the span
						// covers only the number. Example: arg2=12 gives a seven-character string,
						// and span 0..2 colors "12" white.
						SpannableString ss=new SpannableString(msg.arg2+"个搜索结果");
						ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length()-5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						titleText.setText(ss);
						// Empty results show the search_empty image; the INITDATA branch shows
						// emptyImage with whatever image it already has.
						if(videoSearchBean.getSourceItemList().size()==0){
							emptyImage.setImageResource(R.drawable.search_empty);
							emptyImage.setVisibility(View.VISIBLE);
						}
					}
					break;
				case DATACODE:
					// arg1 carries the error code from getData; code 1 shows the search_update
					// notice on an 800-wide box, and any other non-zero code shows search_error on
					// a 644-wide box.
					if(msg.arg1==1){
						LinearLayout mLayout = new LinearLayout(VideoSearchActivity.this);
						TextView mTextView = new TextView(VideoSearchActivity.this);
						mTextView.setText(getString(R.string.search_update));
						mTextView.setGravity(Gravity.CENTER);
						mTextView.setBackgroundResource(R.drawable.video_search_notice);
						MeasureUtil.setTextSize(mTextView, 24);
						LinearLayout.LayoutParams pa=new LinearLayout.LayoutParams((int)MeasureUtil.getWidthSize(800), (int)MeasureUtil.getHeightSize(113));
						mLayout.addView(mTextView, pa);
						Toast mToast = new Toast(VideoSearchActivity.this);
						mToast.setDuration(Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int)MeasureUtil.getHeightSize(90));
						mToast.setView(mLayout);
						mToast.show();
					}else{
						LinearLayout mLayout = new LinearLayout(VideoSearchActivity.this);
						TextView mTextView = new TextView(VideoSearchActivity.this);
						mTextView.setText(getString(R.string.search_error));
						mTextView.setGravity(Gravity.CENTER);
						mTextView.setBackgroundResource(R.drawable.video_search_notice);
						MeasureUtil.setTextSize(mTextView, 24);
						LinearLayout.LayoutParams pa=new LinearLayout.LayoutParams((int)MeasureUtil.getWidthSize(644), (int)MeasureUtil.getHeightSize(113));
						mLayout.addView(mTextView, pa);
						Toast mToast = new Toast(VideoSearchActivity.this);
						mToast.setDuration(Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int)MeasureUtil.getHeightSize(90));
						mToast.setView(mLayout);
						mToast.show();
					}
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach_video);
		// All sizes and margins below go through MeasureUtil, which scales values to the screen.
		RelativeLayout bg=(RelativeLayout)findViewById(R.id.activity_search_bg);
		mBitmapManager = BitmapManager.getInstance();
		bg.setBackgroundResource(R.drawable.bg);

		titleText=(LoadTextView)findViewById(R.id.activity_search_title);
		titleText.setText("热门搜索");

		emptyImage=(ImageView)findViewById(R.id.search_activity_eampty);
		RelativeLayout.LayoutParams emptyImagePa=(RelativeLayout.LayoutParams)emptyImage.getLayoutParams();
		emptyImagePa.width=(int)MeasureUtil.getWidthSize(710);
		emptyImagePa.height=(int)MeasureUtil.getHeightSize(174);
		emptyImagePa.topMargin=(int)MeasureUtil.getHeightSize(257);
		emptyImage.setLayoutParams(emptyImagePa);
		
		wheelLinearLayout=(HorizontalWheelLinearLayout)findViewById(R.id.activity_search_scrollview);
		// The 82/136 margins placed here are the same offsets later added to a grid cell's
		// position, which puts the hover frame over the cell in activity coordinates.
		RelativeLayout.LayoutParams wheelLinearLayoutPa=(RelativeLayout.LayoutParams)wheelLinearLayout.getLayoutParams();
		wheelLinearLayoutPa.leftMargin=(int) MeasureUtil.getWidthSize(82);
		wheelLinearLayoutPa.topMargin=(int) MeasureUtil.getHeightSize(136);
		wheelLinearLayout.setLayoutParams(wheelLinearLayoutPa);
		// Given to every results grid through the adapter. It scrolls the wheel one page when
		// focus moves to a grid with a different page tag, makes neighbouring pages focusable, and
		// animates the hover frame to the selected cell.
		focusChangeListener = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				if (hasFocus) {
					// Each grid's tag must be an Integer page index; a different tag type would
					// throw here.
					int currentPage = (Integer) v.getTag();
					currentGridView=(GridView) v;
					// One page step is 1700 scaled width units. Example: moving from page 1 to
					// page 2 scrolls by +1700, and moving from page 2 to page 1 scrolls by -1700.
					if (currentPage > previousPage) {
						wheelLinearLayout.smoothScrollBy((int) MeasureUtil.getWidthSize(1700), 0, false);
					} else if (currentPage < previousPage) {
						wheelLinearLayout.smoothScrollBy(-(int) MeasureUtil.getWidthSize(1700), 0, false);
						// Entering a page from the right selects position 5, the last of the six
						// cells on that page.
						if(currentGridView.getSelectedItemPosition()!=5){
							currentGridView.setSelection(5);
						}
					}
					// Makes the first child of the pages on either side of the current one
					// focusable, so the D-pad can reach the next page; the check before the first
					// call keeps the index from going below 0.
					int currentPos=wheelLinearLayout.getCurrentPos();
					if(currentPos>0){
						ViewGroup vG=(ViewGroup) wheelLinearLayout.getChildAt(currentPos-1);
						if(vG!=null){
							vG.getChildAt(0).setFocusable(true);
						}
					}
					// Any exception from reading past the last page is caught and ignored.
					try {
						ViewGroup vG=(ViewGroup) wheelLinearLayout.getChildAt(currentPos+1);
						if(vG!=null){
							vG.getChildAt(0).setFocusable(true);
						}
					} catch (Exception e) {
					}
					// Moves the hover frame from its previous bounds to the selected cell over 150
					// ms, then records the new position as the start point for the next move.
					final View selectView=currentGridView.getSelectedView();
					LayoutParams params = hoverImage.getLayoutParams();
					int beforeWidth = params.width;
					int beforeHeight = params.height;
					hoverImage.setImageResource(R.drawable.videopage_starvideo_hover);
					if(selectView!=null){
						float x = selectView.getX()+MeasureUtil.getWidthSize(82);
						float y = selectView.getY()+MeasureUtil.getHeightSize(136);
						hoverImage.setX(0);
						hoverImage.setY(0);
						params.width=selectView.getWidth();
						params.height=selectView.getHeight();
						Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, params.height, hoverImage,0,150);
						hoverImage.setLayoutParams(params);
						hoverImage.setBeforeX(x);
						hoverImage.setBeforeY(y);
						hoverImage.setBeforeView(selectView);
						// previousPage is updated only when the grid has a selected view;
						// otherwise the next focus change compares against the older page.
						previousPage=currentPage;
						preivousGridView=currentGridView;
					}
				}
			}
		};
		// Moves the hover frame the same way as the grid focus listener whenever the selection
		// inside a grid changes; a null view is ignored.
		mItemSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				if(view!=null){
					LayoutParams params = hoverImage.getLayoutParams();
					int beforeWidth = params.width;
					int beforeHeight = params.height;
					hoverImage.setImageResource(R.drawable.videopage_starvideo_hover);
					float x = view.getX()+MeasureUtil.getWidthSize(82);
					float y = view.getY()+MeasureUtil.getHeightSize(136);
					hoverImage.setX(0);
					hoverImage.setY(0);
					params.width=view.getWidth();
					params.height=view.getHeight();
					Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, params.height, hoverImage,0,150);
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
		// Both listeners must exist before the first adapter is built, since the handler passes
		// them into each adapter it creates.
		initView();

		// The initial list is fetched off the main thread; its result reaches the UI only through
		// INITDATA.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getInitData(searchUrl);
			}
		}).start();
		mSqlLiteHelp = SqlLiteHelp.getInstance(this);
		pool = ForegroundThreadPool.getInstance();
		// Watches package installs so the shared update list can be trimmed; onDestroy unregisters
		// this receiver.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Runs on a background thread. The result is published only while no search has started. Any
	 * pending INITDATA is removed first, so only one initial render is queued, 700 ms later.
	 */
	private void getInitData(String url){
		VedioSearchInfo vedioSearchInfo=AllPageResponse.getVedioSearchData(url,true,0,0,totalNum,videoSearchBean);
		if(vedioSearchInfo!=null&&searchTime==0){
			videoSearchBean=vedioSearchInfo.getVideoSearchBean();
			mHandler.removeMessages(INITDATA);
			Message msg = mHandler.obtainMessage(INITDATA);
			mHandler.sendMessageDelayed(msg, 700);
		}
	}

	/**
	 * Runs on a background thread for the search whose token is time. The token is compared again
	 * after the network call returns, so a slower, older search does not overwrite the bean of a
	 * newer one.
	 */
	private void getData(String url,int time){
		VedioSearchInfo vedioSearchInfo=AllPageResponse.getVedioSearchData(url,false,time,searchTime,totalNum,videoSearchBean);
		if(vedioSearchInfo!=null&&time==searchTime){
			videoSearchBean=vedioSearchInfo.getVideoSearchBean();
			// A non-zero error code is posted at once with the code in arg1; success queues
			// GETDATA with the token in arg1 and the total count in arg2.
			if(vedioSearchInfo.getErrorCode()!=0){
				Message msgErrorCode=mHandler.obtainMessage(DATACODE, vedioSearchInfo.getErrorCode(), 0);
				mHandler.sendMessage(msgErrorCode);
			}else{
				// Removing the pending GETDATA before posting a new one keeps at most one render
				// queued, and it runs 700 ms after the latest result.
				mHandler.removeMessages(GETDATA);
				Message msg = mHandler.obtainMessage(GETDATA,time,videoSearchBean.getTotalNum());
				mHandler.sendMessageDelayed(msg, 700);
			}
		}
	}

	/**
	 * Binds the keyboard keys, gives each its numeric tag, and makes the activity their click,
	 * focus and key listener.
	 */
	private void initView(){
		aText=(LoadTextView)findViewById(R.id.activity_search_a);
		bText=(LoadTextView)findViewById(R.id.activity_search_b);
		cText=(LoadTextView)findViewById(R.id.activity_search_c);
		dText=(LoadTextView)findViewById(R.id.activity_search_d);
		eText=(LoadTextView)findViewById(R.id.activity_search_e);
		fText=(LoadTextView)findViewById(R.id.activity_search_f);
		gText=(LoadTextView)findViewById(R.id.activity_search_g);
		hText=(LoadTextView)findViewById(R.id.activity_search_h);
		iText=(LoadTextView)findViewById(R.id.activity_search_i);
		jText=(LoadTextView)findViewById(R.id.activity_search_j);
		kText=(LoadTextView)findViewById(R.id.activity_search_k);
		lText=(LoadTextView)findViewById(R.id.activity_search_l);
		mText=(LoadTextView)findViewById(R.id.activity_search_m);
		nText=(LoadTextView)findViewById(R.id.activity_search_n);
		oText=(LoadTextView)findViewById(R.id.activity_search_o);
		pText=(LoadTextView)findViewById(R.id.activity_search_p);
		qText=(LoadTextView)findViewById(R.id.activity_search_q);
		rText=(LoadTextView)findViewById(R.id.activity_search_r);
		sText=(LoadTextView)findViewById(R.id.activity_search_s);
		tText=(LoadTextView)findViewById(R.id.activity_search_t);
		uText=(LoadTextView)findViewById(R.id.activity_search_u);
		vText=(LoadTextView)findViewById(R.id.activity_search_v);
		wText=(LoadTextView)findViewById(R.id.activity_search_w);
		xText=(LoadTextView)findViewById(R.id.activity_search_x);
		yText=(LoadTextView)findViewById(R.id.activity_search_y);
		zText=(LoadTextView)findViewById(R.id.activity_search_z);
		clearText=(LoadTextView)findViewById(R.id.activity_search_clear);
		deleteText=(LoadTextView)findViewById(R.id.activity_search_delete);
		text0=(LoadTextView)findViewById(R.id.activity_search_0);
		text1=(LoadTextView)findViewById(R.id.activity_search_1);
		text2=(LoadTextView)findViewById(R.id.activity_search_2);
		text3=(LoadTextView)findViewById(R.id.activity_search_3);
		text4=(LoadTextView)findViewById(R.id.activity_search_4);
		text5=(LoadTextView)findViewById(R.id.activity_search_5);
		text6=(LoadTextView)findViewById(R.id.activity_search_6);
		text7=(LoadTextView)findViewById(R.id.activity_search_7);
		text8=(LoadTextView)findViewById(R.id.activity_search_8);
		text9=(LoadTextView)findViewById(R.id.activity_search_9);

		// These tags are the values onClick maps to characters and isTop looks up in topRow, so
		// changing a tag here needs matching changes in both.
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
		hoverImage=(FocusImageView)findViewById(R.id.activity_search_hover);
		enterText=(LoadTextView)findViewById(R.id.activity_search_text);
		// Left padding shifts the typed text and the clear label inside their views.
		enterText.setPadding((int)MeasureUtil.getWidthSize(50), 0, 0, 0);
		clearText.setPadding((int)MeasureUtil.getWidthSize(120), 0, 0, 0);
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

		// The Q key takes focus first, so the hover frame starts on the keyboard.
		qText.requestFocus();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * X coordinates of the last touch down and up, used to detect horizontal swipes.
	 */
	private  float downX;
	private  float upX;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A horizontal swipe longer than MeasureUtil.getTouchWidth() scrolls the wheel one page
		// and consumes the up event. A rightward swipe (up minus down is positive) scrolls back; a
		// leftward swipe scrolls forward.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
				upX = ev.getX();
				if (upX - downX > MeasureUtil.getTouchWidth()) {
					wheelLinearLayout.smoothScrollBy(-(int) MeasureUtil.getWidthSize(1700), 0, false);
					return true;
				}
				if (downX - upX > MeasureUtil.getTouchWidth()) {
					wheelLinearLayout.smoothScrollBy((int) MeasureUtil.getWidthSize(1700), 0, false);
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * Focus handler for the keyboard keys. The clear key uses its own hover drawable.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if(hasFocus){
			boolean success= Utils.setViewVisiable(hoverImage, View.VISIBLE);
			float x,y;
			LayoutParams params = hoverImage.getLayoutParams();
			int beforeWidth = params.width;
			int beforeHeight = params.height;
			if(v==clearText){
				hoverImage.setImageResource(R.drawable.srach_button_clear_hover);
			}else{
				hoverImage.setImageResource(R.drawable.search_button_hover);
			}
			// When Utils.setViewVisiable reports success, the hover frame is placed at a fixed
			// 155/720 position with size 144x124 and is not animated; otherwise it animates from
			// its previous bounds to the focused key over 150 ms.
			if(success){
				x=MeasureUtil.getWidthSize(155);
				y=MeasureUtil.getHeightSize(720);
				hoverImage.setX(x);
				hoverImage.setY(y);
				params.width=(int)MeasureUtil.getWidthSize(144);
				params.height=(int)MeasureUtil.getHeightSize(124);
			}else{
				x=v.getX();
				y=v.getY();
				hoverImage.setX(0);
				hoverImage.setY(0);
				params.width=v.getWidth();
				params.height=v.getHeight();
				Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, params.height, hoverImage,0,150);
			}
			hoverImage.setLayoutParams(params);
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeY(y);
			hoverImage.setBeforeView(v);
		}

	}

	/**
	 * Linear scan of topRow; returns true only if tag is listed there.
	 */
	private boolean isTop(int tag){
		boolean b=false;
		for(int top:topRow){
			if(top==tag){
				b=true;
				break;
			}
		}
		return b;
	}

	/**
	 * Tags of the keys whose D-pad UP press leaves the keyboard for the results, as handled in
	 * onKey.
	 */
	private int[] topRow={4,8,14,15,16,17,19,20,22,24,29,30,31};

	/**
	 * Key handler for the keyboard keys; only key-down events are acted on, and every event that
	 * is not handled returns false so default focus movement still runs.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			// While a GETDATA render is pending, each key press re-queues it 700 ms later, so
			// results are not redrawn while the user keeps pressing keys. A GETDATA message is
			// only queued after videoSearchBean has been assigned.
			if(mHandler.hasMessages(GETDATA)){
				mHandler.removeMessages(GETDATA);
				Message msg=mHandler.obtainMessage(GETDATA, searchTime,videoSearchBean.getTotalNum());
				mHandler.sendMessageDelayed(msg, 700);
			}

			// UP from a listed key makes the first child of the wheel's current page focusable,
			// requests focus on that page, and consumes the event even when the page is null.
			if(isTop((Integer)v.getTag())&&(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP)){
				ViewGroup view = (ViewGroup)wheelLinearLayout.getChildAt(wheelLinearLayout.getCurrentPos());
				if (view != null) {
					view.getChildAt(0).setFocusable(true);
					view.requestFocus();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * State of the item click that opened the source dialog; recommendClickListener reads all
	 * three when a source is picked.
	 */
	private VideoSearchItem video=null;
	private HashMap<String, VideoSourceTypeItem> sourceMap =null;
	private ArrayList<MiniApkInfoItem> infoList = new ArrayList<>();

	/**
	 * Maps a grid cell to its video. Each page holds six items, so the list index is
	 * page*6+position. Example: page 2, position 3 gives index 15.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		int parentPos=(Integer)parent.getTag();
		video = videoSearchBean.getSourceItemList().get(parentPos*6+position);
		sourceMap=videoSearchBean.getSourceType();
		infoList.clear();
		// Builds one dialog entry per source of the video, looking up each source's type by its
		// slug. Each slug must be in the source-type map, or the lookup returns null and the
		// getter throws.
		for (int i = 0; i < video.getSourceList().size(); i++) {
			MiniApkInfoItem apkinfo = new MiniApkInfoItem();
			apkinfo.setName(videoSearchBean.getSourceType().get(video.getSourceList().get(i).getSourceSlug()).getAppName());
			apkinfo.setImageUrl(videoSearchBean.getSourceType().get(video.getSourceList().get(i).getSourceSlug()).getIcon());
			apkinfo.setUrl(videoSearchBean.getSourceType().get(video.getSourceList().get(i).getSourceSlug()).getAppInfoUrl());
			apkinfo.setPackageName(videoSearchBean.getSourceType().get(video.getSourceList().get(i).getSourceSlug()).getPackageName());
			apkinfo.setSourceSlug(video.getSourceList().get(i).getSourceSlug());
			// At most seven entries are kept: at i=7 the entry is built but not added, and the
			// loop stops.
			if (i<7){
				infoList.add(apkinfo);
			}else{
				break;
			}
		}
		// The dialog is shown before its window size is set; the size is then changed to 1800x600
		// scaled units.
		MyAlertDialog_MenuApp menuApp = new MyAlertDialog_MenuApp(VideoSearchActivity.this,infoList,recommendClickListener,mBitmapManager,"选择视频播放源");
		menuApp.show();
		WindowManager.LayoutParams lp1 = menuApp.getWindow().getAttributes();
		lp1.width = (int) MeasureUtil.getWidthSize(1800);
		lp1.height = (int) MeasureUtil.getHeightSize(600);
		menuApp.getWindow().setAttributes(lp1);
	}

	@Override
	public void onClick(View v) {
		// Tag values follow the mapping set in initView: 0–25 append a letter, 26 clears the
		// keyword, 27 removes its last character when it is not empty, and 28–37 append a digit.
		int tag=(Integer)v.getTag();
		switch(tag){
			case 0:
				KeyWord+="A";
				break;
			case 1:
				KeyWord+="B";
				break;
			case 2:
				KeyWord+="C";
				break;
			case 3:
				KeyWord+="D";
				break;
			case 4:
				KeyWord+="E";
				break;
			case 5:
				KeyWord+="F";
				break;
			case 6:
				KeyWord+="G";
				break;
			case 7:
				KeyWord+="H";
				break;
			case 8:
				KeyWord+="I";
				break;
			case 9:
				KeyWord+="J";
				break;
			case 10:
				KeyWord+="K";
				break;
			case 11:
				KeyWord+="L";
				break;
			case 12:
				KeyWord+="M";
				break;
			case 13:
				KeyWord+="N";
				break;
			case 14:
				KeyWord+="O";
				break;
			case 15:
				KeyWord+="P";
				break;
			case 16:
				KeyWord+="Q";
				break;
			case 17:
				KeyWord+="R";
				break;
			case 18:
				KeyWord+="S";
				break;
			case 19:
				KeyWord+="T";
				break;
			case 20:
				KeyWord+="U";
				break;
			case 21:
				KeyWord+="V";
				break;
			case 22:
				KeyWord+="W";
				break;
			case 23:
				KeyWord+="X";
				break;
			case 24:
				KeyWord+="Y";
				break; 
			case 25:
				KeyWord+="Z";
				break;
			case 26:
				KeyWord="";
				break;
			case 27:
				if(KeyWord.length()>0){
					KeyWord=KeyWord.substring(0, KeyWord.length()-1);
				}
				break;
			case 28:
				KeyWord+="0";
				break;
			case 29:
				KeyWord+="1";
				break;
			case 30:
				KeyWord+="2";
				break;
			case 31:
				KeyWord+="3";
				break;
			case 32:
				KeyWord+="4";
				break;
			case 33:
				KeyWord+="5";
				break;
			case 34:
				KeyWord+="6";
				break;
			case 35:
				KeyWord+="7";
				break;
			case 36:
				KeyWord+="8";
				break;
			case 37:
				KeyWord+="9";
				break;

		}
		enterText.setText(KeyWord);
		// An empty keyword gets the smaller text size and a horizontal text scale of 0.
		if(KeyWord.length()>0){
			enterText.setTextSize(35);
			enterText.setTextScaleX(1.0f);
		}else{
			enterText.setTextSize(27);
			enterText.setTextScaleX(0);
		}
		// Only a non-empty keyword starts a search. Clearing or deleting down to empty leaves the
		// last results on screen and does not change searchTime.
		if(KeyWord.length()>0){
			searchTime++;
			emptyImage.setVisibility(View.GONE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The code parameter is the MD5 of the keyword, a fixed string and the same 83
					// sent as ver; the thread reads KeyWord and searchTime when it runs.
					searchUrl = "http://store.appstore.example/api/video/search?ver=83&keyword="+KeyWord+"&code="+MD5.GetMd5Code(KeyWord+"SALT_PLACEHOLDER"+"83");
					getData(searchUrl,searchTime);
				}
			}).start();
		}
	}

	/**
	 * Handles a pick in the source dialog. pos indexes infoList, and it also indexes the video's
	 * source list, because infoList was filled in that order from index 0.
	 */
	private OnItemClickListener recommendClickListener=new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos,
								long id) {
			String packageName = infoList.get(pos).getPackageName();
			boolean installFlag = false;
			Intent intent = null;
			// A null launch intent, or an exception while looking it up, counts as the app not
			// being installed.
			try {
				intent =
						getPackageManager().getLaunchIntentForPackage(packageName);

			} catch (Exception e) {

			}
			if (intent == null){
				installFlag = false;
			}else{
				installFlag = true;
			}
			// When the app is not installed, an analytics event is logged with the app name, a
			// notice is shown, and DetailActivity opens with the source's info URL and package
			// name.
			if(installFlag == false){
				MobclickAgent.onEvent(VideoSearchActivity.this, "4_VideoAppSearch",  infoList.get(pos).getName());
				LinearLayout mLayout = new LinearLayout(VideoSearchActivity.this);
				TextView mTextView = new TextView(VideoSearchActivity.this);
				mTextView.setText(getString(R.string.no_app));
				mTextView.setGravity(Gravity.CENTER);
				mTextView.setBackgroundResource(R.drawable.video_search_notice);
				MeasureUtil.setTextSize(mTextView, 24);
				LinearLayout.LayoutParams pa=new LinearLayout.LayoutParams((int)MeasureUtil.getWidthSize(644), (int)MeasureUtil.getHeightSize(113));
				mLayout.addView(mTextView, pa);
				Toast mToast = new Toast(VideoSearchActivity.this);
				mToast.setDuration(Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int)MeasureUtil.getHeightSize(90));
				mToast.setView(mLayout);
				mToast.show();
				Intent mIntent = new Intent(VideoSearchActivity.this, DetailActivity.class);
				mIntent.putExtra("url", infoList.get(pos).getUrl());
				mIntent.putExtra("pkg", packageName);
				startActivity(mIntent);
			}else{
				OpenApp.open(
						VideoSearchActivity.this,
						video,
						video.getSourceList().get(pos),
						sourceMap.get(video.getSourceList().get(pos).getSourceSlug()));
			}

		}

	};

	/**
	 * Removes a newly installed package from the application-wide update list. Only the first
	 * matching entry is removed, and any exception is swallowed.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (action.equals(Intent.ACTION_PACKAGE_ADDED)) { // apk被安装
					String pkgName = intent.getDataString();
					// The data string has the form "package:<name>", and the eight-character
					// "package:" prefix is cut off to get the package name.
					pkgName = pkgName.substring(8, pkgName.length());
					ArrayList<ApkInfoItem> updateList = TeldenexStoreApplication.updateInfoList;
					if (updateList != null) {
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


	/**
	 * Unregisters the receiver that onCreate registered, before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}


	/**
	 * Both analytics agents are told about resume here and about pause in onPause, before the
	 * superclass call.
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
