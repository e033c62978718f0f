/*
 * Robolectric tests of the player's sliding menu, driven through its real button, dialogs and list
 * taps, against the local tones server. Entries 101 to 103 download the current tone, several
 * ticked tones, or one picked tone. Each download must land in the download folder, the
 * DownloadedSuras preferences and the downloaded table. Entries 201 to 203 set a ringtone, alarm
 * or notification, downloading the tone first when needed, and must insert a MediaStore row that
 * becomes the default. Each test gets a fresh server, stopped afterwards.
 */
package net.fenrotec.xbislamicrngtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;

import net.fenrotec.xbislamicrngtone.db.DownloadedDataSource;
import net.fenrotec.xbislamicrngtone.db.TracksDataSource;
import net.fenrotec.xbislamicrngtone.helperclasses.MediaPlayerHolderValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest {

	/**
	 * Indexed by kind 0 to 2, in the same order as menu entries 201 to 203 and the R, M, N title
	 * suffixes.
	 */
	private static final String[] TONE_KEYS = { AudioColumns.IS_RINGTONE,
			AudioColumns.IS_ALARM, AudioColumns.IS_NOTIFICATION };
	private static final int[] TONE_TYPES = { RingtoneManager.TYPE_RINGTONE,
			RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION };
	private HttpServer server;
	private MediaPlayerActivity activity;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		server = Device.serveTones();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Opens the sliding menu with its button and taps the entry. */
	private void menu(int id) {
		activity.findViewById(R.id.menubtn).performClick();
		ExpandableListView menu = SlidingMenuFragment.sectionListView;
		assertTrue(menu.isShown());
		// Decodes the id the way SlidingMenuFragment builds it: 203 gives group 1 and child 2.
		int group = id / 100 - 1;
		menu.expandGroup(group);
		// The group must be expanded first for the child to have a flat position. The id argument
		// 0 is ignored, because the child click listener receives the id from the adapter's
		// getChildId.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView
				.getPackedPositionForChild(group, id % 100 - 1)), 0);
		assertFalse(menu.isShown());
		Device.idle();
	}

	private void waitForDownload(int index) throws Exception {
		// A download counts as finished when sura_<index> turns true. The file must then be as
		// long as its stub, so a cut-off transfer fails.
		Device.waitFor(() -> activity.getSharedPreferences("DownloadedSuras", 0)
				.getBoolean("sura_" + index, false));
		File file = Device.downloaded(Device.fileName(index));
		assertEquals(new File("stubs/tones", file.getName()).length(), file.length());
	}

	private void assertDownloads(int... indexes) {
		// Reloads category 2. Its track ids must equal the given indexes in insertion order, and
		// no arguments means an empty table.
		DownloadedDataSource downloads = new DownloadedDataSource(activity);
		downloads.open();
		downloads.getAllDOWNLOADEDs(2);
		downloads.close();
		assertArrayEquals(indexes, DownloadedDataSource.downldTrackID);
	}

	private void pick(int position) {
		// Taps that row in the latest dialog's list, which picks the tone or toggles its tick.
		Device.dialog().getListView().performItemClick(null, position, position);
	}

	@Test
	public void downloadCurrentFetchesAndRecordsTheTone() throws Exception {
		activity = Device.openPlayer(1);
		// Every transfer is cut off, so this download must fail with a toast and leave no file, no
		// preference and no table row.
		Device.dropping = true;
		menu(101);
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		Device.waitFor(() -> "خطأ بتحميل الملف يرجى المحاولة مرة آخرة".equals(
				ShadowToast.getTextOfLatestToast()));
		assertFalse(Device.downloaded(Device.fileName(1)).exists());
		assertFalse(activity.getSharedPreferences("DownloadedSuras", 0).contains("sura_1"));
		assertDownloads();
		Device.dropping = false;
		menu(102);
		pick(2);
		pick(3);
		// Ticking 2 and 3 and then cancelling must queue nothing, so no dialog may still be
		// showing after the next single download.
		Device.answer(AlertDialog.BUTTON_NEGATIVE);
		menu(101);
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		waitForDownload(1);
		assertFalse("went on to a cancelled tone", ShadowDialog.getLatestDialog().isShowing());
		assertDownloads(1);
	}

	@Test
	public void downloadSeveralFetchesEachTickedTone() throws Exception {
		activity = Device.openPlayer(0);
		menu(102);
		pick(0);
		pick(3);
		pick(4);
		// Tone 4 is tapped twice, so it ends unticked and is never downloaded.
		pick(4);
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		waitForDownload(0);
		waitForDownload(3);
		assertFalse(Device.downloaded(Device.fileName(4)).exists());
		assertDownloads(0, 3);
		// Equal request counts for tones 0 and 3 show that each ticked tone was fetched the same
		// number of times.
		assertEquals(Collections.frequency(Device.requests, "/" + Device.fileName(3)),
				Collections.frequency(Device.requests, "/" + Device.fileName(0)));
	}

	@Test
	public void downloadOneFetchesThePickedToneOnly() throws Exception {
		activity = Device.openPlayer(0);
		menu(103);
		AlertDialog choice = Device.dialog();
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		// Confirming with nothing picked shows no new dialog and starts no download.
		assertSame(choice, Device.dialog());
		menu(103);
		pick(4);
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		waitForDownload(4);
		assertDownloads(4);
	}

	private Device.MediaStore mediaStore() {
		// Registers the provider under the media authority, so the app's MediaStore inserts land
		// in its rows.
		return Robolectric.setupContentProvider(Device.MediaStore.class, "media");
	}

	private void assertTone(Device.MediaStore store, int kind, int index) {
		// Only the newest row is checked, so each call for a kind must insert a new one.
		ContentValues row = store.rows.get(store.rows.size() - 1);
		// For example, kind 2 expects the tone title with N appended.
		assertEquals(TracksDataSource.media_tab2[index] + "RMN".charAt(kind),
				row.getAsString(MediaColumns.TITLE));
		assertTrue(row.getAsBoolean(TONE_KEYS[kind]));
		assertEquals(Device.downloaded(Device.fileName(index)).getPath(),
				row.getAsString(MediaColumns.DATA));
		// The default uri for the kind must end in the newest row's id, which equals the row
		// count.
		assertEquals(store.rows.size(), Integer.parseInt(RingtoneManager
				.getActualDefaultRingtoneUri(activity, TONE_TYPES[kind])
				.getLastPathSegment()));
	}

	@Test
	public void setAsToneOnADownloadedTone() throws Exception {
		Device.MediaStore store = mediaStore();
		// The tone is already downloaded, so one confirmation per kind is enough and there is no
		// download step.
		Device.putDownloaded(2);
		activity = Device.openPlayer(2);
		for (int kind = 0; kind < 3; kind++) {
			menu(201 + kind);
			Device.answer(AlertDialog.BUTTON_POSITIVE);
			assertTone(store, kind, 2);
		}
	}

	@Test
	public void setAsToneOffersTheDownloadFirst() throws Exception {
		Device.MediaStore store = mediaStore();
		activity = Device.openPlayer(3);
		menu(203);
		// Tone 3 is not downloaded yet, so this answer accepts the download, and the answer after
		// it completes sets the notification tone.
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		waitForDownload(3);
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		assertTone(store, 2, 3);
		assertEquals(0, MediaPlayerHolderValues.tone);
	}

	@Test
	public void setAsToneFromTheFavouritesFetchesThePlayingTone() throws Exception {
		Device.MediaStore store = mediaStore();
		activity = Device.openPlayer(3);
		// Marks tone 3 as a favourite, then reopens the player from row 0 of the favourites list,
		// using the intent the launcher started.
		activity.findViewById(R.id.btnfaivorte).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.staredlist2).performClick();
		shadowOf((ListView) main.findViewById(R.id.list2)).performItemClick(0);
		Device.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		activity = Robolectric.buildActivity(MediaPlayerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		menu(201);
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		waitForDownload(3);
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		assertTone(store, 0, 3);
		assertDownloads(3);
		// Only tone 3's file may be requested. The download follows the playing tone, not index 0
		// of the full list, though the row tapped was 0.
		assertEquals(Collections.singleton("/" + Device.fileName(3)),
				new HashSet<String>(Device.requests));
	}
}
