/*
 * Runs Twitter sign-in and image tweeting for an Activity through twitter4j, keeping all state in
 * static fields. doOnCreate must run first, because it sets the callback URL, the Twitter
 * instance, the progress dialog and the handler that every other method relies on. startAuthorize
 * gets a request token in the background and opens the authorization page in a browser. When the
 * browser returns to the callback URL, doOnNewIntent trades the verifier and that same request
 * token for an access token, which TwitterUtils stores. showTwitterDialog builds the tweet text
 * and asks for confirmation. sendTwitterMessage then checks the wait time, posts from a worker
 * thread and reports each stage to the handler.
 */
package com.ellemex.Social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellemex.ParkingCat.R;

import java.io.File;
import java.util.Calendar;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterOAuthHelper {
	private static final String TAG = "TwitterOAuthHelper";
	/**
	 * These codes travel as an Integer in Message.obj from the sending thread to mHandler, which
	 * acts on BEGIN, SUCCEEDED and FAILED.
	 */
	private static final int TWITTER_SENDING_BEGIN = 0;
	private static final int TWITTER_SENDING_SUCCEEDED = 1;
	private static final int TWITTER_SENDING_FAILED = 2;
	private static final int TWITTER_SENDING_OVER_LIMIT = 3;

	/**
	 * Shared across calls: the mRequestToken set by startAuthorize must still be held when
	 * doOnNewIntent runs, because the access-token exchange pairs it with the verifier.
	 */
	private static Twitter mTwitter;
	private static RequestToken mRequestToken;
	private static String mCallbackURL;
	private static ProgressDialog pDialog;
	private static Handler mHandler;

	// Callback文字列とTwitterインスタンスを取得し、送信中ダイアログとハンドラを準備
	public static void doOnCreate(final Activity activity) {
		mCallbackURL = activity.getString(R.string.twitter_callback_url);
		mTwitter = TwitterUtils.getTwitterInstance(activity);
		pDialog = new ProgressDialog(activity);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setTitle("Twitter");
		pDialog.setMessage("送信しています");

		// The handler is created on the thread that calls doOnCreate, so the dialog, toast and
		// alert work below runs there and not on the thread that sends the message.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// msg.obj is cast to Integer, so every sender must put an Integer there; any code
				// other than the three handled ones does nothing.
				if (((Integer) msg.obj).intValue() == TWITTER_SENDING_BEGIN) {
					Log.d(TAG, "TWITTER_SENDING_BEGIN");
					pDialog.show();
				} else if (TWITTER_SENDING_SUCCEEDED == ((Integer) msg.obj).intValue()) {
					Log.d(TAG, "TWITTER_SENDING_SUCCEEDED");
					pDialog.dismiss();
					showToast(activity, "Tweetをしました");
					showAlert(activity,"Tweetをしました","ヒントを表示します");
					// Declared native, so its body lives outside Java; it is called only after a
					// tweet succeeds.
					tweetCompleted();
				} else if (TWITTER_SENDING_FAILED == ((Integer) msg.obj).intValue()) {
					Log.e(TAG, "TWITTER_SENDING_FAILED");
					pDialog.dismiss();
					showToast(activity, "Tweetを出来ませんでした");
					showAlert(activity,"Tweetを出来ませんでした","時間を置いてから再度お願い致します");
				}
			}
		};
	}

	public static void doOnNewIntent(final Activity activity, Intent intent) {
		Log.d(TAG, "doOnNewIntent");
		if (intent != null && intent.getData() != null) {
			// Only a URI that starts with the callback URL is treated as the OAuth return, and any
			// other intent data is ignored.
			if (intent.getData().toString().startsWith(mCallbackURL)) {
				// Callback URLに対するレスポンスのとき
				String verifier = intent.getData().getQueryParameter("oauth_verifier");

				// Async Taskでアクセストークンを取得します
				// 第一引数はdoInBackgroundの引数、第二引数はonProgressUpdate()で、publishProgress()を通して利用できます。
				AsyncTask<String, Void, AccessToken> task = new AsyncTask<String, Void, AccessToken>() {
					@Override
					protected AccessToken doInBackground(String... params) {
						AccessToken accessToken = null;
						try {
							// If startAuthorize did not succeed earlier, there is no request token
							// to pair with the verifier; any TwitterException yields null, which
							// onPostExecute reports as a failed sign-in.
							accessToken = mTwitter.getOAuthAccessToken(mRequestToken,
									params[0]);
						} catch (TwitterException e) {
							Log.e(TAG, "TE:"+e.toString());
						}
						return accessToken;
					}

					@Override
					protected void onPostExecute(AccessToken accessToken) {
						if (accessToken != null) {

							Log.d(TAG, "Twitter認証成功");
							showToast(activity, "Twitter認証成功");

							successOAuth(activity, accessToken);
						} else {
							Log.e(TAG, "Twitter認証失敗");
							showToast(activity, "Twitter認証失敗");
						}
					}
				};
				task.execute(verifier);
			}
		}
	}

	// OAuth開始
	public static void startAuthorize(final Activity activity) {
		// リクエストトークンの取得に成功するとTwitter認証画面に遷移する
		// webviewではなくブラウザー側でオープンする
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String url = null;
				try {
					// The token is kept in a static field so that doOnNewIntent, which runs in a
					// later callback, can finish the exchange.
					mRequestToken = mTwitter.getOAuthRequestToken(mCallbackURL);
					url = mRequestToken.getAuthorizationURL();
				} catch (TwitterException e) {
					Log.e(TAG, "TE:" + e.toString());
				}
				return url;
			}

			@Override
			protected void onPostExecute(String url) {
				if (url != null) {
					Log.d(TAG, "onPostExecute:" + url);
					// The URL is opened in an external browser through ACTION_VIEW; the result
					// comes back through the callback URL as a new intent.
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					activity.startActivity(intent);
				} else {
					Log.e(TAG, "onPostExecute:" + "null");
					showToast(activity, "Twitter認証失敗");
				}
			}
		};
		task.execute();
	}

	/**
	 * OAuth認証に成功
	 * @param activity
	 * @param accessToken
	 */
	private static void successOAuth(Activity activity, AccessToken accessToken) {
		TwitterUtils.storeAccessToken(activity, accessToken);
	}
	
	public static void showTwitterDialog(final Activity activity, final String filePath, int currentStage) {
		// Spaces are removed because a hashtag stops at a space; for example, "My Game" becomes
		// the tag "#MyGame".
		String replaced_strAppName = activity.getResources().getString(R.string.app_name).replaceAll(" ", "");
		final String tweetStr = "だれかこの問題教えて！！！\n"+
				"Androidゲーム「" + activity.getResources().getString(R.string.app_name) + "ステージ" + currentStage + "」" +
				"https://play.google.com/store/apps/details?id=" +  activity.getPackageName() + " #"+replaced_strAppName;
		// The dialog is built on the UI thread, so this method can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService( activity.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.dialog_twitter, (ViewGroup) activity.findViewById(R.id.layout_root));

				TextView tViewMsg = (TextView) layout.findViewById(R.id.message_txt);
				tViewMsg.setText(tweetStr);
				TextView tViewCaution = (TextView) layout.findViewById(R.id.message_caution);
				tViewCaution.setText("※マッチ棒は初期の位置からスタートします");

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("シェアしてヒントをもらう");
				builder.setView(layout);
				builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
					
					public void onClick(DialogInterface dialog, int whichButton) {
						Log.d(TAG, "positiveButton");
						// filePath is passed along unchanged, so the image file must still exist
						// when the worker thread reads it.
						sendTwitterMessage(activity,filePath,tweetStr);
					}
				});
				
				builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
						Log.d(TAG, "negativeButton");
					}
				});
				
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

	}

	// 画像付きでツイート、前回のツイートから一定時間経過していない場合は投稿しない
	static void sendTwitterMessage(final Activity activity, final String filePath, final String tweetStr) {
		final Calendar cal = Calendar.getInstance();
		long beforeTime = TwitterUtils.loadTweetTime(activity);
		long currentTime = cal.getTimeInMillis();
		// The wait is 5 minutes, or 300000 ms. For example, a tweet made 4 minutes ago gives
		// 240000, which is less than 300000, so the post is refused with an alert.
		final long differenceTimeLimit = 5*60*1000;
		final long differenceTime = currentTime - beforeTime;
		if ( differenceTime < differenceTimeLimit) {
			// 5分未満だったらツイートできない
			Log.d(TAG, "30分制限:ON_" + differenceTime);
			showAlert(activity,"Twitter","しばらく時間を空けてから投稿をして下さい");
		} else {
			// 5分以上経過の場合のみツイートできるようにする
			Log.d(TAG, "30分制限:OFF_"+differenceTime );
			// The time is saved before sending, so a post that fails also starts a new waiting
			// period.
			TwitterUtils.storeTweetTime(activity,currentTime);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// BEGIN is sent first so that the spinner shows while updateStatus blocks on
					// the network.
					Message msgSending = Message.obtain();
					msgSending.obj = new Integer(TWITTER_SENDING_BEGIN);
					mHandler.sendMessage(msgSending);
					
					StatusUpdate status = new StatusUpdate(tweetStr);
					File sendImage = new File(filePath);
					status.media(sendImage);
					mTwitter.updateStatus(status);
					Message msgSucceeded = Message.obtain();
					msgSucceeded.obj = new Integer(TWITTER_SENDING_SUCCEEDED);
					mHandler.sendMessage(msgSucceeded);
				} catch (TwitterException e) {
					Log.e(TAG,"TE:"+e.toString());
					Message msgFailed = Message.obtain();
					msgFailed.obj = new Integer(TWITTER_SENDING_FAILED);
					mHandler.sendMessage(msgFailed);
				}
			}
		});
		thread.start();
		}
	}

	private static void showToast(Activity activity, String str) {
		Toast.makeText(activity,str,Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows a plain message dialog whose OK button only closes it.
	 */
	private static void showAlert(Activity activity,String title,String message) {
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setTitle(title);
		adb.setMessage(message);
		adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		AlertDialog ad = adb.create();
		ad.show();
	}

	public native static void tweetCompleted();
	
}
