package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for umeng's analytics service (MobclickAgent), which cannot be had here: it records
 * nothing and sends nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onKillProcess(Context context) {
	}
}
