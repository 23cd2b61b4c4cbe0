/*
 * Stand-in for Google Play Games, which is not part of this project: it logs each call with its
 * arguments.
 */
package com.ellemex.Social.GooglePlayServices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class GooglePlayServicesManager {
	private static final String TAG = "GooglePlayServicesManager";

	public static void doOnCreate(Activity activity) {
		Log.i(TAG, "doOnCreate " + activity.getClass().getSimpleName());
	}

	public static void doOnStart(Activity activity) {
		Log.i(TAG, "doOnStart " + activity.getClass().getSimpleName());
	}

	public static void doOnStop(Activity activity) {
		Log.i(TAG, "doOnStop " + activity.getClass().getSimpleName());
	}

	public static void doOnDestroy(Activity activity) {
		Log.i(TAG, "doOnDestroy " + activity.getClass().getSimpleName());
	}

	public static void doOnActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "doOnActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	public static void showWorldLeaderboard(Activity activity) {
		Log.i(TAG, "showWorldLeaderboard " + activity.getClass().getSimpleName());
	}

	public static void pushAcomplishements(Activity activity, long score) {
		Log.i(TAG, "pushAcomplishements " + activity.getClass().getSimpleName() + " " + score);
	}
}
