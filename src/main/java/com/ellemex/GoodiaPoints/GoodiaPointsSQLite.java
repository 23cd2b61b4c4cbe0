/*
 * Stores the points as text in a one-row SQLite table. SQLiteOpenHelper calls onCreate once, when
 * the database file is first made, and that call builds the table and seeds the row; later opens
 * at version 1 run no setup.
 */
package com.ellemex.GoodiaPoints;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the points in table "goodiapoints", one row with key 'goodiapoints' whose value starts at
 * "0".
 */
public class GoodiaPointsSQLite extends SQLiteOpenHelper {
	public static final String[] PROJECTION_GOODIAPOINTS = { "key", "value" };

	private static final String DB_NAME = "goodiapoints.db";
	private static final int DB_VERSION = 1;

	public GoodiaPointsSQLite(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// key is the primary key, so the table holds at most one row per key and the seeded
		// 'goodiapoints' row stays unique.
		db.execSQL("CREATE TABLE goodiapoints (key TEXT PRIMARY KEY, value TEXT)");
		ContentValues row = new ContentValues();
		row.put("key", "goodiapoints");
		row.put("value", "0");
		db.insert("goodiapoints", null, row);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
