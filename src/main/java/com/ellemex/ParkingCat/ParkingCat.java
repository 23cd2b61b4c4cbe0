/*
 * Hosts the game engine activity and forwards its lifecycle callbacks to the advertising and
 * Google Play Services managers; Twitter OAuth gets the create and new-intent events. On creation,
 * when a Wi-Fi or mobile network is active, it counts the first launch. On later launches it
 * chooses between an on-demand ad and a recommendation dialog, based on a news type read from
 * CheckSplSpfJson. The static methods below forward game requests to the ad, share, analytics,
 * ranking and rating helpers, passing the activity stored in onCreate.
 */
package com.ellemex.ParkingCat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.ellemex.Advertising.AdvertisingManager;
import com.ellemex.Advertising.CheckRecomJson;
import com.ellemex.Advertising.CheckSplSpfJson;
import com.ellemex.Advertising.Providers.AMoAdHelper;
import com.ellemex.Advertising.Providers.FelloHelper;
import com.ellemex.Advertising.Providers.FlurryHelper;
import com.ellemex.Advertising.Providers.IMobileHelper;
import com.ellemex.Advertising.Providers.LiveAidHelper;
import com.ellemex.Advertising.SceneManager;
import com.ellemex.Advertising.SplashAdManager;
import com.ellemex.Social.GooglePlayServices.GooglePlayServicesManager;
import com.ellemex.Social.RateApp;
import com.ellemex.Social.ShareUtils;
import com.ellemex.Social.TwitterOAuthHelper;
import com.flurry.android.FlurryAgent;

import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class ParkingCat extends Cocos2dxActivity{
	
	
	private static final String TAG = "ParkingCat";
	/**
	 * Set in onCreate and read by the static forwarders that need a context. It is null until
	 * onCreate runs.
	 */
	private static FragmentActivity activity = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		activity = this;
		
		AdvertisingManager.doOnCreate(activity, this.mFrameLayout);

		GooglePlayServicesManager.doOnCreate(activity);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Offline launches skip both the counter and the popup, so LaunchCount only advances when
		// a network is up.
		if (isOnline()) {
			Log.d("myTag", "online");
			SharedPreferences newsPrefs = activity.getSharedPreferences("NewsPopUp", Context.MODE_PRIVATE);
			int count = newsPrefs.getInt("LaunchCount", 0);
			// LaunchCount is only ever raised from 0 to 1. The first online launch records itself
			// and shows nothing, and each later online launch goes to the news branch.
			if (count < 1) {
				SharedPreferences.Editor ed = newsPrefs.edit();
				if(ed != null)
				{
					ed.putInt("LaunchCount", count + 1);
					ed.commit();
				}
			} else {
				// News type "2" always shows the on-demand ad, "3" splits between that ad and the
				// recommendation dialog, and any other value shows only the dialog.
				String type = CheckSplSpfJson.getNewsType();
				if(type.equals("2")){
					LiveAidHelper.showOnDemandAd(activity);
				}else if(type.equals("3")){
					// floor(random*10) gives a digit from 0 to 9, and %2 keeps its parity, so seed
					// is 0 or 1 with equal chance. For example, 0.47 gives 4 and seed 0, which
					// shows the ad.
					int seed = (int) Math.floor(Math.random() * 10) % 2;
					if (seed == 0) {
						LiveAidHelper.showOnDemandAd(activity);
					} else {
						CheckRecomJson cr = new CheckRecomJson(this);
						Log.d(TAG, "flg:" + cr.checkFlg());
						Log.d(TAG, "installed:" + checkInstalled(cr.getScheme()));
						// The dialog appears only when the recommendation flag is set and the
						// target package is not installed. A null scheme counts as not installed.
						if (cr.checkFlg() && !checkInstalled(cr.getScheme())) {
							
							createRecomDialog(cr.getTitle(), cr.getUrl());
							FlurryAgent.logEvent("POPUP_SHOW:" + getAppName(cr.getTitle()));
						}
					}
				}else{
					CheckRecomJson cr = new CheckRecomJson(this);
					Log.d(TAG, "flg:" + cr.checkFlg());
					Log.d(TAG,"installed:" + checkInstalled(cr.getScheme()));
					if (cr.checkFlg()  && !checkInstalled(cr.getScheme())) {
						
						createRecomDialog(cr.getTitle(),cr.getUrl());
						FlurryAgent.logEvent("POPUP_SHOW:" + getAppName(cr.getTitle()));
					}
				}
			}
		}
		TwitterOAuthHelper.doOnCreate(activity);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AdvertisingManager.doOnStart(activity);

		GooglePlayServicesManager.doOnStart(activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdvertisingManager.doOnResume(activity);
	}
	
	@Override
	protected void onPause() {
		// Helpers are notified before super on pause, stop and destroy, and after super on start
		// and resume.
		AdvertisingManager.doOnPause(activity);
		super.onPause();
	}

	@Override
	protected void onStop() {
		AdvertisingManager.doOnStop(activity);

		GooglePlayServicesManager.doOnStop(activity);
		super.onStop();

	}
	@Override
	protected void onDestroy() {
		AdvertisingManager.doOnDestroy(activity);

		GooglePlayServicesManager.doOnDestroy(activity);
		super.onDestroy();
		// The process is ended only after the helpers and the superclass have finished their
		// teardown.
		Cocos2dxHelper.terminateProcess();
	}
	@Override
	public void onNewIntent(Intent intent)
	{
	    super.onNewIntent(intent);
	    // setIntent makes later getIntent calls return this intent instead of the launch intent;
	    // the intent is then handed to the Twitter helper.
	    setIntent(intent);
	    TwitterOAuthHelper.doOnNewIntent(activity, intent);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
		// Only the Back key reaches the advertising manager. Every key still goes on to the
		// superclass handler, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			Log.i(TAG, "Back pressed");
			AdvertisingManager.doOnBackPressed(activity);
		}
		return super.onKeyDown(keyCode, event); 
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GooglePlayServicesManager.doOnActivityResult(requestCode, resultCode, data);
	}

	public static void vibrate(){
	}
	
	/**
	 * Returns the text between the first 「 and the next 」, so "News「Foo」!" gives "Foo". The title
	 * must contain 「, or indexing [1] throws.
	 */
	private String getAppName(String title) {
		return title.split("「")[1].split("」")[0];
	}

	/**
	 * アプリインストールチェック
	 */
	private boolean checkInstalled(String scheme) {
		// Despite the parameter name, the value is compared with installed package names. A null
		// scheme returns false at the first entry, and an empty list also gives false.
		boolean installed = false;
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> infos = pm.getInstalledApplications(0);
		for (ApplicationInfo ai : infos) {
			if (scheme != null) {
				if (scheme.equals(ai.packageName)) {
					installed = true;
					break;
				}
			} else {
				installed = false;
				break;
			}

		}

		return installed;
	}
	
	public boolean isOnline() {
	    boolean onLine = false;

	    ConnectivityManager cm =
	        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Only an active Wi-Fi or mobile network counts. No active network, or any other type such
	    // as Ethernet, gives false.
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni != null) {
	        if (ni.getType() == ConnectivityManager.TYPE_WIFI ||
	            ni.getType() == ConnectivityManager.TYPE_MOBILE) {
	            onLine = true;
	            Log.d("myTag", "NetworkInfo:" + ni.getTypeName());
	            
	        }
	    }
	    return onLine;
	}

    private void createRecomDialog(String title,String url){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // Only a default locale equal to Locale.JAPAN (ja_JP) gets the Japanese texts. Every other
        // locale, including Japanese without a country, gets the English ones.
        if(Locale.getDefault().equals(Locale.JAPAN))
        {
        	adb.setTitle("お知らせ");
            adb.setMessage(title);
            adb.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Logs the tap with the app name cut from the title, then opens url with
                	// ACTION_VIEW so the system picks a handler for it.
                	FlurryAgent.logEvent("POPUP_TAP_YES:" + getAppName(title));
                	Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
                }
            });
        	// The negative button does nothing beyond the dialog's default dismissal.
        	adb.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
        }else{
        	adb.setTitle("Hot News!");
            adb.setMessage(title);
            adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	FlurryAgent.logEvent("POPUP_TAP_YES:" + getAppName(title));
                	Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
                }
            });
        	adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
        }

        AlertDialog ad = adb.create();
        ad.show();
    }

	///////////////////// EXPORT /////////////////////
    
    public static native int continueToGame(boolean bContinue);
    
    public static void setWindowSize(float x, float y) {
    	SceneManager.setWindowSize(activity, x, y);
    }

	public static void onSceneEnter(int scene) {
		SceneManager.setScene(activity, scene);

	}

	public static void setAmoadButton(int buttonId, boolean show, float x, float y, float width, float height) {
		AMoAdHelper.setAmoadButton(activity, buttonId, show, x, y, width, height);
	}

	public static void launchWebView(final String url) {
		ShareUtils.launchUrl(activity, url);
	}

	public static void launchTwitter(int resourceId, long bigScore, String tweetHead) {
		ShareUtils.launchTwitter(activity, resourceId, bigScore, tweetHead);
	}
	
	public static void launchTwitterWithImage(int resourceId, long bigScore, String tweetHead, String imagePath){
		ShareUtils.launchTwitter(activity, resourceId, bigScore, tweetHead, imagePath);
	}
	
	public static void shareToSNS(long bigScore, String tweetHead){
		ShareUtils.shareToSNS(activity, bigScore, tweetHead);
	}

	public static void showFelloLocalNotification(String localMessage, int localORTag, String localKey) {
		FelloHelper.showFelloLocalNotification(localMessage, localORTag, localKey);
	}
	
	public static void cancelFelloLocalNotification(String localKey){
		FelloHelper.cancelFelloLocalNotification(localKey);
	}

	public static void reportFlurryWithGameCount(int count) {
		FlurryHelper.reportFlurryWithGameCount(count);
	}
	
	public static void reportFlurryWithEvent(final String eventName) {
		FlurryHelper.reportFlurryWithEvent(eventName);
	}

	/**
	 * The ranking argument is ignored, and the world leaderboard is always shown.
	 */
	public static void rankingShowLeaderBoard(int ranking) {
		GooglePlayServicesManager.showWorldLeaderboard(activity);
	}

	/**
	 * Only bigScore is passed on, and ranking is ignored.
	 */
	public static void rankingReportScore(long bigScore, int ranking) {
		GooglePlayServicesManager.pushAcomplishements(activity, bigScore);
	}

	public static void showExitAd() {
	}

	public static void showOptionalAdRank() {
		SplashAdManager.showOptionalAdRank(activity);
	}

	public static void showOptionalAd(int inAdCount) {
		SplashAdManager.showOptionalAd(activity, inAdCount);
		
	}

	/**
	 * Declared native, so its body comes from a native library; calling it before that library is
	 * loaded throws UnsatisfiedLinkError.
	 */
	public static native float windowSizeX();

	public static native float windowSizeY();

	public static void showIMobileOptionalAd() {
		SplashAdManager.showIMobileOptionalAd(activity);

	}

	public static void showIMobileExitAd() {
		SplashAdManager.showIMobileExitAd(activity);
		
	}
	public static void showReviewPopup(){
		RateApp.showRateDialog(activity);
	}
	
	public static void showReview(){
		RateApp.rate(activity);
	}
	
	public static void showWallAd() {
		Log.d(TAG,"showWallAd");
		// A null wall type, or any value other than "P" or "I", shows nothing.
		String type = CheckSplSpfJson.getWallType(); 
		Log.d(TAG,"type:" + type);
		if(type != null){
			if(type.equals("P"))
				showAppliPromotion();
			else if(type.equals("I"))
				showIMobileWallAd();
		}
	}
	
	public static void showAppliPromotion(){
		AMoAdHelper.showAppliPromotion(activity);

	}

	public static void showIMobileWallAd() {
		IMobileHelper.showWallAd(activity);
	}

	
}
