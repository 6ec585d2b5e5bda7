/*
 * Runs the on-screen controls of a live TV player inside one FrameLayout. It covers numeric
 * channel entry, a channel list that steps from groups to channels to programmes or lunBo items, a
 * settings menu that steps from menu to function to option wheels, and a bottom information bar.
 * Remote keys and fling calls move between wheel levels, and each choice goes to the host as a
 * message on FatherHander, while view updates run through mHandler on the thread that built the
 * view. Worker threads fetch schedules into the soft-reference cache hashBack, run decrypted Lua
 * scripts for lunBo addresses, and wait for adapters before posting START_ANIMATION. The
 * constructor, initView and initContorl must run in that order before anything is shown.
 */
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
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.DigitalClock;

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
import java.util.Calendar;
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
import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.api.BackListJson;
import teldenex.appstore.api.BackUrlJson;
import teldenex.appstore.api.EpgListJson;
import teldenex.appstore.util.DismissAnim;
import teldenex.appstore.util.ShowAnim;
import teldenex.appstore.util.TranAnimation;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

/**
 * Overlay controller for live TV playback: channel number entry, menus,
 * program information and the channel, program and settings wheels.
 */
public class MediaControllerTV extends FrameLayout {
    /**
     * Menu id of the LunBo group. Where an entry of menuIds equals this id, a channel row opens a
     * list of lunBo items instead of a schedule, and PlayNext and PlayLast step over that group.
     */
    private static final int LunBoMenuId = 101;
    /**
     * A channel whose type parses to this number has its schedule requested with the suffix
     * "&isrec=1". Any other type, including an empty or non-numeric one, gets an empty suffix.
     */
    private static final int SelfItemMenuId = 102;
    private static final long TIME_DEFAULT = 5000;
    private static final int sDefaultTimeout2 = 3000;
    /**
     * Codes for the what field of mHandler messages. Messages to FatherHander use literal numbers
     * instead, and some of those share values with these codes without sharing their meaning,
     * since the two handlers are separate (11 on FatherHander is a source change, 11 here is
     * REFLASH_INFO_PLAYING).
     */
    private static final int FADE_OUT = 16;
    private static final int SHOW_EPG = 17;
    private static final int HIDE_EPG = 15;
    private static final int HIDE = 10;
    private static final int SHOW_INFO_PLAYING = 12;
    private static final int SHOW_MENU = 20;
    private static final int SHOW_LIST = 21;
    /**
     * Auto-hide timer. show, showMenu and every key event arm it for 5000 ms, and when it fires it
     * closes the overlay one level at a time.
     */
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
    /**
     * Group id whose channels need a signed-in user. While userName is empty, choosing a channel
     * in this group sends 333 to FatherHander instead of playing it.
     */
    private static final int VipMenuId = 97;
    /**
     * Key of the user's own channel list in sparseChannels. The delete-channel wheel reads its
     * list from this key.
     */
    private static final int UserMenuId = 98;
    /**
     * arg1 values of the INSTALLAPK message. Each one selects which package file under the app's
     * files folder the handler opens.
     */
    public final static int APPSTORE = 3;
    public final static int QQBB = 2;
    /**
     * All listener fields stay null until initContorl runs initControllerView. The wheel adapters
     * receive these listeners when they are built.
     */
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
    /**
     * A long press on a channel row sends message 65 with that Channel as obj.
     */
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
    /**
     * Selects the host prefix for icon and mark paths in responseImg. true uses the server given
     * to initContorl and false uses the fixed selfServer; setServer changes it.
     */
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
    /**
     * Title of the current lunBo item, shown by response and sent with message 42.
     */
    private String lunBoName = "";
    private ProgressBar programProgressBar;
    private SqlLiteHelp sqlLiteHelp;
    private ImageFetcher mImageFetcher;
    /**
     * The channel now playing. Channel clicks compare its numid to avoid re-tuning the same
     * channel, and the source and collect submenus read sourceCount, urlNameList and type from it.
     * It must therefore be set, by setCurrentChannel or a click, before those submenus open.
     */
    private Channel mChannel;
    /**
     * Channel whose lunBo list is being played. lunboClick sets it, and response reads its number
     * and title for the information bar.
     */
    private Channel lunBoChannel;
    private ArrayList<LunBoItem> lunBoList;
    /**
     * Background text tasks shared with every AdapterForChannelWheel. typeRight cancels each task
     * and empties the list before it builds a new channel wheel, so the tasks of the old rows are
     * told to stop before the new adapter adds its own.
     */
    private ArrayList<TextAsyn> asynList = new ArrayList<TextAsyn>();

    /**
     * Only the preferences file and the database helper are set up here. Views come from initView
     * and data from initContorl, which must follow in that order because initContorl wires
     * listeners onto the inflated views.
     */
    public MediaControllerTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The private "alilive" preferences hold the display settings written by the option
        // wheels: aspectratio, leftright, updown, issoft, boot and smartswitch.
        sp = context.getSharedPreferences(
                "alilive", Context.MODE_PRIVATE);
        initController(context);
    }

    /**
     * Stores the context and the SqlLiteHelp singleton. The constructor ignores the boolean
     * result.
     */
    private boolean initController(Context context) {
        mContext = context;
        sqlLiteHelp = SqlLiteHelp.getInstance(mContext);
        return true;
    }

    /**
     * width and height are stored before inflation because initPartView sizes the bottom
     * information bar from them. With 1920 by 1080 the bar is 1920 / 11 * 5 = 174 * 5 = 870 pixels
     * wide, since the integer division runs first, and 1080 / 5 = 216 pixels high.
     */
    public void initView(int width, int height) {
        this.width = width;
        this.height = height;
        // inflate with a non-null root attaches the layout to this view and returns that root, so
        // view is this controller itself and findViewById on either one reaches the same children.
        view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.mediacontroller_tv, this);
        initPartView(view);
    }

    /**
     * Converts the 1-based source number the host uses into the 0-based sourceIndex used for wheel
     * rows, so 2 becomes 1. The source wheel opens on that row, and changeSource clears its mark
     * when another source is picked.
     */
    public void setSourceIndex(int index) {
        this.sourceIndex = index - 1;
    }

    /**
     * When true, the source and collect submenus show a single entry with no selection mark, and
     * collectClick does nothing.
     */
    private boolean dianboFlag;

    public void setDianboFlag(boolean b) {
        this.dianboFlag = b;
    }

    /**
     * An empty string means no user is signed in; channels of the VIP group then send 333 instead
     * of playing.
     */
    private String userName = "";

    public void setUserName(String u) {
        userName = u;
    }

    private SharedPreferences sp;

    /**
     * Takes the host's data and then builds the listeners and adapters. The SparseArray is cloned
     * so that later key changes on the caller's map do not show here, but the channel lists inside
     * are the same objects in both. Where SparseArray.clone is missing, the NoSuchMethodError
     * branch copies the key and value pairs one by one with the same result.
     */
    public void initContorl(SparseArray<ArrayList<Channel>> map, HashMap<String, ArrayList<LunBoItem>> lunBoMap, HashMap<String, ArrayList<SelfBuiltItem>> selfBuiltMap, String server, ArrayList<Integer> menuIds, HashMap<Integer, String> menu, Handler Hander, int menuId, int secondMenuId, ImageFetcher mImageFetcher, HashMap<String, String> luaContent) {
        try {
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
        // Fixed host for icon and mark paths, used when serverTag is false.
        selfServer = "http://zb.livetv.example/";
        // Host handler that receives every play, setting and navigation request from this
        // controller as a message.
        FatherHander = Hander;
        this.menuIndex = menuId;
        this.secondMenuIndex = secondMenuId;
        this.mImageFetcher = mImageFetcher;
        // menuId indexes menuIds to get a group id, and menu maps that id to its name, which
        // stands as currentTVName until a channel is picked. An index outside menuIds throws here.
        currentTVName = menu.get(menuIds.get(menuId));
        try {
            // Any failure while loading the number font falls back to Typeface.DEFAULT, so the
            // number views always get a typeface.
            typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/number_typeface.jpg");
        } catch (Exception e) {
            typeFace = Typeface.DEFAULT;
        }
        // The caller's map is kept as is, so scripts decrypted by this controller are also visible
        // to the caller through the same map.
        this.luaContent = luaContent;
        // Needs menuIds, menu, sparseChannels and menuIndex set above, because it builds the type
        // wheel rows from menuIds and picks list from menuIndex.
        initControllerView(view);
    }

    private Typeface typeFace;
    public int width = 0;
    public int height = 0;
    /**
     * Row sizes in pixels, derived in initPartView from a 1920 by 1080 design: group rows are 130
     * high and 230 wide, function rows 100 high and switch rows 85 high.
     */
    private int funWheelItemHeight = 0;
    private int switchWheelItemHeight;
    private int typeWheelItemHeight;
    private int typeWheelItemWidth;
    /**
     * Index into menuIds of the group that holds the playing channel. secondMenuIndex is the
     * channel's index inside that group's list, and both go to the host in message 4.
     */
    private int menuIndex = 0;
    /**
     * Index into menuIds of the group opened in the type wheel. It becomes menuIndex only when a
     * channel in that group is played.
     */
    private int selectType = 0;
    /**
     * sparseChannels key of the user's channel list.
     */
    private int UserIndex = UserMenuId;
    private int UserWebIndex = UserMenuId + 1;
    /**
     * Position in lunBoList of the item that is playing. playNextLunBo and playLastLunBo wrap it
     * at both ends.
     */
    private int lunBoIndex = 0;
    private int secondMenuIndex = 0;
    /**
     * Channel row whose schedule was last requested from the channel wheel.
     */
    private int secondSelectIndex = 0;
    /**
     * Channel row in the LunBo group whose lunBo list is open in the program wheel.
     */
    private int lunBotypeIndex = 0;
    private String server;
    private String selfServer;
    private Handler FatherHander;
    /**
     * Channels of the group shown in the channel wheel. show, typeRight, setClickId, setCCTV1 and
     * the play-next and play-last methods reassign it, and it is null when the map holds no list
     * for a group id.
     */
    private ArrayList<Channel> list = new ArrayList<Channel>();
    private ArrayList<Channel> userList = new ArrayList<Channel>();

    /**
     * Channel lists keyed by menu id.
     */
    private SparseArray<ArrayList<Channel>> sparseChannels = null;
    private HashMap<String, ArrayList<LunBoItem>> lunBoMap = null;
    private HashMap<String, ArrayList<SelfBuiltItem>> selfBuiltMap = null;
    private ArrayList<Integer> menuIds = null;
    private HashMap<Integer, String> menu = null;
    /**
     * Schedule cache keyed by schedule id. Soft references let the runtime clear an entry under
     * memory pressure, so a key can be present while get() returns null; each reader here tests
     * both cases and fetches again on a miss. The channel adapters also receive this map.
     */
    private HashMap<String, SoftReference<Back>> hashBack = new HashMap<String, SoftReference<Back>>();


    private String currentTVName;


    /**
     * True while a panel opened by this class (number entry, list or menu) is meant to be on
     * screen; isShowing reports it.
     */
    private boolean mShowing = false;
    private OnHiddenListener mHiddenListener;
    private boolean collectTag = false; // 显示频道列表时是否显示为收藏事件

    /**
     * Result of BackThread, read by the BACK handler.
     */
    private Back backList;
    /**
     * Rows of the program wheel: today's items that have not started yet, followed by all of the
     * next day's items. todaySize marks where the next day begins.
     */
    private ArrayList<BackItem> backItemList;
    /**
     * Text of the programme on air and of the next one, each a start time followed by a title, or
     * the R.string.actual text when unknown. The progress code reads the first five characters as
     * HH:mm.
     */
    private String playingEpg;
    private String nextEpg;
    private int todaySize;
    /**
     * True from the start of a schedule fetch until the ADD_EPG handler or programLeft clears it.
     * While it is set, the channel and program wheels ignore most keys so the wheels do not move
     * under a pending result.
     */
    private boolean programLoadFlag = false;
    private ArrayList<BackItem> subcribeItems;
    /**
     * Set by addSoonItems and cleared by cancelsoonItem.
     */
    private BackItem soonBakItem;
    /**
     * Holds the one item given to addNowItems until its duration runs out.
     */
    private ArrayList<BackItem> nowBackItems = new ArrayList<BackItem>();
    /**
     * A single worker thread, so lunBo address lookups from lunboRunnable run one after another in
     * the order they were submitted.
     */
    private ExecutorService lunboExecutorService = Executors.newSingleThreadExecutor();
    /**
     * installApk sends INSTALLAPK only when the matching flag is true.
     */
    private boolean appStoreFlag = false;
    private boolean qqbbFlag = false;
    /**
     * Last choice made on the subscribe wheel: true for row 0 and false for any other row.
     */
    private boolean subFlag;
    /**
     * True when no schedule refresh loop is running. setNameAndrNum starts a loop and sets it
     * false, and setEpgFirstTag(true) lets the loop end.
     */
    private boolean epgFirstTag = true;
    /**
     * Decrypted Lua text per sourceFrom value, so each script file is decrypted only once.
     * initContorl replaces this map with the caller's.
     */
    private HashMap<String, String> luaContent = new HashMap<String, String>();

    private static interface OnHiddenListener {
        void onHidden();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the controller, normally the UI thread. Worker threads send their results here
     * instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Play request. The host gets the group and channel indices in a Bundle under what
                // 4, and the source number overlay is hidden first.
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
                // Number entry has timed out. One to three digits are sent as a channel number
                // under what 5, so "07" becomes 7; anything else sends WAIT_BACK_LIST. An empty
                // entry sends nothing, and in the other two cases the panel is cleared.
                case FADE_OUT:
                    if (tv_number.getText().toString().length() != 0) {
                        Message ms = FatherHander.obtainMessage();
                        String num = tv_number.getText().toString();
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
                // The result is used only while the spinner is still visible. programLeft hides
                // the spinner, so a schedule that arrives after the user has backed out is
                // dropped. arg1 1 means the request came from the channel wheel, which runs the
                // row animation in channelRight first; other values open the wheel at once.
                case ADD_EPG://请求失败重新添加进去
                    programLoadFlag = false;
                    if (programProgressBar.getVisibility() == View.VISIBLE) {
                        programProgressBar.setVisibility(View.GONE);

                        if (msg.arg1 == 1)
                            channelRight(true);
                        else
                            showProgram(true);
                    }
                    break;
                // Only the first two days are used, today's list first. With fewer than two days,
                // backItemList stays empty and todaySize keeps its old value.
                case BACK://获取回看成功，但是没有数据，方便再次添加进去
                    programLoadFlag = false;
                    if (programProgressBar.getVisibility() == View.VISIBLE) {
                        programProgressBar.setVisibility(View.GONE);
                        backItemList = new ArrayList<BackItem>();
                        if (backList != null && backList.backList != null && backList.backList.size() >= 2) {
                            backItemList.clear();
                            backItemList.addAll(backList.backList.get(0));
                            backItemList.addAll(backList.backList.get(1));
                            todaySize = backList.backList.get(0).size();
                        }
                        showProgram(false);
                    }
                    break;
                // Periodic refresh from the loop in setNameAndrNum. The bar shows the share of the
                // programme's span already elapsed, in percent. Example: playing "20:00", next
                // "21:00" and clock 20:15 give 1200, 1260 and 1215 minutes, so (1215 - 1200) /
                // (1260 - 1200) * 100 = 25. playTime is a float so the division is not integer
                // division. At 100 or more the programme has ended, and InfoEpgThread fetches new
                // text for the last channel set.
                case REFLASH_INFO_PLAYING:
                    if (nextEpg != null && !nextEpg.equals((mContext.getResources().getString(R.string.actual)))) {
                        DateFormat df = new SimpleDateFormat("HH:mm");
                        Date date = new Date();
                        String systemTime = df.format(date).toString();
                        String s1[] = playingEpg.substring(0, 5).split(":");
                        String s2[] = nextEpg.substring(0, 5).split(":");
                        String s3[] = systemTime.split(":");
                        // Only the parts of the next start time are checked for digits; the
                        // playing time and the clock are parsed as they are.
                        if (TextUtils.isDigitsOnly(s2[0]) && TextUtils.isDigitsOnly(s2[1])) {
                            float playTime = Integer.parseInt(s1[0]) * 60 + Integer.parseInt(s1[1]);
                            int nextTime = Integer.parseInt(s2[0]) * 60 + Integer.parseInt(s2[1]);
                            int nowTime = Integer.parseInt(s3[0]) * 60 + Integer.parseInt(s3[1]);
                            int t = (int) (((nowTime - playTime) / (nextTime - playTime)) * 100);
                            if (t < 100) {
                                programBar.setProgress(t);
                            } else {
                                new InfoEpgThread(tvIdEpgInfo,suffixEpgInfo).start();
                            }
                        }
                    }
                    break;
                // Shows the text prepared by InfoEpgThread or setNameAndrNum, and replaces an
                // empty playing text with R.string.epg_no. Progress is computed as in
                // REFLASH_INFO_PLAYING, but reaching 100 does not start a new fetch.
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
                            int t = (int) (((nowTime - playTime) / (nextTime - playTime)) * 100);
                            programBar.setProgress(t);
                        }
                    }
                    break;
                // Closes the innermost open level. The switch and function wheels slide out over
                // 200 ms and the check repeats after 250 ms, so each level has finished before the
                // next is handled, and hideMenu closes the menu wheel once it is the only one
                // left. The list overlay is hidden only when no menu wheel and no program wheel is
                // open.
                case TIME_HIDE:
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
                        hideMenu();
                    }
                    break;

                case FLUSH_BACK:
                    break;
                // arg1 selects the wheel that a worker thread prepared: 1 channel, 2 program, 3
                // function, 4 and 5 switch. setCurrentPos(3) centres the wheel on the fourth of
                // its seven visible rows, where the focus frame sits.
                case START_ANIMATION://动画播放完成后滚动到正在播放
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
                // Fires once the duration given to addNowItems has passed, and drops the held
                // item.
                case SUBCRIBE_COMPELETE:
                    nowBackItems.clear();
                    break;
                // Opens the package installer view for a file in a folder under the app's files
                // directory. If the file is missing nothing happens.
                case INSTALLAPK:
                    switch (msg.arg1) {
                        case APPSTORE:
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
    /**
     * One map per menu id, with the key "text" holding the group name, in menuIds order. Row i of
     * the type wheel after the leading empty rows is therefore entry i of menuIds.
     */
    private ArrayList<HashMap<String, String>> defineList;
    /**
     * playNextLunBo and playLastLunBo post this with a 500 ms delay after removing any earlier
     * post, so fast repeated presses resolve only the last item. The lookup runs on
     * lunboExecutorService, off the UI thread, where the Thread object serves only as a Runnable.
     */
    private Runnable lunboRunnable = new Runnable() {

        @Override
        public void run() {
            lunboExecutorService.execute(new Thread() {
                public void run() {
                    String[] lunBoUrl = null;
                    // lunBoIndex is read when the task runs, not when it was posted.
                    LunBoItem item = lunBoList.get(lunBoIndex);
                    File luaFile = new File(mContext.getFilesDir(),
                            item.sourceFrom + ".lua");
                    // With no script file for the item's sourceFrom, no address is resolved and
                    // the host gets message 41 with a null url array.
                    if (luaFile.exists()) {
                        String content;
                        if (luaContent.containsKey(item.sourceFrom)) {
                            content = luaContent.get(item.sourceFrom);
                        } else {
                            File file = new File(
                                    mContext.getFilesDir(),
                                    item.sourceFrom + ".lua");
                            content = AesDecrypt.decrypt(file.getAbsolutePath());
                            luaContent.put(item.sourceFrom, content);
                        }
                        // A fresh Lua state for each lookup. The script is loaded, its global
                        // getByUrl is called with the item url and one expected result, and the
                        // state is closed before the result is read.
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
                        L.close();
                        // A failed call, no result, or an empty string from LuaJsonResult.getUtl
                        // all leave lunBoUrl null. Message 41 is sent either way, so the host
                        // always hears back.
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
                    m.what = 41;
                    FatherHander.sendMessage(m);
                }
            });
        }
    };
    /**
     * 0-based index of the source in use; the source wheel opens on this row.
     */
    private int sourceIndex;


    /**
     * Last values given to setNameAndrNum. REFLASH_INFO_PLAYING reuses tvIdEpgInfo and
     * suffixEpgInfo when it fetches again.
     */
    private String nameEpgInfo = "";
    private String numEpgInfo = "";
    private String tvIdEpgInfo = "";
    private String suffixEpgInfo="";


	/*
	 * Looks up the child views of the controller and sizes them relative to a
	 * 1920x1080 reference layout scaled to the actual screen.
	 */
	private void initPartView(View v) {
		adImage = (ImageView) v.findViewById(R.id.media_controller_ad_image);
		// Each size is the screen size divided by the design size, times the design value, then
		// truncated. On a 1280 by 720 screen the group row is 720 / 1080 * 130 = 86.7, so 86
		// pixels, and its width is 1280 / 1920 * 230 = 153.3, so 153 pixels.
		typeWheelItemHeight = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 130);
		typeWheelItemWidth = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 230);
		funWheelItemHeight = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 100);
		switchWheelItemHeight = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 85);
		tvListRelative = (RelativeLayout) v.findViewById(R.id.media_controller_tvlist_relative);
        tvMenuRelative = (RelativeLayout) v.findViewById(R.id.media_controller_menu_relative);
		typeWheel = (WheelLinearLayout) v.findViewById(R.id.mediacontrol_wheel_type);
		channelWheel = (WheelLinearLayout) v.findViewById(R.id.mediacontrol_wheel_channel);
		programWheel = (WheelLinearLayout) v.findViewById(R.id.mediacontrol_wheel_program);

        menuWheel = (WheelLinearLayout) v.findViewById(R.id.mediacontrol_menu_wheel_type);
        funWheel = (WheelLinearLayout) v.findViewById(R.id.mediacontrol_menu_wheel_channel);
        switchWheel = (WheelLinearLayout) v.findViewById(R.id.mediacontrol_menu_wheel_program);

		barRelative = (RelativeLayout) v.findViewById(R.id.media_controll_titlebar);
		RelativeLayout.LayoutParams barPa = (RelativeLayout.LayoutParams) barRelative
				.getLayoutParams();
		barPa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 245);
		barPa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 126);
		barRelative.setLayoutParams(barPa);

        menuBarRelative = (RelativeLayout) v.findViewById(R.id.media_controll_menu_titlebar);
        RelativeLayout.LayoutParams menuBarPa = (RelativeLayout.LayoutParams) menuBarRelative
                .getLayoutParams();
        menuBarPa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 245);
        menuBarPa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 126);
        menuBarRelative.setLayoutParams(menuBarPa);

		barTitle = (TextView) v.findViewById(R.id.media_menu);
		barTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 35);
		barTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide(true);
			}
		});

        menuBarTitle = (TextView) v.findViewById(R.id.media_menu_menu);
        menuBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 35);

		programBar = (ProgressBar) v.findViewById(R.id.mediacontroller_progressbar_program);

		RelativeLayout.LayoutParams typeWheelPa = (RelativeLayout.LayoutParams) typeWheel
				.getLayoutParams();
		typeWheelPa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 65);
		// Seven rows tall: the centre row plus three above and three below, which matches the -3
		// to 3 loops of the row animations.
		typeWheelPa.height = typeWheelItemHeight * 7;
		typeWheel.setLayoutParams(typeWheelPa);


        RelativeLayout.LayoutParams menuWheelPa = (RelativeLayout.LayoutParams) menuWheel
                .getLayoutParams();
        menuWheelPa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 65);
        menuWheelPa.height = typeWheelItemHeight * 7;
        menuWheel.setLayoutParams(menuWheelPa);
		
		RelativeLayout.LayoutParams channelPa = (RelativeLayout.LayoutParams) channelWheel
				.getLayoutParams();
		channelPa.height = typeWheelItemHeight * 7;
		channelWheel.setLayoutParams(channelPa);
		
		RelativeLayout.LayoutParams programPa = (RelativeLayout.LayoutParams) programWheel
				.getLayoutParams();
		programPa.height = typeWheelItemHeight * 7;
		programWheel.setLayoutParams(programPa);
		
		// Looked up on this view rather than on v; both are the same tree because the layout was
		// inflated into this controller.
		programProgressBar = (ProgressBar) findViewById(R.id.mediacontrol_wheel_program_progress);
		
		RelativeLayout.LayoutParams programProgressBarPa = (RelativeLayout.LayoutParams) programProgressBar
				.getLayoutParams();
		programProgressBarPa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 60);
		// Three rows down puts the spinner over the centre row of the program wheel.
		programProgressBarPa.topMargin = typeWheelItemHeight * 3;
		programProgressBar.setLayoutParams(programProgressBarPa);
		
		focusImage = (ImageView) v.findViewById(R.id.mediacontrol_focus_image);
		RelativeLayout.LayoutParams focusPa = (RelativeLayout.LayoutParams) focusImage
				.getLayoutParams();
		focusPa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 218);
		focusPa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 426);
		focusPa.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 476);
		focusPa.leftMargin = 0;
		focusImage.setLayoutParams(focusPa);

        menuFocusImage = (ImageView) v.findViewById(R.id.mediacontrol_menu_focus_image);
        RelativeLayout.LayoutParams menuFocusImagePa = (RelativeLayout.LayoutParams) menuFocusImage
                .getLayoutParams();
        menuFocusImagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 218);
        menuFocusImagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 426);
        menuFocusImagePa.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 476);
        menuFocusImagePa.leftMargin = 0;
        menuFocusImage.setLayoutParams(menuFocusImagePa);

		typeImage = (ImageView) v.findViewById(R.id.mediacontrol_type_image);
		RelativeLayout.LayoutParams typeImagePa = (RelativeLayout.LayoutParams) typeImage
				.getLayoutParams();
		typeImagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 83);
		typeImagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 83);
		typeImagePa.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 544);
		typeImagePa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 20);
		typeImage.setLayoutParams(typeImagePa);

        menuTypeImage = (ImageView) v.findViewById(R.id.mediacontrol_menu_type_image);
        RelativeLayout.LayoutParams menuTypeImagePa = (RelativeLayout.LayoutParams) menuTypeImage
                .getLayoutParams();
        menuTypeImagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 83);
        menuTypeImagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 83);
        menuTypeImagePa.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 544);
        menuTypeImagePa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 20);
        menuTypeImage.setLayoutParams(menuTypeImagePa);

		rightArrowImage1 = (ImageView) v.findViewById(R.id.mediacontrol_arrow1);
		RelativeLayout.LayoutParams rightArrowPa1 = (RelativeLayout.LayoutParams) rightArrowImage1
				.getLayoutParams();
		rightArrowPa1.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 34);
		rightArrowPa1.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 21);
		rightArrowPa1.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 568);
		rightArrowPa1.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 10);
		rightArrowPa1.rightMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 10);
		rightArrowImage1.setLayoutParams(rightArrowPa1);

        menuRightArrowImage1 = (ImageView) v.findViewById(R.id.mediacontrol_menu_arrow1);
        RelativeLayout.LayoutParams menuRightArrowImage1Pa1 = (RelativeLayout.LayoutParams) menuRightArrowImage1
                .getLayoutParams();
        menuRightArrowImage1Pa1.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 34);
        menuRightArrowImage1Pa1.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 21);
        menuRightArrowImage1Pa1.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 568);
        menuRightArrowImage1Pa1.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 10);
        menuRightArrowImage1Pa1.rightMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 10);
        menuRightArrowImage1.setLayoutParams(menuRightArrowImage1Pa1);

		rightArrowImage2 = (ImageView) v.findViewById(R.id.mediacontrol_arrow2);
		RelativeLayout.LayoutParams rightArrowPa2 = (RelativeLayout.LayoutParams) rightArrowImage2
				.getLayoutParams();
		rightArrowPa2.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 34);
		rightArrowPa2.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 21);
		rightArrowPa2.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 568);
		rightArrowPa2.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 20);
		rightArrowPa2.rightMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 20);
		rightArrowImage2.setLayoutParams(rightArrowPa2);


        menuRightArrowImage2 = (ImageView) v.findViewById(R.id.mediacontrol_menu_arrow2);
        RelativeLayout.LayoutParams menuRightArrowImage1Pa2 = (RelativeLayout.LayoutParams) menuRightArrowImage2
                .getLayoutParams();
        menuRightArrowImage1Pa2.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 34);
        menuRightArrowImage1Pa2.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 21);
        menuRightArrowImage1Pa2.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 568);
        menuRightArrowImage1Pa2.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 10);
        menuRightArrowImage1Pa2.rightMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 10);
        menuRightArrowImage2.setLayoutParams(menuRightArrowImage1Pa2);

		mediacontroller_buttom = (LinearLayout) v.findViewById(R.id.mediacontroller_buttom);
		FrameLayout.LayoutParams layout_info = (FrameLayout.LayoutParams) mediacontroller_buttom.getLayoutParams();
		// Sized from the width and height given to initView rather than from the screen size
		// fields.
		layout_info.height = height / 5;
		layout_info.width = width / 11 * 5;
		mediacontroller_buttom.setLayoutParams(layout_info);
		
		
		mediacontroller_number = (LinearLayout) v.findViewById(R.id.mediacontroller_number);

		markImage = (ImageView) v.findViewById(R.id.media_control_mark);
		FrameLayout.LayoutParams markImagePa = (FrameLayout.LayoutParams) markImage
				.getLayoutParams();
		markImagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 171);
		markImagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 359);
		markImagePa.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 20);
		markImagePa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 15);
		markImage.setLayoutParams(markImagePa);
		
	}

    
    private void initControllerView(View v) {
        // Group wheel keys. Menu closes the list and opens the settings menu, Left and Back close
        // the list, Up and Down scroll one row, and Center, Enter and Right open the group under
        // the focus. Each ACTION_DOWN is consumed, unlisted keys included, while key-up events are
        // passed on; most listeners below follow this same pattern.
        typeKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_MENU:
                            hide(true);
                                break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            hide(false);
                                break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            typeWheel.smoothScrollBy(0, -typeWheelItemHeight);
                                break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            typeWheel.smoothScrollBy(0, typeWheelItemHeight);
                                break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            typeRight(v);
                                break;
                        case KeyEvent.KEYCODE_ENTER:
                            typeRight(v);
                                break;
                        case KeyEvent.KEYCODE_BACK:
                            hide(false);
                                break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            typeRight(v);
                                break;
                    }
                    value = true;
                }
                return value;
            }
        };
        // Channel wheel keys. While a schedule is loading, Menu, Left, Up, Down and Back do
        // nothing, but Center, Enter and Right still act. Center and Enter open the lunBo list in
        // the LunBo group, send 333 for the VIP group when no user is signed in, or play the row.
        channelKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_MENU:
                            if(!programLoadFlag){
                                hide(true);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if(!programLoadFlag)
                                channelLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if(!programLoadFlag)
                                channelWheel.smoothScrollBy(0, -typeWheelItemHeight);
                                break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if(!programLoadFlag)
                                channelWheel.smoothScrollBy(0, typeWheelItemHeight);
                                break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            //判断点击的是节目还是轮播
                            if(menuIds.get(selectType) == LunBoMenuId){
                                // Row tags are indexes into list, set by the channel adapter.
                                lunBotypeIndex = (Integer) v.getTag();
                                channelLunboRight();
                            }else if(menuIds.get(selectType)==VipMenuId&&userName.equals("")){
                                FatherHander.sendEmptyMessage(333);
                            }else{
                                channelClick(v);
                            }
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            //判断点击的是节目还是轮播
                            if(menuIds.get(selectType) == LunBoMenuId){
                                lunBotypeIndex = (Integer) v.getTag();
                                channelLunboRight();
                            }else if(menuIds.get(selectType)==VipMenuId&&userName.equals("")){
                                FatherHander.sendEmptyMessage(333);
                            }else{
                                channelClick(v);
                            }
                            break;
                        case KeyEvent.KEYCODE_BACK:
                            if(!programLoadFlag)
                                 hide(false);
                                break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            //判断点击的是节目还是轮播
                            //加载进度条的刷新
                            if(menuIds.get(selectType) == LunBoMenuId){
                                lunBotypeIndex = (Integer) v.getTag();
                                channelLunboRight();
                            }else{
                                // An empty group consumes the key without starting a fetch.
                                if(list.size() == 0)
                                    return true;
                                secondSelectIndex = (Integer) v.getTag();
                                // Set before the worker starts, and cleared again by the ADD_EPG
                                // handler or by programLeft.
                                programLoadFlag = true;
                                rightArrowImage2.setVisibility(View.VISIBLE);
                                programProgressBar.setVisibility(View.VISIBLE);
                                if(list.size()>secondSelectIndex){
                                    Channel temp = list.get(secondSelectIndex);
                                    // arg1 1 marks the request as coming from the channel wheel,
                                    // so the ADD_EPG handler runs channelRight.
                                    if(!temp.type.equals("")&&TextUtils.isDigitsOnly(temp.type)&&Integer.parseInt(temp.type)==SelfItemMenuId){
                                        new EpgThread(list.get(secondSelectIndex).epg, 1,"&isrec=1").start();
                                    }else{
                                        new EpgThread(list.get(secondSelectIndex).epg, 1,"").start();
                                    }
                                }
                            }
                            break;
                    }
                    value = true;
                }
                return value;
            }
        };
//频道列表监听
        mLongClick = new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The row tag indexes list. An empty list or an out-of-range tag sends nothing but
                // still consumes the long press; otherwise message 65 carries the Channel as obj.
                int index = (Integer) v.getTag();
                if(list.size() == 0)
                    return true;
                if(list.size()> index){
                    Message m = FatherHander.obtainMessage(65);
                    m.obj = list.get(index);
                    FatherHander.sendMessage(m);
                }
                return true;
            }
        };
        // Program wheel keys. Back and Left return to the channel wheel even while a fetch is
        // pending, which also cancels the wait; scrolling and selecting wait for programLoadFlag
        // to clear.
        programKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            programLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            programLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if(!programLoadFlag)
                                programWheel.smoothScrollBy(0, -typeWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if(!programLoadFlag)
                                programWheel.smoothScrollBy(0, typeWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            if(!programLoadFlag)
                                programClick(v);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            if(!programLoadFlag)
                                programClick(v);
                            break;
                    }
                    value = true;
                }
                return value;
            }
        };
        //第一个轮播列表的监听
        lunboKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // lunBo list keys. Unlike the program wheel, scrolling here is not blocked by
                // programLoadFlag, and Center or Enter plays the item under the focus.
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            programLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            programLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            programWheel.smoothScrollBy(0, -typeWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            programWheel.smoothScrollBy(0, typeWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            lunboClick(v);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            lunboClick(v);
                            break;
                    }
                    value = true;
                }
                return value;
            }

            // Plays the chosen lunBo item. It records the LunBo group and channel as the playing
            // position, updates the information bar, sends message 42 with the title at once, and
            // then resolves the address on a new thread that ends with message 41.
            private void lunboClick(View v) {
                menuIndex = selectType;//当前是轮播界面
                secondMenuIndex = lunBotypeIndex;//点击的是第几条节目
                // secondMenuIndex now equals lunBotypeIndex, so this is the channel whose list
                // channelLunboRight loaded into lunBoList.
                lunBoChannel = list.get(secondMenuIndex);
                lunBoIndex = (Integer) v.getTag();

                if(lunBoList != null)
                    lunBoName = lunBoList.get(lunBoIndex).title;
                markImage.setImageResource(R.drawable.load_first);//设置新的图片
                response(lunBoName);

                Message message = new Message();
                Bundle b = new Bundle();
                b.putString("lunBoTitle", lunBoName);
                message.setData(b);
                message.what = 42;
                FatherHander.sendMessage(message);
                //当点击了一个节目的轮播列表中的一个轮播时

                lunBoList = lunBoMap.get(lunBoChannel.id);//该频道的轮播列表
                // Copied into a final local so the thread reads the row picked now, even if
                // lunBoIndex changes before it runs.
                final int position = lunBoIndex;

                new Thread(){

                    @Override
                    public void run() {
                        String[] lunBoUrl = null;
                        String content = null;

                        LunBoItem lunbo = lunBoList.get(position);

                        File f = new File(mContext.getFilesDir(),""+lunbo.sourceFrom+".lua");
                        if(f.exists()){

                            //有就不加了
                            if(luaContent.containsKey(lunbo.sourceFrom))
                                content = luaContent.get(lunbo.sourceFrom);
                            else{
                                f = new File(mContext.getFilesDir(), ""+lunbo.sourceFrom+".lua");
                                content = AesDecrypt.decrypt(f.getAbsolutePath());
                                luaContent.put(lunbo.sourceFrom, content);
                            }

                            // Same lookup as lunboRunnable: load the script, call getByUrl with
                            // the item url for one result, and close the state before reading it.
                            LuaState luaState = LuaStateFactory.newLuaState();
                            luaState.openLibs();
                            luaState.LdoString(content);

                            LuaObject object = luaState.getLuaObject("getByUrl");

                            Object[] result = null;
                            try {
                                result = object.call(new Object[]{lunbo.url}, 1);

                            } catch (LuaException e) {
                                e.printStackTrace();
                            }
                            luaState.close();

                            if(result != null&&result.length != 0){
                                if(result[0] != null ){
                                    String utl = LuaJsonResult.getUtl(result[0].toString());
                                    if(utl.equals("")){
                                        lunBoUrl = null;
                                    }else {
                                        lunBoUrl = new String[]{utl};
                                    }
                                }
                            }


                        }

                        Bundle b = new Bundle();
                        b.putStringArray("url", lunBoUrl);
                        b.putString("name", lunbo.title);
                        Message m = new Message();
                        m.setData(b);
                        m.what = 41;//开始播放这个轮播
                        FatherHander.sendMessage(m);
                    }

                }.start();
            }
        };

//第一级 功能 频道管理  换源
        menuKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Menu wheel keys. Back and Left close the menu; Center, Enter and Right open the
                // submenu of the focused row, whose tag is the row number passed to menuRight.
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_DPAD_UP:
                            menuWheel.smoothScrollBy(0, -typeWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_BACK:
                            hideMenu();
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            menuRight((Integer) v.getTag());
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            menuWheel.smoothScrollBy(0, typeWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            menuRight((Integer) v.getTag());
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            hideMenu();
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            //点击右边的箭头,出现二级menu的内容
                            menuRight((Integer) v.getTag());
                    }
                    value = true;
                }
                return value;
            }
        };
//第二级菜单 包括 频道管理
        funKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Function submenu keys. Up and Down scroll by the function row height, and
                // Center, Right and Enter open the option wheel for the focused row through
                // funRight.
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            funLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            funLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            funWheel.smoothScrollBy(0, -funWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            funWheel.smoothScrollBy(0, funWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            funRight(v);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            funRight(v);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            funRight(v);
                            break;
                    }
                    value = true;
                }
                return value;
            }
        };
        // Channel management keys. Row 0 closes the menus and sends 47 to the host, row 1 opens
        // the list of user channels for deletion, and other rows do nothing.
        channelManListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            funLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            funLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            funWheel.smoothScrollBy(0, -funWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            funWheel.smoothScrollBy(0, funWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            if((Integer)v.getTag() == 0) {
                                fileDialogShow();
                                FatherHander.sendEmptyMessage(47);
                            }
                            else if((Integer)v.getTag() == 1){
                                showDeleteUserChannel();
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if((Integer)v.getTag() == 0) {
                                fileDialogShow();
                                FatherHander.sendEmptyMessage(47);
                            }
                            else if((Integer)v.getTag() == 1){
                                showDeleteUserChannel();
                            }
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            if((Integer)v.getTag() == 0) {
                                fileDialogShow();
                                FatherHander.sendEmptyMessage(47);
                            }
                            else if((Integer)v.getTag() == 1){
                                showDeleteUserChannel();
                            }
                            break;
                    }
                    value = true;
                }
                return value;
            }
        };
        // Keys on the user channel list. Center and Enter ask for confirmation before deleting the
        // focused row, and Back and Left return to the function wheel.
        deleteUserChannelKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            switchWheel.smoothScrollBy(0, -typeWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            switchWheel.smoothScrollBy(0, typeWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            deleteUserChannel((Integer)v.getTag());
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            deleteUserChannel((Integer)v.getTag());
                            break;
                    }
                    value = true;
                }
                return value;
            }
        };

        //是否订阅节目
        subcribeKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;//默认false
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    // A tag of -1 leaves subFlag unchanged; row 0 sets it true and any other row
                    // sets it false.
                    int select = (Integer)v.getTag();
                    value = true;
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            funLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            funLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            funWheel.smoothScrollBy(0, -funWheelItemHeight);
                            value = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            funWheel.smoothScrollBy(0, funWheelItemHeight);
                            value = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            value = true;
                            if(select != -1)
                                subFlag = select==0?true:false;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            value = true;
                            if(select != -1)
                                subFlag = select==0?true:false;
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            value = true;
                            if(select != -1)
                                subFlag = select==0?true:false;
                            break;
                    }
                }
                return value;
            }
        };
        // Only navigation is handled here. The tag is read before the action check, so it is cast
        // for key-up events too.
        switchSubcribeKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                int select = (Integer)v.getTag();
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    value = true;
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            switchWheel.smoothScrollBy(0, -typeWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            switchWheel.smoothScrollBy(0, typeWheelItemHeight);
                            break;
                    }
                }
                return value;
            }
        };
        // Source list keys. The list uses switch row height (menuRight case 2 sizes it that way),
        // so Up and Down scroll by switchWheelItemHeight.
        changeSourceKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            funLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            funLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            funWheel.smoothScrollBy(0, -switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            funWheel.smoothScrollBy(0, switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            changeSource(v);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            changeSource(v);
                            break;
                    }
                    value = true;
                }
                return value;
            }
        };


        // Collect yes/no keys, also on rows of switch height; Center and Enter go to collectClick.
        collectKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            funLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            funLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            funWheel.smoothScrollBy(0, -switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            funWheel.smoothScrollBy(0, switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            collectClick(v);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            collectClick(v);
                            break;
                    }
                    value = true;
                }
                return value;
            }
        };

        // Scroll-only keys for the wheel built by funClick.
        switchKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_DPAD_UP:
                            switchWheel.smoothScrollBy(0, -switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            switchWheel.smoothScrollBy(0, switchWheelItemHeight);
                            break;
                    }
                    value = true;
                }
                return value;
            }
        };
//硬解软解 的更改
        softSwitchKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Decoder setting keys: Center and Enter switch the issoft preference through
                // softClick.
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            switchWheel.smoothScrollBy(0, -switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            switchWheel.smoothScrollBy(0, switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            softClick(v);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            softClick(v);
                            break;
                    }
                    value = true;
                }
                return value;
            }
        };
//开机启动
        bootSwitchKeyListener = new OnKeyListener() {

            // Start-on-boot keys: Center and Enter switch the boot preference through bootClick.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            switchWheel.smoothScrollBy(0, -switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            switchWheel.smoothScrollBy(0, switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            bootClick(v);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            bootClick(v);
                            break;
                    }
                    value = true;
                }
                return value;
            }
        };
//智能数字
        smartSwitchKeyListener = new OnKeyListener() {

            // Smart number keys: Center and Enter switch the smartswitch preference through
            // smartClick.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            switchWheel.smoothScrollBy(0, -switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            switchWheel.smoothScrollBy(0, switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            smartClick(v);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            smartClick(v);
                            break;
                    }
                    value = true;
                }
                return value;
            }
        };
//屏幕比例
        aspectRatioKeyListener = new OnKeyListener() {

            // Aspect ratio keys: Center and Enter apply the focused row through aspectratio below.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            switchWheel.smoothScrollBy(0, -switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            switchWheel.smoothScrollBy(0, switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            aspectratio(v);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            aspectratio(v);
                            break;
                    }
                    value = true;
                }
                return value;
            }

            // Applies an aspect ratio row. A stored value above 1 is treated as 1, and picking the
            // ratio already in force does nothing. The option for tag t is child t + 3 of the
            // switch wheel, so the first option is child 3. Example: stored 1 and tag 0 writes 0,
            // marks child 3, clears child 4 and sends 58 with arg1 0.
            private void aspectratio(View v) {
                SharedPreferences.Editor editor = sp.edit();
                int type = (Integer)v.getTag();//照着XML里面的tag去取的
                int spType = sp.getInt("aspectratio", 1);
                if(spType > 1)
                    spType = 1;
                if(type != spType){
                    editor.putInt("aspectratio", type);
                    editor.commit();
                    RelativeLayout newlayout = (RelativeLayout) switchWheel.getChildAt(type+3);
                    ImageView select = (ImageView) newlayout.getChildAt(0);
                    select.setImageResource(R.drawable.fun_select);

                    RelativeLayout oldlayout = (RelativeLayout) switchWheel.getChildAt(spType+3);
                    ImageView old = (ImageView) oldlayout.getChildAt(0);
                    old.setImageResource(R.drawable.fun_noselect);
                    Message msg = FatherHander.obtainMessage(58);
                    msg.arg1 = type;
                    FatherHander.sendMessage(msg);
                }
            }
        };
//左右对调
        leftRightKeyListener = new OnKeyListener() {
            // Left/right setting keys: Center and Enter apply the row through leftRight below.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            switchWheel.smoothScrollBy(0, -switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            switchWheel.smoothScrollBy(0, switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            leftRight(v);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            leftRight(v);
                            break;
                    }
                    value = true;
                }
                return value;
            }
            // Row 0 means leftright true (the default) and row 1 means false. Only a change writes
            // the preference, swaps the marks on children 3 and 4 and sends 59; picking the
            // current value does nothing.
            private void leftRight(View v) {
                SharedPreferences.Editor editor = sp.edit();
                int type = (Integer)v.getTag();

                boolean leftType = sp.getBoolean("leftright", true);

                if(leftType == true && type == 1){
                    editor.putBoolean("leftright", false);
                    editor.commit();

                    RelativeLayout newlayout = (RelativeLayout)switchWheel.getChildAt(3+1);
                    ImageView select = (ImageView) newlayout.getChildAt(0);
                    select.setImageResource(R.drawable.fun_select);

                    RelativeLayout oldlayout = (RelativeLayout) switchWheel.getChildAt(3);
                    ImageView old = (ImageView) oldlayout.getChildAt(0);
                    old.setImageResource(R.drawable.fun_noselect);

                    FatherHander.sendEmptyMessage(59);
                }else if(leftType == false && type == 0){
                    editor.putBoolean("leftright", true);
                    editor.commit();

                    RelativeLayout newlayout = (RelativeLayout)switchWheel.getChildAt(3);
                    ImageView select = (ImageView) newlayout.getChildAt(0);
                    select.setImageResource(R.drawable.fun_select);

                    RelativeLayout oldlayout = (RelativeLayout) switchWheel.getChildAt(3+1);
                    ImageView old = (ImageView) oldlayout.getChildAt(0);
                    old.setImageResource(R.drawable.fun_noselect);

                    FatherHander.sendEmptyMessage(59);
                }
            }

        };
        //上下调转
        upDownKeyListener = new OnKeyListener() {

            // Up/down setting keys: Center and Enter apply the row through upDown below.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            switchLeft();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            switchWheel.smoothScrollBy(0, -switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            switchWheel.smoothScrollBy(0, switchWheelItemHeight);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            upDown(v);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            upDown(v);
                            break;
                    }
                    value = true;
                }
                return value;
            }

            // Here row 0 stores updown false and row 1 stores true, the reverse of leftRight;
            // funRight marks row 1 when updown is true to match. Only a change writes the
            // preference, swaps the marks and sends 64.
            private void upDown(View v) {
                SharedPreferences.Editor editor = sp.edit();
                int type = (Integer)v.getTag();
                boolean downType = sp.getBoolean("updown", true);
                if(downType == true && type == 0){
                    editor.putBoolean("updown", false);
                    editor.commit();

                    RelativeLayout newlayout = (RelativeLayout)switchWheel.getChildAt(3);
                    ImageView select = (ImageView) newlayout.getChildAt(0);
                    select.setImageResource(R.drawable.fun_select);

                    RelativeLayout oldlayout = (RelativeLayout) switchWheel.getChildAt(3+1);
                    ImageView old = (ImageView) oldlayout.getChildAt(0);
                    old.setImageResource(R.drawable.fun_noselect);

                    FatherHander.sendEmptyMessage(64);
                }else if(downType == false && type == 1){
                    editor.putBoolean("updown", true);
                    editor.commit();

                    RelativeLayout newlayout = (RelativeLayout)switchWheel.getChildAt(3+1);
                    ImageView select = (ImageView) newlayout.getChildAt(0);
                    select.setImageResource(R.drawable.fun_select);

                    RelativeLayout oldlayout = (RelativeLayout) switchWheel.getChildAt(3);
                    ImageView old = (ImageView) oldlayout.getChildAt(0);
                    old.setImageResource(R.drawable.fun_noselect);

                    FatherHander.sendEmptyMessage(64);
                }
            }
        };

        // Click version of the channel action. A VIP group without a user sends 333. Otherwise the
        // row becomes the playing position unless its numid matches the playing channel, and
        // message 4 goes out through mHandler.
        channelClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(menuIds.get(menuIndex)==VipMenuId&&userName.equals("")){
                    FatherHander.sendEmptyMessage(333);
                }else{
                    int index = (Integer) v.getTag();
                    menuIndex =  selectType;

                    if(list.get(index).numid.equals(mChannel.numid))	return ;
                    currentTVName = list.get((Integer)v.getTag()).title;
                    secondMenuIndex = index;
                    mHandler.sendEmptyMessage(4);
                }
            }
        };
        // Fills the switch wheel with the R.array.switch_fun entries, which only scroll, and shows
        // it.
        funClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                String[]funNames = mContext.getResources().getStringArray(R.array.switch_fun);
                AdapterForFunWheel funClickAdapter = new AdapterForFunWheel(mContext, funNames, typeWheelItemWidth, typeWheelItemHeight,0,true,switchKeyListener);
                switchWheel.setAdapter(funClickAdapter);
                switchWheel.setVisibility(View.VISIBLE);
            }
        };
        switchClick = new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        };

        // init wheel views
        defineList = new ArrayList<HashMap<String, String>>();
        // Iterating menuIds keeps the type wheel rows in menuIds order.
        for(Integer item : menuIds) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("text", menu.get(item));
            defineList.add(map);
        }

        //typeAdapter是频道分组的适配器
        typeAdapter = new AdapterForLiveLinearLayout(mContext, defineList,R.layout.type_wheel_item, new String[]{"text"}, new int[]{R.id.type_item_text},typeWheelItemWidth,typeWheelItemHeight,typeKeyListener);
        typeWheel.setAdapter(typeAdapter);


        String[] menuContent = mContext.getResources().getStringArray(R.array.menu_content);
        int[] menuRes = new int[]{R.drawable.function,R.drawable.channle_management,R.drawable.change_source};
        // Menu rows are 267 design pixels wide; the three drawables give the icons of the three
        // menu entries in order.
        menuWheelAdapter = new AdapterForMenuWheel(mContext, menuContent, (int)(267*(TeldenexStoreApplication.screenWidth/1920f)),typeWheelItemHeight,menuRes, menuKeyListener);
        menuWheel.setAdapter(menuWheelAdapter);
        tv_number = (TextView)v.findViewById(R.id.selected_number);
        tv_number.setTypeface(typeFace);
        tv_number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize*60);

        sourceIndexText = (TextView) v.findViewById(R.id.media_control_source_index);
        sourceIndexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize*40);
        // The source number uses the number panel's layout parameters, so both appear in the same
        // place; showNumber hides the source number when the panel opens.
        sourceIndexText.setLayoutParams(mediacontroller_number.getLayoutParams());
        sourceIndexText.setTypeface(typeFace);

        tv_info_num = (TextView)v.findViewById(R.id.infor_number);
        tv_info_num.setTypeface(typeFace);
        tv_info_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize*28);
        tv_info_name =(TextView)v.findViewById(R.id.infor_name);
        tv_info_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize*28);
        tv_icon = (ImageView)v.findViewById(R.id.mediacontroller_info_icon);
        info_playing = (TextView)v.findViewById(R.id.infor_playing);
        infoNextPlay = (TextView)v.findViewById(R.id.infor_next_play);
        info_playing.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize*24);
        infoNextPlay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize*24);


        DigitalClock dc = (DigitalClock) v.findViewById(R.id.mediacontrol_digitalclock);
        dc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize*25);
        // list starts at the group of the channel given in initContorl, and userList falls back to
        // an empty list when the user group is missing.
        if(sparseChannels != null){
            list = sparseChannels.get(menuIds.get(menuIndex));
            if(sparseChannels.get(UserIndex)!=null){
                userList = sparseChannels.get(UserIndex);
            }else{
                userList = new ArrayList<Channel>();
            }
        }

        tv_number.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //键盘上键值为7-16
                boolean value = true;
                // KEYCODE_0 to KEYCODE_9 are consecutive, so keyCode-KEYCODE_0 gives the digit.
                if(keyCode>=KeyEvent.KEYCODE_0&&keyCode<=KeyEvent.KEYCODE_9){
                    // Digits are taken on key up, so one press adds one digit. A fourth digit is
                    // ignored, and the timer is not restarted for it.
                    if(event.getAction() == KeyEvent.ACTION_UP){
                        final String number = tv_number.getText().toString();
                        if(number.length() < 3){//最多输入三位
                            // Each accepted digit restarts the 3000 ms countdown for FADE_OUT.
                            // Without this removal, an older pending message would fire early
                            // while the user is still typing.
                            mHandler.removeMessages(FADE_OUT);//将上个消息移出消息队列
                            if(keyCode-KeyEvent.KEYCODE_0>=0&&keyCode-KeyEvent.KEYCODE_0<=9)
                                tv_number.setText(number+(keyCode-KeyEvent.KEYCODE_0));
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), 3000);
                        }
                    }
                }else if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER||keyCode == KeyEvent.KEYCODE_ENTER)
                        && event.getAction() == KeyEvent.ACTION_UP){
                    final String number = tv_number.getText().toString();
                    if(number.length()>0&&TextUtils.isDigitsOnly(number)&&number.length()<4){
                        Message ms = FatherHander.obtainMessage();
                        Bundle b = new Bundle();
                        b.putInt("number", Integer.valueOf(number));
                        ms.setData(b);

                        ms.what = 5;
                        FatherHander.sendMessage(ms);
                    }else{
                        FatherHander.sendEmptyMessage(19);
                    }
                    mShowing = false;
                    tv_number.setText("");
                    mediacontroller_number.setVisibility(View.GONE);
                }else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){//退出显示数字小界面
                    tv_number.setText("");
                    mShowing = false;
                    mediacontroller_number.setVisibility(View.GONE);
                }else value = false;
                return value;
            }
        });
    }


	/**
	 * Loads the icon and the mark of the channel at menuIndex and secondMenuIndex, prefixed with
	 * server or selfServer according to serverTag. Missing paths show the default drawables. An
	 * index past the end of the group changes nothing.
	 */
	public void responseImg(){
		if(sparseChannels.get(menuIds.get(menuIndex)).size() > secondMenuIndex){
			String img = (sparseChannels.get(menuIds.get(menuIndex)).get(secondMenuIndex)).icon;
			String markImg = (sparseChannels.get(menuIds.get(menuIndex)).get(secondMenuIndex)).mark;
			if(img != null && !img.equals("")){
				if(serverTag){
					mImageFetcher.loadImage(server + img,tv_icon);
				}else{
					mImageFetcher.loadImage(selfServer + img,tv_icon);
				}
			}else{
				tv_icon.setImageResource(R.drawable.media_icon_default);
			}
			if(markImg != null && !markImg.equals("")){
				if(serverTag){
					mImageFetcher.loadImage(server + markImg,markImage);
				}else{
					mImageFetcher.loadImage(selfServer + markImg,markImage);
				}
			}else{
				markImage.setImageResource(R.drawable.load_first);
			}
		}
	}

	public void setPlayingEpg(String tvName){
		info_playing.setText(tvName);
	}

	/**
	 * With flag false, the number view is hidden and the name is shown; with flag true, only the
	 * stored name changes.
	 */
	public void setCurrentTVName(String tvName,boolean flag) {
		this.currentTVName = tvName;
		if(!flag){
			if(tv_info_num!=null){
				tv_info_num.setVisibility(View.GONE);
			}
			if(tv_info_name!=null){
				tv_info_name.setText(currentTVName);
			}
		}
	}

	/**
	 * Slides the list out and hides the bottom bar. With the channel wheel showing, the arrow,
	 * type image and wheel slide left by 245, 150 and 480 design pixels over 200 ms, and the
	 * listener sits on the wheel's animation. Otherwise the type wheel plays left_out. isShow true
	 * opens the settings menu once the slide ends. If neither wheel is visible, only the bottom
	 * bar part runs.
	 */
	public void hide(final boolean isShow) {
		mShowing = false;
		if(channelWheel.getVisibility() == View.VISIBLE){
			barRelative.setVisibility(View.INVISIBLE);
			focusImage.setVisibility(View.GONE);

			Animation ani1 = TranAnimation.getAnimationSet(0, -TeldenexStoreApplication.screenWidth/1920f *245, 0, 0, 1, 1, 200, new AccelerateInterpolator(), true);
			Animation ani2 = TranAnimation.getAnimationSet(0, -TeldenexStoreApplication.screenWidth/1920f *150, 0, 0, 1, 1, 200, new AccelerateInterpolator(), true);
			Animation ani3 = TranAnimation.getAnimationSet(0, -TeldenexStoreApplication.screenWidth/1920f *480, 0, 0, 1, 1, 200, new AccelerateInterpolator(), true);
			ani3.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tvListRelative.setVisibility(View.GONE);
					if(isShow){
						showMenu();
					}
				}
			});
			rightArrowImage1.startAnimation(ani1);
			typeImage.startAnimation(ani2);
			channelWheel.startAnimation(ani3);

		}else if(typeWheel.getVisibility() == View.VISIBLE){
			barRelative.setVisibility(View.INVISIBLE);
			focusImage.setVisibility(View.GONE);

			Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.left_out);
			ani.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					typeWheel.clearAnimation();
					typeWheel.setVisibility(View.GONE);
					tvListRelative.setVisibility(View.GONE);
					if(isShow){showMenu();}
				}
			});
			typeWheel.startAnimation(ani);
		}

		// The bottom bar and the source number close together.
		if(null != mediacontroller_buttom && mediacontroller_buttom.getVisibility() == View.VISIBLE ){
			mediacontroller_buttom.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_close));
			mediacontroller_buttom.setVisibility(GONE);
			sourceIndexText.setVisibility(View.GONE);
		}
	}


	/**
	 * Closes the bottom bar only while the list overlay is hidden.
	 */
	public void hideInfo() {
		if(null != mediacontroller_buttom && mediacontroller_buttom.getVisibility() == View.VISIBLE && tvListRelative.getVisibility() == View.GONE){
			mediacontroller_buttom.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_close));
			mediacontroller_buttom.setVisibility(GONE);
			sourceIndexText.setVisibility(View.GONE);
		}
	}	

	/**
	 * Reopens the list at the level where it was left. A pending auto-hide is cancelled first and
	 * a new one is armed at the end. If the channel wheel was open, list is reloaded for
	 * selectType, since the play methods may have pointed it at another group, and the centre row
	 * gets focus once the wheel is back.
	 */
	public void show() {
		mHandler.removeMessages(TIME_HIDE);
		tvListRelative.setVisibility(View.VISIBLE);

		mShowing = true;
		if(channelWheel.getVisibility() == View.VISIBLE){
			Animation ani1 = TranAnimation.getAnimationSet(-TeldenexStoreApplication.screenWidth/1920f *245, 0, 0, 0, 1, 1, 200, new AccelerateInterpolator(), true);
			Animation ani2 = TranAnimation.getAnimationSet(-TeldenexStoreApplication.screenWidth/1920f *150, 0, 0, 0, 1, 1, 200, new AccelerateInterpolator(), true);
			Animation ani3 = TranAnimation.getAnimationSet(-TeldenexStoreApplication.screenWidth/1920f *480, 0, 0, 0, 1, 1, 200, new AccelerateInterpolator(), true);

			list = sparseChannels.get(menuIds.get(selectType));
			rightArrowImage1.startAnimation(ani1);
			typeImage.startAnimation(ani2);
			ani3.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					barRelative.setVisibility(View.VISIBLE);
					focusImage.setVisibility(View.VISIBLE);
					channelWheel.getChildAt(channelWheel.getCurrentPos()).requestFocus();
				}
			});
			channelWheel.startAnimation(ani3);
		}else{
			// Otherwise the group wheel returns centred on its fourth row.
			typeWheel.clearAnimation();
			typeWheel.setVisibility(View.VISIBLE);
			typeWheel.setCurrentPos(3);
			Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.left_in);
			ani.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					barRelative.setVisibility(View.VISIBLE);
					focusImage.setVisibility(View.VISIBLE);
				}
			});
			typeWheel.startAnimation(ani);
		}
		mHandler.sendEmptyMessageDelayed(TIME_HIDE, 5000);
	}


	public void showInfo() {
		if(null != mediacontroller_buttom && mediacontroller_buttom.getVisibility() != View.VISIBLE){
			mediacontroller_buttom.setVisibility(VISIBLE);
			mediacontroller_buttom.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_open));
		}		
	}

	/**
	 * A second call while the image is already showing keeps the first bitmap.
	 */
	public void showAd(Bitmap bit){
		if(adImage.getVisibility() != View.VISIBLE){
			adImage.setImageBitmap(bit);
			adImage.setVisibility(View.VISIBLE);
		}
	}

	public void hideAd(){
		adImage.setVisibility(View.GONE);
	}

	/**
	 * Opens the settings menu wheel centred on its fourth row. The bar and focus frame appear only
	 * after the slide-in ends, and the menu hides itself 5000 ms after the last key.
	 */
	public void showMenu() {
		mHandler.removeMessages(TIME_HIDE);
		tvMenuRelative.setVisibility(View.VISIBLE);

		mShowing = true;
		menuWheel.reset();
		menuWheel.clearAnimation();
		menuWheel.setVisibility(View.VISIBLE);
		menuWheel.setCurrentPos(3);
		Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.left_in);
		ani.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				menuBarRelative.setVisibility(View.VISIBLE);
				menuFocusImage.setVisibility(View.VISIBLE);
			}
		});
		menuWheel.startAnimation(ani);
		mHandler.sendEmptyMessageDelayed(TIME_HIDE, 5000);
	}


	/**
	 * Slides the menu wheel out and hides the menu overlay when the animation ends. The function
	 * and switch wheels are not touched here.
	 */
	private void hideMenu() {
		mShowing = false;
		menuBarRelative.setVisibility(View.INVISIBLE);
		menuFocusImage.setVisibility(View.GONE);
		Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.left_out);
		ani.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuWheel.clearAnimation();
				menuWheel.setVisibility(View.GONE);
				tvMenuRelative.setVisibility(View.GONE);
			}
		});
		menuWheel.startAnimation(ani);
	}


	/**
	 * keyCode is a digit key, so KEYCODE_5 shows "5". Nothing happens while the panel is already
	 * open; further digits arrive through the tv_number listener.
	 */
	public void showNumber(int keyCode) {  
		if(null != mediacontroller_number && mediacontroller_number.getVisibility() != View.VISIBLE){
			if(sourceIndexText.getVisibility() == View.VISIBLE){
				sourceIndexText.setVisibility(View.GONE);
			}
			mediacontroller_number.setVisibility(VISIBLE);
			tv_number.requestFocus();
			tv_number.setText(""+(keyCode-KeyEvent.KEYCODE_0));
			mShowing = true;
			mHandler.removeMessages(FADE_OUT);
			// FADE_OUT fires 3 seconds after the first digit; a shown number panel ignores later
			// calls.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), 3000);
		}
	}

	/**
	 * pos is the 1-based number shown, such as 2 for the second source; sourceIndex keeps it
	 * 0-based.
	 */
	public void showSourceIndex(int pos) {
		if(sourceIndexText !=null){
			if(sourceIndexText.getVisibility() != View.VISIBLE){
				sourceIndexText.setVisibility(View.VISIBLE);
			}	
			sourceIndex = pos - 1;
			sourceIndexText.setText(mContext.getString(R.string.source) + pos);
		}
	}

	public void hideSourceIndex() {
		if(sourceIndexText != null && sourceIndexText.getVisibility() == View.VISIBLE){
			sourceIndexText.setVisibility(View.GONE);
		}			
	}

	/**
	 * Moves the playing position and reloads list for that group without playing anything.
	 */
	public void setClickId(int position1,int position2) {
		menuIndex = position1;
		secondMenuIndex = position2;
		list = sparseChannels.get(menuIds.get(menuIndex));
	}

	/**
	 * Replaces only the channel map. list, userList and the indices keep their values until a
	 * later call reads the map again.
	 */
	public void refushList(SparseArray<ArrayList<Channel>> sparseChannels) {
		try{
			this.sparseChannels = sparseChannels.clone();
		}catch(NoSuchMethodError e){
			this.sparseChannels = new SparseArray<ArrayList<Channel>>();
			for(int i=0;i<sparseChannels.size();i++){
				int id = sparseChannels.keyAt(i);
				this.sparseChannels.append(id, sparseChannels.get(id));
			}
		}

	}

	public boolean isShowing(){
		return mShowing;
	}

	/**
	 * Moves to the next channel and plays it. If list is missing or empty, it is reloaded for
	 * menuIndex, falling back to group 0 with channel 0. At the end of a group, the search moves
	 * to the next non-empty group and starts at its first channel; the LunBo group is skipped by
	 * jumping to group 0. Example: menuIds [1, 2, 101] with the last channel of index 1 playing
	 * raises menuIndex to 2, finds the LunBo id and plays channel 0 of group 0.
	 */
	public void PlayNext() {
		if(null == list || list.size() == 0){
			list = sparseChannels.get(menuIds.get(menuIndex));
			if(null == list || list.size() == 0){
				menuIndex = 0;
				list = sparseChannels.get(menuIds.get(menuIndex));
			}
			secondMenuIndex = 0;
		}

		if(secondMenuIndex < list.size() - 1){
			secondMenuIndex = secondMenuIndex + 1;

			mChannel = list.get(secondMenuIndex);
			currentTVName = mChannel.title;
		}else{
			secondMenuIndex = 0;
			// An empty or missing group is passed over to try the next group; if every group is
			// empty this loop has no stopping point.
			do{
				if(menuIndex == menuIds.size() - 1){ menuIndex = -1; }
				if(menuIds.get(++menuIndex) == LunBoMenuId){menuIndex = 0;}
				list = sparseChannels.get(menuIds.get(menuIndex));
			}while(null == list || list.size() == 0);
			mChannel = list.get(secondMenuIndex);
			currentTVName = mChannel.title;
		}
		// A queued play request is replaced, so one message 4 remains for this step.
		mHandler.removeMessages(4);
		mHandler.sendEmptyMessage(4);
	}

	/**
	 * Moves to the previous channel and plays it, wrapping from the first channel of a group to
	 * the last channel of the previous group. Example: menuIds [1, 101, 2] with channel 0 of index
	 * 2 playing drops menuIndex to 1, finds the LunBo id there, drops again to 0 and picks group
	 * 0's last channel.
	 */
	public void PlayLast() {
		if(secondMenuIndex > 0){
			secondMenuIndex = secondMenuIndex - 1;

			if(null == list || list.size() == 0){
				list = sparseChannels.get(menuIds.get(menuIndex));
				if(null == list || list.size() == 0){
					menuIndex = 0;
					list = sparseChannels.get(menuIds.get(menuIndex));
				}
				secondMenuIndex = list.size() - 1;
			}
			// Clamps an index past the end, which happens when list changed to a shorter group.
			if(secondMenuIndex > list.size() - 1){secondMenuIndex = list.size() - 1;}

			mChannel = list.get(secondMenuIndex);
			currentTVName = mChannel.title;
			mHandler.removeMessages(4);
			mHandler.sendEmptyMessage(4);
		}else{
			// From group 0 the search wraps to the last group; a LunBo group is passed by stepping
			// one more back.
			if(menuIndex == 0){ menuIndex = menuIds.size(); }
			if(menuIds.get(--menuIndex) == LunBoMenuId){menuIndex = menuIndex - 1;}
			list = sparseChannels.get(menuIds.get(menuIndex));
			// An empty group sets secondMenuIndex to -1, so the recursive call takes this same
			// branch again and moves one more group back.
			secondMenuIndex = null == list ? -1 : list.size() - 1;
			if(null == list || list.size() == 0){
				PlayLast();
				return;
			}

			mChannel = list.get(secondMenuIndex);
			currentTVName = mChannel.title;
		}
		// This pair also runs after the first branch, which already sent 4; removing before
		// sending leaves one request queued if the handler has not yet handled the first.
		mHandler.removeMessages(4);
		mHandler.sendEmptyMessage(4);
	}

	public void setCurrentChannel(Channel name) {
		mChannel = name;
	}

	/**
	 * Steps forward through lunBoList and wraps to 0 after the last item, so 3 becomes 0 in a list
	 * of 4. The title is shown and sent as message 42 right away, while the address lookup waits
	 * 500 ms through lunboRunnable.
	 */
	public void playNextLunBo() {
		if(lunBoIndex == lunBoList.size()-1){
			lunBoIndex = 0;
		}else{
			lunBoIndex++;
		}
		lunBoName = lunBoList.get(lunBoIndex).title;
		response(lunBoName);
		Message message = new Message();
		Bundle b = new Bundle();
		b.putString("lunBoTitle", lunBoName);
		message.setData(b);
		message.what = 42;
		FatherHander.sendMessage(message);
		mHandler.removeCallbacks(lunboRunnable);
		mHandler.postDelayed(lunboRunnable, 500);
	}

	/**
	 * Mirror of playNextLunBo: from item 0 it wraps to the last item.
	 */
	public void playLastLunBo() {
		if(lunBoIndex == 0){
			lunBoIndex = lunBoList.size()-1;
		}else{
			lunBoIndex--;
		}
		lunBoName = lunBoList.get(lunBoIndex).title;
		response(lunBoName);
		Message message = new Message();
		Bundle b = new Bundle();
		b.putString("lunBoTitle", lunBoName);
		message.setData(b);
		message.what = 42;
		FatherHander.sendMessage(message);
		mHandler.removeCallbacks(lunboRunnable);
		mHandler.postDelayed(lunboRunnable, 500);
	}


	/**
	 * Shows a channel's number, name, icon and schedule text, and starts the refresh loop if none
	 * is running.
	 */
	public void setNameAndrNum(String name, String num, String tvId, String suffix) {

		nameEpgInfo = name;
		numEpgInfo = num;
		tvIdEpgInfo = tvId;
		suffixEpgInfo = suffix;	
		if(tv_info_num.getVisibility() != View.VISIBLE){
			tv_info_num.setVisibility(View.VISIBLE);
		}
		// Numbers are shown with three digits: "7" becomes "007" and "42" becomes "042". A longer
		// or empty number leaves the previous text in place.
		if(num.length() == 1){
			tv_info_num.setText("00"+num);
		}else if(num.length() == 2){
			tv_info_num.setText("0"+num);
		}else if(num.length() == 3){
			tv_info_num.setText(num);
		}
		tv_info_name.setText(name);	
		responseImg();

		// A cached schedule is used directly. A cleared soft reference, or no entry at all, starts
		// InfoEpgThread instead.
		if(hashBack.containsKey(tvId)){
			SoftReference<Back> softback = hashBack.get(tvId);
			if(softback == null || softback.get() == null){
				new InfoEpgThread(tvId, suffix).start();
			}else{
				Back back  = hashBack.get(tvId).get();
				int todayIndex = 0;
				// A cached but empty schedule shows the placeholder text for both lines.
				if(back == null || back.backList == null || back.backList.size() == 0){
					playingEpg = mContext.getString(R.string.actual);
					nextEpg = mContext.getString(R.string.actual);
				}else{
					Calendar cal = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
					String nowDateTime = sf.format(cal.getTime());
					String[] nowTime =  nowDateTime.split(":");
					int nowMinutes =  Integer.parseInt(nowTime[0]) * 60 + Integer.parseInt(nowTime[1]);
					ArrayList<BackItem> todayBack = back.backList.get(todayIndex);
					int size = todayBack.size();
					// The first item of today that starts at or after the current minute is the
					// next programme, and the item before it is on air. Example: items 19:00,
					// 19:30 and 20:00 with the clock at 19:45 (1185 minutes) pass 19:00 and 19:30,
					// stop at 20:00 (1200), and show the 19:30 item as playing and the 20:00 item
					// as next.
					for(int i=0;i<size;i++){
						BackItem backItem = todayBack.get(i);
						String[] webTime = backItem.startTime.split(":");
						if(webTime != null && webTime.length == 2 && (TextUtils.isDigitsOnly(webTime[0])) && TextUtils.isDigitsOnly(webTime[1])){
							int backMinutes = Integer.parseInt(webTime[0]) * 60 + Integer.parseInt(webTime[1]);
							if(backMinutes >= nowMinutes){
								// When even the first item has not started, it is shown as playing
								// and the second as next, or the placeholder if there is no
								// second.
								if( i == 0 ){
									playingEpg = backItem.startTime + backItem.title;
									if(size != 1){
										nextEpg = todayBack.get(i+1).startTime + todayBack.get(i+1).title;
									}else{
										nextEpg = mContext.getString(R.string.actual);
									}
								}else{
									playingEpg = todayBack.get(i-1).startTime + todayBack.get(i-1).title;
									nextEpg = backItem.startTime + backItem.title;
								}	
								// SHOW_INFO_PLAYING pushes playingEpg and nextEpg to the views.
								mHandler.sendEmptyMessage(SHOW_INFO_PLAYING);
								return;
							}
						}
					}
					// No item today starts later, so the last one is on air and the next comes
					// from the following day's first item when one exists.
					if(size == 0){
						playingEpg = mContext.getString(R.string.actual);
					}else{
						playingEpg = todayBack.get(size - 1).startTime + todayBack.get(size - 1).title;
					}
					if(back.backList.size() >= 2 && back.backList.get(1).size() != 0){
						nextEpg = back.backList.get(1).get(0).startTime + back.backList.get(1).get(0).title;
					}else{
						nextEpg = mContext.getString(R.string.actual);
					}
				}
				mHandler.sendEmptyMessage(SHOW_INFO_PLAYING);
			}
		}else{
			new InfoEpgThread(tvId, suffix).start();
		}

		// Periodically refreshes the EPG until epgFirstTag is set back to true
		if(epgFirstTag){
			epgFirstTag = false;
			new Thread(){
				public void run() {
					super.run();
					// The flag is tested before each 10 s sleep, so after setEpgFirstTag(true) one
					// more REFLASH_INFO_PLAYING is sent when the current sleep ends.
					while(!epgFirstTag){
						try {
							sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(REFLASH_INFO_PLAYING);
					}

				};
			}.start();
		}
	}


	/**
	 * Passing true stops the refresh loop and lets the next setNameAndrNum start a new one.
	 */
	public void setEpgFirstTag(boolean epgFirstTag) {
		this.epgFirstTag = epgFirstTag;
	}

	public void response(String name){
		// Carousel info comes from lunBoChannel; nothing is updated while it is null.
		if(lunBoChannel != null){
			String num = lunBoChannel.numid;
			currentTVName = lunBoChannel.title;
			if(tv_info_num.getVisibility() != View.VISIBLE){
				tv_info_num.setVisibility(View.VISIBLE);
			}
			// Padded to three digits as in setNameAndrNum. The playing line shows R.string.playing
			// followed by the item name, and the next line and the icon are reset, since lunBo
			// items carry no schedule.
			if(num.length() == 1){
				tv_info_num.setText("00"+num);
			}else if(num.length() == 2){
				tv_info_num.setText("0"+num);
			}else if(num.length() == 3){
				tv_info_num.setText(num);
			}
			tv_info_name.setText(currentTVName);		
			info_playing.setText(mContext.getResources().getString(R.string.playing)+name);
			infoNextPlay.setText("");
			tv_icon.setImageResource(R.drawable.media_icon_default);
		}
	}


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any pending auto-hide message is dropped and re-queued 5000 ms later on every key event,
        // so the controller only hides after five seconds without key input; what TIME_HIDE does
        // is handled in mHandler.
        mHandler.removeMessages(TIME_HIDE);

        // When the group wheel is showing at group level but has lost focus, its centre row gets
        // focus back before the event is dispatched, so the key reaches typeKeyListener. The title
        // tells the group level apart: channelLeft sets R.string.classify, and the deeper levels
        // set other titles.
        if(typeWheel != null && !typeWheel.hasFocus() && event.getAction()== KeyEvent.ACTION_DOWN && typeWheel.getVisibility() == View.VISIBLE && barTitle.getText().equals(mContext.getString(R.string.classify))){
            View view1 = typeWheel.getChildAt(typeWheel.getCurrentPos());
            if(view1 != null)
                view1.requestFocus();
        }
        mHandler.sendEmptyMessageDelayed(TIME_HIDE, 5000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * 功能转盘向左移动
     */
    private void funLeft(){
        // Slides the function wheel one row width to the left over 200 ms, with DismissAnim added.
        // When the slide ends, the seven menu rows around the centre are animated back from
        // offsets of -i rows, the centre row with a set that differs from its neighbours. Focus
        // returns to the centre menu row, the focus frame moves to the left edge, and the bar goes
        // back to 430 design pixels.
        if(funWheel.getVisibility() != GONE) {
            AnimationSet ani = TranAnimation.getAnimationSet(0f, -typeWheelItemWidth, 0f, 0f, 1f, 1f, 200, new AccelerateInterpolator(), true);
            ani.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    int pos = menuWheel.getCurrentPos();
                    RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) menuFocusImage.getLayoutParams();
                    fp.leftMargin = (int) ((float)TeldenexStoreApplication.screenWidth / 1920 * 0);
                    menuFocusImage.setLayoutParams(fp);
                    for (int i = -3; i < 4; i++) {
                        View view = menuWheel.getChildAt(pos + i);
                        if (view != null) {
                            if (i == 0) {
                                AnimationSet set = TranAnimation.getAnimationSet(0f, 0f, -typeWheelItemHeight * i, 0f, 1f, 1f, 200, new AccelerateInterpolator(), true);
                                view.startAnimation(set);
                            } else {
                                view.startAnimation(TranAnimation.getAnimationSet(0f, 0f, -typeWheelItemHeight * i, 0f, 0f, 1f, 200, new AccelerateInterpolator(), true));
                            }
                        }
                    }
                    menuWheel.getChildAt(pos).requestFocus();
                    funWheel.clearAnimation();
                    funWheel.setVisibility(GONE);
                    menuTypeImage.clearAnimation();
                    menuRightArrowImage1.clearAnimation();
                    menuTypeImage.setVisibility(GONE);
                    menuRightArrowImage1.setVisibility(GONE);
                    RelativeLayout.LayoutParams barPa = (RelativeLayout.LayoutParams) menuBarRelative.getLayoutParams();
                    barPa.width = (int)((float)TeldenexStoreApplication.screenWidth / 1920 * 430);
                    menuBarRelative.setLayoutParams(barPa);

                }
            });

            DismissAnim a = new DismissAnim();
            ani.addAnimation(a);
            funWheel.startAnimation(ani);
        }
    }


    /**
     * Same as funLeft one level deeper: the switch wheel slides out, the function rows return
     * around their centre, focus returns there, and the focus frame sits 80 design pixels in.
     */
    private void switchLeft(){
        if(switchWheel.getVisibility() != GONE) {
            AnimationSet ani = TranAnimation.getAnimationSet(0f, -typeWheelItemWidth, 0f, 0f, 1f, 1f, 200, new AccelerateInterpolator(), true);
            ani.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    int pos = funWheel.getCurrentPos();
                    RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) menuFocusImage.getLayoutParams();
                    fp.leftMargin = (int) ((float)TeldenexStoreApplication.screenWidth / 1920 * 80);
                    menuFocusImage.setLayoutParams(fp);
                    for (int i = -3; i < 4; i++) {
                        View view = funWheel.getChildAt(pos + i);
                        if (view != null) {
                            if (i == 0) {
                                AnimationSet set = TranAnimation.getAnimationSet(0f, 0f, -funWheelItemHeight * i, 0f, 1f, 1f, 200, new AccelerateInterpolator(), true);
                                view.startAnimation(set);
                            } else {
                                view.startAnimation(TranAnimation.getAnimationSet(0f, 0f, -funWheelItemHeight * i, 0f, 0f, 1f, 200, new AccelerateInterpolator(), true));
                            }
                        }
                    }
                    funWheel.getChildAt(pos).requestFocus();
                    switchWheel.clearAnimation();
                    switchWheel.setVisibility(GONE);
                    menuRightArrowImage2.clearAnimation();
                    menuRightArrowImage2.setVisibility(GONE);
                    RelativeLayout.LayoutParams barPa = (RelativeLayout.LayoutParams) menuBarRelative.getLayoutParams();
                    barPa.width = (int)((float)TeldenexStoreApplication.screenWidth / 1920 * 430);
                    menuBarRelative.setLayoutParams(barPa);
                }
            });
            DismissAnim a = new DismissAnim();
            ani.addAnimation(a);
            switchWheel.startAnimation(ani);
        }
    }

    /**
     * 菜单转盘向右移动
     */
    private void menuRight(final int num){
        // Centres the menu wheel on row num, animates the rows, and opens that row's submenu when
        // the centre row's animation ends. The scroll runs one smoothScrollBy per row of distance:
        // with the wheel at emptyStartPos and num 2, it scrolls twice by one row height.
        int pos = num;
        int sec = menuWheel.getCurrentPos();
        int speed;
        if(sec != menuWheelAdapter.emptyStartPos + num){
            if(sec < menuWheelAdapter.emptyStartPos + num){
                speed = typeWheelItemHeight;
            } else {
                speed = -typeWheelItemHeight;
            }
            for(int i = 0; i < Math.abs(sec - (menuWheelAdapter.emptyStartPos + num)); i++){
                menuWheel.smoothScrollBy(0, speed);
            }
        }

        for (int i = -3; i < 4; i++) {
            View view = menuWheel.getChildAt(menuWheelAdapter.emptyStartPos + num + i);
            if (view != null) {
                if (i == 0) {
                    AnimationSet set = TranAnimation.getAnimationSet(0f, 0f, 0, -typeWheelItemHeight * i, 1f, 0f, 300, new AccelerateInterpolator(), true);
                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) menuFocusImage.getLayoutParams();
                            fp.leftMargin = (int) ((float)TeldenexStoreApplication.screenWidth / 1920 * 80);
                            menuFocusImage.setLayoutParams(fp);
                            menuTypeImage.clearAnimation();
                            menuRightArrowImage1.clearAnimation();
                            menuTypeImage.setVisibility(VISIBLE);
                            menuRightArrowImage1.setVisibility(VISIBLE);
                            // Row numbers choose the submenu: 0 function list, 1 channel
                            // management, 2 sources, 4 collect, 5 and 6 hand over to the host with
                            // 25 or 60 and close the menu. Other values only show the type image
                            // and arrow.
                            switch (pos) {
                                case 0:
                                    RelativeLayout.LayoutParams funPa = (RelativeLayout.LayoutParams) funWheel.getLayoutParams();
                                    funPa.height = funWheelItemHeight * 7;
                                    // A wheel with shorter rows is moved down so its centre lines
                                    // up with the seven taller rows. On 1080 lines the rows are
                                    // 130 and 100 pixels, so the margin is 3.5 * 30 = 105 and the
                                    // centre sits at 105 + 350 = 455 = 7 * 130 / 2.
                                    funPa.topMargin = (int) (3.5f * (typeWheelItemHeight - funWheelItemHeight));
                                    funWheel.setLayoutParams(funPa);
                                        String[] s2 = mContext.getResources().getStringArray(R.array.function);
                                        funAdapter = new AdapterForFunWheel(mContext, s2, typeWheelItemWidth, funWheelItemHeight, 0, false, funKeyListener);
                                        funWheel.setAdapter(funAdapter);
                                    funWheel.setVisibility(VISIBLE);
                                    funWheel.reset();

                                    // A background thread polls every 5 ms until the adapter
                                    // reports at least the expected number of items. The slide-in
                                    // animation is then built and sent to mHandler as START_ANIMATION,
                                    // with arg1 3, so that mHandler starts it on the UI thread. If
                                    // the count never reaches the threshold, the thread never
                                    // ends.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            while (funAdapter.getCount() < 3) {
                                                try {
                                                    Thread.sleep(5);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth * 2, 0f, 0f, 0f, 1f, 1f, 200, new AccelerateInterpolator(), true);
                                            ShowAnim a = new ShowAnim();
                                            ani.addAnimation(a);
                                            Message msg = mHandler.obtainMessage(START_ANIMATION);
                                            msg.obj = ani;
                                            msg.arg1 = 3;
                                            mHandler.sendMessage(msg);
                                        }
                                    }).start();
                                    break;
                                case 1:
                                    RelativeLayout.LayoutParams funPa1 = (RelativeLayout.LayoutParams) funWheel.getLayoutParams();
                                    funPa1.height = funWheelItemHeight * 7;
                                    funPa1.topMargin = (int) (3.5f * (typeWheelItemHeight - funWheelItemHeight));
                                    funWheel.setLayoutParams(funPa1);
                                        String[] s3 = mContext.getResources().getStringArray(R.array.local_management);
                                        funAdapter = new AdapterForFunWheel(mContext, s3, typeWheelItemWidth, funWheelItemHeight, 0, false, channelManListener);
                                        funWheel.setAdapter(funAdapter);
                                    funWheel.setVisibility(VISIBLE);
                                    funWheel.reset();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            while (funAdapter.getCount() < 2) {
                                                try {
                                                    Thread.sleep(5);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth * 2, 0f, 0f, 0f, 1f, 1f, 200, new AccelerateInterpolator(), true);
                                            ShowAnim a = new ShowAnim();
                                            ani.addAnimation(a);
                                            Message msg = mHandler.obtainMessage(START_ANIMATION);
                                            msg.obj = ani;
                                            msg.arg1 = 3;
                                            mHandler.sendMessage(msg);
                                        }
                                    }).start();
                                    break;
                                case 2:
                                    RelativeLayout.LayoutParams funPa2 = (RelativeLayout.LayoutParams) funWheel.getLayoutParams();
                                    funPa2.height = switchWheelItemHeight * 7;
                                    // Same centring for switch-height rows: 3.5 * (130 - 85) =
                                    // 157.5, truncated to 157 on 1080 lines.
                                    funPa2.topMargin = (int) ((typeWheelItemHeight - switchWheelItemHeight) * 3.5f);
                                    funWheel.setLayoutParams(funPa2);

                                        String[] s;
                                        boolean pic;
                                        // For on-demand content (dianboFlag), a single entry with
                                        // no picture is shown in place of the sources. Otherwise
                                        // there is one row per source, mChannel.sourceCount rows in
                                        // all, and sourceIndex marks the selected one.
                                        if (dianboFlag) {
                                            s = new String[1];
                                            s[0] = "无法换源";
                                            pic = false;
                                        } else {
                                            // urlNameList, when present, fills the array by its
                                            // own size. If it has more entries than sourceCount, the
                                            // array overflows; if it has fewer, the remaining rows
                                            // stay null.
                                            s = new String[mChannel.sourceCount];
                                            if (mChannel.urlNameList != null && mChannel.urlNameList.size() != 0) {
                                                for (int j = 0; j < mChannel.urlNameList.size(); j++) {
                                                    s[j] = mChannel.urlNameList.get(j);
                                                }
                                            } else {
                                                // With no names given, sources are labelled with a
                                                // counter from 1, so sourceCount 3 gives the labels 源1,
                                                // 源2 and 源3.
                                                for (int j = 0; j < mChannel.sourceCount; j++) {
                                                    s[j] = "源" + (j + 1);
                                                }
                                            }
                                            pic = true;
                                        }
                                        funAdapter = new AdapterForFunWheel(mContext, s, typeWheelItemWidth, switchWheelItemHeight, sourceIndex, pic, changeSourceKeyListener);
                                        final int nameCount = s.length;
                                        funWheel.setAdapter(funAdapter);
                                    funWheel.setVisibility(VISIBLE);
                                    funWheel.reset();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Here the wait is for as many items as the adapter
                                            // was given, one in the dianboFlag case.
                                            while (funAdapter.getCount() < nameCount) {
                                                try {
                                                    Thread.sleep(5);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth * 2, 0f, 0f, 0f, 1f, 1f, 200, new AccelerateInterpolator(), true);
                                            ShowAnim a = new ShowAnim();
                                            ani.addAnimation(a);
                                            Message msg = mHandler.obtainMessage(START_ANIMATION);
                                            msg.obj = ani;
                                            msg.arg1 = 3;
                                            mHandler.sendMessage(msg);
                                        }
                                    }).start();
                                    break;
                                case 4:
                                    RelativeLayout.LayoutParams funPa4 = (RelativeLayout.LayoutParams) funWheel.getLayoutParams();
                                    funPa4.height = switchWheelItemHeight * 7;
                                    funPa4.topMargin = (int) ((typeWheelItemHeight - switchWheelItemHeight) * 3.5f);
                                    funWheel.setLayoutParams(funPa4);
                                    String[] s4;
                                    boolean pic1;
                                    // pp is 0 when the channel is collected or collecting is
                                    // disabled and 1 otherwise, matching collectClick, which
                                    // treats row 0 as collect and row 1 as remove.
                                    int pp = 1;
                                    // A type of "102" is the same value as SelfItemMenuId, and
                                    // such channels show the single disabled entry like dianboFlag
                                    // does.
                                    if (dianboFlag || mChannel.type.equals("102")) {
                                        s4 = new String[1];
                                        s4[0] = "无法收藏";
                                        pic1 = false;
                                        pp = 0;
                                    } else {
                                        if (collectTag == true) {
                                            pp = 0;
                                        }
                                        s4 = mContext.getResources().getStringArray(R.array.yes_no);
                                        pic1 = true;
                                    }
                                        funAdapter = new AdapterForFunWheel(mContext, s4, typeWheelItemWidth, switchWheelItemHeight, pp, pic1, collectKeyListener);
                                        funWheel.setAdapter(funAdapter);


                                    funWheel.setVisibility(VISIBLE);
                                    funWheel.reset();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            while (funAdapter.getCount() < 2) {
                                                try {
                                                    Thread.sleep(5);
                                                } catch (InterruptedException e) {

                                                    e.printStackTrace();
                                                }
                                            }
                                            AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth * 2, 0f, 0f, 0f, 1f, 1f, 200, new AccelerateInterpolator(), true);
                                            ShowAnim a = new ShowAnim();
                                            ani.addAnimation(a);
                                            Message msg = mHandler.obtainMessage(START_ANIMATION);
                                            msg.obj = ani;
                                            msg.arg1 = 3;
                                            mHandler.sendMessage(msg);
                                        }
                                    }).start();
                                    break;
                                case 5:
                                    // The host takes over for this row, so the menu is closed here
                                    // without the slide-out animation.
                                    FatherHander.sendEmptyMessage(25);
                                    menuTypeImage.clearAnimation();
                                    menuRightArrowImage1.clearAnimation();
                                    menuTypeImage.setVisibility(GONE);
                                    menuRightArrowImage1.setVisibility(GONE);
                                    mShowing = false;
                                    menuBarRelative.setVisibility(INVISIBLE);
                                    tvMenuRelative.setVisibility(GONE);
                                    for (int i = -3; i < 4; i++) {
                                        View view = menuWheel.getChildAt(menuWheelAdapter.emptyStartPos + pos + i);
                                        if (view != null) {
                                            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_close));
                                            view.clearAnimation();
                                        }
                                    }
                                    RelativeLayout.LayoutParams menuFocusImagePa = (RelativeLayout.LayoutParams) menuFocusImage.getLayoutParams();
                                    menuFocusImagePa.leftMargin = 0;
                                    menuFocusImage.setLayoutParams(menuFocusImagePa);
                                    break;
                                case 6:
                                    FatherHander.sendEmptyMessage(60);
                                    menuTypeImage.clearAnimation();
                                    menuRightArrowImage1.clearAnimation();
                                    menuTypeImage.setVisibility(GONE);
                                    menuRightArrowImage1.setVisibility(GONE);
                                    mShowing = false;
                                    menuBarRelative.setVisibility(INVISIBLE);
                                    tvMenuRelative.setVisibility(GONE);
                                    for (int i = -3; i < 4; i++) {
                                        View view = menuWheel.getChildAt(menuWheelAdapter.emptyStartPos + pos + i);
                                        if (view != null) {
                                            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_close));
                                            view.clearAnimation();
                                        }
                                    }
                                    RelativeLayout.LayoutParams menuFocusImagePa1 = (RelativeLayout.LayoutParams) menuFocusImage.getLayoutParams();
                                    menuFocusImagePa1.leftMargin = 0;
                                    menuFocusImage.setLayoutParams(menuFocusImagePa1);
                                    break;
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    view.startAnimation(set);
                } else {
                    view.startAnimation(TranAnimation.getAnimationSet(0f, 0f, 0, -typeWheelItemHeight * i, 1f, 0f, 200, new AccelerateInterpolator(), true));
                }
            }
        }
    }

	/**
	 * Centres the channel wheel on the LunBo channel at lunBotypeIndex, then opens its lunBo list
	 * in the program wheel when the centre row's animation ends. The target row adds the adapter's
	 * leading empty rows: lunBotypeIndex 2 with emptyStartPos e targets row e + 2.
	 */
	private void channelLunboRight() {
		int pos = channelWheel.getCurrentPos();
		int target = lunBotypeIndex + channelWheel.getAdapter().emptyStartPos;
		if(target != pos){
			int hight = 0;
			if(pos < target){
				hight = typeWheelItemHeight;
			}else{
				hight = -typeWheelItemHeight;
			}
			for(int i=0; i<Math.abs(pos - target); i++){
				channelWheel.smoothScrollBy(0, hight);
			}
		}
		
		for (int i = -3; i < 4; i++) {
			final View view = channelWheel.getChildAt(target + i);
			if (view != null) {
				if (i == 0) {
					AnimationSet set = TranAnimation.getAnimationSet(0,
							0, 0, -typeWheelItemHeight * i, 1f, 1f, 200, new AccelerateInterpolator(), true);
					set.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							rightArrowImage2.setVisibility(View.VISIBLE);
							programWheel.clearAnimation();
							programWheel.setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
							fp.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920f * 450);
							focusImage.setLayoutParams(fp);
							// The lunBo list is looked up by the id of the channel on that row, so
							// lunBoList holds that channel's items from here on.
							lunBoList = lunBoMap.get(list.get(lunBotypeIndex).id);
							final AdapterForLunboWheel adapter = new AdapterForLunboWheel(mContext,
									lunBoList, 
									(int)(TeldenexStoreApplication.screenWidth/1920f * 400), 
									typeWheelItemHeight,
									lunboKeyListener);
							programWheel.setAdapter(adapter);
							programWheel.requestFocus();
							programWheel.reset();
							
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Waits until the adapter has one item per lunBo entry, then
									// lets mHandler slide the program wheel in (arg1 2).
									while(adapter.getCount() < lunBoList.size()){
										try {
											Thread.sleep(5);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth*2,
											0, 0, 0, 1f, 1f, 200, new AccelerateInterpolator(), true);
									 ShowAnim a = new ShowAnim(); 
								        ani.addAnimation(a); 
									Message msg = mHandler.obtainMessage(START_ANIMATION);
									msg.obj = ani;
									msg.arg1 = 2;
									mHandler.sendMessage(msg);
								}
							}).start();
							barTitle.setText(mContext.getString(R.string.program));
							RelativeLayout.LayoutParams barPa = (RelativeLayout.LayoutParams) barRelative.getLayoutParams();
							barPa.width = (int)(TeldenexStoreApplication.screenWidth/1920f * 496);
							barRelative.setLayoutParams(barPa);
						}
					});
					view.startAnimation(set);
				} else {
					view.startAnimation(TranAnimation.getAnimationSet(0,
							0, 0, -typeWheelItemHeight * i, 1f, 0, 200, new AccelerateInterpolator(), true));
				}
			}
		}
	}
	
	/**
	 * Opens the program wheel for the centre channel after its row animation. No scrolling is
	 * needed because the row is already centred. backItemList and todaySize come from the
	 * EpgThread that led here, and boo goes to the adapter as its subscribe flag.
	 */
	private void channelRight(boolean boo) {
		final int pos = channelWheel.getCurrentPos();
		final boolean isSubcribe = boo;
		for (int i = -3; i < 4; i++) {
			final View view = channelWheel.getChildAt(pos + i);
			if (view != null) {
				if (i == 0) {
					AnimationSet set = TranAnimation.getAnimationSet(0,
							0, 0, -typeWheelItemHeight * i, 1f, 1f, 200, new AccelerateInterpolator(), true);
					set.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							rightArrowImage2.setVisibility(View.VISIBLE);
							programWheel.clearAnimation();
							programWheel.setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
							fp.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920f * 400);
							focusImage.setLayoutParams(fp);

							programAdapter = new AdapterForProgramWheel(
									mContext, backItemList,
									(int)(TeldenexStoreApplication.screenWidth/1920f * 400), 
									typeWheelItemHeight, todaySize, programKeyListener, isSubcribe);
							programWheel.setAdapter(programAdapter);
							programWheel.requestFocus();
							programWheel.reset();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Waits until the adapter holds every schedule row before the
									// slide-in is posted.
									while(programAdapter.getCount() < backItemList.size()){
										try {
											Thread.sleep(5);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth*2,
											0, 0, 0, 1f, 1f, 200, new AccelerateInterpolator(), true);
									 ShowAnim a = new ShowAnim(); 
								        ani.addAnimation(a); 
									Message msg = mHandler.obtainMessage(START_ANIMATION);
									msg.obj = ani;
									msg.arg1 = 2;
									mHandler.sendMessage(msg);
								}
							}).start();
							barTitle.setText(mContext.getString(R.string.program));
							RelativeLayout.LayoutParams barPa = (RelativeLayout.LayoutParams) barRelative.getLayoutParams();
							barPa.width = (int)(TeldenexStoreApplication.screenWidth/1920f * 496);
							barRelative.setLayoutParams(barPa);
						}
					});
					view.startAnimation(set);
				} else {
					view.startAnimation(TranAnimation.getAnimationSet(0,
							0, 0, -typeWheelItemHeight * i, 1f, 0, 200, new AccelerateInterpolator(), true));
				}
			}
		}
	}
	
	
	/**
	 * Opens the channels of the group on the tapped row. The tag counts the leading empty rows, so
	 * the group index is tag - emptyStartPos: tag 5 with emptyStartPos 3 opens group 2. Text tasks
	 * from the previous channel wheel are cancelled with cancel(false) first, which lets a running
	 * task finish.
	 */
	private void typeRight(View v) {
		final int pos = (Integer) v.getTag();
		int asySize = asynList.size();
		for(int i=0; i<asySize; i++){
			asynList.get(i).cancel(false);
		}
		asynList.clear();
		int aniPos = typeWheel.getCurrentPos();
		for (int i = -3; i < 4; i++) {
			final View view = typeWheel.getChildAt(aniPos + i);
			if (view != null) {
				if (i == 0) {
					AnimationSet set = TranAnimation.getAnimationSet(0,
							0, 0, -typeWheelItemHeight * i, 1f, 0f, 300, new AccelerateInterpolator(), true);
					set.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

							RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
							fp.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920f * 110);
							fp.width = (int)(TeldenexStoreApplication.screenWidth/1920f * 540);
							focusImage.setLayoutParams(fp);

							typeImage.clearAnimation();
							rightArrowImage1.clearAnimation();
							typeImage.setVisibility(View.VISIBLE);
							rightArrowImage1.setVisibility(View.VISIBLE);
							
							// selectType changes here, but menuIndex changes only when a channel
							// is played.
							list = sparseChannels.get(menuIds.get(pos - typeAdapter.emptyStartPos));
							selectType = pos -typeAdapter.emptyStartPos;
							final AdapterForChannelWheel adapter = new AdapterForChannelWheel(mContext, list, 
									(int)(TeldenexStoreApplication.screenWidth/1920f * 330), typeWheelItemHeight, 
									channelKeyListener, hashBack,  mLongClick, asynList);
							// The LunBo group's adapter is flagged so that its rows show lunBo
							// channels.
							if(menuIds.get(pos - typeAdapter.emptyStartPos) == LunBoMenuId){
								adapter.setLunboFlag(true);
							}
							channelWheel.setAdapter(adapter);
							channelWheel.setVisibility(View.VISIBLE);
							channelWheel.requestFocus();
							channelWheel.reset();
							new Thread(new Runnable() {
								@Override
								public void run() {
									while(adapter.getCount() < list.size()){
										try {
											Thread.sleep(5);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									// The channel wheel slides in from one row width, where the
									// deeper wheels use two.
									AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth,
											0, 0, 0, 1f, 1f, 200, new AccelerateInterpolator(), true);
									ShowAnim a = new ShowAnim(); 
								    ani.addAnimation(a); 
									Message msg = mHandler.obtainMessage(START_ANIMATION);
									msg.obj = ani;
									msg.arg1 = 1;
									mHandler.sendMessage(msg);
								}
							}).start();
							barTitle.setText(mContext.getString(R.string.channel));
							RelativeLayout.LayoutParams barPa = (RelativeLayout.LayoutParams) barRelative.getLayoutParams();
							barPa.width = (int)(TeldenexStoreApplication.screenWidth/1920f * 430);
							barRelative.setLayoutParams(barPa);
						}
					});
					view.startAnimation(set);
				} else {
					view.startAnimation(TranAnimation.getAnimationSet(0,
							0, 0, -typeWheelItemHeight * i, 1f, 0, 200, new AccelerateInterpolator(), true));
				}
			}
		}
	}
	
	
	/**
	 * Goes back from the program wheel to the channel wheel. programLoadFlag and the spinner are
	 * cleared at once, and because the ADD_EPG handler checks the spinner, a schedule still on its
	 * way is then ignored.
	 */
	private void programLeft() {
		if(programWheel.getVisibility() != View.GONE){
			programLoadFlag = false;
			programProgressBar.setVisibility(View.GONE);
			AnimationSet ani = TranAnimation.getAnimationSet(0,
					-typeWheelItemWidth, 0, 0, 1f, 1f, 200, new AccelerateInterpolator(), true);
			ani.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					int pos = channelWheel.getCurrentPos();
					RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
					fp.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920f * 100);
					focusImage.setLayoutParams(fp);
					for (int i = -3; i < 4; i++) {
						View view = channelWheel.getChildAt(pos + i);
						if (view != null) {
							if (i == 0) {
								AnimationSet set = TranAnimation.getAnimationSet(
										0, 0, -typeWheelItemHeight * i,
										0, 1f, 1f, 200, new AccelerateInterpolator(), true);
								view.startAnimation(set);
							} else {
								view.startAnimation(TranAnimation.getAnimationSet(
										0, 0, -typeWheelItemHeight * i,
										0, 0, 1f, 200, new AccelerateInterpolator(), true));
							}
						}
					}
					channelWheel.getChildAt(pos).requestFocus();
					programWheel.clearAnimation();
					programWheel.setVisibility(View.GONE);
					rightArrowImage2.setVisibility(View.GONE);
					barTitle.setText(mContext.getString(R.string.channel));
					RelativeLayout.LayoutParams barPa = (RelativeLayout.LayoutParams) barRelative.getLayoutParams();
					barPa.width = (int)(TeldenexStoreApplication.screenWidth/1920f * 430);
					barRelative.setLayoutParams(barPa);
				}
			});
			DismissAnim a = new DismissAnim();
	        ani.addAnimation(a);
			programWheel.startAnimation(ani);
		}
	}
	
	
	/**
	 * Goes back from the channel wheel to the group wheel. The channel wheel is made INVISIBLE
	 * rather than GONE, and hide, show and flingRight test it against VISIBLE. The title becomes
	 * R.string.classify, which dispatchKeyEvent uses to recognise the group level.
	 */
	private void channelLeft() {
		AnimationSet ani = TranAnimation.getAnimationSet(0, 
				-typeWheelItemWidth, 0, 0, 1f, 1f, 200, new AccelerateInterpolator(), true);
		ani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				typeImage.clearAnimation();
				rightArrowImage1.clearAnimation();
				typeImage.setVisibility(View.GONE);
				rightArrowImage1.setVisibility(View.GONE);

				int pos1 = typeWheel.getCurrentPos();
				for (int i = -3; i < 4; i++) {
					View view = typeWheel.getChildAt(pos1 + i);
					if (view != null) {
						view.startAnimation(TranAnimation.getAnimationSet(0, 0,-typeWheelItemHeight * i, 0,
								1f, 1f, 200, new AccelerateInterpolator(), true));
					}
				}
				typeWheel.getChildAt(pos1).requestFocus();
				RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
				fp.leftMargin = 0;
				fp.width = (int)(TeldenexStoreApplication.screenWidth/1920f * 426);
				focusImage.setLayoutParams(fp);
				channelWheel.clearAnimation();
				channelWheel.setVisibility(View.INVISIBLE);
				barTitle.setText(mContext.getString(R.string.classify));
				RelativeLayout.LayoutParams barPa = (RelativeLayout.LayoutParams) barRelative.getLayoutParams();
				barPa.width = (int)(TeldenexStoreApplication.screenWidth/1920f * 245);
				barRelative.setLayoutParams(barPa);
			}
		});
		DismissAnim a = new DismissAnim();
		ani.addAnimation(a);
		channelWheel.startAnimation(ani);
	}
	
	
	/**
	 * Resets the playing position to the first channel of the first group, without playing it.
	 */
	public void setCCTV1(){
		menuIndex = 0;
		secondMenuIndex = 0;
		list = sparseChannels.get(menuIds.get(menuIndex));
	}
	
	
	/**
	 * Replaces the channel map after a deletion and refills the delete wheel from the new user
	 * list. The map is copied as in initContorl.
	 */
	public void refushUserDeletcList(SparseArray<ArrayList<Channel>> sp){
		try{
			sparseChannels = sp.clone();
		}catch(NoSuchMethodError e){
			sparseChannels = new SparseArray<ArrayList<Channel>>();
			for(int i=0; i<sp.size(); i++){
				int key = sp.keyAt(i);
				sparseChannels.append(key, sp.get(key));
			}
		}
		userList = sparseChannels.get(UserMenuId);
		
		final AdapterForChannelWheel deleteAdapter = new AdapterForChannelWheel(mContext, userList, 
				(int)(TeldenexStoreApplication.screenWidth/1920f * 330), typeWheelItemHeight, 
				deleteUserChannelKeyListener,hashBack,asynList );
		switchWheel.setAdapter(deleteAdapter);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Busy-waits off the UI thread until the adapter has created one child per
				// channel, then hands the show animation to mHandler as START_ANIMATION. arg1 = 4
				// selects the switch wheel. With a null userList this loop throws.
				while(deleteAdapter.getCount() < userList.size()){
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth*2,
						0, 0, 0, 1f, 1f, 200, new AccelerateInterpolator(), true);
				 ShowAnim a = new ShowAnim(); 
			        ani.addAnimation(a); 
				Message msg = mHandler.obtainMessage(START_ANIMATION);
				msg.obj = ani;
				msg.arg1 = 4;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Plays a row of the open group when the tag is inside list. A null mChannel is accepted, so
	 * the first channel can be played before any is set; a row with the playing channel's numid is
	 * skipped.
	 */
	private void channelClick(View v){
		int index = (Integer)v.getTag();
		if(list.size() != 0 && list.size() > index){
			menuIndex = selectType;
			if(mChannel == null || (!list.get(index).numid.equals(mChannel.numid))){
				currentTVName = list.get(index).title;
				secondMenuIndex = index; 
				mChannel = list.get(index);
				mHandler.sendEmptyMessage(4);
			}
		}
	}


	
	/**
	 * Opens the option wheel of a function row. The switch wheel is sized and centred for
	 * switch-height rows, then the function wheel scrolls the row to its centre before animating
	 * it. Row 0 shows aspect ratio, row 1 left/right, and any other row up/down.
	 */
	private void funRight(View v){   //从特色功能界面进入到切入等界面
		RelativeLayout.LayoutParams switchPa = (RelativeLayout.LayoutParams) switchWheel.getLayoutParams();
		switchPa.height = switchWheelItemHeight * 7;
		switchPa.topMargin = (int) (3.5f * (typeWheelItemHeight - switchWheelItemHeight));
		switchWheel.setLayoutParams(switchPa);
		
		int pos = funWheel.getCurrentPos();
		final int select = (Integer)v.getTag();
		if(pos != (funAdapter.emptyStartPos + select)){
			int hight = 0;
			if(pos < (funAdapter.emptyStartPos + select))
				hight = funWheelItemHeight;
			else
				hight = -funWheelItemHeight;
			for(int i = 0;i < Math.abs(pos - (funAdapter.emptyStartPos + select));i ++){
				funWheel.smoothScrollBy(0, hight);
			}
		}
		for(int i = -3;i<4;i++){
			View view = funWheel.getChildAt(funAdapter.emptyStartPos + select +i);
			if(view != null){
				if(i == 0){
					AnimationSet set = TranAnimation.getAnimationSet(0f, 0f, 0, -funWheelItemHeight * i, 1, 1, 300, new AccelerateInterpolator(),true);
					set.setAnimationListener(new Animation.AnimationListener(){

						@Override
						public void onAnimationStart(Animation animation) {
							
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							menuRightArrowImage2.clearAnimation();
							menuRightArrowImage2.setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) menuFocusImage.getLayoutParams();
							fp.leftMargin = (int)(TeldenexStoreApplication.screenWidth / 1920.0f * 310);
							menuFocusImage.setLayoutParams(fp);
							
							mContext.getResources().getStringArray(R.array.switch_fun);
							AdapterForFunWheel funClickAdapter = null;
							if(select == 0){
								// As in aspectratio, a stored value above 1 marks row 1.
								int pp = sp.getInt("aspectratio", 1);
								if(pp > 1)
									pp = 1;
								funClickAdapter = new AdapterForFunWheel(mContext,
										mContext.getResources().getStringArray(R.array.aspect_ratio),typeWheelItemWidth,
										switchWheelItemHeight,pp,true,aspectRatioKeyListener);
							}
							else if(select == 1){
								int pp = 0;
								// Row 1 is marked when leftright is false, matching leftRight's
								// mapping.
								if(!sp.getBoolean("leftright", true))
									pp = 1;
								funClickAdapter = new AdapterForFunWheel(mContext,
										mContext.getResources().getStringArray(R.array.left_right),typeWheelItemWidth,
										switchWheelItemHeight,pp,true,leftRightKeyListener);
							}
							else {
								int pp = 0;
								// Row 1 is marked when updown is true, matching upDown's reversed
								// mapping; this list is 1.2 times wider.
								if(sp.getBoolean("updown", true))
									pp = 1;
								funClickAdapter = new AdapterForFunWheel(mContext,
										mContext.getResources().getStringArray(R.array.up_down),(int) (typeWheelItemWidth * 1.2f),
										switchWheelItemHeight, pp,true,upDownKeyListener);
							}
							switchWheel.setAdapter(funClickAdapter);
							switchWheel.setVisibility(View.VISIBLE);
							final AdapterForFunWheel wheel = funClickAdapter;
							// wait until the adapter has filled the wheel before animating it in
							new Thread(new Runnable(){

								@Override
								public void run() {
									// This polls every 5 ms off the UI thread until the adapter
									// reports at least two items. After that, it passes the built
									// animation to mHandler as START_ANIMATION, with arg1 5 marking the
									// switch wheel case.
									while(wheel.getCount() < 2){
										try {
											Thread.sleep(5);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth * 2, 0, 0, 0, 1, 1, 200, new AccelerateInterpolator(),true);
									
									ShowAnim a = new ShowAnim();
									ani.addAnimation(a);
									Message msg = mHandler.obtainMessage(START_ANIMATION);
									msg.obj = ani;
									msg.arg1 = 5;
									mHandler.sendMessage(msg);
								}
								
							}).start();
						}
						
					});
					
					view.startAnimation(set);
				}
				else 
					view.startAnimation(TranAnimation.getAnimationSet(0f, 0f, 0, -typeWheelItemHeight * i, 1, 0, 200, new AccelerateInterpolator(),true));
			}
		}
	}
	/**
	 * Rows are children 3 and 4 of the switch wheel. Row 0 turns issoft on and row 1 turns it off,
	 * each change sending 13 to the host; picking the option already in force does nothing.
	 */
	private void softClick(View v){
		SharedPreferences.Editor editor = sp.edit();
		final int type = (Integer)v.getTag();
		boolean softType = sp.getBoolean("issoft", false);
		ImageView image = null;
		if(softType && type == 1){
			editor.putBoolean("issoft", false);
			editor.commit();
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(4)).getChildAt(0);
			image.setImageResource(R.drawable.fun_select);
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(3)).getChildAt(0);
			image.setImageResource(R.drawable.fun_noselect);
			FatherHander.sendEmptyMessage(13);
		}
		else if(!softType && type == 0){
			editor.putBoolean("issoft", true);
			editor.commit();
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(3)).getChildAt(0);
			image.setImageResource(R.drawable.fun_select);
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(4)).getChildAt(0);
			image.setImageResource(R.drawable.fun_noselect);
			FatherHander.sendEmptyMessage(13);
		}
	}
	/**
	 * Same row rule as softClick for the boot preference, but no message is sent.
	 */
	private void bootClick(View v){
		SharedPreferences.Editor editor = sp.edit();
		int type = (Integer)v.getTag();
		boolean softType = sp.getBoolean("boot", false);
		ImageView image = null;
		if(softType && type == 1){
			editor.putBoolean("boot", false);
			editor.commit();
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(4)).getChildAt(0);
			image.setImageResource(R.drawable.fun_select);
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(3)).getChildAt(0);
			image.setImageResource(R.drawable.fun_noselect);
		}
		else if(!softType && type == 0){
			editor.putBoolean("boot", true);
			editor.commit();
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(3)).getChildAt(0);
			image.setImageResource(R.drawable.fun_select);
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(4)).getChildAt(0);
			image.setImageResource(R.drawable.fun_noselect);
		}
	}
	/**
	 * Same row rule as softClick for smartswitch; each change sends 45.
	 */
	private void smartClick(View v){
		SharedPreferences.Editor editor = sp.edit();
		final int type = (Integer)v.getTag();
		boolean softType = sp.getBoolean("smartswitch", false);
		ImageView image = null;
		if(softType && type == 1){
			editor.putBoolean("smartswitch", false);
			editor.commit();
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(4)).getChildAt(0);
			image.setImageResource(R.drawable.fun_select);
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(3)).getChildAt(0);
			image.setImageResource(R.drawable.fun_noselect);
			FatherHander.sendEmptyMessage(45);
		}
		else if(!softType && type == 0){
			editor.putBoolean("smartswitch", true);
			editor.commit();
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(3)).getChildAt(0);
			image.setImageResource(R.drawable.fun_select);
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(4)).getChildAt(0);
			image.setImageResource(R.drawable.fun_noselect);
			FatherHander.sendEmptyMessage(45);
		}
	}
	/**
	 * Row 0 collects the playing channel and row 1 removes it, sent as message 21 with arg1 1 or
	 * 2. collectTag tracks the state so that repeating the current choice does nothing. dianboFlag
	 * or type "102" makes this a no-op, matching the disabled entry shown by menuRight.
	 */
	private void collectClick(View v){
		if(dianboFlag || mChannel.type.equals("102"))
			return;
		int type = (Integer)v.getTag();
		ImageView image = null;
		if(collectTag && type == 1){
			image = (ImageView) ((RelativeLayout)funWheel.getChildAt(4)).getChildAt(0);
			image.setImageResource(R.drawable.fun_select);
			image = (ImageView) ((RelativeLayout)funWheel.getChildAt(3)).getChildAt(0);
			image.setImageResource(R.drawable.fun_noselect);
			Message m = FatherHander.obtainMessage(21);
			m.arg1 = 2;
			FatherHander.sendMessage(m);
			collectTag = false;
		}
		else if(!collectTag && type == 0){
			image = (ImageView) ((RelativeLayout)funWheel.getChildAt(3)).getChildAt(0);
			image.setImageResource(R.drawable.fun_select);
			image = (ImageView) ((RelativeLayout)funWheel.getChildAt(4)).getChildAt(0);
			image.setImageResource(R.drawable.fun_noselect);
			Message m = FatherHander.obtainMessage(21);
			m.arg1 = 1;
			FatherHander.sendMessage(m);
			collectTag = true;
		}
	}
	/**
	 * Lets the host set the state that menuRight uses to mark the collect rows.
	 */
	public void setCollectTag(boolean b){
		collectTag = b;
	}
	
	/**
	 * Shows the user's channels in the switch wheel, which uses full group-row height with no top
	 * margin, since no centring against taller rows is needed. The function wheel's centre row is
	 * animated first, and the list appears when that animation ends.
	 */
	private void showDeleteUserChannel(){
		switchWheel.reset();
		RelativeLayout.LayoutParams switchPa = (RelativeLayout.LayoutParams) switchWheel.getLayoutParams();
		switchPa.height = typeWheelItemHeight * 7;
		switchPa.topMargin = 0;
		switchWheel.setLayoutParams(switchPa);
		
		int pos = funWheel.getCurrentPos();
		for(int i = -3;i<4;i++){
			View view = funWheel.getChildAt(pos + i);
			if(view != null){
				if(i == 0){
					AnimationSet set = TranAnimation.getAnimationSet(0f, 0f, 0, -funWheelItemHeight * i, 1, 1, 300, new AccelerateInterpolator(),true);
					set.setAnimationListener(new Animation.AnimationListener(){

						@Override
						public void onAnimationStart(Animation animation) {
							
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							menuRightArrowImage2.clearAnimation();
							menuRightArrowImage2.setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) menuFocusImage.getLayoutParams();
							fp.leftMargin = (int) (TeldenexStoreApplication.screenWidth / 1920.0f * 400);
							menuFocusImage.setLayoutParams(fp);
							
							final AdapterForChannelWheel deleteAdapter = new AdapterForChannelWheel(mContext,
								userList,(int) (TeldenexStoreApplication.screenWidth / 1920.0f * 330),
									typeWheelItemHeight, deleteUserChannelKeyListener,hashBack,asynList);
							switchWheel.setAdapter(deleteAdapter);
							switchWheel.setVisibility(View.VISIBLE);
							
							// wait until the adapter has filled the wheel before animating it in
							new Thread(new Runnable(){

								@Override
								public void run() {
									// The animation waits until the adapter holds as many items as
									// userList. arg1 4 marks the delete case for START_ANIMATION.
									while(deleteAdapter.getCount() < userList.size()){
										try {
											Thread.sleep(5);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth * 2, 0, 0, 0, 1, 1, 200, new AccelerateInterpolator(),true);
									
									ShowAnim a = new ShowAnim();
									ani.addAnimation(a);
									Message msg = mHandler.obtainMessage(START_ANIMATION);
									msg.obj = ani;
									msg.arg1 = 4;
									mHandler.sendMessage(msg);
								}
								
							}).start();
						}
						
					});
					
					view.startAnimation(set);
				}
				else 
					view.startAnimation(TranAnimation.getAnimationSet(0f, 0f, 0, -typeWheelItemHeight * i, 1, 0, 200, new AccelerateInterpolator(),true));
			}
		}
	}
	/**
	 * Asks for confirmation before removing a user channel. Confirming sends 44 with arg1 3 and
	 * the Channel as obj; cancelling only closes the dialog. The window is sized to 600 by 350
	 * design pixels after show().
	 */
	private void deleteUserChannel(int pos){
		final Channel channel = userList.get(pos);
		Dialog alertDialog = new MyAlertDialog.Builder(mContext,false)
		.setTitle("确定删除吗？")
		.setPositiveButton(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Message m = new Message();
    			m.what = 44;
    			m.arg1 = 3;
    			m.obj = channel;
    			FatherHander.sendMessage(m);
    			dialog.dismiss();
			}
		})
		.setNegativeButton(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		alertDialog.show();
		WindowManager.LayoutParams netDialoglp = alertDialog.getWindow().getAttributes();
		netDialoglp.width = (int)(TeldenexStoreApplication.screenWidth / 1920.0f * 600);//定义宽度
		netDialoglp.height = (int)(TeldenexStoreApplication.screenHeight / 1080.0f * 350);//定义高度
		alertDialog.getWindow().setAttributes(netDialoglp);
	}
	
	/**
	 * Marks the picked source, clears the mark on the row at sourceIndex, and sends 11 with the
	 * 1-based number, so row 1 sends 2. sourceIndex is not changed here; setSourceIndex and
	 * showSourceIndex set it. Rows with a negative tag do nothing.
	 */
	private void changeSource(View v){
		int pos = (Integer)v.getTag();
		if(pos >= 0){
			ImageView imageView = (ImageView) ((RelativeLayout)funWheel.getChildAt(funAdapter.emptyStartPos + pos)).getChildAt(0);
			imageView.setImageResource(R.drawable.fun_select);
			imageView = (ImageView) ((RelativeLayout)funWheel.getChildAt(funAdapter.emptyStartPos + sourceIndex)).getChildAt(0);
			imageView.setImageResource(R.drawable.fun_noselect);
			Message msg = FatherHander.obtainMessage(11);
			msg.arg1 = pos + 1;
			FatherHander.sendMessage(msg);
		}
	}
	
	private void programClick(View v){
	}
	
	/**
	 * Closes the whole menu in two steps: the function wheel slides out, then the menu wheel plays
	 * left_out and the menu overlay is hidden. mShowing is cleared when the first slide ends.
	 */
	private void fileDialogShow()
	{
		AnimationSet ani = TranAnimation.getAnimationSet(0, -typeWheelItemWidth, 0, 0, 1, 1, 200, new AccelerateInterpolator(),true);

		ani.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mShowing = false;
				menuBarRelative.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams barPa = (RelativeLayout.LayoutParams) menuBarRelative.getLayoutParams();
				barPa.width = (int) (TeldenexStoreApplication.screenWidth / 1920.0f * 430);
				menuBarRelative.setLayoutParams(barPa);
				
				menuFocusImage.setVisibility(View.GONE);
				Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.left_out);
				ani.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						menuWheel.clearAnimation();
						menuWheel.setVisibility(View.GONE);
						int pos = menuWheel.getCurrentPos();
						for(int i = -3;i<4;i++){
							View view = menuWheel.getChildAt(pos + i);
							if(view != null){
								view.clearAnimation();
							}
						}
						tvMenuRelative.setVisibility(View.GONE);
					}
					
				});
				menuWheel.startAnimation(ani);
				funWheel.clearAnimation();
				funWheel.setVisibility(View.GONE);
				menuTypeImage.clearAnimation();
				menuRightArrowImage1.clearAnimation();
				menuTypeImage.setVisibility(View.GONE);
				menuRightArrowImage1.setVisibility(View.GONE);
			}
			
		});
		DismissAnim a = new DismissAnim();
		ani.addAnimation(a);
		funWheel.startAnimation(ani);
	}
	
	/**
	 * Slides the program wheel out without changing its visibility or any state.
	 */
	private void dismissProgram(){
		AnimationSet ani = TranAnimation.getAnimationSet(0, -typeWheelItemWidth, 0, 0, 1, 1, 200, new AccelerateInterpolator(),true);
		
		DismissAnim a = new DismissAnim();
		ani.addAnimation(a);
		programWheel.startAnimation(ani);
	}
	
	public void addNowItems(BackItem item){
		nowBackItems.clear();
		nowBackItems.add(item);
		// Any pending SUBCRIBE_COMPELETE is cancelled, so only the newest item's timer can fire.
		if(mHandler.hasMessages(SUBCRIBE_COMPELETE))
			mHandler.removeMessages(SUBCRIBE_COMPELETE);
		// A digits-only duration is taken as seconds and converted to milliseconds. For example,
		// "90" fires SUBCRIBE_COMPELETE after 90000 ms. An empty or non-numeric duration schedules
		// nothing.
		if(!TextUtils.isEmpty(item.duration) && TextUtils.isDigitsOnly(item.duration)){
			mHandler.sendEmptyMessageDelayed(SUBCRIBE_COMPELETE,  Integer.parseInt(item.duration) * 1000);
		}
	}
	public void addSoonItems(BackItem item){
		soonBakItem = item;
	}
	public void cancelsoonItem(){
		soonBakItem = null;
	}


	/**
	 * Opens the program wheel straight away for the schedule in backItemList, with no channel row
	 * animation first. The ADD_EPG and BACK handlers call it after the fetch has ended.
	 */
	private void showProgram(boolean isSubcribe) {
		rightArrowImage2.setVisibility(View.VISIBLE);
		programWheel.clearAnimation();
		programWheel.setVisibility(View.VISIBLE);
		android.widget.RelativeLayout.LayoutParams fp = (android.widget.RelativeLayout.LayoutParams) focusImage
				.getLayoutParams();
		fp.leftMargin = (int) ((TeldenexStoreApplication.screenWidth / 1920.0f) * 400);
		focusImage.setLayoutParams(fp);
		programAdapter = new AdapterForProgramWheel(mContext, backItemList,
				(int) ((TeldenexStoreApplication.screenWidth / 1920.0f) * 400),
				typeWheelItemHeight, todaySize, programKeyListener, isSubcribe);
		programWheel.setAdapter(programAdapter);
		programWheel.requestFocus();
		programWheel.reset();
		// Waits until the adapter has built all items, then posts the slide-in animation
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (programAdapter.getCount() < backItemList.size()) {
					try {
						Thread.sleep(5L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				AnimationSet ani = TranAnimation.getAnimationSet(
						-typeWheelItemWidth * 2, 0, 0, 0, 1.0f, 1.0f, 200,
						new AccelerateInterpolator(), true);
				ShowAnim showAnim = new ShowAnim();
				ani.addAnimation(showAnim);
				// START_ANIMATION carries the animation in obj and arg1 = 2 selecting the target wheel;
				// the view work is left to the handler's thread.
				Message msg = mHandler.obtainMessage(START_ANIMATION);
				msg.obj = ani;
				msg.arg1 = 2;
				mHandler.sendMessage(msg);
			}
		}).start();
		barTitle.setText(mContext.getString(R.string.program));
		android.widget.RelativeLayout.LayoutParams barPa = (android.widget.RelativeLayout.LayoutParams) barRelative
				.getLayoutParams();
		barPa.width = (int) ((TeldenexStoreApplication.screenWidth / 1920.0f) * 496);
		barRelative.setLayoutParams(barPa);
	}

	/**
	 * Replaces the data as initContorl does, copying the map the same way, but neither rebuilds
	 * views or adapters nor changes the server, handler or scripts.
	 */
	@SuppressWarnings("unchecked")
	public void refulshData(SparseArray<ArrayList<Channel>> channels,
			HashMap<String, ArrayList<LunBoItem>> lunBoMap,
			HashMap<String, ArrayList<SelfBuiltItem>> selfBuiltMap,
			ArrayList<Integer> menuIds, HashMap<Integer, String> menu,
			int menuId, int secondMenuId) {

		try {
			sparseChannels = channels.clone();
		} catch (NoSuchMethodError e) {
			sparseChannels = new SparseArray<ArrayList<Channel>>();
			for (int i = 0; i < channels.size(); i++) {
				int key = channels.keyAt(i);
				sparseChannels.append(key, channels.get(key));
			}
		}
		this.lunBoMap = lunBoMap;
		this.selfBuiltMap = selfBuiltMap;
		this.menuIds = menuIds;
		this.menu = menu;
		menuIndex = menuId;
		secondMenuIndex = secondMenuId;
		currentTVName = menu.get(menuIds.get(menuId));
	}

	/**
	 * Stops the channel wheel animation and hides it, so show next opens the group wheel.
	 */
	public void clearChannelAnimation() {
		channelWheel.clearAnimation();
		channelWheel.setVisibility(View.INVISIBLE);
	}

	public void installApk(int num) {
		switch (num) {
		case QQBB:
			// INSTALLAPK is sent only when the matching flag is set; arg1 tells the handler which
			// package (QQBB or APPSTORE) is meant.
			if (qqbbFlag) {
				Message msg = mHandler.obtainMessage(INSTALLAPK);
				msg.arg1 = QQBB;
				mHandler.sendMessage(msg);
			}
			break;
		case APPSTORE:
			if (appStoreFlag) {
				Message msg = mHandler.obtainMessage(INSTALLAPK);
				msg.arg1 = APPSTORE;
				mHandler.sendMessage(msg);
			}
			break;

		default:
			break;
		}
	}

	// onFling Start
	public void flingLeft() {
		// Closes one level from the innermost visible wheel, as the Left key does: program to
		// channel, channel to group, group closes the list. In the menu, switch goes to function,
		// function to menu, and the menu closes.
		if (tvListRelative.getVisibility() == View.VISIBLE) {
			if (programWheel.getVisibility() == VISIBLE) {
				programLeft();
			} else if (channelWheel.getVisibility() == VISIBLE) {
				channelLeft();
			} else if (typeWheel.getVisibility() == VISIBLE) {
				hide(false);
			}
		} else if (tvMenuRelative.getVisibility() == View.VISIBLE) {
			if (switchWheel.getVisibility() == VISIBLE) {
				switchLeft();
			} else if (funWheel.getVisibility() == VISIBLE) {
				funLeft();
			} else if (menuWheel.getVisibility() == View.VISIBLE) {
				hideMenu();
			}
		}
	}

	/**
	 * Opens the next level from the innermost visible wheel, as the Right key does: the centre
	 * group, then the centre channel's lunBo list or schedule. In the menu overlay it reopens the
	 * menu wheel or opens the centre row's submenu.
	 */
	public void flingRight() {
		if (tvListRelative.getVisibility() == View.VISIBLE) {
			if (channelWheel.getVisibility() != View.VISIBLE) {
				typeRight(typeWheel.getChildAt(typeWheel.getCurrentPos()));
			} else if (programWheel.getVisibility() != View.VISIBLE) {
				if (menuIds.get(selectType) == LunBoMenuId) {
					// The channel row comes from the wheel centre minus the leading empty rows,
					// not from a view tag.
					lunBotypeIndex = channelWheel.getCurrentPos() - channelWheel.getAdapter().emptyStartPos;
					channelLunboRight();
				} else {
					if (list.size() != 0) {
						programLoadFlag = true;
						secondSelectIndex = channelWheel.getCurrentPos() - channelWheel.getAdapter().emptyStartPos;
						rightArrowImage2.setVisibility(View.VISIBLE);
						programProgressBar.setVisibility(View.VISIBLE);
						// The schedule is only requested when the index is in the list.
						if (list.size() > secondSelectIndex) {
							Channel can = list.get(secondSelectIndex);
							if (!can.type.equals("")
									&& TextUtils.isDigitsOnly(can.type)) {
								if (Integer.parseInt(can.type) == SelfItemMenuId) {
									new EpgThread(list.get(secondSelectIndex).epg,
											1, "&isrec=1").start();
								} else {
									new EpgThread(list.get(secondSelectIndex).epg,
											1, "").start();
								}
							} else {
								new EpgThread(list.get(secondSelectIndex).epg,
										1, "").start();
							}
						}
					}
				}
			}
		} else if (tvMenuRelative.getVisibility() == View.VISIBLE) {
			if (menuWheel.getVisibility() != View.VISIBLE) {
				showMenu();
			} else if (funWheel.getVisibility() != View.VISIBLE) {
				menuRight(menuWheel.getCurrentPos() - menuWheelAdapter.emptyStartPos);
			} else if (switchWheel.getVisibility() == View.VISIBLE) {
				// no right action on the switch wheel
			}
		}
	}

	/**
	 * Scrolls the innermost visible wheel by num rows. An upward fling uses positive offsets, the
	 * same direction DPAD_DOWN uses in the key listeners, and each wheel uses its own row height.
	 */
	public void flingUp(int num) { // 上
		if (tvListRelative.getVisibility() == View.VISIBLE) {
			if (programWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					programWheel.smoothScrollBy(0, typeWheelItemHeight);
				}
			} else if (channelWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					channelWheel.smoothScrollBy(0, typeWheelItemHeight);
				}
			} else if (typeWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					typeWheel.smoothScrollBy(0, typeWheelItemHeight);
				}
			}
		} else if (tvMenuRelative.getVisibility() == View.VISIBLE) {
			if (switchWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					switchWheel.smoothScrollBy(0, switchWheelItemHeight);
				}
			} else if (funWheel.getVisibility() == View.VISIBLE) {
				int pos = menuWheel.getCurrentPos() - menuWheelAdapter.emptyStartPos;
				int hight = switchWheelItemHeight;
				// The function and local management submenus (items 0 and 1) use their own row
				// height; the others scroll by the switch row height.
				if (pos == 0 || pos == 1) {
					hight = funWheelItemHeight;
				}
				for (int i = 0; i < num; i++) {
					funWheel.smoothScrollBy(0, hight);
				}
			} else if (menuWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					menuWheel.smoothScrollBy(0, typeWheelItemHeight);
				}
			}
		}
	}

	/**
	 * Mirror of flingUp with negative offsets, the direction DPAD_UP uses.
	 */
	public void flingDown(int num) {
		if (tvListRelative.getVisibility() == View.VISIBLE) {
			if (programWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					programWheel.smoothScrollBy(0, -typeWheelItemHeight);
				}
			} else if (channelWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					channelWheel.smoothScrollBy(0, -typeWheelItemHeight);
				}
			} else if (typeWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					typeWheel.smoothScrollBy(0, -typeWheelItemHeight);
				}
			}
		} else if (tvMenuRelative.getVisibility() == View.VISIBLE) {
			if (switchWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					switchWheel.smoothScrollBy(0, -switchWheelItemHeight);
				}
			} else if (funWheel.getVisibility() == View.VISIBLE) {
				int pos = menuWheel.getCurrentPos() - menuWheelAdapter.emptyStartPos;
				int hight = switchWheelItemHeight;
				if (pos == 0 || pos == 1) {
					hight = funWheelItemHeight;
				}
				for (int i = 0; i < num; i++) {
					funWheel.smoothScrollBy(0, -hight);
				}
			} else if (menuWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					menuWheel.smoothScrollBy(0, -typeWheelItemHeight);
				}
			}
		}
	}

	// onFling End

	private class BackThread extends Thread {
		/**
		 * Fetches the recorded programme list of one channel through BackListJson on its own
		 * thread. It writes backList and then sends BACK, so the handler reads the new list.
		 */
		private String tvId;

		public BackThread(String id) {
			super();
			tvId = id;
		}

		@Override
		public void run() {
			super.run();
			// A pending FADE_OUT is cleared before fetching; BACK then signals that
			// backList has been replaced.
			mHandler.removeMessages(FADE_OUT);
			BackListJson backListJson = new BackListJson(tvId, mContext);
			backList = backListJson.getList();
			mHandler.sendEmptyMessage(BACK);
		}
	}

	/**
	 * true selects the server given to initContorl for images, false the fixed selfServer.
	 */
	public void setServer(boolean tag) {
		serverTag = tag;
	}

	/**
	 * Fetches a schedule on its own thread, preferring hashBack, and fills backItemList and
	 * todaySize for the program wheel before sending ADD_EPG. The two-argument constructor leaves
	 * arg1 at 0, so the handler opens the wheel through showProgram without the channel row
	 * animation.
	 */
	private class EpgThread extends Thread {
		private String tvId;
		private String suffix;
		private int arg1;

		public EpgThread(String id, String add) {
			super();
			tvId = id;
			suffix = add;
		}

		public EpgThread(String id, int num, String add) {
			super();
			tvId = id;
			arg1 = num;
			suffix = add;
		}

		@Override
		public void run() {
			Back back;
			// A pending ADD_EPG is dropped so that only the result of this latest request
			// reaches the handler.
			if (mHandler.hasMessages(ADD_EPG)) {
				mHandler.removeMessages(ADD_EPG);
			}
			if (hashBack.containsKey(tvId)) {
				SoftReference<Back> softBack = hashBack.get(tvId);
				if (softBack != null) {
					if (softBack.get() != null) {
						back = softBack.get();
					} else {
						EpgListJson epgListJson = new EpgListJson(tvId,
								mContext, suffix);
						back = epgListJson.getList();
						SoftReference<Back> newSoftBack = new SoftReference<Back>(
								back);
						// A null result is stored as a reference to null, so get() returns null
						// and the next request fetches again.
						hashBack.put(tvId, newSoftBack);
					}
				} else {
					EpgListJson epgListJson = new EpgListJson(tvId, mContext,
							suffix);
					back = epgListJson.getList();
					SoftReference<Back> newSoftBack = new SoftReference<Back>(
							back);
					hashBack.put(tvId, newSoftBack);
				}
			} else {
				EpgListJson epgListJson = new EpgListJson(tvId, mContext,
						suffix);
				back = epgListJson.getList();
				SoftReference<Back> newSoftBack = new SoftReference<Back>(back);
				hashBack.put(tvId, newSoftBack);
			}

			// With no data, backItemList stays empty and todaySize keeps its previous value.
			backItemList = new ArrayList<BackItem>();
			if (back != null
					&& back.backList != null
					&& back.backList.size() != 0) {
				backItemList.clear();
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				String[] nowTime = formatter.format(cal.getTime()).split(":");
				int nowMinutes = Integer.parseInt(nowTime[0]) * 60
						+ Integer.parseInt(nowTime[1]);
				ArrayList<BackItem> todayBack = back.backList.get(0);
				// Only today's items that start strictly after the current minute are kept.
				// Example: clock 20:10 and items 19:00, 20:00, 20:30 and 21:00 keep 20:30 and
				// 21:00, so todaySize is 2 and the next day's items follow from index 2. The item
				// on air at 20:10 is not in the list.
				for (int i = 0; i < todayBack.size(); i++) {
					BackItem backItem = todayBack.get(i);
					String[] webTime = backItem.startTime.split(":");
					if (webTime != null
							&& webTime.length == 2
							&& TextUtils.isDigitsOnly(webTime[0])
							&& TextUtils.isDigitsOnly(webTime[1])) {
						int webMinutes = Integer.parseInt(webTime[0]) * 60
								+ Integer.parseInt(webTime[1]);
						if (webMinutes > nowMinutes) {
							backItemList.add(backItem);
						}
					}
				}
				// The second day's list is appended whole; todaySize is where it starts, the count
				// of today's items kept above, and the adapter receives this value.
				if (back.backList.size() >= 2) {
					todaySize = backItemList.size();
					backItemList.addAll(back.backList.get(1));
				} else {
					todaySize = 0;
				}
			}
			Message msg = mHandler.obtainMessage(ADD_EPG);
			msg.arg1 = arg1;
			mHandler.sendMessage(msg);

		}
	}

	/**
	 * Fetches the schedule of one channel for the information bar and sends SHOW_INFO_PLAYING with
	 * playingEpg and nextEpg set. It neither reads nor fills hashBack, so each run fetches again.
	 */
	class InfoEpgThread extends Thread {
		private String tvId;
		private String suffix;

		public InfoEpgThread(String id, String add) {
			super();
			tvId = id;
			suffix = add;
		}

		@Override
		public void run() {
			EpgListJson epgListJson = new EpgListJson(tvId, mContext, suffix);
			Back back = epgListJson.getList();
			if (back != null
					&& back.backList != null
					&& back.backList.size() != 0) {
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				String[] nowTime = formatter.format(cal.getTime()).split(":");
				int nowMinutes = Integer.parseInt(nowTime[0]) * 60
						+ Integer.parseInt(nowTime[1]);
				ArrayList<BackItem> todayBack = back.backList.get(0);
				int size = todayBack.size();
				for (int i = 0; i < size; i++) {
					BackItem backItem = todayBack.get(i);
					String[] webTime = backItem.startTime.split(":");
					if (webTime != null
							&& webTime.length == 2
							&& TextUtils.isDigitsOnly(webTime[0])
							&& TextUtils.isDigitsOnly(webTime[1])) {
						int webMinutes = Integer.parseInt(webTime[0]) * 60
								+ Integer.parseInt(webTime[1]);
						// Unlike the cached path in setNameAndrNum, an item that starts in the
						// current minute counts as already on air. Example: items 19:00, 19:30 and
						// 20:00 with the clock at 19:30 show the 19:30 item as playing and the
						// 20:00 item as next.
						if (webMinutes > nowMinutes) {
							if (i == 0) {
								playingEpg = backItem.startTime
										+ backItem.title;
								if (size != 1) {
									nextEpg = todayBack.get(i + 1).startTime
											+ todayBack.get(i + 1).title;
								} else {
									nextEpg = mContext
											.getString(R.string.actual);
								}
							} else {
								playingEpg = todayBack.get(i - 1).startTime
										+ todayBack.get(i - 1).title;
								nextEpg = backItem.startTime + backItem.title;
							}
							mHandler.sendEmptyMessage(SHOW_INFO_PLAYING);
							return;
						}
					}
				}
				// No item starts after now, so the last item of today is on air; next comes from
				// the following day's first item when one exists.
				if (size == 0) {
					playingEpg = mContext.getString(R.string.actual);
				} else {
					playingEpg = todayBack.get(size - 1).startTime
							+ todayBack.get(size - 1).title;
				}
				if (back.backList.size() >= 2 && back.backList.get(1).size() != 0) {
					nextEpg = back.backList.get(1).get(0).startTime
							+ back.backList.get(1).get(0).title;
				} else {
					nextEpg = mContext.getString(R.string.actual);
				}
			} else {
				playingEpg = mContext.getString(R.string.actual);
				nextEpg = mContext.getString(R.string.actual);
			}
			mHandler.sendEmptyMessage(SHOW_INFO_PLAYING);
		}
	}

	/**
	 * Builds a query from the channel key and the start and end times, has BackUrlJson turn the
	 * reply into stream addresses, and sends them to the host as message 27 with the key as the
	 * name.
	 */
	private class UrlThread extends Thread {
		private String startTime;
		private String endTime;
		private String key;

		public UrlThread(String sTime, String eTime, String cKey) {
			this.startTime = sTime;
			this.endTime = eTime;
			this.key = cKey;
		}

		@Override
		public void run() {
			super.run();
			String url;
			url = "http://vdn.apps.cntv.cn/api/liveback.do?channel=";
			url += key;
			url += "&starttime=";
			url += startTime;
			url += "&endtime=";
			url += endTime;
			url += "&from=web";
			BackUrlJson backUrlJson = new BackUrlJson(url);
			String[] backUrl = backUrlJson.getUrl();
			Bundle bundle = new Bundle();
			bundle.putStringArray("url", backUrl);
			bundle.putString("name", key);
			Message message = new Message();
			message.setData(bundle);
			message.what = 27;
			FatherHander.sendMessage(message);
		}
	}
}
