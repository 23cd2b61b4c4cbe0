/*
 * Stand-in for the ad layer, which is not part of this project: it logs each call with its
 * arguments.
 */
package com.ellemex.Advertising;

import android.app.Activity;
import android.util.Log;

public class SplashAdManager {
	private static final String TAG = "SplashAdManager";

	public static void showOptionalAdRank(Activity activity) {
		Log.i(TAG, "showOptionalAdRank " + activity.getClass().getSimpleName());
	}

	public static void showOptionalAd(Activity activity, int inAdCount) {
		Log.i(TAG, "showOptionalAd " + activity.getClass().getSimpleName() + " " + inAdCount);
	}

	public static void showIMobileOptionalAd(Activity activity) {
		Log.i(TAG, "showIMobileOptionalAd " + activity.getClass().getSimpleName());
	}

	public static void showIMobileExitAd(Activity activity) {
		Log.i(TAG, "showIMobileExitAd " + activity.getClass().getSimpleName());
	}
}
