/*
 * Keeps the favorites table through the database opened by TrackTable, so open must come first.
 * Each call to getAllFavorites loads one category into four parallel static arrays.
 */
package net.fenrotec.xbislamicrngtone.db;

import android.content.Context;
import android.database.Cursor;

/**
 * The favourite tones. getAllFavorites fills the static arrays that the list and the player
 * read.
 */
public class FaivorteDataSource extends TrackTable {

	public static String[] favMedia;
	public static String[] favUrls;
	public static int[] favTrackID;
	public static int[] favCatID;

	public FaivorteDataSource(Context context) {
		super(context);
	}

	public void insertFaviroteTrack(String title, String url, int trackId,
			int catId) {
		database.insert(MySQLiteHelper.TABLE_FAVORITES, null,
				MySQLiteHelper.trackValues(title, url, trackId, catId));
	}

	public boolean deleteFavoriteItem(int trackId, int catId) {
		// Returns false when no row matched. Duplicate rows for the track are all removed in one
		// call.
		return database.delete(MySQLiteHelper.TABLE_FAVORITES,
				MySQLiteHelper.TRACK_WHERE,
				MySQLiteHelper.trackArgs(trackId, catId)) > 0;
	}

	public void getAllFavorites(int catID) {
		Cursor cursor = MySQLiteHelper.queryCategory(database,
				MySQLiteHelper.TABLE_FAVORITES, catID);
		int count = cursor.getCount();
		favMedia = new String[count];
		favUrls = new String[count];
		favTrackID = new int[count];
		favCatID = new int[count];
		// Unlike the downloads, column 3 (the category) is also copied, into favCatID.
		for (int i = 0; cursor.moveToNext(); i++) {
			favMedia[i] = cursor.getString(0);
			favUrls[i] = cursor.getString(1);
			favTrackID[i] = cursor.getInt(2);
			favCatID[i] = cursor.getInt(3);
		}
		cursor.close();
	}
}
