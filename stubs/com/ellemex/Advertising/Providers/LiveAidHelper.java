/*
 * Stand-in for the ad layer, which is not part of this project: it logs each call with its
 * arguments.
 */
package com.ellemex.Advertising.Providers;

import android.app.Activity;
import android.util.Log;

public class LiveAidHelper {
	private static final String TAG = "LiveAidHelper";

	public static void showOnDemandAd(Activity activity) {
		Log.i(TAG, "showOnDemandAd " + activity.getClass().getSimpleName());
	}
}
