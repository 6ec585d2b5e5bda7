/*
 * Shows the details of one app package and lets the user download, install, update or open it.
 * Views are sized by scaling fixed design units, and the detail data is fetched on a worker
 * thread. The worker thread hands its results to the main thread through a static handler, which
 * fills the views once both the layout and the data are ready. The single action button's state
 * comes from three sources: a saved download row, whether the package can be launched, and the
 * application-wide update list. Download progress arrives through observer callbacks and install
 * completion through a package-added broadcast. D-pad focus moves between a detail tab (screenshot
 * gallery and description box) and a related-apps grid, with the static currentSelect recording
 * which tab is active and a hover image following the focused view.
 */
package teldenex.appstore;

import static teldenex.appstore.util.MeasureUtil.getHeightSize;
import static teldenex.appstore.util.MeasureUtil.getWidthSize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.AppDetailInfoItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.download.IDownloadObserver;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.DetailAboutItem;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.ImageViewRelativeLayout;
import teldenex.appstore.view.LoadProgressBarView;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.MarqueeTextView;
import teldenex.appstore.view.MyVGallery;
import teldenex.appstore.view.StarLinearLayout;
import teldenex.appstore.wedgit.MyAlertDialog_App_Details;
import teldenex.appstore.wedgit.MyAlertDialog_Genery;

/**
 * The activity is its own focus and click listener for the tab buttons, gallery and description
 * box. It is also the download pool's observer, so progress for apkInfo's package reaches the
 * handler.
 */
public class DetailActivity extends Activity implements OnFocusChangeListener, android.view.View.OnClickListener,
IDownloadObserver {
	private static final String TAG="detalact";
	//初始化界面的数据标志
	public static final int INITDATA=12;
	//进入界面时弹出第一个焦点
	public static final int FIRST_FOCUS=14;
	//显示图标和截图
	public static final int SHOWIMAGEVIEW=13;
	//更新界面的数据标志
	public static final int UPDATE_PROGRESS=10;
	/**
	 * Posted by the package-added receiver when apkInfo's own package finishes installing; the
	 * handler then turns the button into "open".
	 */
	public static final int INSTALL_COMPELETE=11;
	/**
	 * REL_APP and APP_DETAIL are the only values assigned to currentSelect; APP_DETAIL marks the
	 * detail tab as active and REL_APP the related-apps tab.
	 */
	public static final int REL_APP=2;
	public static final int APP_DETAIL=1;
	public static int currentFocusIndex=0;//总体焦点
	/**
	 * Static, so one value is shared by every DetailActivity instance and by the static handler;
	 * it stays 0, which matches neither tab, until a tab button first gains focus.
	 */
	public static int currentSelect=0;//1为下边,2为有边
	public LoadRelativeLayout leftRelative;
	public MarqueeTextView nameText;
	private StarLinearLayout starLinear;
	public LoadTextView downnum;
	public LoadTextView size;
	public LoadTextView  updateDate;
	public LoadTextView leftSpace;
	public LoadTextView downnumText;;
	public LoadTextView  sizeText;

	public LoadTextView  updateDateText;
	public LoadTextView  leftSpaceText;

	public ImageView gametypeImg;
	public ImageView gametypeImg2;
	public ImageView gf_icon;
	public LoadTextView gfText;
	public ImageView aq_icon;
	public LoadTextView aqText;
	public SimpleDraweeView iconImg;

	private SimpleDraweeView  downText;
	private LoadProgressBarView progressBar;
	public SimpleDraweeView progressTextImage;
	private LoadRelativeLayout downloadRe;
	private LoadRelativeLayout relAppRe;
	private SimpleDraweeView relAppText;
	public SimpleDraweeView divide_detail;
	public SimpleDraweeView divide_rel;
	private MyVGallery detailGallery;
	private FocusImageView hoverImage;
	private LoadTextView briefTitleText;
	private LoadTextView  briefBanbenText;
	private LoadTextView  briefBanbenValueText;
	private LoadTextView  briefEnvText;
	private LoadTextView  briefEnvValueText;
	private LoadTextView   briefDevText;
	private MarqueeTextView  briefDevValueText;
	private LoadTextView   briefValueText;
	private GridView gridView;
	private MyGridAdapter gridAdapter;
	DetailAdapter detailAdapter;
	private List<ApkInfoItem>  raletiveList=new ArrayList<ApkInfoItem>();
	private List<String> captureList=new ArrayList<String>();
	private List<String> captureShowList=new ArrayList<String>();
	private AppDetailInfoItem detailAppInfo=new AppDetailInfoItem();
	private ApkInfoItem apkInfo;
	public Context mContext;
	/**
	 * These four codes index the button images in getDetailGrayPictureId and
	 * getDetailGreenPictureId.
	 */
	private final int APP_STATUS_DOWNLOAD=0;
	private final int APP_STATUS_INSTALL=APP_STATUS_DOWNLOAD+1;
	private final int APP_STATUS_OPEN=APP_STATUS_INSTALL+1;
	private final int APP_STATUS_UPDATE=APP_STATUS_OPEN+1;
	/**
	 * Stays -1 when the package has no download row and is not installed; both picture lookups
	 * fall back to the "download" image for -1.
	 */
	private int app_status=-1;
	private boolean installFlag=false;//是否安装的标志
	private boolean updateFlag=false;//是否更新的标志
	private boolean downFlag=false;//是否正在下载的标志
	/**
	 * Set in onCreate and cleared by the first FIRST_FOCUS message, so the initial focus request
	 * on the download button happens once.
	 */
	private boolean firstFocus=false;
	private boolean viewTag=false;//是否初始化到内存的标志
	private boolean dataTag=false;//拿到数据的标志
	private String infoUrl;
	RelativeLayout downloadFrame=null;
	RelativeLayout divide=null;
	RelativeLayout mid_re=null;
	RelativeLayout rel_app_re=null;
	RelativeLayout brief_text_re=null;
	/**
	 * Index of the most recently focused screenshot cell, read from the cell's tag; the image
	 * viewer opens at it, and pressing up from the description box returns focus to it.
	 */
	private int select_img;
	private ArrayList <ApkInfoItem>installApkList=new ArrayList<ApkInfoItem>();
	Drawable jianjieDrawable=null;
	ImageSpan imageSpan=null;
	SqlLiteHelp mSqlLiteHelp;
	ForegroundThreadPool pool;
	/**
	 * Free bytes on the storage chosen by getAvailableBytesByPath; formatted once into
	 * leftSpaceString and shown by setUiData.
	 */
	private long leftSpaceSize=0;
	private String leftSpaceString=null;
	/**
	 * Holds the activity weakly, so queued messages do not keep a finished activity alive; once it
	 * has been collected, every message is dropped.
	 */
	static class MyHandler extends Handler{
		WeakReference<DetailActivity> mActivity=null;
		MyHandler(DetailActivity activity){
			mActivity=new WeakReference<DetailActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			DetailActivity detailAct=mActivity.get();
			if(detailAct!=null){
				switch (msg.what) {
				case UPDATE_PROGRESS:
					// Progress is clamped to 100 and drawn with 15 added: 40 becomes 55 and 100
					// becomes 115.
					if(msg.arg1>100)msg.arg1=100;
					detailAct.progressBar.setProgress(msg.arg1+15);
					detailAct.progressBar.invalidate();
					// A finished download switches the button to "install", using the green image
					// if the detail tab is active and the gray one otherwise.
					if(msg.arg1==100){
						if(currentSelect==APP_DETAIL){
							detailAct.downText.setBackgroundResource(R.drawable.detail_install_green);
						}else{
							detailAct.downText.setBackgroundResource(R.drawable.detail_install_gray);
						}
						detailAct.app_status=detailAct.APP_STATUS_INSTALL;
						detailAct.downText.setVisibility(View.VISIBLE);
						detailAct.progressBar.setVisibility(View.GONE);
						detailAct.progressTextImage.setVisibility(View.GONE);
						// Clearing updateFlag makes onClick follow the not-updating paths, which
						// check app_status first and so call install.
						detailAct.updateFlag=false;
					}
					break;
				case INSTALL_COMPELETE:
					detailAct.installFlag=true;
					detailAct.updateFlag=false;
					detailAct.downText.setBackgroundResource(R.drawable.detail_open_green);
					detailAct.app_status=detailAct.APP_STATUS_OPEN;
					detailAct.downText.setVisibility(View.VISIBLE);
					detailAct.progressBar.setVisibility(View.GONE);
					detailAct.progressTextImage.setVisibility(View.GONE);
					break;
				case INITDATA:
					// Both flags must be true: viewTag is set at the end of iniview and dataTag
					// just before iniStruct posts this message.
					if(detailAct.viewTag&&detailAct.dataTag){
						detailAct.setUiData();
					}
					break;
				case SHOWIMAGEVIEW:
					detailAct.iconImg.setImageURI(Uri.parse(detailAct.detailAppInfo.getIcon()));
					// The whole list reference is replaced with one built on the worker thread, so
					// the gallery adapter never sees a half-filled list.
					detailAct.captureShowList=(List<String>)msg.obj;
					detailAct.detailAdapter.notifyDataSetChanged();
					detailAct.raletiveList.size();
					// FIRST_FOCUS is queued behind this message, so the first focus request comes
					// after the gallery has been told its data changed.
					detailAct.handler.sendEmptyMessage(FIRST_FOCUS);
					break;
				case FIRST_FOCUS:

					// iniview left downloadRe unfocusable; it becomes focusable only here, after
					// the detail data and screenshots have arrived.
					if(detailAct.firstFocus){
						detailAct.downloadRe.setEnabled(true);
						detailAct.downloadRe.setFocusableInTouchMode(true);
						detailAct.downloadRe.setFocusable(true);
						detailAct.downloadRe.requestFocus();
						detailAct.firstFocus=false;
					}

					break;
				default:
					break;
				}
			}
		}
	}
	private final MyHandler handler=new MyHandler(this);
	//根据下载应用状态获取下载应用按钮图片背景(灰色字)
	private int getDetailGrayPictureId(int item_flag){
		int iconId=R.drawable.detail_down_gray;
		switch (item_flag) {
		case APP_STATUS_DOWNLOAD:
			iconId=R.drawable.detail_down_gray;
			break;
		case APP_STATUS_INSTALL:
			iconId=R.drawable.detail_install_gray;
			break;
		case APP_STATUS_OPEN:
			iconId=R.drawable.detail_open_gray;
			break;
		case APP_STATUS_UPDATE:
			iconId=R.drawable.detail_update_gray;
			break;
		}
		return iconId;
	}
	//根据下载应用状态获取下载应用按钮图片背景(绿色字)
	private int getDetailGreenPictureId(int item_flag){
		int iconId=R.drawable.detail_down_green;
		switch (item_flag) {
		case APP_STATUS_DOWNLOAD:
			iconId=R.drawable.detail_down_green;
			break;
		case APP_STATUS_INSTALL:
			iconId=R.drawable.detail_install_green;
			break;
		case APP_STATUS_OPEN:
			iconId=R.drawable.detail_open_green;
			break;
		case APP_STATUS_UPDATE:
			iconId=R.drawable.detail_update_green;
			break;
		}
		return iconId;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		firstFocus=true;
		mSqlLiteHelp=SqlLiteHelp.getInstance(mContext);
		// The pool is a shared instance; this activity registers as its observer and, if the pool
		// was not yet opened, opens it with the application object.
		pool=ForegroundThreadPool.getInstance();
		pool.setDownloadObserver(this);
		if(!pool.isInit()){
			pool.open(TeldenexStoreApplication.getInstance());
		}
		// mContext must be set before iniview and inidata, which use it to inflate rows, register
		// the receiver and query the package manager.
		mContext=this;
		apkInfo=new ApkInfoItem();
		Intent intent=this.getIntent();
		apkInfo.setUrl(intent.getStringExtra("url"));
		apkInfo.setPackageName(intent.getStringExtra("pkg"));
		String from=intent.getStringExtra("fromTag");
		// uid defaults to 0, and both it and the from-tag are copied into apkInfo only when
		// fromTag equals "GameActivity".
		int uid=intent.getIntExtra("uid", 0);
		if(from!=null&&from.equals("GameActivity")){
			apkInfo.setFromTag(true);
			apkInfo.setUserID(uid);
		}
		infoUrl=apkInfo.getUrl();
		Log.i(TAG, "infoUrl="+infoUrl);
		iniview();
		inidata();
		// The network fetch runs off the main thread; getHttpGET and iniStruct return their
		// results only through handler messages and posts.
		new Thread(new Runnable() {
			public void run() {
				getHttpGET(infoUrl);
			}
		}).start();
		// Registers again if the observer was cleared while the thread was starting.
		if(pool.getDownloadObserver()==null){
			pool.setDownloadObserver(this);
		}
	}
	/**
	 * Every size and margin is given in design units and scaled by getWidthSize/getHeightSize, so
	 * the layout keeps its proportions across screens. The download and related-apps buttons start
	 * unfocusable, and viewTag is set only after every view has been found.
	 */
	public void iniview(){
		RelativeLayout re=(RelativeLayout)findViewById(R.id.activity_detail_bg);
		re.setBackgroundResource(R.drawable.bg);
		leftRelative=(LoadRelativeLayout)findViewById(R.id.detail_left_type_re);
		LayoutParams leftRelativePa=(LayoutParams)leftRelative.getLayoutParams();
		leftRelativePa.height=(int)getHeightSize(230);
		leftRelative.setLayoutParams(leftRelativePa);

		iconImg=(SimpleDraweeView)findViewById(R.id.icon);
		LayoutParams iconPa = (LayoutParams)iconImg.getLayoutParams();
		iconPa.width=(int)getWidthSize(230);
		iconPa.height=(int)getHeightSize(230);
		iconImg.setLayoutParams(iconPa);
		iconImg.setImageResource(R.drawable.detail_icon_default);
		nameText=(MarqueeTextView)findViewById(R.id.name);
		LayoutParams nameTextPa = (LayoutParams)nameText.getLayoutParams();
		nameTextPa.topMargin=(int)getHeightSize(18);
		nameText.setLayoutParams(nameTextPa);
		MeasureUtil.setTextSize(nameText, 25);
		nameText.setSelected(true);
		downnumText=(LoadTextView)findViewById(R.id.download_count_text);
		LayoutParams downnumTextPa = (LayoutParams)downnumText.getLayoutParams();
		downnumTextPa.topMargin=(int)getHeightSize(40);
		downnumText.setLayoutParams(downnumTextPa);
		MeasureUtil.setTextSize(downnumText, 20);
		downnum=(LoadTextView)findViewById(R.id.download_count);
		LayoutParams downnumPa = (LayoutParams)downnum.getLayoutParams();
		downnumPa.leftMargin=(int)getWidthSize(2);
		downnumPa.topMargin=(int)getHeightSize(40);
		downnum.setLayoutParams(downnumPa);
		MeasureUtil.setTextSize(downnum, 20);
		sizeText=(LoadTextView)findViewById(R.id.app_size_text);
		LayoutParams sizeTextPa = (LayoutParams)sizeText.getLayoutParams();
		sizeTextPa.topMargin=(int)getHeightSize(40);
		sizeText.setLayoutParams(sizeTextPa);
		MeasureUtil.setTextSize(sizeText, 20);
		size=(LoadTextView)findViewById(R.id.app_size);
		LayoutParams sizePa = (LayoutParams)size.getLayoutParams();
		sizePa.leftMargin=(int)getWidthSize(2);
		sizePa.topMargin=(int)getHeightSize(40);
		size.setLayoutParams(sizePa);
		MeasureUtil.setTextSize(size, 20);
		updateDateText=(LoadTextView)findViewById(R.id.update_date_text);
		LayoutParams updateDateTextPa = (LayoutParams)updateDateText.getLayoutParams();
		updateDateTextPa.topMargin=(int)getHeightSize(30);
		updateDateText.setLayoutParams(updateDateTextPa);
		MeasureUtil.setTextSize(updateDateText, 20);
		updateDate=(LoadTextView)findViewById(R.id.update_date);
		LayoutParams updateDatePa = (LayoutParams)updateDate.getLayoutParams();
		updateDatePa.leftMargin=(int)getWidthSize(2);
		updateDatePa.topMargin=(int)getHeightSize(30);
		updateDate.setLayoutParams(updateDatePa);
		MeasureUtil.setTextSize(updateDate, 20);
		leftSpaceText=(LoadTextView)findViewById(R.id.left_space_text);
		LayoutParams leftSpaceTextPa=(LayoutParams)leftSpaceText.getLayoutParams();
		leftSpaceTextPa.topMargin=(int)getHeightSize(30);
		leftSpaceText.setLayoutParams(leftSpaceTextPa);
		MeasureUtil.setTextSize(leftSpaceText, 20);
		leftSpace=(LoadTextView)findViewById(R.id.left_space);
		LayoutParams leftSpacePa=(LayoutParams)leftSpace.getLayoutParams();
		leftSpacePa.leftMargin=(int)getWidthSize(2);
		leftSpacePa.topMargin=(int)getWidthSize(30);
		leftSpace.setLayoutParams(leftSpacePa);
		MeasureUtil.setTextSize(leftSpace, 20);
		starLinear=(StarLinearLayout)findViewById(R.id.starLinear);
		LayoutParams scrollViewPa3=(LayoutParams)starLinear.getLayoutParams();
		scrollViewPa3.leftMargin=(int)getWidthSize(42);
		scrollViewPa3.topMargin=(int)getWidthSize(25);
		starLinear.setLayoutParams(scrollViewPa3);
		gametypeImg=(ImageView)findViewById(R.id.game_type);
		LayoutParams gametypeImgPa=(LayoutParams)gametypeImg.getLayoutParams();
		gametypeImgPa.width=(int)getWidthSize(44);
		gametypeImgPa.height=(int)getHeightSize(44);
		gametypeImgPa.leftMargin=(int)getWidthSize(22);
		gametypeImgPa.topMargin=(int)getWidthSize(18);
		gametypeImg.setLayoutParams(gametypeImgPa);
		gametypeImg2=(ImageView)findViewById(R.id.game_type2);
		LayoutParams gametypeImgPa2=(LayoutParams)gametypeImg2.getLayoutParams();
		gametypeImgPa2.width=(int)getWidthSize(44);
		gametypeImgPa2.height=(int)getHeightSize(44);
		gametypeImgPa2.leftMargin=(int)getWidthSize(2);
		gametypeImgPa2.topMargin=(int)getWidthSize(18);
		gametypeImg2.setLayoutParams(gametypeImgPa2);
		gf_icon=(ImageView)findViewById(R.id.gf_icon);
		LayoutParams gf_iconPa2=(LayoutParams)gf_icon.getLayoutParams();
		gf_iconPa2.width=(int)getWidthSize(30);
		gf_iconPa2.height=(int)getHeightSize(30);
		gf_iconPa2.leftMargin=(int)getWidthSize(10);
		gf_iconPa2.topMargin=(int)getHeightSize(5);
		gf_icon.setLayoutParams(gf_iconPa2);
		gf_icon.setImageResource(R.drawable.gf);
		gfText=(LoadTextView)findViewById(R.id.gf_text);
		LayoutParams gfTextPa2=(LayoutParams)gfText.getLayoutParams();
		gfTextPa2.topMargin=(int)getHeightSize(30);
		gfText.setLayoutParams(gfTextPa2);
		MeasureUtil.setTextSize(gfText, 18);
		aq_icon=(ImageView)findViewById(R.id.aq_icon);
		LayoutParams aq_iconPa2=(LayoutParams)aq_icon.getLayoutParams();
		aq_iconPa2.width=(int)getWidthSize(30);
		aq_iconPa2.height=(int)getHeightSize(30);
		aq_iconPa2.leftMargin=(int)getWidthSize(10);
		aq_iconPa2.topMargin=(int)getHeightSize(5);
		aq_icon.setLayoutParams(aq_iconPa2);
		aq_icon.setImageResource(R.drawable.aq);
		aqText=(LoadTextView)findViewById(R.id.aq_text);
		LayoutParams aqTextPa2=(LayoutParams)aqText.getLayoutParams();
		aqTextPa2.topMargin=(int)getHeightSize(40);
		aqText.setLayoutParams(aqTextPa2);
		MeasureUtil.setTextSize(aqText, 18);
		downloadRe=(LoadRelativeLayout)findViewById(R.id.dialog_detail_down_re);
		LayoutParams downBtnPa=(LayoutParams)downloadRe.getLayoutParams();
		downBtnPa.width=(int)getWidthSize(269);
		downBtnPa.height=(int)getHeightSize(120);
		downloadRe.setLayoutParams(downBtnPa);
		downloadRe.setBackgroundResource(R.drawable.downing_newdetail);
		// Kept unfocusable until FIRST_FOCUS makes it focusable and requests focus, once data has
		// loaded.
		downloadRe.setFocusable(false);
		downText=(SimpleDraweeView)findViewById(R.id.dialog_detail_download_title);
		LayoutParams downTextPa=(LayoutParams)downText.getLayoutParams();
		downTextPa.width=(int)getWidthSize(269);
		downTextPa.height=(int)getHeightSize(120);
		downText.setLayoutParams(downTextPa);
		downText.setBackgroundResource(R.drawable.transparent);
		progressBar=(LoadProgressBarView)findViewById(R.id.dialog_detail_progressbar);
		LayoutParams progressBarPa=(LayoutParams)progressBar.getLayoutParams();
		progressBarPa.width=(int)getWidthSize(269);
		progressBarPa.height=(int)getHeightSize(100);
		// The negative margins shift the progress bar 10 units left and 5 units up so it sits over
		// the 269x120 button area.
		progressBarPa.leftMargin=-(int)getWidthSize(10);
		progressBarPa.topMargin=-(int)getHeightSize(5);
		progressBar.setLayoutParams(progressBarPa);
		progressTextImage=(SimpleDraweeView)findViewById(R.id.dialog_detail_progressbar_text);
		LayoutParams progressTextImagePa=(LayoutParams)progressTextImage.getLayoutParams();
		progressTextImagePa.width=(int)getWidthSize(269);
		progressTextImagePa.height=(int)getHeightSize(120);
		progressTextImage.setLayoutParams(progressTextImagePa);
		progressTextImage.setBackgroundResource(R.drawable.detail_cancel_download);
		relAppRe=(LoadRelativeLayout)findViewById(R.id.dialog_detail_rel_app);
		LayoutParams relAppRePa=(LayoutParams)relAppRe.getLayoutParams();
		relAppRePa.width=(int)getWidthSize(269);
		relAppRePa.height=(int)getHeightSize(120);
		relAppRe.setLayoutParams(relAppRePa);
		relAppRe.setFocusable(false);
		relAppText=(SimpleDraweeView)findViewById(R.id.dialog_detail_relapp_title);
		LayoutParams relAppTextPa=(LayoutParams)relAppText.getLayoutParams();
		relAppTextPa.width=(int)getWidthSize(269);
		relAppTextPa.height=(int)getHeightSize(120);
		relAppText.setLayoutParams(relAppTextPa);
		relAppText.setBackgroundResource(R.drawable.detail_rel_gray);
		divide=(LoadRelativeLayout)findViewById(R.id.dialog_detail_divide);
		LayoutParams dividePa=(LayoutParams)divide.getLayoutParams();
		dividePa.width=(int)getWidthSize(1680);
		dividePa.height=(int)getHeightSize(25);
		dividePa.topMargin=(int)getHeightSize(10);
		divide.setLayoutParams(dividePa);
		divide_detail=(SimpleDraweeView)findViewById(R.id.dialog_detail_divide_detail);
		LayoutParams divide_detailPa=(LayoutParams)divide_detail.getLayoutParams();
		divide_detailPa.width=(int)getWidthSize(1680);
		divide_detailPa.height=(int)getHeightSize(37);
		divide_detail.setLayoutParams(divide_detailPa);
		divide_detail.setBackgroundResource(R.drawable.down_picture);
		divide_rel=(SimpleDraweeView)findViewById(R.id.dialog_detail_divide_rel);
		LayoutParams divide_relPa=(LayoutParams)divide_rel.getLayoutParams();
		divide_relPa.width=(int)getWidthSize(1680);
		divide_relPa.height=(int)getHeightSize(37);
		divide_rel.setLayoutParams(divide_relPa);
		divide_rel.setBackgroundResource(R.drawable.down_rel);
		mid_re=(LoadRelativeLayout)findViewById(R.id.mid_re);
		LayoutParams mid_rePa=(LayoutParams)mid_re.getLayoutParams();
		mid_rePa.width=(int)getWidthSize(1680);
		mid_rePa.height=(int)getHeightSize(591);
		mid_re.setLayoutParams(mid_rePa);
		brief_text_re=(LoadRelativeLayout)findViewById(R.id.brief_text_re);
		briefTitleText=(LoadTextView)findViewById(R.id.brief_text_title);
		briefBanbenText=(LoadTextView)findViewById(R.id.brief_text_banben);
		briefBanbenValueText=(LoadTextView)findViewById(R.id.brief_text_banben_value);
		briefEnvText=(LoadTextView)findViewById(R.id.brief_text_envir);
		briefEnvValueText=(LoadTextView)findViewById(R.id.brief_text_envir_value);
		briefDevText=(LoadTextView)findViewById(R.id.brief_text_dev);
		briefDevValueText=(MarqueeTextView)findViewById(R.id.brief_text_dev_value);
		briefValueText=(LoadTextView)findViewById(R.id.brief_text_brief);
		LayoutParams briefDevValueTextPa=(LayoutParams)briefDevValueText.getLayoutParams();
		briefDevValueTextPa.width=(int)getWidthSize(250);
		briefDevValueText.setLayoutParams(briefDevValueTextPa);
		briefDevValueText.setSelected(true);
		detailGallery=(MyVGallery)findViewById(R.id.detail_detail_mygallery);
		detailGallery.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams detailGalleryPa=(LayoutParams) detailGallery.getLayoutParams();
		detailGalleryPa.width=(int)getWidthSize(1680);
		detailGalleryPa.height=(int)getHeightSize(266);
		detailGallery.setLayoutParams(detailGalleryPa);
		rel_app_re=(LoadRelativeLayout)findViewById(R.id.dialog_detail_rel_app_list);
		LayoutParams rel_app_rePa=(LayoutParams)rel_app_re.getLayoutParams();
		rel_app_rePa.width=(int)getWidthSize(1705);
		rel_app_rePa.height=(int)getHeightSize(591);
		rel_app_re.setLayoutParams(rel_app_rePa);
		gridView=(GridView)findViewById(R.id.dialog_detail_rel_app_gridview);
		gridView.setHorizontalSpacing((int)getWidthSize(24));
		gridView.setLeft(0);
		// Three columns: gridViewOnKey's arithmetic (plus or minus 3 for a row, 0 to 2 as the top
		// row) depends on this count.
		gridView.setNumColumns(3);
		// A transparent selector, so the focused cell is shown by hoverImage instead of the grid's
		// own highlight.
		gridView.setSelector(new ColorDrawable(0));
		// Right from the grid's edge targets the grid itself, so focus does not leave it sideways.
		gridView.setNextFocusRightId(gridView.getId());
		LayoutParams gridViewPa=(LayoutParams)gridView.getLayoutParams();
		gridView.setLayoutParams(gridViewPa);
		gridView.setFocusable(false);
		hoverImage=(FocusImageView)findViewById(R.id.user_item_hover);
		viewTag=true;

	}
	private static String getResourceUri(int resId)
	{
		return  "res://"+"com.norvovex"+"/" + resId;
	}

	public void inidata(){
		jianjieDrawable=getResources().getDrawable(R.drawable.detail_jianjie_more);
		// The "more" marker is drawn 60x35 design units where setUiData places it as the
		// description's final character.
		jianjieDrawable.setBounds(0, 0, (int)getWidthSize(60), (int)getHeightSize(35));
		imageSpan=new ImageSpan(jianjieDrawable);

		//获取到剩余空间大小
		leftSpaceSize=getAvailableBytesByPath();
		// A failed or empty query (0 or -1) is replaced by 512 MiB, 536870912 bytes, so the
		// free-space label never shows zero.
		if(leftSpaceSize<=0){
			leftSpaceSize=512*1024*1024;
		}
		captureShowList.clear();
		// Four placeholder cells fill the gallery until SHOWIMAGEVIEW swaps in the real screenshot
		// list.
		for(int i=0;i<4;i++){
			captureShowList.add(getResourceUri(R.drawable.detail_detail_default));
		}
		leftSpaceString=Formatter.formatFileSize(DetailActivity.this, leftSpaceSize);
		detailAdapter=new DetailAdapter();
		detailGallery.setAdapter(detailAdapter);
		// Grid cells are 578x266 design units, the same size onFocusChange and gridViewOnKey give
		// hoverImage over a grid cell.
		gridAdapter=new MyGridAdapter((int)getWidthSize(578),(int)getHeightSize(266));
		gridView.setAdapter(gridAdapter);
		downText.setNextFocusRightId(relAppText.getId());
		relAppText.setNextFocusLeftId(downText.getId());
		downText.setNextFocusDownId(detailGallery.getId());
		relAppText.setNextFocusDownId(gridView.getId());
		gridView.setNextFocusUpId(relAppText.getId());
		gridView.setNextFocusLeftId(detailGallery.getId());
		detailGallery.setNextFocusDownId(brief_text_re.getId());
		detailGallery.setNextFocusUpId(downText.getId());
		detailGallery.setNextFocusRightId(detailGallery.getId());
		detailGallery.setNextFocusLeftId(detailGallery.getId());
		// The description box points up to the gallery and to itself in every other direction, so
		// D-pad keys cannot move focus out of it except upward.
		brief_text_re.setNextFocusUpId(detailGallery.getId());
		brief_text_re.setNextFocusDownId(brief_text_re.getId());
		brief_text_re.setNextFocusLeftId(brief_text_re.getId());
		brief_text_re.setNextFocusRightId(brief_text_re.getId());
		downloadRe.setOnFocusChangeListener(this);
		downloadRe.setOnClickListener(this);
		downloadRe.setOnKeyListener(downOnKey);
		relAppRe.setOnFocusChangeListener(this);
		relAppRe.setOnClickListener(this);
		relAppRe.setOnKeyListener(downOnKey);
		detailGallery.setOnFocusChangeListener(this);
		detailGallery.setOnClickListener(this);
		detailGallery.setOnKeyListener(downOnKey);
		brief_text_re.setOnFocusChangeListener(this);
		brief_text_re.setOnClickListener(this);
		brief_text_re.setOnKeyListener(downOnKey);
		gridView.setOnFocusChangeListener(this);
		// Opens a new detail screen for the tapped related app and finishes this one, so browsing
		// related apps does not stack activities.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "onItemClick position="+position);
				ApkInfoItem tempInfo=raletiveList.get(position);
				if(tempInfo!=null){
					Intent intent=new Intent(mContext,DetailActivity.class);
					intent.putExtra("url", tempInfo.getUrl());
					intent.putExtra("pkg", tempInfo.getPackageName());
					mContext.startActivity(intent);
					finish();
				}
			}
		});
		gridView.setOnKeyListener(gridViewOnKey);
		rel_app_re.setOnFocusChangeListener(this);
		rel_app_re.setOnClickListener(this);
		rel_app_re.setOnKeyListener(downOnKey);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED broadcasts carry a "package:" data URI, so the filter needs that
		// scheme to match them; the receiver is unregistered in onDestroy.
		mFilter.addDataScheme("package");
		mContext.registerReceiver(mReceiver, mFilter);
		// Looks for a saved download row for this package. Columns 1, 2, 6, 9, 10 and 11 supply
		// name, package, icon, state, progress and file path, and a row that throws is skipped.
		Cursor cursor=mSqlLiteHelp.queryAll();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			try {
				if(cursor.getString(2).equals(apkInfo.getPackageName())){
					apkInfo.setName(cursor.getString(1));
					apkInfo.setPackageName(cursor.getString(2));
					apkInfo.setState(cursor.getInt(9));
					apkInfo.setProgress(cursor.getInt(10));
					apkInfo.setFile(cursor.getString(11));
					apkInfo.setIconUrl(cursor.getString(6));
					downFlag=true;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		cursor.close();
		try {
			// A launch intent for the package is taken as proof that it is installed.
			Intent intent=mContext.getPackageManager().getLaunchIntentForPackage(apkInfo.getPackageName());
			if(intent!=null){
				installFlag=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Chooses the button state. A row with a running download (state 1 or 2) shows the
		// progress bar, and an installed package shows "update" or "open". A row whose state is 4
		// or whose progress is 100, with its file still on disk, gives "install". With no row, an
		// installed package gives "update" or "open". Otherwise app_status stays -1.
		if(downFlag){
			// Example: state 4 with the APK file present gives "install"; state 4 with the file
			// deleted falls into the inner branch and is judged by installFlag.
			if(!((apkInfo.getState()==4||apkInfo.getProgress()==100)&&new File(apkInfo.getFile()).exists())){
				if(apkInfo.getState()==2||apkInfo.getState()==1){
					downText.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(apkInfo.getProgress());
					progressTextImage.setVisibility(View.VISIBLE);
				}else if(installFlag){
					// Membership in the application-wide update list, matched by package name,
					// sets updateFlag.
					if(TeldenexStoreApplication.updateInfoList!=null){
						for(int i=0;i<TeldenexStoreApplication.updateInfoList.size();i++){
							ApkInfoItem info=TeldenexStoreApplication.updateInfoList.get(i);
							if(info.getPackageName().equals(apkInfo.getPackageName())){
								updateFlag=true;
								break;
							}
						}
					}if(updateFlag){
						downText.setBackgroundResource(R.drawable.detail_update_green);
						app_status=APP_STATUS_UPDATE;
					}else{
						downText.setBackgroundResource(R.drawable.detail_open_green);
						app_status=APP_STATUS_OPEN;
					}
				}	
			}else {
				downText.setBackgroundResource(R.drawable.detail_install_green); 
				app_status=APP_STATUS_INSTALL;
			}
		}else if(installFlag){
			if(TeldenexStoreApplication.updateInfoList!=null){
				for(int i=0;i<TeldenexStoreApplication.updateInfoList.size();i++){
					ApkInfoItem info=TeldenexStoreApplication.updateInfoList.get(i);
					if(info.getPackageName().equals(apkInfo.getPackageName())){
						updateFlag=true;
						break;
					}
				}
			}
			if(updateFlag){
				// With no download row, an available update shows the "download" image but still
				// records APP_STATUS_UPDATE, which onFocusChange later maps to the "update" image.
				downText.setBackgroundResource(R.drawable.detail_down_green);
				app_status=APP_STATUS_UPDATE;
			}else{
				downText.setBackgroundResource(R.drawable.detail_open_green);
				app_status=APP_STATUS_OPEN;
			}

		}
	}
	/**
	 * Adapter over raletiveList that fills DetailAboutItem rows with icon, name, download count,
	 * size and score.
	 */
	public class AboutAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return raletiveList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void initView(View convertView,int pos){
			if(convertView!=null){
				DetailAboutItem item=(DetailAboutItem)convertView;
				// The icon is loaded only for a non-null, non-empty URL; otherwise the row keeps
				// whatever image it already had.
				if(raletiveList.get(pos).getIconUrl()!=null&&!raletiveList.get(pos).getIconUrl().equals("")){
					item.getIconImg().setImageURI(Uri.parse(raletiveList.get(pos).getIconUrl()));	
				}
				item.setNameText(raletiveList.get(pos).getName());
				item.setDownText("下载次数："+raletiveList.get(pos).getDown_num()+"次");
				item.setSizeText(raletiveList.get(pos).getSize());
				item.setScore(raletiveList.get(pos).getScore());
			}
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=convertView;
			if(view==null){
				view=LayoutInflater.from(mContext).inflate(R.layout.item_detail_about, parent);
			}
			view.setBackgroundResource(R.drawable.rel_app_bg);
			initView(view,position);
			LinearLayout.LayoutParams pa=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			pa.width=(int)getWidthSize(578);
			pa.height=(int)getHeightSize(266);
			// Only the first row gets explicit zero margins; other rows use the default margins of
			// new LinearLayout params.
			if(position==0){
				pa.topMargin=(int)getHeightSize(0);
				pa.leftMargin=(int)getWidthSize(0);
			}
			view.setLayoutParams(pa);
			view.setTag(position);
			view.setOnFocusChangeListener(DetailActivity.this);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,DetailActivity.class);
					intent.putExtra("url", raletiveList.get(position).getUrl());
					intent.putExtra("pkg", raletiveList.get(position).getPackageName());
					mContext.startActivity(intent);
					finish();
				}
			});
			if(position==0){
				view.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						return false;
					}
				});
			}else if(position==this.getCount()-1){
				view.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						return false;
					}
				});
			}
			view.setFocusable(true);
			return view;
		}

	}
	/**
	 * Gallery adapter over captureShowList. detailImgList records each loaded image view by
	 * position so onDestroy can clear their images.
	 */
	public class DetailAdapter extends BaseAdapter{
		public SparseArray<SimpleDraweeView> detailImgList=null;
		@Override
		public int getCount() {
			return captureShowList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=convertView;
			if(view==null){
				view=LayoutInflater.from(mContext).inflate(R.layout.item_detail_detail, null);
			}
			SimpleDraweeView image=((ImageViewRelativeLayout)view).getInsideImage();
			// Null or empty entries leave the cell's image untouched and are not recorded in
			// detailImgList.
			if(captureShowList.get(position)!=null&&!captureShowList.get(position).equals("")){
				image.setImageURI(Uri.parse(captureShowList.get(position)));
				if(detailImgList==null){
					detailImgList=new SparseArray<SimpleDraweeView>();
				}
				detailImgList.put(position, image);
			}
			view.setTag(position);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the full-screen viewer only if real screenshots exist, starting at
					// select_img, the last focused cell rather than the clicked position.
					if(captureList.size()>0){
						Intent image_intent=new Intent(DetailActivity.this,ImageShowActivity.class);
						image_intent.putStringArrayListExtra("image_url",(ArrayList<String>) captureList);
						image_intent.putExtra("position", select_img);
						startActivity(image_intent);
					}
				}
			});
			LinearLayout.LayoutParams pa=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
			// Cells after the first get a 7-unit gap; the first is pulled 10 units left.
			if(position!=0){
				pa.leftMargin=(int)getHeightSize(7);
			}else{
				pa.leftMargin=-(int)getHeightSize(10);
			}
			view.setLayoutParams(pa);
			view.setOnFocusChangeListener(DetailActivity.this);
			view.setNextFocusUpId(downloadRe.getId());
			view.setNextFocusDownId(brief_text_re.getId());
			// The last cell's right key switches to the related-apps tab. It hides the detail
			// panel, grays the download button and focuses the first grid child, or the
			// related-apps button if the grid has no children yet.
			if(position==this.getCount()-1){
				view.setNextFocusRightId(gridView.getId());
				view.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
							downloadRe.setFocusable(false);
							detailGallery.setFocusable(false);
							divide_rel.setVisibility(View.VISIBLE);
							divide_detail.setVisibility(View.GONE);
							rel_app_re.setVisibility(View.VISIBLE);
							mid_re.setVisibility(View.GONE);
							relAppText.setBackgroundResource(R.drawable.detail_rel_green);
							downText.setBackgroundResource(getDetailGrayPictureId(app_status));
							relAppRe.setFocusable(false);
							Utils.setViewVisiable(hoverImage, View.INVISIBLE);
							if(gridView.getChildAt(0)!=null){
								gridView.getChildAt(0).requestFocus();
							}else{
								relAppRe.setFocusable(true);
								relAppRe.requestFocus();
							}
							currentSelect=REL_APP;
							return true;
						}
						return false;
					}
				});

			}else{
				// Other cells share downOnKey, which handles only the tab buttons and the
				// description box and returns false for them.
				view.setOnKeyListener(downOnKey);
			}
			view.setFocusable(true);
			return view;
		}

	}
	/**
	 * Resizes and moves hoverImage over the newly focused view. Screenshot and description
	 * positions add mid_re's offset and grid positions add rel_app_re's, to turn parent-relative
	 * getX/getY into hoverImage coordinates. Focus on the tab buttons also swaps the visible panel
	 * and sets currentSelect.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i(TAG,"onFocusChange hasFocus="+hasFocus+" v="+v);
		if(!hasFocus||v==null||hoverImage==null){
			return;
		}
		// For views matched by no branch, success stays whatever setViewVisiable returned, which
		// picks between the jump and animated moves below.
		boolean success=Utils.setViewVisiable(hoverImage, View.VISIBLE);
		ViewGroup.LayoutParams params=hoverImage.getLayoutParams();
		int beforeWidth=params.width;
		int beforeHeight=params.height;
		float x=0,y=0;
		if(v==downloadRe){
			Log.i(TAG, "----onFocusChange beforeWidth:"+beforeWidth+" beforeHeight:"+beforeHeight+" v.getX():"+v.getX()+" v.getY():"+v.getY());
			x=v.getX();
			y=v.getY();
			// Clears relAppRe's background; the tab highlight comes from the green and gray title
			// images instead.
			relAppRe.setBackgroundDrawable(null);
			params.width=(int)getWidthSize(269);
			params.height=(int)getHeightSize(120);
			hoverImage.setImageResource(R.drawable.detail_down_bg);
			divide_rel.setVisibility(View.INVISIBLE);
			divide_detail.setVisibility(View.VISIBLE);
			rel_app_re.setVisibility(View.INVISIBLE);
			mid_re.setVisibility(View.VISIBLE);
			downText.setBackgroundResource(getDetailGreenPictureId(app_status));
			relAppText.setBackgroundResource(R.drawable.detail_rel_gray);
			currentSelect=APP_DETAIL;
			success=true;
		}else if(v==relAppRe){
			Log.i(TAG, "----onFocusChange111 beforeWidth:"+beforeWidth+" beforeHeight:"+beforeHeight+" v.getX():"+v.getX()+" v.getY():"+v.getY());
			params.width=(int)getWidthSize(269);
			params.height=(int)getHeightSize(120);
			x=v.getX();
			y=v.getY();
			hoverImage.setImageResource(R.drawable.detail_down_bg);
			downText.setBackgroundResource(getDetailGrayPictureId(app_status));
			relAppText.setBackgroundResource(R.drawable.detail_rel_green);
			divide_rel.setVisibility(View.VISIBLE);
			divide_detail.setVisibility(View.INVISIBLE);
			rel_app_re.setVisibility(View.VISIBLE);
			mid_re.setVisibility(View.INVISIBLE);
			// Makes the grid focusable only once the related tab is active, so the D-pad cannot
			// reach it while the detail tab is shown.
			gridView.setFocusable(true);
			gridView.setFocusableInTouchMode(true);
			currentSelect=REL_APP;
			success=true;
		}else if(v instanceof ImageViewRelativeLayout){	
			Log.i(TAG, "----onFocusChange222 beforeWidth:"+beforeWidth+" beforeHeight:"+beforeHeight+" v.getX():"+v.getX()+" v.getY():"+v.getY());
			// The cell's tag, set to its position in DetailAdapter.getView, becomes select_img.
			select_img=(Integer)v.getTag();
			Log.i(TAG, "---------test Select="+select_img);
			params.width=(int)getWidthSize(442);
			params.height=(int)getHeightSize(258);
			x=(v.getX()+mid_re.getX()-(int)getWidthSize(10));
			y=(v.getY()+mid_re.getY());
			success=true;
			hoverImage.setImageResource(R.drawable.detail_picture_bg);
		}else if(v==brief_text_re){
			Log.i(TAG, "----onFocusChange333 beforeWidth:"+beforeWidth+" beforeHeight:"+beforeHeight+" v.getX():"+v.getX()+" v.getY():"+v.getY());
			params.width=(int)getWidthSize(1721);
			params.height=(int)getHeightSize(274);
			x=(v.getX()+mid_re.getX()-(int)getWidthSize(20));
			y=v.getY()+mid_re.getY()-(int)getHeightSize(20);
			success=true;
			hoverImage.setImageResource(R.drawable.detail_jianjie_hover);
		}else if(v==rel_app_re){
			Log.i(TAG, "----onFocusChange444 beforeWidth:"+beforeWidth+" beforeHeight:"+beforeHeight+" v.getX():"+v.getX()+" v.getY():"+v.getY());
			gridView.setFocusable(true);
			gridView.setFocusableInTouchMode(true);
			gridView.requestFocus();
			gridView.setSelection(0);
			// Hands focus straight to the grid's first item and leaves hoverImage alone; the
			// grid's own focus change then positions it.
			return;
		}else if(v==gridView){
			Log.i(TAG, "----onFocusChange555 beforeWidth:"+beforeWidth+" beforeHeight:"+beforeHeight+" v.getX():"+v.getX()+" v.getY():"+v.getY());
			params.width=(int)getWidthSize(578);
			params.height=(int)getHeightSize(266);
			x=(v.getX()+rel_app_re.getX());
			y=v.getY()+rel_app_re.getY();
			hoverImage.setImageResource(R.drawable.rel_app_focus);
			success=true;
		}
		hoverImage.setLayoutParams(params);
		// Every matched branch sets success, so hoverImage jumps straight to its target (start
		// equals end); the animated move from the previous position runs only when success is
		// false.
		if(success){
			hoverImage.setX(0);
			hoverImage.setY(0);
			Utils.focusMove_ex(x, y, x, y, params.width, params.height, params.width, params.height, hoverImage, 0, 150);
		}else{
			hoverImage.setX(0);
			hoverImage.setY(0);
			Utils.focusMove_ex(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, params.height, hoverImage, 0, 150);
		}
		// The stored position and view become the starting point for the next move in
		// onFocusChange or gridViewOnKey.
		hoverImage.setBeforeX(x);
		hoverImage.setBeforeY(y);
		hoverImage.setBeforeView(v);
	}
	/**
	 * Runs on the worker thread: detailAppInfo is replaced by the fetched result, then iniStruct
	 * prepares lists for the main thread.
	 */
	public void getHttpGET(String url){
		Log.i("cat", "zhangsan--->>url="+url);
		detailAppInfo=AllPageResponse.getAppDetailInfo(url);
		iniStruct(detailAppInfo);
	}
	/**
	 * Does nothing when the fetch returned null, so the placeholders and default focus state stay.
	 */
	public void iniStruct(final AppDetailInfoItem AppDetailInfo){
		if(AppDetailInfo!=null)
		{
			// sorted here, off the main thread, and shown only once whole: the grid reads the field
			List<ApkInfoItem> raletiveList=AppDetailInfo.getRelated_apkList();
			List<ApkInfoItem> installList=new ArrayList<ApkInfoItem>();
			// While more than six related apps remain, installed ones are moved to installList;
			// i-- re-checks the index that the next item slid into. Example: eight entries with
			// installed apps at the front stop after two removals, when six remain.
			for(int i=0;i<raletiveList.size();i++){
				if(raletiveList.size()>6){
					Intent intent=mContext.getPackageManager().getLaunchIntentForPackage(raletiveList.get(i).getPackageName());
					if(intent!=null){
						installList.add(raletiveList.get(i));
						raletiveList.remove(raletiveList.get(i));
						i--;
					}
				}else{
					break;
				}
			}
			if(raletiveList.size()<6){
				for(int i=0;i<6-raletiveList.size()&&i<installList.size();i++){
					raletiveList.add(installList.get(i));
				}
			}else if(raletiveList.size()>6){
				raletiveList=raletiveList.subList(0, 6);
			}
			// A final copy is needed for the posted Runnable; the grid sees the new list only when
			// the main thread assigns the field.
			final List<ApkInfoItem> relList=raletiveList;
			handler.post(new Runnable() {
				public void run() {
					DetailActivity.this.raletiveList=relList;
					gridAdapter.notifyDataSetChanged();
				}
			});
			captureList=AppDetailInfo.getCaptureList();
			int showCount=4;
			// Entries that are the literal string "null" are dropped, stepping i back after each
			// removal so the next entry is not skipped.
			for(int i=0;i<captureList.size();i++){
				Log.i("cat", "zhangsan--->>"+i+"  ="+captureList.get(i));
				if(captureList.get(i).equals("null")){
					captureList.remove(i);
					i--;
				}
			}
			// At most four screenshots are shown: with seven, showCount is 4; with two, it is 2.
			if(captureList.size()<4){
				showCount=captureList.size();
			}
			// a new list, handed to the main thread: the gallery there reads captureShowList
			List<String> showList=new ArrayList<String>();
			for(int i=0;i<showCount;i++){
				showList.add(captureList.get(i));
			}
			// Copies the fetched fields into apkInfo, which onClick hands to the pool for download
			// and install; the URL now becomes the APK URL rather than the detail-page URL.
			apkInfo.setStyle(AppDetailInfo.getStyle());
			apkInfo.setUrl(AppDetailInfo.getApk_url());
			apkInfo.setName(AppDetailInfo.getName());
			apkInfo.setIs_removed(AppDetailInfo.getIs_dead());
			apkInfo.setVideoUrl(AppDetailInfo.getVideo_img());
			apkInfo.setVersionCode(AppDetailInfo.getVersioncode());
			apkInfo.setScore(AppDetailInfo.getScore());
			apkInfo.setVersionName(AppDetailInfo.getVersionname());
			apkInfo.setDescription(AppDetailInfo.getDesc());
			apkInfo.setSize(AppDetailInfo.getSize());
			apkInfo.setApkid(AppDetailInfo.getId());
			apkInfo.setIconUrl(AppDetailInfo.getIcon());
			// dataTag must be set before INITDATA is sent, or the handler would skip setUiData;
			// SHOWIMAGEVIEW is queued first, so screenshots update before the text fields.
			dataTag=true;
			handler.obtainMessage(SHOWIMAGEVIEW, showList).sendToTarget();
			handler.sendEmptyMessage(INITDATA);
		}
	}
	/**
	 * Runs on the main thread from the INITDATA message, after both views and data exist.
	 */
	public void setUiData(){
		if(detailAppInfo!=null){
			nameText.setText(detailAppInfo.getName());
			downnum.setText(detailAppInfo.getDown_num());
			size.setText(detailAppInfo.getSize());
			updateDate.setText(detailAppInfo.getUpdate_date());
			leftSpace.setText(leftSpaceString);
			starLinear.setScore(detailAppInfo.getScore());
			// A style such as "1,3" sets both type icons; a single code sets only the first, and
			// codes after the second are ignored.
			String styles[]=detailAppInfo.getStyle().split(",");
			if(styles.length>1){
				gametypeImg.setBackgroundResource(backStylePic(styles[0]));
				gametypeImg2.setBackgroundResource(backStylePic(styles[1]));
			}else{
				gametypeImg.setBackgroundResource(backStylePic(detailAppInfo.getStyle()));
			}
			// The safe and official markers are only ever made visible here, never hidden.
			if(detailAppInfo.isSafe()){
				aq_icon.setVisibility(View.VISIBLE);
				aqText.setVisibility(View.VISIBLE);
			}
			if(detailAppInfo.isOfficial()){
				gf_icon.setVisibility(View.VISIBLE);
				gfText.setVisibility(View.VISIBLE);
			}
			// Text is passed through Tools.toFullWidth before display.
			String text=Tools.toFullWidth(detailAppInfo.getVersionname());
			briefBanbenValueText.setText(text);
			text=Tools.toFullWidth(detailAppInfo.getOwner());
			briefDevValueText.setText(text);
			text=Tools.toFullWidth(detailAppInfo.support);
			briefEnvValueText.setText(text);
			text=Tools.toFullWidth(detailAppInfo.getDesc());
			// Long text is cut to 160 characters and "..." is appended. For a 200-character
			// description the result has 163 characters, and the image span replaces the last dot,
			// at index 162. Shorter text gets the same "..." and marker.
			if(text.length()>160){
				String newString=text.substring(0, 160);
				newString+="...";
				SpannableString spannableString = new SpannableString(newString);  
				spannableString.setSpan(imageSpan, newString.length()-1,newString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
				briefValueText.setText(spannableString);
			}else{
				text+="...";
				SpannableString spannableString = new SpannableString(text);  
				spannableString.setSpan(imageSpan, text.length()-1,text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
				briefValueText.setText(spannableString);
			}
		}
	}

	private int  backStylePic(String style){
		int resID=0;
		// A non-numeric or empty code, and codes outside 1–5, return 0, which clears the
		// background.
		int i;
		try {
			i=Integer.valueOf(style);
		} catch (NumberFormatException e) {
			return resID;
		}
		switch(i){
		case 2:
			resID=R.drawable.mouse_icon;
			break;

		case 1:
			resID=R.drawable.remote_icon;
			break;

		case 3:
			resID=R.drawable.tigan_icon;
			break;	

		case 4:
			resID=R.drawable.handle_icon;
			break;

		case 5:
			resID=R.drawable.shouji_icon;
			break;
		}
		return resID;
	}
	/**
	 * Grid adapter over raletiveList; width and height size each cell, and gridImgList records
	 * icon views so onDestroy can clear them.
	 */
	public class MyGridAdapter extends BaseAdapter {
		private int width;
		private int height;
		public SparseArray<SimpleDraweeView> gridImgList=null;
		public MyGridAdapter(int width,int height) {
			super();
			this.height=height;
			this.width=width;
		}
		@Override
		public int getCount() {
			return raletiveList.size();
		}

		@Override
		public Object getItem(int position) {
			return raletiveList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=convertView;
			if(view==null){
				view=LayoutInflater.from(mContext).inflate(R.layout.rel_app_grid_item, null);
				// The view's id stores the position it was bound to; a recycled view already bound
				// to this position is returned without rebinding.
				view.setId(position);
			}else{
				if(view.getId()==position){
					return view;//已绑定当前位置，直接复用
				}else{
					view.setId(position);
				}
			}
			AbsListView.LayoutParams pa=new AbsListView.LayoutParams(width,height);
			view.setLayoutParams(pa);
			ApkInfoItem apkInfo=raletiveList.get(position);
			SimpleDraweeView image=(SimpleDraweeView)view.findViewById(R.id.rel_app_grid_item_icon);
			LayoutParams imagePa=(LayoutParams)image.getLayoutParams();
			imagePa.width=(int)getWidthSize(150);
			imagePa.height=(int)getHeightSize(150);
			imagePa.leftMargin=(int)getWidthSize(70);
			image.setLayoutParams(imagePa);
			// The icon URL is parsed without a null check, unlike AboutAdapter.initView.
			image.setImageURI(Uri.parse(apkInfo.getIconUrl()));
			if(gridImgList==null){
				gridImgList=new SparseArray<SimpleDraweeView>();
			}
			gridImgList.put(position, image);
			MarqueeTextView nameText=(MarqueeTextView)view.findViewById(R.id.rel_app_grid_item_name);
			nameText.setText(apkInfo.getName());
			nameText.setTextSize(21);
			LayoutParams nameTextPa=(LayoutParams)nameText.getLayoutParams();
			nameTextPa.width=(int)getWidthSize(300);
			nameTextPa.leftMargin=(int)getHeightSize(25);
			nameText.setLayoutParams(nameTextPa);
			MarqueeTextView downText=(MarqueeTextView)view.findViewById(R.id.rel_app_grid_item_downnum);
			downText.setText("下载次数："+apkInfo.getDown_num()+"次");
			downText.setTextSize(21);
			LayoutParams downTextPa=(LayoutParams)downText.getLayoutParams();
			downTextPa.width=(int)getWidthSize(300);
			downTextPa.topMargin=(int)getHeightSize(15);
			downText.setLayoutParams(downTextPa);
			StarLinearLayout starLinear=(StarLinearLayout)view.findViewById(R.id.rel_app_grid_item_star_linear);
			starLinear.setScore(apkInfo.getScore());
			// The click listener reads raletiveList at click time, so it opens whatever entry is
			// at that position then.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,DetailActivity.class);
					intent.putExtra("url", raletiveList.get(position).getUrl());
					intent.putExtra("pkg", raletiveList.get(position).getPackageName());
					mContext.startActivity(intent);
					finish();
				}
			});
			return view;
		}

	}

	/**
	 * The download button acts on installFlag, updateFlag and app_status. APP_STATUS_INSTALL
	 * always installs. Otherwise an update or a fresh app toggles between starting and cancelling
	 * a download, and an installed, up-to-date app is launched. A null or empty URL makes every
	 * path do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_detail_down_re:
			if(pool.getDownloadObserver()==null){
				pool.setDownloadObserver(this);
			}
			if(installFlag){
				if(updateFlag){
					if(apkInfo.getUrl()!=null&&!apkInfo.getUrl().equals("")){
						if(app_status==APP_STATUS_INSTALL){
							pool.install(apkInfo, mContext);

						}else{
							// A visible button image means no download is running, so this starts
							// one at 0; a hidden image means the progress bar is showing, so this
							// cancels it.
							if(downText.getVisibility()==View.VISIBLE){
								downText.setVisibility(View.GONE);
								progressBar.setVisibility(View.VISIBLE);
								progressTextImage.setVisibility(View.VISIBLE);
								progressBar.setProgress(0);
								pool.newDownload(apkInfo);
							}else{
								downText.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
								progressTextImage.setVisibility(View.GONE);
								pool.cancelDowning(apkInfo.getPackageName());
							}
						}	
					}
				}else{
					if(apkInfo.getUrl()!=null&&!apkInfo.getUrl().equals("")){
						if(app_status==APP_STATUS_INSTALL){
							Log.i(TAG,"apkInfo.file="+apkInfo.getFile());
							pool.install(apkInfo, mContext);
						}else{
							Intent intent=mContext.getPackageManager().getLaunchIntentForPackage(apkInfo.getPackageName());
							if(intent!=null){
								mContext.startActivity(intent);
							}else{
								// The package was installed at load time but has no launch intent
								// now, so the error dialog is shown instead.
								showErrDialog();
							}
						}
					}
				}
			}else{
				if(apkInfo.getUrl()!=null&&!apkInfo.getUrl().equals("")){
					if(app_status==APP_STATUS_INSTALL){
						pool.install(apkInfo, mContext);
					}else{
						if(downText.getVisibility()==View.VISIBLE){
							downText.setVisibility(View.GONE);
							progressBar.setVisibility(View.VISIBLE);
							progressTextImage.setVisibility(View.VISIBLE);
							progressBar.setProgress(0);
							pool.newDownload(apkInfo);
						}else{
							downText.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
							progressTextImage.setVisibility(View.GONE);
							pool.cancelDowning(apkInfo.getPackageName());
						}		
					}
				}
			}
			break;
		case R.id.brief_text_re:
			if(detailAppInfo!=null){
				// Shows the description and update log in a dialog sized 1096x884 design units;
				// the size is applied after show().
				MyAlertDialog_App_Details dialog =new MyAlertDialog_App_Details(this,detailAppInfo.getDesc(),detailAppInfo.getUpdate_log());
				dialog.show();
				WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
				params.width=(int)getWidthSize(1096);
				params.height=(int)getHeightSize(884);
				dialog.getWindow().setAttributes(params);
			}
			break;

		}

	}
	/**
	 * Every button of the error dialog only dismisses it.
	 */
	private void showErrDialog(){
		String titleStr=mContext.getResources().getString(R.string.app_open_err);
		String btn1=mContext.getResources().getString(R.string.btn_chakan);
		String btn2=mContext.getResources().getString(R.string.btn_reflush);
		String btn3=mContext.getResources().getString(R.string.btn_exit);
		final  MyAlertDialog_Genery errDialog=new MyAlertDialog_Genery(mContext, true, titleStr, btn1, btn2, btn3);
		errDialog.setYesClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errDialog.dismiss();
			}
		});
		errDialog.setNoClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errDialog.dismiss();
			}
		});
		errDialog.setNoPromptClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errDialog.dismiss();
			}
		});
		errDialog.show();
		WindowManager.LayoutParams params=errDialog.getWindow().getAttributes();
		params.width=(int)getWidthSize(830);
		params.height=(int)getHeightSize(413);
		errDialog.getWindow().setAttributes(params);
	}
	/**
	 * Shared D-pad handler for the tab buttons, non-last gallery cells, the description box and
	 * the related panel. It returns true only when it has moved focus itself; otherwise the
	 * default focus search follows the next-focus ids set in inidata.
	 */
	private OnKeyListener downOnKey=new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Log.i(TAG, "----downOnKey key="+keyCode);
			if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_UP){
				if(currentSelect==APP_DETAIL){
					Log.i(TAG, "----downOnKey up v="+v);
					if(v==brief_text_re){
						// Up from the description box returns to the last focused screenshot; the
						// key is consumed even if that cell does not exist.
						if(detailGallery.getChildAt(select_img)!=null){
							detailGallery.getChildAt(select_img).requestFocus();
						}
						return true;
					}

				}
			}else if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
				if(currentSelect==REL_APP){
					Log.i(TAG, "------111111");
					if(v==relAppRe){
						gridView.requestFocus();
						gridView.setSelection(0);
					}
				}
			}else if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
				if(currentSelect==APP_DETAIL){
					Log.i(TAG, "------2222");
				}else if(currentSelect==REL_APP){
					// Left from the related-apps button makes the download button focusable again
					// before moving focus to it.
					if(v==relAppRe){
						downloadRe.setFocusable(true);
						downloadRe.setFocusableInTouchMode(true);
						downloadRe.requestFocus();
						return true;
					}
				}
			}else if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
				if(currentSelect==APP_DETAIL){
					Log.i(TAG, "------333");
					if(v==downloadRe){
						relAppRe.setFocusable(true);
						relAppRe.setFocusableInTouchMode(true);
						relAppRe.requestFocus();
						return true;
					}
				}
			}
			return false;
		}
	};
	/**
	 * Moves the grid selection by hand on a three-column layout and animates hoverImage to the new
	 * cell. If nothing is selected the position is -1, which up treats as the top row.
	 */
	private OnKeyListener gridViewOnKey=new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			boolean bChange=false;

			// 获取 view 的可操作的 layout param
			ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
			int beforeWidth=params.width;
			int beforeHeight=params.height;
			float x=0, y=0;
			int curPos = gridView.getSelectedItemPosition();	
			params.width=(int)getWidthSize(578);
			params.height=(int)getHeightSize(266);

			Log.i(TAG, "----gridViewOnKey key="+keyCode+" curPos="+curPos);
			// 移动光标
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// Example: up from position 4 selects 1; any position below 3 sends focus to the
				// related-apps button.
				if (curPos > 2) {
					Log.i(TAG, "up ");
					curPos -= 3;
					bChange = true;
				} else if(curPos<3){
					relAppText.setBackgroundResource(R.drawable.detail_rel_green);
					relAppRe.setFocusable(true);
					relAppRe.setFocusableInTouchMode(true);
					relAppRe.requestFocus();
					return true;
				}

			} else if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
				// Example: down from 2 targets 5, but with only five children it clamps to 4; down
				// from the lower row is not consumed.
				if ((curPos < 3)) {
					Log.i(TAG, "down ");
					curPos += 3;
					if (curPos >= gridView.getChildCount()){
						curPos = gridView.getChildCount() - 1;
					}
					bChange = true;
				}

			} else if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){

				if (curPos > 0) {
					Log.i(TAG, "left ");
					if ((curPos == 3)) {
						curPos -= 1;
					} else {
						curPos -= 1;
					}

					bChange = true;
				}else if(curPos==0){
					relAppRe.setBackgroundDrawable(null);
					relAppRe.setFocusable(false);
					divide_rel.setVisibility(View.GONE);
					divide_detail.setVisibility(View.VISIBLE);
					rel_app_re.setVisibility(View.GONE);
					mid_re.setVisibility(View.VISIBLE);
					downloadRe.setFocusable(true);
					downloadRe.setFocusableInTouchMode(true);
					downText.setBackgroundResource(getDetailGreenPictureId(app_status));
					relAppText.setBackgroundResource(R.drawable.detail_rel_gray);
					Utils.setViewVisiable(hoverImage, View.INVISIBLE);
					View lastCapture=detailGallery.getChildAt(detailGallery.getChildCount()-1);
					if(lastCapture!=null){
						lastCapture.requestFocus();
					}else{
						downloadRe.requestFocus();
					}
					currentSelect=APP_DETAIL;
					return true;
				}

			} else if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
				// Right from the last item is not consumed; otherwise the position moves by one
				// and is clamped to the last child.
				if (curPos < (gridView.getCount() - 1)) {
					Log.i(TAG, "right ");
					if ((curPos == 2)) {
						curPos += 1;			
						if(curPos >= gridView.getChildCount()){
							curPos = gridView.getChildCount() - 1;			
						}
					} else {
						curPos += 1;
						if(curPos >= gridView.getChildCount() ){
							curPos = gridView.getChildCount() - 1;
						}
					}

					bChange = true;
				}
			}else if(event.getAction() == KeyEvent.ACTION_DOWN){

			}
			if(bChange){
				gridView.setSelection(curPos);
				// 把光标view 放到view的位置取选择
				View selectView = gridView.getChildAt(curPos);	
				if(selectView!=null){
					x=selectView.getX()+rel_app_re.getX();
					y=selectView.getY()+rel_app_re.getY();
				}
				hoverImage.setImageResource(R.drawable.rel_app_focus);
				hoverImage.setLayoutParams(params);
				hoverImage.setX(0);
				hoverImage.setY(0);
				Utils.focusMove_ex(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, params.height, hoverImage, 0, 150);
				hoverImage.setBeforeX(x);
				hoverImage.setBeforeY(y);
				hoverImage.setBeforeView(v);
			}
			// Unconsumed keys fall through to the grid's default handling.
			return bChange;
		}

	};

	@Override
	public void onDownload(ApkInfoItem download) {
		try {
			if(download.getPackageName().equals(apkInfo.getPackageName())){
				Message msg=handler.obtainMessage();
				msg.what=UPDATE_PROGRESS;
				msg.arg1=download.getProgress();
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
		}
	}
	@Override
	public void onDownloadFailed(String packageName) {
		try {
			if(packageName.equals(apkInfo.getPackageName())){
				Message msg=handler.obtainMessage();
				msg.what=444;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
		}
	}

	//获取当前手机SD剩余空间大小
	private  long getAvailableBytesByPath(){
		StatFs mStatFs = null;
		long availableSize = -1;
		String evnPath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			evnPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		if (Tools.checkMeizu() || evnPath == null) { // 校验是否魅族
			evnPath = mContext.getFilesDir().getAbsolutePath();
		}

		mStatFs = new StatFs(evnPath);

		if (Build.VERSION.SDK_INT >= 18) { // android 4.3及以后的版本中才有getAvailableBytes()方法
			availableSize = mStatFs.getAvailableBytes();
		} else { // 其余的android版本中没有getAvailableBytes()方法
			long availableBlocks = mStatFs.getAvailableBlocks();
			long blockSize = mStatFs.getBlockSize();
			availableSize = availableBlocks * blockSize; // 单位为b
		}
		return availableSize;
	}
	@Override
	public String getObserverKey() {
		// Returns null as this observer's key.
		return null;
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);super.onResume();
	};
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		pool.cancelShow();
		super.onPause();
	}
	/**
	 * Only bitmaps from a BitmapDrawable are recycled; the view is cleared first so it no longer
	 * draws the bitmap being recycled.
	 */
	public static void releaseImageViewResouce(ImageView imageView) {
		if (imageView == null)
			return;
		Drawable drawable = imageView.getDrawable();
		if (drawable != null && drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				imageView.setImageBitmap(null);
				bitmap.recycle();
			}
		}
	}
	@Override
	public void onDestroy() {
		Log.i("hs", "--------------------------------------00");
		// Unregisters the receiver that inidata registered; this runs first, before any image
		// cleanup.
		mContext.unregisterReceiver(mReceiver);
		Log.i("hs", "--------------------------------------01");
		super.onDestroy();
		Log.i("hs", "--------------------------------------02");
		if (iconImg != null) {
			iconImg.setImageURI(null);
		}
		if(gridAdapter!=null){
			if(gridAdapter.gridImgList!=null){
				// Looks up keys 0 to size-1, which are the positions the grid adapter stored, and
				// clears each icon before dropping the map.
				for (int i = 0; i < gridAdapter.gridImgList.size(); i++) {
					if (gridAdapter.gridImgList.get(i) != null) {
						gridAdapter.gridImgList.get(i).setImageURI(null);
					}
				}
				gridAdapter.gridImgList.clear();
				gridAdapter.gridImgList=null;
			}		
		}
		if(detailAdapter!=null){
			if(detailAdapter.detailImgList!=null){
				for (int i = 0; i < detailAdapter.detailImgList.size(); i++) {
					if (detailAdapter.detailImgList.get(i) != null) {
						detailAdapter.detailImgList.get(i).setImageURI(null);
					}
				}
				Log.i("hs", "--------------------------------------03");
				detailAdapter.detailImgList.clear();
				detailAdapter.detailImgList=null;
			}	
		}
		Log.i("hs", "--------------------------------------04");
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// On a package install, the data string "package:com.example.app" is cut after its
		// 8-character "package:" prefix. The package is removed from the update list. If it is
		// this screen's package, its downloaded file and row are deleted and the button becomes
		// "open"; otherwise matching installApkList entries lose their file and row. Any exception
		// is swallowed.
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			try {
				if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
					String pkgName = intent.getDataString();
					pkgName=pkgName.substring(8, pkgName.length());
					ArrayList<ApkInfoItem> updateList=TeldenexStoreApplication.updateInfoList;
					if(updateList!=null){
						for(int i=0;i<updateList.size();i++){
							if(updateList.get(i).getPackageName().equals(pkgName)){
								updateList.remove(i);
								break;
							}
						}
					}
					if(apkInfo.getPackageName().equals(pkgName)){
						File file=new File(apkInfo.getFile());
						file.delete();
						mSqlLiteHelp.deleteDown(apkInfo.getPackageName());
						handler.sendEmptyMessage(INSTALL_COMPELETE);
					}else{
						for(int i=0;i<installApkList.size();i++){
							ApkInfoItem apk=installApkList.get(i);
							if(apk.getPackageName().equals(pkgName)){
								File file=new File(apk.getFile());
								if(file.exists()){
									file.delete();
									mSqlLiteHelp.deleteDown(apk.getPackageName());
								}
							}
						}

					}
				}
			} catch (Exception e) {
			}
		}
	};
}
