package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovex.R;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.bean.Back;
import teldenex.appstore.bean.BackItem;
import teldenex.appstore.bean.Channel;
import teldenex.appstore.bean.LunBoItem;
import teldenex.appstore.bitmapcache.ImageFetcher;
import teldenex.appstore.util.TranAnimation;

/**
 * TV overlay holding the channel list, menu, info bar, number entry and source label; visibility
 * and mShowing change through the show/hide methods, and message 22 auto-hides after 5 seconds.
 */
public class MediaControllerTV extends FrameLayout {

	private Context mContext;
	private LinearLayout mediacontroller_buttom = null; 
	private LinearLayout mediacontroller_number = null; 
	private RelativeLayout tvListRelative;
	private RelativeLayout tvMenuRelative;
	private RelativeLayout menuBarRelative;

	private WheelLinearLayout channelWheel;
	private WheelLinearLayout menuWheel;
	private WheelLinearLayout typeWheel;


	private ImageView markImage, menuFocusImage;
	private String currentTVName;
	private TextView tv_number,tv_info_name,tv_info_num,info_playing,infoNextPlay ;

	private String server;
	private String selfServer;
	private boolean serverTag = true;

	private ArrayList<Channel> list = new ArrayList<Channel>();
	private ArrayList<LunBoItem> lunBoList;
	private Channel mChannel;
	private String lunBoName = "";

	private int menuIndex = 0 ;
	private int selectType = 0 ;
	private int lunBoIndex = 0 ;
	private Channel lunBoChannelIndex;
	private int secondMenuIndex = 0;

	private SparseArray<ArrayList<Channel>> sparseChannels = null;

	private ArrayList<Integer> menuIds = null;
	private HashMap<String, SoftReference<Back>> hashBack = new HashMap<String, SoftReference<Back>>();
	private Back backList;

	private boolean mShowing = false;
	private Handler FatherHander;
	private boolean epgFirstTag = true;
	private String nameEpgInfo = "";
	private String numEpgInfo = "";
	private String tvIdEpgInfo = "";
	private String suffixEpgInfo = "";
	private String playingEpg,nextEpg;
	private TextView sourceIndexText;
	private int sourceIndex;

	private ImageView typeImage,rightArrowImage1,adImage;
	private RelativeLayout barRelative;
	private ImageView focusImage;
	private ImageView tv_icon;

	private ImageFetcher mImageFetcher;

	public void responseImg(){
		// Only loads images when secondMenuIndex is inside the current group; serverTag picks
		// which base URL is put in front of the relative path.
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

	public void hide(final boolean isShow) {
		mShowing = false;
		if(channelWheel.getVisibility() == View.VISIBLE){
			barRelative.setVisibility(View.INVISIBLE);
			focusImage.setVisibility(View.GONE);

			// Offsets are scaled from a 1920-wide layout, e.g. on a 1280-wide screen 245 becomes
			// about 163 px.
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
					// The list is only hidden when the slide-out ends, and the menu is opened
					// after that only when isShow is true, so the two panels do not overlap.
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

		if(null != mediacontroller_buttom && mediacontroller_buttom.getVisibility() == View.VISIBLE ){
			mediacontroller_buttom.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_close));
			mediacontroller_buttom.setVisibility(GONE);
			sourceIndexText.setVisibility(View.GONE);
		}
	}


	public void hideInfo() {
		if(null != mediacontroller_buttom && mediacontroller_buttom.getVisibility() == View.VISIBLE && tvListRelative.getVisibility() == View.GONE){
			mediacontroller_buttom.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_close));
			mediacontroller_buttom.setVisibility(GONE);
			sourceIndexText.setVisibility(View.GONE);
		}
	}	

	public void show() {
		// Clears any pending auto-hide before queuing a new one 5 seconds out, so each show
		// restarts the timer.
		mHandler.removeMessages(22);
		tvListRelative.setVisibility(View.VISIBLE);

		mShowing = true;
		if(channelWheel.getVisibility() == View.VISIBLE){
			Animation ani1 = TranAnimation.getAnimationSet(-TeldenexStoreApplication.screenWidth/1920f *245, 0, 0, 0, 1, 1, 200, new AccelerateInterpolator(), true);
			Animation ani2 = TranAnimation.getAnimationSet(-TeldenexStoreApplication.screenWidth/1920f *150, 0, 0, 0, 1, 1, 200, new AccelerateInterpolator(), true);
			Animation ani3 = TranAnimation.getAnimationSet(-TeldenexStoreApplication.screenWidth/1920f *480, 0, 0, 0, 1, 1, 200, new AccelerateInterpolator(), true);

			// Shows the group at selectType, which may differ from menuIndex.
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
					// Focus moves to the current row only after the slide-in ends.
					channelWheel.getChildAt(channelWheel.getCurrentPos()).requestFocus();
				}
			});
			channelWheel.startAnimation(ani3);
		}else{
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
		mHandler.sendEmptyMessageDelayed(22, 5000);
	}


	public void showInfo() {
		if(null != mediacontroller_buttom && mediacontroller_buttom.getVisibility() != View.VISIBLE){
			mediacontroller_buttom.setVisibility(VISIBLE);
			mediacontroller_buttom.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_open));
		}		
	}

	public void showAd(Bitmap bit){
		if(adImage.getVisibility() != View.VISIBLE){
			adImage.setImageBitmap(bit);
			adImage.setVisibility(View.VISIBLE);
		}
	}

	public void hideAd(){
		adImage.setVisibility(View.GONE);
	}

	public void showMenu() {
		mHandler.removeMessages(22);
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
		mHandler.sendEmptyMessageDelayed(22, 5000);
	}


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


	public void showNumber(int keyCode) {  
		if(null != mediacontroller_number && mediacontroller_number.getVisibility() != View.VISIBLE){
			if(sourceIndexText.getVisibility() == View.VISIBLE){
				sourceIndexText.setVisibility(View.GONE);
			}
			mediacontroller_number.setVisibility(VISIBLE);
			tv_number.requestFocus();
			// Android key codes for 0-9 start at 7, so keyCode 8 shows "1".
			tv_number.setText(""+(keyCode-7));
			mShowing = true;
			mHandler.removeMessages(16);
			// Message 16 fires 3 seconds after the first digit; a shown number panel ignores later
			// calls.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(16), 3000);
		}
	}

	public void showSourceIndex(int pos) {
		if(sourceIndexText !=null){
			if(sourceIndexText.getVisibility() != View.VISIBLE){
				sourceIndexText.setVisibility(View.VISIBLE);
			}	
			// sourceIndex is zero-based while pos as displayed is one-based.
			sourceIndex = pos - 1;
			sourceIndexText.setText(mContext.getString(R.string.source) + pos);
		}
	}

	public void hideSourceIndex() {
		if(sourceIndexText != null && sourceIndexText.getVisibility() == View.VISIBLE){
			sourceIndexText.setVisibility(View.GONE);
		}			
	}

	public void setClickId(int position1,int position2) {
		menuIndex = position1;
		secondMenuIndex = position2;
		list = sparseChannels.get(menuIds.get(menuIndex));
	}

	public void refushList(SparseArray<ArrayList<Channel>> sparseChannels) {
		try{
			// SparseArray.clone is missing on some platform versions, so the NoSuchMethodError
			// path copies entries by key instead; either way the channel lists themselves are
			// shared, not copied.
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

	public void PlayNext() {
		// With no current list, falls back to the group at menuIndex, then to group 0, and
		// restarts at channel 0.
		if(null == list || list.size() == 0){
			list = sparseChannels.get(menuIds.get(menuIndex));
			if(null == list || list.size() == 0){
				menuIndex = 0;
				list = sparseChannels.get(menuIds.get(menuIndex));
			}
			secondMenuIndex = 0;
		}

		// Advances within the current group while a next channel exists, otherwise moves to
		// channel 0 of the next group.
		if(secondMenuIndex < list.size() - 1){
			secondMenuIndex = secondMenuIndex + 1;

			mChannel = list.get(secondMenuIndex);
			currentTVName = mChannel.title;
		}else{
			secondMenuIndex = 0;
			// Setting -1 lets the pre-increment below wrap the last group around to index 0.
			if(menuIndex == menuIds.size() - 1){ menuIndex = -1; }
			// Ids equal to 101 are never landed on going forward: that entry is skipped by
			// wrapping back to index 0.
			if(menuIds.get(++menuIndex) == 101){menuIndex = 0;}
			list = sparseChannels.get(menuIds.get(menuIndex));

			// An empty or missing group recurses to try the next group; if every group is empty
			// this recursion has no stopping point.
			if(null == list || list.size() == 0){
				PlayNext();
				return;
			}
			mChannel = list.get(secondMenuIndex);
			currentTVName = mChannel.title;
		}
		// Message 4 is removed before it is sent so only one switch request is pending.
		mHandler.removeMessages(4);
		mHandler.sendEmptyMessage(4);
	}

	public void PlayLast() {
		// PlayLast repeats the removeMessages/sendEmptyMessage(4) pair at the end of this branch,
		// so message 4 is sent twice in a row.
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
			// Clamps the index in case the list shrank after the index was set.
			if(secondMenuIndex > list.size() - 1){secondMenuIndex = list.size() - 1;}

			mChannel = list.get(secondMenuIndex);
			currentTVName = mChannel.title;
			mHandler.removeMessages(4);
			mHandler.sendEmptyMessage(4);
		}else{
			// Setting size lets the pre-decrement below wrap from the first group to the last.
			if(menuIndex == 0){ menuIndex = menuIds.size(); }
			// Going backwards, an id of 101 is stepped over to the previous index; with menuIndex
			// at 0 this gives -1.
			if(menuIds.get(--menuIndex) == 101){menuIndex = menuIndex - 1;}
			list = sparseChannels.get(menuIds.get(menuIndex));
			// Lands on the last channel of the previous group; an empty group recurses to step
			// back again.
			secondMenuIndex = null == list ? -1 : list.size() - 1;
			if(null == list || list.size() == 0){
				PlayLast();
				return;
			}

			mChannel = list.get(secondMenuIndex);
			currentTVName = mChannel.title;
		}
		mHandler.removeMessages(4);
		mHandler.sendEmptyMessage(4);
	}

	public void setCurrentChannel(Channel name) {
		mChannel = name;
	}

	public void playNextLunBo() {
		// Cycles through the carousel list, wrapping at both ends.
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
		// Message 42 carries the carousel title to the parent handler under "lunBoTitle".
		FatherHander.sendMessage(message);
		mHandler.removeCallbacks(lunboRunnable);
		// Restarts the 500 ms lunboRunnable delay so quick key presses only act after the last
		// one.
		mHandler.postDelayed(lunboRunnable, 500);
	}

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


	public void setNameAndrNum(String name, String num, String tvId, String suffix) {

		nameEpgInfo = name;
		numEpgInfo = num;
		tvIdEpgInfo = tvId;
		suffixEpgInfo = suffix;	
		if(tv_info_num.getVisibility() != View.VISIBLE){
			tv_info_num.setVisibility(View.VISIBLE);
		}
		// Pads the channel number to three digits, e.g. "7" becomes "007"; longer numbers leave
		// the text unchanged.
		if(num.length() == 1){
			tv_info_num.setText("00"+num);
		}else if(num.length() == 2){
			tv_info_num.setText("0"+num);
		}else if(num.length() == 3){
			tv_info_num.setText(num);
		}
		tv_info_name.setText(name);	
		responseImg();

		// Cached schedules are held by soft reference; a cleared reference or a missing key starts
		// InfoEpgThread to load it again.
		if(hashBack.containsKey(tvId)){
			SoftReference<Back> softback = hashBack.get(tvId);
			if(softback == null || softback.get() == null){
				new InfoEpgThread(tvId, suffix).start();
			}else{
				Back back  = hashBack.get(tvId).get();
				int todayIndex = 0;
				if(back == null || back.backList == null || back.backList.size() == 0){
					playingEpg = mContext.getString(R.string.actual);
					nextEpg = mContext.getString(R.string.actual);
				}else{
					Calendar cal = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
					String nowDateTime = sf.format(cal.getTime());
					String[] nowTime =  nowDateTime.split(":");
					// Current time of day in minutes, e.g. 14:05 gives 14*60+5 = 845.
					int nowMinutes =  Integer.parseInt(nowTime[0]) * 60 + Integer.parseInt(nowTime[1]);
					// Only the first day (index 0) of the schedule is searched; index 1 supplies
					// the next programme after the last one today.
					ArrayList<BackItem> todayBack = back.backList.get(todayIndex);
					int size = todayBack.size();
					for(int i=0;i<size;i++){
						BackItem backItem = todayBack.get(i);
						String[] webTime = backItem.startTime.split(":");
						// Entries whose start time is not two all-digit parts split by ":" are
						// skipped.
						if(webTime != null && webTime.length == 2 && (TextUtils.isDigitsOnly(webTime[0])) && TextUtils.isDigitsOnly(webTime[1])){
							int backMinutes = Integer.parseInt(webTime[0]) * 60 + Integer.parseInt(webTime[1]);
							// The first entry starting at or after now counts as "next" and the
							// one before it as "playing"; if it is the first entry, that entry
							// itself is shown as playing.
							if(backMinutes >= nowMinutes){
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
								// Message 12 pushes playingEpg and nextEpg to the views.
								mHandler.sendEmptyMessage(12);
								return;
							}
						}
					}
					// Past today's last start time, the last entry is playing and the next comes
					// from the following day if there is one.
					playingEpg = todayBack.get(size - 1).startTime + todayBack.get(size - 1).title;
					if(back.backList.size() >= 2){
						nextEpg = back.backList.get(1).get(0).startTime + back.backList.get(1).get(0).title;
					}else{
						nextEpg = mContext.getString(R.string.actual);
					}
				}
				mHandler.sendEmptyMessage(12);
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
					while(!epgFirstTag){
						try {
							sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(11);
					}

				};
			}.start();
		}
	}


	public void setEpgFirstTag(boolean epgFirstTag) {
		this.epgFirstTag = epgFirstTag;
	}

	public void response(String name){
		// Carousel info comes from lunBoChannelIndex; nothing is updated while it is null.
		if(lunBoChannelIndex != null){
			String num = lunBoChannelIndex.numid;
			currentTVName = lunBoChannelIndex.title;
			if(tv_info_num.getVisibility() != View.VISIBLE){
				tv_info_num.setVisibility(View.VISIBLE);
			}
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

}
