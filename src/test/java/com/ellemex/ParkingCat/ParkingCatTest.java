/*
 * Drives the ParkingCat activity under Robolectric and checks its behaviour through three things:
 * the log lines each ad, Play Games and analytics helper writes under its own tag, the dialogs it
 * shows and the intents it starts. CheckSplSpfJson and CheckRecomJson hold static answers that the
 * activity reads at launch, so a test sets them before launch() and the @After method resets them.
 * The launch count in the "NewsPopUp" preferences decides whether the news popup may appear: the
 * first online launch only counts, and later ones can show it. Static entry points such as
 * launchTwitter are called after launch(), and their intents are read from that launched activity.
 */
package com.ellemex.ParkingCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.ellemex.Advertising.CheckRecomJson;
import com.ellemex.Advertising.CheckSplSpfJson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ParkingCatTest {
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.ellemex.ParkingCat";

	static ActivityController<ParkingCat> launch() {
		// setup() runs create, start, postCreate, resume and visible, so each launch logs the
		// whole start sequence.
		return Robolectric.buildActivity(ParkingCat.class).setup();
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		// ShadowLog keeps every Log call made during the test; this picks the messages of one tag
		// in the order they were written.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static SharedPreferences launchCount() {
		// Mode 0 is MODE_PRIVATE; the activity keeps its count of online launches under
		// "LaunchCount" here.
		return RuntimeEnvironment.getApplication().getSharedPreferences("NewsPopUp", 0);
	}

	private static Intent nextStarted(ParkingCat activity) {
		// Clicks and static calls may post their work to the main looper, so the looper is drained
		// before the next started intent is taken; getNextStartedActivity also removes that
		// intent, so each call sees a new one.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@After
	public void answerNothing() {
		// The answers are static, so without this reset one test's news type, wall type and
		// recommendation would carry into the next test.
		CheckSplSpfJson.answer("", null);
		CheckRecomJson.answer(false, null, null, null);
	}

	@Test
	public void firstOnlineLaunchIsCountedAndShowsNothing() {
		CheckSplSpfJson.answer("1", null);
		CheckRecomJson.answer(true, "新作「Neko」", "https://www.example.com/neko", "com.example.neko");
		launch();
		// First launch: the count goes from 0 to 1 and no dialog appears, even though a
		// recommendation is available.
		assertEquals(1, launchCount().getInt("LaunchCount", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(List.of("doOnCreate ParkingCat FrameLayout", "doOnStart ParkingCat", "doOnResume ParkingCat"),
				logs("AdvertisingManager"));
		assertEquals(List.of("doOnCreate ParkingCat", "doOnStart ParkingCat"), logs("GooglePlayServicesManager"));
	}

	@Test
	public void offlineLaunchIsNotCounted() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the launch is treated as offline, so the key is never written.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		assertFalse(launchCount().contains("LaunchCount"));
	}

	@Test
	public void lifeCycleAndBackKeyReachTheAdsAndPlayGames() {
		ActivityController<ParkingCat> controller = launch();
		ParkingCat activity = controller.get();
		// The ad layer logs back as doOnBackPressed, while Play Games sees only the activity
		// result below; pause is not passed to Play Games, but stop and destroy are.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		activity.onActivityResult(9, 1, null);
		controller.pause().stop().destroy();
		assertEquals(List.of("doOnCreate ParkingCat FrameLayout", "doOnStart ParkingCat", "doOnResume ParkingCat",
				"doOnBackPressed ParkingCat", "doOnPause ParkingCat", "doOnStop ParkingCat", "doOnDestroy ParkingCat"),
				logs("AdvertisingManager"));
		assertEquals(List.of("doOnCreate ParkingCat", "doOnStart ParkingCat", "doOnActivityResult 9 1 null",
				"doOnStop ParkingCat", "doOnDestroy ParkingCat"), logs("GooglePlayServicesManager"));
		// Robolectric records Process.killProcess, so this shows the activity killed its own
		// process somewhere in the sequence above.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void laterLaunchShowsTheRecommendationUnlessItsAppIsInstalled() {
		// A stored count of 1 makes this a later launch, so the popup may appear.
		launchCount().edit().putInt("LaunchCount", 1).commit();
		CheckSplSpfJson.answer("1", null);
		CheckRecomJson.answer(true, "新作「Neko」", "https://www.example.com/neko", "com.example.neko");
		ParkingCat activity = launch().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hot News!", shadowOf(dialog).getTitle().toString());
		assertEquals("新作「Neko」", shadowOf(dialog).getMessage().toString());
		// The dialog uses the recommendation's title as its message. Tapping the positive button
		// opens its URL in a browser, and Flurry logs both the show and the tap with the text
		// inside 「」, so the title 新作「Neko」 is logged as "Neko".
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent browser = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/neko", browser.getDataString());
		assertEquals(List.of("POPUP_SHOW:Neko", "POPUP_TAP_YES:Neko"), logs("FlurryAgent"));

		ShadowAlertDialog.reset();
		PackageInfo neko = new PackageInfo();
		neko.packageName = "com.example.neko";
		// Once the recommended package is installed, the same launch shows no popup.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(neko);
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newsPopupSpeaksJapaneseUnderJaJpAndTypeTwoShowsLiveAid() {
		launchCount().edit().putInt("LaunchCount", 1).commit();
		CheckRecomJson.answer(true, "新作「Neko」", "https://www.example.com/neko", "com.example.neko");
		Locale locale = Locale.getDefault();
		// Locale is a JVM-wide default, so it is restored in finally even if launch fails, and
		// only the launch itself runs under ja_JP.
		Locale.setDefault(Locale.JAPAN);
		try {
			launch();
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("お知らせ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		ShadowAlertDialog.reset();
		// News type "2" shows an on-demand LiveAidHelper ad instead of the popup that type "1"
		// gives.
		CheckSplSpfJson.answer("2", null);
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(List.of("showOnDemandAd ParkingCat"), logs("LiveAidHelper"));
	}

	@Test
	public void sharingOpensTheInfoPageAndSharesTextAndImage() throws Exception {
		ParkingCat activity = launch().get();

		// The argument "anything" still opens the fixed app info page asserted below.
		ParkingCat.launchWebView("anything");
		assertEquals("https://www.example.com/goodia/appinfo", nextStarted(activity).getDataString());

		// With first argument 1 the text adds "my best score"; with 0, as in the image share
		// below, it does not.
		ParkingCat.launchTwitter(1, 500, "My score: ");
		Intent text = nextStarted(activity);
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertEquals("My score: 500 points, my best score, in the Android game [Parking Cat] " + STORE + " #ParkingCat",
				text.getStringExtra(Intent.EXTRA_TEXT));

		File image = new File(activity.getCacheDir(), "shot.jpeg");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		// The image is copied to screenshot.jpeg in the public Pictures directory and shared from
		// there, as the file URI and the three-byte length check show.
		ParkingCat.launchTwitterWithImage(0, 7, "Score ", image.getPath());
		Intent withImage = nextStarted(activity);
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshot.jpeg");
		assertEquals("image/jpeg", withImage.getType());
		assertEquals(Uri.fromFile(copy), withImage.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(withImage.getStringExtra(Intent.EXTRA_TEXT).startsWith("Score 7 points in the Android game"));
		assertEquals(3, Files.readAllBytes(copy.toPath()).length);

		// shareToSNS builds its own text from the score and the store link; its second argument
		// does not appear in it.
		ParkingCat.shareToSNS(42, "ignored");
		assertEquals("I just scored 42 in #ParkingCat " + STORE, nextStarted(activity).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void reviewPopupAndReviewOpenTheStorePage() {
		ParkingCat activity = launch().get();
		// The popup's Rate button and showReview both open the same market: page for the app's
		// package.
		ParkingCat.showReviewPopup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=com.ellemex.ParkingCat", nextStarted(activity).getDataString());
		ParkingCat.showReview();
		assertEquals("market://details?id=com.ellemex.ParkingCat", nextStarted(activity).getDataString());
	}

	@Test
	public void adAndPlayGamesExportsReachTheirStandIns() {
		launch();
		// Each call below reaches exactly one helper, checked by tag afterwards; setWindowSize and
		// setAmoadButton log their numbers as floats, so 640 is written as 640.0.
		ParkingCat.setWindowSize(640, 960);
		ParkingCat.onSceneEnter(3);
		ParkingCat.setAmoadButton(2, true, 1, 2, 30, 40);
		ParkingCat.showOptionalAd(5);
		ParkingCat.showOptionalAdRank();
		ParkingCat.showIMobileOptionalAd();
		ParkingCat.showIMobileExitAd();
		ParkingCat.showFelloLocalNotification("Come back", 4, "daily");
		ParkingCat.cancelFelloLocalNotification("daily");
		ParkingCat.reportFlurryWithGameCount(12);
		ParkingCat.reportFlurryWithEvent("STAGE_CLEAR");
		ParkingCat.rankingShowLeaderBoard(1);
		ParkingCat.rankingReportScore(1234, 1);
		// showWallAd depends on the wall type: null and "X" add no line to the tags checked, "P"
		// leads to showAppliPromotion and "I" to showWallAd, one line each.
		ParkingCat.showWallAd();
		CheckSplSpfJson.answer("", "X");
		ParkingCat.showWallAd();
		CheckSplSpfJson.answer("", "P");
		ParkingCat.showWallAd();
		CheckSplSpfJson.answer("", "I");
		ParkingCat.showWallAd();

		assertEquals(List.of("setWindowSize ParkingCat 640.0 960.0", "setScene ParkingCat 3"), logs("SceneManager"));
		assertEquals(List.of("setAmoadButton ParkingCat 2 true 1.0 2.0 30.0 40.0", "showAppliPromotion ParkingCat"),
				logs("AMoAdHelper"));
		assertEquals(List.of("showOptionalAd ParkingCat 5", "showOptionalAdRank ParkingCat",
				"showIMobileOptionalAd ParkingCat", "showIMobileExitAd ParkingCat"), logs("SplashAdManager"));
		assertEquals(List.of("showFelloLocalNotification Come back 4 daily", "cancelFelloLocalNotification daily"),
				logs("FelloHelper"));
		assertEquals(List.of("GameCount:12", "STAGE_CLEAR"), logs("FlurryAgent"));
		assertEquals(List.of("showWallAd ParkingCat"), logs("IMobileHelper"));
		// subList(2, 4) skips the doOnCreate and doOnStart lines the launch already logged.
		assertEquals(List.of("showWorldLeaderboard ParkingCat", "pushAcomplishements ParkingCat 1234"),
				logs("GooglePlayServicesManager").subList(2, 4));
	}
}
