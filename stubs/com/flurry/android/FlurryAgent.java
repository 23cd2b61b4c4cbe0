/*
 * Stand-in for the Flurry analytics SDK, which is not served here: it logs each event.
 */
package com.flurry.android;

import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void logEvent(String eventName) {
		Log.i(TAG, eventName);
	}
}
