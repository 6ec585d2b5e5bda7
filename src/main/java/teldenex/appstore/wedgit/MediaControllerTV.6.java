package teldenex.appstore.wedgit;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovex.R;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.bean.Back;
import teldenex.appstore.bean.BackItem;
import teldenex.appstore.bean.Channel;
import teldenex.appstore.bean.LunBoItem;
import teldenex.appstore.util.DismissAnim;
import teldenex.appstore.util.ShowAnim;
import teldenex.appstore.util.TextAsyn;
import teldenex.appstore.util.TranAnimation;

public class MediaControllerTV extends FrameLayout {
	private Context mContext;
	private View view;
	private WheelLinearLayout typeWheel;
	private WheelLinearLayout channelWheel;
	private WheelLinearLayout programWheel;
	private WheelLinearLayout switchWheel;
	private AdapterForLiveLinearLayout typeAdapter;
	private AdapterForProgramWheel programAdapter;
	public int width = 0;
	private RelativeLayout barRelative;
	private TextView barTitle;
	private ImageView typeImage;
	private ImageView rightArrowImage1;
	private ImageView rightArrowImage2;
	private ImageView focusImage;
	private int typeWheelItemWidth;
	private int typeWheelItemHeight;
	private int menuIndex = 0;
	private int selectType = 0;
	private int secondMenuIndex = 0;
	private int lunBotypeIndex = 0;
	private ArrayList<Channel> list = new ArrayList<Channel>();
	private ArrayList<Channel> userList = new ArrayList<Channel>();
	private SharedPreferences sp;
	private ProgressBar programProgressBar;
	private SparseArray<ArrayList<Channel>> sparseChannels = null;
	private HashMap<String, ArrayList<LunBoItem>> lunBoMap = null;
	private ArrayList<Integer> menuIds = null;
	private int todaySize;
	private ArrayList<BackItem> backItemList;
	private HashMap<String, SoftReference<Back>> hashBack = new HashMap<String, SoftReference<Back>>();
	private boolean programLoadFlag = false;
	private ArrayList<TextAsyn> asynList = new ArrayList<TextAsyn>();
	private Channel mChannel;
	private String currentTVName;
	private ArrayList<LunBoItem> lunBoList;
	private OnLongClickListener mLongClick;
	View.OnClickListener channelClick;
	View.OnKeyListener channelKeyListener;
	View.OnKeyListener deleteUserChannelKeyListener;
	View.OnKeyListener lunboKeyListener;
	View.OnKeyListener programKeyListener;
	private void channelLunboRight() {
		int pos = channelWheel.getCurrentPos();
		// Before the carousel opens, the wheel scrolls back to the carousel category row. It moves
		// one item height per step, up or down depending on which side pos lies, so the animated
		// rows below are centred on lunBotypeIndex.
		if(lunBotypeIndex != pos){
			int hight = 0;
			if(pos < lunBotypeIndex){
				hight = typeWheelItemHeight;
			}else{
				hight = -typeWheelItemHeight;
			}
			for(int i=0; i<Math.abs(pos - lunBotypeIndex); i++){
				channelWheel.smoothScrollBy(0, hight);
			}
		}
		
		for (int i = -3; i < 4; i++) {
			final View view = channelWheel.getChildAt(lunBotypeIndex + i);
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
							// Coordinates are authored for a 1920-wide screen and scaled by
							// screenWidth. For example, on a 1280-wide screen 450 becomes 300.
							fp.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920f * 450);
							focusImage.setLayoutParams(fp);
							// Looks up the carousel items by the id of the selected carousel
							// channel. lunBoMap must already hold an entry for that id, or
							// lunBoList is null and the wait loop below throws.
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
									// Same wait-then-post pattern as the channel wheel. arg1 = 2
									// tells the handler to animate the program wheel.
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
									Message msg = mHandler.obtainMessage(24);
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
	
	private void channelRight(boolean boo) {
		final int pos = channelWheel.getCurrentPos();
		// Copied to a final local so the listener and the adapter created at animation end see the
		// flag as it was when the move began.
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

							// The adapter is rebuilt on every move right, from the current
							// backItemList and todaySize. Those must be filled in before
							// channelRight runs.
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
									Message msg = mHandler.obtainMessage(24);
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
	
	
	private void typeRight(View v) {
		final int pos = (Integer) v.getTag();
		// Cancels every pending TextAsyn before the list is reused by the new channel adapter.
		// cancel(false) lets running tasks finish but drops their queued work.
		int asySize = asynList.size();
		for(int i=0; i<asySize; i++){
			asynList.get(i).cancel(false);
		}
		asynList.clear();
		int aniPos = typeWheel.getCurrentPos();
		// Animates the seven visible rows around the focused one (offsets -3..3). Rows beyond the
		// wheel's children return null and are skipped. Only the centre row (i == 0) carries the
		// listener that swaps in the next column.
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
							
							// pos counts the typeAdapter's leading empty padding rows, so
							// subtracting emptyStartPos gives the index into menuIds. For example,
							// with emptyStartPos 3, tag 5 selects menuIds[2].
							list = sparseChannels.get(menuIds.get(pos - typeAdapter.emptyStartPos));
							selectType = pos -typeAdapter.emptyStartPos;
							final AdapterForChannelWheel adapter = new AdapterForChannelWheel(mContext, list, 
									(int)(TeldenexStoreApplication.screenWidth/1920f * 330), typeWheelItemHeight, 
									channelKeyListener, hashBack,  mLongClick, asynList);
							// Menu id 101 marks the carousel category. Its adapter is put in lunbo
							// mode before it is attached.
							if(menuIds.get(pos - typeAdapter.emptyStartPos) == 101){
								adapter.setLunboFlag(true);
							}
							channelWheel.setAdapter(adapter);
							channelWheel.setVisibility(View.VISIBLE);
							channelWheel.requestFocus();
							channelWheel.reset();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Waits until the adapter has built every channel view before
									// the slide-in starts. Otherwise the wheel would animate in
									// partly empty. The UI work itself is posted back through
									// mHandler.
									while(adapter.getCount() < list.size()){
										try {
											Thread.sleep(5);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									AnimationSet ani = TranAnimation.getAnimationSet(-typeWheelItemWidth,
											0, 0, 0, 1f, 1f, 200, new AccelerateInterpolator(), true);
									ShowAnim a = new ShowAnim(); 
								    ani.addAnimation(a); 
									Message msg = mHandler.obtainMessage(24);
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
	
	
	private void programLeft() {
		// Does nothing when the program column is already hidden. Otherwise it clears
		// programLoadFlag and hides the spinner at once, so a late load result does not reappear
		// while the column slides out.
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
								// The from and to Y arguments are swapped compared with the move
								// right, so each channel row slides back from its collapsed offset
								// to its home position.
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
					// Focus goes back to the channel row only after the rows are restored. The
					// child at pos is assumed to exist.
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
				// Restores focus to the selected type row after the channel column is dismissed.
				// The child at pos1 is assumed to exist.
				typeWheel.getChildAt(pos1).requestFocus();
				RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
				fp.leftMargin = 0;
				fp.width = (int)(TeldenexStoreApplication.screenWidth/1920f * 426);
				focusImage.setLayoutParams(fp);
				channelWheel.clearAnimation();
				// INVISIBLE rather than GONE keeps the channel wheel's layout space, while the
				// program wheel is set to GONE.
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
	 * Resets the selection to the first menu entry and its first channel and reloads list to
	 * match. sparseChannels and menuIds must already be set.
	 */
	public void setCCTV1(){
		menuIndex = 0;
		secondMenuIndex = 0;
		list = sparseChannels.get(menuIds.get(menuIndex));
	}
	
	
	/**
	 * Replaces sparseChannels with a copy of the given array. If SparseArray.clone is missing at
	 * runtime, the copy is built by hand with append. Either way the ArrayList values are shared
	 * with the caller, not copied.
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
		// Key 98 is the user channel list. It feeds the delete wheel, so it must be present in the
		// array passed in.
		userList = sparseChannels.get(98);
		
		final AdapterForChannelWheel deleteAdapter = new AdapterForChannelWheel(mContext, userList, 
				(int)(TeldenexStoreApplication.screenWidth/1920f * 330), typeWheelItemHeight, 
				deleteUserChannelKeyListener,hashBack,asynList );
		switchWheel.setAdapter(deleteAdapter);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Busy-waits off the UI thread until the adapter has created one child per
				// channel, then hands the show animation to mHandler as message 24. arg1 = 4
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
				Message msg = mHandler.obtainMessage(24);
				msg.obj = ani;
				msg.arg1 = 4;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	private void channelClick(View v){
		int index = (Integer)v.getTag();
		// Ignores taps whose tag lies outside the current list, for example after the list was
		// swapped.
		if(list.size() != 0 && list.size() > index){
			menuIndex = selectType;
			// Message 4 is sent only when the tapped channel differs by numid from the one
			// playing, so re-selecting the current channel does not restart it. menuIndex is
			// updated regardless.
			if(mChannel == null || (!list.get(index).numid.equals(mChannel.numid))){
				currentTVName = list.get(index).title;
				secondMenuIndex = index; 
				mChannel = list.get(index);
				mHandler.sendEmptyMessage(4);
			}
		}
	}
}
