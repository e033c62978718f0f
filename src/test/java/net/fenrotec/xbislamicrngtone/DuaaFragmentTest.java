/*
 * Robolectric tests of the tones list on the launcher's first page. They cover the all, favourites
 * and downloads buttons, search, the empty note and opening the player from a row. Favourites and
 * downloads are written straight to the database under category 2, using tab2 titles and urls, and
 * the list picks them up only when its button is clicked.
 */
package net.fenrotec.xbislamicrngtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.fenrotec.xbislamicrngtone.db.DownloadedDataSource;
import net.fenrotec.xbislamicrngtone.db.FaivorteDataSource;
import net.fenrotec.xbislamicrngtone.db.TracksDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DuaaFragmentTest {

	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		Device.reset();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.list2);
	}

	private String[] rows() {
		// Reads through the adapter, so this shows the rows on display after filtering, not the
		// source arrays.
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = (String) list.getAdapter().getItem(i);
		return rows;
	}

	private String singer(int position) {
		return MainActivityTest.text(list.getAdapter().getView(position, null,
				list), R.id.ayatotal2);
	}

	private String emptyNote() {
		// Asserts that the empty view is visible before reading it, so calling this on a list that
		// has rows fails.
		TextView empty = (TextView) activity.findViewById(android.R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		return empty.getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		Device.idle();
	}

	private void search(String text) {
		((EditText) activity.findViewById(R.id.filter2)).setText(text);
		Device.idle();
	}

	private void favourite(int track) {
		// Opens and closes its own data source, leaving the list unchanged until a button reloads
		// it.
		FaivorteDataSource favorites = new FaivorteDataSource(activity);
		favorites.open();
		favorites.insertFaviroteTrack(TracksDataSource.media_tab2[track],
				TracksDataSource.urls_tab2[track], track, 2);
		favorites.close();
	}

	private void download(int track) {
		DownloadedDataSource downloads = new DownloadedDataSource(activity);
		downloads.open();
		downloads.insertDownloadeeTrack(TracksDataSource.media_tab2[track],
				TracksDataSource.urls_tab2[track], track, 2);
		downloads.close();
	}

	/** Taps the row and returns the tone the player was opened on. */
	private int tap(int position) throws Exception {
		// The player starts only after background work, so waitFor uses peekNextStartedActivity,
		// which leaves the intent in place for getNextStartedActivity.
		shadowOf(list).performItemClick(position);
		Device.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), started
				.getComponent().getClassName());
		return MediaPlayerActivity.currentTrack;
	}

	@Test
	public void allButtonBringsBackEveryTone() {
		// Showing favourites first proves the all button replaces the list rather than keeping the
		// current one.
		click(R.id.staredlist2);
		click(R.id.allist2);
		assertArrayEquals(TracksDataSource.media_tab2, rows());
		assertEquals(TracksDataSource.singer_tab2[4], singer(4));
	}

	@Test
	public void searchNarrowsTheListIgnoringCase() throws Exception {
		// The counts 1, 2, 0 and 5 depend on the tab2 titles: one title matches this query, two
		// the next, none the third, and all five match the empty one.
		search("TAKBEER");
		Device.waitFor(() -> list.getAdapter().getCount() == 1);
		assertArrayEquals(new String[] { TracksDataSource.media_tab2[2] }, rows());
		search("دعاء");
		Device.waitFor(() -> list.getAdapter().getCount() == 2);
		search("لا يوجد");
		Device.waitFor(() -> list.getAdapter().getCount() == 0);
		// An empty search shows emptynamenote3, while an empty favourites or downloads list shows
		// emptynamenote2.
		assertEquals(activity.getString(R.string.emptynamenote3), emptyNote());
		search("");
		Device.waitFor(() -> list.getAdapter().getCount() == 5);
	}

	@Test
	public void favouritesButtonListsTheFavourites() {
		click(R.id.staredlist2);
		assertEquals(0, rows().length);
		assertEquals(activity.getString(R.string.emptynamenote2), emptyNote());
		// Inserting does not refresh the list; the second click reloads the favourites from the
		// database.
		favourite(3);
		click(R.id.staredlist2);
		assertArrayEquals(new String[] { TracksDataSource.media_tab2[3] }, rows());
		// Row 0 holds track 3 and shows singer_tab2[3], so the singer follows the stored track id,
		// not the row position.
		assertEquals(TracksDataSource.singer_tab2[3], singer(0));
	}

	@Test
	public void downloadsButtonListsTheDownloads() {
		click(R.id.downList2);
		assertEquals(0, rows().length);
		assertEquals(activity.getString(R.string.emptynamenote2), emptyNote());
		download(4);
		download(1);
		click(R.id.downList2);
		// Downloads appear in insertion order, 4 before 1, because queryCategory sorts on _id.
		assertArrayEquals(new String[] { TracksDataSource.media_tab2[4],
				TracksDataSource.media_tab2[1] }, rows());
		assertEquals(TracksDataSource.singer_tab2[1], singer(1));
	}

	@Test
	public void tappingARowOpensThePlayerOnThatTone() throws Exception {
		search("السفر");
		Device.waitFor(() -> list.getAdapter().getCount() == 1);
		// One row is left, yet the result is 3: in the all view the player gets the tone's index
		// in the full list, not the filtered row.
		assertEquals(3, tap(0));
		// assertSame: in the all view the player shares the very same array.
		assertSame(TracksDataSource.media_tab2, MediaPlayerActivity.currentTrack_Title);

		favourite(4);
		favourite(0);
		click(R.id.staredlist2);
		search("الصباح");
		Device.waitFor(() -> list.getAdapter().getCount() == 1);
		// With favourites 4 then 0, the matching row is track 0, which sits at position 1 of
		// favMedia. The index is therefore a position in the favourites list, not a track id.
		assertEquals(1, tap(0));
		assertArrayEquals(FaivorteDataSource.favMedia, MediaPlayerActivity.currentTrack_Title);

		download(2);
		click(R.id.downList2);
		// The only download, track 2, is opened at index 0 of downldMedia.
		assertEquals(0, tap(0));
		assertArrayEquals(DownloadedDataSource.downldMedia, MediaPlayerActivity.currentTrack_Title);
	}
}
