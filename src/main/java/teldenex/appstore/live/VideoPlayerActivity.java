/*
 * Plays live channels, a daily self-built schedule, and playback or carousel url lists, with
 * nearly all work driven by messages to one Handler. On start the activity checks the network and
 * copies Lua scripts out of assets. A worker thread then loads the channel lists from a stored
 * file or the network and sends message 1, which groups channels into menus, picks the start
 * channel and installs the player listeners. Most channel changes end in message 20 and then 35,
 * which pass the url to the bound VideoPlayerService and arm a 10 second watchdog (message 33)
 * that rotates sources or falls back to an error clip. Key, touch and broadcast input are turned
 * into the same handler messages. The current menu, position and name are saved to shared
 * preferences when the activity leaves.
 */
package teldenex.appstore.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.api.AesDecrypt;
import teldenex.appstore.api.GetIpAndMac;
import teldenex.appstore.api.LuaJsonResult;
import teldenex.appstore.api.ReadDocument;
import teldenex.appstore.api.SelfBuiltListDownloadPullParser;
import teldenex.appstore.api.SelfListXmlPullParser;
import teldenex.appstore.api.TvListDownloadPullParser;
import teldenex.appstore.api.TvListXmlPullParser;
import teldenex.appstore.bean.BackItem;
import teldenex.appstore.bean.Channel;
import teldenex.appstore.bean.LunBoItem;
import teldenex.appstore.bean.SelfBuiltItem;
import teldenex.appstore.bean.TvList;
import teldenex.appstore.bitmapcache.ImageCache;
import teldenex.appstore.bitmapcache.ImageFetcher;
import teldenex.appstore.databases.LiveSqlLiteHelp;
import teldenex.appstore.service.VideoPlayerService;
import teldenex.appstore.thread.AdDownloadThread;
import teldenex.appstore.thread.SelfBuiltXmlFileDownloadThread;
import teldenex.appstore.thread.XmlFileDownloadThread;
import teldenex.appstore.util.AdDownloadManager;
import teldenex.appstore.util.LiveDirs;
import teldenex.appstore.util.ConnectionDetetor;
import teldenex.appstore.util.Constant;
import teldenex.appstore.util.ExitAnim;
import teldenex.appstore.util.MD5;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.UpdateManager;
import teldenex.appstore.util.Utils;
import teldenex.appstore.wedgit.AutoScrollTextView;
import teldenex.appstore.wedgit.BackAlertDialog;
import teldenex.appstore.wedgit.DianboMediaControllerTV;
import teldenex.appstore.wedgit.MediaControllerTV;
import teldenex.appstore.wedgit.MyAlertDialog;
import teldenex.appstore.wedgit.MyAlertDialog_File;
import teldenex.appstore.wedgit.MyAlertDialog_ShortCut;
import teldenex.appstore.wedgit.VideoViewTV;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

/**
 * Player state lives in fields shared by the UI thread and several worker threads. The handler
 * checks mFinish first, so messages queued before teardown do nothing. menuId is a position in
 * menu_ids, menu_id is a raw menu id value, and secondMenuId is the channel's position inside that
 * menu's list.
 */
public class VideoPlayerActivity extends Activity implements
		GestureDetector.OnGestureListener {
	/**
	 * Dialog ids for onMyCreateDialog. LOADING_TOLONG and LUA_TOTAL_TIME both equal 3 but are used
	 * in different places; LUA_TOTAL_TIME caps the watchdog's Lua resolution attempts for one
	 * schedule item.
	 */
	private static final int EXIT = 1;
	private static final int LOADING_TOLONG = 3;
	private static final int CHANGE = 4;
	private static final int NETWORK = 5;
	private static final int END = 9;
	private static final int LUA_TOTAL_TIME = 3;
	private static final int PLAY_BACK = 0;
	private static final int NETWORK_FIRST = 11;
	public static boolean isPlayOK = false;
	public static final int VIP = 12;
	private static final int COLLECT = 6;
	private static final int CHANNEL_ERROR = 7;
	private static final int XML_ERROR = 10;
	private static final int URL_NULL = 8;
	private Dialog netDialog = null;
	private Dialog endDialog = null;
	private Dialog errorDialog = null;
	private Dialog loadingDialog = null;
	private MyAlertDialog_File fileDialog = null;
	private String[] paths;
	private SharedPreferences sp = null;
	private Channel CurrentChannel = null;

	private TvList tvlist = null;
	private ArrayList<Channel> vipList = null;
	private ArrayList<String> pathList = null;
	private ArrayList<Channel> channelList = null;
	private ArrayList<Channel> selfBuiltList = null;

	private HashMap<String, ArrayList<LunBoItem>> lunBoMap = null;
	private ArrayList<SelfBuiltItem> selfItems = null;
	private HashMap<String, ArrayList<SelfBuiltItem>> selfBuiltMap = null;
	private SparseArray<ArrayList<Channel>> sparseChannels = null;

	/**
	 * Menu id values in display order. menuId indexes into this list, and fenlei may append the
	 * user and self-built menu ids to it.
	 */
	private ArrayList<Integer> menu_ids = new ArrayList<Integer>();
	private HashMap<Integer, String> menu_mapList = new HashMap<Integer, String>();
	private String mac = null;
	private String macCode = "";
	private String md5Code = "";
	private String path = "";
	private String name = "";
	String key = "";
	private int sourceCount = 0;

	/**
	 * Position of the current menu inside menu_ids. menu_id holds the raw id taken from the intent
	 * or preferences until initDate translates it into this position.
	 */
	private int menuId = 0;
	private int menu_id = 0;

	private int secondMenuId = 0;
	/**
	 * 1-based index of the playing url in pathList, checked against sourceCount. backUrlIndex and
	 * lunBoUrlIndex are 0-based positions in paths for playback and carousel mode, and they are -1
	 * until a list arrives.
	 */
	private int sourceIndex = 1;
	private int backUrlIndex = -1;
	private int lunBoUrlIndex = -1;

	private int videoSizeType = 1;
	private int width = 0;
	private int height = 0;
	/**
	 * Poll interval in milliseconds that NetThread sleeps between connection checks.
	 */
	private int waittime = 500;
	private int requestTime = 0;
	private int speedWaitTime = 1000;
	/**
	 * Counts the starts that pass through message 35. Only the first one may show the loading
	 * spinner; later ones just cancel the pending hide-info message.
	 */
	private int anrTemp = 0;
	private boolean softCompeleteFlag = true;
	private boolean enablePrebuffer = false;
	private boolean leftRightFlag = true;
	private boolean upDownFlag = true;
	private boolean smartChangeChannel = false;
	private boolean speedTag = true;
	private boolean isFirstPlay = true;
	private boolean backTag = false;
	private boolean lunBoTag = false;
	private boolean requestTag = true;
	private boolean rankTag = true;
	private boolean mErrorFlag = false;
	private boolean netTag = false;
	private boolean initFlag = false;
	private boolean fromAlibaba = false;
	private boolean vipDownload = false;
	private boolean listDownload = false;
	private boolean lunboDownload = false;
	private boolean mFinish = false;

	/**
	 * Menu ids with special handling. 102 holds self-built schedule channels, 103 is matched
	 * against a channel's type string, and 98 holds user-imported channels. 97 is stripped from
	 * network lists and needs a user name. 100 and 101 are skipped when channels are numbered.
	 */
	public static final int SearchItemMenuId = 103;
	public static final int SelfItemMenuId = 102;
	private static final int CollectMenuId = 100;
	private static final int LunBoMenuId = 101;
	private static final int UserWebMenuId = 99;
	private static final int UserMenuId = 98;
	private static final int VipMenuId = 97;
	private static final int TestItemMenuId = 111;

	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
	}

	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

	private BroadCast bd;

	private Bundle openBundle;
	private LiveSqlLiteHelp sqlLiteHelp;

	private ConnectionDetetor cd;
	private boolean fromDataBase;
	private boolean fromLocal = false;

	private BackItem subcirbeItem = null;

	private MediaControllerTV mControlContainer;
	private AutoScrollTextView tipText;
	private VideoViewTV mVideoView;
	private ImageView loadingView;
	private Animation animaition;
	private GestureDetector detector;
	private RelativeLayout loadRelative;
	private ImageView loadImageBg;
	private ImageView loadcircleImage;
	private Bitmap loadBitmap;
	private ArrayList<Bitmap> adBitmaps = new ArrayList<Bitmap>();
	private File[] adFiles;
	private boolean dianBoFlag = false;
	/**
	 * Offset in seconds into the current self-built item where playback should start. onPrepared
	 * multiplies it by 1000 for seekTo; 0 means no seek.
	 */
	private int startSeekTime = 0;
	private boolean longOkClick = false;
	/**
	 * The schedule item now playing on a self-built channel. LuaThread reads its sourceFrom to
	 * pick a script, and selfIndex is its position in selfItems.
	 */
	private SelfBuiltItem nowSelfItem = null;
	private int selfIndex;
	private BackAlertDialog exitDialog;
	private DianboMediaControllerTV mDianboMediaControllerTV;
	private View adToastView;
	private ImageView qrimgImage;
	private boolean adAnimationFlag;
	private int tipsNumber = 0;
	private String savePath;
	private String server;
	private String[] tips;
	private final static int mImageSize = 220;
	private ImageFetcher mImageFetcher;
	private final static String IMAGE_CACHE_DIR = "alilive_tvIcons";
	/**
	 * Decrypted Lua script text cached by source name, so each script is decrypted once per run.
	 * Message 123 removes an entry.
	 */
	private HashMap<String, String> luaContent = new HashMap<String, String>();
	private int luaTime = 0;
	private int versionCode = 0;
	private static final int DISPLAYE_DELAY_TIME = 2000;
	private String userName;
	private ArrayList<Channel> userList;
	/**
	 * Running totals of channel counts for the numbered menus, filled by fenlei and renumbering
	 * threads. Message 5 searches it to turn a global channel number into a menu and a position.
	 */
	private int[] channelListLength;
	/**
	 * Sampling ratio parsed from the "probability" preference in the form "num/den". Message 31
	 * uses it to decide whether to time a start with RequestThread.
	 */
	private int probabilityNum1;
	private int probabilityNum2;
	/**
	 * Watchdog delay in milliseconds for message 33 after each play request. It is also the wait
	 * before replaying after a buffering stall.
	 */
	private static final int RESOURCE_REQUEST_TIME = 10000;
	/**
	 * Minimum swipe length in pixels, together with the minimum speed in pixels per second, for
	 * onFling to act.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private Long lastBytes;
	private Long currentBytes;
	public static final int STOPMEDIAOK = 0x110;

	public interface callRoot {
		void isRoot(boolean is);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detector = new GestureDetector(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_videoplayer);
		width = MeasureUtil.getScreenWidth();
		height = MeasureUtil.getScreenHeight();
		sqlLiteHelp = LiveSqlLiteHelp.getInstance(this);
		bd = new BroadCast();
		if (enablePrebuffer) {
			new File(LiveDirs.getBufferDir()).mkdirs();
			Utils.clearCacheFile(LiveDirs.getBufferDir());
		}
		// Downloaded scripts, background and ad images, and the view logs are all read from and
		// written under the app's files directory.
		savePath = getFilesDir().toString();
		sp = this.getSharedPreferences("alilive", MODE_PRIVATE);
		// InitSDK only sets initFlag. Message 35 reposts itself every 300 ms until that flag is
		// true.
		InitSDK();
		initView();
		// handler is an instance field, so it already exists when it is handed to the video view
		// and the on-demand controller here.
		mVideoView.setHandler(handler);
		mDianboMediaControllerTV.setMediaControl(mVideoView, handler);
		// On first launch this clears saved file data and zeroes the stored date. Update later
		// sees a new day, so the daily self-built refresh and log uploads run.
		if (sp.getBoolean("first", true)) {
			Utils.cleanFileData(VideoPlayerActivity.this);
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("first", false);
			ed.putInt("year", 0);
			ed.putInt("month", 0);
			ed.putInt("day", 0);
			ed.commit();
		}
		// Splits "a/b" into two integers; the default "1/100" gives probabilityNum1 = 1 and
		// probabilityNum2 = 100. A stored value with no slash or with non-digits throws here.
		String probability = sp.getString("probability", "1/100");
		probabilityNum1 = Integer.valueOf(probability.split("/")[0]);
		probabilityNum2 = Integer.valueOf(probability.split("/")[1]);
		userName = sp.getString("username", "");
		mControlContainer.setUserName(userName);
		// Chooses the start channel. Extras with the external-launch flag supply a menu id and a
		// channel name to look up. Otherwise the menu and position saved by ChangeSp are used, and
		// fromDataBase tells initDate to check that the saved name still matches.
		openBundle = getIntent().getExtras();
		if (openBundle != null) {
			fromAlibaba = openBundle.getBoolean("isalibaba", false);
			if (fromAlibaba) {
				name = openBundle.getString("name", "CCTV 1");
				menu_id = openBundle.getInt("menuId", -1);
				fromDataBase = false;
			} else {
				if (sp != null) {
					menu_id = sp.getInt("menuId", 0);
					secondMenuId = sp.getInt("secondMenuId", 0);
					fromDataBase = true;
				} else {
					menu_id = openBundle.getInt("menuId", -1);
					secondMenuId = openBundle.getInt("secondMenuId", 0);
					fromDataBase = false;
				}
			}
		} else if (sp != null) {
			menu_id = sp.getInt("menuId", 0);
			secondMenuId = sp.getInt("secondMenuId", 0);
			name = sp.getString("name", "CCTV 1");
			fromDataBase = true;
		}
		// leftright makes left and right switch sources instead of changing volume. updown sets
		// which of up and down means next channel. smartswitch lets the watchdog rotate sources on
		// its own.
		if (sp != null) {
			leftRightFlag = sp.getBoolean("leftright", true);
			upDownFlag = sp.getBoolean("updown", true);
			smartChangeChannel = sp.getBoolean("smartswitch", false);
		}
		mControlContainer.initView(width, height);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR); // 初始化LRU cache文件存放路径
		cacheParams.setMemCacheSizePercent(this, 0.25f); // 给LruCache分配内存大小
		mImageFetcher = new ImageFetcher(this, mImageSize); // 初始化ImageFetcher
		mImageFetcher.setLoadingImage(android.R.color.transparent);
		mImageFetcher.addImageCache(cacheParams); // 将LruCache添加到ImageFetcher对象中
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		MobclickAgent.onEvent(VideoPlayerActivity.this, "4_AdvLoading",
				Constant.CHANNEL);
		// With no network this opens a retry dialog; otherwise it starts the list loading chain
		// that ends in message 1.
		checkconnect(NETWORK_FIRST);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		// Lets the image fetcher resume the loads that onPause told it to abandon.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onStart() {
		// Registers the broadcast filters for a new onStart. The package filter needs the
		// "package" data scheme, or package-added broadcasts are not delivered to it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.guozitv.server.getsingleurl");
		intentFilter.addAction("com.example.test.RECEIVER");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// 安装apk后删除下载的apk
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		registerReceiver(bd, intentFilter);
		registerReceiver(bd, mFilter);
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		// Stops pending image loads and writes out the cache while the screen is hidden.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Teardown for callers that finish the screen themselves. Setting mFinish makes onDestroy skip
	 * a second release and makes the handler ignore later messages.
	 */
	public void destroy() {
		mVideoView.release();
		unregisterReceiver(bd);
		mImageFetcher.closeCache();
		mControlContainer.setEpgFirstTag(true);
		speedTag = false;
		netTag = false;
		requestTag = false;
		ChangeSp();
		sqlLiteHelp.closeDb();
		mFinish = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs the same teardown as destroy unless it has already run, and also unbinds the player
		// service. ChangeSp saves the menu, position and name for the next start.
		if (!mFinish) {
			mVideoView.release();
			unregisterReceiver(bd);
			unbindService(connection);
			mImageFetcher.closeCache();
			speedTag = false;
			netTag = false;
			requestTag = false;
			ChangeSp();
			sqlLiteHelp.closeDb();
			mFinish = true;
		}
	}

	/**
	 * Uploads the ad-view log and the app log from the files directory when they exist and deletes
	 * each after its upload call returns. The work is file and network I/O, so it is started only
	 * from a worker thread.
	 */
	private void commitApp() {
		File adFile = new File(savePath, "adsalilive.txt");
		if (adFile.exists()) {
			Utils.uploadFile("http://uploads.example/zbuploadsfile.php",
					adFile.getAbsolutePath());
			adFile.delete();

		}
		File appFile = new File(savePath, "appsalilive.txt");
		if (appFile.exists()) {
			Utils.uploadFile("http://uploads.example/zbuploadsfile.php",
					appFile.getAbsolutePath());
			appFile.delete();
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		mVideoView = (VideoViewTV) super.findViewById(R.id.videoView);
		mControlContainer = (MediaControllerTV) super
				.findViewById(R.id.player_control);
		mDianboMediaControllerTV = (DianboMediaControllerTV) findViewById(R.id.dianbo_player_control);
		loadingView = (ImageView) super.findViewById(R.id.loading);
		// Spins the loading ring once every 1200 ms around its own centre; 1 is the
		// relative-to-self pivot type.
		animaition = new RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f);
		animaition.setInterpolator(new LinearInterpolator());
		animaition.setRepeatCount(Integer.MAX_VALUE);
		animaition.setFillAfter(true);
		animaition.setDuration(1200);
		loadRelative = (RelativeLayout) findViewById(R.id.load_relative);
		loadImageBg = (ImageView) findViewById(R.id.load_bg);
		loadcircleImage = (ImageView) findViewById(R.id.load_circle);
		loadcircleImage.startAnimation(animaition);
		TextView loadTitleText = (TextView) findViewById(R.id.load_title);
		MeasureUtil.setTextSize(loadTitleText, 30);
		// A downloaded background image replaces the bundled one. The bitmap is kept in a field so
		// messages 1 and 52 can recycle it when the loading screen closes.
		File bgFile = new File(savePath + "/qipotv", "loadbg.png");
		if (bgFile.exists()) {
			loadBitmap = Tools.readBitMap(this, bgFile, R.drawable.live_load_bg);
			loadImageBg.setBackgroundDrawable(new BitmapDrawable(getResources(),
					loadBitmap));
		} else {
			loadImageBg.setBackgroundResource(R.drawable.live_load_bg);
		}
		// The bundled ad image is the default. If the ad folder holds any files, the list is
		// emptied and a random file is decoded each time an ad is shown.
		adBitmaps.add(Tools.readBitMap(this, R.drawable.ad1));
		File adFile = new File(savePath + "/ad");
		if (adFile.exists()) {
			adFiles = adFile.listFiles();
			if (adFiles != null && adFiles.length != 0) {
				adBitmaps.clear();
			}
		}
		adToastView = (View) findViewById(R.id.ad_toast);
		FrameLayout.LayoutParams adToastViewPa = (FrameLayout.LayoutParams) adToastView
				.getLayoutParams();
		adToastViewPa.width = (int) MeasureUtil.getWidthSize(476);
		adToastViewPa.height = (int) MeasureUtil.getHeightSize(270);
		adToastViewPa.bottomMargin = (int) MeasureUtil.getHeightSize(220);
		adToastView.setLayoutParams(adToastViewPa);

		qrimgImage = (ImageView) findViewById(R.id.qrimg);

		FrameLayout.LayoutParams qrimgImagePa = (FrameLayout.LayoutParams) qrimgImage
				.getLayoutParams();
		qrimgImagePa.width = (int) MeasureUtil.getWidthSize(180);
		qrimgImagePa.height = (int) MeasureUtil.getHeightSize(180);
		qrimgImagePa.bottomMargin = (int) MeasureUtil.getHeightSize(220);
		qrimgImagePa.rightMargin = (int) MeasureUtil.getWidthSize(20);
		qrimgImage.setLayoutParams(qrimgImagePa);
		tipText = (AutoScrollTextView) findViewById(R.id.ali_tip);
		FrameLayout.LayoutParams tipTextPa = (FrameLayout.LayoutParams) tipText
				.getLayoutParams();
		tipTextPa.height = (int) MeasureUtil.getHeightSize(140);
		tipTextPa.width = MeasureUtil.getScreenWidth();
		tipText.setHandler(handler);
		tipText.setSingleLine();
		tipText.setLayoutParams(tipTextPa);
		tipText.setTextSize(1, TeldenexStoreApplication.frontSize * 25);
		// The tip preference holds several messages separated by ";;". The first one scrolls now,
		// and messages 70 and 71 cycle through the rest.
		String tipStr = sp.getString("tiptitle", "");
		if (!tipStr.equals("")) {
			tips = tipStr.split(";;");
			tipsNumber = 0;
			tipText.setVisibility(View.VISIBLE);
			tipText.initScrollTextView(getWindowManager(), tips[tipsNumber]);
			tipText.starScroll();
		}
		// Confirming exit saves the channel, then plays an exit animation on the video view and
		// finishes when the animation ends.
		exitDialog = new BackAlertDialog(this);

		exitDialog.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		exitDialog.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ChangeSp();
						ExitAnim anim = new ExitAnim();
						anim.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										finish();
									}
								});
						mVideoView.startAnimation(anim);
					}
				});
		// Binding is asynchronous, so mPlayerService stays null until onServiceConnected. The
		// handler cases call playVideo on it without a null check.
		Intent intent = new Intent(VideoPlayerActivity.this,
				VideoPlayerService.class);
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	private void InitSDK() {
		initFlag = true;
	}

	/**
	 * Turns the loaded TvList into menus and picks the starting channel and url. It returns false
	 * after zeroing the stored date and starting a new network load when grouping fails or no menu
	 * has a channel; message 1 then waits for that load's next message 1. On success it restarts
	 * the background list downloads and, on a new calendar day, stores the date and uploads logs.
	 */
	private boolean initDate() {
		boolean initDate = true;
		if (tvlist != null) {
			channelList = tvlist.channels;
			menu_ids = tvlist.ids;
			menu_mapList = tvlist.menu;
			server = tvlist.server;

		}
		if (!fenlei(channelList)) {

			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("year", 0);
			editor.putInt("month", 0);
			editor.putInt("day", 0);
			editor.commit();
			Response();

			initDate = false;
		} else {
			if (sparseChannels != null) {
				int i = 0;
				// Converts the saved or requested menu id into its position. An id that is not
				// found leaves menuId unchanged, which is 0 on first start.
				for (int id : menu_ids) {
					if (id == menu_id) {
						menuId = i;
						break;
					}
					i++;
				}

				// For an external request the channel is found by title. A title that is not found
				// keeps the current secondMenuId.
				if (!name.equals("") && fromAlibaba) {
					ArrayList<Channel> al = sparseChannels.get(menu_ids
							.get(menuId));
					int j = 0;
					if (al != null) {
						for (Channel item : al) {
							if (item.title.equals(name)) {
								secondMenuId = j;
								break;
							}
							j++;
						}
					}
				}
				// If the chosen position does not exist, falls back to the first channel of the
				// first menu that has one. Clearing fromDataBase keeps the name check below from
				// overriding this choice.
				if (sparseChannels.get(menu_ids.get(menuId)) == null
						|| sparseChannels.get(menu_ids.get(menuId)).size() <= secondMenuId) {
					for (int id = 0; id < menu_ids.size(); id++) {
						menuId = id;
						secondMenuId = 0;
						if (sparseChannels.get(menu_ids.get(menuId)).size() > secondMenuId) {
							CurrentChannel = sparseChannels.get(
									menu_ids.get(menuId)).get(secondMenuId);
							fromDataBase = false;
							break;
						}
					}
					if (CurrentChannel == null) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("year", 0);
						editor.putInt("month", 0);
						editor.putInt("day", 0);
						editor.commit();
						Response();
						return false;
					}
				} else {
					CurrentChannel = sparseChannels.get(menu_ids.get(menuId))
							.get(secondMenuId);
				}

				// A saved position whose channel title no longer matches the saved name means the
				// list changed, so playback starts at the first channel of the first menu.
				if (fromDataBase && !CurrentChannel.title.equals(name)) {
					menuId = 0;
					secondMenuId = 0;
					CurrentChannel = sparseChannels.get(menu_ids.get(menuId))
							.get(secondMenuId);
				}
				name = CurrentChannel.title;
				mControlContainer.initContorl(sparseChannels, lunBoMap,
						selfBuiltMap, server, menu_ids, menu_mapList, handler,
						menuId, secondMenuId, mImageFetcher, luaContent);
				mControlContainer.setCurrentTVName(name, isFirstPlay);
				// A self-built channel plays a daily schedule. durcation is the cycle length in
				// seconds, and the item is chosen by the current second within that cycle.
				if (menu_ids.get(menuId) == SelfItemMenuId) {
					selfItems = selfBuiltMap.get(CurrentChannel.id);
					if (!CurrentChannel.durcation.equals("")
							&& TextUtils.isDigitsOnly(CurrentChannel.durcation)) {
						// Example: a 3600 s cycle at 37000 s past midnight gives 1000. With items
						// (start 0, length 600) and (600, 900), the first ends at 600 and is
						// skipped. The second ends at 1500, so it plays from 1000 - 600 = 400 s
						// in.
						int second = Utils.getSecondAtToday()
								% Integer.parseInt(CurrentChannel.durcation);
						nowSelfItem = null;
						for (int itemIndex = 0; itemIndex < selfItems.size(); itemIndex++) {
							SelfBuiltItem item = selfItems.get(itemIndex);
							if (second >= (Integer.parseInt(item.startTime) + Integer
									.parseInt(item.duration))) {
								continue;
							}
							nowSelfItem = item;
							path = item.url;
							selfIndex = itemIndex;
							startSeekTime = second
									- Integer.parseInt(item.startTime);
							break;
						}
						// If the cycle second is past the end of every item, the schedule restarts
						// with its first item from the beginning.
						if (nowSelfItem == null) {
							nowSelfItem = selfItems.get(0);
							path = nowSelfItem.url;
							selfIndex = 0;
							startSeekTime = 0;
						}
						sourceCount = CurrentChannel.sourceCount;
					}

				} else {
					// Regular channels always start on their first url here; later selections
					// honour prioritySource.
					startSeekTime = 0;
					pathList = CurrentChannel.urlList;
					path = pathList.get(0);
					sourceCount = CurrentChannel.sourceCount;
				}
			}
			// Downloads of both channel lists are restarted in the background on every successful
			// initialization.
			new XmlFileDownloadThread(
					"http://channels.example/liveInterface.php", false,
					VideoPlayerActivity.this).start();
			new SelfBuiltXmlFileDownloadThread(
					"http://channels.example/liveInterfaceRec.php",
					VideoPlayerActivity.this).start();
			if (sp != null) {
				String t = "";
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				t = df.format(new Date()).toString();
				String[] spilt = t.split("-");
				// Update compares the stored date with today. The new date is saved before the
				// upload starts, so the upload runs once per day even if this path runs again.
				if (Update(spilt)) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("year", Integer.valueOf(spilt[0]));
					editor.putInt("month", Integer.valueOf(spilt[1]));
					editor.putInt("day", Integer.valueOf(spilt[2]));
					editor.commit();
					new Thread(new Runnable() {
						@Override
						public void run() {
							commitApp();
						}
					}).start();
				}
			}
		}
		return initDate;
	}

	/**
	 * Offers to install the shortcut package from the files directory. A root install is tried
	 * first, and the system installer opens only when that fails. Both "yes" and "don't ask again"
	 * store versionCode so the prompt counts as answered for that version.
	 */
	private void showShortcutDialog() {
		final MyAlertDialog_ShortCut updateDialog = new MyAlertDialog_ShortCut(
				this);
		updateDialog.setYesClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File apkFile = new File(getFilesDir(), "/shotcut.apk");
				if (apkFile.exists()
						&& !Tools.installApkInRoot(apkFile, VideoPlayerActivity.this)) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(
							Uri.parse("file://" + apkFile.toString()),
							"application/vnd.android.package-archive");
					startActivity(i);
				}
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("shotcutversion", versionCode);
				editor.commit();
				updateDialog.dismiss();
			}
		});
		updateDialog.setNoClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
		updateDialog.setNoPromptClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("shotcutversion", versionCode);
				editor.commit();
				updateDialog.dismiss();
			}
		});
		updateDialog.show();
		WindowManager.LayoutParams params = updateDialog.getWindow()
				.getAttributes();
		params.width = (int) MeasureUtil.getWidthSize(606);
		params.height = (int) MeasureUtil.getHeightSize(688);
		updateDialog.getWindow().setAttributes(params);
	}

	/**
	 * Groups channels into sparseChannels by menu id; a type such as "1,3" puts one channel into
	 * both menus. It then ensures the user menu and, when self-built channels exist, the
	 * self-built menu. Finally it numbers channels across menus and fills channelListLength. It
	 * returns false only when ids, channels or the name map is null. A type naming an id not in
	 * menu_ids throws, because get returns null.
	 */
	private boolean fenlei(ArrayList<Channel> channels) {
		sparseChannels = null;
		sparseChannels = new SparseArray<ArrayList<Channel>>();
		if (menu_ids != null && channels != null && menu_mapList != null) {
			for (Integer i : menu_ids) {
				sparseChannels.put(i, new ArrayList<Channel>());
			}
			for (Channel channel : channels) {
				if (channel.type.indexOf(",") > 0) {
					String[] cc = channel.type.split(",");
					for (String c : cc) {
						int index = Integer.parseInt(c.trim());
						sparseChannels.get(index).add(channel);
					}
				} else {
					int index = Integer.parseInt(channel.type);
					sparseChannels.get(index).add(channel);
				}
			}

			// x decides how many slots channelListLength gets: one fewer than the menu count, or
			// two fewer when the self-built menu is used.
			int x = 1;
			if (menu_ids.indexOf(UserMenuId) < 0) {
				menu_ids.add(UserMenuId);
				menu_mapList.put(UserMenuId,
						getResources().getString(R.string.user_title));
				if (userList != null && userList.size() != 0) {
					sparseChannels.put(UserMenuId, userList);
				} else {
					sparseChannels.put(UserMenuId, new ArrayList<Channel>());
				}
			}
			// A reloaded self-built list replaces the old one under the same id, so message 67's
			// reload does not add a second menu.
			if (selfBuiltList != null && !selfBuiltList.isEmpty()) {
				int index = menu_ids.indexOf(SelfItemMenuId);
				if (index >= 0) {
					sparseChannels.remove(SelfItemMenuId);
					sparseChannels.put(SelfItemMenuId, selfBuiltList);
				} else {
					menu_ids.add(SelfItemMenuId);
					menu_mapList.put(SelfItemMenuId,
							getResources().getString(R.string.alilive_type));
					sparseChannels.put(SelfItemMenuId, selfBuiltList);
				}

				x++;
			}
			// Example: menus [1, 2, 98] holding 5, 3 and 2 channels get numid 0 to 9 in that
			// order, and the two slots become channelListLength = [5, 8]. The 2 user channels are
			// numbered but get no running total.
			channelListLength = new int[menu_ids.size() - x];
			int id = 0;
			int i = 0;
			for (int menu : menu_ids) {
				// Collection and carousel menus are skipped here; their channels get no new numid
				// and add nothing to the totals.
				if (menu != CollectMenuId && menu != LunBoMenuId) {
					ArrayList<Channel> listChannel = sparseChannels.get(menu);
					for (Channel item : listChannel) {
						item.numid = String.valueOf(id);
						id++;
					}
					if (i < channelListLength.length) {
						if (i == 0) {
							channelListLength[i] = sparseChannels.get(menu)
									.size();
						} else {
							channelListLength[i] = channelListLength[i - 1]
									+ sparseChannels.get(menu).size();
						}
						i++;
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Receives the player service once binding completes and gives it the video view; every
	 * playVideo call goes through this service.
	 */
	public ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mPlayerService = ((VideoPlayerService.MyBinder) service)
					.getService();
			if (mPlayerService != null)
				mPlayerService.setVideoView(mVideoView);
		}
	};
	private VideoPlayerService mPlayerService;

	/**
	 * Shows the name, number and epg of CurrentChannel, then starts the channel through message 20
	 * after 32 ms. A pending 20 is removed first, so quick repeated changes start only the last
	 * channel.
	 */
	public void beginFirstPlay() {
		if (handler.hasMessages(20)) {
			handler.removeMessages(20);
		}
		// Channels whose type equals the self-built menu id add an "&isrec=1" suffix to the info
		// request.
		if (!CurrentChannel.type.equals("")
				&& TextUtils.isDigitsOnly(CurrentChannel.type)
				&& Integer.parseInt(CurrentChannel.type) == SelfItemMenuId) {
			mControlContainer.setNameAndrNum(CurrentChannel.title,
					CurrentChannel.numid, CurrentChannel.epg, "&isrec=1");
		} else {
			mControlContainer.setNameAndrNum(CurrentChannel.title,
					CurrentChannel.numid, CurrentChannel.epg, "");
		}
		// On the very first play, a launch without extras hides the spinner at once. A launch with
		// extras keeps it spinning until the player is prepared.
		if (isFirstPlay) {
			if (openBundle == null) {
				if (handler.hasMessages(50)) {
					handler.removeMessages(50);
				}
				loadingView.clearAnimation();
				loadingView.setVisibility(View.GONE);
			} else {
				if (loadingView.getVisibility() != View.VISIBLE) {
					loadingView.clearAnimation();
					loadingView.setVisibility(View.VISIBLE);
					loadingView.startAnimation(animaition);
				}
			}
		}
		handler.sendEmptyMessageDelayed(20, 32);
	}

	/**
	 * Does the same display work as beginFirstPlay and adds a random ad image, but it does not
	 * send message 20. For Lua sources, LuaThread sends 20 once the real url is resolved.
	 */
	public void showChangeChannalInfo() {
		if (handler.hasMessages(20)) {
			handler.removeMessages(20);
		}
		if (!CurrentChannel.type.equals("")
				&& TextUtils.isDigitsOnly(CurrentChannel.type)
				&& Integer.parseInt(CurrentChannel.type) == SelfItemMenuId) {
			mControlContainer.setNameAndrNum(CurrentChannel.title,
					CurrentChannel.numid, CurrentChannel.epg, "&isrec=1");
		} else {
			mControlContainer.setNameAndrNum(CurrentChannel.title,
					CurrentChannel.numid, CurrentChannel.epg, "");
		}
		if (isFirstPlay) {
			if (openBundle == null) {
				if (handler.hasMessages(50)) {
					handler.removeMessages(50);
				}
				loadingView.clearAnimation();
				loadingView.setVisibility(View.GONE);
			} else {
				if (loadingView.getVisibility() != View.VISIBLE) {
					loadingView.clearAnimation();
					loadingView.setVisibility(View.VISIBLE);
					loadingView.startAnimation(animaition);
				}
			}
		}
		// Bundled images are used while the list has any. Otherwise a random file from the ad
		// folder is decoded, with the bundled image resource passed along.
		if (adBitmaps.size() != 0) {
			mControlContainer.showAd(adBitmaps.get(new Random()
					.nextInt(adBitmaps.size())));
		} else {
			if (adFiles != null && adFiles.length != 0) {
				mControlContainer.showAd(Tools.readBitMap(this,
						adFiles[new Random().nextInt(adFiles.length)],
						R.drawable.ad1));
			}
		}
	}

	/**
	 * Returns true when any of the stored year, month and day differs from today. After a reset to
	 * 0/0/0 the stored year can never match, which is how zeroing the fields forces the daily
	 * work.
	 */
	private boolean Update(String[] spilt) {
		int year = sp.getInt("year", 0);
		int month = sp.getInt("month", 0);
		int day = sp.getInt("day", 0);

		int yearNow = Integer.valueOf(spilt[0]);
		int monthNow = Integer.valueOf(spilt[1]);
		int dayNow = Integer.valueOf(spilt[2]);
		if (year != yearNow) {
			return true;
		} else if (month != monthNow) {
			return true;
		} else if (day != dayNow) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Channel, source, menu and back keys are handled here, and returning true keeps the system
	 * from acting on them. Back opens the exit dialog sized from a 1920x1080 layout: 660 x 359 on
	 * a 1920x1080 screen, 330 x 179 on 960x540.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Only the first press is tracked, so holding the key reaches onKeyLongPress; the short
		// press is handled in onKeyUp.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
				&& event.getRepeatCount() == 0) {
			event.startTracking();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleMediaControlsVisiblity(keyCode);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// In carousel mode up and down move between carousel items, otherwise between
			// channels. upDownFlag swaps which key means next.
			if (lunBoTag) {
				mDianboMediaControllerTV.dismissStateImage();
				if (upDownFlag) {
					mControlContainer.playNextLunBo();
				} else {
					mControlContainer.playLastLunBo();
				}
			} else {
				if (upDownFlag) {
					mControlContainer.PlayNext();
				} else {
					mControlContainer.PlayLast();

				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (lunBoTag) {
				mDianboMediaControllerTV.dismissStateImage();
				if (upDownFlag) {
					mControlContainer.playLastLunBo();
				} else {
					mControlContainer.playNextLunBo();
				}
			} else {
				if (upDownFlag) {
					mControlContainer.PlayLast();
				} else {
					mControlContainer.PlayNext();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// With leftRightFlag on, left and right switch sources. Otherwise they lower or raise
			// the music stream and show the system volume bar.
			if (leftRightFlag) {
				toggleMediaControlsVisiblity(keyCode);
			} else {
				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (leftRightFlag) {
				toggleMediaControlsVisiblity(keyCode);
			} else {
				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			exitDialog.show();
			WindowManager.LayoutParams l = exitDialog.getWindow()
					.getAttributes();
			l.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 660);
			l.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 359);
			exitDialog.getWindow().setAttributes(l);
		} else {

			handled = super.onKeyDown(keyCode, event);

		}
		return handled;
	}

	/**
	 * Routes each key to the topmost active layer in order. Volume keys go to onKeyDown. The
	 * loading screen comes next, then the channel controls while showing, then the on-demand
	 * controller in playback or carousel mode.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handle = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			handle = onKeyDown(event.getKeyCode(), event);
		} else if (event.getKeyCode() != KeyEvent.KEYCODE_BACK
				&& loadRelative.getVisibility() != View.GONE) {
			// the loading screen swallows every key except back
			handle = true;
		} else if (mControlContainer != null && mControlContainer.isShowing()) {
			handle = mControlContainer.dispatchKeyEvent(event);
		} else if (mDianboMediaControllerTV != null && dianBoFlag) {
			// In on-demand mode, centre, left, right, enter and back go to the on-demand
			// controller. Other key downs still reach onKeyDown, so up and down keep changing
			// channels.
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_BACK:
				handle = mDianboMediaControllerTV.dispatchKeyEvent(event);
				break;
			default:
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					handle = onKeyDown(event.getKeyCode(), event);
				else
					handle = super.dispatchKeyEvent(event);
				break;
			}
		} else {
			handle = super.dispatchKeyEvent(event);
		}
		return handle;
	}

	/**
	 * A short centre press shows the info panel unless a long press already fired, and the flag is
	 * then cleared for the next press. Codes 7 to 16 are KEYCODE_0 to KEYCODE_9, which start
	 * number entry.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
			if (!longOkClick) {
				toggleMediaControlsVisiblity(keyCode);
			}
			longOkClick = false;
		} else if ((keyCode > 6 && keyCode < 17)) {
			toggleMediaControlsVisiblity(keyCode);
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	/**
	 * A long centre press on a self-built item marked as an ad with a download url starts
	 * downloading that item. Returning true together with longOkClick suppresses the short-press
	 * action on key up.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			longOkClick = true;
			if (nowSelfItem != null) {
				SelfBuiltItem item = (SelfBuiltItem) nowSelfItem.clone();
				if (item != null && item.isAd && !item.download_url.equals("")) {
					AdDownloadManager adDownloadManager = new AdDownloadManager(
							VideoPlayerActivity.this, item.title,
							item.download_url, true);
					adDownloadManager.start();
					MobclickAgent
							.onEvent(VideoPlayerActivity.this,
									"4_Adv_Download ", nowSelfItem.title);
				}
			}
		}
		return true;
	}

	/**
	 * Appends a "title,yyyy-MM-dd HH:mm:ss" line for an ad view to adsalilive.txt on a worker
	 * thread, creating the file first if needed; commitApp later uploads and deletes it. If the
	 * item has a download url, the toast slides in. adAnimationFlag then makes the next prepare or
	 * completion slide it out.
	 */
	private void showAdDownloadToast(final String adName) {
		MobclickAgent.onEvent(this, "4_AdvLook", adName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(savePath, "adsalilive.txt");
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = formatter.format(cal.getTime());
				if (file.exists()) {

					Utils.fileAppend(file.getAbsolutePath(), adName + ","
							+ time + "\n");

				} else {
					try {
						file.createNewFile();
						UpdateManager.chmodPath(file.getAbsolutePath());

						Utils.fileAppend(file.getAbsolutePath(), adName + ","
								+ time + "\n");
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
		if (!nowSelfItem.download_url.equals("")) {
			if (adToastView.getVisibility() != View.VISIBLE) {
				adToastView.setVisibility(View.VISIBLE);
			}
			adToastView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_in));
			adAnimationFlag = true;
		}
	}

	/**
	 * Touches are ignored while the loading screen shows. A first touch only shows the controls.
	 * Once they are showing, or in on-demand mode, touches go to the gesture detector for flings.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (loadRelative.getVisibility() == View.GONE) {
			if ((mControlContainer == null || mControlContainer.isShowing() || dianBoFlag)) {
				return detector.onTouchEvent(event);
			} else {
				if (mControlContainer != null) {
					mControlContainer.show();
				}
			}
		}
		return true;
	}

	/**
	 * Centre and enter show the info panel and cancel its pending auto-hide. Menu opens the menu,
	 * and digits start number entry.
	 */
	private void toggleMediaControlsVisiblity(int keyCode) {

		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			mControlContainer.show();
			if (handler.hasMessages(50)) {
				handler.removeMessages(50);
			}
			mControlContainer.showInfo();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (sourceCount == 1) {
				Dialog dialog = onMyCreateDialog(CHANGE);
				dialog.show();
				WindowManager.LayoutParams lp = dialog.getWindow()
						.getAttributes();
				lp.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
				lp.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
				dialog.getWindow().setAttributes(lp);
			} else {
				if (adBitmaps.size() != 0) {
					mControlContainer.showAd(adBitmaps.get(new Random()
							.nextInt(adBitmaps.size())));
				} else {
					if (adFiles != null && adFiles.length != 0) {
						mControlContainer
								.showAd(Tools.readBitMap(this, adFiles[new Random()
										.nextInt(adFiles.length)], R.drawable.ad1));
					}
				}
				if (handler.hasMessages(50)) {
					handler.removeMessages(50);
				}
				mControlContainer.showInfo();
				mControlContainer.invalidate();
				// The new index travels in arg1 of message 11, which performs the actual switch.
				Message msg = handler.obtainMessage(11);
				msg.arg1 = sourceIndex < sourceCount ? (sourceIndex + 1) : 1;
				mControlContainer.showSourceIndex(msg.arg1);
				handler.sendMessage(msg);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (sourceCount == 1) {
				Dialog dialog = onMyCreateDialog(CHANGE);
				dialog.show();
				WindowManager.LayoutParams lp = dialog.getWindow()
						.getAttributes();
				lp.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
				lp.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
				dialog.getWindow().setAttributes(lp);
			} else {
				if (adBitmaps.size() != 0) {
					mControlContainer.showAd(adBitmaps.get(new Random()
							.nextInt(adBitmaps.size())));
				} else {
					if (adFiles != null && adFiles.length != 0) {
						mControlContainer
								.showAd(Tools.readBitMap(this, adFiles[new Random()
										.nextInt(adFiles.length)], R.drawable.ad1));
					}
				}
				if (handler.hasMessages(50)) {
					handler.removeMessages(50);
				}
				mControlContainer.showInfo();
				mControlContainer.invalidate();
				Message msg = handler.obtainMessage(11);
				msg.arg1 = sourceIndex > 1 ? (sourceIndex - 1) : sourceCount;
				mControlContainer.showSourceIndex(msg.arg1);
				handler.sendMessage(msg);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			mControlContainer.showMenu();
		} else if (keyCode > 6 && keyCode < 17) {
			mControlContainer.showNumber(keyCode);
		}

	}

	/**
	 * With no connection this shows the retry dialog for the given id. Otherwise it builds the
	 * device code and loads the lists on a worker thread.
	 */
	private void checkconnect(int id) {
		cd = new ConnectionDetetor(getApplicationContext());
		// check whether the network is available
		if (cd != null && !cd.isConnecting()) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.net_error2),
					Toast.LENGTH_SHORT).show();
			netDialog = onMyCreateDialog(id);
			netDialog.show();
			WindowManager.LayoutParams lp = netDialog.getWindow()
					.getAttributes();
			lp.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
			lp.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
			netDialog.getWindow().setAttributes(lp);
		} else {
			// A missing MAC is replaced by a fixed all-zero address. The colon-separated pairs are
			// joined in lower case, e.g. AA:BB becomes aabb, and the result is hashed with a fixed
			// suffix.
			mac = GetIpAndMac.getLocalMacAddress();
			if (mac == null || mac.equals("")) {
				mac = "00:00:00:00:00:00";
			}
			String[] macs = mac.split(":");
			for (String item : macs) {
				macCode += item.toLowerCase();
			}
			md5Code = MD5.GetMd5Code(macCode.trim() + "7po");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Copies each script named in the lua array resource from assets into the
					// files directory unless it is already there. A failed copy is only logged.
					String[] luaArray = getResources().getStringArray(
							R.array.lua);
					for (int i = 0; i < luaArray.length; i++) {
						File file = new File(savePath, luaArray[i] + ".lua");
						if (!file.exists()) {
							try {
								InputStream is = getAssets().open(
										luaArray[i] + ".lua");
								Tools.writeFile(is, file);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// The stored lists are preferred. The network load starts only when the main
					// list or the self-built list cannot be read.
					if (!localList()) {
						Response();
					} else {
						fromLocal = true;
						new CheckLocalListThread().start();
					}
				}
			}).start();
		}
	}

	/**
	 * Loads user-imported channels from the database off the UI thread, then sends message 1 to
	 * build the menus.
	 */
	private class CheckLocalListThread extends Thread {

		@Override
		public void run() {
			super.run();
			userList = sqlLiteHelp.selectNativeCollect();
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Fetches the main and self-built lists from the network. Menu 97 is dropped from both the ids
	 * and the names, and missing self-built data becomes empty collections so fenlei can still
	 * run. If the network list fails it falls back to the stored list. If that fails too, Response
	 * starts another thread of this class.
	 */
	public class GetDataFromWebThread extends Thread {

		@Override
		public void run() {
			try {
				tvlist = TvListXmlPullParser.getTvList(
						"http://channels.example/liveInterface.php",
						VideoPlayerActivity.this);
				SelfListXmlPullParser selfXmlPullParser = new SelfListXmlPullParser();
				selfBuiltList = selfXmlPullParser.getTvList(
						"http://channels.example/liveInterfaceRec.php",
						VideoPlayerActivity.this);
				selfBuiltMap = selfXmlPullParser.getMap();
				selfBuiltMap.size();
				if (tvlist != null) {
					tvlist.ids.remove(Integer.valueOf(VipMenuId));
					tvlist.menu.remove(Integer.valueOf(VipMenuId));
					if (vipList == null) {
						vipList = new ArrayList<Channel>();
					}
					if (selfBuiltList == null || selfBuiltMap == null) {
						selfBuiltList = new ArrayList<Channel>();
						selfBuiltMap = new HashMap<String, ArrayList<SelfBuiltItem>>();
					}
					userList = sqlLiteHelp.selectNativeCollect();
					handler.sendEmptyMessage(1);
				} else if (localList()) {
					fromLocal = true;
					new CheckLocalListThread().start();
				} else {
					Response();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Reads the stored main list. The self-built list comes from the network on a new day;
	 * otherwise, or when that fetch returns nothing, it comes from the stored copy. Returns true
	 * only if both lists were read. It also resets lunBoMap to an empty map.
	 */
	public boolean localList() {
		tvlist = TvListDownloadPullParser.getTvList(this);
		lunBoMap = new HashMap<String, ArrayList<LunBoItem>>();
		if (sp != null) {
			String t = "";
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			t = df.format(new Date()).toString();
			String[] spilt = t.split("-");
			if (Update(spilt)) {
				SelfListXmlPullParser selfXmlPullParser = new SelfListXmlPullParser();
				selfBuiltList = selfXmlPullParser.getTvList(
						"http://channels.example/liveInterfaceRec.php",
						VideoPlayerActivity.this, 4000);
				selfBuiltMap = selfXmlPullParser.getMap();

			}
			if (selfBuiltList == null) {
				SelfBuiltListDownloadPullParser selfPullParser = new SelfBuiltListDownloadPullParser();
				selfBuiltList = selfPullParser.getTvList(this);
				selfBuiltMap = selfPullParser.getMap();
			}
		} else {
			SelfBuiltListDownloadPullParser selfPullParser = new SelfBuiltListDownloadPullParser();
			selfBuiltList = selfPullParser.getTvList(this);
			selfBuiltMap = selfPullParser.getMap();
		}
		if (tvlist == null || selfBuiltList == null) {
			return false;
		} else {
			return true;
		}
	}

	private final int RESTART = -1;

	/**
	 * Central message loop on the UI thread. Worker threads, player listeners, the controllers and
	 * the receiver all post here, so changes to playback state are made on one thread. Each case
	 * is identified only by its number.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mFinish) {
				return;
			}
			switch (msg.what) {
			// Plays the current path and marks the first source as active.
			case 0:
				mPlayerService.playVideo(path);
				mControlContainer.setSourceIndex(1);
				break;
			// Sent once the lists are loaded. After initDate picks the channel, this closes the
			// loading screen (3 s later for a stored list) and starts the ad image download. It
			// installs the player listeners before the first play.
			case 1:
				if (initDate()) {
					if (fromLocal) {
						new AdDownloadThread(
								"http://channels.example/liveInterfaceImg.php?number=2",
								VideoPlayerActivity.this, handler).start();
						handler.sendEmptyMessageDelayed(52, 3000);
					} else {
						loadRelative.setVisibility(View.GONE);
						loadImageBg.setImageDrawable(new ColorDrawable(0));
						if (loadBitmap != null && !loadBitmap.isRecycled()) {
							loadBitmap.recycle();
							loadBitmap = null;
							System.gc();
						}
						new AdDownloadThread(
								"http://channels.example/liveInterfaceImg.php?number=2",
								VideoPlayerActivity.this, handler).start();
					}
					// Aspect mode from preferences, 3 when none is stored.
					mVideoView.setVideoLayout(sp.getInt("aspectratio", 3));
					mVideoView
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								// On prepare: slides out the ad toast, cancels the error fallback,
								// hides the info panel after 2 s and ends RequestThread by
								// clearing requestTag. For self-built or type 103 channels it also
								// seeks to the schedule offset and shows the current item's ad
								// toast and QR image.
								@Override
								public void onPrepared(MediaPlayer mp) {
									if (adAnimationFlag) {
										adAnimationFlag = false;
										adToastView
												.startAnimation(AnimationUtils
														.loadAnimation(
																VideoPlayerActivity.this,
																R.anim.right_out));
									}
									handler.removeMessages(39);
									handler.sendEmptyMessageDelayed(50,
											DISPLAYE_DELAY_TIME);
									mControlContainer.hideAd();
									if (loadingView.getVisibility() == View.VISIBLE) {
										loadingView.clearAnimation();
										loadingView.setVisibility(View.GONE);
									}
									if (requestTag) {
										requestTag = false;
										handler.sendEmptyMessage(37);
									}
									qrimgImage.setVisibility(View.GONE);
									if (menu_ids.get(menuId) == SelfItemMenuId
											|| CurrentChannel.type
													.equals(SearchItemMenuId + "")) {
										if (startSeekTime != 0) {
											mp.seekTo(startSeekTime * 1000);
										}
										if (nowSelfItem != null
												&& nowSelfItem.isAd) {
											showAdDownloadToast(nowSelfItem.title);
										}
										if (nowSelfItem != null
												&& !nowSelfItem.qrimg
														.equals("")
												&& !dianBoFlag) {
											qrimgImage
													.setVisibility(View.VISIBLE);
											mImageFetcher.loadImage(
													nowSelfItem.qrimg,
													qrimgImage);
										}
									}
								}
							});
					mVideoView
							.setOnInfoListener(new MediaPlayer.OnInfoListener() {
								@Override
								public boolean onInfo(MediaPlayer mp, int what,
										int extra) {
									// A stall with no network opens the network dialog and starts
									// NetThread. Otherwise it shows the spinner and, on a regular
									// live channel, replays the url if the stall lasts 10 s.
									if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
										if (handler.hasMessages(16)) {
											handler.removeMessages(16);
										}
										if (!cd.isConnecting()) {
											netDialog = onMyCreateDialog(NETWORK);
											netDialog.show();
											WindowManager.LayoutParams lp1 = netDialog
													.getWindow().getAttributes();
											lp1.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
											lp1.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
											netDialog.getWindow().setAttributes(
													lp1);
											NetThread netThread = new NetThread();
											netTag = true;
											netThread.start();
										} else {
											if (loadingView.getVisibility() != View.VISIBLE) {
												loadingView.clearAnimation();
												loadingView
														.setVisibility(View.VISIBLE);
												loadingView
														.startAnimation(animaition);
											}
											if (!backTag && !lunBoTag
													&& menu_ids
															.get(menuId) != SelfItemMenuId
													&& !CurrentChannel.type
															.equals(SearchItemMenuId
																	+ "")) {
												handler.sendEmptyMessageDelayed(
														16,
														RESOURCE_REQUEST_TIME);
											}
										}
									} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
										handler.removeMessages(39);
										handler.removeMessages(16);
										if (loadingView.getVisibility() == View.VISIBLE) {
											loadingView.clearAnimation();
											loadingView.setVisibility(View.GONE);
										}
									} else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
										handler.sendEmptyMessage(16);
									} else if (what == MediaPlayer.MEDIA_INFO_UNKNOWN) {
										handler.sendEmptyMessage(16);
									} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
										handler.sendEmptyMessageDelayed(50,
												DISPLAYE_DELAY_TIME);
										mControlContainer.hideAd();
									}
									return true;
								}
							});
					mVideoView
							.setOnErrorListener(new MediaPlayer.OnErrorListener() {
								@Override
								public boolean onError(MediaPlayer mp,
										int what, int extra) {
									// Live channels: server-died or -38 with extra 0 releases and
									// replays via 17, and unknown with Integer.MIN_VALUE replays
									// via 16. Any other error goes straight to 33, which switches
									// source or plays the error clip. mErrorFlag marks the error
									// for 33 and stops onCompletion from replaying.
									if (!backTag && !lunBoTag) {
										if ((what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == -38)
												&& extra == 0) {
											handler.sendEmptyMessage(17);
										} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
												&& extra == Integer.MIN_VALUE) {
											mErrorFlag = true;
											handler.sendEmptyMessage(16);
										} else {
											mErrorFlag = true;
											handler.sendEmptyMessage(33);
										}
									} else if (backTag) {
										backUrlIndex++;
										if (paths != null
												&& backUrlIndex < paths.length) {
											path = paths[backUrlIndex];
											mPlayerService.playVideo(path);
											mControlContainer
													.setSourceIndex(1);
										} else {
											if (endDialog == null) {
												endDialog = onMyCreateDialog(END);
											}
											endDialog.show();
											WindowManager.LayoutParams lp1 = endDialog
													.getWindow()
													.getAttributes();
											lp1.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
											lp1.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
											endDialog.getWindow()
													.setAttributes(lp1);
										}
									} else if (lunBoTag
											&& !(what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == Integer.MIN_VALUE)
											&& !((what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == -38) && extra == 0)) {
										lunBoUrlIndex++;
										if (paths != null
												&& lunBoUrlIndex < paths.length) {
											path = paths[lunBoUrlIndex];
											mPlayerService.playVideo(path);
											mControlContainer
													.setSourceIndex(1);
										} else {
											mControlContainer
													.playNextLunBo();
										}
									}
									return true;
								}
							});
					mVideoView
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								// At the end of a stream the error clip loops, and playback and
								// carousel modes advance through their url lists. Self-built
								// channels move to the next schedule item, and a type 103 channel
								// steps through selfItems, wrapping to the first. Live channels
								// replay unless an error is being handled.
								@Override
								public void onCompletion(MediaPlayer mp) {
									if (adAnimationFlag) {
										adAnimationFlag = false;
										adToastView
												.startAnimation(AnimationUtils
														.loadAnimation(
																VideoPlayerActivity.this,
																R.anim.right_out));
									}
									if (path.equals("http://cdn.example/alilive_error.flv")) {
										mPlayerService.playVideo(path);
									} else {
										if (backTag) {
											backUrlIndex++;
											if (paths != null
													&& backUrlIndex < paths.length) {
												path = paths[backUrlIndex];
												mPlayerService.playVideo(path);
												mControlContainer
														.setSourceIndex(1);
											} else {
												if (endDialog == null) {
													endDialog = onMyCreateDialog(END);
												}
												endDialog.show();
												WindowManager.LayoutParams lp = endDialog
														.getWindow()
														.getAttributes();
												lp.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
												lp.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
												endDialog.getWindow()
														.setAttributes(lp);
											}
										} else if (lunBoTag) {
											lunBoUrlIndex++;
											if (paths != null
													&& lunBoUrlIndex < paths.length) {
												path = paths[lunBoUrlIndex];
												mPlayerService.playVideo(path);
												mControlContainer
														.setSourceIndex(1);
											} else {
												mControlContainer
														.playNextLunBo();
											}
											mDianboMediaControllerTV
													.rebackProgress();
										} else {
											if (menu_ids.get(menuId) == SelfItemMenuId) {
												handler.sendEmptyMessage(67);
											} else if (CurrentChannel.type
													.equals(SearchItemMenuId
															+ "")) {
												startSeekTime = 0;
												if (selfIndex == (selfItems
														.size() - 1)) {
													selfIndex = 0;
													nowSelfItem = selfItems
															.get(selfIndex);
													path = nowSelfItem.url;
													mPlayerService
															.playVideo(path);
												} else {
													nowSelfItem = selfItems
															.get(++selfIndex);
													path = nowSelfItem.url;
													mPlayerService
															.playVideo(path);
												}
											} else {
												if (!mErrorFlag) {
													handler.sendEmptyMessage(16);
												}
											}
										}
									}
								}
							});

					// A self-built source with a Lua script needs its real url resolved first, so
					// only the info is shown and LuaThread starts playback. Other channels start
					// directly.
					if (menu_ids.get(menuId) == SelfItemMenuId) {
						mControlContainer.setServer(false);
						if (new File(savePath, nowSelfItem.sourceFrom + ".lua")
								.exists()) {
							showChangeChannalInfo();
							luaTime = 0;
							new LuaThread(true, CurrentChannel.title).start();
						} else {
							beginFirstPlay();
						}

					} else {
						mControlContainer.setServer(true);
						beginFirstPlay();
					}
				}
				break;
			// Switches to the menu and position given in the bundle. Pending watchdog and no-url
			// messages are removed first so they cannot act on the new channel. A regular channel
			// with no urls goes to 34.
			case 4: {
				handler.removeMessages(39);
				Bundle b = msg.getData();
				if (b != null) {
					handler.removeMessages(33);
					handler.removeMessages(34);
					menuId = b.getInt("menuIndex");
					secondMenuId = b.getInt("secondMenuIndex");
					CurrentChannel = sparseChannels.get(menu_ids.get(menuId))
							.get(secondMenuId);
					if (menu_ids.get(menuId) == SelfItemMenuId) {
						mControlContainer.setServer(false);
						selfItems = selfBuiltMap.get(CurrentChannel.id);
						if (selfItems != null
								&& !CurrentChannel.durcation.equals("")
								&& TextUtils.isDigitsOnly(CurrentChannel.durcation)) {
							int second = Utils.getSecondAtToday()
									% Integer.parseInt(CurrentChannel.durcation);
							nowSelfItem = null;
							for (int itemIndex = 0; itemIndex < selfItems.size(); itemIndex++) {
								SelfBuiltItem item = selfItems.get(itemIndex);
								if (second < (Integer.parseInt(item.startTime) + Integer
										.parseInt(item.duration))) {
									nowSelfItem = item;
									path = item.url;
									selfIndex = itemIndex;
									startSeekTime = second
											- Integer.parseInt(item.startTime);
									break;
								}
							}
							if (nowSelfItem == null) {
								nowSelfItem = selfItems.get(0);
								path = nowSelfItem.url;
								selfIndex = 0;
								startSeekTime = 0;
							}
							sourceCount = CurrentChannel.sourceCount;
							name = CurrentChannel.title;
							sourceIndex = 1;
							backTag = false;
							lunBoTag = false;
							if (new File(savePath, nowSelfItem.sourceFrom + ".lua")
									.exists()) {
								showChangeChannalInfo();
								luaTime = 0;
								new LuaThread(true, CurrentChannel.title).start();
							} else {
								beginFirstPlay();
							}
						}
					} else {
						mControlContainer.setServer(true);
						startSeekTime = 0;
						pathList = CurrentChannel.urlList;
						if (pathList != null && pathList.size() != 0) {
							// prioritySource is 0-based and sourceIndex 1-based: priority 2 means
							// the third url and sourceIndex 3. An out-of-range priority falls back
							// to the first url.
							if (CurrentChannel.prioritySource < pathList.size()) {
								path = pathList
										.get(CurrentChannel.prioritySource);
								sourceIndex = CurrentChannel.prioritySource + 1;
							} else {
								path = pathList.get(0);
								sourceIndex = 1;
							}
							sourceCount = CurrentChannel.sourceCount;
							name = CurrentChannel.title;
							backTag = false;
							lunBoTag = false;
							mControlContainer.setSourceIndex(sourceIndex);
							beginFirstPlay();
						} else {
							handler.sendEmptyMessage(34);
						}
					}
				}
				break;
			}
			// Selects a channel either from the receiver, by menu id and title, or by global
			// channel number. The number path scans channelListLength for the first running total
			// above the number.
			case 5: {
				Bundle b = msg.getData();
				if (b != null) {
					handler.removeMessages(34);
					if (b.getBoolean("isalibaba", false)) {
						menu_id = b.getInt("menuId");
						for (int j = 0; j < menu_ids.size(); j++) {
							if (menu_ids.get(j) == menu_id) {
								menuId = j;
								break;
							}
						}
						ArrayList<Channel> al = sparseChannels.get(menu_id);
						if (al != null) {
							int i = 0;
							for (Channel channel : al) {
								if (channel.title.equals(b.getString("name"))) {
									secondMenuId = i;
									break;
								}
								i++;
							}
						}
					} else {
						// map the global channel number to a menu and a position in it
						int number = b.getInt("number");
						// Example with totals [5, 8]: number 6 stops at i = 1 and gives position 6
						// - 5 = 1, while number 3 gives menu 0, position 3. Numbers of 8 or more
						// pick the last channel of the last counted menu: 8 - 5 - 1 = 2.
						if (number < channelListLength[channelListLength.length - 1]) {
							int i;
							for (i = 0; i < channelListLength.length
									&& number >= channelListLength[i]; i++) {
							}
							menuId = i;
							if (i == 0) {
								secondMenuId = number;
							} else {
								secondMenuId = number - channelListLength[i - 1];
							}
						} else {
							menuId = channelListLength.length - 1;
							secondMenuId = channelListLength[channelListLength.length - 1]
									- channelListLength[channelListLength.length - 2]
									- 1;
						}
					}
					// Menu 97 needs a user name. Without one, message 333 shows the VIP dialog and
					// the current channel stays.
					if (menu_ids.get(menuId) == VipMenuId && userName.equals("")) {
						handler.sendEmptyMessage(333);
						break;
					}
					mControlContainer.setClickId(menuId, secondMenuId);
					CurrentChannel = sparseChannels.get(menu_ids.get(menuId))
							.get(secondMenuId);
					mControlContainer.setCurrentChannel(CurrentChannel);
					if (menu_ids.get(menuId) == SelfItemMenuId) {
						mControlContainer.setServer(false);
						selfItems = selfBuiltMap.get(CurrentChannel.id);
						if (!CurrentChannel.durcation.equals("")
								&& TextUtils.isDigitsOnly(CurrentChannel.durcation)) {
							int second = Utils.getSecondAtToday()
									% Integer.parseInt(CurrentChannel.durcation);
							nowSelfItem = null;
							for (int itemIndex = 0; itemIndex < selfItems.size(); itemIndex++) {
								SelfBuiltItem item = selfItems.get(itemIndex);
								if (second < (Integer.parseInt(item.startTime) + Integer
										.parseInt(item.duration))) {
									nowSelfItem = item;
									path = item.url;
									selfIndex = itemIndex;
									startSeekTime = second
											- Integer.parseInt(item.startTime);
									break;
								}
							}
							if (nowSelfItem == null) {
								nowSelfItem = selfItems.get(0);
								path = nowSelfItem.url;
								selfIndex = 0;
								startSeekTime = 0;
							}
							sourceCount = CurrentChannel.sourceCount;
							name = CurrentChannel.title;
							sourceIndex = 1;
							backTag = false;
							lunBoTag = false;
							if (new File(savePath, nowSelfItem.sourceFrom + ".lua")
									.exists()) {
								showChangeChannalInfo();
								luaTime = 0;
								new LuaThread(true, CurrentChannel.title).start();
							} else {
								beginFirstPlay();
							}
						}
					} else {
						mControlContainer.setServer(true);
						startSeekTime = 0;
						pathList = CurrentChannel.urlList;
						if (pathList != null && pathList.size() != 0) {
							if (CurrentChannel.prioritySource < pathList.size()) {
								path = pathList
										.get(CurrentChannel.prioritySource);
								sourceIndex = CurrentChannel.prioritySource + 1;
							} else {
								path = pathList.get(0);
								sourceIndex = 1;
							}
							sourceCount = CurrentChannel.sourceCount;
							name = CurrentChannel.title;
							backTag = false;
							lunBoTag = false;
							mControlContainer.setSourceIndex(sourceIndex);
							beginFirstPlay();
						} else {
							handler.sendEmptyMessage(34);
						}
					}
				}
				break;
			}
			// Switches the current channel to source arg1. An index above sourceCount is ignored,
			// and 0 or less becomes 1. The choice is stored in prioritySource so the channel
			// reopens on it, and watchdog 33 is armed again.
			case 11:
				handler.removeMessages(39);
				sourceIndex = msg.arg1;
				backTag = false;
				lunBoTag = false;
				if (sourceIndex <= sourceCount) {
					handler.removeMessages(33);
					handler.removeMessages(34);
					if (handler.hasMessages(50)) {
						handler.removeMessages(50);
					}
					if (adBitmaps.size() != 0) {
						mControlContainer.showAd(adBitmaps.get(new Random()
								.nextInt(adBitmaps.size())));
					} else {
						if (adFiles != null && adFiles.length != 0) {
							mControlContainer
									.showAd(Tools.readBitMap(VideoPlayerActivity.this, adFiles[new Random()
											.nextInt(adFiles.length)], R.drawable.ad1));
						}
					}
					mControlContainer.showInfo();
					mControlContainer.invalidate();
					requestTag = false;
					if (sourceIndex <= 0) {
						sourceIndex = 1;
					}
					path = pathList.get(sourceIndex - 1);
					CurrentChannel.prioritySource = sourceIndex - 1;
					mPlayerService.playVideo(path);
					handler.sendEmptyMessageDelayed(33, RESOURCE_REQUEST_TIME);
					mControlContainer.setSourceIndex(sourceIndex);
				}
				break;
			// Once the connection is back, this closes the network dialog and replays the current
			// url.
			case 15:
				if (cd != null && cd.isConnecting() && netDialog != null) {
					netDialog.dismiss();
					netDialog = null;
					netTag = false;
					handler.removeMessages(39);
					handler.sendEmptyMessage(16);
				}
				if (lastBytes == null || lastBytes.longValue() == 0) {
					lastBytes = currentBytes;
				}
				lastBytes = currentBytes;
				break;
			// Replays the current url and clears mErrorFlag so a later completion may replay
			// again.
			case 16:
				handler.removeMessages(39);
				mErrorFlag = false;
				mPlayerService.playVideo(path);
				break;
			// Releases the player before replaying; this is the path taken after a server-died
			// error.
			case 17:
				mVideoView.release();
				mPlayerService.playVideo(path);
				break;
			case 19:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.format),
						Toast.LENGTH_SHORT).show();
				break;
			// Starts CurrentChannel. All timers from the previous channel are removed, then
			// message 30 is queued for 60 s and 7 for 500 ms. It shows the info panel and an ad
			// image and leaves on-demand mode. Message 35 then carries the url, title and numid
			// for the actual play.
			case 20: {
				handler.removeMessages(39);
				handler.removeMessages(32);
				handler.removeMessages(36);
				handler.removeMessages(33);
				handler.removeMessages(34);
				handler.removeMessages(16);
				handler.removeMessages(30);
				handler.removeMessages(7);
				handler.sendEmptyMessageDelayed(30, 60 * 1000);
				handler.sendEmptyMessageDelayed(7, 500);
				requestTag = false;
				mErrorFlag = false;
				mControlContainer.setCurrentChannel(CurrentChannel);
				if (isFirstPlay) {
					if (openBundle != null) {
						if (loadingView.getVisibility() != View.VISIBLE) {
							loadingView.clearAnimation();
							loadingView.setVisibility(View.VISIBLE);
							loadingView.startAnimation(animaition);
						}
					}
					mVideoView.setVisibility(View.VISIBLE);
					isFirstPlay = false;
				}
				backTag = false;
				lunBoTag = false;
				if (adBitmaps.size() != 0) {
					mControlContainer.showAd(adBitmaps.get(new Random()
							.nextInt(adBitmaps.size())));
				} else {
					if (adFiles != null && adFiles.length != 0) {
						mControlContainer
								.showAd(Tools.readBitMap(VideoPlayerActivity.this, adFiles[new Random()
										.nextInt(adFiles.length)], R.drawable.ad1));
					}
				}
				if (handler.hasMessages(50)) {
					handler.removeMessages(50);
				}

				mControlContainer.showInfo();
				mControlContainer.invalidate();
				dianBoFlag = false;
				mControlContainer.setDianboFlag(dianBoFlag);
				// rankTag lets exactly one message 35 through for each start.
				rankTag = true;
				Bundle bundle = new Bundle();
				bundle.putString("url", path);
				bundle.putString("title", name);
				bundle.putString("numid", CurrentChannel.numid);
				Message message = new Message();
				message.what = 35;
				message.setData(bundle);
				handler.sendMessage(message);
				break;
			}
			case 22:
				mControlContainer.setCollectTag(msg.arg1 == 1);
				break;
			case 23: {
				Dialog dia = onMyCreateDialog(COLLECT);
				dia.show();
				WindowManager.LayoutParams lp = dia.getWindow().getAttributes();
				lp.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
				lp.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
				dia.getWindow().setAttributes(lp);
				break;
			}
			// Starts playback mode with the bundle's url list, beginning at its first entry. An
			// empty list shows the URL_NULL dialog instead.
			case 27: {
				backUrlIndex = -1;
				Bundle b = msg.getData();
				paths = null;
				paths = b.getStringArray("url");
				if (paths != null && paths.length != 0) {
					startSeekTime = 0;
					path = paths[0];
					backUrlIndex = 0;
					dianBoFlag = true;
					mDianboMediaControllerTV.rebackProgress();
					mControlContainer.setDianboFlag(dianBoFlag);
					mPlayerService.playVideo(path);
					mControlContainer.setSourceIndex(1);
				} else {
					if (errorDialog == null) {
						errorDialog = onMyCreateDialog(URL_NULL);
					}
					errorDialog.show();
					WindowManager.LayoutParams lp = errorDialog.getWindow()
							.getAttributes();
					lp.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
					lp.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
					errorDialog.getWindow().setAttributes(lp);
				}
				break;
			}
			// Marks playback mode with the given title, so later errors and completions step
			// through paths.
			case 28: {
				String backTitle = msg.getData().getString("backTitle");
				if (handler.hasMessages(50)) {
					handler.removeMessages(50);
				}
				mControlContainer.showInfo();
				mControlContainer
						.setCurrentTVName(backTitle, isFirstPlay);
				mDianboMediaControllerTV.setName(backTitle);
				backTag = true;
				lunBoTag = false;
				requestTag = false;
				break;
			}
			// Sent 60 s after a start and removed by the next start, so only a channel watched
			// that long is reported to analytics.
			case 30:
				MobclickAgent.onEvent(VideoPlayerActivity.this, "4_HotTv", name);
				break;
			// Samples starts for timing. With 1/100, (int)(random*100) ranges over 0 to 99, and
			// only 0 and 1 pass, so about 2 in 100 starts are timed.
			case 31:
				if ((int) (Math.random() * probabilityNum2) <= probabilityNum1) {
					requestTag = true;
					requestTime = 0;
					new RequestThread().start();
				} else {
					requestTag = false;
				}
				break;
			// Watchdog, run 10 s after a play request. If nothing plays after an error, a
			// one-source channel switches to the error clip and others move to the next source,
			// wrapping. Without an error, live channels rotate only when smart switch is on.
			// Self-built or type 103 channels retry Lua resolution twice more, then skip to the
			// next item via 67.
			case 33:
				handler.removeMessages(33);
				handler.removeMessages(34);
				requestTag = false;
				if (!mVideoView.isPlaying()) {
					if (mErrorFlag) {
						mErrorFlag = false;
						if (sourceCount == 1) {
							path = "http://cdn.example/alilive_error.flv";
							mPlayerService.playVideo(path);
							handler.sendEmptyMessageDelayed(33,
									RESOURCE_REQUEST_TIME);
						} else {
							sourceIndex = sourceIndex + 1;
							if (sourceIndex > sourceCount) {
								sourceIndex = 1;
							}
							CurrentChannel.prioritySource = sourceIndex - 1;
							path = pathList.get(sourceIndex - 1);
							mPlayerService.playVideo(path);
							handler.sendEmptyMessageDelayed(33,
									RESOURCE_REQUEST_TIME);
							mControlContainer.setSourceIndex(sourceIndex);
						}
					} else if (menu_ids.get(menuId) != SelfItemMenuId
							&& !CurrentChannel.type.equals(SearchItemMenuId + "")) {
						if (smartChangeChannel) {
							sourceIndex = sourceIndex + 1;
							if (sourceIndex > sourceCount) {
								sourceIndex = 1;
							}
							path = pathList.get(sourceIndex - 1);
							CurrentChannel.prioritySource = sourceIndex - 1;
							mPlayerService.playVideo(path);
							handler.sendEmptyMessageDelayed(33,
									RESOURCE_REQUEST_TIME);
							mControlContainer.setSourceIndex(sourceIndex);
						}
					} else {
						luaTime += 1;
						if (luaTime < LUA_TOTAL_TIME) {
							new LuaThread(false, CurrentChannel.title).start();
						} else {
							handler.sendEmptyMessage(67);
						}
					}
				} else if (mErrorFlag) {
					mErrorFlag = false;
				}
				break;
			// Nothing to play. Without network this shows the network dialog and waits in
			// NetThread. With network, if the player is idle it plays the error clip and arms the
			// watchdog.
			case 34:
				handler.removeMessages(33);
				handler.removeMessages(34);
				requestTag = false;
				if (!cd.isConnecting()) {
					netDialog = onMyCreateDialog(NETWORK);
					netDialog.show();
					WindowManager.LayoutParams lp1 = netDialog.getWindow()
							.getAttributes();
					lp1.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
					lp1.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
					netDialog.getWindow().setAttributes(lp1);
					NetThread netThread = new NetThread();
					netTag = true;
					netThread.start();
				} else {
					if (!isFinishing() && !mVideoView.isPlaying()) {
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
						path = "http://cdn.example/alilive_error.flv";
						mPlayerService.playVideo(path);
						handler.sendEmptyMessageDelayed(33,
								RESOURCE_REQUEST_TIME);
					}
				}
				break;
			// Plays the url from message 20 only if its numid still matches the current channel
			// and rankTag is set, so a stale message from an earlier channel is dropped. Until
			// initFlag is set, the message is reposted every 300 ms with its data.
			case 35:
				handler.removeMessages(39);
				if (initFlag) {
					Bundle getBundle = msg.getData();
					if (getBundle.getString("numid").equals(
							CurrentChannel.numid)) {
						if (rankTag) {
							if (anrTemp == 0) {
								if (openBundle == null) {
									if (handler.hasMessages(50)) {
										handler.removeMessages(50);
									}
								} else {
									if (loadingView.getVisibility() != View.VISIBLE) {
										loadingView.clearAnimation();
										loadingView.setVisibility(View.VISIBLE);
										loadingView.startAnimation(animaition);
									}
								}
							} else {
								if (handler.hasMessages(50)) {
									handler.removeMessages(50);
								}
							}
							anrTemp++;
							path = getBundle.getString("url");
							rankTag = false;
							handler.sendEmptyMessage(31);
							mPlayerService.playVideo(path);
							handler.sendEmptyMessageDelayed(33,
									RESOURCE_REQUEST_TIME);
							mControlContainer.setSourceIndex(sourceIndex);
						}
					}
				} else {
					handler.removeMessages(35);
					Message delayed = handler.obtainMessage(35);
					delayed.setData(msg.getData());
					handler.sendMessageDelayed(delayed, 300);
				}
				break;
			case 36:
				mControlContainer.PlayNext();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				break;
			// Error fallback: closes any loading dialog, plays the error clip and arms the
			// watchdog.
			case 39:
				handler.removeMessages(39);
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				path = "http://cdn.example/alilive_error.flv";
				mPlayerService.playVideo(path);
				handler.sendEmptyMessageDelayed(33, RESOURCE_REQUEST_TIME);
				break;
			// Imports channels from the file chosen in the file dialog. If imported channels
			// already exist, the user chooses replace (clear, then insert) or append; otherwise
			// one confirmation adds them. Database work and renumbering run on a thread, and the
			// controller refresh is posted so the view is touched only on the UI thread.
			case 40:
				if (fileDialog != null) {
					fileDialog.dismiss();
				}
				userList = ReadDocument.readDocument(VideoPlayerActivity.this,
						msg.getData().getString("path"));
				if (userList != null && userList.size() != 0) {
					if (!sqlLiteHelp.isNativeCollectEmpty()) {
						Dialog alertDialog = new MyAlertDialog.Builder(
								VideoPlayerActivity.this,true)
								.setTitle("是否替换原有列表？")
								.setposTitle("是")
								.setnegTitle("否")
								.setPositiveButton(
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													final DialogInterface dialog,
													int which) {
												new Thread(new Runnable() {

													@Override
													public void run() {
														sqlLiteHelp
																.clearNativeCollect();
														for (Channel c : userList) {
															sqlLiteHelp
																	.insertNativeCollect(c);
														}
														userList = sqlLiteHelp
																.selectNativeCollect();
														sparseChannels.put(
																UserMenuId, userList);
														// Renumbers the counted menus the same way fenlei
														// does, so channel numbers and running totals
														// include the new user channels.
														int id = 0;
														int i = 0;
														for (int menu : menu_ids) {
															if (menu != CollectMenuId
																	&& menu != LunBoMenuId) {
																ArrayList<Channel> listChannel = sparseChannels
																		.get(menu);
																for (Channel item : listChannel) {
																	item.numid = String
																			.valueOf(id);
																	id++;
																}
																if (i < channelListLength.length) {
																	if (i == 0) {
																		channelListLength[i] = sparseChannels
																				.get(menu)
																				.size();
																	} else {
																		channelListLength[i] = channelListLength[i - 1]
																				+ sparseChannels
																						.get(menu)
																						.size();
																	}
																	i++;
																}
															}
														}
														mControlContainer
																.post(new Runnable() {

																	@Override
																	public void run() {
																		mControlContainer
																				.refushUserDeletcList(sparseChannels);
																	}
																});
													}
												}).start();
												dialog.dismiss();
											}
										})
								.setNegativeButton(
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												new Thread(new Runnable() {

													@Override
													public void run() {
														for (Channel c : userList) {
															sqlLiteHelp
																	.insertNativeCollect(c);
														}
														userList = sqlLiteHelp
																.selectNativeCollect();
														sparseChannels.put(
																UserMenuId, userList);
														int id = 0;
														int i = 0;
														for (int menu : menu_ids) {
															if (menu != CollectMenuId
																	&& menu != LunBoMenuId) {
																ArrayList<Channel> listChannel = sparseChannels
																		.get(menu);
																for (Channel item : listChannel) {
																	item.numid = String
																			.valueOf(id);
																	id++;
																}
																if (i < channelListLength.length) {
																	if (i == 0) {
																		channelListLength[i] = sparseChannels
																				.get(menu)
																				.size();
																	} else {
																		channelListLength[i] = channelListLength[i - 1]
																				+ sparseChannels
																						.get(menu)
																						.size();
																	}
																	i++;
																}
															}
														}
														mControlContainer
																.post(new Runnable() {

																	@Override
																	public void run() {
																		mControlContainer
																				.refushUserDeletcList(sparseChannels);
																	}
																});
													}
												}).start();
												dialog.dismiss();
											}
										}).create();
						alertDialog.show();
						WindowManager.LayoutParams l = alertDialog.getWindow()
								.getAttributes();
						l.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
						l.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
						alertDialog.getWindow().setAttributes(l);
					} else {
						Dialog alertDialog = new MyAlertDialog.Builder(
								VideoPlayerActivity.this,true)
								.setTitle("是否确定添加?")
								.setPositiveButton(
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												new Thread(new Runnable() {

													@Override
													public void run() {
														for (Channel c : userList) {
															sqlLiteHelp
																	.insertNativeCollect(c);
														}
														userList = sqlLiteHelp
																.selectNativeCollect();
														sparseChannels.put(UserMenuId,
																userList);
														int id = 0;
														int i = 0;
														for (int menu : menu_ids) {
															if (menu != CollectMenuId
																	&& menu != LunBoMenuId) {
																ArrayList<Channel> listChannel = sparseChannels
																		.get(menu);
																for (Channel item : listChannel) {
																	item.numid = String
																			.valueOf(id);
																	id++;
																}
																if (i < channelListLength.length) {
																	if (i == 0) {
																		channelListLength[i] = sparseChannels
																				.get(menu)
																				.size();
																	} else {
																		channelListLength[i] = channelListLength[i - 1]
																				+ sparseChannels
																						.get(menu)
																						.size();
																	}
																	i++;
																}
															}
														}
														mControlContainer
																.post(new Runnable() {

																	@Override
																	public void run() {
																		mControlContainer
																				.refushUserDeletcList(sparseChannels);
																	}
																});
													}
												}).start();
												dialog.dismiss();
											}
										})
								.setNegativeButton(
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create();
						alertDialog.show();
						WindowManager.LayoutParams l = alertDialog.getWindow()
								.getAttributes();
						l.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
						l.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
						alertDialog.getWindow().setAttributes(l);
					}
				}
				break;
			// Starts carousel mode with the bundle's url list and name. It works like message 27
			// but tracks lunBoUrlIndex.
			case 41: {
				lunBoUrlIndex = -1;
				Bundle b = msg.getData();
				paths = null;
				paths = b.getStringArray("url");
				if (paths != null && paths.length != 0) {
					startSeekTime = 0;
					path = paths[0];
					lunBoUrlIndex = 0;
					dianBoFlag = true;
					mDianboMediaControllerTV.setName(b.getString("name"));
					mDianboMediaControllerTV.rebackProgress();
					mControlContainer.setDianboFlag(dianBoFlag);
					mPlayerService.playVideo(path);
					mControlContainer.setSourceIndex(1);
				} else {
					if (errorDialog == null) {
						errorDialog = onMyCreateDialog(URL_NULL);
					}
					errorDialog.show();
					WindowManager.LayoutParams lp = errorDialog.getWindow()
							.getAttributes();
					lp.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
					lp.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
					errorDialog.getWindow().setAttributes(lp);
				}
				break;
			}
			// Marks carousel mode; up and down now step through carousel items, and errors skip to
			// the next url.
			case 42:
				handler.removeMessages(7);
				handler.sendEmptyMessageDelayed(7, 500);
				msg.getData().getString("lunBoTitle");
				if (handler.hasMessages(50)) {
					handler.removeMessages(50);
				}
				mControlContainer.showInfo();
				lunBoTag = true;
				backTag = false;
				requestTag = false;
				break;
			// Updates the user menu on a thread; arg1 is the action, and 3 deletes the channel in
			// obj.
			case 44:
				new UserListThread(msg.arg1, (Channel) msg.obj).start();
				break;
			// Rereads a setting after it changed: 45 reads smart switch, 59 left and right, and 64
			// up and down.
			case 45:
				smartChangeChannel = sp.getBoolean("smartswitch", false);
				break;
			// Result of a list download. arg1 0 is the main list and 1 the self-built list. arg2
			// -1 starts that download again with this handler; any other value sets its flag.
			case 46:
				if (msg.arg1 == 0) {
					if (msg.arg2 == -1) {
						listDownload = false;
						new XmlFileDownloadThread(
								"http://channels.example/liveInterface.php", false,
								VideoPlayerActivity.this, handler).start();
					} else {
						listDownload = true;
					}
				} else if (msg.arg1 == 1) {
					if (msg.arg2 == -1) {
						vipDownload = false;
						new SelfBuiltXmlFileDownloadThread(
								"http://channels.example/liveInterfaceRec.php",
								VideoPlayerActivity.this, handler).start();
					} else {
						vipDownload = true;
					}
				}
				break;
			// Opens the file picker used for importing channels. It is given this handler, and
			// case 40 closes it and reads the chosen path.
			case 47:
				fileDialog = new MyAlertDialog_File(
						VideoPlayerActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
						handler);
				fileDialog.getWindow().setWindowAnimations(
						R.style.dialogWindowAnim);
				fileDialog.show();
				break;
			// Hides the info panel; it is queued 2 s after prepare or rendering start.
			case 50:
				mControlContainer.hideInfo();
				break;
			// Closes the loading screen, frees its background bitmap and stops the ring animation.
			case 52:
				loadRelative.setVisibility(View.GONE);
				loadImageBg.setBackgroundResource(0);
				if (loadBitmap != null && !loadBitmap.isRecycled()) {
					loadBitmap.recycle();
					loadBitmap = null;
					System.gc();
				}
				loadcircleImage.clearAnimation();
				break;
			// Rereads the ad folder. The bundled images are dropped once any file exists there.
			case 57: {
				File adFile = new File(savePath + "/ad");
				if (adFile.exists()) {
					adFiles = adFile.listFiles();
					if (adFiles != null && adFiles.length != 0) {
						adBitmaps.clear();
					}
				}
				break;
			}
			case 58:
				mVideoView.setVideoLayout(msg.arg1);
				break;
			case 59:
				leftRightFlag = sp.getBoolean("leftright", true);
				break;
			// Reloads the tips from preferences and restarts scrolling at the first one.
			case 61: {
				String tipStr = sp.getString("tiptitle", "");
				if (!tipStr.equals("")) {
					tips = tipStr.split(";;");
					tipsNumber = 0;
					tipText.setVisibility(View.VISIBLE);
					tipText.initScrollTextView(getWindowManager(),
							tips[tipsNumber]);
					tipText.starScroll();
				}
				break;
			}
			// Restarts CurrentChannel at the current menu and position and leaves on-demand mode.
			// For self-built channels the schedule is resolved again.
			case 63:
				if (menu_ids.get(menuId) != SelfItemMenuId) {
					startSeekTime = 0;
					mControlContainer.setClickId(menuId, secondMenuId);
					pathList = CurrentChannel.urlList;
					if (pathList != null && pathList.size() != 0) {
						if (CurrentChannel.prioritySource < pathList.size()) {
							path = pathList.get(CurrentChannel.prioritySource);
							sourceIndex = CurrentChannel.prioritySource + 1;
						} else {
							path = pathList.get(0);
							sourceIndex = 1;
						}
						sourceCount = CurrentChannel.sourceCount;
						name = CurrentChannel.title;
						backTag = false;
						lunBoTag = false;
						dianBoFlag = false;
						mControlContainer.setSourceIndex(sourceIndex);
						mControlContainer.setDianboFlag(dianBoFlag);
						beginFirstPlay();
					} else {
						handler.sendEmptyMessage(34);
					}
				} else {
					selfItems = selfBuiltMap.get(CurrentChannel.id);
					mControlContainer.setClickId(menuId, secondMenuId);
					if (!CurrentChannel.durcation.equals("")
							&& TextUtils.isDigitsOnly(CurrentChannel.durcation)) {
						int second = Utils.getSecondAtToday()
								% Integer.parseInt(CurrentChannel.durcation);
						nowSelfItem = null;
						for (int itemIndex = 0; itemIndex < selfItems.size(); itemIndex++) {
							SelfBuiltItem item = selfItems.get(itemIndex);
							if (second < (Integer.parseInt(item.startTime) + Integer
									.parseInt(item.duration))) {
								nowSelfItem = item;
								path = item.url;
								selfIndex = itemIndex;
								startSeekTime = second
										- Integer.parseInt(item.startTime);
								break;
							}
						}
						if (nowSelfItem == null) {
							nowSelfItem = selfItems.get(0);
							path = nowSelfItem.url;
							selfIndex = 0;
							startSeekTime = 0;
						}
						sourceCount = CurrentChannel.sourceCount;
						name = CurrentChannel.title;
						sourceIndex = 1;
						backTag = false;
						lunBoTag = false;
						dianBoFlag = false;
						mControlContainer.setDianboFlag(dianBoFlag);
						if (new File(savePath, nowSelfItem.sourceFrom + ".lua")
								.exists()) {
							showChangeChannalInfo();
							luaTime = 0;
							new LuaThread(true, CurrentChannel.title).start();
						} else {
							beginFirstPlay();
						}
					}
				}
				break;
			case 64:
				upDownFlag = sp.getBoolean("updown", true);
				break;
			// Reselects the channel at the current position after message 67 reloaded the
			// self-built list, then plays the item that is due now.
			case 66:
				CurrentChannel = sparseChannels.get(menu_ids.get(menuId)).get(
						secondMenuId);
				if (menu_ids.get(menuId) == SelfItemMenuId) {
					selfItems = selfBuiltMap.get(CurrentChannel.id);
					if (selfItems != null && selfItems.size() != 0) {
						if (!CurrentChannel.durcation.equals("")
								&& TextUtils
										.isDigitsOnly(CurrentChannel.durcation)) {
							int second = Utils.getSecondAtToday()
									% Integer.parseInt(CurrentChannel.durcation);
							nowSelfItem = null;
							for (int itemIndex = 0; itemIndex < selfItems
									.size(); itemIndex++) {
								SelfBuiltItem item = selfItems.get(itemIndex);
								if (second < (Integer.parseInt(item.startTime) + Integer
										.parseInt(item.duration))) {
									nowSelfItem = item;
									path = item.url;
									selfIndex = itemIndex;
									startSeekTime = second
											- Integer.parseInt(item.startTime);
									break;
								}
							}
							if (nowSelfItem == null) {
								nowSelfItem = selfItems.get(0);
								path = nowSelfItem.url;
								selfIndex = 0;
								startSeekTime = 0;
							}
							sourceCount = CurrentChannel.sourceCount;
						}
						name = CurrentChannel.title;
						sourceIndex = 1;
						backTag = false;
						lunBoTag = false;
						if (new File(savePath, nowSelfItem.sourceFrom + ".lua")
								.exists()) {
							showChangeChannalInfo();
							luaTime = 0;
							new LuaThread(true, CurrentChannel.title).start();
						} else {
							beginFirstPlay();
						}
					}
				}
				break;
			// Advances a self-built channel to its next schedule item, played from the start.
			// After the last item a looping channel wraps to the first. A non-looping one reloads
			// the self-built list from the network or the stored copy, rebuilds the menus,
			// refreshes the controller and sends 66.
			case 67:
				startSeekTime = 0;
				if (selfIndex == (selfItems.size() - 1)) {
					if (CurrentChannel.isLoop) {
						selfIndex = 0;
						nowSelfItem = selfItems.get(selfIndex);
						path = nowSelfItem.url;
						// resolve the url through the source's lua script when there is one
						if (new File(savePath, nowSelfItem.sourceFrom + ".lua")
								.exists()) {
							luaTime = 0;
							new LuaThread(false, CurrentChannel.title)
									.start();
						} else {
							handler.sendEmptyMessage(69);
						}
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								SelfListXmlPullParser selfXmlPullParser = new SelfListXmlPullParser();
								selfBuiltList = selfXmlPullParser
										.getTvList("http://channels.example/liveInterfaceRec.php",
												VideoPlayerActivity.this);
								selfBuiltMap = selfXmlPullParser.getMap();
								if (selfBuiltList == null
										|| selfBuiltList.size() == 0) {
									SelfBuiltListDownloadPullParser selfPullParser = new SelfBuiltListDownloadPullParser();
									selfBuiltList = selfPullParser
											.getTvList(VideoPlayerActivity.this);
									selfBuiltMap = selfPullParser.getMap();
								}
								fenlei(channelList);
								mControlContainer.post(new Runnable() {
									@Override
									public void run() {
										mControlContainer.refulshData(
												sparseChannels, lunBoMap,
												selfBuiltMap, menu_ids,
												menu_mapList, menuId,
												secondMenuId);
									}
								});
								handler.sendEmptyMessage(66);
							}
						}).start();
						new SelfBuiltXmlFileDownloadThread(
								"http://channels.example/liveInterfaceRec.php",
								VideoPlayerActivity.this).start();
					}
				} else {
					nowSelfItem = selfItems.get(++selfIndex);
					path = nowSelfItem.url;
					// resolve the url through the source's lua script when there is one
					if (new File(savePath, nowSelfItem.sourceFrom + ".lua")
							.exists()) {
						luaTime = 0;
						new LuaThread(false, CurrentChannel.title)
								.start();
					} else {
						handler.sendEmptyMessage(69);
					}
				}
				break;
			case 68:
				beginFirstPlay();
				break;
			// Plays path as it stands, either after Lua resolved it or when the source has no
			// script.
			case 69:
				mPlayerService.playVideo(path);
				break;
			// Shows the next tip, wrapping to the first after the last one.
			case 70:
				tipText.setVisibility(View.VISIBLE);
				tipsNumber++;
				if (tipsNumber > tips.length - 1) {
					tipsNumber = 0;
				}
				tipText.initScrollTextView(getWindowManager(),
						tips[tipsNumber]);
				tipText.starScroll();
				break;
			// Hides the tip line for 600000 ms, which is ten minutes, after which 70 shows the
			// next tip.
			case 71:
				tipText.stopScroll();
				tipText.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(70, 600000);
				break;
			case 110:
				ChangeSp();
				break;
			// Drops one cached script and tells the service to clear its script content, so the
			// next LuaThread for that source reads and decrypts the file again.
			case 123:
				if (luaContent.containsKey(msg.obj + "")) {
					luaContent.remove(msg.obj + "");
				}
				mPlayerService.clearLuaContent();
				break;
			case 333: {
				Dialog dialog = onMyCreateDialog(VIP);
				dialog.show();
				WindowManager.LayoutParams VIPlp = dialog.getWindow()
						.getAttributes();
				VIPlp.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
				VIPlp.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
				dialog.getWindow().setAttributes(VIPlp);
				break;
			}
			// Cases 500 and 501 repeat the buffering start and end handling of the info listener.
			case 500:
				if (handler.hasMessages(16)) {
					handler.removeMessages(16);
				}
				if (!cd.isConnecting()) {
					netDialog = onMyCreateDialog(NETWORK);
					netDialog.show();
					WindowManager.LayoutParams networkLp = netDialog
							.getWindow().getAttributes();
					networkLp.width = (int) (TeldenexStoreApplication.screenWidth / 1920f * 600);
					networkLp.height = (int) (TeldenexStoreApplication.screenHeight / 1080f * 350);
					netDialog.getWindow().setAttributes(networkLp);
					NetThread netThread = new NetThread();
					netTag = true;
					netThread.start();
				} else {
					if (loadingView.getVisibility() != View.VISIBLE) {
						loadingView.clearAnimation();
						loadingView.setVisibility(View.VISIBLE);
						loadingView.startAnimation(animaition);
					}
					if (!backTag && !lunBoTag
							&& menu_ids.get(menuId) != SelfItemMenuId
							&& !CurrentChannel.type.equals(SearchItemMenuId
									+ "")) {
						handler.sendEmptyMessageDelayed(16,
								RESOURCE_REQUEST_TIME);
					}
				}
				break;
			case 501:
				handler.removeMessages(39);
				handler.removeMessages(16);
				if (loadingView.getVisibility() == View.VISIBLE) {
					loadingView.clearAnimation();
					loadingView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Resolves the real stream url of a self-built item by running its source's Lua script off the
	 * UI thread. Script text comes from the cache, the decrypted file or the decrypted asset, and
	 * empty text skips to the next item. getByUrl is called with path up to three times until it
	 * yields a url.
	 */
	private class LuaThread extends Thread {
		boolean changeChanenl = false;
		String channelName;

		public LuaThread(boolean changeChannel, String channel) {
			changeChanenl = changeChannel;
			channelName = channel;
		}

		@Override
		public void run() {
			String content = null;
			if (luaContent.containsKey(nowSelfItem.sourceFrom)) {
				content = luaContent.get(nowSelfItem.sourceFrom);
			} else {
				File file = new File(savePath, nowSelfItem.sourceFrom + ".lua");
				if (file.exists()) {
					try {
						content = AesDecrypt.decrypt(file.getAbsolutePath());
					} catch (Exception e) {
						try {
							content = AesDecrypt.decrypt(getAssets().open(
									nowSelfItem.sourceFrom + ".lua"));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				} else {
					try {
						content = AesDecrypt.decrypt(getAssets().open(
								nowSelfItem.sourceFrom + ".lua"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (content == null || content.equals("")) {
					handler.sendEmptyMessage(67);
					return;
				} else {
					luaContent.put(nowSelfItem.sourceFrom, content);
				}
			}
			// A new Lua state is created for each run and closed after the calls, so scripts share
			// no globals between runs.
			LuaState L = LuaStateFactory.newLuaState();
			L.openLibs();
			L.LdoString(content);
			LuaObject func = L.getLuaObject("getByUrl");
			String luaPath = "";
			for (int i = 0; i < 3; i++) {
				try {
					Object[] result = func.call(new Object[] { path }, 1);
					if (result != null && result.length != 0) {
						if (result[0] != null) {
							luaPath = LuaJsonResult.getUtl(result[0].toString());
							if (!luaPath.equals("")) {
								break;
							}
						}
					}
				} catch (LuaException e) {
					e.printStackTrace();
				}
			}
			L.close();
			// Follow-up messages are sent only if the user is still on the same channel title. A
			// channel-change run sends 20 to start the channel, while a retry or next-item run
			// sends 69 to play the new path. With no url, 67 moves on to the next item.
			if (luaPath.equals("")) {
				if (channelName.equals(CurrentChannel.title)) {
					handler.sendEmptyMessage(67);
				}
			} else {
				path = luaPath;
				if (changeChanenl) {
					if (channelName.equals(CurrentChannel.title)) {
						handler.sendEmptyMessage(20);
					}
				} else {
					if (channelName.equals(CurrentChannel.title)) {
						handler.sendEmptyMessage(69);
					}
				}
			}
		}
	}

	/**
	 * Saves the menu id value rather than its position, the position within that menu, and the
	 * channel name. onCreate and initDate read them back, and a name mismatch there resets to the
	 * first channel.
	 */
	public void ChangeSp() {
		SharedPreferences.Editor editor = sp.edit();
		if (menu_ids != null && menu_ids.size() != 0) {
			editor.putInt("menuId", menu_ids.get(menuId));
		} else {
			editor.putInt("menuId", 0);
		}
		editor.putInt("secondMenuId", secondMenuId);
		editor.putString("name", name);
		editor.commit();
	}

	/**
	 * Builds the dialog for one of the ids above with the shared window animation. The network
	 * dialogs offer a retry, which runs checkconnect again, and an exit, while XML_ERROR only
	 * exits. EXIT returns the one shared exit dialog instead of a new one.
	 */
	public Dialog onMyCreateDialog(int id) {
		Dialog dialog = null;
		MyAlertDialog.Builder builder = null;
		switch (id) {
		case EXIT:
			dialog = exitDialog;
			break;
		case CHANGE:
			MyAlertDialog.Builder changeBuilder = new MyAlertDialog.Builder(this,true);
			changeBuilder.setTitle(
					getResources().getString(R.string.one_source))
					.setPositiveButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = changeBuilder.create();
			break;
		case NETWORK:
			builder = new MyAlertDialog.Builder(this,true);
			builder.setTitle(getResources().getString(R.string.net_error))
					.setNegativeButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									checkconnect(NETWORK);
								}
							})
					.setPositiveButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									ChangeSp();
									ExitAnim anim = new ExitAnim();
									anim.setAnimationListener(new Animation.AnimationListener() {
												@Override
												public void onAnimationStart(
														Animation animation) {
												}

												@Override
												public void onAnimationRepeat(
														Animation animation) {
												}

												@Override
												public void onAnimationEnd(
														Animation animation) {
													finish();
												}
											});
									mVideoView.startAnimation(anim);
								}
							});
			dialog = builder.create();
			break;
		case NETWORK_FIRST:
			MyAlertDialog.Builder netFirstBuilder = new MyAlertDialog.Builder(
					this,true);
			netFirstBuilder.setTitle(
					getResources().getString(R.string.net_error))
					.setNegativeButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									checkconnect(NETWORK_FIRST);
								}
							})
					.setPositiveButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									ExitAnim anim = new ExitAnim();
									anim.setAnimationListener(new Animation.AnimationListener() {
												@Override
												public void onAnimationStart(
														Animation animation) {
												}

												@Override
												public void onAnimationRepeat(
														Animation animation) {
												}

												@Override
												public void onAnimationEnd(
														Animation animation) {
													finish();
												}
											});
									mVideoView.startAnimation(anim);
								}
							});
			dialog = netFirstBuilder.create();
			break;
		case END:
			MyAlertDialog.Builder endBuilder = new MyAlertDialog.Builder(this,true);
			endBuilder.setTitle(
					getResources().getString(R.string.play_to_end))
					.setPositiveButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = endBuilder.create();
			break;
		case CHANNEL_ERROR:
			dialog = new MyAlertDialog.Builder(this,true)
					.setTitle(
							getResources().getString(R.string.channel_play_not))
					.setPositiveButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		case URL_NULL:
			MyAlertDialog.Builder urlNullBuilder = new MyAlertDialog.Builder(this,true);
			urlNullBuilder.setTitle(getResources().getString(R.string.play_not))
					.setPositiveButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = urlNullBuilder.create();
			break;
		case XML_ERROR:
			MyAlertDialog.Builder xmlBuilder = new MyAlertDialog.Builder(this,true);
			xmlBuilder.setTitle(
					getResources().getString(R.string.xml_error))
					.setPositiveButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									ExitAnim anim = new ExitAnim();
									anim.setAnimationListener(new Animation.AnimationListener() {
												@Override
												public void onAnimationStart(
														Animation animation) {
												}

												@Override
												public void onAnimationRepeat(
														Animation animation) {
												}

												@Override
												public void onAnimationEnd(
														Animation animation) {
													finish();
												}
											});
									mVideoView.startAnimation(anim);
								}
							});
			dialog = xmlBuilder.create();
			break;
		case LOADING_TOLONG:
			MyAlertDialog.Builder aBuilder = new MyAlertDialog.Builder(this,true);
			aBuilder.setTitle(
					getResources().getString(R.string.play_not_next))
					.setPositiveButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = aBuilder.create();
			break;
		case COLLECT:
			MyAlertDialog.Builder collectBuilder = new MyAlertDialog.Builder(
					this,true);
			collectBuilder.setTitle(
					getResources().getString(R.string.not_collect))
					.setPositiveButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = collectBuilder.create();
			break;
		case VIP:
			MyAlertDialog.Builder vipBuilder = new MyAlertDialog.Builder(this,true);
			vipBuilder.setTitle(getResources().getString(R.string.vip_login))
					.setPositiveButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = vipBuilder.create();
			break;
		default:
			break;
		}
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		return dialog;
	}

	/**
	 * Starts a network list load on a new thread; it is called again whenever a load or grouping
	 * fails.
	 */
	public void Response() {
		new GetDataFromWebThread().start();
	}

	/**
	 * True only when file's canonical path lies under dir. The separator is appended so a sibling
	 * folder whose name merely begins with the same text does not count as inside, and links and
	 * ".." are resolved first.
	 */
	private boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Counts a device whose phone type is none as a TV.
	 */
	private boolean isTV() {
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int type = telephony.getPhoneType();
		return type == TelephonyManager.PHONE_TYPE_NONE;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A press held on the screen acts as a centre click on the on-demand controller in that mode.
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		if (mDianboMediaControllerTV != null && dianBoFlag) {
			mDianboMediaControllerTV.centerClick();
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Horizontal flings are tested before vertical ones. A vertical fling passes how many 120 px
	 * steps it covered, so 300 px gives 2. The channel controls take the fling while showing;
	 * otherwise the on-demand controller does in that mode. It always returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 != null && e2 != null) {
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if (mControlContainer != null && mControlContainer.isShowing()) {
					mControlContainer.flingLeft();
				} else if (mDianboMediaControllerTV != null && dianBoFlag) {
					mDianboMediaControllerTV.flingLeft();
				}
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if (mControlContainer != null && mControlContainer.isShowing()) {
					mControlContainer.flingRight();
				} else if (mDianboMediaControllerTV != null && dianBoFlag) {
					mDianboMediaControllerTV.flingRight();
				}
			} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				if (mControlContainer != null && mControlContainer.isShowing()) {
					mControlContainer
							.flingUp((int) ((e1.getY() - e2.getY()) / SWIPE_MIN_DISTANCE));
				} else if (mDianboMediaControllerTV != null && dianBoFlag) {
					mDianboMediaControllerTV.flingUp();
				}
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				if (mControlContainer != null && mControlContainer.isShowing()) {
					mControlContainer
							.flingDown((int) ((e2.getY() - e1.getY()) / SWIPE_MIN_DISTANCE));
				} else if (mDianboMediaControllerTV != null && dianBoFlag) {
					mDianboMediaControllerTV.flingDown();
				}
			}
		}
		return false;
	}

	/**
	 * While netTag is set, checks the connection every waittime ms and clears the flag once
	 * connected. onDestroy also clears it, which ends the loop.
	 */
	private class NetThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (netTag) {
				if (cd.isConnecting()) {
					netTag = false;
				}
				try {
					sleep(waittime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Counts loop rounds, each sleeping at least 1 ms, while requestTag is set. The prepared
	 * listener clears the flag, so requestTime gives a rough millisecond count from start to
	 * prepare.
	 */
	private class RequestThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (requestTag) {
				requestTime++;
				try {
					sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Applies a user-list change off the UI thread. Flag 3 deletes the channel by its numeric id
	 * and reloads the list. Every flag then stores the user menu, renumbers channels as fenlei
	 * does, and posts a controller refresh to the UI thread.
	 */
	private class UserListThread extends Thread {
		private int flag;
		private Channel channel;

		public UserListThread(int flag, Channel chl) {
			this.flag = flag;
			channel = chl;
		}

		@Override
		public void run() {
			if (flag == 3) {
				sqlLiteHelp.DeleteNativeCollect(Integer.parseInt(channel.id));
				userList = sqlLiteHelp.selectNativeCollect();
			}
			sparseChannels.put(UserMenuId, userList);
			int id = 0;
			int i = 0;
			for (int menu : menu_ids) {
				if (menu != CollectMenuId && menu != LunBoMenuId) {
					ArrayList<Channel> listChannel = sparseChannels.get(menu);
					for (Channel item : listChannel) {
						item.numid = String.valueOf(id);
						id++;
					}
					if (i < channelListLength.length) {
						if (i == 0) {
							channelListLength[i] = sparseChannels.get(menu)
									.size();
						} else {
							channelListLength[i] = channelListLength[i - 1]
									+ sparseChannels.get(menu).size();
						}
						i++;
					}
				}
			}
			mControlContainer.post(new Runnable() {
				@Override
				public void run() {
					mControlContainer.refushUserDeletcList(sparseChannels);
				}
			});
		}
	}

	/**
	 * 广播
	 * 
	 */
	private class BroadCast extends BroadcastReceiver {
		/**
		 * An external channel request becomes message 5 only when it names a different channel or
		 * menu. For a new package, the "package:" prefix (8 characters) is cut from the data
		 * string. The apk named after the app label is then deleted from the download folder, if
		 * it lies inside that folder.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.example.test.RECEIVER")) {
				if (!CurrentChannel.title.equals(intent
						.getStringExtra("name"))
						|| menu_ids.get(menuId) != intent.getIntExtra("menuId",
								0)) {
					Message ms = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("isalibaba", true);
					b.putString("name", intent.getStringExtra("name"));
					b.putInt("menuId", intent.getIntExtra("menuId", 0));
					ms.setData(b);
					ms.what = 5;
					handler.sendMessage(ms);
				}
			} else if ((intent.getAction())
					.equals(Intent.ACTION_PACKAGE_ADDED)) {
				String pkgName = intent.getDataString();
				pkgName = pkgName.substring(8, pkgName.length());
				PackageManager pm = getPackageManager();

				try {
					// The label goes into a file name, so isInsideDir confirms the resolved file
					// is still inside the download folder before deleting it.
					ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
					String apkName = appInfo.loadLabel(pm).toString();
					File apkDir = new File(savePath + "/qipotv/");
					File file = new File(savePath + "/qipotv/" + apkName
							+ ".apk");
					if (file.exists() && isInsideDir(apkDir, file)) {
						file.delete();
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
