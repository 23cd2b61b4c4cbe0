package com.ellemex.Social;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellemex.ParkingCat.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Builds the Twitter instance and keeps the access token and the last tweet's time in
 * SharedPreferences.
 */
public class TwitterUtils {
	private static final String PREF_NAME = "twitter_access_token";
	private static final String TOKEN = "token";
	private static final String TOKEN_SECRET = "token_secret";
	private static final String TWEET_TIME = "tweet_time";

	/**
	 * Uses the consumer key and secret from the strings, and the stored access token when there
	 * is one.
	 */
	public static Twitter getTwitterInstance(Context context) {
		// Each call builds a new instance, so a token stored later only reaches instances built
		// after it.
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(context.getString(R.string.twitter_consumer_key),
				context.getString(R.string.twitter_consumer_secret));
		SharedPreferences preferences = getPreferences(context);
		String token = preferences.getString(TOKEN, null);
		// Without a stored token only the consumer key and secret are set on the instance.
		if (token != null) {
			twitter.setOAuthAccessToken(new AccessToken(token, preferences.getString(TOKEN_SECRET, null)));
		}
		return twitter;
	}

	public static void storeAccessToken(Context context, AccessToken accessToken) {
		// Token and secret are written together, so a stored token always comes with its secret;
		// commit() writes before returning.
		getPreferences(context).edit()
				.putString(TOKEN, accessToken.getToken())
				.putString(TOKEN_SECRET, accessToken.getTokenSecret())
				.commit();
	}

	/**
	 * The time of the last tweet in milliseconds, 0 when there was none.
	 */
	public static long loadTweetTime(Context context) {
		return getPreferences(context).getLong(TWEET_TIME, 0);
	}

	public static void storeTweetTime(Context context, long time) {
		getPreferences(context).edit().putLong(TWEET_TIME, time).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		// Token, secret and tweet time share this one file, which tests read by the name
		// "twitter_access_token".
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
