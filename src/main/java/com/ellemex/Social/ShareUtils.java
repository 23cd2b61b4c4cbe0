/*
 * Builds share intents for a score. The launchTwitter overloads compose a message from string
 * resources, the score, a Play Store link for this package and a hashtag made from the app name.
 * The path overload also reads a screenshot file into memory and copies it to the public Pictures
 * directory as screenshot.jpeg. It then attaches that file as a JPEG stream, and sends the text
 * alone if reading fails. launchUrl opens the app-info URL resource.
 */
package com.ellemex.Social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ellemex.ParkingCat.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {
	private static final String TAG = "ShareUtils";

	/**
	 * uri must be non-null because equals is called on it. Both outcomes open the same URL
	 * resource.
	 */
	public static void launchUrl(Activity activity, String uri) {
		String target_uri = activity.getResources().getString(R.string.Goodia_appinfo_url);
		if(uri.equals("goodia_appinfo")){
			target_uri = activity.getResources().getString(R.string.Goodia_appinfo_url);
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(target_uri));
		activity.startActivity(i);
	}
	
	//テキストを共有。
	public static void launchTwitter(Activity activity, int resourceId, long score, String tweet_head){
		Log.v(TAG, "launchTwitter()");

		String strAppName = activity.getResources().getString(R.string.app_name);
		// Spaces are removed for the hashtag, so "My Game" becomes "#MyGame".
		strAppName = strAppName.replaceAll(" ", "");
		String strGame = activity.getResources().getString(R.string.share_utils_android_game);
		String str;

		// A resourceId of 1 selects the best-score label, and any other value selects the plain
		// score label.
		if (resourceId == 1) {
			str = activity.getResources().getString(R.string.share_utils_best_score);
		} else {
			str = activity.getResources().getString(R.string.share_utils_score);
		}

		// The message reads tweet_head, score, label, game label, " [app name] ", the store URL
		// and the hashtag. For example, a score of 120 follows tweet_head directly as "120".
		String msg = tweet_head + score + str + strGame +
				" [" + activity.getResources().getString(R.string.app_name) + "] " + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + " #" + strAppName;

		// startActivity throws when no app handles ACTION_SEND; the catch logs it and nothing is
		// shared.
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, msg);
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.d(TAG, "Twitter起動失敗 Error");
		}
	}
	
	//画像ファイルを添えてテキストを共有。
	public static void launchTwitter(Activity activity, int resourceId, long score, String tweet_head, String path){
		Log.v(TAG,"launchTwitter()");
		
		String strAppName = activity.getResources().getString(R.string.app_name);
		strAppName = strAppName.replaceAll(" ", "");
		String strGame = activity.getResources().getString(R.string.share_utils_android_game);
		String str;

		if(resourceId == 1){
			str = activity.getResources().getString(R.string.share_utils_best_score);
		}else{
			str = activity.getResources().getString(R.string.share_utils_score);
		}

		String msg = tweet_head + score + str + strGame +
				" [" + activity.getResources().getString(R.string.app_name) + "] " +
				"https://play.google.com/store/apps/details?id=" + activity.getPackageName() +
				" #" + strAppName;

		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");

			//テキスト
			intent.putExtra(Intent.EXTRA_TEXT, msg);

			//ストリーム
			byte[] screenShotByte = null;
			// Read failures are only logged and leave screenShotByte null.
			try {
				//指定パスのスクリーンショットをbyte配列で読み込む
				screenShotByte = readFileToByte(path);
			} catch (FileNotFoundException e) {
				Log.e("TwitterShare", "FNFE:" + e.toString());
			} catch (IOException e) {
				Log.e("TwitterShare", "IOE:" + e.toString());
			}
			// Without the screenshot the text is shared alone.
			if (screenShotByte == null) {
				activity.startActivity(intent);
				return;
			}

			// Each share overwrites the same screenshot.jpeg in the public Pictures directory.
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File file = new File(dir, "screenshot.jpeg");

			if(!dir.exists()) {
				dir.mkdir();
			}

			// If the copy fails, the method returns without sharing even the text.
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(screenShotByte);
			} catch (IOException e) {
				Log.e("TwitterShare", "IOE:" + e.toString());
				return;
			}
			Uri uri = Uri.fromFile(file);

			// EXTRA_TEXT stays set, so the chosen app receives the text and the image together
			// under the image/jpeg type.
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("image/jpeg");
			activity.startActivity(intent);

		} catch (Exception e) {
			Log.d(TAG, "Twitter起動失敗 Error");
		}
	}
	
	/**
	 * Reads the file one byte at a time into memory; the file is closed even if read throws.
	 */
	private static byte[] readFileToByte(String fileName) throws FileNotFoundException, IOException {
		// With a one-byte buffer, each successful read yields exactly one byte. The loop ends when
		// read returns -1 at end of file.
		byte[] b = new byte[1];
		try (FileInputStream fileInputStream = new FileInputStream(fileName)) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while (fileInputStream.read(b) > 0) {
				byteArrayOutputStream.write(b);
			}
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns all
			// bytes written.
			byteArrayOutputStream.close();
			return byteArrayOutputStream.toByteArray();
		}
	}
	
	//	低レベルSNSシェア
	@Deprecated
	public static void shareToSNS(Activity activity, long score, String tweet_head) {
		
		String strAppName = activity.getResources().getString(R.string.app_name);
		strAppName = strAppName.replaceAll(" ", "");
		
		
		// The text is fixed English with the score, a hashtag of the space-free app name and the
		// store link for this package.
		String msg =  "I just scored " + score + " in #" + strAppName + " " +
				"https://play.google.com/store/apps/details?id=" + activity.getPackageName();
		
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, msg);
			activity.startActivity(intent);
		} catch (Exception ex) {
			Log.d( "Twitter起動失敗", "Error" );
		}
	}
}
