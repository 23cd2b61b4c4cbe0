/*
 * Stand-in for the ad layer, which is not part of this project: it logs each call with its
 * arguments.
 */
package com.ellemex.Advertising.Providers;

import android.app.Activity;
import android.util.Log;

public class AMoAdHelper {
	private static final String TAG = "AMoAdHelper";

	public static void setAmoadButton(Activity activity, int buttonId, boolean show, float x, float y, float width, float height) {
		Log.i(TAG, "setAmoadButton " + activity.getClass().getSimpleName() + " " + buttonId + " " + show
				+ " " + x + " " + y + " " + width + " " + height);
	}

	public static void showAppliPromotion(Activity activity) {
		Log.i(TAG, "showAppliPromotion " + activity.getClass().getSimpleName());
	}
}
