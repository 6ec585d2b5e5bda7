package teldenex.appstore.wedgit;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DigitalClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.api.AesDecrypt;
import teldenex.appstore.api.LuaJsonResult;
import teldenex.appstore.bean.Channel;
import teldenex.appstore.bean.LunBoItem;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class MediaControllerTV extends FrameLayout {

    private Context mContext;
    private WheelLinearLayout typeWheel;
    private AdapterForLiveLinearLayout typeAdapter;
    private WheelLinearLayout channelWheel;//频道列表
    private LinearLayout mediacontroller_number = null;//输入数字的界面
    private WheelLinearLayout programWheel;		//节目列表
    private WheelLinearLayout funWheel;
    private WheelLinearLayout menuWheel;
    private AdapterForMenuWheel  menuWheelAdapter;
    private WheelLinearLayout switchWheel;

    private int typeWheelItemHeight;//分组频道的高
    private int typeWheelItemWidth;	//分组频道的宽
    private int funWheelItemHeight;
    private int switchWheelItemHeight;

    private Handler FatherHander;
    private Typeface typeFace;
    private ProgressBar programProgressBar;
    private Channel mChannel;
    private ArrayList<Channel>list = new ArrayList<Channel>();
    private ArrayList<Channel>userList = new ArrayList<Channel>();//用户频道列表
    private ImageView markImage;
    private boolean subFlag;
    private ArrayList<LunBoItem>lunBoList;//轮播列表
    private Channel lunBoChannelIndex;
    private String lunBoName = "";
    private int menuIndex = 0;
    private int selectType = 0;
    private int UserIndex = 98;//用户频道分组的键
    private int lunBoIndex = 0;
    private int secondMenuIndex = 0;

    private int secondSelectIndex = 0;//即在第二 三级菜单是点击的是第几个节目即第几个直播源
    private int lunBotypeIndex = 0;//轮播的时候选择的节目

    private TextView tv_number;//显示输入的频道号码
    private TextView infoNextPlay;
    private TextView info_playing;
    private TextView tv_info_num;
    private TextView tv_info_name;
    private String currentTVName;
    private ImageView tv_icon;
    private ImageView rightArrowImage2;
    private TextView sourceIndexText;

    private SparseArray<ArrayList<Channel>>sparseChannels = null;//按分组存放的频道列表
    private HashMap<String,ArrayList<LunBoItem>>lunBoMap = null;//键是频道id，值是该频道的轮播列表
    private ArrayList<Integer>menuIds = null;//频道分组的id
    private HashMap<Integer, String>menu = null;
    private boolean mShowing = false;//判断是否显示输入数字的界面
    private String userName= "";
    private boolean programLoadFlag = false;

    private HashMap<String, String> luaContent = new HashMap<String, String>();
    private ArrayList<HashMap<String, String>> defineList;

    private SharedPreferences sp;

    View.OnClickListener channelClick,switchClick,funClick,programClick,collectClick;
    private View.OnLongClickListener mLongClick;
    View.OnKeyListener typeKeyListener,channelKeyListener,programKeyListener,
            menuKeyListener,//第一级菜单的焦点监听
            funKeyListener,//第二级菜单的焦点监听，显示更多功能和换源
            channelManListener,//频道管理监听
            deleteUserChannelKeyListener,//删除用户列表监听
            switchSubcribeKeyListener,//是否订阅
            changeSourceKeyListener,//设置里的换源功能
            subcribeKeyListener,//订阅
            collectKeyListener,//收藏
            softSwitchKeyListener,//软解硬解
            bootSwitchKeyListener,//开机启动
            smartSwitchKeyListener,//智能数字
            lunboKeyListener,//轮播
            switchKeyListener,//第三级
            aspectRatioKeyListener,//屏幕比例
            leftRightKeyListener,//左右键
            upDownKeyListener;//上下键
    
    private void initControllerView(View v) {
        typeKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                // Every key on ACTION_DOWN is consumed, including unlisted ones, so focus cannot
                // leave the wheel. UP events return false.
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
        channelKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_MENU:
                            // Menu, left, up, down and back are ignored while programs are
                            // loading. Center, enter and right still act.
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
                            if(menuIds.get(selectType) == 101){
                                lunBotypeIndex = (Integer) v.getTag();
                                channelLunboRight();
                            }else if(menuIds.get(selectType)==97&&userName.equals("")){
                                FatherHander.sendEmptyMessage(333);
                            }else{
                                channelClick(v);
                            }
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            //判断点击的是节目还是轮播
                            if(menuIds.get(selectType) == 101){
                                lunBotypeIndex = (Integer) v.getTag();
                                channelLunboRight();
                            }else if(menuIds.get(selectType)==97&&userName.equals("")){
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
                            if(menuIds.get(selectType) == 101){
                                lunBotypeIndex = (Integer) v.getTag();
                                channelLunboRight();
                            }else{
                                // With an empty list the key is consumed and no load starts.
                                if(list.size() == 0)
                                    return true;
                                secondSelectIndex = (Integer) v.getTag();
                                // Setting programLoadFlag makes this listener ignore menu, left,
                                // up, down and back, and the program list ignore scrolling and
                                // clicks, until the flag is cleared elsewhere.
                                programLoadFlag = true;
                                rightArrowImage2.setVisibility(View.VISIBLE);
                                programProgressBar.setVisibility(View.VISIBLE);
                                // The tag is used as the index only when it is inside the list, so
                                // a stale tag cannot start a request.
                                if(list.size()>secondSelectIndex){
                                    Channel temp = list.get(secondSelectIndex);
                                    // An epg request for a channel of type 102 gets the extra
                                    // "&isrec=1" parameter. The empty check and the isDigitsOnly
                                    // check guard parseInt against non-numeric types.
                                    if(!temp.type.equals("")&&TextUtils.isDigitsOnly(temp.type)&&Integer.parseInt(temp.type)==102){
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
                int index = (Integer) v.getTag();
                // The long press is always consumed. Message 65 is sent only when the tag indexes
                // an existing channel.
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

            private void lunboClick(View v) {
                // Fields are updated before the thread starts. The thread reads lunBoList and the
                // position copied into a final local, not lunBoIndex, which later key presses may
                // change.
                menuIndex = selectType;//当前是轮播界面
                secondMenuIndex = lunBotypeIndex;//点击的是第几条节目
                lunBoChannelIndex = list.get(secondMenuIndex);
                lunBoIndex = (Integer) v.getTag();

                // The title is read from the list shown before the reassignment below. lunBoList
                // is then replaced by the list stored for this channel id, and that list is the
                // one the thread indexes.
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

                lunBoList = lunBoMap.get(lunBoChannelIndex.id);//该频道的轮播列表
                final int position = lunBoIndex;

                new Thread(){

                    @Override
                    public void run() {
                        String[] lunBoUrl = null;
                        String content = null;

                        LunBoItem lunbo = lunBoList.get(position);

                        File f = new File(mContext.getFilesDir(),""+lunbo.sourceFrom+".lua");
                        // If no script file exists, lunBoUrl stays null but message 41 is still
                        // sent with the title, so the receiver must handle a null url array.
                        if(f.exists()){

                            //有就不加了
                            if(luaContent.containsKey(lunbo.sourceFrom))
                                content = luaContent.get(lunbo.sourceFrom);
                            else{
                                f = new File(mContext.getFilesDir(), ""+lunbo.sourceFrom+".lua");
                                content = AesDecrypt.decrypt(f.getAbsolutePath());
                                luaContent.put(lunbo.sourceFrom, content);
                            }

                            // Every request creates a fresh LuaState, so global state from one
                            // script never leaks into the next.
                            LuaState luaState = LuaStateFactory.newLuaState();
                            luaState.openLibs();
                            luaState.LdoString(content);

                            LuaObject object = luaState.getLuaObject("getByUrl");

                            Object[] result = null;
                            try {
                                // getByUrl is called with the item url and one expected result. If
                                // a LuaException occurs, result stays null and the url is sent as
                                // null.
                                result = object.call(new Object[]{lunbo.url}, 1);

                            } catch (LuaException e) {
                                e.printStackTrace();
                            }

                            if(result != null&&result.length != 0){
                                if(result[0] != null ){
                                    String utl = LuaJsonResult.getUtl(result[0].toString());
                                    // An empty parsed url is treated the same as no result.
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
                            // Tag 0 opens the file dialog and sends 47. Tag 1 opens the user
                            // channel delete list. Other tags do nothing.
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
                    // A tag of -1 marks a row that does not change subFlag. Tag 0 means subscribe
                    // and any other tag means unsubscribe. Every DOWN event is consumed.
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
        switchSubcribeKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                // The tag is read before the action check, so it is cast on both DOWN and UP
                // events. Center and enter do nothing here.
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

        switchKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        // This listener only scrolls. Back and left are consumed without leaving
                        // the wheel.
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

            private void aspectratio(View v) {
                SharedPreferences.Editor editor = sp.edit();
                int type = (Integer)v.getTag();//照着XML里面的tag去取的
                int spType = sp.getInt("aspectratio", 1);
                if(spType > 1)
                    spType = 1;
                // Only a real change is written, repainted and reported with message 58. Picking
                // the current option does nothing.
                if(type != spType){
                    editor.putInt("aspectratio", type);
                    editor.commit();
                    // Option rows begin at child index 3 of switchWheel, so the tag maps to child
                    // type+3. The stored value is clamped to 1 first, so a saved value above 1
                    // still points at an existing row.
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
            private void leftRight(View v) {
                SharedPreferences.Editor editor = sp.edit();
                int type = (Integer)v.getTag();

                boolean leftType = sp.getBoolean("leftright", true);

                // Two rows are used here: child 3 is tag 0 and child 4 is tag 1. "leftright" true
                // means tag 0 is selected, and the default is true. Only a press on the other row
                // toggles it.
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

            private void upDown(View v) {
                SharedPreferences.Editor editor = sp.edit();
                int type = (Integer)v.getTag();
                boolean downType = sp.getBoolean("updown", true);
                // The mapping here is the reverse of leftright. Tag 0 sets "updown" to false and
                // selects child 3. Tag 1 sets it to true and selects child 4. The default is true.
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

        channelClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Group 97 with no userName sends 333 and does nothing else. This check uses
                // menuIndex, while the channel list listener checks selectType.
                if(menuIds.get(menuIndex)==97&&userName.equals("")){
                    FatherHander.sendEmptyMessage(333);
                }else{
                    int index = (Integer) v.getTag();
                    menuIndex =  selectType;

                    // Picking the channel that is already playing, matched by numid, returns
                    // early, so the stream is not restarted.
                    if(list.get(index).numid.equals(mChannel.numid))	return ;
                    currentTVName = list.get((Integer)v.getTag()).title;
                    secondMenuIndex = index;
                    mHandler.sendEmptyMessage(4);
                }
            }
        };
        funClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                String[]funNames = mContext.getResources().getStringArray(R.array.switch_fun);
                // This rebuilds the adapter on every click, so the switch list always shows fresh
                // switch_fun entries.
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
        // defineList follows the order of menuIds, so a row position in typeWheel is the index
        // used with menuIds, as selectType and menuIndex.
        for(Integer item : menuIds) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("text", menu.get(item));
            defineList.add(map);
        }

        //typeAdapter是频道分组的适配器
        typeAdapter = new AdapterForLiveLinearLayout(mContext, defineList,R.layout.type_wheel_item, new String[]{"text"}, new int[]{R.id.type_item_text},typeWheelItemWidth,typeWheelItemHeight,typeKeyListener);
        typeWheel.setAdapter(typeAdapter);


        String[] menuContent = mContext.getResources().getStringArray(R.array.menu_content);
        // The order of these icons must match the entries in R.array.menu_content.
        int[] menuRes = new int[]{R.drawable.function,R.drawable.channle_management,R.drawable.change_source};
        // The width is scaled from a 1920-pixel design width. For example, on a 1280-wide screen
        // 267*(1280/1920) is about 178.
        menuWheelAdapter = new AdapterForMenuWheel(mContext, menuContent, (int)(267*(TeldenexStoreApplication.screenWidth/1920f)),typeWheelItemHeight,menuRes, menuKeyListener);
        menuWheel.setAdapter(menuWheelAdapter);
        tv_number = (TextView)v.findViewById(R.id.selected_number);
        tv_number.setTypeface(typeFace);
        tv_number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize*60);

        sourceIndexText = (TextView) v.findViewById(R.id.media_control_source_index);
        sourceIndexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize*40);
        // The source index text reuses the number box layout params, so both appear in the same
        // place.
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
        // The shown list is the group at menuIndex. The user group is stored under key UserIndex
        // (98). When it is absent, userList is set to an empty list so it is never null.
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
                // Key codes 7 to 16 are KEYCODE_0 to KEYCODE_9, so keyCode-7 gives the digit. For
                // example, KEYCODE_5 is 12, and 12-7 = 5.
                if(keyCode>6&&keyCode<17){
                    // Digits are taken on ACTION_UP only, so one press adds one digit. The DOWN
                    // event still returns true, so nothing else handles it.
                    if(event.getAction() == KeyEvent.ACTION_UP){
                        final String number = tv_number.getText().toString();
                        // At most three digits are kept. A fourth press is ignored and does not
                        // restart the timer.
                        if(number.length() < 3){//最多输入三位
                            // Each accepted digit restarts the 3000 ms countdown for message 16.
                            // Without this removal, an older pending message would fire early
                            // while the user is still typing.
                            mHandler.removeMessages(16);//将上个消息移出消息队列
                            if(keyCode-7>=0&&keyCode-7<=9)
                                tv_number.setText(number+(keyCode-7));
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(16), 3000);
                        }
                    }
                }else if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER||keyCode == KeyEvent.KEYCODE_ENTER)
                        && event.getAction() == KeyEvent.ACTION_UP){
                    final String number = tv_number.getText().toString();
                    // The length < 4 and digits-only checks keep Integer.valueOf in range and free
                    // of exceptions. For example, "007" becomes 7. An empty or invalid entry sends
                    // 19 instead of 5.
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
                    // The number box is cleared and hidden whether the entry was valid or not.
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
}
