/*
 * A TV playback overlay that shows a title bar (name, network speed) and a seek bar (elapsed and
 * remaining time) over a player reached through MediaPlayerControl. Remote keys drive it: centre
 * or enter toggles pause, left and right open the seek bar one percent off the current position,
 * and back needs two presses within 2 s before message 63 goes to the parent handler. One Handler
 * serialises three delayed messages: auto-hide after 3 s, clearing the back flag, and a seek
 * debounced to 500 ms after the last progress change. It also runs the once-per-second speed
 * refresh. setMediaControl must be called before any key event, seek or hideInfo, because those
 * paths dereference mPlayerControl and fatherHander.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.norvovex.R;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.util.NetSpeedSupervisor;

public class DianboMediaControllerTV extends FrameLayout {
	private MediaPlayerControl mPlayerControl;
	private Context mContext;
	private View view;
	private RelativeLayout titleBarRelative, seekBarRelative;
	private TextView nameText, speedText, currentTimeText, endTimeText;
	private ImageView stateImage;
	private SeekBar mSeekBar;
	/**
	 * What codes for mHandler; only their distinctness matters.
	 */
	private final int SEEKTO = 3, DISMISSINFO = 1, EXITFLAG = 2;
	/**
	 * True from a first Back press until a second press or the EXITFLAG message 2 s later.
	 */
	private boolean backFlag = false;
	private Handler mHandler, fatherHander;
	/**
	 * mBarListener turns progress changes into debounced seeks; nullBarListener ignores them and
	 * is swapped in while progress is set programmatically on pause.
	 */
	private OnSeekBarChangeListener mBarListener, nullBarListener;
	private SharedPreferences sp;
	private NetSpeedSupervisor mSupervisor;

	public interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();
	}

	public DianboMediaControllerTV(Context context, AttributeSet attrs) {
		super(context, attrs);
		sp = context.getSharedPreferences("alilive", Context.MODE_PRIVATE);
		mContext = context;
		view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dianbo_mediacontroller_tv, this);
		mSupervisor = NetSpeedSupervisor.sharedInstance();
		initPartView(view);
		// Built without a Looper argument, so it is bound to the constructing (UI) thread's
		// looper, and every message and runnable runs there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DISMISSINFO:
					hideInfo();
					break;
				case EXITFLAG:
					backFlag = false;
					break;
				case SEEKTO:
					// arg1 is a percentage 0..100, e.g. duration 600000 ms and progress 25 seek to
					// 150000 ms. The remaining-time label reads getCurrentPosition, which may not
					// yet reflect this seek.
					mPlayerControl.seekTo((int) (mPlayerControl.getDuration() / 100.0f * msg.arg1));
					currentTimeText.setText(formatTime((int) (mPlayerControl.getDuration() / 100.0f * msg.arg1)));
					endTimeText.setText(formatTime(mPlayerControl.getDuration() - mPlayerControl.getCurrentPosition()));
					// A seek hides the pause indicator and re-arms the 3 s auto-hide, so the bars
					// vanish 3 s after the last seek.
					if (stateImage.getVisibility() == View.VISIBLE) {
						stateImage.setVisibility(View.GONE);
					}
					if (mHandler.hasMessages(DISMISSINFO)) {
						mHandler.removeMessages(DISMISSINFO);
					}
					mHandler.sendEmptyMessageDelayed(DISMISSINFO, 3000);
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Starts the once-per-second net speed refresh; mRun reposts itself until the view is
		// detached from the window, and restarts when it is attached again.
		mHandler.postDelayed(mRun, 1000);
	}

	public void setName(String name) {
		nameText.setText(name);
	}

	/**
	 * With mBarListener installed, a change from nonzero progress to 0 also queues a seek to
	 * position 0 after 500 ms.
	 */
	public void rebackProgress() {
		mSeekBar.setProgress(0);
		endTimeText.setText("");
	}

	public void setMediaControl(MediaPlayerControl mControl, Handler fatherHandler) {
		mPlayerControl = mControl;
		fatherHander = fatherHandler;
	}

	/**
	 * Writes the supervisor's current speed, then reposts itself, so the label refreshes about
	 * once a second while the chain is alive.
	 */
	Runnable mRun = new Runnable() {
		@Override
		public void run() {
			speedText.setText(mSupervisor.getCurNetSpeed() + " KB/S");
			mHandler.postDelayed(mRun, 1000);
		}

	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The removal comes first so that the runnable posted in the constructor and this one
		// don't form two parallel refresh chains.
		mHandler.removeCallbacks(mRun);
		mHandler.postDelayed(mRun, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mRun);
		super.onDetachedFromWindow();
	}

	/**
	 * Each call cancels the pending auto-hide and schedules a fresh one, so the bars stay up 3 s
	 * after the latest call.
	 */
	public void showInfo() {
		if (mHandler.hasMessages(DISMISSINFO)) {
			mHandler.removeMessages(DISMISSINFO);
		}
		mHandler.sendEmptyMessageDelayed(DISMISSINFO, 3000);
		if (titleBarRelative != null) {
			if (titleBarRelative.getVisibility() != View.VISIBLE) {
				titleBarRelative.setVisibility(View.VISIBLE);
			}
		}
		if (seekBarRelative != null) {
			if (seekBarRelative.getVisibility() != View.VISIBLE) {
				seekBarRelative.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hideInfo() {
		if (titleBarRelative != null) {
			if (titleBarRelative.getVisibility() == View.VISIBLE) {
				titleBarRelative.setVisibility(View.GONE);
				// The remaining time is refreshed only at the moment the title bar goes from
				// visible to hidden.
				endTimeText.setText(formatTime(mPlayerControl.getDuration() - mPlayerControl.getCurrentPosition()));
			}
		}
		if (seekBarRelative != null) {
			if (seekBarRelative.getVisibility() == View.VISIBLE) {
				seekBarRelative.setVisibility(View.GONE);
			}
		}
	}

	private void initPartView(View view) {
		titleBarRelative = (RelativeLayout) view.findViewById(R.id.dianbo_mediacontroller_titlebar);
		seekBarRelative = (RelativeLayout) view.findViewById(R.id.dianbo_mediacontroller_seek_relative);
		nameText = (TextView) view.findViewById(R.id.dianbo_mediacontroller_name);
		speedText = (TextView) view.findViewById(R.id.dianbo_mediacontroller_netspeed);
		stateImage = (ImageView) view.findViewById(R.id.dianbo_mediacontroller_state_image);
		mSeekBar = (SeekBar) view.findViewById(R.id.dianbo_mediacontroller_seekbar);
		currentTimeText = (TextView) view.findViewById(R.id.dianbo_mediacontroller_currenttime);
		endTimeText = (TextView) view.findViewById(R.id.dianbo_mediacontroller_endtime);

		// Text sizes scale with TeldenexStoreApplication.frontSize; sizes below are designed for a
		// 1920x1080 screen and scaled to the real one, e.g. 200 px wide becomes 133 px on a
		// 1280-wide screen.
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 30f);
		speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 25f);
		currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 20f);
		endTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 20f);

		LinearLayout linear = (LinearLayout) view.findViewById(R.id.dianbo_mediacontroller_linear);
		RelativeLayout.LayoutParams linearPa = (RelativeLayout.LayoutParams) linear.getLayoutParams();
		linearPa.width = (int) (200 * (TeldenexStoreApplication.screenWidth / 1920f));
		linearPa.rightMargin = (int) (40 * (TeldenexStoreApplication.screenWidth / 1920f));
		linear.setLayoutParams(linearPa);

		titleBarRelative.setBackgroundResource(R.drawable.pay_title_bar);
		seekBarRelative.setBackgroundResource(R.drawable.play_bar_bg);

		RelativeLayout.LayoutParams titleBarPa = (RelativeLayout.LayoutParams) titleBarRelative.getLayoutParams();
		// 129 design pixels of height on a 1080-high screen, e.g. a 720-high screen gives 86.
		titleBarPa.height = (int) (129 * (TeldenexStoreApplication.screenHeight / 1080f));
		titleBarRelative.setLayoutParams(titleBarPa);

		RelativeLayout.LayoutParams seekBarRelativePa = (RelativeLayout.LayoutParams) seekBarRelative
				.getLayoutParams();
		seekBarRelativePa.height = (int) (57 * (TeldenexStoreApplication.screenHeight / 1080f));
		seekBarRelative.setLayoutParams(seekBarRelativePa);

		mBarListener = new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each change cancels any pending SEEKTO, so repeated nudges cause one seek, 500
				// ms after the last change, using the final progress.
				if (mHandler.hasMessages(SEEKTO)) {
					mHandler.removeMessages(SEEKTO);
				}
				Message msg = mHandler.obtainMessage(SEEKTO);
				msg.arg1 = progress;
				mHandler.sendMessageDelayed(msg, 500);
			}
		};
		nullBarListener = new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		};
		mSeekBar.setOnSeekBarChangeListener(mBarListener);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is handled here; key-up events and unlisted keys go to the default
		// dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// A second Back within the 2 s window hides the overlay and pause indicator and
				// tells the parent with what 63.
				if (backFlag) {
					backFlag = false;
					stateImage.setVisibility(View.GONE);
					hideInfo();
					fatherHander.sendEmptyMessage(63);
				} else {
					backFlag = true;
					LinearLayout linear = new LinearLayout(getContext());
					TextView tv = new TextView(getContext());
					tv.setText(getResources().getString(R.string.dianbo_exit));
					tv.setBackgroundResource(R.drawable.toast_bg);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 25f);
					tv.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
							(int) (360 * (TeldenexStoreApplication.screenWidth / 1920f)),
							(int) (60 * (TeldenexStoreApplication.screenHeight / 1080f)));
					linear.addView(tv, pa);
					Toast toast = new Toast(getContext());
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							(int) (90 * (TeldenexStoreApplication.screenHeight / 1080f)));
					toast.setView(linear);
					toast.show();
					// Closes the double-press window after 2000 ms; the toast shows for
					// Toast.LENGTH_LONG.
					mHandler.sendEmptyMessageDelayed(EXITFLAG, 2000);
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// Pausing: the listener is swapped out while progress is set, so showing the
				// current position doesn't trigger a seek. E.g. 90000 of 360000 ms sets progress
				// 25.
				if (stateImage.getVisibility() != View.VISIBLE) {
					if (mHandler.hasMessages(DISMISSINFO)) {
						mHandler.removeMessages(DISMISSINFO);
					}
					stateImage.setVisibility(View.VISIBLE);
					mSeekBar.setOnSeekBarChangeListener(nullBarListener);
					mPlayerControl.pause();
					mSeekBar.setProgress((int) ((mPlayerControl.getCurrentPosition() / (float) mPlayerControl
							.getDuration()) * 100f));
					currentTimeText.setText(formatTime(mPlayerControl.getCurrentPosition()));
					endTimeText.setText(formatTime(mPlayerControl.getDuration()
							- mPlayerControl.getCurrentPosition()));
					showInfo();
					mSeekBar.setOnSeekBarChangeListener(mBarListener);
					mSeekBar.requestFocus();
				} else {
					// Resuming clears the indicator and hides the bars at once rather than waiting
					// for the 3 s timer.
					mPlayerControl.start();
					stateImage.setVisibility(View.GONE);
					hideInfo();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Handled only while the seek bar is hidden; once it is visible, the break passes
				// the key to the focused SeekBar. setProgress here fires mBarListener, so a seek
				// follows 500 ms later.
				if (seekBarRelative.getVisibility() != View.VISIBLE) {
					seekBarRelative.setVisibility(View.VISIBLE);
					// E.g. 90000 of 360000 ms gives 25, then 24. With duration 0, 0/0 is NaN and
					// casts to 0, so the clamp below keeps progress at 0.
					int progress = (int) (mPlayerControl.getCurrentPosition() / ((float) mPlayerControl.getDuration()) * 100);
					progress--;
					progress = progress < 0 ? 0 : progress;
					mSeekBar.setProgress(progress);
					mSeekBar.requestFocus();
					showInfo();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (seekBarRelative.getVisibility() != View.VISIBLE) {
					seekBarRelative.setVisibility(View.VISIBLE);
					int progress = (int) (mPlayerControl.getCurrentPosition() / ((float) mPlayerControl.getDuration()) * 100);
					progress++;
					// Clamped to the bar's top of 100, e.g. 100 becomes 101 and then 100 again.
					progress = progress > 100 ? 100 : progress;
					mSeekBar.setProgress(progress);
					mSeekBar.requestFocus();
					showInfo();
					return true;
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Lets callers hide the pause indicator without touching the bars or the player.
	 */
	public void dismissStateImage() {
		if (stateImage.getVisibility() != View.GONE) {
			stateImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Negative input prints all zeros. Hours are not wrapped, so 100 h or more shows three digits.
	 * E.g. 3725000 ms is 3725 s and prints 01:02:05.
	 */
	private String formatTime(long timeMs) {
		String time = null;
		if (timeMs < 0) {
			time = "00:00:00";
		} else {
			long totalSeconds = timeMs / 1000;
			long seconds = totalSeconds % 60;
			long minutes = (totalSeconds / 60) % 60;
			long hours = totalSeconds / 3600;
			time = (hours < 10 ? "0" + hours : hours + "") + ":" + (minutes < 10 ? "0" + minutes : minutes + "") + ":"
					+ (seconds < 10 ? "0" + seconds : seconds + "");
		}
		return time;
	}

	/**
	 * The fling hooks have no effect.
	 */
	public void flingLeft() {

	}

	public void flingRight() {

	}

	public void flingUp() {

	}

	public void flingDown() {

	}

	/**
	 * Repeats the centre/enter branch of dispatchKeyEvent, so both input paths toggle pause the
	 * same way.
	 */
	public void centerClick() {
		if (stateImage.getVisibility() != View.VISIBLE) {
			if (mHandler.hasMessages(DISMISSINFO)) {
				mHandler.removeMessages(DISMISSINFO);
			}
			stateImage.setVisibility(View.VISIBLE);
			mSeekBar.setOnSeekBarChangeListener(nullBarListener);
			mPlayerControl.pause();
			mSeekBar.setProgress((int) ((mPlayerControl.getCurrentPosition() / (float) mPlayerControl.getDuration()) * 100f));
			currentTimeText.setText(formatTime(mPlayerControl.getCurrentPosition()));
			endTimeText.setText(formatTime(mPlayerControl.getDuration() - mPlayerControl.getCurrentPosition()));
			showInfo();
			mSeekBar.setOnSeekBarChangeListener(mBarListener);
			mSeekBar.requestFocus();
		} else {
			mPlayerControl.start();
			stateImage.setVisibility(View.GONE);
			hideInfo();
		}
	}
}
