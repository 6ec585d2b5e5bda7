package teldenex.appstore.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import teldenex.appstore.util.Tools;

/**
 * At the box's start: checks the installed apps for updates (setting update_start) and opens the
 * store (setting system_start); 0 is the settings' "on".
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Tools.readSp("update_start", context) == 0) {
			// CheckAppUpdateService checks once for each start of the box
			context.getSharedPreferences("kantvstore", Context.MODE_PRIVATE).edit().putBoolean("startservice", true).commit();
			context.startService(new Intent(context, CheckAppUpdateService.class));
		}
		if (Tools.readSp("system_start", context) == 0) {
			Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}
	}
}
