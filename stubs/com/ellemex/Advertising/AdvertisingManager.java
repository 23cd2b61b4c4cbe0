/*
 * Stand-in for the ad layer, which is not part of this project: it logs each call with its
 * arguments.
 */
package com.ellemex.Advertising;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class AdvertisingManager {
	private static final String TAG = "AdvertisingManager";

	public static void doOnCreate(Activity activity, FrameLayout layout) {
		Log.i(TAG, "doOnCreate " + activity.getClass().getSimpleName() + " " + layout.getClass().getSimpleName());
	}

	public static void doOnStart(Activity activity) {
		Log.i(TAG, "doOnStart " + activity.getClass().getSimpleName());
	}

	public static void doOnResume(Activity activity) {
		Log.i(TAG, "doOnResume " + activity.getClass().getSimpleName());
	}

	public static void doOnPause(Activity activity) {
		Log.i(TAG, "doOnPause " + activity.getClass().getSimpleName());
	}

	public static void doOnStop(Activity activity) {
		Log.i(TAG, "doOnStop " + activity.getClass().getSimpleName());
	}

	public static void doOnDestroy(Activity activity) {
		Log.i(TAG, "doOnDestroy " + activity.getClass().getSimpleName());
	}

	public static void doOnBackPressed(Activity activity) {
		Log.i(TAG, "doOnBackPressed " + activity.getClass().getSimpleName());
	}
}
