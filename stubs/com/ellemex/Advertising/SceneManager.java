/*
 * Stand-in for the ad layer, which is not part of this project: it logs each call with its
 * arguments.
 */
package com.ellemex.Advertising;

import android.app.Activity;
import android.util.Log;

public class SceneManager {
	private static final String TAG = "SceneManager";

	public static void setWindowSize(Activity activity, float x, float y) {
		Log.i(TAG, "setWindowSize " + activity.getClass().getSimpleName() + " " + x + " " + y);
	}

	public static void setScene(Activity activity, int scene) {
		Log.i(TAG, "setScene " + activity.getClass().getSimpleName() + " " + scene);
	}
}
