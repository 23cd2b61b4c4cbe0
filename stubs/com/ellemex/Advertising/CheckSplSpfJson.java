/*
 * Stand-in for the ad layer's reader of what the ad server sent, which is not part of this
 * project: there is no ad server here, so by default there is nothing to show; only a test's own
 * call to answer() sets what it gives.
 */
package com.ellemex.Advertising;

public class CheckSplSpfJson {
	private static String newsType = "";
	private static String wallType = null;

	public static void answer(String news, String wall) {
		newsType = news;
		wallType = wall;
	}

	public static String getNewsType() {
		return newsType;
	}

	public static String getWallType() {
		return wallType;
	}
}
