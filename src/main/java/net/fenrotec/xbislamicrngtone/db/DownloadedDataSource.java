/*
 * Reads and writes the downloaded table through the database opened by TrackTable, so open must be
 * called before any method here. Rows are matched on track id and category together.
 * getAllDOWNLOADEDs replaces its three parallel arrays on every call.
 */
package net.fenrotec.xbislamicrngtone.db;

import android.content.Context;
import android.database.Cursor;

/**
 * The tones saved in the download folder. getAllDOWNLOADEDs fills the static arrays that the
 * list and the player read.
 */
public class DownloadedDataSource extends TrackTable {

	public static String[] downldMedia;
	public static String[] downldUrls;
	public static int[] downldTrackID;

	public DownloadedDataSource(Context context) {
		super(context);
	}

	/**
	 * Nothing is checked first, so inserting the same track twice stores a duplicate row.
	 */
	public void insertDownloadeeTrack(String title, String url, int trackId,
			int catId) {
		database.insert(MySQLiteHelper.TABLE_DOWNLOADED, null,
				MySQLiteHelper.trackValues(title, url, trackId, catId));
	}

	public boolean isDOWNLOADEDItemExist(int trackId, int catId) {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_DOWNLOADED,
				MySQLiteHelper.ALL_COLUMNS, MySQLiteHelper.TRACK_WHERE,
				MySQLiteHelper.trackArgs(trackId, catId), null, null, null);
		// Any number of matching rows, duplicates included, gives true.
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}

	public void deleteDownloadedItem(int trackId, int catId) {
		database.delete(MySQLiteHelper.TABLE_DOWNLOADED,
				MySQLiteHelper.TRACK_WHERE,
				MySQLiteHelper.trackArgs(trackId, catId));
	}

	public void getAllDOWNLOADEDs(int catID) {
		Cursor cursor = MySQLiteHelper.queryCategory(database,
				MySQLiteHelper.TABLE_DOWNLOADED, catID);
		int count = cursor.getCount();
		downldMedia = new String[count];
		downldUrls = new String[count];
		downldTrackID = new int[count];
		// The column indexes follow ALL_COLUMNS: 0 is the title, 1 the url and 2 the track id. An
		// empty category leaves all three arrays at length zero.
		for (int i = 0; cursor.moveToNext(); i++) {
			downldMedia[i] = cursor.getString(0);
			downldUrls[i] = cursor.getString(1);
			downldTrackID[i] = cursor.getInt(2);
		}
		cursor.close();
	}
}
