/*
 * Each data source owns one helper. open puts a writable database into the field the subclasses
 * use, and after close the database must be opened again before further use.
 */
package net.fenrotec.xbislamicrngtone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * What the favourites and the downloads share: the database and its opening and closing.
 */
public abstract class TrackTable {

	protected SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	protected TrackTable(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
}
