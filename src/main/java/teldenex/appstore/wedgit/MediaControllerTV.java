package teldenex.appstore.wedgit;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovex.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import teldenex.appstore.api.AesDecrypt;
import teldenex.appstore.api.LuaJsonResult;
import teldenex.appstore.bean.Back;
import teldenex.appstore.bean.BackItem;
import teldenex.appstore.bean.Channel;
import teldenex.appstore.bean.LunBoItem;
import teldenex.appstore.bean.SelfBuiltItem;
import teldenex.appstore.bitmapcache.ImageFetcher;
import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.util.TextAsyn;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

/**
 * Overlay controller for live TV playback: channel number entry, menus,
 * program information and the channel, program and settings wheels.
 */
public class MediaControllerTV extends FrameLayout {
    private static final int LunBoMenuId = 101;
    private static final int SelfItemMenuId = 102;
    private static final long TIME_DEFAULT = 5000;
    private static final int sDefaultTimeout2 = 3000;
    private static final int FADE_OUT = 16;
    private static final int SHOW_EPG = 17;
    private static final int HIDE_EPG = 15;
    private static final int HIDE = 10;
    private static final int SHOW_INFO_PLAYING = 12;
    private static final int SHOW_MENU = 20;
    private static final int SHOW_LIST = 21;
    private static final int TIME_HIDE = 22;
    private static final int FLUSH_BACK = 23;
    private static final int START_ANIMATION = 24;
    private static final int ANIMATION_AND_SCROLL = 25;
    private static final int CHANGE_PROGRAM_IMAGE = 26;
    private static final int SUBCRIBE_COMPELETE = 27;
    private static final int INSTALLAPK = 28;
    private static final int REFLASH_INFO_PLAYING = 11;
    private static final int WAIT_BACK_LIST = 19;
    private static final int ADD_EPG = 13;
    private static final int BACK = 14;
    private static final int VipMenuId = 97;
    private static final int UserMenuId = 98;
    public final static int APPSTORE = 3;
    public final static int QQBB = 2;
    View.OnKeyListener menuKeyListener;
    View.OnClickListener channelClick;
    View.OnKeyListener channelKeyListener;
    View.OnClickListener changeSourceClick;
    View.OnKeyListener changeSourceKeyListener;
    View.OnClickListener collectClick;
    View.OnKeyListener collectKeyListener;
    View.OnClickListener funClick;
    View.OnKeyListener funKeyListener;
    View.OnClickListener subcribeClick;
    View.OnKeyListener subcribeKeyListener;
    View.OnKeyListener deleteUserChannelKeyListener;
    View.OnClickListener programClick;
    View.OnKeyListener programKeyListener;
    View.OnClickListener channelManClick;
    View.OnKeyListener channelManListener;
    View.OnClickListener switchClick;
    View.OnKeyListener switchKeyListener;
    View.OnKeyListener switchSubcribeKeyListener;
    View.OnKeyListener bootSwitchKeyListener;
    View.OnKeyListener softSwitchKeyListener;
    View.OnKeyListener smartSwitchKeyListener;
    View.OnKeyListener aspectRatioKeyListener;
    View.OnKeyListener upDownKeyListener;
    View.OnKeyListener leftRightKeyListener;
    View.OnKeyListener lunboKeyListener;
    View.OnKeyListener typeKeyListener;
    private View.OnLongClickListener mLongClick;
    private Context mContext;
    private View view;
    private LinearLayout mediacontroller_buttom = null;
    private RelativeLayout barRelative, tvListRelative, tvMenuRelative, menuBarRelative;
    private LinearLayout mediacontroller_number = null;
    private WheelLinearLayout channelWheel, typeWheel, menuWheel, switchWheel, funWheel, programWheel;
    private AdapterForLiveLinearLayout typeAdapter;
    private AdapterForMenuWheel menuWheelAdapter;
    private AdapterForProgramWheel programAdapter;
    private AdapterForFunWheel funAdapter;
    private boolean serverTag = true;
    private ImageView focusImage, typeImage, menuFocusImage, menuTypeImage, rightArrowImage1, rightArrowImage2, menuRightArrowImage1, menuRightArrowImage2, markImage;
    private ImageView adImage;
    private ImageView tv_icon;
    private ProgressBar programBar;
    private TextView barTitle, menuBarTitle;
    private TextView info_playing;
    private TextView tv_number;
    private TextView infoNextPlay;
    private TextView tv_info_name, tv_info_num, sourceIndexText;
    private String lunBoName = "";
    private ProgressBar programProgressBar;
    private SqlLiteHelp sqlLiteHelp;
    private ImageFetcher mImageFetcher;
    private Channel mChannel;
    private Channel lunBoChannelIndex;
    private ArrayList<LunBoItem> lunBoList;
    private ArrayList<TextAsyn> asynList = new ArrayList<TextAsyn>();

    public MediaControllerTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Settings are read from the private "alilive" preferences file before the views are
        // built.
        sp = context.getSharedPreferences(
                "alilive", Context.MODE_PRIVATE);
        initController(context);
    }

    private boolean initController(Context context) {
        mContext = context;
        sqlLiteHelp = SqlLiteHelp.getInstance(mContext);
        return true;
    }

    /**
     * The layout is inflated straight into this FrameLayout. width and height must be set here
     * before initContorl, which builds the wheels from this view.
     */
    public void initView(int width, int height) {
        this.width = width;
        this.height = height;
        view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.mediacontroller_tv, this);
        initPartView(view);
    }

    public void setSourceIndex(int index) {
        // The index is taken as 1-based and stored 0-based. Passing 1 stores 0.
        this.sourceIndex = index - 1;
    }

    private boolean dianboFlag;

    public void setDianboFlag(boolean b) {
        this.dianboFlag = b;
    }

    private String userName = "";

    public void setUserName(String u) {
        userName = u;
    }

    private SharedPreferences sp;

    public void initContorl(SparseArray<ArrayList<Channel>> map, HashMap<String, ArrayList<LunBoItem>> lunBoMap, HashMap<String, ArrayList<SelfBuiltItem>> selfBuiltMap, String server, ArrayList<Integer> menuIds, HashMap<Integer, String> menu, Handler Hander, int menuId, int secondMenuId, ImageFetcher mImageFetcher, HashMap<String, String> luaContent) {
        try {
            // SparseArray.clone() is missing on some platform versions and throws
            // NoSuchMethodError there. The fallback rebuilds the map key by key. Either way only
            // the map is new: the channel lists inside it are the same objects the caller holds.
            sparseChannels = (SparseArray<ArrayList<Channel>>) map.clone();
        } catch (NoSuchMethodError e) {
            sparseChannels = new SparseArray<ArrayList<Channel>>();
            for (int i = 0; i < map.size(); i++) {
                int key = map.keyAt(i);
                sparseChannels.append(key, map.get(key));
            }
        }
        this.lunBoMap = lunBoMap;
        this.selfBuiltMap = selfBuiltMap;
        this.menuIds = menuIds;
        this.menu = menu;
        this.server = server;
        selfServer = "http://zb.livetv.example/";
        FatherHander = Hander;
        this.menuIndex = menuId;
        this.secondMenuIndex = secondMenuId;
        this.mImageFetcher = mImageFetcher;
        // menuId is a position in menuIds. The id found there is then the key into menu, so both
        // must agree or the name is null.
        currentTVName = menu.get(menuIds.get(menuId));
        try {
            // The font is an asset with an unusual extension. If loading fails for any reason, the
            // default typeface is used so the number display still works.
            typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/number_typeface.jpg");
        } catch (Exception e) {
            typeFace = Typeface.DEFAULT;
        }
        this.luaContent = luaContent;
        initControllerView(view);
    }

    private Typeface typeFace;
    public int width = 0;
    public int height = 0;
    private int funWheelItemHeight = 0;
    private int switchWheelItemHeight;
    private int typeWheelItemHeight;
    private int typeWheelItemWidth;
    private int menuIndex = 0;
    private int selectType = 0;
    /**
     * The user entries use fixed ids outside the normal menu range: UserIndex is 98 and
     * UserWebIndex is 99.
     */
    private int UserIndex = UserMenuId;
    private int UserWebIndex = UserMenuId + 1;
    private int lunBoIndex = 0;
    private int secondMenuIndex = 0;
    private int secondSelectIndex = 0;
    private int lunBotypeIndex = 0;
    private String server;
    private String selfServer;
    private Handler FatherHander;
    private ArrayList<Channel> list = new ArrayList<Channel>();
    private ArrayList<Channel> userList = new ArrayList<Channel>();

    private SparseArray<ArrayList<Channel>> sparseChannels = null;
    private HashMap<String, ArrayList<LunBoItem>> lunBoMap = null;
    private HashMap<String, ArrayList<SelfBuiltItem>> selfBuiltMap = null;
    private ArrayList<Integer> menuIds = null;
    private HashMap<Integer, String> menu = null;
    /**
     * Back data is held through SoftReference, so the system may reclaim it under memory pressure
     * and callers must allow for get() returning null.
     */
    private HashMap<String, SoftReference<Back>> hashBack = new HashMap<String, SoftReference<Back>>();


    private String currentTVName;


    private boolean mShowing = false;
    private OnHiddenListener mHiddenListener;
    private boolean collectTag = false; // 显示频道列表时是否显示为收藏事件

    private Back backList;
    private ArrayList<BackItem> backItemList;
    private String playingEpg;
    private String nextEpg;
    private int todaySize;
    private boolean programLoadFlag = false;
    private ArrayList<BackItem> subcribeItems;
    private BackItem soonBakItem;
    private ArrayList<BackItem> nowBackItems = new ArrayList<BackItem>();
    /**
     * A single thread keeps lookups in order. It is never shut down within this class.
     */
    private ExecutorService lunboExecutorService = Executors.newSingleThreadExecutor();
    private boolean appStoreFlag = false;
    private boolean qqbbFlag = false;
    private boolean subFlag;
    private boolean epgFirstTag = true;
    private HashMap<String, String> luaContent = new HashMap<String, String>();

    private static interface OnHiddenListener {
        void onHidden();
    }

    /**
     * This handler is created with the constructing thread's looper, normally the UI thread. All
     * view changes are routed through it, including replies from worker threads.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 4 passes the current menu and second menu positions up to the parent, and
                // hides the source index first.
                case 4: {
                    Message ms = FatherHander.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("menuIndex", menuIndex);
                    bundle.putInt("secondMenuIndex", secondMenuIndex);
                    ms.setData(bundle);
                    ms.what = 4;
                    hideSourceIndex();
                    FatherHander.sendMessage(ms);
                    break;
                }
                case FADE_OUT:
                    if (tv_number.getText().toString().length() != 0) {
                        Message ms = FatherHander.obtainMessage();
                        String num = tv_number.getText().toString();
                        // Only digit strings shorter than 4 characters are sent as a channel
                        // number (what 5). Anything else, such as a fourth digit or a non-digit,
                        // asks the parent for the back list instead.
                        if (TextUtils.isDigitsOnly(num) && num.length() < 4) {
                            Bundle b = new Bundle();
                            b.putInt("number", Integer.valueOf(num));
                            ms.setData(b);
                            ms.what = 5;
                            FatherHander.sendMessage(ms);
                        } else {
                            ms.what = WAIT_BACK_LIST;
                            FatherHander.sendMessage(ms);
                        }
                        // Number entry is reset here whichever message was sent, so the next key
                        // press starts a fresh number.
                        mShowing = false;
                        tv_number.setText("");
                        mediacontroller_number.setVisibility(View.GONE);

                    }
                    break;
                case SHOW_MENU:
                    showMenu();
                    break;
                case HIDE:
                    if (mHiddenListener != null) {
                        mHiddenListener.onHidden();
                    }
                    break;
                case ADD_EPG://请求失败重新添加进去
                    programLoadFlag = false;
                    // Each retry only happens while the loading spinner is still shown. If the
                    // user has already left, the late reply is dropped.
                    if (programProgressBar.getVisibility() == View.VISIBLE) {
                        programProgressBar.setVisibility(View.GONE);

                        // arg1 == 1 means the failed request came from moving right in the channel
                        // wheel. Any other value reopens the programme wheel.
                        if (msg.arg1 == 1)
                            channelRight(true);
                        else
                            showProgram(true);
                    }
                    break;
                case BACK://获取回看成功，但是没有数据，方便再次添加进去
                    programLoadFlag = false;
                    if (programProgressBar.getVisibility() == View.VISIBLE) {
                        programProgressBar.setVisibility(View.GONE);
                        backItemList = new ArrayList<BackItem>();
                        // Back data needs at least two day lists. The first list is counted as
                        // today, and todaySize marks where the second list starts inside
                        // backItemList. With fewer than two, the list stays empty and
                        // showProgram(false) still runs.
                        if (backList != null && backList.backList != null && backList.backList.size() >= 2) {
                            backItemList.clear();
                            backItemList.addAll(backList.backList.get(0));
                            backItemList.addAll(backList.backList.get(1));
                            todaySize = backList.backList.get(0).size();
                        }
                        showProgram(false);
                    }
                    break;
                case REFLASH_INFO_PLAYING:
                    // The ratio is only meaningful when a real next programme exists. The "actual"
                    // string marks that there is none.
                    if (nextEpg != null && !nextEpg.equals((mContext.getResources().getString(R.string.actual)))) {
                        DateFormat df = new SimpleDateFormat("HH:mm");
                        Date date = new Date();
                        String systemTime = df.format(date).toString();
                        String s1[] = playingEpg.substring(0, 5).split(":");
                        String s2[] = nextEpg.substring(0, 5).split(":");
                        String s3[] = systemTime.split(":");
                        // Only the hour and minute of the next programme are checked for digits.
                        // The playing time and system time are parsed without that check.
                        if (TextUtils.isDigitsOnly(s2[0]) && TextUtils.isDigitsOnly(s2[1])) {
                            float playTime = Integer.parseInt(s1[0]) * 60 + Integer.parseInt(s1[1]);
                            int nextTime = Integer.parseInt(s2[0]) * 60 + Integer.parseInt(s2[1]);
                            int nowTime = Integer.parseInt(s3[0]) * 60 + Integer.parseInt(s3[1]);
                            // playTime is a float, so the division keeps its fraction instead of
                            // truncating to zero. Example: playing at 20:00 (1200), next at 21:00
                            // (1260), now 20:30 (1230) gives (30 / 60) * 100 = 50.
                            int t = (int) (((nowTime - playTime) / (nextTime - playTime)) * 100);
                            // A result of 100 or more means the current programme has ended, so a
                            // new InfoEpgThread fetches fresh EPG data instead of pinning the bar
                            // at full.
                            if (t < 100) {
                                programBar.setProgress(t);
                            } else {
                                new InfoEpgThread(tvIdEpgInfo,suffixEpgInfo).start();
                            }
                        }
                    }
                    break;
                case SHOW_INFO_PLAYING:
                    if (playingEpg != null && !playingEpg.equals("")) {
                        setPlayingEpg(playingEpg);
                    } else {
                        setPlayingEpg(mContext.getResources().getString(R.string.epg_no));
                    }

                    infoNextPlay.setText(nextEpg);
                    programBar.setProgress(0);
                    if (!nextEpg.equals(mContext.getResources().getString(R.string.actual))) {
                        DateFormat df = new SimpleDateFormat("HH:mm");
                        Date date = new Date();
                        String systemTime = df.format(date).toString();
                        String s1[] = playingEpg.substring(0, 5).split(":");
                        String s2[] = nextEpg.substring(0, 5).split(":");
                        String s3[] = systemTime.split(":");
                        if (TextUtils.isDigitsOnly(s2[0]) && TextUtils.isDigitsOnly(s2[1])) {
                            float playTime = Integer.parseInt(s1[0]) * 60 + Integer.parseInt(s1[1]);
                            int nextTime = Integer.parseInt(s2[0]) * 60 + Integer.parseInt(s2[1]);
                            int nowTime = Integer.parseInt(s3[0]) * 60 + Integer.parseInt(s3[1]);
                            // Unlike the refresh path, this sets the progress with no upper bound
                            // and no refetch when the programme has already ended.
                            int t = (int) (((nowTime - playTime) / (nextTime - playTime)) * 100);
                            programBar.setProgress(t);
                        }
                    }
                    break;
                case TIME_HIDE:
                    // With no menu or wheel open, the overlay hides only when the programme wheel
                    // is also gone. Otherwise one open level closes per tick and the check repeats
                    // after 250 ms until everything is closed.
                    if (menuWheel.getVisibility() == View.GONE && funWheel.getVisibility() == View.GONE && switchWheel.getVisibility() == View.GONE) {
                        if (programWheel.getVisibility() == View.GONE) {
                            hide(false);
                        }
                    } else if (switchWheel.getVisibility() != View.GONE) {
                        switchLeft();
                        mHandler.sendEmptyMessageDelayed(TIME_HIDE, 250);
                    } else if (funWheel.getVisibility() != View.GONE) {
                        funLeft();
                        mHandler.sendEmptyMessageDelayed(TIME_HIDE, 250);
                    } else {
                        // Only the menu wheel is left open, and closing it ends the timer chain
                        // because no new TIME_HIDE is posted.
                        hideMenu();
                    }
                    break;

                case FLUSH_BACK:
                    break;
                case START_ANIMATION://动画播放完成后滚动到正在播放
                    // arg1 picks the wheel: 1 channel, 2 programme, 3 fun, 4 and 5 switch. After
                    // the animation starts, each wheel is set to position 3, the slot that shows
                    // the current item.
                    switch (msg.arg1) {
                        case 1:
                            channelWheel.startAnimation((Animation) msg.obj);
                            channelWheel.setCurrentPos(3);
                            break;
                        case 2:
                            programWheel.startAnimation((Animation) msg.obj);
                            programWheel.setCurrentPos(3);
                            break;
                        case 3:
                            funWheel.startAnimation((Animation) msg.obj);
                            funWheel.setCurrentPos(3);
                            break;
                        case 4:
                            switchWheel.startAnimation((Animation) msg.obj);
                            switchWheel.setCurrentPos(3);
                            break;
                        case 5:
                            switchWheel.startAnimation((Animation) msg.obj);
                            switchWheel.setCurrentPos(3);
                            break;
                        default:
                            break;
                    }
                    break;
                case ANIMATION_AND_SCROLL:
                    switchWheel.setCurrentPos(3);
                    break;
                case CHANGE_PROGRAM_IMAGE:
                    ImageView obj = (ImageView) msg.obj;
                    break;
                case SUBCRIBE_COMPELETE:
                    nowBackItems.clear();
                    break;
                case INSTALLAPK:
                    switch (msg.arg1) {
                        case APPSTORE:
                            // The APK is only offered to the installer if it has already been
                            // stored under filesDir/qipotv. If it is missing, nothing happens.
                            File storeApkfile = new File(mContext.getFilesDir().toString() + "/" + "qipotv", "奇珀市场.apk");
                            if (storeApkfile.exists()) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setDataAndType(Uri.parse("file://" + storeApkfile.toString()),
                                        "application/vnd.android.package-archive");
                                mContext.startActivity(i);
                            }
                            break;
                        case QQBB:
                            File apkfile = new File(mContext.getFilesDir().toString() + "/" + "qipotv", "亲亲宝贝.apk");
                            if (apkfile.exists()) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                                        "application/vnd.android.package-archive");
                                mContext.startActivity(i);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private ArrayList<HashMap<String, String>> defineList;
    /**
     * The lookup runs on lunboExecutorService, a single thread, so lookups run one at a time in
     * request order and the UI thread never waits on decryption or Lua.
     */
    private Runnable lunboRunnable = new Runnable() {

        @Override
        public void run() {
            lunboExecutorService.execute(new Thread() {
                public void run() {
                    String[] lunBoUrl = null;
                    // lunBoIndex is read when the task runs, not when it was queued, so a quick
                    // change of index plays the newer item.
                    LunBoItem item = lunBoList.get(lunBoIndex);
                    File luaFile = new File(mContext.getFilesDir(),
                            item.sourceFrom + ".lua");
                    if (luaFile.exists()) {
                        String content;
                        // Decrypted scripts are cached in luaContent by sourceFrom. Each file is
                        // therefore decrypted once, and the map is shared with the caller that
                        // passed it in.
                        if (luaContent.containsKey(item.sourceFrom)) {
                            content = luaContent.get(item.sourceFrom);
                        } else {
                            File file = new File(
                                    mContext.getFilesDir(),
                                    item.sourceFrom + ".lua");
                            content = AesDecrypt.decrypt(file.getAbsolutePath());
                            luaContent.put(item.sourceFrom, content);
                        }
                        // A new Lua state is created for every lookup and the script is loaded
                        // into it before getByUrl is looked up.
                        LuaState L = LuaStateFactory.newLuaState();
                        L.openLibs();
                        L.LdoString(content);

                        LuaObject func = L
                                .getLuaObject("getByUrl");
                        Object[] result = null;
                        try {
                            result = func.call(new Object[]{item.url
                            }, 1);
                        } catch (LuaException e) {
                            e.printStackTrace();
                        }
                        // A failed call, an empty result or an empty path leaves lunBoUrl null.
                        // The message is still sent, so the parent always gets a reply for the
                        // item, with url missing when nothing was resolved.
                        if (result == null || result.length == 0 || result[0] == null) {
                        } else {
                            String path = LuaJsonResult
                                    .getUtl(result[0]
                                            .toString());
                            if (path.equals("")) {
                            } else {
                                lunBoUrl = new String[]{path};
                            }
                        }
                    }
                    Bundle b = new Bundle();
                    b.putStringArray("url", lunBoUrl);
                    b.putString("name", item.title);
                    Message m = new Message();
                    m.setData(b);
                    // What 41 is handled by the parent handler. The bundle carries "url" (a String
                    // array or null) and "name".
                    m.what = 41;
                    FatherHander.sendMessage(m);
                }
            });
        }
    };
    private int sourceIndex;


    private String nameEpgInfo = "";
    private String numEpgInfo = "";
    private String tvIdEpgInfo = "";
    private String suffixEpgInfo="";


}
