/*
 * Defines the SQLite schema for two tone tables with one shared column layout. It also holds the
 * helpers the data sources use to build rows, where-arguments and per-category queries.
 * SQLiteOpenHelper runs onCreate the first time the database file is opened, and onUpgrade when
 * DATABASE_VERSION is above the stored version.
 */
package net.fenrotec.xbislamicrngtone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database for the favourite and the downloaded tones; both tables keep the tone's title,
 * url, its position in its list (track id) and its category.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_FAVORITES = "favorites";
	public static final String TABLE_DOWNLOADED = "downloaded";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_TRACK_ID = "track_id";
	public static final String COLUMN_CAT_ID = "cat_id";
	/**
	 * This is the projection every query uses, and the data sources read cursor columns by
	 * position. Reordering it therefore changes what indexes 0 to 3 mean.
	 */
	public static final String[] ALL_COLUMNS = { COLUMN_TITLE, COLUMN_URL,
			COLUMN_TRACK_ID, COLUMN_CAT_ID };

	private static final String DATABASE_NAME = "islamictones.db";
	/**
	 * Raising this number runs onUpgrade, which drops both tables, so the stored favourites and
	 * downloads are lost.
	 */
	private static final int DATABASE_VERSION = 1;

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(createTable(TABLE_FAVORITES));
		database.execSQL(createTable(TABLE_DOWNLOADED));
	}

	private static String createTable(String table) {
		// Only url may be null. A row with a null title, track id or category breaks a not null
		// constraint and is not inserted.
		return "create table " + table + "(" + COLUMN_ID
				+ " integer primary key autoincrement, " + COLUMN_TITLE
				+ " text not null, " + COLUMN_URL + " text, " + COLUMN_TRACK_ID
				+ " integer not null, " + COLUMN_CAT_ID + " integer not null);";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADED);
		onCreate(db);
	}

	/** The where clause that picks one track of one category. */
	static final String TRACK_WHERE = COLUMN_TRACK_ID + " = ? AND "
			+ COLUMN_CAT_ID + " = ?";

	static String[] trackArgs(int trackId, int catId) {
		// The ids are bound as strings, but the integer affinity of the columns makes them compare
		// as numbers.
		return new String[] { String.valueOf(trackId), String.valueOf(catId) };
	}

	static ContentValues trackValues(String title, String url, int trackId,
			int catId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_TITLE, title);
		values.put(COLUMN_URL, url);
		values.put(COLUMN_TRACK_ID, trackId);
		values.put(COLUMN_CAT_ID, catId);
		return values;
	}

	/** The rows of one category, oldest first. */
	static Cursor queryCategory(SQLiteDatabase database, String table, int catID) {
		// The autoincrement _id grows with each insert, so sorting on it gives insertion order.
		return database.query(table, ALL_COLUMNS, COLUMN_CAT_ID + " = ?",
				new String[] { String.valueOf(catID) }, null, null, COLUMN_ID);
	}
}
