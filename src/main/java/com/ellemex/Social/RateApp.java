/*
 * Shows a two-button dialog inviting the player to rate the app. The positive button calls rate,
 * which opens this app's own store page through a market: URI; the negative button has no listener
 * and only closes the dialog.
 */
package com.ellemex.Social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ellemex.ParkingCat.R;

/**
 * Asks the player to rate the app, and opens its store page.
 */
public class RateApp {

	public static void showRateDialog(final Activity activity) {
		String appName = activity.getResources().getString(R.string.app_name);
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setTitle("Rate " + appName);
		adb.setMessage("If you enjoy " + appName + ", please take a moment to rate it. Thanks for your support!");
		adb.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				rate(activity);
			}
		});
		adb.setNegativeButton("No, thanks", null);
		adb.create().show();
	}

	public static void rate(Activity activity) {
		// The package name is read from the running activity, so the link always names the package
		// that is actually installed.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		activity.startActivity(intent);
	}
}
