// Stand-in for the analytics SDK (not available): logs each event with android.util.Log.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class EventLogger {

	public static void onEvent(Context context, String event) {
		Log.d("EventLogger", "event " + event);
	}

	public static void onPageStart(String page) {
		Log.d("EventLogger", "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d("EventLogger", "page end " + page);
	}

	public static void onResume(Context context) {
		Log.d("EventLogger", "resume " + context);
	}

	public static void onPause(Context context) {
		Log.d("EventLogger", "pause " + context);
	}
}
