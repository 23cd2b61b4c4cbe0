/*
 * Stand-in for the ad layer, which is not part of this project: it logs each call with its
 * arguments.
 */
package com.ellemex.Advertising.Providers;

import android.app.Activity;
import android.util.Log;

public class IMobileHelper {
	private static final String TAG = "IMobileHelper";

	public static void showWallAd(Activity activity) {
		Log.i(TAG, "showWallAd " + activity.getClass().getSimpleName());
	}
}
