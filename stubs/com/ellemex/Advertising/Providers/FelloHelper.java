/*
 * Stand-in for the ad layer, which is not part of this project: it logs each call with its
 * arguments.
 */
package com.ellemex.Advertising.Providers;

import android.util.Log;

public class FelloHelper {
	private static final String TAG = "FelloHelper";

	public static void showFelloLocalNotification(String localMessage, int localORTag, String localKey) {
		Log.i(TAG, "showFelloLocalNotification " + localMessage + " " + localORTag + " " + localKey);
	}

	public static void cancelFelloLocalNotification(String localKey) {
		Log.i(TAG, "cancelFelloLocalNotification " + localKey);
	}
}
