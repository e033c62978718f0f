/*
 * Every construction reloads two sets of parallel static tone arrays from resources: titles,
 * singers, full urls and ids. The id arrays take their length from the titles, so the singer and
 * file arrays must be just as long for an index to match across them.
 */
package net.fenrotec.xbislamicrngtone.db;

import android.content.Context;
import android.content.res.Resources;

import net.fenrotec.xbislamicrngtone.R;

/**
 * The tones of both categories, read from res/values/tracks.xml into static arrays. A tone's
 * track id is its position in its list; its url is the tones server's base url and its file
 * name.
 */
public class TracksDataSource {

	public static String[] media;
	public static String[] singer;
	public static String[] urls;
	public static int[] trackID;

	public static String[] media_tab2;
	public static String[] singer_tab2;
	public static String[] urls_tab2;
	public static int[] trackID2;

	public TracksDataSource(Context context) {
		Resources res = context.getResources();
		String base = res.getString(R.string.tones_base_url);
		media = res.getStringArray(R.array.media);
		singer = res.getStringArray(R.array.singer);
		urls = toUrls(base, res.getStringArray(R.array.files));
		trackID = positions(media.length);
		media_tab2 = res.getStringArray(R.array.media_tab2);
		singer_tab2 = res.getStringArray(R.array.singer_tab2);
		urls_tab2 = toUrls(base, res.getStringArray(R.array.files_tab2));
		trackID2 = positions(media_tab2.length);
	}

	private static String[] toUrls(String base, String[] files) {
		String[] result = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			// No separator is added, so the base or the file name must supply the slash.
			result[i] = base + files[i];
		}
		return result;
	}

	private static int[] positions(int count) {
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			// Ids are positions: for five titles the array is {0, 1, 2, 3, 4}. Reordering a
			// resource array therefore changes the id of each tone, including the ids stored in
			// the database.
			result[i] = i;
		}
		return result;
	}
}
