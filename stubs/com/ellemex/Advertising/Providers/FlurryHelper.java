/*
 * Stand-in for the ad layer's Flurry reports, which are not part of this project: it hands each
 * report on to FlurryAgent as an event.
 */
package com.ellemex.Advertising.Providers;

import com.flurry.android.FlurryAgent;

public class FlurryHelper {

	public static void reportFlurryWithGameCount(int count) {
		FlurryAgent.logEvent("GameCount:" + count);
	}

	public static void reportFlurryWithEvent(String eventName) {
		FlurryAgent.logEvent(eventName);
	}
}
