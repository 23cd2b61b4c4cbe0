/*
 * Stand-in for the ad layer's reader of the recommended app that the ad server sent, which is not
 * part of this project: there is no ad server here, so by default nothing is recommended; only a
 * test's own call to answer() sets what it gives.
 */
package com.ellemex.Advertising;

import android.content.Context;

public class CheckRecomJson {
	private static boolean flg = false;
	private static String title = null;
	private static String url = null;
	private static String scheme = null;

	public static void answer(boolean recommend, String appTitle, String appUrl, String appScheme) {
		flg = recommend;
		title = appTitle;
		url = appUrl;
		scheme = appScheme;
	}

	public CheckRecomJson(Context context) {
	}

	public boolean checkFlg() {
		return flg;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getScheme() {
		return scheme;
	}
}
