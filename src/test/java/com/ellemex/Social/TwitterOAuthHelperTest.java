/*
 * Runs TwitterOAuthHelper's sign-in and tweet flows end to end against TwitterServer, which
 * listens on the port of twitter4j's configured REST base URL. Sign-in starts in the background
 * and opens the authorization page in a browser. It completes when the activity receives the
 * callback intent, and the access token then lands in the "twitter_access_token" preferences that
 * TwitterUtils reads. A later launch can tweet text and an image, and a second tweet soon after is
 * refused. Results come back as toasts and alert dialogs, which the tests poll for.
 */
package com.ellemex.Social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ellemex.ParkingCat.ParkingCat;
import com.ellemex.ParkingCat.R;
import com.twitter.TwitterServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationContext;

@RunWith(RobolectricTestRunner.class)
public class TwitterOAuthHelperTest {
	private TwitterServer server;

	@Before
	public void startTwitter() throws Exception {
		// The port comes from twitter4j's REST base URL, so the app's twitter4j requests reach
		// this server; a new server runs for each test and is stopped after it.
		server = new TwitterServer(new URL(ConfigurationContext.getInstance().getRestBaseURL()).getPort());
	}

	@After
	public void stopTwitter() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's background work reports back. */
	private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds, pass before the final assert fails;
		// each round drains the main looper so results posted from background threads are
		// delivered.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Signs in up to the browser's return and gives the callback URL that Twitter redirects to. */
	private static Uri authorize(ParkingCat activity) throws Exception {
		TwitterOAuthHelper.startAuthorize(activity);
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// With redirects off, the 302 response's Location header exposes the callback a browser
		// would be sent to once the user agrees.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return Uri.parse(page.getHeaderField("Location"));
	}

	private File image(ParkingCat activity) throws Exception {
		File image = new File(activity.getCacheDir(), "stage.png");
		Files.write(image.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff });
		return image;
	}

	private static AlertDialog tweetDialog(ParkingCat activity, File image) {
		TwitterOAuthHelper.showTwitterDialog(activity, image.getPath(), 3);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void signInThenTweetWithImageFromTheNextLaunch() throws Exception {
		ActivityController<ParkingCat> controller = Robolectric.buildActivity(ParkingCat.class).setup();
		Uri callback = authorize(controller.get());
		// The callback must use the parkingcat scheme with host twitter_callback, and a BROWSABLE
		// view intent for it must resolve to ParkingCat, or the browser could not return to the
		// app.
		assertTrue(callback.toString().startsWith("parkingcat://twitter_callback?"));
		Intent browserReturn = new Intent(Intent.ACTION_VIEW, callback).addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(ParkingCat.class.getName(),
				controller.get().getPackageManager().resolveActivity(browserReturn, 0).activityInfo.name);
		// newIntent hands the callback to the running activity; the token exchange then runs in
		// the background until the success toast shows.
		controller.newIntent(browserReturn);
		idleUntil(() -> "Twitter認証成功".equals(ShadowToast.getTextOfLatestToast()));

		// A new activity reads the stored token through TwitterUtils, so no second sign-in is
		// needed.
		ParkingCat next = Robolectric.buildActivity(ParkingCat.class).setup().get();
		File image = image(next);
		AlertDialog dialog = tweetDialog(next, image);
		String text = ((TextView) dialog.findViewById(R.id.message_txt)).getText().toString();
		// The stage number 3 passed to showTwitterDialog appears in the tweet text.
		assertTrue(text.contains("Androidゲーム「Parking Catステージ3」"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "Tweetをしました".equals(ShadowToast.getTextOfLatestToast()));
		// The server got exactly the text shown in the dialog and the image bytes unchanged, and a
		// further alert follows the success.
		assertEquals(text, server.status());
		assertArrayEquals(Files.readAllBytes(image.toPath()), server.media());
		assertEquals("ヒントを表示します", alertMessage());

		// A second tweet within five minutes is refused and nothing is sent.
		long firstTweet = TwitterUtils.loadTweetTime(next);
		tweetDialog(next, image).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("しばらく時間を空けてから投稿をして下さい", alertMessage());
		// The refused tweet leaves the stored time as it was, and only the sign-in and tweet
		// toasts were ever shown.
		assertEquals(firstTweet, TwitterUtils.loadTweetTime(next));
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void refusedSignInFailsAndOtherIntentsAreSkipped() throws Exception {
		ActivityController<ParkingCat> controller = Robolectric.buildActivity(ParkingCat.class).setup();
		Uri callback = authorize(controller.get());
		// A view intent that is not the app's callback is skipped without a toast; only the
		// callback carrying a verifier the server never issued fails.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/?oauth_verifier=x")));
		controller.newIntent(new Intent(Intent.ACTION_VIEW,
				callback.buildUpon().clearQuery().appendQueryParameter("oauth_verifier", "forged").build()));
		idleUntil(() -> "Twitter認証失敗".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ShadowToast.shownToastCount());
		// A failed exchange stores no token.
		assertNull(controller.get().getSharedPreferences("twitter_access_token", 0).getString("token", null));
	}

	@Test
	public void tweetTheServerRefusesShowsTheFailure() throws Exception {
		// A token the server never issued makes the tweet fail, so the failure toast and its alert
		// appear and no status reaches the server.
		TwitterUtils.storeAccessToken(RuntimeEnvironment.getApplication(), new AccessToken("never-issued", "secret"));
		ParkingCat activity = Robolectric.buildActivity(ParkingCat.class).setup().get();
		tweetDialog(activity, image(activity)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "Tweetを出来ませんでした".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("時間を置いてから再度お願い致します", alertMessage());
		assertNull(server.status());
	}
}
