/*
 * Launch screen that sends the user straight on into the app store. On creation it registers for
 * an init-complete broadcast that will finish it, reads a "defaultpage" extra, and kills
 * background processes on a worker thread. It then posts the start of either the search screen
 * (page 100) or the main screen with the page passed along. Back or Escape uses a two-press exit:
 * the first press shows a custom toast and sets exitFlag, a delayed handler message clears the
 * flag, and only a second press inside that window reaches the default handling. The analytics
 * agents are told of each resume and pause.
 */
package com.norvovex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import teldenex.appstore.MainActivity;
import teldenex.appstore.SearchActivity;
import teldenex.appstore.util.MeasureUtil;

public class StartActivity extends Activity {

	private Handler mHandler = new Handler();// 启动活动后的监听处理工具
	private boolean exitFlag = false;
	private final int EXIT_APP = 3;

	/**
	 * -1 means no page was requested; 100 selects the search screen, and any other value is
	 * forwarded to MainActivity as is.
	 */
	private int startPage = -1;

	/**
	 * Finishes this screen only when the matching broadcast arrives, so it stays underneath the
	 * launched screen until then; registered in onCreate and unregistered in onDestroy, and the
	 * two must stay paired.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.selmetra.init.compelete")) {
				StartActivity.this.finish();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.selmetra.init.compelete");
		registerReceiver(mReceiver, mFilter);

		Intent intent2 = getIntent();
		if (intent2 != null) {
			startPage = intent2.getIntExtra("defaultpage", -1);
		}
		 
		// Runs off the main thread so the process queries and kills don't hold up the UI or the
		// launch below.
		new Thread(new Runnable() {

			@Override
			public void run() {
				killAllProcess(StartActivity.this);
			}
		}).start();

		// A delay of 0 still defers the launch until the main looper runs it, after onCreate has
		// returned.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (startPage == 100) {
					Intent intent = new Intent(StartActivity.this,
							SearchActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(StartActivity.this,
							MainActivity.class);
					intent.putExtra("defaultpage", startPage);
					startActivity(intent);
				}
			}
		}, 0);

	}

	/**
	 * Asks the system to kill background processes for every process name the ActivityManager
	 * reports as running; the platform requires the KILL_BACKGROUND_PROCESSES permission for this
	 * call.
	 */
	public static void killAllProcess(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfos) {
			am.killBackgroundProcesses(info.processName);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * When the delayed EXIT_APP message arrives, exitFlag is cleared, closing the exit window
	 * opened by a first Back press.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case EXIT_APP:
				exitFlag = false;
				break;
			default:
				break;
			}
		}

	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
				// Example: a press at 0 s sets the flag and shows the toast; a press at 1.5 s goes
				// to super, which finishes the activity; a press at 2.5 s, after the message has
				// cleared the flag, starts a new cycle.
				if (exitFlag) {
					return super.dispatchKeyEvent(event);
				} else {
					exitFlag = true;
				}

				// The toast text is empty; its background drawable shows the message, sized
				// through MeasureUtil from 397 by 103.
				LinearLayout layout = new LinearLayout(StartActivity.this);

				TextView text = new TextView(StartActivity.this);
				text.setText("");
				text.setBackgroundResource(R.drawable.exit_toast);
				LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
						(int) MeasureUtil.getWidthSize(397),
						(int) MeasureUtil.getHeightSize(103));
				layout.addView(text, pa);

				Toast toast = new Toast(StartActivity.this);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0, (int) MeasureUtil.getHeightSize(90));
				toast.setView(layout);
				toast.show();

				// 利用handler延迟发送更改状态信息
				handler.sendEmptyMessageDelayed(EXIT_APP, 2000);
				return true;

			} else {
				return super.dispatchKeyEvent(event);
			}

		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
