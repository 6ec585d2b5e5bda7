package teldenex.appstore.wedgit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovex.R;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.bean.Channel;
import teldenex.appstore.util.DismissAnim;
import teldenex.appstore.util.ShowAnim;
import teldenex.appstore.util.TranAnimation;

public class MediaControllerTV extends FrameLayout {

    private Context mContext;          // 上下文
    private View view;
    public  int   width = 0;
    public int    height = 0;
    private Handler FatherHander;                     // 父控件handler

    private boolean mShowing = false;
    private boolean collectTag = false;
    private boolean dianboFlag;
    private Channel mChannel;

    View.OnKeyListener changeSourceKeyListener;
    View.OnKeyListener channelManListener;
    View.OnKeyListener collectKeyListener;
    View.OnKeyListener funKeyListener;

    private AdapterForMenuWheel menuWheelAdapter;     // 上面大转盘的适配器
    private AdapterForFunWheel funAdapter;
    private ImageView menuTypeImage;                  // 子菜单选中图标
    private RelativeLayout menuBarRelative;           // 上部menubar的relative
    private RelativeLayout tvMenuRelative;            // 中部大转盘Relative
    private TextView barTitle;                        // 标题
    private int sourceIndex ;                         // 播放源下标
    private ImageView menuFocusImage;
    private ImageView menuRightArrowImage1;
    private ImageView menuRightArrowImage2;

    private WheelLinearLayout typeWheel;               // 类别选择
    private int typeWheelItemWidth;                    // 类别转盘的宽
    private int typeWheelItemHeight;                   // 类别转盘的高
    private WheelLinearLayout menuWheel;               // 最上部的大转盘
    private WheelLinearLayout funWheel;                // 子菜单功能功能转盘
    private int funWheelItemHeight;
    private WheelLinearLayout switchWheel;
    private int switchWheelItemHeight;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any pending auto-hide message is dropped and re-queued 5000 ms later on every key event,
        // so the controller only hides after five seconds without key input; what message 22 does
        // is handled in mHandler.
        mHandler.removeMessages(22);

        // While the classify menu is shown and the type wheel has lost focus, a key-down pulls
        // focus back to the wheel's current child before the event is dispatched, so the key acts
        // on that item. barTitle must be non-null whenever typeWheel is.
        if(typeWheel != null && !typeWheel.hasFocus() && event.getAction()== KeyEvent.ACTION_DOWN && typeWheel.getVisibility() == View.VISIBLE && barTitle.getText().equals(mContext.getString(R.string.classify))){
            View view1 = typeWheel.getChildAt(typeWheel.getCurrentPos());
            if(view1 != null)
                view1.requestFocus();
        }
        // The new message is queued before super runs, so it is re-armed even when a child
        // consumes the event.
        mHandler.sendEmptyMessageDelayed(22, 5000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * 功能转盘向左移动
     */
    private void funLeft(){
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
                    // The highlight returns to the first-level column. The margin is scaled from a
                    // 1920-wide layout, and its factor of 0 gives 0 on any screen.
                    fp.leftMargin = (int) ((float)TeldenexStoreApplication.screenWidth / 1920 * 0);
                    menuFocusImage.setLayoutParams(fp);
                    // The menu wheel's seven visible rows slide back to their resting places. Only
                    // the centre row stays opaque during the slide; the rest fade in from alpha 0.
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
                    // Focus goes back to the menu item that opened the submenu. getChildAt(pos)
                    // must not be null here.
                    menuWheel.getChildAt(pos).requestFocus();
                    funWheel.clearAnimation();
                    funWheel.setVisibility(GONE);
                    menuTypeImage.clearAnimation();
                    menuRightArrowImage1.clearAnimation();
                    menuTypeImage.setVisibility(GONE);
                    menuRightArrowImage1.setVisibility(GONE);
                    RelativeLayout.LayoutParams barPa = (RelativeLayout.LayoutParams) menuBarRelative.getLayoutParams();
                    // The top bar shrinks back to its one-level width, 430 of 1920 units, so on a
                    // 1280-wide screen it is 286 px.
                    barPa.width = (int)((float)TeldenexStoreApplication.screenWidth / 1920 * 430);
                    menuBarRelative.setLayoutParams(barPa);

                }
            });

            // The slide-out is combined with DismissAnim, and the cleanup in onAnimationEnd hides
            // the wheel only after both have run.
            DismissAnim a = new DismissAnim();
            ani.addAnimation(a);
            funWheel.startAnimation(ani);
        }
    }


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
                    // Closing the switch wheel returns the highlight to the second-level column,
                    // 80 of 1920 units in from the left.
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
                    // Focus returns to the function-wheel item whose submenu is being closed.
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
        // pos is a final copy of num, so the animation listener below can read the chosen menu
        // index after this method returns.
        int pos = num;
        int sec = menuWheel.getCurrentPos();
        int speed;
        // The wheel is scrolled until the current position equals emptyStartPos + num, which is
        // the slot of the chosen item. For example, with emptyStartPos 3, num 2 and current 7, it
        // scrolls two steps of -typeWheelItemHeight.
        if(sec != menuWheelAdapter.emptyStartPos + num){
            if(sec < menuWheelAdapter.emptyStartPos + num){
                speed = typeWheelItemHeight;
            } else {
                speed = -typeWheelItemHeight;
            }
            // One smoothScrollBy call is made per item of distance, each moving exactly one item
            // height.
            for(int i = 0; i < Math.abs(sec - (menuWheelAdapter.emptyStartPos + num)); i++){
                menuWheel.smoothScrollBy(0, speed);
            }
        }

        // The seven children from three above to three below the target slot are animated.
        // getChildAt returns null beyond the wheel's ends, so those slots are skipped.
        for (int i = -3; i < 4; i++) {
            View view = menuWheel.getChildAt(menuWheelAdapter.emptyStartPos + num + i);
            if (view != null) {
                if (i == 0) {
                    // Only the centre item (i == 0) carries the listener that opens the submenu.
                    // Because the listener runs after its 300 ms animation, the 200 ms animations
                    // of the neighbours have already finished by then.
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
                            // pos selects the submenu: 0 function, 1 local management, 2 source
                            // switch, 4 favourite, 5 and 6 close the menu and notify the parent.
                            // Index 3 and any other value only show the type icon and arrow and
                            // open nothing.
                            switch (pos) {
                                case 0:
                                    RelativeLayout.LayoutParams funPa = (RelativeLayout.LayoutParams) funWheel.getLayoutParams();
                                    // The submenu is seven rows tall. Its top margin is half of
                                    // seven height differences, so its middle row lines up with
                                    // the middle of the type wheel. For example, with type height
                                    // 100 and fun height 80, the margin is 3.5 * 20 = 70.
                                    funPa.height = funWheelItemHeight * 7;
                                    funPa.topMargin = (int) (3.5f * (typeWheelItemHeight - funWheelItemHeight));
                                    funWheel.setLayoutParams(funPa);
                                        String[] s2 = mContext.getResources().getStringArray(R.array.function);
                                        funAdapter = new AdapterForFunWheel(mContext, s2, typeWheelItemWidth, funWheelItemHeight, 0, false, funKeyListener);
                                        funWheel.setAdapter(funAdapter);
                                    funWheel.setVisibility(VISIBLE);
                                    funWheel.reset();

                                    // A background thread polls every 5 ms until the adapter
                                    // reports at least the expected number of items. The slide-in
                                    // animation is then built and sent to mHandler as message 24,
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
                                            // The slide-in starts two item widths to the left and
                                            // moves to its resting place in 200 ms. The ShowAnim
                                            // added to the set runs along with the movement.
                                            AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth * 2, 0f, 0f, 0f, 1f, 1f, 200, new AccelerateInterpolator(), true);
                                            ShowAnim a = new ShowAnim();
                                            ani.addAnimation(a);
                                            Message msg = mHandler.obtainMessage(24);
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
                                            Message msg = mHandler.obtainMessage(24);
                                            msg.obj = ani;
                                            msg.arg1 = 3;
                                            mHandler.sendMessage(msg);
                                        }
                                    }).start();
                                    break;
                                case 2:
                                    RelativeLayout.LayoutParams funPa2 = (RelativeLayout.LayoutParams) funWheel.getLayoutParams();
                                    // The switch and favourite submenus use switchWheelItemHeight
                                    // rows and the same half-of-seven centring as the other
                                    // submenus.
                                    funPa2.height = switchWheelItemHeight * 7;
                                    funPa2.topMargin = (int) ((typeWheelItemHeight - switchWheelItemHeight) * 3.5f);
                                    funWheel.setLayoutParams(funPa2);

                                        String[] s;
                                        boolean pic;
                                        // For on-demand content (dianboFlag), a single entry with
                                        // no picture is shown in place of the sources. Otherwise
                                        // there is one row per source, mChannel.tn rows in all,
                                        // and sourceIndex marks the selected one.
                                        if (dianboFlag) {
                                            s = new String[1];
                                            s[0] = "无法换源";
                                            pic = false;
                                        } else {
                                            // urlNameList, when present, fills the array by its
                                            // own size. If it has more entries than tn, the array
                                            // overflows; if it has fewer, the remaining rows stay
                                            // null.
                                            s = new String[mChannel.tn];
                                            if (mChannel.urlNameList != null && mChannel.urlNameList.size() != 0) {
                                                for (int j = 0; j < mChannel.urlNameList.size(); j++) {
                                                    s[j] = mChannel.urlNameList.get(j);
                                                }
                                            } else {
                                                // With no names given, sources are labelled with a
                                                // counter from 1, so tn 3 gives the labels 源1, 源2
                                                // and 源3.
                                                for (int j = 0; j < mChannel.tn; j++) {
                                                    s[j] = "源" + (j + 1);
                                                }
                                            }
                                            pic = true;
                                        }
                                        funAdapter = new AdapterForFunWheel(mContext, s, typeWheelItemWidth, switchWheelItemHeight, sourceIndex, pic, changeSourceKeyListener);
                                        funWheel.setAdapter(funAdapter);
                                    funWheel.setVisibility(VISIBLE);
                                    funWheel.reset();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Here the wait is for mChannel.tn items. In the
                                            // dianboFlag case the adapter has one item, so with tn
                                            // above 1 the loop never exits.
                                            while (funAdapter.getCount() < mChannel.tn) {
                                                try {
                                                    Thread.sleep(5);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth * 2, 0f, 0f, 0f, 1f, 1f, 200, new AccelerateInterpolator(), true);
                                            ShowAnim a = new ShowAnim();
                                            ani.addAnimation(a);
                                            Message msg = mHandler.obtainMessage(24);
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
                                    int pp = 1;
                                    // On-demand content and channels of type "102" get one
                                    // non-selectable entry in place of the yes/no choice. pp is
                                    // the preselected row: 0 when already collected, otherwise 1.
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
                                            Message msg = mHandler.obtainMessage(24);
                                            msg.obj = ani;
                                            msg.arg1 = 3;
                                            mHandler.sendMessage(msg);
                                        }
                                    }).start();
                                    break;
                                case 5:
                                    // Choices 5 and 6 hide the whole menu and tell the parent
                                    // handler with messages 25 and 60 respectively. mShowing is
                                    // cleared, so the controller counts as hidden.
                                    FatherHander.sendEmptyMessage(25);
                                    menuTypeImage.clearAnimation();
                                    menuRightArrowImage1.clearAnimation();
                                    menuTypeImage.setVisibility(GONE);
                                    menuRightArrowImage1.setVisibility(GONE);
                                    mShowing = false;
                                    menuBarRelative.setVisibility(INVISIBLE);
                                    tvMenuRelative.setVisibility(GONE);
                                    for (int i = -3; i < 4; i++) {
                                        View view = menuWheel.getChildAt(pos + i);
                                        if (view != null) {
                                            // The close animation is cleared straight after it
                                            // starts, so it does not visibly play. The effect is
                                            // to reset any transform left on these children.
                                            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_close));
                                            view.clearAnimation();
                                        }
                                    }
                                    RelativeLayout.LayoutParams menuFocusImagePa = (RelativeLayout.LayoutParams) menuFocusImage.getLayoutParams();
                                    // The focus highlight is moved back to the left edge so the
                                    // menu reopens at the first level.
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
                                        View view = menuWheel.getChildAt(pos + i);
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
}
