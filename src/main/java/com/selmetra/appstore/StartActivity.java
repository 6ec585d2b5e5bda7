/*
 * Shows a loading screen while a background init task runs on its own thread, then hands off to
 * MainActivity when the "com.selmetra.init.compelete" broadcast arrives. onCreate registers the
 * receiver before starting that thread and reads any "defaultpage" extra into defaultPage, which
 * decides what the receiver forwards. The receiver stays registered until onDestroy. Both
 * analytics SDKs are told of each resume and pause, and key dispatch holds the double-press exit
 * logic.
 */
package com.selmetra.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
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

import java.util.List;

import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import teldenex.appstore.util.DisplayScale;

public class StartActivity extends Activity {
	private Handler uiHandler = new Handler();
	/**
	 * Set by the first back/escape press and reset by exitHandler; while true, the next such press
	 * goes to the default handling.
	 */
	boolean exitPending=false;
	private final int maxRetries=3;
	/**
	 * Stays -1 when no "defaultpage" extra was given; the receiver then forwards only the launch
	 * intent's data URI.
	 */
	int defaultPage=-1;
	// Opens the main screen once initialization has finished
	private BroadcastReceiver initReceiver=new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			Intent innerIntent;
			 Intent mainIntent=new Intent(StartActivity.this,MainActivity.class);          
	           Bundle b=new Bundle();
	           if (defaultPage== -1) {
					// If the launch intent has no data URI, this builds a VIEW intent with null
					// data.
					innerIntent = new Intent(Intent.ACTION_VIEW, getIntent().getData());
				} else {
					// Example: defaultpage=2 forwards the original intent with defaultpage 2, the
					// back button flag 1 and finish true.
					innerIntent = getIntent();
					b.putInt("defaultpage", defaultPage);
					b.putInt(MainActivity.INTERNAL_BACK_BUTTON,1);
					b.putBoolean("finish", true);
				}
				b.putParcelable("intent", innerIntent);
				mainIntent.putExtras(b);
	           startActivity(mainIntent);
	           StartActivity.this.finish();
		}
	};
	
	// Clears the pending exit state after the confirmation timeout
	@SuppressLint("HandlerLeak")
	private Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			exitPending=false;
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_load);
		IntentFilter filter=new IntentFilter();
        filter.addAction("com.selmetra.init.compelete");
        // Registered before the init thread starts so an early broadcast is not lost.
        registerReceiver(initReceiver, filter);
        Intent inintent=getIntent();
		if (inintent != null) {
			defaultPage = inintent.getIntExtra("defaultpage", -1);
		}

		new Thread(new BackgroundInitTask(this)).start();
		// Even with zero delay the task runs on a later pass of the main looper, after onCreate
		// returns.
		uiHandler.postDelayed(new DelayedStartTask(this), 0);
	}
	

	public static void killBackgroundApps(Context appContext) {
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = am.getRunningAppProcesses(); 
		// Each running process name is passed to killBackgroundProcesses.
		for (int i = 0; i < list.size(); ++i) {
			am.killBackgroundProcesses(list.get(i).processName); 

		}
	}

	@Override
	protected void onResume() {
		// Each resume and pause call goes to both analytics SDKs so their session timing matches
		// the activity's visible period.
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
		// Pairs with the registration in onCreate.
		unregisterReceiver(initReceiver);
		super.onDestroy();
	}


	// First back/escape press shows an exit hint; a second press within two seconds is passed on
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event
						.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
			if (!exitPending) {
				exitPending = true;
				LinearLayout linePop = new LinearLayout(this);
				TextView tvQuickInstall = new TextView(this);
				// The text stays empty; the hint image comes from the background drawable, sized
				// 397 by 103 in scaled units.
				tvQuickInstall.setText("");
				tvQuickInstall.setBackgroundResource(R.drawable.exit_toast);
				linePop.addView(tvQuickInstall,new LinearLayout.LayoutParams((int) DisplayScale.scaleWidth(397), (int) DisplayScale.scaleHeight(103)));
				Toast toast = new Toast(this);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						(int)DisplayScale.scaleHeight(90));
				toast.setView(linePop);
				toast.show();
				// exitHandler ignores the message code and resets the flag on any message.
				exitHandler.sendEmptyMessageDelayed(3, 2000);
				
				// Consuming the first press keeps the activity open.
				result = true;
			} else {
				result = super.dispatchKeyEvent(event);
			}
		} else {
			// Key-up events and all other keys take the normal path.
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
}
