package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvovex.R;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.bean.Back;
import teldenex.appstore.bean.BackItem;
import teldenex.appstore.bean.Channel;
import teldenex.appstore.util.DismissAnim;
import teldenex.appstore.util.ShowAnim;
import teldenex.appstore.util.TextAsyn;
import teldenex.appstore.util.TranAnimation;

/*
 * A view that drives the on-screen TV menu: its wheels, switch toggles,
 * channel collection and deletion, and the show and dismiss animations.
 */
public class MediaControllerTV extends FrameLayout{
	private Handler FatherHander;
	View.OnKeyListener aspectRatioKeyListener;
	View.OnKeyListener deleteUserChannelKeyListener;
	View.OnKeyListener leftRightKeyListener;
	View.OnKeyListener upDownKeyListener;
	private boolean dianboFlag;
	private AdapterForFunWheel funAdapter;
	private WheelLinearLayout menuWheel, funWheel, programWheel,switchWheel;
	private int typeWheelItemWidth, typeWheelItemHeight,
				funWheelItemHeight,switchWheelItemHeight;
	private ImageView menuTypeImage,menuRightArrowImage1,menuRightArrowImage2,menuFocusImage;
	private RelativeLayout menuBarRelative,tvMenuRelative;
	private Channel mChannel;
	private BackItem soonBakItem;
	public int width = 0,height = 0;
	private ArrayList<Channel> userList = new ArrayList<Channel>();
	private HashMap<String, SoftReference<Back>> hashBack = new HashMap<String, SoftReference<Back>>();
	private boolean mShowing = false;
	private boolean collectTag = false;
	private ArrayList<BackItem> nowBackItems = new ArrayList<BackItem>();
	private ArrayList<TextAsyn> asynList = new ArrayList<TextAsyn>();
	private View view;
	private Context mContext;
	private SharedPreferences sp;

	
	private void funRight(View v){   //从特色功能界面进入到切入等界面
		RelativeLayout.LayoutParams switchPa = (RelativeLayout.LayoutParams) switchWheel.getLayoutParams();
		// The switch wheel shows seven rows. Its top margin is 3.5 times the height gap between a
		// type row and a switch row, which lines its middle row up with the type wheel. For
		// example, type rows of 100 and switch rows of 60 give a top margin of 140.
		switchPa.height = switchWheelItemHeight * 7;
		switchPa.topMargin = (int) (3.5f * (typeWheelItemHeight - switchWheelItemHeight));
		switchWheel.setLayoutParams(switchPa);
		
		int pos = funWheel.getCurrentPos();
		final int select = (Integer)v.getTag();
		// The target row is the first real item after the padding, emptyStartPos, plus the tag of
		// the clicked view.
		if(pos != (funAdapter.emptyStartPos + select)){
			int hight = 0;
			if(pos < (funAdapter.emptyStartPos + select))
				hight = funWheelItemHeight;
			else
				hight = -funWheelItemHeight;
			// The wheel scrolls one row height per call, so the number of calls equals the number
			// of rows between the current and target positions. The sign of hight sets the
			// direction.
			for(int i = 0;i < Math.abs(pos - (funAdapter.emptyStartPos + select));i ++){
				funWheel.smoothScrollBy(0, hight);
			}
		}
		// Only the seven rows around the target, offsets -3 to 3, are animated. Rows that don't
		// exist return null and are skipped.
		for(int i = -3;i<4;i++){
			View view = funWheel.getChildAt(funAdapter.emptyStartPos + select +i);
			if(view != null){
				// Only the centre row carries the listener, so the second-level wheel is built
				// once, after the centre row's animation ends.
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
							// Layout values are designed for a 1920-wide screen and scaled to the
							// real width. On a 1280-wide screen, 310 becomes 206.
							fp.leftMargin = (int)(TeldenexStoreApplication.screenWidth / 1920.0f * 310);
							menuFocusImage.setLayoutParams(fp);
							
							mContext.getResources().getStringArray(R.array.switch_fun);
							AdapterForFunWheel funClickAdapter = null;
							if(select == 0){
								// The stored aspect ratio is capped at 1, so the wheel opens on
								// index 0 or 1.
								int pp = sp.getInt("aspectratio", 1);
								if(pp > 1)
									pp = 1;
								funClickAdapter = new AdapterForFunWheel(mContext,
										mContext.getResources().getStringArray(R.array.aspect_ratio),typeWheelItemWidth,
										switchWheelItemHeight,pp,true,aspectRatioKeyListener);
							}
							else if(select == 1){
								int pp = 0;
								// A stored true opens on index 0 and false on index 1.
								if(!sp.getBoolean("leftright", true))
									pp = 1;
								funClickAdapter = new AdapterForFunWheel(mContext,
										mContext.getResources().getStringArray(R.array.left_right),typeWheelItemWidth,
										switchWheelItemHeight,pp,true,leftRightKeyListener);
							}
							else {
								int pp = 0;
								// This mapping is the reverse of left/right: a stored true opens
								// on index 1.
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
									// animation to mHandler as message 24, with arg1 5 marking the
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
									Message msg = mHandler.obtainMessage(24);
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
	private void softClick(View v){
		SharedPreferences.Editor editor = sp.edit();
		final int type = (Integer)v.getTag();
		// Tag 0 means on and tag 1 means off. A click that matches the stored state does nothing,
		// so no preference is written and no message is sent.
		boolean softType = sp.getBoolean("issoft", false);
		ImageView image = null;
		if(softType && type == 1){
			editor.putBoolean("issoft", false);
			editor.commit();
			// Children 3 and 4 of the switch wheel are the rows holding the on and off marks.
			// Whichever one was chosen gets the selected image.
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(4)).getChildAt(0);
			image.setImageResource(R.drawable.fun_select);
			image = (ImageView) ((RelativeLayout)switchWheel.getChildAt(3)).getChildAt(0);
			image.setImageResource(R.drawable.fun_noselect);
			// Message 13 is sent only when issoft actually changes.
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
	private void bootClick(View v){
		SharedPreferences.Editor editor = sp.edit();
		int type = (Integer)v.getTag();
		// This works like softClick for the boot preference, but it sends no message to
		// FatherHander.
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
			// A change of smartswitch is reported to FatherHander as message 45.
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
	private void collectClick(View v){
		// Collecting is ignored when dianboFlag is set or the channel type is "102". mChannel must
		// not be null when this runs.
		if(dianboFlag || mChannel.type.equals("102"))
			return;
		int type = (Integer)v.getTag();
		ImageView image = null;
		// collectTag tracks the current state. It goes to FatherHander as message 21, with arg1 1
		// to collect and arg1 2 to uncollect. Rows 3 and 4 of funWheel hold the marks.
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
	 * This lets the owner sync the collect state, so the next click compares against the right
	 * value.
	 */
	public void setCollectTag(boolean b){
		collectTag = b;
	}
	
	private void showDeleteUserChannel(){
		switchWheel.reset();
		RelativeLayout.LayoutParams switchPa = (RelativeLayout.LayoutParams) switchWheel.getLayoutParams();
		// The delete list uses full type-row height with no top margin, unlike the switch wheel in
		// funRight.
		switchPa.height = typeWheelItemHeight * 7;
		switchPa.topMargin = 0;
		switchWheel.setLayoutParams(switchPa);
		
		int pos = funWheel.getCurrentPos();
		// This centres on funWheel's current position, not on a tag-derived position as funRight
		// does.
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
							// A 400 margin on a 1920-wide screen moves the focus further right
							// than the 310 used for the switch wheel.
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
									// userList. arg1 4 marks the delete case for message 24.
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
									Message msg = mHandler.obtainMessage(24);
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
	private void deleteUserChannel(int pos){
		// pos must be a valid index into userList. The channel is captured before the dialog
		// opens, so the confirm button acts on that channel.
		final Channel channel = userList.get(pos);
		Dialog alertDialog = new MyAlertDialog.Builder(mContext,false)
		.setTitle("确定删除吗？")
		.setPositiveButton(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Message 44 with arg1 3 asks the owner to delete the channel carried in obj.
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
		// The window size is set after show(), on a 1920x1080 design base. For example, 600x350 on
		// a 1280x720 screen becomes 400x233.
		WindowManager.LayoutParams netDialoglp = alertDialog.getWindow().getAttributes();
		netDialoglp.width = (int)(TeldenexStoreApplication.screenWidth / 1920.0f * 600);//定义宽度
		netDialoglp.height = (int)(TeldenexStoreApplication.screenHeight / 1080.0f * 350);//定义高度
		alertDialog.getWindow().setAttributes(netDialoglp);
	}
	
	private void changeSource(View v){
		int pos = (Integer)v.getTag();
		// A negative tag means no source row, so nothing changes.
		if(pos >= 0){
			ImageView imageView = (ImageView) ((RelativeLayout)funWheel.getChildAt(funAdapter.emptyStartPos + pos)).getChildAt(0);
			imageView.setImageResource(R.drawable.fun_select);
			// The row at sourceIndex loses its mark and the clicked row gains it.
			imageView = (ImageView) ((RelativeLayout)funWheel.getChildAt(funAdapter.emptyStartPos + sourceIndex)).getChildAt(0);
			imageView.setImageResource(R.drawable.fun_noselect);
			Message msg = FatherHander.obtainMessage(11);
			// Message 11 carries a one-based source number, so tag 0 is sent as 1.
			msg.arg1 = pos + 1;
			FatherHander.sendMessage(msg);
		}
	}
	
	private void programClick(View v){
	}
	
	private void fileDialogShow()
	{
		// Closing runs in stages: funWheel slides and fades out, then menuWheel plays left_out,
		// then the whole tvMenuRelative is hidden.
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
				// mShowing goes false as soon as the first stage ends, before menuWheel has
				// finished leaving.
				mShowing = false;
				menuBarRelative.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams barPa = (RelativeLayout.LayoutParams) menuBarRelative.getLayoutParams();
				// The bar is reset to its narrow 430-unit width, ready for the next show.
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
						// Row animations from earlier transitions are cleared so the rows don't
						// keep offsets the next time the menu opens.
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
	
	
	private int sourceIndex;

	View.OnClickListener programClick;
	
	View.OnClickListener collectClick;
	
	private void dismissProgram(){
		AnimationSet ani = TranAnimation.getAnimationSet(0, -typeWheelItemWidth, 0, 0, 1, 1, 200, new AccelerateInterpolator(),true);
		
		DismissAnim a = new DismissAnim();
		ani.addAnimation(a);
		programWheel.startAnimation(ani);
	}
	
	public void addNowItems(BackItem item){
		// Only one current item is kept. Each call replaces the previous one.
		nowBackItems.clear();
		nowBackItems.add(item);
		// Any pending message 27 is cancelled, so only the newest item's timer can fire.
		if(mHandler.hasMessages(27))
			mHandler.removeMessages(27);
		// A digits-only duration is taken as seconds and converted to milliseconds. For example,
		// "90" fires message 27 after 90000 ms. An empty or non-numeric duration schedules
		// nothing.
		if(!TextUtils.isEmpty(item.duration) && TextUtils.isDigitsOnly(item.duration)){
			mHandler.sendEmptyMessageDelayed(27,  Integer.parseInt(item.duration) * 1000);
		}
	}
	public void addSoonItems(BackItem item){
		// A null item, or a call to cancelsoonItem, clears the upcoming item.
		soonBakItem = item;
	}
	public void cancelsoonItem(){
		soonBakItem = null;
	}
}
