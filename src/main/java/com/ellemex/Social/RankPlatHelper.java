/*
 * Static entry points for the ranking service. rankingShowLeaderBoard opens the leaderboard URL
 * for the app key resource and a mode in a browser. rankingReportScore sends the score straight to
 * RankPlatService when both a stored user key and a saved "username" preference exist. Otherwise
 * it shows RankingDialogFragment, which asks for the name, saves it and starts the same service.
 */
package com.ellemex.Social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ellemex.ParkingCat.R;
import com.ellemex.ParkingCat.Rankplat.RankPlatDataManager;
import com.ellemex.ParkingCat.Rankplat.RankPlatService;
import com.ellemex.ParkingCat.Rankplat.RankingDialogFragment;

public class RankPlatHelper {
	private final static String TAG = "RankPlatHelper";
	
	public static void rankingShowLeaderBoard(FragmentActivity activity, int mode) {
		Log.v(TAG, "rankingLeaderBoard(" + mode + ")");
		final RankPlatDataManager rpdm = RankPlatDataManager.getInstance();
		// The app key always comes from the RankPlat_AppKey string resource.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rpdm.getRankingPageUrl(activity.getResources().getString(R.string.RankPlat_AppKey), mode)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public static void rankingReportScore(FragmentActivity activity, long score, int mode) {
		Log.v(TAG, "rankingReportScore(" + score + ", " + mode + ")");
		final RankPlatDataManager rpdm = RankPlatDataManager.getInstance();
		// The user key is looked up per app key in the singleton's data.
		final String userkey = rpdm.getUserKey(activity.getResources().getString(R.string.RankPlat_AppKey));
		final String userName = PreferenceManager.getDefaultSharedPreferences(activity).getString("username", "");
		// UserKeyかPreferenceのUserNameが無ければ、サービスを起動せずダイアログを表示。
		if (((userkey == null) || ("".equals(userkey)))
				|| 
			((userName == null) || ("".equals(userName)))
			) {
			
			// The score and mode go to the dialog, which sends them once the user confirms a name.
			RankingDialogFragment.newInstance(
					activity.getResources().getString(R.string.RankPlat_AppKey), 
					score, 
					mode).show(activity.getSupportFragmentManager());
		} else {
			// サービス起動
			final Context context = activity.getApplicationContext();
			final Intent rankingIntent = new Intent(context, RankPlatService.class);
			rankingIntent.putExtra("appKey", activity.getResources().getString(R.string.RankPlat_AppKey));
			rankingIntent.putExtra("userName", userName);
			// Cast to long to match the long "mode" extra that RankingDialog sends for the same
			// service.
			rankingIntent.putExtra("mode", (long) mode);
			rankingIntent.putExtra("score", score);
			rankingIntent.putExtra("comment", "");
			context.startService(rankingIntent);
		}
	}
}
