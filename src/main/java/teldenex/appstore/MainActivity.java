/*
 * Runs a D-pad driven store home screen: a row of title tabs over a horizontally scrolling pager
 * of pages, a bottom tool bar, and a loading overlay shown until page data has arrived. Startup
 * happens in oncreate, which sizes the views, builds the pages, registers package and download
 * receivers, and starts worker threads that fetch page data and resume unfinished downloads. Page
 * data arrives as EventBus events that record each tab's key and display name; the
 * AppUpdateDataItem event then posts updateInitData, which builds the tabs and chains
 * DISMISSLOADINGLAY, FIRST_FOCUS and CLOSELOADING on the handler to end loading. Focus, D-pad,
 * swipe and click paths all share previousPage, previousX and nowPage to move the pager, restyle
 * titles and slide the hover image.
 */
package teldenex.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.DigitalClock;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.AggregationDataItem;
import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.AppUpdateDataItem;
import com.mx.renrolix.item.EducationDataItem;
import com.mx.renrolix.item.GameDataItem;
import com.mx.renrolix.item.HomePageDataItem;
import com.mx.renrolix.item.MiniApkInfoItem;
import com.mx.renrolix.item.ToolDataItem;
import com.mx.renrolix.item.VideoDataItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.obdevo.tv.ObdeVoAgent;
import com.obdevo.tv.view.StartupActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import teldenex.appstore.api.GetIpAndMac;
import teldenex.appstore.bean.LocalAppInfo;
import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.databases.WebDataSqlLiteHelp;
import teldenex.appstore.download.DownThread;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.live.VideoPlayerActivity;
import teldenex.appstore.service.CheckMyAppUpdateService;
import teldenex.appstore.service.TuisongService;
import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.Constant;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.SettingInfo;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.UpdateManager;
import teldenex.appstore.wedgit.AbsFragment;
import teldenex.appstore.wedgit.MainHorizontalWheelLinearLayout;
import teldenex.appstore.wedgit.MyAlertDialog_Clean;
import teldenex.appstore.wedgit.MyAlertDialog_Genery;
import teldenex.appstore.wedgit.MyAlertDialog_Genery_one;
import teldenex.appstore.wedgit.MyAlertDialog_MenuApp;
import teldenex.appstore.wedgit.MyAlertDialog_QuickOpen;
import teldenex.appstore.wedgit.MyAlertDialog_Setting;
import teldenex.appstore.wedgit.MyAlertDialog_Tuisong;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the seven bottom tool icons all route to onClick,
 * which tells them apart by view id.
 */
public class MainActivity extends Activity implements OnClickListener {

    /**
     * listFragment and textList are parallel lists: index i in both is the same tab, and the app
     * page with its title is always index 0 because oncreate adds them before any other tab. The
     * integer tag that setTextFocusChangeListener puts on each title equals this index, and
     * previousPage, nowPage and the pager all use the same numbering.
     */
    private ArrayList<AbsFragment> listFragment = new ArrayList<AbsFragment>();
    /**
     * The pager receives the finished page list through bindLinearLayout and is scrolled one
     * screen width at a time by smoothScrollBy, with the target index passed along.
     */
    private MainHorizontalWheelLinearLayout mViewPager;
    private ArrayList<TextView> textList = new ArrayList<TextView>();
    /**
     * Highlight drawn behind the focused title; it is moved by TranslateAnimation from previousX
     * to a fixed x for the target index, and setFillAfter keeps it at the end point between moves.
     */
    private ImageView typeTextHoverImage;
    /**
     * Each of these titles stays GONE until updateInitData adds its tab, so a category whose key
     * never arrived has no visible title.
     */
    private TextView aggregationText, homeText, videoText, gameText, educationText, toolText;

    private ImageView searchImg, cleanImg, downImg, userImg, fileImg, pushImg, settingImg;
    private TextView searchText, cleanText, downText, userText, fileText, pushText, settingText;
    /**
     * Highlight for the bottom tool bar, slid from bottomToolX to the x of the icon that gains
     * focus.
     */
    private ImageView bottomToolHoverImage;
    /**
     * True while focus is inside the bottom tool bar; toolBottomOnFocusChange sets it and
     * missOnKeyListener clears it, and dispatchKeyEvent leaves back presses to the focused icon
     * while it is set.
     */
    private boolean bottomToolFocusFlag = false;
    /**
     * True while a title tab holds focus; it decides whether back moves focus up to the title or
     * starts the exit sequence, and whether the app page is refreshed immediately on package
     * changes.
     */
    private boolean typeTextFocusFlag;
    /**
     * Set once in oncreate and consumed by the first FIRST_FOCUS message, so later FIRST_FOCUS
     * messages do nothing.
     */
    private boolean firstFocus = false;
    /**
     * previousX is the x where the title hover image last came to rest and is the start point of
     * the next slide; bottomToolX plays the same role for the bottom bar highlight.
     */
    private float previousX, bottomToolX = 0;
    /**
     * Index of the page on screen; onStop asks every other page to recycle and keeps only this
     * one.
     */
    private int nowPage = 1;
    private AppPage mAppPage;
    private AggregationPage mAggregationPage;
    private HomePage mHomePage;
    private VideoPage mVideoPage;
    private GamePage mGamePage;
    private EducationPage mEducationPage;
    private ToolPage mToolPage;
    /**
     * Message codes understood by handler; the switch there selects on them together with the
     * literal 11, so every value must stay distinct.
     */
    public final int FIRST_FOCUS = 12;
    public final int CLOSELOADING = 14;
    private final int APP = 0;
    private final int updateInitData = 2;
    private final int RELOAD = 10;
    private final int EXIT_APP = 3;
    public final int APPTITLEFOCUS = 16;
    public static final int INSTALL_APK = 5;
    public static final int DOWN_INSTALL_APK = 8;
    public static final int DISMISSLOADINGLAY = 17;
    public final int NETERR = 18;
    private boolean exitFlag = false;//退出标志
    /**
     * Broadcast sent when the tabs have been built and again from closeActivity, so listeners hear
     * it on both success and exit.
     */
    public static final String INIT_COMPELETE_ACTION = "com.selmetra.init.compelete";
    private RelativeLayout bottomTool, loadRe;
    /**
     * Shared download pool used to start, cancel, query and install downloads from several threads
     * in this class.
     */
    private ForegroundThreadPool pool;
    /**
     * APKs handed to the installer after their download finished; on PACKAGE_ADDED a matching
     * entry's file is deleted and its download record removed.
     */
    private ArrayList<ApkInfoItem> installApkList = new ArrayList<ApkInfoItem>();
    /**
     * True while the three extra bottom icons are in their shown state; it starts true so the
     * dismissBottomAnimation call in oncreate plays the out animation once and leaves it false.
     */
    private boolean bottomToolAnimFlag = true;
    /**
     * typeList maps a tab key to its display name, and typeKeyList keeps the keys in arrival
     * order, which fixes the order of the optional tabs.
     */
    private HashMap<String, String> typeList = new HashMap<String, String>();
    private ArrayList<String> typeKeyList = new ArrayList<String>();
    private ImageSwitcher imageSwitcher;
    private ImageView logoImageView;
    private AnimationDrawable anim;
    /**
     * Starts as the "kantvstore" preferences, but startRecommed and the live menu listener
     * reassign it, so later reads through this field can hit the "firstRecommend" file instead.
     */
    private SharedPreferences sp;
    private BitmapManager mBitmapManager;
    private WebDataSqlLiteHelp mDataSqlLiteHelp;
    private SqlLiteHelp mSqlLiteHelp;
    private TextView channel;
    /**
     * Static so services and other screens can check whether this screen is alive; closeActivity
     * and onDestroy clear it.
     */
    public static boolean MainIsRunning = false;
    public Boolean isFirst_flag;
    private MyAlertDialog_Setting settingDialog_1;
    public static int appPageState = 0;//为2时表示停在应用页（底部工具栏隐藏）
    private Intent myAppUpdateService;
    /**
     * Custom loading background decoded from a file; whichever of DISMISSLOADINGLAY or the
     * endLoading animation runs first recycles it.
     */
    private Bitmap loadBitmap;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Starts a fresh instance of this screen and finishes the current one, so the
                // whole startup, including the network check, runs again.
                case RELOAD:
                    Intent it = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(it);
                    finish();
                    break;
                // Sent 2000 ms after the first back press; clearing exitFlag means a second back
                // press only exits if it comes within that window.
                case EXIT_APP:
                    exitFlag = false;
                    break;
                case DISMISSLOADINGLAY:
                    try {
                        // Blocks the UI thread for 300 ms before the overlay is hidden.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The endLoading animation recycles the same bitmap on its end; the null and
                    // isRecycled checks let whichever runs second skip it.
                    if (loadBitmap != null && !loadBitmap.isRecycled()) {
                        loadBitmap.recycle();
                        loadBitmap = null;
                    }
                    loadRe.setVisibility(View.GONE);
                    // Hiding the overlay hands over to FIRST_FOCUS, which focuses the default tab
                    // and then triggers CLOSELOADING.
                    handler.sendEmptyMessage(FIRST_FOCUS);
                    break;
                case updateInitData:
                    // Builds the tab row from the keys collected by the EventBus handlers. Order
                    // is: app (already index 0), the aggregation tab if the "kuaibo" key arrived,
                    // home always, then video, games, education and tools in the order their keys
                    // arrived. For example keys arriving as home, "games", "kuaibo", "1" give tabs
                    // app, aggregation, home, games, video at indices 0 to 4.
                    Intent intent = new Intent(INIT_COMPELETE_ACTION);
                    sendBroadcast(intent);
                    if (typeKeyList.contains("kuaibo")) {
                        listFragment.add(mAggregationPage);
                        textList.add(aggregationText);
                        // Links D-pad down from the title to the page's default view so focus
                        // enters the page content.
                        aggregationText.setNextFocusDownId(mAggregationPage.getDefaultView().getId());
                        aggregationText.setVisibility(View.VISIBLE);
                        aggregationText.setText(typeList.get("kuaibo"));
                    }
                    listFragment.add(mHomePage);
                    textList.add(homeText);
                    homeText.setNextFocusDownId(mHomePage.getDefaultView().getId());
                    homeText.setVisibility(View.VISIBLE);
                    // The down link is rewritten on every down press so it follows whatever
                    // default view the home page reports at that moment; returning false lets the
                    // normal focus search run with the updated id.
                    homeText.setOnKeyListener(new OnKeyListener() {
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                                homeText.setNextFocusDownId(mHomePage.getDefaultView().getId());
                            }
                            return false;
                        }
                    });
                    // Keys that match none of the branches below, such as the home key itself, are
                    // skipped here.
                    for (int i = 0; i < typeKeyList.size(); i++) {
                        String key = typeKeyList.get(i);
                        if (key.equals("1")) {
                            // Exceptions from an optional tab are swallowed so the remaining keys
                            // are still processed.
                            try {
                                listFragment.add(mVideoPage);
                                textList.add(videoText);
                                videoText.setNextFocusDownId(mVideoPage.getDefaultView().getId());
                                videoText.setVisibility(View.VISIBLE);
                                videoText.setText(typeList.get("1"));
                            } catch (Exception e) {
                            }
                        } else if (key.equals("games")) {
                            try {
                                listFragment.add(mGamePage);
                                textList.add(gameText);
                                gameText.setNextFocusDownId(mGamePage.getDefaultView().getId());
                                gameText.setVisibility(View.VISIBLE);
                                gameText.setText(typeList.get("games"));
                                gameText.setOnKeyListener(new OnKeyListener() {
                                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                                            gameText.setNextFocusDownId(mGamePage.getDefaultView().getId());
                                        }
                                        return false;
                                    }
                                });
                            } catch (Exception e) {
                            }
                        } else if (key.equals("2")) {
                            try {
                                listFragment.add(mEducationPage);
                                textList.add(educationText);
                                educationText.setNextFocusDownId(mEducationPage.getDefaultView().getId());
                                educationText.setVisibility(View.VISIBLE);
                                educationText.setText(typeList.get("2"));
                            } catch (Exception e) {
                            }
                        } else if (key.equals("3")) {
                            try {
                                listFragment.add(mToolPage);
                                textList.add(toolText);
                                toolText.setNextFocusDownId(mToolPage.getDefaultView().getId());
                                toolText.setVisibility(View.VISIBLE);
                                toolText.setText(typeList.get("3"));
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Must run after every tab has been added, because the pager's indices must
                    // match listFragment and textList.
                    mViewPager.bindLinearLayout(listFragment);
                    // Update counts are refreshed now that TeldenexStoreApplication.updateInfoList
                    // was filled by the AppUpdateDataItem handler.
                    mHomePage.resetUpdateNumber();
                    mAppPage.resetUpdateNumber();
                    // Resolves defaultPage and focuses it. An index past the last tab is clamped:
                    // with three tabs and an extra of 5, defaultPage becomes 2. A value of -1,
                    // from a missing intent extra, is read from the "defaultPage" preference,
                    // defaulting to 2 when the aggregation tab exists and 1 otherwise; the
                    // assignment just before that read is always overwritten by it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (textList.size() <= defaultPage) {
                                defaultPage = textList.size() - 1;
                            }
                            if (defaultPage == -1) {
                                if (typeKeyList.contains("kuaibo")) {
                                    defaultPage = 2;
                                } else {
                                    defaultPage = 1;
                                }
                                SharedPreferences sp = getSharedPreferences("kantvstore", MODE_PRIVATE);
                                defaultPage = sp.getInt("defaultPage", typeKeyList.contains("kuaibo") ? 2 : 1);
                            }
                            textList.get(defaultPage).requestFocus();
                        }
                    }, 0);

                    // Posted after the first runnable, so it sees the already resolved
                    // defaultPage; it jumps the pager there with a 10 ms scroll, applies the
                    // page-0 rules, styles the title and slides the hover image from previousX.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (textList.size() <= defaultPage) {
                                defaultPage = textList.size() - 1;
                            }
                            if (defaultPage == -1) {
                                SharedPreferences sp = getSharedPreferences("kantvstore", MODE_PRIVATE);
                                defaultPage = sp.getInt("defaultPage", typeKeyList.contains("kuaibo") ? 2 : 1);
                            }
                            textList.get(defaultPage).setFocusable(true);
                            textList.get(defaultPage).setFocusableInTouchMode(true);

                            typeTextHoverImage.setImageResource(R.drawable.type_text_hover);
                            typeTextFocusFlag = true;
                            mViewPager.smoothScrollBy(MeasureUtil.getScreenWidth(), 0, defaultPage, 10);


                            // Index 0 is the app page: the bottom bar is hidden and made
                            // unfocusable, and the aggregation and home pages are made
                            // unfocusable. Any other index restores all three. The same rule is
                            // repeated in focusChange, the title click listener, leftOnKey and
                            // rightOnKey, so a change must be made in all of them.
                            if (defaultPage == 0) {
                                bottomTool.setVisibility(View.GONE);
                                appPageState = 2;
                                setBottomToolFocusAble(false);
                                mAggregationPage.setFocusAble(false);
                                mHomePage.setAllFocusable(false);
                            } else {
                                bottomTool.setVisibility(View.VISIBLE);
                                setBottomToolFocusAble(true);
                                mAggregationPage.setFocusAble(true);
                                mHomePage.setAllFocusable(true);
                            }
                            MeasureUtil.setTextSize(textList.get(defaultPage), 30);
                            textList.get(defaultPage).setTextColor(Color.WHITE);
                            listFragment.get(defaultPage).dismissHover();
                            // Hover x per index in design units scaled by getWidthSize: 40 for
                            // index 0, then 290 plus 200 per step for indices 1 to 6, so index 4
                            // gives 890. An index above 6 leaves x at 0 and nowPage unchanged.
                            float x = 0;
                            switch (defaultPage) {
                                case 0:
                                    x = MeasureUtil.getWidthSize(40f);
                                    nowPage = 0;
                                    break;
                                case 1:
                                    x = MeasureUtil.getWidthSize(290f);
                                    nowPage = 1;
                                    break;
                                case 2:
                                    x = MeasureUtil.getWidthSize(490f);
                                    nowPage = 2;
                                    break;
                                case 3:
                                    x = MeasureUtil.getWidthSize(690f);
                                    nowPage = 3;
                                    break;
                                case 4:
                                    x = MeasureUtil.getWidthSize(890f);
                                    nowPage = 4;
                                    break;
                                case 5:
                                    x = MeasureUtil.getWidthSize(1090f);
                                    nowPage = 5;
                                    break;
                                case 6:
                                    x = MeasureUtil.getWidthSize(1290f);
                                    nowPage = 6;

                                    break;
                            }
                            TranslateAnimation slide = new TranslateAnimation(previousX, x, 0, 0);
                            slide.setFillAfter(true);
                            typeTextHoverImage.startAnimation(slide);
                            previousX = x;
                            // previousPage now names the current tab; every later focus, key and
                            // swipe path compares against it.
                            previousPage = defaultPage;
                            textList.get(defaultPage).requestFocus();
                        }
                    }, 0);
                    // All pages are asked to load, including those whose tab was not added.
                    mAggregationPage.loading();
                    mVideoPage.loading();
                    mGamePage.loading();
                    mEducationPage.loading();
                    mToolPage.loading();
                    // The tool page gets this handler so it can post messages back to this screen.
                    mToolPage.setHandler(handler);
                    // Installed only now, after textList is final, because
                    // setTextFocusChangeListener tags each title with its index and marks the last
                    // title to consume right presses.
                    setTextFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            focusChange(v, hasFocus);
                        }
                    });
                    // Starts the overlay dismissal chain 2000 ms after the tabs are built.
                    handler.sendEmptyMessageDelayed(DISMISSLOADINGLAY, 2000);
                    // Same steps as focusChange for a clicked title, except that pages are not
                    // told to recycle or init.
                    setTextOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            typeTextHoverImage.setImageResource(R.drawable.type_text_hover);
                            typeTextFocusFlag = true;
                            // The tag is the title's index, set by setTextFocusChangeListener.
                            final int currentPage = (Integer) v.getTag();
                            if (currentPage == 0) {
                                bottomTool.setVisibility(View.GONE);
                                appPageState = 2;
                                setBottomToolFocusAble(false);
                                mAggregationPage.setFocusAble(false);
                                mHomePage.setAllFocusable(false);
                            } else {
                                bottomTool.setVisibility(View.VISIBLE);
                                setBottomToolFocusAble(true);
                                mAggregationPage.setFocusAble(true);
                                mHomePage.setAllFocusable(true);
                            }
                            // The scroll sign follows the direction of travel; clicking the title
                            // already shown scrolls nothing but still restyles it.
                            if (currentPage > previousPage) {
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        mViewPager.smoothScrollBy(MeasureUtil.getScreenWidth(), 0, currentPage, 300);
                                    }
                                }, 0);
                                listFragment.get(currentPage).reset();
                                listFragment.get(previousPage).reset();
                            } else if (currentPage < previousPage) {
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        mViewPager.smoothScrollBy(-MeasureUtil.getScreenWidth(), 0, currentPage, 300);
                                    }
                                }, 0);
                                listFragment.get(currentPage).reset();
                                listFragment.get(previousPage).reset();
                            }
                            // Unselected titles use size 27 and gray, the selected one size 30 and
                            // white, matching setTitleColor.
                            MeasureUtil.setTextSize(textList.get(previousPage), 27);
                            textList.get(previousPage).setTextColor(getResources().getColor(R.color.bargray));
                            MeasureUtil.setTextSize(textList.get(currentPage), 30);
                            textList.get(currentPage).setTextColor(Color.WHITE);
                            listFragment.get(currentPage).dismissHover();
                            float x = 0;
                            switch (currentPage) {
                                case 0:
                                    x = MeasureUtil.getWidthSize(40f);
                                    nowPage = 0;
                                    break;
                                case 1:
                                    x = MeasureUtil.getWidthSize(290f);
                                    nowPage = 1;
                                    break;
                                case 2:
                                    x = MeasureUtil.getWidthSize(490f);
                                    nowPage = 2;
                                    break;
                                case 3:
                                    x = MeasureUtil.getWidthSize(690f);
                                    nowPage = 3;
                                    break;
                                case 4:
                                    x = MeasureUtil.getWidthSize(890f);
                                    nowPage = 4;
                                    break;
                                case 5:
                                    x = MeasureUtil.getWidthSize(1090f);
                                    nowPage = 5;
                                    break;
                                case 6:
                                    x = MeasureUtil.getWidthSize(1290f);
                                    nowPage = 6;
                                    break;
                            }
                            TranslateAnimation slide = new TranslateAnimation(previousX, x, 0, 0);
                            slide.setFillAfter(true);
                            typeTextHoverImage.startAnimation(slide);
                            previousX = x;
                            previousPage = currentPage;
                        }
                    });
                    break;
                case APP:
                    // The bundle's "app" list holds the real app list as its first element;
                    // entries whose package is "-1" are left out of commonApkList, which the menu
                    // key uses for the quick-open dialog.
                    List<LocalAppInfo> list = (List<LocalAppInfo>) msg.getData().getParcelableArrayList("app").get(0);
                    commonApkList = new ArrayList<LocalAppInfo>();
                    for (LocalAppInfo appInfo : list) {
                        if (!appInfo.mPackage.equals("-1")) {
                            commonApkList.add(appInfo);
                        }
                    }
                    break;
                case APPTITLEFOCUS:
                    // Moves focus back to the app title; the size check skips this when no titles
                    // exist yet.
                    if (textList.size() > 0) {
                        TextView apptext = textList.get(0);
                        apptext.setFocusableInTouchMode(true);
                        apptext.setFocusable(true);
                        apptext.requestFocus();
                    }
                    break;
                case INSTALL_APK:
                    // msg.obj is expected to be a string map with at least filePath and appName; a
                    // null map does nothing.
                    HashMap<String, String> pushMap = (HashMap<String, String>) msg.obj;
                    if (pushMap != null) {
                        ApkInfoItem info = new ApkInfoItem();
                        info.setFile(pushMap.get("filePath"));
                        info.setName(pushMap.get("appName"));
                        RemoteInstallActivity.install(info, MainActivity.this);
                        // Path and file keys are removed so only the remaining entries are sent
                        // with the "4_Push" analytics event.
                        pushMap.remove("versionName");
                        pushMap.remove("fileName");
                        pushMap.remove("filePath");
                        pushMap.remove("iconPath");
                        MobclickAgent.onEvent(MainActivity.this, "4_Push", pushMap);
                    }
                    break;
                case DOWN_INSTALL_APK:
                    // Builds a download from the push map's url, name, icon, packages and apkid
                    // entries; it is sent by the receiver with the static TuisongData map.
                    final HashMap<String, String> pushMapurl = (HashMap<String, String>) msg.obj;
                    if (pushMapurl != null) {
                        final String url = pushMapurl.get("url");
                        final String appname = pushMapurl.get("name");
                        final String iconurl = pushMapurl.get("icon");
                        final String mpackage = pushMapurl.get("packages");
                        final String apkid = pushMapurl.get("apkid");
                        // A null or empty url skips the download entirely.
                        if (url != null && url.length() > 0) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ApkInfoItem info = new ApkInfoItem();
                                    info.setPackageName(mpackage);
                                    // The channel is joined with "&", so it becomes an extra query
                                    // parameter only when url already carries a query string.
                                    info.setUrl(url + "&channel=" + Constant.CHANNEL);
                                    info.setIconUrl(iconurl);
                                    info.setName(appname);
                                    // A non-numeric apkid is stored as 0.
                                    if (Tools.isNumeric(apkid)) {
                                        info.setApkid(Integer.parseInt(apkid));
                                    } else {
                                        info.setApkid(0);
                                    }
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // Looper.prepare lets the dialog be created on this worker
                                    // thread; Looper.loop then runs that thread's message loop and
                                    // blocks until the looper quits, keeping the thread alive for
                                    // the dialog.
                                    Looper.prepare();
                                    showTuisongDialog(appname + "正在下载...");
                                    // The download starts only when the pool was obtained in
                                    // oncreate.
                                    if (pool != null) {
                                        pool.newDownload(info);
                                    }
                                    // Download keys are removed so the analytics event carries
                                    // only the remaining push entries.
                                    pushMapurl.remove("url");
                                    pushMapurl.remove("name");
                                    pushMapurl.remove("icon");
                                    pushMapurl.remove("packages");
                                    pushMapurl.remove("apkid");
                                    MobclickAgent.onEvent(MainActivity.this, "4_Push", pushMapurl);
                                    Looper.loop();
                                }
                            }).start();
                        }
                    }
                    break;
                case 11:
                    // Message 11 opens the live app menu at 1800 by 500 design units, the same
                    // dialog the menu key opens in dispatchKeyEvent.
                    MobclickAgent.onEvent(MainActivity.this, "5_Function", "默认直播");

                    MyAlertDialog_MenuApp menuApp = new MyAlertDialog_MenuApp(MainActivity.this, infoList, recommendClickListener, mBitmapManager);
                    menuApp.show();
                    WindowManager.LayoutParams lp1 = menuApp.getWindow().getAttributes();
                    lp1.width = (int) MeasureUtil.getWidthSize(1800); // 宽度
                    lp1.height = (int) MeasureUtil.getHeightSize(500); // 高度
                    menuApp.getWindow().setAttributes(lp1);
                    break;
                case CLOSELOADING:
                    // Last step of startup: the overlay animation ends, the update service is
                    // bound, the recommendation check runs and all titles become focusable.
                    endLoading();
                    myAppUpdateService = new Intent(MainActivity.this,
                            CheckMyAppUpdateService.class);
                    // BIND_AUTO_CREATE creates the service if needed; conn keeps the service only
                    // while appStatus is true.
                    bindService(myAppUpdateService, conn, Context.BIND_AUTO_CREATE); // 绑定服务
                    startRecommed();
                    setAllTitleFocusAble(true);
                    break;
                case FIRST_FOCUS:
                    // The firstFocus guard makes this run once per activity instance, so
                    // CLOSELOADING and the service binding happen only once.
                    if (firstFocus) {
                        firstFocus = false;
                        textList.get(defaultPage).setFocusableInTouchMode(true);
                        textList.get(defaultPage).setFocusable(true);
                        textList.get(defaultPage).requestFocus();
                        handler.sendEmptyMessage(CLOSELOADING);
                    }
                    break;
                case NETERR:
                    showErrDialog();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Called from each title's focus listener on the UI thread. A gained focus switches to the
     * title's page; a lost focus only clears the hover image and typeTextFocusFlag, which
     * dispatchKeyEvent and the package receiver read.
     */
    public synchronized void focusChange(View v, boolean hasFocus) {
        if (hasFocus && v != null) {
            typeTextHoverImage.setImageResource(R.drawable.type_text_hover);
            typeTextFocusFlag = true;
            // The title's tag is its index in listFragment and textList.
            final int currentPage = (Integer) v.getTag();
            if (currentPage == 0) {
                bottomTool.setVisibility(View.GONE);
                appPageState = 2;
                setBottomToolFocusAble(false);
                mAggregationPage.setFocusAble(false);
                mHomePage.setAllFocusable(false);
            } else {
                bottomTool.setVisibility(View.VISIBLE);
                setBottomToolFocusAble(true);
                mAggregationPage.setFocusAble(true);
                mHomePage.setAllFocusable(true);
            }
            // Scroll direction follows the index comparison; both pages are reset before the hover
            // moves.
            if (currentPage > previousPage) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mViewPager.smoothScrollBy(MeasureUtil.getScreenWidth(), 0,
                                currentPage, 300);
                    }
                }, 0);
                listFragment.get(currentPage).reset();
                listFragment.get(previousPage).reset();
            } else if (currentPage < previousPage) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mViewPager.smoothScrollBy(-MeasureUtil.getScreenWidth(), 0,
                                currentPage, 300);
                    }
                }, 0);
                listFragment.get(currentPage).reset();
                listFragment.get(previousPage).reset();
            }
            MeasureUtil.setTextSize(textList.get(previousPage), 27);
            textList.get(previousPage).setTextColor(
                    getResources().getColor(R.color.bargray));
            MeasureUtil.setTextSize(textList.get(currentPage), 30);
            textList.get(currentPage).setTextColor(Color.WHITE);

            listFragment.get(currentPage).dismissHover();
            // Only when the page actually changes is the page left behind told to recycle and the
            // new page to init; focus returning to the same title skips both.
            if (previousPage != currentPage) {
                listFragment.get(previousPage).sendRecycleMsg();
                listFragment.get(currentPage).sendInitMsg();
            }
            float x = 0;
            switch (currentPage) {
                case 0:
                    x = MeasureUtil.getWidthSize(40f);
                    nowPage = 0;
                    break;
                case 1:
                    x = MeasureUtil.getWidthSize(290f);
                    nowPage = 1;
                    break;
                case 2:
                    x = MeasureUtil.getWidthSize(490f);
                    nowPage = 2;
                    break;
                case 3:
                    x = MeasureUtil.getWidthSize(690f);
                    nowPage = 3;
                    break;
                case 4:
                    x = MeasureUtil.getWidthSize(890f);
                    nowPage = 4;
                    break;
                case 5:
                    x = MeasureUtil.getWidthSize(1090f);
                    nowPage = 5;
                    break;
                case 6:
                    x = MeasureUtil.getWidthSize(1290f);
                    nowPage = 6;
                    break;
            }
            TranslateAnimation slide = new TranslateAnimation(previousX, x, 0, 0);
            slide.setFillAfter(true);
            typeTextHoverImage.startAnimation(slide);
            previousX = x;
            previousPage = currentPage;
        } else {
            typeTextHoverImage.setImageResource(R.drawable.transparent);
            typeTextFocusFlag = false;
        }
    }

    /**
     * Set once in oncreate; the worker threads and listeners here use it as their context.
     */
    private Context mContext;
    /**
     * previousPage starts at 0, the app tab. defaultPage starts at 1 but oncreate replaces it with
     * the intent extra, which is -1 when absent.
     */
    private int previousPage, defaultPage = 1;

    @SuppressLint("NewApi")
    private void oncreate() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, which updateInitData later resolves from preferences.
            defaultPage = intent.getIntExtra("defaultpage", -1);
        }
        // Reset here because onDestroy sets it true, and a new instance must let download threads
        // run again.
        DownThread.stopThread = false;
        MainIsRunning = true;
        firstFocus = true;
        mContext = this;
        sp = getSharedPreferences("kantvstore", MODE_PRIVATE);
        mBitmapManager = BitmapManager.getInstance();
        mDataSqlLiteHelp = WebDataSqlLiteHelp.getInstance(this);
        mSqlLiteHelp = SqlLiteHelp.getInstance(this);
        pool = ForegroundThreadPool.getInstance();
        RelativeLayout re = (RelativeLayout) findViewById(R.id.main_bg);
        re.setBackgroundResource(R.drawable.bg);
        typeTextHoverImage = (ImageView) findViewById(R.id.main_top_type_hover);
        RelativeLayout.LayoutParams typeTextHoverImagePa = (RelativeLayout.LayoutParams) typeTextHoverImage.getLayoutParams();
        // Sizes are in design units scaled by MeasureUtil; the negative left margin shifts the
        // 391-unit-wide hover image 90 units left of its layout position.
        typeTextHoverImagePa.width = (int) MeasureUtil.getWidthSize(391);
        typeTextHoverImagePa.height = (int) MeasureUtil.getHeightSize(151);
        typeTextHoverImagePa.leftMargin = -(int) MeasureUtil.getWidthSize(90);
        typeTextHoverImage.setLayoutParams(typeTextHoverImagePa);
        TextView appText = (TextView) findViewById(R.id.main_top_type_app);
        LinearLayout.LayoutParams appTextPa = (LinearLayout.LayoutParams) appText.getLayoutParams();
        appTextPa.width = (int) MeasureUtil.getWidthSize(180);
        appText.setLayoutParams(appTextPa);
        aggregationText = (TextView) findViewById(R.id.main_top_type_aggregation);
        LinearLayout.LayoutParams aggregationTextPa = (LinearLayout.LayoutParams) aggregationText.getLayoutParams();
        aggregationTextPa.leftMargin = (int) MeasureUtil.getWidthSize(110);
        aggregationTextPa.width = (int) MeasureUtil.getWidthSize(90);
        aggregationText.setLayoutParams(aggregationTextPa);
        // Optional titles start hidden and only appear once updateInitData adds their tab.
        aggregationText.setVisibility(View.GONE);
        homeText = (TextView) findViewById(R.id.main_top_type_home);
        LinearLayout.LayoutParams homeTextPa = (LinearLayout.LayoutParams) homeText.getLayoutParams();
        homeTextPa.leftMargin = (int) MeasureUtil.getWidthSize(110);
        homeTextPa.width = (int) MeasureUtil.getWidthSize(90);
        homeText.setLayoutParams(homeTextPa);
        homeText.setVisibility(View.GONE);
        videoText = (TextView) findViewById(R.id.main_top_type_video);
        LinearLayout.LayoutParams videoTextPa = (LinearLayout.LayoutParams) videoText.getLayoutParams();
        videoTextPa.leftMargin = (int) MeasureUtil.getWidthSize(110);
        videoTextPa.width = (int) MeasureUtil.getWidthSize(90);
        videoText.setLayoutParams(videoTextPa);
        videoText.setVisibility(View.GONE);
        gameText = (TextView) findViewById(R.id.main_top_type_game);
        LinearLayout.LayoutParams gameTextPa = (LinearLayout.LayoutParams) gameText.getLayoutParams();
        gameTextPa.leftMargin = (int) MeasureUtil.getWidthSize(110);
        gameTextPa.width = (int) MeasureUtil.getWidthSize(90);
        gameText.setLayoutParams(gameTextPa);
        gameText.setVisibility(View.GONE);
        educationText = (TextView) findViewById(R.id.main_top_type_education);
        LinearLayout.LayoutParams educationTextPa = (LinearLayout.LayoutParams) educationText.getLayoutParams();
        educationTextPa.leftMargin = (int) MeasureUtil.getWidthSize(110);
        educationTextPa.width = (int) MeasureUtil.getWidthSize(90);
        educationText.setLayoutParams(educationTextPa);
        educationText.setVisibility(View.GONE);
        toolText = (TextView) findViewById(R.id.main_top_type_tool);
        LinearLayout.LayoutParams toolTextPa = (LinearLayout.LayoutParams) toolText.getLayoutParams();
        toolTextPa.leftMargin = (int) MeasureUtil.getWidthSize(110);
        toolTextPa.width = (int) MeasureUtil.getWidthSize(90);
        toolText.setLayoutParams(toolTextPa);
        toolText.setVisibility(View.GONE);
        // 27 is the unselected title size; the selected title is raised to 30 by the focus, click
        // and swipe paths.
        MeasureUtil.setTextSize(appText, 27);
        MeasureUtil.setTextSize(aggregationText, 27);
        MeasureUtil.setTextSize(homeText, 27);
        MeasureUtil.setTextSize(videoText, 27);
        MeasureUtil.setTextSize(gameText, 27);
        MeasureUtil.setTextSize(educationText, 27);
        MeasureUtil.setTextSize(toolText, 27);

        menuImg = (ImageView) findViewById(R.id.app_menu);
        RelativeLayout.LayoutParams menuImgPa = (RelativeLayout.LayoutParams) menuImg.getLayoutParams();
        menuImgPa.width = (int) MeasureUtil.getWidthSize(360);
        menuImgPa.height = (int) MeasureUtil.getHeightSize(58);
        menuImgPa.rightMargin = (int) MeasureUtil.getWidthSize(2);
        menuImg.setLayoutParams(menuImgPa);
        menuImg.setPadding(0, 0, 0, (int) MeasureUtil.getHeightSize(15));

        bottomTool = (RelativeLayout) findViewById(R.id.main_bottom_relative);
        searchText = (TextView) findViewById(R.id.search_text);
        cleanText = (TextView) findViewById(R.id.clean_text);
        downText = (TextView) findViewById(R.id.down_text);
        userText = (TextView) findViewById(R.id.user_text);
        fileText = (TextView) findViewById(R.id.file_text);
        pushText = (TextView) findViewById(R.id.push_text);
        settingText = (TextView) findViewById(R.id.setting_text);
        MeasureUtil.setTextSize(searchText, 18);
        MeasureUtil.setTextSize(cleanText, 18);
        MeasureUtil.setTextSize(downText, 18);
        MeasureUtil.setTextSize(userText, 18);
        MeasureUtil.setTextSize(fileText, 18);
        MeasureUtil.setTextSize(pushText, 18);
        MeasureUtil.setTextSize(settingText, 18);

        searchImg = (ImageView) findViewById(R.id.search_img);
        // With isRe false, setLayoutParam sets each icon to 74 by 74 design units.
        setLayoutParam(searchImg, 74, 74, false);
        cleanImg = (ImageView) findViewById(R.id.clean_img);
        setLayoutParam(cleanImg, 74, 74, false);
        downImg = (ImageView) findViewById(R.id.down_img);
        setLayoutParam(downImg, 74, 74, false);
        userImg = (ImageView) findViewById(R.id.user_img);
        setLayoutParam(userImg, 74, 74, false);
        fileImg = (ImageView) findViewById(R.id.file_img);
        setLayoutParam(fileImg, 74, 74, false);
        pushImg = (ImageView) findViewById(R.id.push_img);
        setLayoutParam(pushImg, 74, 74, false);
        settingImg = (ImageView) findViewById(R.id.setting_img);
        setLayoutParam(settingImg, 74, 74, false);

        bottomToolHoverImage = (ImageView) findViewById(R.id.bottom_tool_hover);
        RelativeLayout.LayoutParams bottomToolHoverImagePa = (RelativeLayout.LayoutParams) bottomToolHoverImage
                .getLayoutParams();
        bottomToolHoverImagePa.width = (int) MeasureUtil.getWidthSize(150);
        bottomToolHoverImagePa.height = (int) MeasureUtil.getHeightSize(150);
        bottomToolHoverImage.setLayoutParams(bottomToolHoverImagePa);

        // All seven icons share one focus listener, one key listener and this activity's onClick,
        // each telling them apart by view id.
        searchImg.setOnFocusChangeListener(toolBottomOnFocusChange);
        cleanImg.setOnFocusChangeListener(toolBottomOnFocusChange);
        downImg.setOnFocusChangeListener(toolBottomOnFocusChange);
        userImg.setOnFocusChangeListener(toolBottomOnFocusChange);
        fileImg.setOnFocusChangeListener(toolBottomOnFocusChange);
        pushImg.setOnFocusChangeListener(toolBottomOnFocusChange);
        settingImg.setOnFocusChangeListener(toolBottomOnFocusChange);

        searchImg.setOnKeyListener(missOnKeyListener);
        cleanImg.setOnKeyListener(missOnKeyListener);
        downImg.setOnKeyListener(missOnKeyListener);
        userImg.setOnKeyListener(missOnKeyListener);
        fileImg.setOnKeyListener(missOnKeyListener);
        pushImg.setOnKeyListener(missOnKeyListener);
        settingImg.setOnKeyListener(missOnKeyListener);

        searchImg.setOnClickListener(this);
        cleanImg.setOnClickListener(this);
        downImg.setOnClickListener(this);
        userImg.setOnClickListener(this);
        fileImg.setOnClickListener(this);
        pushImg.setOnClickListener(this);
        settingImg.setOnClickListener(this);

        RelativeLayout searchRe = (RelativeLayout) findViewById(R.id.search);
        searchRe.setPadding(0, 0, 0, (int) MeasureUtil.getHeightSize(20));
        RelativeLayout cleanRe = (RelativeLayout) findViewById(R.id.clean);
        // With isRe true, setLayoutParam sets only a 10-unit left margin and a 20-unit bottom
        // padding, leaving width and height as laid out.
        setLayoutParam(cleanRe, 0, 0, true);
        RelativeLayout downRe = (RelativeLayout) findViewById(R.id.down);
        setLayoutParam(downRe, 0, 0, true);
        RelativeLayout userRe = (RelativeLayout) findViewById(R.id.user);
        setLayoutParam(userRe, 0, 0, true);
        RelativeLayout fileRe = (RelativeLayout) findViewById(R.id.file);
        setLayoutParam(fileRe, 0, 0, true);
        RelativeLayout pushRe = (RelativeLayout) findViewById(R.id.push);
        setLayoutParam(pushRe, 0, 0, true);
        RelativeLayout settingRe = (RelativeLayout) findViewById(R.id.setting);
        setLayoutParam(settingRe, 0, 0, true);
        // Because bottomToolAnimFlag starts true, this plays the out animation for the three extra
        // icons and sets the flag false, so the first focus on search plays them back in.
        dismissBottomAnimation();

        // Down from the app title is handed to the app page and consumed; if that throws, the
        // exception is swallowed and false lets the key continue.
        appText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                mAppPage.childFocus();
                                return true;
                        }
                    }
                } catch (Exception e) {

                }
                return false;
            }
        });

        mHomePage = new HomePage(this);
        mVideoPage = new VideoPage(this);
        mGamePage = new GamePage(this);
        mEducationPage = new EducationPage(this);
        mToolPage = new ToolPage(this);
        // Only the aggregation and app pages receive this handler, so they can post messages such
        // as APPTITLEFOCUS back here.
        mAggregationPage = new AggregationPage(this, handler);

        mAppPage = new AppPage(this, handler);
        // Shared left-edge listener for all pages. previousPage is decremented at once and
        // leftOnKey runs 50 ms later with the captured value, so a second press inside that delay
        // already counts from the new page. Example: on page 3 a left press sets previousPage to 2
        // and calls leftOnKey(2). DPAD_LEFT is always consumed, even on page 0, so focus cannot
        // leave the page sideways.
        OnKeyListener leftOnKeyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if (previousPage > 0) {
                                    previousPage--;
                                    final Integer currentPage = previousPage;
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            leftOnKey(currentPage);
                                        }
                                    }, 50);
                                }
                                return true;

                            default:
                                break;
                        }
                    }
                } catch (Exception e) {

                }
                return false;
            }

        };
        // Mirror of the left listener, bounded by the last tab: with five tabs a right press on
        // page 4 only returns true and nothing moves.
        OnKeyListener rightOnKeyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                if (previousPage < textList.size() - 1) {
                                    previousPage++;
                                    final Integer currentPage = previousPage;
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            rightOnKey(currentPage);
                                        }
                                    }, 50);

                                }
                                return true;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {

                }
                return false;
            }
        };
        mAggregationPage.setRightOnkeyKeyListener(rightOnKeyListener);
        mHomePage.setRightOnkeyKeyListener(rightOnKeyListener);
        mVideoPage.setRightOnkeyKeyListener(rightOnKeyListener);
        mGamePage.setRightOnkeyKeyListener(rightOnKeyListener);
        mEducationPage.setRightOnkeyKeyListener(rightOnKeyListener);
        mToolPage.setRightOnkeyKeyListener(rightOnKeyListener);
        mAppPage.setRightOnkeyKeyListener(rightOnKeyListener);

        mAggregationPage.setLeftOnkeyKeyListener(leftOnKeyListener);
        mHomePage.setLeftOnkeyKeyListener(leftOnKeyListener);
        mVideoPage.setLeftOnkeyKeyListener(leftOnKeyListener);
        mGamePage.setLeftOnkeyKeyListener(leftOnKeyListener);
        mEducationPage.setLeftOnkeyKeyListener(leftOnKeyListener);
        mToolPage.setLeftOnkeyKeyListener(leftOnKeyListener);
        mAppPage.setLeftOnkeyKeyListener(leftOnKeyListener);

        // D-pad down from any content page except the app page leads to the search icon in the
        // bottom bar.
        mAggregationPage.setDownFocus(searchImg);
        mHomePage.setDownFocus(searchImg);
        mVideoPage.setDownFocus(searchImg);
        mGamePage.setDownFocus(searchImg);
        mEducationPage.setDownFocus(searchImg);
        mToolPage.setDownFocus(searchImg);

        // The app page and its title are added before any other tab, which makes them index 0
        // everywhere.
        listFragment.add(mAppPage);
        textList.add(appText);
        mViewPager = (MainHorizontalWheelLinearLayout) findViewById(R.id.main_viewpager);
        final DigitalClock dc = (DigitalClock) findViewById(R.id.mediacontrol_digitalclock);
        // The clock's text size is 25 dip times the application's frontSize.
        dc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 25);
        RelativeLayout.LayoutParams dcPa = (RelativeLayout.LayoutParams) dc.getLayoutParams();
        dcPa.rightMargin = (int) MeasureUtil.getWidthSize(20);
        dc.setLayoutParams(dcPa);

        dc.setPadding(0, 0, 0, (int) MeasureUtil.getHeightSize(15));

        // Package add and remove broadcasts carry a "package:" data URI, so their filter needs the
        // "package" scheme to match; the download actions carry no data and need a separate filter
        // without a scheme.
        IntentFilter mFilter = new IntentFilter();

        mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        mFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        mFilter.addDataScheme("package");
        registerReceiver(mReceiver, mFilter);
        IntentFilter mFilter1 = new IntentFilter();
        mFilter1.addAction("teldenex.appstore.download.compelet");
        mFilter1.addAction("teldenex.appstore.download.tuisong.down");
        // On Android 13 and later a receiver for these internal actions must declare whether it is
        // exported; RECEIVER_NOT_EXPORTED keeps other apps from delivering them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, mFilter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, mFilter1);
        }

        // Network state 0 shows the network error dialog on this worker thread through its own
        // Looper; any other state starts the page data fetch, whose results come back as EventBus
        // events.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int networkState = Tools.getNetWorkstatusNew(mContext);
                if (networkState == 0) {
                    Looper.prepare();
                    showNetErrDialog();
                    Looper.loop();
                } else {
                    getUpdateApps();
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent servicetuisong = new Intent(MainActivity.this, TuisongService.class);
                startService(servicetuisong);
            }
        }).start();

        // Walks every stored download row on a worker thread and decides whether to restart it.
        // Cursor columns used: 1 name, 2 package, 3 url, 6 icon url, 9 state, 10 progress, 11 file
        // path. An exception in one row is swallowed and the cursor still advances, so one bad row
        // only skips itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = mSqlLiteHelp.queryAll();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        ApkInfoItem apkInfo = new ApkInfoItem();
                        apkInfo.setName(cursor.getString(1));
                        apkInfo.setPackageName(cursor.getString(2));

                        apkInfo.setState(cursor.getInt(9));
                        apkInfo.setProgress(cursor.getInt(10));
                        apkInfo.setFile(cursor.getString(11));
                        apkInfo.setIconUrl(cursor.getString(6));
                        apkInfo.setUrl(cursor.getString(3));
                        apkInfo.setScore(6);
                        Log.i("hs", "-----main apkInfo.state=" + apkInfo.getState());
                        int downStatus = pool.queryDownStatus(apkInfo.getPackageName());
                        // File missing: a pool status of 4 or 6 is cancelled and progress reset,
                        // and any status other than 3 marks the row state 7. File present: any
                        // status other than 4 or 6 is cancelled, its file deleted and the row
                        // marked state 7.
                        if (!isFileExist(apkInfo.getFile())) {
                            if (downStatus == 4 || downStatus == 6) {
                                Log.i("hs", "-----main cancelDowning:" + apkInfo.getPackageName());
                                pool.cancelDowning(apkInfo.getPackageName());
                                apkInfo.setProgress(0);
                            }
                            if (downStatus != 3) {
                                apkInfo.setState(7);
                            }
                        } else {
                            if (downStatus != 4 && downStatus != 6) {
                                pool.cancelDowning(apkInfo.getPackageName());
                                File apkfile = new File(apkInfo.getFile());
                                if (apkfile.exists()) {
                                    apkfile.delete();
                                }
                                apkInfo.setState(7);
                            }
                        }
                        // Every row in state 7, whether read from the database or set above,
                        // restarts from progress 0.
                        if (apkInfo.getState() == 7) {
                            Log.i("main", "任务重启 package=" + apkInfo.getPackageName());
                            apkInfo.setProgress(0);
                            pool.newDownload(apkInfo);
                        }
                    } catch (Exception e) {

                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }).start();
    }

    /**
     * A null path makes the File constructor throw, which the calling row's catch absorbs.
     */
    private boolean isFileExist(String file) {
        File myFile = new File(file);
        return myFile.exists();
    }

    /**
     * Fills recommendList; it runs on the worker thread started in startRecommed.
     */
    private void initData() {
        recommendList = AllPageResponse.getRecommend(this);
        Log.i("main", "initData recommendList.size()=" + recommendList.size());
    }

    //读取 isFirst_flag
    private void startRecommed() {
        // Skipped while an update notice dialog exists, so the recommendation screen never opens
        // over it.
        UpdateManager manager = UpdateManager.getInstance();
        if (manager.getNoticeDialog() != null) {
            Log.i("main", "update is running!!!");
        } else {
            // isFirst_flag is true when no Etag value is stored. sp is then switched to the
            // "firstRecommend" preferences, and that file is what the field refers to afterwards.
            isFirst_flag = sp.getString("Etag", "").equals("") ? true : false;
            sp = getSharedPreferences("firstRecommend", MODE_PRIVATE);
            Boolean first_start = sp.getBoolean("firststart", true);
            Boolean isFirst = sp.getBoolean("isFirst", isFirst_flag);
            // The stored isFirst defaults to isFirst_flag, so with no stored value they match and
            // the flag is written; a stored value that differs is left unchanged.
            if (isFirst == isFirst_flag) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isFirst", isFirst);
                editor.commit();
            }
            // All three must hold: firststart not stored as false, the screen still running, and
            // isFirst true.
            if (first_start && MainIsRunning && isFirst.booleanValue()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        // The recommendation screen is opened only when the list is not empty.
                        if (recommendList.size() > 0) {
                            Intent intent = new Intent(MainActivity.this, TestActivity.class);
                            intent.putExtra("recommendList", recommendList);
                            startActivity(intent);
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // listens before oncreate() starts fetching the tabs, so that none is missed
        EventBus.getDefault().register(this);
        // Set before oncreate starts the fetch so the requests carry the channel.
        AllPageResponse.setChannel(Constant.CHANNEL);
        // initLoading runs first because dispatchKeyEvent and the handler rely on loadRe, and
        // oncreate may show dialogs over the overlay.
        initLoading();
        oncreate();
        appStatus = true;
    }

    private void initLoading() {
        loadRe = (RelativeLayout) findViewById(R.id.activity_main_load_bg);
        // A loading background saved in the app's files directory is preferred; without it the
        // packaged resource is used.
        File bgFile = new File(getFilesDir(), "loadbg.png");
        if (bgFile.exists()) {
            loadBitmap = Tools.readBitMap(this, bgFile, R.drawable.loading_bg);
            loadRe.setBackgroundDrawable(new BitmapDrawable(getResources(), loadBitmap));
        } else {
            loadRe.setBackgroundResource(R.drawable.loading_bg);
        }
        imageSwitcher = (ImageSwitcher) findViewById(R.id.image);
        logoImageView = (ImageView) findViewById(R.id.logo);
        versionImageView = (ImageView) findViewById(R.id.version);
        channel = (TextView) findViewById(R.id.main_channel);
        channel.setText(Constant.CHANNEL);
        RelativeLayout.LayoutParams logoImageViewPa = (RelativeLayout.LayoutParams) logoImageView
                .getLayoutParams();
        logoImageViewPa.width = (int) MeasureUtil.getWidthSize(380);
        logoImageViewPa.height = (int) MeasureUtil.getHeightSize(380);
        logoImageViewPa.topMargin = (int) MeasureUtil.getHeightSize(170);
        logoImageViewPa.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoImageView.setLayoutParams(logoImageViewPa);

        RelativeLayout.LayoutParams versionImageViewPa = (RelativeLayout.LayoutParams) versionImageView
                .getLayoutParams();
        versionImageViewPa.width = (int) MeasureUtil.getWidthSize(480);
        versionImageViewPa.height = (int) MeasureUtil.getHeightSize(620);
        versionImageViewPa.topMargin = (int) MeasureUtil.getHeightSize(550);
        versionImageViewPa.addRule(RelativeLayout.CENTER_HORIZONTAL);
        versionImageView.setLayoutParams(versionImageViewPa);

        RelativeLayout.LayoutParams imageSwitcherPa = (RelativeLayout.LayoutParams) imageSwitcher
                .getLayoutParams();
        imageSwitcherPa.width = (int) MeasureUtil.getWidthSize(182);
        imageSwitcherPa.height = (int) MeasureUtil.getHeightSize(127);
        imageSwitcherPa.topMargin = (int) MeasureUtil.getHeightSize(730);
        imageSwitcherPa.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageSwitcher.setLayoutParams(imageSwitcherPa);

        // Starting the frame animation is posted instead of called directly, so it runs after
        // onCreate returns and the drawable is attached to the window.
        handlerstart.postDelayed(new Runnable() {
            @Override
            public void run() {
                anim = (AnimationDrawable) imageSwitcher.getBackground();
                anim.start();
            }
        }, 0);
    }

    private void getData() {
        // Live recommendations used by the menu dialog; it runs on the network-check worker thread
        // after the page data fetch.
        infoList = AllPageResponse.getRecommendLive();
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomePageDataItem item) {
        Log.i("main", "HomePageDataItem getBigInfoList=" + item.getBigInfoList().size());
        mHomePage.setPageData(item.getBigInfoList(), item.getSmallInfoList(),
                item.getCollectInfoList(), item.getBigApkInfo());
        mHomePage.loading();
        typeKeyList.add(item.getKey());
        // The name is stored under the key just appended, which is item.getKey().
        typeList.put(typeKeyList.get(typeKeyList.size() - 1), item.getName());
        EventBus.getDefault().removeStickyEvent(new HomePageDataItem());
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EducationDataItem item) {
        Log.i("main", "EducationDataItem ");
        mEducationPage.setPageData(item);
        typeKeyList.add(item.getKey());
        typeList.put(typeKeyList.get(typeKeyList.size() - 1), item.getName());
        EventBus.getDefault().removeStickyEvent(new EducationDataItem());
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToolDataItem item) {
        Log.i("main", "ToolDataItem ");
        mToolPage.setPageData(item);
        typeKeyList.add(item.getKey());
        typeList.put(typeKeyList.get(typeKeyList.size() - 1), item.getName());
        EventBus.getDefault().removeStickyEvent(new ToolDataItem());
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameDataItem item) {
        Log.i("main", "GameDataItem ");
        mGamePage.setPageData(item);
        typeKeyList.add(item.getKey());
        typeList.put(typeKeyList.get(typeKeyList.size() - 1), item.getName());
        EventBus.getDefault().removeStickyEvent(new GameDataItem());
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoDataItem item) {
        Log.i("main", "VideoDataItem ");
        mVideoPage.setPageData(item);
        typeKeyList.add(item.getKey());
        typeList.put(typeKeyList.get(typeKeyList.size() - 1), item.getName());
        EventBus.getDefault().removeStickyEvent(new VideoDataItem());
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AggregationDataItem item) {
        Log.i("main", "AggregationDataItem ");
        mAggregationPage.setPageData(item);
        typeKeyList.add(item.getKey());
        typeList.put(typeKeyList.get(typeKeyList.size() - 1), item.getName());
        EventBus.getDefault().removeStickyEvent(new AggregationDataItem());
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppUpdateDataItem dataItem) {
        Log.i("main", "AppUpdateDataItem ");
        // Stored application-wide, where onresume, the package receiver and the pages' update
        // counts read it.
        TeldenexStoreApplication.updateInfoList = dataItem.getInfoList();
        EventBus.getDefault().removeStickyEvent(new AppUpdateDataItem());
        Message msg = handler.obtainMessage(updateInitData, null);
        handler.sendMessage(msg);
    }

    private void getUpdateApps() {
        // Starts the data fetch whose results come back through the EventBus handlers above; it is
        // called from a worker thread.
        AllPageResponse.updateAllPageData(this, true);
        getData();
    }

    /**
     * Called from onResume before super. Entries in state 6 are removed from the update list, and
     * i-- re-checks the index after each removal: for states [6, 6, 1], index 0 is checked twice
     * and the list ends as [1].
     */
    private void onresume() {
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        if (TeldenexStoreApplication.updateInfoList != null) {
            for (int i = 0; i < TeldenexStoreApplication.updateInfoList.size(); i++) {
                if (TeldenexStoreApplication.updateInfoList.get(i).getState() == 6) {
                    TeldenexStoreApplication.updateInfoList.remove(i);
                    i--;
                }
            }
            mHomePage.resetUpdateNumber();
            mAppPage.resetUpdateNumber();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        appStatus = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Every page except the one on screen is asked to recycle while the screen is hidden.
        for (int i = 0; i < listFragment.size(); i++) {
            if (i != nowPage) {
                AbsFragment af = listFragment.get(i);
                af.sendRecycleMsg();
            }
        }
        // appStatus false stops conn from keeping a service that connects while the screen is
        // stopped.
        appStatus = false;
        UpdateManager manager = UpdateManager.getInstance();
        manager.dismissWindows();

    }

    @Override
    protected void onResume() {
        onresume();
        ObdeVoAgent.getInstance().init(getApplicationContext());
        super.onResume();
        appStatus = true;
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        super.onPause();
        appStatus = false;
    }

    /**
     * Tags each title with its list index, which the focus and click handlers read. The last title
     * consumes right presses on both down and up, so focus cannot move past the final tab.
     */
    private void setTextFocusChangeListener(OnFocusChangeListener listener) {
        for (int i = 0; i < textList.size(); i++) {
            textList.get(i).setTag(i);
            textList.get(i).setOnFocusChangeListener(listener);
            if (i == textList.size() - 1) {
                textList.get(i).setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        return (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                                || (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                    }
                });
            }
        }
    }

    private void setTextOnClickListener(OnClickListener listener) {
        for (int i = 0; i < textList.size(); i++) {
            textList.get(i).setOnClickListener(listener);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no page data event reaches a screen that is being torn down.
        EventBus.getDefault().unregister(this);
        MainIsRunning = false;
        // Stops download threads and pending updates; oncreate resets stopThread for the next
        // instance.
        DownThread.stopThread = true;
        UpdateManager.cancelUpdate = true;
        appStatus = false;
        // Clears the feed table and deletes the push directory's contents on a worker thread, one
        // level deep: plain files are deleted, and for subdirectories only the files inside them,
        // not the subdirectories themselves. The database is closed only after that.
        new Thread(new Runnable() {
            public void run() {
                mDataSqlLiteHelp.clearFeedTable();
                File file = new File(getFile());
                if (file.exists() && file.isDirectory()) {
                    String[] files = file.list();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            File f = new File(file.getAbsolutePath(), files[i]);
                            if (f.exists()) {
                                if (f.isDirectory()) {
                                    String[] icons = f.list();
                                    if (icons != null) {
                                        for (int j = 0; j < icons.length; j++) {
                                            File icon = new File(f.getAbsolutePath(), icons[j]);
                                            if (icon.exists()) {
                                                icon.delete();
                                            }
                                        }
                                    }

                                } else {
                                    f.delete();
                                }
                            }
                        }
                    }
                }
                mDataSqlLiteHelp.closeDb();
            }
        }).start();
        MobclickAgent.onKillProcess(this);
        unregisterReceiver(mReceiver);
        // checkservice is set only when the service connected while appStatus was true, so the
        // unbind happens only in that case.
        if (checkservice != null) {
            unbindService(conn);
        }
        pool.removeAllFuture();
        mSqlLiteHelp.cancelAllDown();
        mSqlLiteHelp.closeDb();
        UpdateManager manager = UpdateManager.getInstance();
        if (manager.getUpdateDialog() != null) {
            manager.setUpdateDialog(null);
        }
        // Every page, including the one on screen, is asked to recycle before super.onDestroy.
        for (AbsFragment af : listFragment) {
            af.sendRecycleMsg();
        }
        super.onDestroy();
    }

    /**
     * Key routing on release of back or escape: while the loading overlay shows, a first press
     * arms exitFlag and a second within 2000 ms closes the screen. With focus in the bottom bar
     * the event goes to super, so the icon's own key listener handles it. With focus in a page,
     * back moves focus to the title; with focus on a title it runs the same two-press exit.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
            // The exit toast is a 397 by 103 image-backed view placed 90 units above the bottom;
            // EXIT_APP disarms exitFlag after 2000 ms.
            if (loadRe != null && loadRe.getVisibility() == View.VISIBLE) {
                if (exitFlag) {
                    closeActivity();
                    return super.dispatchKeyEvent(event);
                } else {
                    exitFlag = true;
                    LinearLayout layout = new LinearLayout(this);
                    TextView text = new TextView(this);
                    text.setText("");
                    text.setBackgroundResource(R.drawable.exit_toast);
                    LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
                            (int) MeasureUtil.getWidthSize(397),
                            (int) MeasureUtil.getHeightSize(103));
                    layout.addView(text, pa);
                    Toast toast = new Toast(this);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0,
                            (int) MeasureUtil.getHeightSize(90));
                    toast.setView(layout);
                    toast.show();
                    handler.sendEmptyMessageDelayed(EXIT_APP, 2000);
                }
                return true;
            }
            // Nothing is done here so the event reaches super and the focused icon's
            // missOnKeyListener, which returns focus to the page.
            if (bottomToolFocusFlag) {

            } else {
                // On the app page with focus inside the content, the page is reset, every title
                // made focusable again and focus moved to the app title.
                if (previousPage == 0 && !typeTextFocusFlag) {
                    mAppPage.reset();
                    for (int i = 0; i < textList.size(); i++) {
                        textList.get(i).setFocusable(true);
                    }
                    textList.get(0).requestFocus();
                    return true;
                } else if (!typeTextFocusFlag) {// 焦点不在标题上时，返回键把焦点移回当前标题
                    // On another page, focus returns to that page's title and the page is scrolled
                    // up by game_page_height scaled to the screen.
                    textList.get(previousPage).requestFocus();
                    listFragment.get(previousPage).smoothScrollBy(
                            0,
                            -(int) MeasureUtil.getHeightSize(getResources()
                                    .getDimensionPixelSize(R.dimen.game_page_height)));
                    return true;
                } else {
                    if (exitFlag) {
                        return super.dispatchKeyEvent(event);
                    } else {
                        exitFlag = true;
                        LinearLayout layout = new LinearLayout(this);
                        TextView text = new TextView(this);
                        text.setText("");
                        text.setBackgroundResource(R.drawable.exit_toast);
                        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
                                (int) MeasureUtil.getWidthSize(397),
                                (int) MeasureUtil.getHeightSize(103));
                        layout.addView(text, pa);
                        Toast toast = new Toast(this);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0,
                                (int) MeasureUtil.getHeightSize(90));
                        toast.setView(layout);
                        toast.show();
                        handler.sendEmptyMessageDelayed(EXIT_APP, 2000);
                    }
                    return true;
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            // Menu on the aggregation tab, which is index 1 when the "kuaibo" key exists, opens
            // the live app menu only while its live view has focus.
            if (typeKeyList.contains("kuaibo") && previousPage == 1 && mAggregationPage != null && mAggregationPage.ifLiveHasFocus()) {
                MobclickAgent.onEvent(this, "5_Function", "默认直播");
                MyAlertDialog_MenuApp menuApp = new MyAlertDialog_MenuApp(this, infoList, recommendClickListener, mBitmapManager);
                menuApp.show();
                WindowManager.LayoutParams lp1 = menuApp.getWindow().getAttributes();
                lp1.width = (int) MeasureUtil.getWidthSize(1800); // 宽度
                lp1.height = (int) MeasureUtil.getHeightSize(500); // 高度
                menuApp.getWindow().setAttributes(lp1);
                return true;
            } else if (previousPage == 0) {
            } else {
                // commonApkList stays null until the APP message arrives; until then the menu key
                // falls through to super.
                if (commonApkList == null) {

                } else {
                    MobclickAgent.onEvent(this, "5_Function", "快捷应用");
                    MyAlertDialog_QuickOpen menuApp = new MyAlertDialog_QuickOpen(this, commonApkList, quickClickListener);
                    menuApp.show();
                    WindowManager.LayoutParams lp1 = menuApp.getWindow().getAttributes();
                    lp1.width = (int) MeasureUtil.getWidthSize(1800); // 宽度
                    lp1.height = (int) MeasureUtil.getHeightSize(500); // 高度
                    menuApp.getWindow().setAttributes(lp1);
                    return true;
                }

            }
        } else {
            // Any other key is swallowed while the loading overlay is visible, so the pages behind
            // it cannot take focus.
            if (loadRe != null && loadRe.getVisibility() == View.VISIBLE) {
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Each case sends an analytics event with a function name before acting.
        switch (v.getId()) {
            case R.id.search_img:
                MobclickAgent.onEvent(this, "5_Function", "搜索");
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_img:
                MobclickAgent.onEvent(this, "5_Tools", "设置");
                // Builds the settings dialog rows: system start, default page, update start,
                // install type, and a final row with no preference key. The default page row
                // offers three choices when the aggregation tab exists and two otherwise; each
                // row's current choice is read with Tools.readSp under its key.
                boolean hasLive = typeKeyList.contains("kuaibo") ? true : false;
                Constant.setDefaultPage(hasLive);
                Resources res = getResources();
                String[] name = res.getStringArray(R.array.setting_name);
                String[] onOff = res.getStringArray(R.array.on_off);
                String[] defaultpage = res.getStringArray(R.array.defaultpage);
                List<SettingInfo> settinginfo = new ArrayList<SettingInfo>();
                SettingInfo info = new SettingInfo();
                info.setName = name[0];
                info.itemlist.add(onOff[0]);
                info.itemlist.add(onOff[1]);
                info.currentName = "system_start";
                int select = Tools.readSp("system_start", this);
                info.currentSelect = select;
                settinginfo.add(info);
                SettingInfo info1 = new SettingInfo();
                info1.setName = name[1];
                if (hasLive) {
                    info1.itemlist.add(defaultpage[0]);
                    info1.itemlist.add(typeList.get("kuaibo"));
                    info1.itemlist.add(defaultpage[2]);
                } else {
                    info1.itemlist.add(defaultpage[0]);
                    info1.itemlist.add(defaultpage[2]);
                }

                info1.currentName = "defaultPage";
                select = Tools.readSp("defaultPage", this);
                info1.currentSelect = select;
                settinginfo.add(info1);

                SettingInfo info4 = new SettingInfo();
                info4.setName = name[2];
                info4.itemlist.add(onOff[0]);
                info4.itemlist.add(onOff[1]);
                info4.currentName = "update_start";
                select = Tools.readSp("update_start", this);
                info4.currentSelect = select;
                settinginfo.add(info4);

                SettingInfo info5 = new SettingInfo();
                info5.setName = name[3];
                info5.itemlist.add(onOff[0]);
                info5.itemlist.add(onOff[1]);
                info5.currentName = "install_type";
                select = Tools.readSp("install_type", this);
                info5.currentSelect = select;
                settinginfo.add(info5);

                SettingInfo info3 = new SettingInfo();
                info3.setName = name[4];
                info3.currentName = "";
                settinginfo.add(info3);
                settingDialog_1 = new MyAlertDialog_Setting(this, R.style.dialog, hasLive, settinginfo, v);
                settingDialog_1.show();
                WindowManager.LayoutParams lp1 = settingDialog_1.getWindow().getAttributes();
                lp1.width = (int) MeasureUtil.getWidthSize(1392); // 宽度
                lp1.height = (int) MeasureUtil.getHeightSize(758); // 高度
                settingDialog_1.getWindow().setAttributes(lp1);
                break;
            case R.id.clean_img:

                MobclickAgent.onEvent(this, "5_Tools", "一键清理");
                MyAlertDialog_Clean cleanDlg = new MyAlertDialog_Clean(mContext, R.style.dialog);
                cleanDlg.show();
                WindowManager.LayoutParams lp2 = cleanDlg.getWindow().getAttributes();
                lp2.width = (int) MeasureUtil.getWidthSize(900); // 宽度
                lp2.height = (int) MeasureUtil.getHeightSize(600); // 高度
                cleanDlg.getWindow().setAttributes(lp2);
                break;
            case R.id.down_img:
                MobclickAgent.onEvent(this, "5_Function", "下载管理");
                // Opening download management also clears any animation running on the clean icon.
                cleanImg.clearAnimation();
                Intent intent2 = new Intent(this, DownloadManagerActivity.class);
                startActivity(intent2);
                break;
            case R.id.user_img:
                MobclickAgent.onEvent(this, "5_Tools", "用户中心");
                Intent intent3 = new Intent(this, UserManagerActivity.class);
                startActivity(intent3);
                break;
            case R.id.file_img:
                MobclickAgent.onEvent(this, "5_Tools", "文件管理器");
                Intent intent4 = new Intent(this, StartupActivity.class);
                startActivity(intent4);
                break;
            case R.id.push_img:
                MobclickAgent.onEvent(this, "5_Tools", "远程安装");
                Intent intent5 = new Intent(this, RemoteInstallActivity.class);
                startActivity(intent5);
                break;
        }

    }

    /**
     * True between start or resume and stop or pause; conn reads it when the service connects.
     */
    private boolean appStatus = false;

    /**
     * The bound service is kept only if it connects while the screen is active; otherwise the
     * connection stays bound but checkservice stays null, which also means onDestroy does not
     * unbind it.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (appStatus) {
                Log.i("main", "CheckMyAppUpdateService connect!!!");
                checkservice = ((CheckMyAppUpdateService.UpdateBinder) service)
                        .getService();
                checkservice.setContext(MainActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("main", "CheckMyAppUpdateService disconnect!!!");
            checkservice = null;
        }
    };
    private CheckMyAppUpdateService checkservice = null;


    /**
     * Copies an asset to path in 1 KB chunks; returns true only when the whole copy finished
     * without an IOException and false otherwise.
     */
    public boolean copyApkFromAssets(Context context, String fileName,
                                     String path) {
        boolean copyIsFinish = false;
        try {
            InputStream is = context.getAssets().open(fileName);
            File file = new File(path);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyIsFinish;
    }

    private ImageView menuImg;
    private ImageView versionImageView;

    /**
     * Handles leaving the bottom bar from any icon: D-pad up on press, or back or escape on
     * release. Both hide the bar highlight, clear bottomToolFocusFlag, focus the current page's
     * index view and hide the file, push and setting icons after playing their out animation.
     */
    public View.OnKeyListener missOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            try {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_UP) {

                    bottomToolHoverImage.setImageResource(R.drawable.transparent);
                    bottomToolHoverImage.setVisibility(View.GONE);
                    bottomToolFocusFlag = false;
                    listFragment.get(previousPage).getIndexView().requestFocus();
                    dismissBottomAnimation();
                    fileImg.setVisibility(View.INVISIBLE);
                    pushImg.setVisibility(View.INVISIBLE);
                    settingImg.setVisibility(View.INVISIBLE);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
                    bottomToolHoverImage.setImageResource(R.drawable.transparent);
                    bottomToolHoverImage.setVisibility(View.GONE);
                    bottomToolFocusFlag = false;
                    listFragment.get(previousPage).getIndexView().requestFocus();
                    dismissBottomAnimation();
                    fileImg.setVisibility(View.INVISIBLE);
                    pushImg.setVisibility(View.INVISIBLE);
                    settingImg.setVisibility(View.INVISIBLE);
                    return true;
                }
            } catch (Exception e) {

            }

            return false;
        }

    };

    /**
     * On focus, the matching label is shown and the bar highlight slides to the icon. Its x is the
     * icon's parent x minus 20 units and its y the grandparent's y. Focusing search also reveals
     * and animates in the file, push and setting icons. On focus loss only the label is hidden.
     */
    public View.OnFocusChangeListener toolBottomOnFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && v != null) {
                // The current page's own hover is dismissed so only one highlight shows.
                listFragment.get(previousPage).dismissHover();
                bottomToolHoverImage.setImageResource(R.drawable.tool_bar_select);
                bottomToolHoverImage.setVisibility(View.VISIBLE);
                float x = ((View) v.getParent()).getX()
                        - (int) MeasureUtil.getWidthSize(20);
                float y = ((View) ((View) v.getParent()).getParent()).getY();
                switch (v.getId()) {
                    case R.id.search_img:
                        searchText.setVisibility(View.VISIBLE);
                        fileImg.setVisibility(View.VISIBLE);
                        pushImg.setVisibility(View.VISIBLE);
                        settingImg.setVisibility(View.VISIBLE);
                        showBottomAnimation();
                        break;
                    case R.id.setting_img:
                        settingText.setVisibility(View.VISIBLE);
                        break;
                    case R.id.clean_img:
                        cleanText.setVisibility(View.VISIBLE);
                        break;
                    case R.id.down_img:
                        downText.setVisibility(View.VISIBLE);
                        break;
                    case R.id.user_img:
                        userText.setVisibility(View.VISIBLE);
                        break;
                    case R.id.file_img:
                        fileText.setVisibility(View.VISIBLE);
                        break;
                    case R.id.push_img:
                        pushText.setVisibility(View.VISIBLE);
                        break;
                }
                // On the first focus after entering the bar, bottomToolX is set to the target, so
                // the highlight appears in place instead of sliding from where it was left.
                if (!bottomToolFocusFlag) {
                    bottomToolFocusFlag = true;
                    bottomToolX = x;
                }
                TranslateAnimation slide = new TranslateAnimation(bottomToolX, x, y, y);
                slide.setFillAfter(true);
                bottomToolHoverImage.startAnimation(slide);
                bottomToolX = x;
            } else {
                switch (v.getId()) {
                    case R.id.search_img:
                        searchText.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.setting_img:
                        settingText.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.clean_img:
                        cleanText.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.down_img:
                        downText.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.user_img:
                        userText.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.file_img:
                        fileText.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.push_img:
                        pushText.setVisibility(View.INVISIBLE);
                        break;
                }

            }
        }
    };

    /**
     * Plays the in animation on the file, push and setting icons 0, 75 and 150 ms apart; the flag
     * stops a repeat while they are already shown.
     */
    private void showBottomAnimation() {
        if (!bottomToolAnimFlag) {
            final Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.tool_bottom_in);
            final Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.tool_bottom_in);
            final Animation animation3 = AnimationUtils.loadAnimation(this, R.anim.tool_bottom_in);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fileImg.startAnimation(animation1);
                }
            }, 0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pushImg.startAnimation(animation2);
                }
            }, 75);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    settingImg.startAnimation(animation3);
                }
            }, 150);

            bottomToolAnimFlag = true;
        }
    }

    /**
     * Plays the out animation in reverse order, setting first and file last, and only when the
     * icons are in their shown state.
     */
    private void dismissBottomAnimation() {
        if (bottomToolAnimFlag) {
            final Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.tool_bottom_out);
            final Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.tool_bottom_out);
            final Animation animation3 = AnimationUtils.loadAnimation(this, R.anim.tool_bottom_out);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fileImg.startAnimation(animation1);
                }
            }, 150);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pushImg.startAnimation(animation2);
                }
            }, 75);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    settingImg.startAnimation(animation3);
                }
            }, 0);
            bottomToolAnimFlag = false;
        }
    }


    /**
     * infoList is filled by getData and read by the live menu; recommendList is filled by initData
     * and passed to the recommendation screen.
     */
    private ArrayList<MiniApkInfoItem> infoList = null;
    private ArrayList<ApkInfoItem> recommendList = null;

    private List<LocalAppInfo> commonApkList;

    /**
     * Maps a tap in the quick-open grid to commonApkList by treating each grid as holding 4 times
     * 3 entries: a grid tagged 1 and position 5 gives index 17. A package without a launch intent
     * makes startActivity throw, and the exception is swallowed.
     */
    private AdapterView.OnItemClickListener quickClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String pkg = commonApkList.get((Integer) parent.getTag() * 4 * 3 + position).mPackage;
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Three outcomes for a tapped live entry: the built-in shortcut package opens the player and
     * is saved as default_live; a package with no launch intent opens its detail screen and shows
     * the install toast; an installed one is launched and saved as default_live.
     */
    private AdapterView.OnItemClickListener recommendClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String mPackage = infoList.get(position).getPackageName();
            Log.i("cat", "devlog-->>mPackage=" + mPackage);
            if(mPackage.equals("com.example.teldenex.store.shotcut")) {
                Log.i("cat", "devlog-->>DEFAULT_LIVE_PACKAGE");
                MobclickAgent.onEvent(mContext, "5_Function", "直播");
                MobclickAgent.onEvent(mContext, "5_Live", "默认直播");
                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                mContext.startActivity(intent);
                sp = getSharedPreferences("kantvstore", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("default_live", mPackage);
                editor.commit();
            } else if (mContext.getPackageManager().getLaunchIntentForPackage(mPackage) == null) {
                MobclickAgent.onEvent(mContext, "5_Live", "下载直播" + mPackage);
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("url", infoList.get(position).getUrl());
                intent.putExtra("pkg", infoList.get(position).getPackageName());
                mContext.startActivity(intent);
                LinearLayout layout = new LinearLayout(mContext);
                TextView text = new TextView(mContext);
                text.setText("");
                text.setBackgroundResource(R.drawable.install);
                LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
                        (int) MeasureUtil.getWidthSize(504),
                        (int) MeasureUtil.getHeightSize(133));
                layout.addView(text, pa);
                Toast toast = new Toast(mContext);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0,
                        (int) MeasureUtil.getHeightSize(90));
                toast.setView(layout);
                toast.show();
            } else {
                MobclickAgent.onEvent(mContext, "5_Function", "直播");
                MobclickAgent.onEvent(mContext, "5_Live", "其他直播:" + mPackage);
                mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(mPackage));
                sp = mContext.getSharedPreferences("kantvstore", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("default_live", mPackage);
                editor.commit();
            }
        }
    };

    /**
     * Handles package installs and removals plus the store's own download-complete and
     * push-download broadcasts; any exception is printed and dropped so one bad intent does not
     * affect later ones.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(
                        Intent.ACTION_PACKAGE_ADDED)) {
                    String pkgName = intent.getDataString();
                    // Removes the 8-character "package:" prefix from the data URI, leaving the
                    // package name.
                    pkgName = pkgName.substring(8, pkgName.length());
                    ArrayList<ApkInfoItem> updateList = TeldenexStoreApplication.updateInfoList;
                    // Only the first matching update entry is removed, then the loop stops.
                    if (updateList != null) {
                        for (int i = 0; i < updateList.size(); i++) {
                            if ((updateList.get(i)).getPackageName()
                                    .equals(pkgName)) {
                                updateList.remove(i);
                                break;
                            }
                        }
                    }
                    // Entries without a package name are skipped; for a match, the downloaded file
                    // is deleted and the download record removed only when the file still exists.
                    for (int i = 0; i < installApkList.size(); i++) {
                        ApkInfoItem apk = installApkList.get(i);
                        if (apk.getPackageName() == null) {

                        } else {
                            if (apk.getPackageName().equals(pkgName)) {
                                File file = new File(
                                        apk.getFile());
                                if (file.exists()) {
                                    file.delete();
                                    mSqlLiteHelp.deleteDown(apk.getPackageName());
                                }
                            }
                        }
                    }
                    Log.i("cat", "devlog---->>ACTION_PACKAGE_ADDED");
                    Log.i("cat", "devlog---->>previousPage=" + previousPage);
                    Log.i("cat", "devlog---->>typeTextFocusFlag=" + typeTextFocusFlag);
                    // 添加安装应用时图标刷新
                    if (previousPage == 0 && !typeTextFocusFlag) {
                        mAppPage.addApkInfo(pkgName, true);
                    } else {
                        mAppPage.addApkInfo(pkgName, false);
                    }
                    // Content pages are refreshed only when the screen is on the fixed index given
                    // for each page.
                    if (previousPage == 2) {
                        mHomePage.refresh(pkgName, true);
                    } else if (previousPage == 3) {
                        mVideoPage.refresh(pkgName, true);
                    } else if (previousPage == 4) {
                        mGamePage.refresh(pkgName, true);
                    } else if (previousPage == 5) {
                        mToolPage.refresh(pkgName, true);
                    }
                } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    String pkgName = intent.getDataString();
                    pkgName = pkgName.substring(8, pkgName.length());
                    Log.i("hs", "----ACTION_PACKAGE_REMOVED previousPage:" + previousPage + " typeTextFocusFlag:" + typeTextFocusFlag);
                    // The app page is told whether it is being browsed at the moment, meaning tab
                    // 0 without title focus.
                    if (previousPage == 0 && !typeTextFocusFlag) {
                        mAppPage.minusApkInfo(pkgName, true);
                    } else {
                        mAppPage.minusApkInfo(pkgName, false);
                    }
                    if (previousPage == 2) {
                        mHomePage.refresh(pkgName, false);
                    } else if (previousPage == 3) {
                        mVideoPage.refresh(pkgName, false);
                    } else if (previousPage == 4) {
                        mGamePage.refresh(pkgName, false);
                    } else if (previousPage == 5) {
                        mToolPage.refresh(pkgName, false);
                    }

                } else if (intent.getAction().equals("teldenex.appstore.download.compelet")) {
                    // The finished download is remembered so its file can be cleaned up once the
                    // package is installed.
                    ApkInfoItem apkInfo = (ApkInfoItem) intent.getSerializableExtra("apk");
                    installApkList.add(apkInfo);
                    pool.install(apkInfo, MainActivity.this);
                    MobclickAgent.onEvent(MainActivity.this, "4_Download", apkInfo.getName());
                } else if (intent.getAction().equals("teldenex.appstore.download.tuisong.down")) {
                    // Uses the push map stored by setTuisongData and handles it on the handler as
                    // DOWN_INSTALL_APK.
                    Message msg = new Message();
                    msg.what = DOWN_INSTALL_APK;
                    msg.obj = TuisongData;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts the given apps to the server as one form field "info" holding JSON with mac, model and
     * an apps array of name, package, version name and version code. A null or empty MAC is
     * replaced by a fixed literal, and every exception is only printed.
     */
    private void commitApp(List<ApkInfoItem> apkList) {
        String mac = GetIpAndMac.getLocalMacAddress();
        if (mac == null || mac.equals("")) {
            mac = "00:00:00:00:00:00";
        }
        JSONObject param = new JSONObject();
        JSONArray appParams = new JSONArray();
        try {
            for (int i = 0; i < apkList.size(); i++) {
                ApkInfoItem apkInfo = apkList.get(i);
                JSONObject appParam = new JSONObject();
                appParam.put("app_name", apkInfo.getName());
                appParam.put("package_name", apkInfo.getPackageName());
                appParam.put("vname", apkInfo.getVersionName());
                appParam.put("vcode", apkInfo.getVersionCode());
                appParams.put(appParam);
            }
            param.put("mac", mac);
            param.put("apps", appParams);
            param.put("model", Build.MODEL);
            HttpPost httpRequest = new HttpPost(
                    "http://appstore.example/api/interface?mod=box");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("info", param.toString()));
            httpRequest.setEntity(new UrlEncodedFormEntity(params,
                    "UTF-8"));
            new DefaultHttpClient().execute(httpRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * downX and downY are recorded on touch down and compared with upX and upY on touch up to
     * detect swipes.
     */
    private float downX, downY, upX, upY;

    /**
     * A horizontal swipe wider than getTouchWidth changes page, right for the previous page and
     * left for the next. A vertical swipe taller than getTouchHeight scrolls the current page by
     * game_page_height. Horizontal swipes are checked first, and every recognised swipe is
     * consumed even when it cannot change page.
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
                if (upX - downX > MeasureUtil.getTouchWidth()) {// 返回上一个Page
                    if (previousPage > 0) {
                        typeTextHoverImage.setImageResource(R.drawable.type_text_hover);
                        typeTextFocusFlag = true;
                        final int currentPage = previousPage - 1;
                        // The pager scroll starts 200 ms later and lasts 600 ms; titles and hover
                        // change at once. Unlike focusChange, pages are neither reset nor told to
                        // recycle or init here.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mViewPager.smoothScrollBy(-MeasureUtil.getScreenWidth(), 0, currentPage, 600);
                            }
                        }, 200);
                        MeasureUtil.setTextSize(textList.get(previousPage), 27);
                        textList.get(previousPage).setTextColor(getResources().getColor(R.color.bargray));
                        MeasureUtil.setTextSize(textList.get(currentPage), 30);
                        textList.get(currentPage).setTextColor(Color.WHITE);

                        listFragment.get(currentPage).dismissHover();
                        float x = 0;
                        switch (currentPage) {
                            case 0:
                                x = MeasureUtil.getWidthSize(40f);
                                nowPage = 0;
                                break;
                            case 1:
                                x = MeasureUtil.getWidthSize(290f);
                                nowPage = 1;
                                break;
                            case 2:
                                x = MeasureUtil.getWidthSize(490f);
                                nowPage = 2;
                                break;
                            case 3:
                                x = MeasureUtil.getWidthSize(690f);
                                nowPage = 3;
                                break;
                            case 4:
                                x = MeasureUtil.getWidthSize(890f);
                                nowPage = 4;
                                break;
                            case 5:
                                x = MeasureUtil.getWidthSize(1090f);
                                nowPage = 5;
                                break;
                            case 6:
                                x = MeasureUtil.getWidthSize(1290f);
                                nowPage = 6;
                                break;
                        }
                        TranslateAnimation slide = new TranslateAnimation(previousX, x, 0, 0);
                        slide.setFillAfter(true);
                        typeTextHoverImage.startAnimation(slide);
                        previousX = x;
                        previousPage = currentPage;
                    }
                    return true;
                } else if (downX - upX > MeasureUtil.getTouchWidth()) {// 进入下一个Page
                    if (previousPage < textList.size() - 1) {
                        typeTextHoverImage.setImageResource(R.drawable.type_text_hover);
                        typeTextFocusFlag = true;
                        final int currentPage = previousPage + 1;
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mViewPager.smoothScrollBy(MeasureUtil.getScreenWidth(), 0, currentPage, 600);
                            }
                        }, 200);
                        MeasureUtil.setTextSize(textList.get(previousPage), 27);
                        textList.get(previousPage).setTextColor(getResources().getColor(R.color.bargray));
                        MeasureUtil.setTextSize(textList.get(currentPage), 30);
                        textList.get(currentPage).setTextColor(Color.WHITE);
                        listFragment.get(currentPage).dismissHover();
                        float x = 0;
                        switch (currentPage) {
                            case 0:
                                x = MeasureUtil.getWidthSize(40f);
                                nowPage = 0;
                                break;
                            case 1:
                                x = MeasureUtil.getWidthSize(290f);
                                nowPage = 1;
                                break;
                            case 2:
                                x = MeasureUtil.getWidthSize(490f);
                                nowPage = 2;
                                break;
                            case 3:
                                x = MeasureUtil.getWidthSize(690f);
                                nowPage = 3;
                                break;
                            case 4:
                                x = MeasureUtil.getWidthSize(890f);
                                nowPage = 4;
                                break;
                            case 5:
                                x = MeasureUtil.getWidthSize(1090f);
                                nowPage = 5;
                                break;
                            case 6:
                                x = MeasureUtil.getWidthSize(1290f);
                                nowPage = 6;
                                break;
                        }
                        TranslateAnimation slide = new TranslateAnimation(previousX, x, 0, 0);
                        slide.setFillAfter(true);
                        typeTextHoverImage.startAnimation(slide);
                        previousX = x;
                        previousPage = currentPage;
                    }
                    return true;
                } else if (upY - downY > MeasureUtil.getTouchHeight()) {
                    // A downward swipe scrolls the page content up by the same scaled height that
                    // back uses.
                    listFragment.get(previousPage).smoothScrollBy(
                            0,
                            -(int) MeasureUtil.getHeightSize(getResources()
                                    .getDimensionPixelSize(R.dimen.game_page_height)));
                    return true;
                } else if (downY - upY > MeasureUtil.getTouchHeight()) {
                    listFragment.get(previousPage).smoothScrollBy(
                            0,
                            (int) MeasureUtil.getHeightSize(getResources()
                                    .getDimensionPixelSize(R.dimen.game_page_height)));
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Dialog shown while a push download starts; the yes button opens download management and the
     * other buttons only close it.
     */
    private void showTuisongDialog(final String str) {
        final MyAlertDialog_Tuisong updateDialog = new MyAlertDialog_Tuisong(this, false, str);
        updateDialog.setYesClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainActivity.this, DownloadManagerActivity.class);
                startActivity(it);
                updateDialog.dismiss();
            }
        });
        updateDialog.setNoClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        updateDialog.setNoPromptClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
        WindowManager.LayoutParams params = updateDialog.getWindow().getAttributes();
        params.width = (int) MeasureUtil.getWidthSize(830);
        params.height = (int) MeasureUtil.getHeightSize(413);
        updateDialog.getWindow().setAttributes(params);
    }

    /**
     * Set from outside through setTuisongData and read by the receiver when the push download
     * broadcast arrives.
     */
    private static Map<String, String> TuisongData;

    public static void setTuisongData(Map<String, String> map) {
        TuisongData = map;
    }

    /**
     * Shown only while the screen is running; every button closes the screen.
     */
    private void showErrDialog() {
        if (MainIsRunning) {
            String titleStr = mContext.getResources().getString(R.string.networkerr);
            String btn3 = "关闭";
            final MyAlertDialog_Genery_one errDialog_one = new MyAlertDialog_Genery_one(mContext, titleStr, btn3);
            errDialog_one.setYesClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                    errDialog_one.dismiss();
                }
            });
            errDialog_one.setNoClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                    errDialog_one.dismiss();
                }
            });
            errDialog_one.setNoPromptClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                    errDialog_one.dismiss();
                }
            });
            errDialog_one.show();
            WindowManager.LayoutParams params = errDialog_one.getWindow().getAttributes();
            params.width = (int) MeasureUtil.getWidthSize(830);
            params.height = (int) MeasureUtil.getHeightSize(413);
            errDialog_one.getWindow().setAttributes(params);
        }
    }

    /**
     * Network error dialog with three buttons: the first opens Wi-Fi settings and closes this
     * screen, the second posts RELOAD to restart it, and the third closes it.
     */
    private void showNetErrDialog() {
        String titleStr = mContext.getResources().getString(R.string.networkerr);
        String btn1 = mContext.getResources().getString(R.string.btn_chakan);
        String btn2 = mContext.getResources().getString(R.string.btn_reflush);
        String btn3 = mContext.getResources().getString(R.string.btn_exit);
        final MyAlertDialog_Genery errDialog = new MyAlertDialog_Genery(mContext, true, titleStr, btn1, btn2, btn3);
        errDialog.setYesClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                mContext.startActivity(wifiSettingsIntent);
                closeActivity();
                errDialog.dismiss();
            }
        });
        errDialog.setNoClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(RELOAD);
                errDialog.dismiss();
            }
        });
        errDialog.setNoPromptClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
                errDialog.dismiss();
            }
        });
        errDialog.show();
        WindowManager.LayoutParams params = errDialog.getWindow().getAttributes();
        params.width = (int) MeasureUtil.getWidthSize(830);
        params.height = (int) MeasureUtil.getHeightSize(413);
        errDialog.getWindow().setAttributes(params);
    }

    /**
     * Sends the init-complete broadcast before finishing, so listeners waiting on startup hear it
     * even on an early exit.
     */
    private void closeActivity() {
        Intent intent = new Intent(INIT_COMPELETE_ACTION);
        sendBroadcast(intent);
        finish();
        MainIsRunning = false;
    }

    /**
     * Toggles focusability of all seven bottom icons together; called with false for the app page
     * so D-pad down cannot reach the hidden bar.
     */
    private void setBottomToolFocusAble(boolean tag) {
        searchImg.setFocusable(tag);
        cleanImg.setFocusable(tag);
        downImg.setFocusable(tag);
        userImg.setFocusable(tag);
        fileImg.setFocusable(tag);
        pushImg.setFocusable(tag);
        settingImg.setFocusable(tag);
    }

    /**
     * isRe true formats a container with a 10-unit left margin and 20-unit bottom padding; false
     * sets the view's width and height from w and h.
     */
    private void setLayoutParam(View v, int w, int h, boolean isRe) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (isRe) {
            params.leftMargin = (int) MeasureUtil.getWidthSize(10);
            v.setPadding(0, 0, 0, (int) MeasureUtil.getHeightSize(20));
        } else {
            params.width = (int) MeasureUtil.getWidthSize(w);
            params.height = (int) MeasureUtil.getHeightSize(h);
        }
        v.setLayoutParams(params);
    }

    /**
     * Called with true in CLOSELOADING, once loading has ended.
     */
    public void setAllTitleFocusAble(boolean flg) {
        for(int i = 0; i < textList.size(); i++) {
            textList.get(i).setFocusable(flg);
        }
    }

    /**
     * Runs 50 ms after a left press, with previousPage already decremented by the listener. It
     * applies the page-0 rules, scrolls left, restyles titles and focuses the page's last view if
     * there is one. The page at currentPage + 1, the one left behind, is told to recycle and the
     * new one to init. previousX is updated without a slide, so the next hover slide starts from
     * this tab's position.
     */
    public synchronized void leftOnKey(int currentPage) {
            if (currentPage == 0) {
                bottomTool.setVisibility(View.GONE);
                appPageState = 2;
                setBottomToolFocusAble(false);
                mAggregationPage.setFocusAble(false);
                mHomePage.setAllFocusable(false);
            } else {
                bottomTool.setVisibility(View.VISIBLE);
                setBottomToolFocusAble(true);
                mAggregationPage.setFocusAble(true);
                mHomePage.setAllFocusable(true);
            }
            mViewPager.smoothScrollBy(-MeasureUtil.getScreenWidth(), 0, currentPage, 300);
            setTitleColor(currentPage);
            if (listFragment.get(currentPage).getLastView() != null) {
                listFragment.get(currentPage).getLastView().requestFocus();
            }
            listFragment.get(currentPage + 1).sendRecycleMsg();
            listFragment.get(currentPage).sendInitMsg();
            switch (currentPage) {
                case 0:
                    previousX = MeasureUtil.getWidthSize(40f);
                    nowPage = 0;
                    break;
                case 1:
                    previousX = MeasureUtil.getWidthSize(290f);
                    nowPage = 1;
                    break;
                case 2:
                    previousX = MeasureUtil.getWidthSize(490f);
                    nowPage = 2;
                    break;
                case 3:
                    previousX = MeasureUtil.getWidthSize(690f);
                    nowPage = 3;
                    break;
                case 4:
                    previousX = MeasureUtil.getWidthSize(890f);
                    nowPage = 4;
                    break;
                case 5:
                    previousX = MeasureUtil.getWidthSize(1090f);
                    nowPage = 5;
                    break;
                case 6:
                    previousX = MeasureUtil.getWidthSize(1290f);
                    nowPage = 6;
                    break;
            }
    }

    /**
     * Mirror of leftOnKey for a right press: the page at currentPage - 1 is recycled and focus
     * goes to the new page's first view. The listener's bound check guarantees currentPage is at
     * least 1, so that index is always valid.
     */
    public synchronized void rightOnKey(int currentPage) {
            mViewPager.smoothScrollBy(MeasureUtil.getScreenWidth(), 0, currentPage, 300);
            setTitleColor(currentPage);
            listFragment.get(currentPage - 1).sendRecycleMsg();
            listFragment.get(currentPage).sendInitMsg();
            if (currentPage == 0) {
                bottomTool.setVisibility(View.GONE);
                appPageState = 2;
                setBottomToolFocusAble(false);
                mAggregationPage.setFocusAble(false);
                mHomePage.setAllFocusable(false);
            } else {
                bottomTool.setVisibility(View.VISIBLE);
                setBottomToolFocusAble(true);
                mAggregationPage.setFocusAble(true);
                mHomePage.setAllFocusable(true);
            }
            if (listFragment.get(currentPage).getFirstView() != null) {
                listFragment.get(currentPage).getFirstView().requestFocus();
            }
            switch (currentPage) {
                case 0:
                    previousX = MeasureUtil.getWidthSize(40f);
                    nowPage = 0;
                    break;
                case 1:
                    previousX = MeasureUtil.getWidthSize(290f);
                    nowPage = 1;
                    break;
                case 2:
                    previousX = MeasureUtil.getWidthSize(490f);
                    nowPage = 2;
                    break;
                case 3:
                    previousX = MeasureUtil.getWidthSize(690f);
                    nowPage = 3;
                    break;
                case 4:
                    previousX = MeasureUtil.getWidthSize(890f);
                    nowPage = 4;
                    break;
                case 5:
                    previousX = MeasureUtil.getWidthSize(1090f);
                    nowPage = 5;
                    break;
                case 6:
                    previousX = MeasureUtil.getWidthSize(1290f);
                    nowPage = 6;
                    break;
            }
    }

    /**
     * Separate handler used only for starting and ending the loading animations.
     */
    private Handler handlerstart = new Handler();

    /**
     * Stops the frame animation, plays the loading animation on the logo and, when it ends,
     * recycles the custom background and hides the overlay.
     */
    public void endLoading() {
        handlerstart.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (loadBitmap != null && !loadBitmap.isRecycled()) {
                            loadBitmap.recycle();
                            loadBitmap = null;
                        }
                        loadRe.setVisibility(View.GONE);
                    }
                });
                anim.stop();
                logoImageView.startAnimation(animation);
            }
        }, 0);
    }

    /**
     * Chooses the push directory, in internal storage when Tools.checkMeizu is true or external
     * storage is not mounted, otherwise under external storage. It creates the directory when
     * missing or when a file occupies the path, and applies Tools.chmodPath.
     */
    public String getFile() {
        File file;
        String evnPath = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            evnPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        if (Tools.checkMeizu() || evnPath == null) {
            file = new File(getFilesDir() + "/push");
            if (!file.exists() || file.isFile()) {
                file.mkdirs();
                Tools.chmodPath(file.getAbsolutePath());
            }
        } else {
            file = new File(evnPath + "/teldenexStore/push");
            if (!file.exists() || file.isFile()) {
                Tools.chmodPath(file.getAbsolutePath());
                file.mkdirs();
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * Overrides Activity.setTitleColor, so any call to it restyles the tab titles instead: the
     * title at cur gets size 30 and white, all others 27 and gray.
     */
    @Override
    public void setTitleColor(int cur) {
        for (int i = 0; i < textList.size(); i++) {
            if (i == cur) {
                MeasureUtil.setTextSize(textList.get(i), 30);
                textList.get(i).setTextColor(
                        getResources().getColor(R.color.white));
            } else {
                MeasureUtil.setTextSize(textList.get(i), 27);
                textList.get(i).setTextColor(
                        getResources().getColor(R.color.bargray));
            }
        }
    }
}
