/*
 * Replacement for the RankPlat SDK, which is not served here: keeps each app key's user key as
 * JSON through a SaveDataUtil, and builds the ranking page URL. The ranking server's address is a
 * placeholder.
 */
package com.rank_plat.util;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class RankPlatDataBaseManager {
	private static final String RANKING_PAGE_URL = "https://rankplat.example.com/ranking";
	private SaveDataUtil saveDataUtil;

	public void setSaveDataUtil(SaveDataUtil saveDataUtil) {
		this.saveDataUtil = saveDataUtil;
	}

	/** The user key the ranking server issued for this app, or null when there is none. */
	public String getUserKey(String appKey) {
		return load().optString(appKey, null);
	}

	public void setUserKey(String appKey, String userKey) {
		try {
			saveDataUtil.save(load().put(appKey, userKey).toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The ranking page of the app; a null mode gives the page without a mode. */
	public String getRankingPageUrl(String appKey, Integer mode) {
		Uri.Builder builder = Uri.parse(RANKING_PAGE_URL).buildUpon().appendQueryParameter("app_key", appKey);
		if (mode != null) {
			builder.appendQueryParameter("mode", mode.toString());
		}
		return builder.build().toString();
	}

	private JSONObject load() {
		String text = saveDataUtil.load();
		try {
			return text == null ? new JSONObject() : new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
