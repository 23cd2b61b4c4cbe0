/*
 * Exposes one stored point value through a content provider. Query returns the single row keyed
 * 'goodiapoints', and update decodes an incoming value, clamps it and writes it back as a plain
 * number. Both act only on the one URI registered in the static matcher and ignore the caller's
 * selection, arguments and sort order. The database helper is created in onCreate, so query and
 * update depend on it having run. Insert, delete and getType change nothing.
 */
package com.ellemex.GoodiaPoints;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class GoodiaPointsProvider extends ContentProvider {

	private static final String authority = "com.ellemex.ParkingCat"
			+ ".GoodiaPoints.provider";
	/**
	 * CONTENT_URI is built from the same authority and path that the matcher registers, so it is
	 * the one URI that query and update accept.
	 */
	private static final String uri = "content://" + authority
			+ "/goodiapoints";
	public static final Uri CONTENT_URI = Uri.parse(uri);
	public static final String SELECTION = null;
	public static final String[] SELECTION_ARGS = null;
	public static final String SORT_ORDER = null;
	private static int GOODIAPOINT_ID = 1;
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(authority, "goodiapoints", GOODIAPOINT_ID);
	}

	private static final String appName = "ParkingCat";

	private String TAG = "GoodiaPointsProvider";

	private GoodiaPointsSQLite db = null;

	@Override
	public boolean onCreate() {
		Log.v(TAG, "onCreate");
		db = new GoodiaPointsSQLite(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Log.v(TAG, "query()");
		Cursor c = null;
		if (uriMatcher.match(uri) == GOODIAPOINT_ID) {
			String where = "key='goodiapoints'";
			c = db.getWritableDatabase().query("goodiapoints",
					GoodiaPointsSQLite.PROJECTION_GOODIAPOINTS, where, null,
					null, null, null);
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		Log.v(TAG, "update()");
		int count = 0;
		// Decoding and parsing run before the URI is checked. A value that does not decode to a
		// base-10 int makes parseInt throw NumberFormatException, whatever the URI.
		String decoded = GoodiaPointsCrypto.decode(appName,
				values.getAsString("value"));
		int points = Integer.parseInt(decoded);
		points = limitedGoodiaPoints(points);

		ContentValues finalValues = new ContentValues();
		// The clamped number is stored as a plain decimal string and is not encoded again.
		finalValues.put("value", "" + points);

		if (uriMatcher.match(uri) == GOODIAPOINT_ID) {
			String where = "key='goodiapoints'";
			count = db.getWritableDatabase().update("goodiapoints", finalValues,
					where, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.v(TAG, "delete()");
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		Log.v(TAG, "getType()");
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.v(TAG, "insert()");
		return null;
	}

	/**
	 * Clamps into 0..9999: 12000 becomes 9999, -5 becomes 0 and 250 stays 250.
	 */
	private int limitedGoodiaPoints(int points) {
		if (points >= 9999) {
			points = 9999;
		} else if (points <= 0) {
			points = 0;
		}
		return points;
	}
}
