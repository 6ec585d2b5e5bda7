/*
 * Shows the stored video history as vertically stacked pages of six-column grids, twelve entries
 * per page, read from VideoSqlLiteHelp on a worker thread and passed to the main-thread handler,
 * which builds the page adapter and then focuses the first cell. The adapter is given this
 * activity as its listeners, so grid focus, selection, click and key events come back here. From
 * them the activity slides a highlight image between cells, scrolls the wheel one page at a time,
 * and keeps the "n/N页" counter and the blinking arrow hint in step. A package-added receiver,
 * registered in onCreate and removed in onDestroy, prunes the shared update list.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.VideoAllInfo;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import teldenex.appstore.databases.VideoSqlLiteHelp;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.OpenApp;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AdapterForHistoryLinearLayout;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

/**
 * Callbacks for all page grids share the fields below, so they rely on onFocusChange having set
 * currentGridView before key handling uses it.
 */
public class VideoHistoryActivity extends  Activity implements View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener
{
    private AdapterForHistoryLinearLayout adapter;
    /**
     * Zero-based index of the page that last had focus; onFocusChange compares it with currentPage
     * to tell whether focus moved down or up.
     */
    private int previousPage=0;
    private int currentPage;	
    /**
     * Number of pages reported by the adapter, used for the counter text and to detect the last
     * page.
     */
    private int allPage;
    private LoadTextView typeText;
    private LoadTextView pageText;
    private PageWheelLinearLayout mWheelLinearLayout;
    private ImageView hoverImage;
    private ImageView tipImage;
    private GridView currentGridView;
    /**
     * Grid of the previously focused page; its selected position decides which cell is picked on
     * the page that gains focus.
     */
    private GridView preivousGridView;
    /**
     * Last selected cell, used as the start point of the next highlight slide; null until the
     * first selection.
     */
    private View previousView;
    private float downY;
    private float upY;
    /**
     * Message codes for mHandler; 4 and 5 are handled too but have no named constants.
     */
    private final int INITDATA=1;
    private final int START_ANIMATION=2;
    private final int REQUEST_FOCUS=3;
    /**
     * Counts arrow blink steps so the hint stops after ten fades.
     */
    private int aniTime=0;
    private VideoSqlLiteHelp videoSqlLiteHelp;
    private ArrayList<VideoAllInfo> videoAllInfoList;
    /**
     * Set when a left or right key has already chosen the cell on the neighbouring page, so
     * onFocusChange keeps that choice instead of computing its own.
     */
    private boolean rightDownFlag=false;
    private boolean installFlag=false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_history_page);
        // The back arrow just closes this screen.
        RobustImageView  backImage=(RobustImageView)findViewById(R.id.game_page_left_arrow);
        backImage.setOnClickListener(new View.OnClickListener()
        {
	        
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

        RelativeLayout backGround=(RelativeLayout)findViewById(R.id.activity_newest_bg);
        backGround.setBackgroundResource(R.drawable.bg);
        pageText=(LoadTextView)findViewById(R.id.activty_newest_page);
        typeText=(LoadTextView)findViewById(R.id.activty_newest_type_name);
        typeText.setText(getResources().getString(R.string.history));
        mWheelLinearLayout=(PageWheelLinearLayout)findViewById(R.id.activty_newest_wheel_linear);
        // Margins and sizes are given in design units and scaled by MeasureUtil to the current
        // screen.
        RelativeLayout.LayoutParams mWheelLinearLayoutPa=(RelativeLayout.LayoutParams) mWheelLinearLayout.getLayoutParams();
        mWheelLinearLayoutPa.topMargin=(int)MeasureUtil.getHeightSize(158);
        mWheelLinearLayoutPa.leftMargin=(int)MeasureUtil.getWidthSize(80);
        mWheelLinearLayout.setLayoutParams(mWheelLinearLayoutPa);
        hoverImage=(ImageView)findViewById(R.id.activty_newest_hover);
        RelativeLayout.LayoutParams hoverImagePa=(RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
        hoverImagePa.width=(int)MeasureUtil.getWidthSize(324);
        hoverImagePa.height=(int)MeasureUtil.getHeightSize(404);
        hoverImage.setLayoutParams(hoverImagePa);
        tipImage=(ImageView)findViewById(R.id.activity_newest_tip_image);
        RelativeLayout.LayoutParams tipImagePa=(RelativeLayout.LayoutParams) tipImage.getLayoutParams();
        tipImagePa.topMargin=(int)MeasureUtil.getHeightSize(1000);
        tipImagePa.width=(int)MeasureUtil.getWidthSize(63);
        tipImagePa.height=(int)MeasureUtil.getHeightSize(47);
        tipImage.setLayoutParams(tipImagePa);
        // Starts empty so that fields are never null while the worker thread is still loading.
        videoAllInfoList=new ArrayList<VideoAllInfo>();
        videoSqlLiteHelp=VideoSqlLiteHelp.getInstance(this);
        // The database read runs off the main thread; getData(true) then posts INITDATA so the
        // adapter is built on the main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                getData(true);
            }
        }).start();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a "package:" URI, so without this data scheme the filter
        // would never match.
        mFilter.addDataScheme("package");
        registerReceiver(mReceiver, mFilter);
        
    }

    /**
     * 初始化数据
     */
    private void getData(boolean tag)
    {
	
        // Runs on a worker thread; the list is only used after the posted message reaches the
        // main-thread handler.
        videoAllInfoList=videoSqlLiteHelp.getAllNativeCollect();
        // true posts INITDATA to build the adapter for the first time; false posts 5, which
        // refreshes the existing adapter.
        if(tag)
        {
            Message msg=mHandler.obtainMessage(INITDATA);
            mHandler.sendMessage(msg);
        }else
        {
            Message msg=mHandler.obtainMessage(5);
            mHandler.sendMessage(msg);
        }
		
    }
    @Override
       protected void onResume()
       {
    	// Forwards lifecycle to the Umeng and TalkingData analytics agents, which pair onResume
    	// with onPause.
    	MobclickAgent.onResume(this);
    	TCAgent.onResume(this);
    	super.onResume();
       }
       @Override
       protected void onPause()
       {
    	MobclickAgent.onPause(this);
    	TCAgent.onPause(this);
    	super.onPause();
     }
    
    //Handler处理后续事宜
    private Handler mHandler=new Handler()
    {
        // Runs on the main thread, because the handler is created during activity construction, so
        // all view updates requested by worker threads happen here.
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case INITDATA:
                    adapter=new AdapterForHistoryLinearLayout(VideoHistoryActivity.this,videoAllInfoList, VideoHistoryActivity.this,VideoHistoryActivity.this, VideoHistoryActivity.this, VideoHistoryActivity.this);
                    mWheelLinearLayout.setAdapter(adapter,true,0);
                    // The adapter's count is the number of pages, not the number of entries.
                    allPage= adapter.getCount();
                    if(allPage==0)
                    {
                        pageText.setVisibility(View.GONE);
                    }else
                    {
                        if (pageText.getVisibility()==View.GONE)
                        {
                            pageText.setVisibility(View.VISIBLE);
                        }
                        // The counter always starts at page 1 because focus is first put on page
                        // 0.
                        pageText.setText("1/"+allPage+"页");
                    }
                    mHandler.sendEmptyMessage(START_ANIMATION);//开始提示动画
                    // Children appear in the wheel asynchronously, so a worker thread polls every
                    // 100 ms until all pages, or five of them, exist and only then asks for focus.
                    Runnable runnable=new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            while (mWheelLinearLayout.getChildCount() != allPage && mWheelLinearLayout.getChildCount() != 5)
                            {
                                try
                                {
                                    Thread.sleep(100);
                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }

                            }
                            mHandler.sendEmptyMessage(REQUEST_FOCUS);
                        }
                    };
                    new Thread(runnable).start();
                    break;
                case START_ANIMATION:
                    AlphaAnimation alphaAni=null;
                    // Even steps fade the arrow out and odd steps fade it back in; fillAfter keeps
                    // the end alpha between steps.
                    if(aniTime%2==0)
                    {
                        alphaAni=new AlphaAnimation(1.0f, 0);
                    }
                    else
                    {
                        alphaAni=new AlphaAnimation(0, 1.0f);
                    }
                    alphaAni.setFillAfter(true);
                    tipImage.startAnimation(alphaAni);
                    aniTime++;
                    // Steps for aniTime 0 to 9 reschedule every 500 ms, so ten fades run and the
                    // last one, an odd step, leaves the arrow visible.
                    if (aniTime<=9)
                    {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(START_ANIMATION),500);
                    }
                    break;
                case REQUEST_FOCUS:
                    // Puts focus on the grid of the first page; an empty history has no child, so
                    // nothing is focused.
                    ViewGroup gView=(ViewGroup)mWheelLinearLayout.getChildAt(0);
                    if (gView != null)
                    {
                        gView.getChildAt(0).setFocusable(true);
                        gView.getChildAt(0).requestFocus();
                    }
                    break;
                // Reloads the history on a worker thread; the result arrives as message 5. This
                // class does not post 4 itself, but mHandler is passed to OpenApp.open.
                case 4:
                    Runnable runnable4=new Runnable()
                    {
                        public void run()
                        {
                            getData(false);
                        }
                    };
                    new Thread(runnable4).start();
                    break;
                case 5:
                    // Skipped before INITDATA has created the adapter.
                    if(adapter !=null && videoAllInfoList!=null)
                    {
                        adapter.resetAdapter(videoAllInfoList);
                        adapter.notifyDataSetChanged();
                        float px=MeasureUtil.getWidthSize(76);
                        float py=MeasureUtil.getHeightSize(158);
                        // Slides the highlight from its current place back to the first-cell
                        // position, (76, 158) in scaled units.
                        float startX=hoverImage.getX()+ MeasureUtil.getWidthSize(76);
                        float startY=hoverImage.getY()+MeasureUtil.getHeightSize(158);
                        TranslateAnimation ani=new TranslateAnimation(startX, px, startY, py);
                        ani.setFillAfter(true);
                        hoverImage.startAnimation(ani);
                    }
                    break;
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if(event.getAction()==KeyEvent.ACTION_DOWN)
        {
            // On any key press, a selected position of 12 or more on the current grid is reset to
            // 0.
            if(currentGridView!=null&&currentGridView.getSelectedItemPosition()>=12)
            {
                currentGridView.setSelection(0);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The grid's tag is its page index, and each page holds 12 entries, so page 2 position 5
        // maps to list index 2*12+5 = 29.
        int parentPos=(Integer) parent.getTag();
        VideoAllInfo videoInfo=videoAllInfoList.get(parentPos*6*2+position);
        String packageName=videoInfo.packageName;
        /**
         * 检查应用是否已安装
         */
        Intent intent=null;
        try
        {
            // A launch intent exists only for an installed app with a launcher entry; any
            // exception is treated as not installed.
            intent = this.getPackageManager().getLaunchIntentForPackage(packageName);
        }catch (Exception e)
        {
        }
        if(intent!=null)
        {
            installFlag=true;
        }else
        {
            installFlag=false;
        }
        // For a missing app, the analytics event is logged, a notice toast is shown, and the
        // detail page is opened with the entry's info URL and package name.
        if(!installFlag)
        {
            MobclickAgent.onEvent(VideoHistoryActivity.this,"4_VideoAppInstall",videoInfo.appName);
            LinearLayout layout=new LinearLayout(this);
            TextView text=new TextView(this);
            text.setText(getString(R.string.no_app));
            text.setGravity(Gravity.CENTER);
            text.setBackgroundResource(R.drawable.video_search_notice);
            MeasureUtil.setTextSize(text, 24);
            // The toast uses a custom view so it can show a scaled, backgrounded notice 90 scaled
            // units above the bottom.
            LinearLayout.LayoutParams pa=new LinearLayout.LayoutParams((int)MeasureUtil.getWidthSize(644), (int)MeasureUtil.getHeightSize(113));
            layout.addView(text,pa);
            Toast toast=new Toast(this);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, (int)MeasureUtil.getHeightSize(90));
            toast.setView(layout);
            toast.show();

            Intent intent_d=new Intent(VideoHistoryActivity.this,DetailActivity.class);
            intent_d.putExtra("url",videoInfo.appInfoUrl);
            intent_d.putExtra("pkg", packageName);
            startActivity(intent_d);
        }else
        {
            // For an installed app, launching is delegated to OpenApp together with mHandler.
            OpenApp.open(VideoHistoryActivity.this, videoInfo, mHandler);
        }
    }

    /**
     * Slides the highlight from the previously selected cell to the new one; the scaled (76, 158)
     * offset is added to both ends.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id)
    {
        if(view!=null)
        {
            // With no earlier selection, the slide starts from the first-cell position.
            if(previousView==null)
            {
                hoverImage.setVisibility(View.VISIBLE);
                TranslateAnimation ani=new TranslateAnimation(MeasureUtil.getWidthSize(76), view.getX()+MeasureUtil.getWidthSize(76), MeasureUtil.getHeightSize(158), view.getY()+MeasureUtil.getHeightSize(158));
                ani.setFillAfter(true);
                hoverImage.startAnimation(ani);
            }else
            {
                TranslateAnimation ani=new TranslateAnimation(previousView.getX()+MeasureUtil.getWidthSize(76), view.getX()+MeasureUtil.getWidthSize(76), previousView.getY()+MeasureUtil.getHeightSize(158), view.getY()+MeasureUtil.getHeightSize(158));
                ani.setFillAfter(true);
                hoverImage.startAnimation(ani);
            }

        }
        // Stored even when view is null, which makes the next selection start its slide from the
        // first-cell position again.
        previousView=view;

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    /**
     * Only the edge columns are handled here; returning false everywhere else leaves normal grid
     * navigation to the framework.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {

        // On the first column of a row DPAD_LEFT moves the selection to the previous cell. From
        // cell 0 it jumps to the last cell, 11, of the previous page.
        if (event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_LEFT)
        {
            int pos=((GridView)v).getSelectedItemPosition();
            if(pos%6==0)
            {
                // Example: from position 6 (first column, second row), the selection moves to 5,
                // the last cell of the first row.
                if(currentGridView.getSelectedItemPosition()!=0)
                {
                    currentGridView.setSelection(currentGridView.getSelectedItemPosition()-1);
                }else
                {
                    // The previous page's container is found by position in the wheel; on the
                    // first page there is none and the key is still consumed.
                    ViewGroup vG=(ViewGroup)mWheelLinearLayout.getChildAt(mWheelLinearLayout.getCurrentPos()-1);
                    if(vG!=null)
                    {
                        // Tells onFocusChange that the selection on the new page has already been
                        // chosen.
                        rightDownFlag=true;
                        vG.requestFocus();
                        ((GridView)vG.getChildAt(0)).setSelection(11);
                    }
                }
                return true;
            }
        }else if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)
        {
            try
            {
                // Only the last column, positions 5 and 11, is handled: 5 moves to 6 on the next
                // row, and the grid's last item moves to cell 0 of the next page.
                if((currentGridView.getSelectedItemPosition()+1)%6==0)
                {
                    if(currentGridView.getSelectedItemPosition()!=currentGridView.getCount()-1)
                    {
                        if(currentGridView.getSelectedItemPosition()<currentGridView.getCount()-1)
                            currentGridView.setSelection(currentGridView.getSelectedItemPosition()+1);
                    }else
                    {
                        ViewGroup vG=(ViewGroup)mWheelLinearLayout.getChildAt(mWheelLinearLayout.getCurrentPos()+1);
                        if(vG!=null)
                        {
                            rightDownFlag=true;
                            vG.requestFocus();
                            ((GridView)vG.getChildAt(0)).setSelection(0);
                        }

                    }
                    return true;
                }
            }catch (Exception e)
            {
                // Any failure, for example before a grid has had focus, falls back to default key
                // handling.
                return false;
            }
        }
        return false;
    }

    /**
     * Runs when a page grid gains focus; it tells a downward, upward or same-page move apart by
     * comparing page indexes, then picks the cell, scrolls, and updates the counter and hint.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            hoverImage.setVisibility(View.VISIBLE);
            // The tag of each page grid is its zero-based page index.
            currentPage=(Integer) v.getTag();
            currentGridView=(GridView)v;
            if(previousView==null)
            {
                currentGridView.setSelection(0);
            }
            View selectView;
            if(currentPage>previousPage)
            {
                // Scrolls the wheel forward by one page height, the dimension scaled through
                // MeasureUtil.
                mWheelLinearLayout.smoothScrollBy(0, (int)MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
                // Keeps the column of the previous selection in the top row of the new page.
                int selectPos=getDownSelectPos(preivousGridView.getSelectedItemPosition(), currentPage,videoAllInfoList.size());
                // Setting a new selection fires onItemSelected, which slides the highlight;
                // otherwise the slide is started here directly.
                if(currentGridView.getSelectedItemPosition()!=selectPos&&rightDownFlag==false)
                {
                    currentGridView.setSelection(selectPos);
                }else
                {
                    selectView=currentGridView.getSelectedView();
                    float px;
                    float py;
                    if(previousView==null)
                    {
                        px=MeasureUtil.getWidthSize(76);
                        py=MeasureUtil.getHeightSize(158);
                    }else
                    {
                        px=previousView.getX()+MeasureUtil.getWidthSize(76);
                        py=previousView.getY()+MeasureUtil.getHeightSize(158);
                    }
                    TranslateAnimation ani=new TranslateAnimation(px,selectView.getX()+MeasureUtil.getWidthSize(76), py,selectView.getY()+MeasureUtil.getHeightSize(158));
                    ani.setFillAfter(true);
                    hoverImage.startAnimation(ani);
                    previousView=selectView;
                }
                // The flag is consumed by this one focus change.
                rightDownFlag=false;
                // Makes the grids of the neighbouring pages focusable so that moving up or down
                // can reach them.
                int currentPos=mWheelLinearLayout.getCurrentPos();
                if(currentPos>0)
                {
                    ViewGroup vG=(ViewGroup)mWheelLinearLayout.getChildAt(currentPos-1);
                    if(vG!=null)
                        vG.getChildAt(0).setFocusable(true);
                }
                try
                {
                    ViewGroup vG=(ViewGroup)mWheelLinearLayout.getChildAt(currentPos+1);
                    if(vG!=null)
                        vG.getChildAt(0).setFocusable(true);
                }catch (Exception e)
                {

                }
            }else if(currentPage<previousPage)
            {
                mWheelLinearLayout.smoothScrollBy(0, -(int)MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
                // Keeps the column of the previous selection in the bottom row of the page above.
                int selectPos=getUpSelectPos(preivousGridView.getSelectedItemPosition());
                if(currentGridView.getSelectedItemPosition()!=selectPos&&rightDownFlag==false)
                    currentGridView.setSelection(selectPos);
                else
                {
                    selectView=currentGridView.getSelectedView();
                    TranslateAnimation ani=new TranslateAnimation(previousView.getX()+MeasureUtil.getWidthSize(76), selectView.getX()+MeasureUtil.getWidthSize(76), previousView.getY()+MeasureUtil.getHeightSize(158), selectView.getY()+MeasureUtil.getHeightSize(158));
                    ani.setFillAfter(true);
                    hoverImage.startAnimation(ani);
                    previousView=selectView;
                }
                rightDownFlag=false;
            }else
            {
                View view= currentGridView.getChildAt(0);
                // First focus on a page with no earlier selection: a zero-length slide puts the
                // highlight on the first cell, which becomes the slide start.
                if(previousView==null)
                {
                    TranslateAnimation ani=new TranslateAnimation(MeasureUtil.getWidthSize(76), MeasureUtil.getWidthSize(76), MeasureUtil.getHeightSize(158), MeasureUtil.getHeightSize(158));
                    ani.setFillAfter(true);
                    hoverImage.startAnimation(ani);
                    previousView=view;
                }
            }
            /**
             * 箭头提示动画
             */
            if(currentPage==allPage-1)
            {
                // On the last page the arrow blinking is cancelled and the arrow hidden, since
                // there is no page below.
                mHandler.removeMessages(START_ANIMATION);
                tipImage.clearAnimation();
                tipImage.setVisibility(View.GONE);
            }else
            {
                tipImage.setVisibility(View.VISIBLE);
            }
            pageText.setText((currentPage+1)+"/"+allPage+"页");
            // Recorded after the branches above, which compare against the old values.
            previousPage= currentPage;
            preivousGridView=currentGridView;
            int currentPos=mWheelLinearLayout.getCurrentPos();
            if(currentPos>0)
            {
                ViewGroup vG=(ViewGroup)mWheelLinearLayout.getChildAt(currentPos-1);
                if(vG!=null)
                    vG.getChildAt(0).setFocusable(true);
            }
            try
            {
                ViewGroup vG=(ViewGroup)mWheelLinearLayout.getChildAt(currentPos + 1);
                if (vG != null)
                    vG.getChildAt(0).setFocusable(true);
            }catch (Exception e)
            {

            }

        }
    }
    /**
     * Returns the column of select in the top row of the given page, clamped to that page's last
     * entry. Example: select 8, page 1, size 15 gives 2 (list index 14); with size 13, index 14 is
     * past the end, so it gives 13-12-1 = 0.
     */
    public int getDownSelectPos(int select,int page,int size)
    {
        int pos=(select%6+6-6);
        if(page*6*2+pos>=size)
        {
            pos=size-page*6*2-1;
        }
        return pos;
    }
    /**
     * Moves the column into the second row, so 3 becomes 9; it assumes select is in the top row.
     */
    public int getUpSelectPos(int select)
    {
        return select+6;
    }
    /**
     * 接受apk添加广播
     */
    private BroadcastReceiver mReceiver=new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // Removes the newly installed package from the app-wide update list, so it no
                // longer shows as pending; only the first match is removed, and any error is
                // ignored.
                if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
                {
                    String dateString=intent.getDataString();//package:packagename
                    // Strips the 8-character "package:" prefix from the data URI.
                    String pkgName=dateString.substring(8, dateString.length());
                    ArrayList<ApkInfoItem> updateList=TeldenexStoreApplication.updateInfoList;
                    if(updateList!=null)
                    {
                        for(int i=0;i<updateList.size();i++)
                        {
                            ApkInfoItem item=updateList.get(i);
                            if(item.getPackageName().equals(pkgName))
                            {
                                updateList.remove(i);
                                return;
                            }
                        }
                    }
                }
            }catch (Exception ex)
            {
	           
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
	  /**
	   * Vertical swipes page the wheel: a release more than MeasureUtil.getTouchHeight() below or
	   * above the press point scrolls one page and consumes the event; any other event goes to the
	   * normal dispatch, so taps still reach the views.
	   */
	  public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
		  boolean scrollFlag=true;
		  switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			 downY=ev.getY();
			break;

		case MotionEvent.ACTION_UP:
			 upY=ev.getY();
			 // A finger moving down scrolls back one page; the counter stops at page 1.
			 if(upY-downY>MeasureUtil.getTouchHeight())//向上
			{
				 mWheelLinearLayout.smoothScrollBy(0, -(int)MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				 if(currentPage>0)
				 {
					 // Only the counter and scroll position change here; focus, previousPage and
					 // the selection are not touched.
					 pageText.setText((--currentPage+1)+"/"+allPage+"页");
				 }
				 tipImage.setVisibility(View.VISIBLE);
				 return scrollFlag;
			 }else if(downY-upY>MeasureUtil.getTouchHeight())//向下
			 {
				 // A finger moving up scrolls forward one page; the counter stops at the last
				 // page, where the arrow hint is hidden.
				 mWheelLinearLayout.smoothScrollBy(0, (int)MeasureUtil.getWidthSize(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				 if(currentPage<allPage-1)
				 {
					 pageText.setText((++currentPage+1)+"/"+allPage+"页");
				 }
				 if(currentPage==allPage-1)
			        {
			            mHandler.removeMessages(START_ANIMATION);
			            tipImage.clearAnimation();
			            tipImage.setVisibility(View.GONE);
			            return scrollFlag;
			        }else
			        {
			            tipImage.setVisibility(View.VISIBLE);
			        }
				 
				 return scrollFlag;
			}
			
			break;
		}
		scrollFlag=super.dispatchTouchEvent(ev);
		return scrollFlag;
	 };
}
