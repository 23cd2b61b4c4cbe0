/*
 * Replacement for the RankPlat SDK, which is not served here: reports a score to the ranking
 * server. The server itself is a plain stand-in: this service issues the user key itself when the
 * app has none, keeps it through the data manager and logs the report.
 */
package com.rank_plat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.rank_plat.util.RankPlatDataBaseManager;

import java.util.UUID;

public abstract class RankPlatBaseService extends Service {
	private static final String TAG = "RankPlatService";

	public abstract RankPlatDataBaseManager getRankPlatDataManager();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String appKey = intent.getStringExtra("appKey");
		RankPlatDataBaseManager manager = getRankPlatDataManager();
		String userKey = manager.getUserKey(appKey);
		if (userKey == null || userKey.isEmpty()) {
			userKey = UUID.randomUUID().toString();
			manager.setUserKey(appKey, userKey);
		}
		Log.i(TAG, "report appKey=" + appKey + " userKey=" + userKey
				+ " userName=" + intent.getStringExtra("userName")
				+ " score=" + intent.getLongExtra("score", 0)
				+ (intent.hasExtra("mode") ? " mode=" + intent.getLongExtra("mode", 0) : "")
				+ (intent.hasExtra("charaKey") ? " charaKey=" + intent.getLongExtra("charaKey", 0) : "")
				+ " comment=" + intent.getStringExtra("comment"));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
