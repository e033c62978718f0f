/*
 * Checks that FaivorteDataSource and DownloadedDataSource keep rows apart by category id, so the
 * same track id can be stored under two categories. Reads, existence checks and deletes all match
 * both ids. Results come back through static arrays that only the getAll calls refill, so each
 * check reloads first.
 */
package net.fenrotec.xbislamicrngtone.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

	@Test
	public void favouritesAreKeptPerCategory() {
		FaivorteDataSource favorites = new FaivorteDataSource(
				RuntimeEnvironment.getApplication());
		favorites.open();
		favorites.getAllFavorites(2);
		// An empty category yields zero-length arrays, not null.
		assertArrayEquals(new String[0], FaivorteDataSource.favMedia);
		assertArrayEquals(new int[0], FaivorteDataSource.favTrackID);
		favorites.insertFaviroteTrack("a", "http://x/a.ogg", 3, 2);
		favorites.insertFaviroteTrack("b", "http://x/b.ogg", 0, 2);
		// Track 3 is stored again under category 1 as a separate row, so category 2 still lists
		// only a and b, in insertion order, with parallel arrays for URLs, track ids and category
		// ids.
		favorites.insertFaviroteTrack("c", "http://x/c.ogg", 3, 1);
		favorites.getAllFavorites(2);
		assertArrayEquals(new String[] { "a", "b" }, FaivorteDataSource.favMedia);
		assertArrayEquals(new String[] { "http://x/a.ogg", "http://x/b.ogg" },
				FaivorteDataSource.favUrls);
		assertArrayEquals(new int[] { 3, 0 }, FaivorteDataSource.favTrackID);
		assertArrayEquals(new int[] { 2, 2 }, FaivorteDataSource.favCatID);
		// Delete reports whether a row was removed: true the first time, false once the row is
		// gone.
		assertTrue(favorites.deleteFavoriteItem(3, 2));
		assertFalse(favorites.deleteFavoriteItem(3, 2));
		favorites.getAllFavorites(2);
		assertArrayEquals(new String[] { "b" }, FaivorteDataSource.favMedia);
		favorites.getAllFavorites(1);
		assertArrayEquals(new String[] { "c" }, FaivorteDataSource.favMedia);
		favorites.close();
	}

	@Test
	public void downloadsAreKeptPerCategory() {
		DownloadedDataSource downloads = new DownloadedDataSource(
				RuntimeEnvironment.getApplication());
		downloads.open();
		downloads.getAllDOWNLOADEDs(2);
		assertArrayEquals(new String[0], DownloadedDataSource.downldMedia);
		assertFalse(downloads.isDOWNLOADEDItemExist(4, 2));
		downloads.insertDownloadeeTrack("a", "http://x/a.ogg", 4, 2);
		downloads.insertDownloadeeTrack("c", "http://x/c.ogg", 1, 1);
		assertTrue(downloads.isDOWNLOADEDItemExist(4, 2));
		// Existence needs both ids: track 4 exists in category 2 but not in category 1.
		assertFalse(downloads.isDOWNLOADEDItemExist(4, 1));
		downloads.getAllDOWNLOADEDs(2);
		assertArrayEquals(new String[] { "a" }, DownloadedDataSource.downldMedia);
		assertArrayEquals(new String[] { "http://x/a.ogg" },
				DownloadedDataSource.downldUrls);
		assertArrayEquals(new int[] { 4 }, DownloadedDataSource.downldTrackID);
		// Deleting (4, 2) leaves the other category's row in place.
		downloads.deleteDownloadedItem(4, 2);
		assertFalse(downloads.isDOWNLOADEDItemExist(4, 2));
		assertTrue(downloads.isDOWNLOADEDItemExist(1, 1));
		downloads.close();
	}
}
