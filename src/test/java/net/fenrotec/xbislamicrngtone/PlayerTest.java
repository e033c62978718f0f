/*
 * Robolectric tests of MediaPlayerActivity, the tone player screen. Each test opens the screen
 * through Device for a track index. It then drives the buttons, lifecycle, keys and system
 * services, and checks the labels, button drawables, the MediaPlayer's data source and position,
 * and the static arrays that FaivorteDataSource and DownloadedDataSource fill. ShadowMediaPlayer
 * takes the place of real playback, so preparing, playing and reaching the end happen only as the
 * main looper's clock is advanced by Device.idle or idleFor. Every helper reads the activity
 * field, so a test assigns it before calling any of them and reassigns it after each reopening.
 */
package net.fenrotec.xbislamicrngtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import net.fenrotec.xbislamicrngtone.db.DownloadedDataSource;
import net.fenrotec.xbislamicrngtone.db.FaivorteDataSource;
import net.fenrotec.xbislamicrngtone.db.TracksDataSource;
import net.fenrotec.xbislamicrngtone.helperclasses.MediaPlayerHolderValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Screen under test; null until a test opens one, and the helpers below dereference it without
	 * a check.
	 */
	private MediaPlayerActivity activity;

	@Before
	public void setUp() {
		// Runs before every test, ahead of any openPlayer call.
		Device.reset();
	}

	private String label(int id) {
		// Throws ClassCastException if the id belongs to a view that is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int image(int id) {
		// Robolectric's drawable shadow remembers the resource id the drawable was created from,
		// so the result compares directly with R.drawable constants such as btn_pause or btn_play.
		return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable())
				.getCreatedFromResId();
	}

	private void click(int id) {
		// Device.idle follows each click, so work the click posts to the main looper has run
		// before the caller asserts.
		activity.findViewById(id).performClick();
		Device.idle();
	}

	private MediaPlayer player() {
		// May return null; several tests assert exactly that when no player should exist.
		return Device.player(activity);
	}

	private void seek(int position) {
		// Seeks the MediaPlayer directly, bypassing the screen's seek bar and buttons.
		player().seekTo(position);
		Device.idle();
	}

	private void endOfTone() {
		// Advances the main looper clock by one full Device.DURATION, so a tone of that length
		// started from 0 reaches its end and the completion handling runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Device.DURATION));
	}

	private DownloadedDataSource downloads() {
		// Opens the downloads table and loads category 2 into DownloadedDataSource's static
		// arrays; the caller owns the open handle and must close it.
		DownloadedDataSource downloads = new DownloadedDataSource(
				RuntimeEnvironment.getApplication());
		downloads.open();
		downloads.getAllDOWNLOADEDs(2);
		return downloads;
	}

	@Test
	public void opensPlayingTheTone() {
		// MediaInfo takes the duration and a preparation delay in ms, so every source here lasts
		// Device.DURATION and takes 5000 ms to prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				Device.DURATION, 5000));
		// Measured on Robolectric's clock: openPlayer must return before 5000 ms pass, which shows
		// that preparation does not block opening the screen.
		long start = SystemClock.uptimeMillis();
		activity = Device.openPlayer(1);
		assertTrue("the screen waited for the stream", SystemClock.uptimeMillis() - start < 5000);
		assertFalse(player().isPlaying());
		// Advancing the clock by the full preparation delay completes preparation, after which the
		// tone is expected to start by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertTrue(player().isPlaying());
		// Track index 1 selects entry 1 of the URL, title and singer arrays.
		assertEquals(DataSource.toDataSource(TracksDataSource.urls_tab2[1]),
				shadowOf(player()).getDataSource());
		assertEquals(TracksDataSource.media_tab2[1], label(R.id.songnam));
		assertEquals(TracksDataSource.singer_tab2[1], label(R.id.singername));
		// Device.DURATION is shown as 00:00:30, and the position starts at 00:00:00.
		assertEquals("00:00:30", label(R.id.songTotalDurationLabel));
		assertEquals("00:00:00", label(R.id.songCurrentDurationLabel));
		assertEquals(R.drawable.btn_pause, image(R.id.btnPlay));
		// A notification with id 1 is expected while the tone plays.
		assertNotNull(shadowOf((NotificationManager) activity.getSystemService(
				Context.NOTIFICATION_SERVICE)).getNotification(1));
	}

	@Test
	public void timeLabelsShowHoursMinutesAndSeconds() {
		// 3725000 ms = 3600000 + 120000 + 5000, that is 1 h 2 min 5 s, so both total labels must
		// read 01:02:05.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				3725000, 0));
		activity = Device.openPlayer(0);
		assertEquals("01:02:05", label(R.id.songTotalDurationLabel));
		assertEquals("01:02:05", label(R.id.songTotalDurationLabel1));
	}

	@Test
	public void downloadedTonePlaysFromItsFileAndIsRecorded() throws Exception {
		// A downloaded copy of track 2 is expected to play from its absolute path rather than from
		// its URL.
		File file = Device.putDownloaded(2);
		activity = Device.openPlayer(2);
		assertEquals(DataSource.toDataSource(file.getAbsolutePath()),
				shadowOf(player()).getDataSource());
		assertTrue(player().isPlaying());
		// downloads() reloads category 2, so after the player opens, downldTrackID must list
		// exactly track 2.
		downloads().close();
		assertArrayEquals(new int[] { 2 }, DownloadedDataSource.downldTrackID);
	}

	@Test
	public void emptyDownloadIsDeletedWithItsRecord() throws Exception {
		// A zero-length file at the download path of track 3, with a matching row under category
		// 2, stands for a broken download.
		File file = Device.downloaded(Device.fileName(3));
		file.getParentFile().mkdirs();
		file.createNewFile();
		// The handle opened here stays open so the row can be checked after the player opens; it
		// is closed at the end.
		DownloadedDataSource downloads = downloads();
		downloads.insertDownloadeeTrack("x", "y", 3, 2);
		activity = Device.openPlayer(3);
		assertNull(player());
		assertFalse(file.exists());
		assertFalse(downloads.isDOWNLOADEDItemExist(3, 2));
		downloads.close();
	}

	private void assertErrorAndNoPlayer() {
		// Shared check for each failure: no player and the error dialog showing with its title,
		// which is then answered with the neutral button.
		assertNull(player());
		assertTrue(Device.dialog().isShowing());
		assertEquals("خطأ أثناء تشغيل الصوت", shadowOf(Device.dialog()).getTitle());
		Device.answer(AlertDialog.BUTTON_NEUTRAL);
	}

	@Test
	public void unplayableToneShowsTheErrorAndNoPlayer() {
		// Three failure paths, met in turn as Next moves from track 0 to tracks 1, 2 and 3.
		// Setting track 1's source throws IOException. Track 2's negative preparation delay leaves
		// it unprepared, so its error listener is fired by hand. Track 3 is tried with no active
		// network.
		ShadowMediaPlayer.addException(DataSource.toDataSource(
				TracksDataSource.urls_tab2[1]), new IOException("network"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
				TracksDataSource.urls_tab2[2]), new ShadowMediaPlayer.MediaInfo(
				Device.DURATION, -1));
		activity = Device.openPlayer(0);
		click(R.id.btnNext);
		assertErrorAndNoPlayer();
		click(R.id.btnNext);
		shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertErrorAndNoPlayer();
		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(R.id.btnNext);
		assertErrorAndNoPlayer();
	}

	@Test
	public void playPauseToggleAndNextPreviousWrap() {
		// Next from the opening track lands on index 0, and Previous from 0 lands on index 4, so
		// navigation wraps both ways across the five entries.
		MediaPlayerActivity.initCurrentTrackInfo(4, false, 2, 1);
		ActivityController<MediaPlayerActivity> screen = Robolectric.buildActivity(
				MediaPlayerActivity.class).setup();
		activity = screen.get();
		// A full pause, stop, restart and resume cycle must keep the playing state as it was:
		// first while playing, and again below while paused.
		screen.pause().stop().restart().resume();
		assertTrue("leaving and coming back paused it", player().isPlaying());
		click(R.id.btnPlay);
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.btn_play, image(R.id.btnPlay));
		screen.pause().stop().restart().resume();
		assertFalse(player().isPlaying());
		click(R.id.btnPlay);
		assertTrue(player().isPlaying());
		assertEquals(R.drawable.btn_pause, image(R.id.btnPlay));
		click(R.id.btnNext);
		assertEquals(TracksDataSource.media_tab2[0], label(R.id.songnam));
		assertTrue(player().isPlaying());
		click(R.id.btnPrevious);
		assertEquals(TracksDataSource.media_tab2[4], label(R.id.songnam));
		click(R.id.btnPrevious);
		assertEquals(TracksDataSource.media_tab2[3], label(R.id.songnam));
	}

	@Test
	public void forwardBackAndSeekBarSeek() {
		activity = Device.openPlayer(0);
		// The tone starts playing on open, so this click pauses it, and the positions asserted
		// below come only from the buttons and seeks.
		click(R.id.btnPlay);
		// Each button moves 5000 ms and stays within the tone: backward from 0 stays at 0, and
		// forward goes to 5000.
		click(R.id.btnBackward);
		assertEquals(0, player().getCurrentPosition());
		click(R.id.btnForward);
		assertEquals(5000, player().getCurrentPosition());
		// From 27000, forward would reach 32000, past the 30000 ms end, so it stops at
		// Device.DURATION; backward then gives DURATION - 5000.
		seek(27000);
		click(R.id.btnForward);
		assertEquals(Device.DURATION, player().getCurrentPosition());
		click(R.id.btnBackward);
		assertEquals(Device.DURATION - 5000, player().getCurrentPosition());
		SeekBar bar = (SeekBar) activity.findViewById(R.id.songProgressBar);
		// The listener is called as a user drag, with fromUser true; the bar's progress is in ms,
		// so 12000 becomes position 12000.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 12000, true);
		Device.idle();
		assertEquals(12000, player().getCurrentPosition());
	}

	@Test
	public void repeatAndShuffleDecideWhatPlaysAtTheEnd() {
		// Track 4 is the last entry: with neither repeat nor shuffle on, its end moves on to track
		// 0, which keeps playing.
		activity = Device.openPlayer(4);
		endOfTone();
		assertEquals(0, (int) MediaPlayerActivity.currentTrack);
		assertTrue(player().isPlaying());
		click(R.id.btnRepeat);
		assertEquals(R.drawable.btn_repeat_focused, image(R.id.btnRepeat));
		// With repeat on, the end replays track 0 in a new MediaPlayer, so the instance kept here
		// must differ from the following one.
		MediaPlayer first = player();
		endOfTone();
		assertEquals(0, (int) MediaPlayerActivity.currentTrack);
		assertTrue(player() != first && player().isPlaying());
		// Shuffle and repeat exclude each other: turning shuffle on turns repeat off, and turning
		// repeat on below turns shuffle off.
		click(R.id.btnShuffle);
		assertEquals(R.drawable.btn_shuffle_focused, image(R.id.btnShuffle));
		assertEquals(R.drawable.btn_repeat, image(R.id.btnRepeat));
		// The shuffled order is not fixed, so each of the ten ends checks only that the title
		// matches whatever index currentTrack now holds.
		for (int i = 0; i < 10; i++) {
			endOfTone();
			assertEquals(TracksDataSource.media_tab2[MediaPlayerActivity.currentTrack],
					label(R.id.songnam));
		}
		click(R.id.btnRepeat);
		assertEquals(R.drawable.btn_shuffle, image(R.id.btnShuffle));
		// A second Repeat click turns repeat off again.
		click(R.id.btnRepeat);
		assertEquals(R.drawable.btn_repeat, image(R.id.btnRepeat));
	}

	@Test
	public void favouriteButtonAddsAndRemoves() {
		activity = Device.openPlayer(3);
		// Track 3 is added on the first click and removed on the second; FaivorteDataSource's
		// static arrays must reflect each change right after the click.
		click(R.id.btnfaivorte);
		assertEquals(R.drawable.btn_favoirte_focused, image(R.id.btnfaivorte));
		assertArrayEquals(new String[] { TracksDataSource.media_tab2[3] },
				FaivorteDataSource.favMedia);
		assertArrayEquals(new int[] { 3 }, FaivorteDataSource.favTrackID);
		click(R.id.btnfaivorte);
		assertEquals(R.drawable.btn_favoirte, image(R.id.btnfaivorte));
		assertArrayEquals(new String[0], FaivorteDataSource.favMedia);
	}

	@Test
	public void shareSendsTheFileOnlyWhenDownloaded() throws Exception {
		activity = Device.openPlayer(0);
		// Share opens a chooser that wraps the real intent in EXTRA_INTENT; for track 0, which was
		// never downloaded, only text is shared and a toast is shown.
		click(R.id.btnPlaylist);
		Intent text = shadowOf(activity).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", text.getType());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("لكي تستطيع مشاركة الملف"));
		// Once track 1 has a downloaded file, moving to it and sharing again sends that file as an
		// audio stream.
		File file = Device.putDownloaded(1);
		click(R.id.btnNext);
		click(R.id.btnPlaylist);
		Intent audio = shadowOf(activity).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, audio.getAction());
		assertEquals("audio/*", audio.getType());
		assertEquals(Uri.fromFile(file), audio.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backKeepsThePlaceAndReopeningOffersToResume() {
		activity = Device.openPlayer(2);
		// Leaving through the on-screen back button at 12000 ms keeps the place, so reopening the
		// same track asks first and creates no player until the dialog is answered.
		seek(12000);
		click(R.id.backbutton);
		assertTrue(activity.isFinishing());
		activity = Device.openPlayer(2);
		assertNull(player());
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		// Positions are compared with a 100 ms tolerance through the double overload of
		// assertEquals.
		assertEquals(12000, player().getCurrentPosition(), 100);
		seek(20000);
		// The hardware back key must also finish the screen and store the position.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(20000, MediaPlayerHolderValues.lastSeekPosition, 100);
		activity = Device.openPlayer(2);
		// Declining the offer starts the tone from 0.
		Device.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, player().getCurrentPosition(), 100);
	}

	@Test
	public void callsPauseAndIdlePlaysAgain() {
		activity = Device.openPlayer(0);
		TelephonyManager telephony = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow's setCallState notifies registered phone state listeners, so ringing and
		// off-hook must pause the tone, and idle must resume it.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player().isPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player().isPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(player().isPlaying());
	}

	@Test
	public void interstitialNeverShows() {
		// loadad is set to 3 and must be 4 once the screen opens; neither Next nor 50 s of looper
		// time may change it, and the ad view must still be in the layout.
		MediaPlayerActivity.loadad = 3;
		activity = Device.openPlayer(0);
		assertEquals(4, MediaPlayerActivity.loadad);
		click(R.id.btnNext);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertEquals(4, MediaPlayerActivity.loadad);
		assertNotNull(activity.findViewById(R.id.adView));
	}
}
