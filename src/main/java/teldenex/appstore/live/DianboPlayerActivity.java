package teldenex.appstore.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.bean.VideoDetailsInfo;
import teldenex.appstore.service.VideoPlayerService;
import teldenex.appstore.util.ConnectionDetetor;
import teldenex.appstore.util.ExitAnim;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.wedgit.DianboMediaControllerTV;
import teldenex.appstore.wedgit.MyAlertDialog;
import teldenex.appstore.wedgit.VideoViewTV;

public class DianboPlayerActivity extends Activity implements GestureDetector.OnGestureListener{
	/**
	 * Codes passed to onMyCreateDialog, directly or through checkconnect, to choose which alert it
	 * builds and what its buttons do.
	 */
	private static final int PLAY_BACK=0;
	private static final int LOADING_TOLONG=3;
	private static final int CHANGE=4;
	private static final int NETWORK=5;
	private static final int COLLECT=6;
	private static final int CHANNEL_ERROR=7;
	private static final int URL_NULL=8;
	private static final int END=9;
	private static final int XML_ERROR=10;

	private static final int NETWORK_FIRST = 11;

	private VideoViewTV mVideoView;

	private Dialog netDialog=null;
	private Dialog loadingDialog = null ;
	/**
	 * Interval in ms between NetThread's connection checks.
	 */
	private int waittime=500;
	/**
	 * Interval in ms between SpeedThread samples of the total received byte count.
	 */
	private int speedWaitTime=1000;
	/**
	 * Keeps SpeedThread looping; cleared on teardown.
	 */
	private boolean speedTag=true;
	/**
	 * Latest total received byte count sampled by SpeedThread; it is copied into lastBytes when
	 * message 15 is handled.
	 */
	private Long currentBytes;
	private Long lastBytes;
	private ImageView loadingView;
	private Animation animaition;
	/**
	 * Keeps NetThread polling. It is set when the network dialog opens during playback and cleared
	 * once the connection returns or the activity is torn down.
	 */
	private boolean netTag=false;
	public boolean mTaskStarted=false;
	private DianboMediaControllerTV mDianboMediaControllerTV ;
	private GestureDetector detector;
	/**
	 * Set once the video view has been released; after that the handler ignores every message, so
	 * delayed posts cannot reach the released player.
	 */
	private boolean mFinish=false;
	/**
	 * Fling thresholds for onFling: the minimum travel in pixels along one axis and the minimum
	 * speed in pixels per second on that axis.
	 */
	private static final int SWIPE_MIN_DISTANCE=120;
	private static final int SWIPE_THRESHOLD_VELOCITY=200;
	/**
	 * Gates onShowPress; while it is false, a touch press does not forward a center click to the
	 * controller.
	 */
	private boolean dianBoFlag=false;
	/**
	 * Keyed strings; message 123 removes one entry before the bound service clears its own
	 * content.
	 */
	private HashMap<String,String> luaContent=new HashMap<String,String>();
	private ArrayList<VideoDetailsInfo> mDetailsInfo=new ArrayList<VideoDetailsInfo>();

	private int selectIndex=0;
	private String videoUrl;
	private String videoName;
	private ConnectionDetetor cd;


	/**
	 * Set in onServiceConnected; it stays null until the bind started in initView completes.
	 */
	private VideoPlayerService mPlayerService;

	private RelativeLayout loadRelative;
	private ImageView loadBg;
	private ImageView loadcircleImage;
	/**
	 * Image released in onPrepared when the full-screen loading layer is hidden; it is recycled
	 * only if it is non-null and not already recycled.
	 */
	private Bitmap loadBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detector=new GestureDetector(this);
		// Keeps the display awake for the whole playback.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.setContentView(R.layout.activity_videoplayer);
		initView();
		mVideoView.setHandler(handler);
		mDianboMediaControllerTV.setMediaControl(mVideoView,handler);


		videoUrl=getIntent().getExtras().getString("videoUrl");
		videoName=getIntent().getExtras().getString("videoName");
		if(videoUrl!=null&&videoUrl.length()!=0){
			// Hardware volume changes then adjust the music stream the player uses.
			this.setVolumeControlStream(
					AudioManager.STREAM_MUSIC);
			checkconnect(NETWORK_FIRST);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume( this );
		TCAgent.onResume(this);//tendcloud数据统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause( this );
		TCAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * Performs the same teardown as onDestroy. Setting mFinish here keeps onDestroy from releasing
	 * the video view a second time and silences the handler.
	 */
	public void destroy() {
		mVideoView.release();
		speedTag=false;
		netTag=false;
		mFinish = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips the release when destroy() has already run.
		if(!mFinish){
			mVideoView.release();
			speedTag=false;
			netTag=false;
			mFinish = true;
		}
	}

	/**
	 * Finds the views, builds the spinner animation shared by loadingView and the loading circle,
	 * and binds VideoPlayerService; the binding completes later in connection.onServiceConnected.
	 */
	private void initView(){
		mVideoView  =  (VideoViewTV)super.findViewById(R.id.videoView);
		mDianboMediaControllerTV=(DianboMediaControllerTV)findViewById(R.id.dianbo_player_control);
		loadingView=(ImageView)super.findViewById(R.id.loading);
		// A full turn around the view's own center; with a linear interpolator and a 1200 ms
		// duration it spins at a steady 360/1.2 = 300 degrees per second.
		animaition=new RotateAnimation(
				0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animaition.setInterpolator(new LinearInterpolator());
		// 设置重复次数
		animaition.setRepeatCount(Integer.MAX_VALUE);
		animaition.setFillAfter(true);
		// 旋转速度
		animaition.setDuration(1200);

		loadRelative=(RelativeLayout)findViewById(R.id.load_relative);
		loadBg=(ImageView)findViewById(R.id.load_bg);
		loadcircleImage=(ImageView)findViewById(R.id.load_circle);
		// The loading-layer circle starts spinning at once and keeps spinning until onPrepared
		// clears it.
		loadcircleImage.startAnimation(animaition);
		MeasureUtil.setTextSize((TextView) findViewById(R.id.load_title),30);
		Intent bindIntent = new Intent(this, VideoPlayerService.class);
		// BIND_AUTO_CREATE creates the service if it is not already running.
		bindService(bindIntent, connection,BIND_AUTO_CREATE);
	}

	/**
	 * 换台的提示加载图片
	 */
	public void showChangeChannalInfo(){

		// Restarts the spin only when the spinner is hidden, so repeated calls do not reset an
		// animation that is already running.
		if(loadingView.getVisibility()!=View.VISIBLE){
			loadingView.clearAnimation();
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(animaition);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true (consumed) for the center/enter and left/right branches. Left and right
		// lower or raise the music stream by one step and show the system volume UI.
		boolean bool = true;
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
				keyCode == KeyEvent.KEYCODE_ENTER) && event.getRepeatCount() == 0){
			// Tracking the first press lets the framework report a later long press of the same
			// key.
			event.startTracking();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
		} else {
			bool = super.onKeyDown(keyCode, event);
		}

		return bool;
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume keys bypass the controller and reach onKeyDown on both press and release. While
		// the controller exists, center, enter, left, right and back go to it and its result is
		// returned, so the left/right volume branches of onKeyDown are reached only through the
		// default dispatch when the controller is null. Other keys go to onKeyDown on press and to
		// the default dispatch otherwise.
		boolean bool = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ||
				event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return onKeyDown(event.getKeyCode(), event);
		}
		if(mDianboMediaControllerTV!=null){
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_BACK:
					bool=mDianboMediaControllerTV.dispatchKeyEvent(event);
					break;
				default:
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						return onKeyDown(event.getKeyCode(), event);
					} else {
						return super.dispatchKeyEvent(event);
					}
			}
		}else{
			return super.dispatchKeyEvent(event);
		}
		return bool;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch input goes only to the gesture detector, which calls back onShowPress and onFling
		// below.
		return detector.onTouchEvent(event);
	}

	/**
	 * The handler is created on the main thread, so every case runs on the UI thread even when
	 * SpeedThread posts from its background thread. Message codes: 1 starts playback, 15 is a
	 * speed sample or network recovery, 16 restarts playback, 500 and 501 are buffering start and
	 * end, 63 closes, 19 shows the format toast, and 123 clears a keyed entry.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mFinish) {
				return;
			}
			switch (msg.what) {
				case 1:
					mVideoView.setVideoLayout(3);
					mVideoView.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							handler.sendEmptyMessageDelayed(16 + 34,DISPLAYE_DELAY_TIME);
							if(loadingView.getVisibility() == View.VISIBLE){
								loadingView.clearAnimation();
								loadingView.setVisibility(View.GONE);
							}
							if (loadRelative.getVisibility() == View.VISIBLE) {
								loadRelative.setVisibility(View.GONE);
								loadBg.setBackgroundResource(0);
								loadcircleImage.clearAnimation();
								if (loadBitmap != null && !loadBitmap.isRecycled()) {
									loadBitmap.recycle();
									loadBitmap = null;
								}
							}
						}
					});
					mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

						@Override
						public boolean onInfo(MediaPlayer mp, int what, int extra) {
							// Buffering start first cancels any pending restart (16), so playback
							// is not restarted while the connection is checked. When offline it
							// opens the network dialog and starts NetThread polling; when online
							// it only shows the spinner.
							if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
								if(handler.hasMessages(16)){
									handler.removeMessages(16);
								}
								if(!cd.isConnecting()){
									netDialog=onMyCreateDialog(NETWORK);
									netDialog.show();
									WindowManager.LayoutParams lp=netDialog.getWindow().getAttributes();
									// The dialog size scales a 600x350 box laid out for 1920x1080.
									// On a 1280x720 screen, width = 1280/1920*600 = 400 and height
									// = 720/1080*350 = 233.33, truncated to 233.
									lp.width=(int)(((float)TeldenexStoreApplication.screenWidth/(float)1920)*((float)600));
									lp.height=(int)(((float)TeldenexStoreApplication.screenHeight/(float)1080)*((float)350));
									netDialog.getWindow().setAttributes(lp);
									NetThread netThread=new NetThread();
									netTag=true;
									netThread.start();
								}else{
									if(loadingView.getVisibility()!=View.VISIBLE){
										loadingView.clearAnimation();
										loadingView.setVisibility(View.VISIBLE);
										loadingView.startAnimation(animaition);
									}
								}
							}else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
								handler.removeMessages(16);
								if(loadingView.getVisibility() == View.VISIBLE){
									loadingView.clearAnimation();
									loadingView.setVisibility(View.GONE);
								}
							}else if(what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE){
								// Metadata updates and unknown info both post 16, which calls
								// PlayNext again with the same URL.
								handler.sendEmptyMessage(16);
							}else if(what == MediaPlayer.MEDIA_INFO_UNKNOWN){
								handler.sendEmptyMessage(16);
							}else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
								handler.sendEmptyMessageDelayed(16 + 34, DISPLAYE_DELAY_TIME);
							}
							return true;
						}
					});
					mVideoView.setOnErrorListener( new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							// Returning true marks every player error as handled, so the
							// completion callback does not fire for errors; the error is reported
							// here and the activity closes, unless the network dialog is open and
							// restarts playback once the connection is back.
							if(netDialog==null){
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.play_not), Toast.LENGTH_SHORT).show();
								finish();
							}
							return true;
						}
					});
					mVideoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							finish();
						}
					});
					mDianboMediaControllerTV.setName(videoName);
					mDianboMediaControllerTV.showInfo();
					showChangeChannalInfo();
					if(mVideoView!=null){
						mVideoView.PlayNext(Uri.parse("alip2p://"+videoUrl));
					}
					break;
				// Messages 500 and 501 repeat the buffering start and end handling of onInfo, for
				// messages posted by the video view or controller, which were given this handler
				// in onCreate.
				case 500:
					if(handler.hasMessages(16)){
						handler.removeMessages(16);
					}
					if(!cd.isConnecting()){
						netDialog=onMyCreateDialog(NETWORK);
						netDialog.show();
						WindowManager.LayoutParams lp=netDialog.getWindow().getAttributes();
						lp.width=(int)(((float)TeldenexStoreApplication.screenWidth/(float)1920)*((float)600));
						lp.height=(int)(((float)TeldenexStoreApplication.screenHeight/(float)1080)*((float)350));
						netDialog.getWindow().setAttributes(lp);
						NetThread netThread=new NetThread();
						netTag=true;
						netThread.start();
					}else{
						if(loadingView.getVisibility()!=View.VISIBLE){
							loadingView.clearAnimation();
							loadingView.setVisibility(View.VISIBLE);
							loadingView.startAnimation(animaition);
						}
					}
					break;
				case 501:
					handler.removeMessages(16);
					if(loadingView.getVisibility() == View.VISIBLE){
						loadingView.clearAnimation();
						loadingView.setVisibility(View.GONE);
					}
					break;
				case 15:
					// Network recovery: closes the open network dialog, stops NetThread through
					// netTag and posts 16 to restart playback. cd is null until checkconnect has
					// run.
					if(cd!=null&&cd.isConnecting()&&netDialog!=null){
						netDialog.dismiss();
						netDialog=null;
						netTag=false;
						handler.sendEmptyMessage(16);
					}


					// Both branches leave lastBytes equal to currentBytes, the sample taken just
					// before this message was posted.
					if(lastBytes==null||lastBytes==0){
						lastBytes=currentBytes;
					}
					lastBytes=currentBytes;
					break;
				case 16:
					if(mVideoView!=null){
						mVideoView.PlayNext(Uri.parse("alip2p://"+videoUrl));
					}
					break;
				case 63:
					finish();
					break;
				case 19:
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.format), Toast.LENGTH_SHORT).show();
					break;
				case 123:
					// msg.obj is turned into a string by appending "", so a null obj looks up the
					// key "null". The service is cleared whether or not the key existed; as the
					// last case, this case needs no break.
					if(luaContent.containsKey(msg.obj+"")){
						luaContent.remove(msg.obj+"");
					}
					mPlayerService.clearLuaContent();
			}
		}
	};

	/**
	 * Replaces cd with a fresh detector on each call. When offline it toasts and shows the dialog
	 * chosen by flag, whose retry button calls back here; when online it posts message 1 to start
	 * playback.
	 */
	private void checkconnect(int flag){
		cd=new ConnectionDetetor(getApplicationContext());
		if(cd!=null&&!cd.isConnecting()){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error2), Toast.LENGTH_SHORT).show();
			netDialog=onMyCreateDialog(flag);
			netDialog.show();
			WindowManager.LayoutParams lp=netDialog.getWindow().getAttributes();
			lp.width=(int)(((float)TeldenexStoreApplication.screenWidth/(float)1920)*((float)600));
			lp.height=(int)(((float)TeldenexStoreApplication.screenHeight/(float)1080)*((float)350));
			netDialog.getWindow().setAttributes(lp);
		}else{
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 错误提示框
	 * @param mDialogNo
	 * @return Dialog
	 */
	public Dialog onMyCreateDialog(int mDialogNo){
		// Builds the alert for mDialogNo but does not show it; callers show it and resize its
		// window. Every case uses MyAlertDialog.Builder with true as the second argument, and
		// every dialog gets the dialogWindowAnim window animation.
		Dialog dialog = null;
		switch (mDialogNo) {

			case LOADING_TOLONG: //播放不了下一个
				MyAlertDialog.Builder aBuilder2 = new MyAlertDialog.Builder(this,true);
				aBuilder2.setTitle(getResources().getString(R.string.play_not_next)).setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog = aBuilder2.create();
				break;
			case CHANGE:
				MyAlertDialog.Builder changeBuilder = new MyAlertDialog.Builder(this,true);
				changeBuilder.setTitle(getResources().getString(R.string.one_source)).setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog = changeBuilder.create();
				break;
			case NETWORK:
				MyAlertDialog.Builder mBuilder2 = new MyAlertDialog.Builder(this,true);
				// The negative button retries: it dismisses the dialog and rechecks with the same
				// code, so the user either sees the dialog again or playback starts through
				// message 1. The positive button plays ExitAnim on the video view and finishes
				// only when that animation ends.
				mBuilder2.setTitle(getResources().getString(R.string.net_error))
						.setNegativeButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								checkconnect(NETWORK);
							}
						}).setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ExitAnim anim=new ExitAnim();
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}
							@Override
							public void onAnimationRepeat(Animation animation) {

							}
							@Override
							public void onAnimationEnd(Animation animation) {
								finish();
							}
						});
						mVideoView.startAnimation(anim);
					}
				});
				dialog = mBuilder2.create();
				break;
			case COLLECT:
				MyAlertDialog.Builder collectBuilder = new MyAlertDialog.Builder(this,true);
				collectBuilder.setTitle(getResources().getString(R.string.not_collect)).setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog = collectBuilder.create();
				break;

			case CHANNEL_ERROR:
				MyAlertDialog.Builder mBuilder1 = new MyAlertDialog.Builder(this,true);
				mBuilder1.setTitle(getResources().getString(R.string.channel_play_not)).setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog = mBuilder1.create();
				break;
			case URL_NULL:
				MyAlertDialog.Builder mBuilder = new MyAlertDialog.Builder(this,true);
				mBuilder.setTitle(getResources().getString(R.string.play_not)).setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
				dialog = mBuilder.create();
				break;
			case END:
				MyAlertDialog.Builder endBuilder = new MyAlertDialog.Builder(this,true);
				endBuilder.setTitle(getResources().getString(R.string.play_to_end)).setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
				dialog = endBuilder.create();
				break;
			case XML_ERROR:
				MyAlertDialog.Builder xmlBuilder = new MyAlertDialog.Builder(this,true);
				// The positive button exits the same way as the network dialogs: the animation
				// runs first, and finish is called when it ends.
				xmlBuilder.setTitle(getResources().getString(R.string.xml_error)).setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ExitAnim anim=new ExitAnim();
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {

							}
							@Override
							public void onAnimationEnd(Animation animation) {
								finish();
							}
						});
						mVideoView.startAnimation(anim);
					}

				});
				dialog = xmlBuilder.create();
				break;
			case NETWORK_FIRST:
				MyAlertDialog.Builder netFirstBuilder = new MyAlertDialog.Builder(this,true);
				// Has the same buttons as NETWORK, but the retry keeps the NETWORK_FIRST code.
				netFirstBuilder.setTitle(getResources().getString(R.string.net_error))
						.setNegativeButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								checkconnect(NETWORK_FIRST);
							}
						}).setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ExitAnim anim=new ExitAnim();
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {

							}
							@Override
							public void onAnimationEnd(Animation animation) {
								finish();
							}
						});
						mVideoView.startAnimation(anim);
					}
				});
				dialog = netFirstBuilder.create();
				break;
		}
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		return dialog;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		// A touch press forwards a center click to the controller only while dianBoFlag is set.
		if(mDianboMediaControllerTV!=null&&dianBoFlag){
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
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
						   float velocityX, float velocityY) {
		// Horizontal directions are tested first, so a diagonal fling that passes both tests
		// counts as left or right. Example: start x 500, end x 300 and velocityX -450 give 200 >
		// 120 and 450 > 200, so flingLeft runs. The method always returns false.
		if(e1!= null&&e2 != null){
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if(mDianboMediaControllerTV!=null){
					mDianboMediaControllerTV.flingLeft();
				}
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if(mDianboMediaControllerTV!=null){
					mDianboMediaControllerTV.flingRight();
				}
			}else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				if(mDianboMediaControllerTV!=null){
					mDianboMediaControllerTV.flingUp();
				}
			}else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				if(mDianboMediaControllerTV!=null){
					mDianboMediaControllerTV.flingDown();
				}
			}
		}
		return false;
	}


	/**
	 * Polls the connection every waittime (500 ms) while netTag holds and stops itself once
	 * connected. It does not touch the UI; message 15 closes the dialog. It reads cd, so it must
	 * start after checkconnect has set cd.
	 */
	private class NetThread extends Thread{
		@Override
		public void run() {
			super.run();
			while(netTag){
				if(cd.isConnecting()){
					netTag=false;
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
	 * Hands the video view to the service once the bind completes. Disconnection is ignored, so
	 * mPlayerService keeps its last value.
	 */
	public ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mPlayerService=((VideoPlayerService.MyBinder)service).getService();
			if(mPlayerService != null){
				mPlayerService.setVideoView(mVideoView);
			}
		}
	};

	public interface callRoot {
		void isRoot(boolean isRoot);
	}

	/**
	 * Delay in ms before message 50 is posted after prepare or rendering start.
	 */
	private static final int DISPLAYE_DELAY_TIME = 2000;

	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
	}
	/**
	 * Samples the total bytes received by the device every speedWaitTime (1000 ms) and posts 15.
	 * Removing any still-queued 15 first leaves at most one pending sample message, so the handler
	 * never works through stale samples. The loop stops when speedTag is cleared.
	 */
	private class SpeedThread extends Thread{
		@Override
		public void run() {
			super.run();
			while(speedTag){
				handler.removeMessages(15);
				currentBytes=TrafficStats.getTotalRxBytes();
				handler.sendEmptyMessage(15);
				try {
					sleep(speedWaitTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static final int STOPMEDIAOK= 272;
	public static boolean isPlayOK = false;
}
