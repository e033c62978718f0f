/*
 * Plays tones from a list on a player screen. initCurrentTrackInfo fills static arrays with the
 * titles, URLs and IDs of the list being played, and currentTrack indexes into them. playTrack
 * plays a non-empty copy from the download folder on external storage if there is one, or else
 * streams the URL while a network is up; it prepares a MediaPlayer asynchronously and starts it in
 * onPrepared. startPlayProgressUpdater then posts itself again each second to drive the seek bar
 * and the time labels. Downloads run in DownloadFileAsync, which records each file and moves
 * through mSelectedItems for multiple picks, while static MediaPlayerHolderValues fields carry the
 * resume point, category, list type and a pending tone type.
 */
package net.fenrotec.xbislamicrngtone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import net.fenrotec.xbislamicrngtone.db.DownloadedDataSource;
import net.fenrotec.xbislamicrngtone.db.FaivorteDataSource;
import net.fenrotec.xbislamicrngtone.db.TracksDataSource;
import net.fenrotec.xbislamicrngtone.helperclasses.MediaPlayerHolderValues;

/**
 * The activity's own onCompletion, onPrepared and onClick callbacks are empty; the working
 * listeners are anonymous objects attached to each new player and to each button.
 */
@SuppressLint("NewApi")
public class MediaPlayerActivity extends FragmentActivity implements
		MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener,
		ExpandableListView.OnChildClickListener, View.OnClickListener,
		MediaPlayer.OnPreparedListener {

	protected FragmentActivity mFrag;
	/**
	 * Static parallel arrays for the list being played, filled by initCurrentTrackInfo; they
	 * outlive any one activity, and every value of currentTrack must be a valid index into
	 * currentTrack_Title and currentTrack_URL.
	 */
	public static String[] currentTrack_Title;
	public static String[] currentTrack_Title_SINGER;
	public static String[] currentTrack_URL;
	/**
	 * Filled only for the favourites list (datatype 2) and read only by isfaviorite when typeID is
	 * 2.
	 */
	public static int[] currentTrack_Track;
	/**
	 * Static counter that decides when interstitial_Load tries to show an ad; the trace is given
	 * on that method.
	 */
	public static int loadad = 2;
	// ADMOB
	private AdView adView;
	InterstitialAd interstitial;
	String LOG_TAG = "myLogs";

	// Handler to update UI timer, progress bar etc.
	private final Handler handler = new Handler();

	public MediaPlayerActivity() {
	}

	private static int lastSeekerCheckPoint = 0;

	private ImageButton btnPlay;
	private ImageButton btnForward;
	private ImageButton btnBackward;
	private ImageButton btnNext;
	private ImageButton btnPrevious;
	private ImageButton btnPlaylist;
	private ImageButton btnRepeat;
	private ImageButton btnback;
	private ImageButton btnslider;
	private ImageButton btnFaviorte;
	private ImageButton btnShuffle;
	// Singer Image object
	private ImageView singerImage;
	// Media Player
	private MediaPlayer mMediaPlayer;
	// Progressbar
	private SeekBar songProgressBar;
	private TextView songTitleLabel;
	private TextView singerNameLabel;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	private TextView typeOfReading;
	/**
	 * Source handed to setDataSource: either the absolute path of a downloaded copy or the track
	 * URL; DownloadSura also reuses it for the URL to fetch.
	 */
	private String path;

	// status flags

	private boolean isRepeat = false;
	/**
	 * The button listeners keep repeat and shuffle mutually exclusive: turning one on turns the
	 * other off and resets its icon.
	 */
	private boolean isShuffle = false;
	/**
	 * Mirrors whether the current track is in the favourites table; the favourite button toggles
	 * it without a query, and playTrack recomputes it through isfaviorite.
	 */
	private boolean isFaivorte = false;
	private RelativeLayout rlayout;

	// sliding menu
	SlidingMenu slidingMenu;
	/**
	 * One flag per list position, 114 in all; DownloadSura clears them all and startDownload reads
	 * them to skip unticked positions.
	 */
	final boolean[] selected_suras = new boolean[114];
	/**
	 * Category recorded when playPause last opened a fresh player; it starts at -1, so the resume
	 * check cannot match on the very first open.
	 */
	public static Integer currentCatID = -1;
	/**
	 * Position in the current track arrays, which is not necessarily a position in the category's
	 * list; catIndex converts one into the other.
	 */
	public static Integer currentTrack = 0;
	public static Integer favCurrentTrack = 0;
	private DownloadedDataSource downloadDataSource;
	private FaivorteDataSource faivorteDataSource;
	private boolean isSingleDownload = false;

	// files
	private String filename;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Inflates the same player layout; no code in this class calls it, and onCreate sets the
	 * layout with setContentView instead.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.player, parent, false);

	}

	/**
	 * Binds the views, creates the three data sources, requests the banner and interstitial ads,
	 * attaches the right-hand sliding menu and posts a notification that reopens this screen.
	 * Playback does not start here; onStart begins it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		btnslider = (ImageButton) findViewById(R.id.menubtn);
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		btnForward = (ImageButton) findViewById(R.id.btnForward);
		btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		btnback = (ImageButton) findViewById(R.id.backbutton);
		btnNext = (ImageButton) findViewById(R.id.btnNext);
		btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		btnPlaylist = (ImageButton) findViewById(R.id.btnPlaylist);
		btnRepeat = (ImageButton) findViewById(R.id.btnRepeat);
		btnShuffle = (ImageButton) findViewById(R.id.btnShuffle);
		btnFaviorte = (ImageButton) findViewById(R.id.btnfaivorte);
		singerImage = (ImageView) findViewById(R.id.singerMediaPlayerImage);

		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		songTitleLabel = (TextView) findViewById(R.id.songnam);
		singerNameLabel = (TextView) findViewById(R.id.singername);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		slidingMenu = new SlidingMenu(this);
		// Clears any pending tone type, so a download from this screen offers to set a tone only
		// after setringToneprepare stores one.
		MediaPlayerHolderValues.tone = 0;
		faivorteDataSource = new FaivorteDataSource(this);
		downloadDataSource = new DownloadedDataSource(this);
		tracksDataSource = new TracksDataSource(this);
		// Listeners
		songProgressBar.setOnSeekBarChangeListener(this);
		// ADMOB

		adView = (AdView) findViewById(R.id.adView);
		// Every callback only logs or does nothing; a failed banner load is silently ignored.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Log.d(LOG_TAG, "onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdLeftApplication() {
				Log.d(LOG_TAG, "onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				Log.d(LOG_TAG, "onAdOpened");
			}

			@Override
			public void onAdLoaded() {
				Log.d(LOG_TAG, "onAdLoaded");
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

		// The interstitial is requested now, but only interstitial_Load decides later whether to
		// show it once it has loaded.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources()
				.getString(R.string.adUnitInters));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.noticon;
		// reciterName is an instance field whose initializer runs before onCreate, so the ticker
		// text is already set here.
		CharSequence tickerText = reciterName;

		// the sliding menu constructor and listeners
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.slidingmenu);
		// Child clicks in the sliding menu's list go to onChildClick, which dispatches the
		// download and tone entries by row id.
		SlidingMenuFragment.sectionListView
				.setOnChildClickListener(MediaPlayerActivity.this);
		// Created here so that clear(), size() and get() calls from the menu handlers and
		// onPostExecute always find a list.
		mSelectedItems = new ArrayList();

		// The notification uses id 1, which destroyInstance cancels again; if building or posting
		// it throws, the exception is swallowed and the screen still opens.
		try {
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText,
					when);
			CharSequence contentText = "Playing : " + sharedStringtitle;
			CharSequence contentTitle = reciterName;

			// FLAG_ACTIVITY_CLEAR_TOP makes a tap on the notification return to an existing
			// instance of this activity in the task instead of stacking a new one.
			Intent notificationIntent = new Intent(this,
					MediaPlayerActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent, 0);
			notification.setLatestEventInfo(getApplicationContext(),
					contentTitle, contentText, contentIntent);
			final int NOTIFICATION_ID = 1;
			notificationManager.notify(NOTIFICATION_ID, notification);
			Log.d(null, "notification set");
		} catch (Exception e) {

		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

			}
		}, 1000);

	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Listeners are attached before playback starts. With no player yet, playPause opens
			// the current track or offers to resume it. A player that exists already is left as it
			// is, so coming back to the screen neither pauses nor starts it.
			initUIComponents();
			if (mMediaPlayer == null)
				playPause();
			// isfaviorite can only switch the icon to its focused form; resetting it to the plain
			// form is left to playTrack and the favourite button.
			isfaviorite();

		} catch (Exception e) {

		}
	}

	/**
	 * Looks up the current track in the favourites held by faivorteDataSource, matching both track
	 * ID and category. The ID it compares depends on typeID: 2 uses currentTrack_Track, 3 uses the
	 * downloaded track IDs, and any other value uses trackID, plus trackID2 when currentTrack
	 * falls inside that array. It returns false without searching when no favourites are loaded.
	 */
	private boolean isfaviorite() {
		boolean itemexist = false;
		if (faivorteDataSource.favMedia != null
				&& faivorteDataSource.favMedia.length > 0) {
			if (MediaPlayerHolderValues.typeID == 2) {
				for (int i = 0; i < faivorteDataSource.favTrackID.length; i++) {
					if (currentTrack_Track[currentTrack] == faivorteDataSource.favTrackID[i]
							&& MediaPlayerHolderValues.catID == faivorteDataSource.favCatID[i]) {
						itemexist = true;
						break;
					}
				}
			} else {
				if (MediaPlayerHolderValues.typeID == 3) {
					for (int i = 0; i < faivorteDataSource.favTrackID.length; i++) {
						if (downloadDataSource.downldTrackID[currentTrack] == faivorteDataSource.favTrackID[i]
								&& MediaPlayerHolderValues.catID == faivorteDataSource.favCatID[i]) {
							itemexist = true;
							break;
						}
					}

				} else {
					for (int i = 0; i < faivorteDataSource.favTrackID.length; i++) {

						// Beyond the end of trackID2 only trackID is compared, so trackID2 is
						// never indexed out of range; for example, with a trackID2 of length 10
						// and currentTrack 12, only trackID[12] is tested.
						if (currentTrack > tracksDataSource.trackID2.length - 1) {
							if (tracksDataSource.trackID[currentTrack] == faivorteDataSource.favTrackID[i]
									&& MediaPlayerHolderValues.catID == faivorteDataSource.favCatID[i]) {
								itemexist = true;
								break;
							}
						} else {
							if ((tracksDataSource.trackID[currentTrack] == faivorteDataSource.favTrackID[i] || tracksDataSource.trackID2[currentTrack] == faivorteDataSource.favTrackID[i])
									&& MediaPlayerHolderValues.catID == faivorteDataSource.favCatID[i]) {
								itemexist = true;
								break;
							}
						}
					}
				}
			}
			if (itemexist) {
				isFaivorte = true;
				btnFaviorte.setImageResource(R.drawable.btn_favoirte_focused);

			}
		}
		return itemexist;
	}

	// selects the track arrays for the given data type
	public static void initCurrentTrackInfo(int position,
			boolean fromFaivorate, int frgID, int datatype) {

		// The singer array follows the category even when datatype picks favourites or downloads.
		// Any category other than 1 or 2 leaves the singer array from the previous call in place.
		if (MediaPlayerHolderValues.catID == 1) {
			currentTrack_Title_SINGER = TracksDataSource.singer;
		} else if (MediaPlayerHolderValues.catID == 2) {
			currentTrack_Title_SINGER = TracksDataSource.singer_tab2;
		}
		// Datatype 1 takes the all-tracks arrays of category 1 or 2, datatype 2 the favourites and
		// datatype 3 the downloads; any other datatype changes nothing except the singer array.
		if (datatype == 1) {
			currentTrack = position;
			favCurrentTrack = currentTrack;
			if (MediaPlayerHolderValues.catID == 1) {
				currentTrack = position;
				currentTrack_Title_SINGER = TracksDataSource.singer;
				currentTrack_Title = TracksDataSource.media;
				currentTrack_URL = TracksDataSource.urls;
				MediaPlayerHolderValues.currentTrack = position;

			} else {
				if (MediaPlayerHolderValues.catID == 2) {
					currentTrack = position;
					currentTrack_Title_SINGER = TracksDataSource.singer_tab2;
					currentTrack_Title = TracksDataSource.media_tab2;
					currentTrack_URL = TracksDataSource.urls_tab2;
					MediaPlayerHolderValues.currentTrack = position;

				}
			}
		} else if (datatype == 2) {
			currentTrack = position;
			favCurrentTrack = currentTrack;
			// Only favourites fill currentTrack_Track; the other datatypes leave whatever array it
			// held before.
			currentTrack_Title = FaivorteDataSource.favMedia;
			currentTrack_URL = FaivorteDataSource.favUrls;
			currentTrack_Track = FaivorteDataSource.favTrackID;

			MediaPlayerHolderValues.currentTrack = position;

		} else if (datatype == 3) {
			// Downloads set neither favCurrentTrack nor currentTrack_Track; only the title and URL
			// arrays change.
			currentTrack = position;
			currentTrack_Title = DownloadedDataSource.downldMedia;
			currentTrack_URL = DownloadedDataSource.downldUrls;
			MediaPlayerHolderValues.currentTrack = position;
		}

	}

	TracksDataSource tracksDataSource;
	TelephonyManager telephonyManager;
	/**
	 * Stays null until the first initUIComponents call registers it; that method uses this to
	 * register the listener only once.
	 */
	PhoneStateListener listener;

	/**
	 * Creates the download folder and wires every button; the call-state listener is added only on
	 * the first call. Because onStart calls this again on each return to the screen, each button
	 * listener is simply replaced by an identical one.
	 */
	private void initUIComponents() {
		try {
			// mkdirs creates every missing folder below external storage; its result is not
			// checked, and any exception is swallowed.
			File SDCardRoot = Environment.getExternalStorageDirectory();
			String downloadpath = SDCardRoot.getAbsolutePath() + "/"
					+ downloadFolder;
			File downloadDirectory = new File(downloadpath);
			downloadDirectory.mkdirs();
		} catch (Exception e) {

		}

		/* Play|Pause Button Listener */
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				playPause();

			}
		});
		btnslider.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				slidingMenu.showMenu();

			}
		});
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The resume point is saved only when the current track was reachable. Unlike the
				// back key, this path does not copy currentCatID into
				// MediaPlayerHolderValues.catID.
				if (isfileaccessable) {
					if (mMediaPlayer != null) {

						MediaPlayerHolderValues.lastSeekPosition = mMediaPlayer
								.getCurrentPosition();
						MediaPlayerHolderValues.needresumeing = true;
						MediaPlayerHolderValues.trackID = currentTrack_Title[currentTrack];

					}
				}
				destroyInstance();
			}
		});

		/* Next Button Listener */
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				nextTrack();

			}
		});

		/* Previous Button Listener */
		btnPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				prevTrack();

			}
		});

		/* Forward Button Listener */
		btnForward.setOnClickListener(new View.OnClickListener() {
			// For example, at 118000 ms in a 120000 ms track, 123000 exceeds the duration, so the
			// player seeks to 120000 instead.
			@Override
			public void onClick(View arg0) {
				// get current song position
				if (mMediaPlayer != null) {
					int currentPosition = mMediaPlayer.getCurrentPosition();
					// check if seekForward time is lesser than song duration
					if (currentPosition + 5 * 1000 <= mMediaPlayer
							.getDuration()) {
						// forward song
						mMediaPlayer.seekTo(currentPosition + 5 * 1000);
					} else {
						// forward to end position
						mMediaPlayer.seekTo(mMediaPlayer.getDuration());
					}
				}
			}
		});

		/* Backward Button Listener */
		btnBackward.setOnClickListener(new View.OnClickListener() {

			// For example, at 3000 ms the target of -2000 is below zero, so the player seeks to 0.
			@Override
			public void onClick(View arg0) {
				// get current song position
				if (mMediaPlayer != null) {
					int currentPosition = mMediaPlayer.getCurrentPosition();
					// check if seekBackward time is greater than 0 sec
					if (currentPosition - 5 * 1000 >= 0) {
						// backward song
						mMediaPlayer.seekTo(currentPosition - 5 * 1000);
					} else {
						// backward to starting position
						mMediaPlayer.seekTo(0);
					}
				}
			}
		});

		/* Share button Listener */
		btnPlaylist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// shareSura decides on its own whether to share the file as audio or a plain-text
				// message; this flag is set on every press.
				shared = true;
				try {
					shareSura(currentTrack);
				} catch (Exception e) {

				}

			}
		});
		/* favourite button Listener */
		btnFaviorte.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The branch depends on the cached flag, not on a new lookup; both helpers reload
				// the favourites afterwards, so the next isfaviorite call sees the change.
				if (!isFaivorte) {
					isFaivorte = true;
					addCurrentToFaivorte();
					Toast.makeText(getApplicationContext(),
							"تم اضافة الملف لقائمة المفضلة", Toast.LENGTH_SHORT)
							.show();

					btnFaviorte
							.setImageResource(R.drawable.btn_favoirte_focused);

				} else {
					isFaivorte = false;
					deleteCurrentToFaivorte();
					Toast.makeText(getApplicationContext(),
							"تم حذف الملف من قائمة المفضلة", Toast.LENGTH_SHORT)
							.show();

					btnFaviorte.setImageResource(R.drawable.btn_favoirte);
				}
			}
		});

		/* Repeat button Listener */
		btnRepeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Turning repeat off leaves shuffle unchanged; turning it on also clears shuffle
				// and resets its icon.
				if (isRepeat) {
					isRepeat = false;
					Toast.makeText(getApplicationContext(),
							"ايقاف تكرار الملف", Toast.LENGTH_SHORT).show();
					btnRepeat.setImageResource(R.drawable.btn_repeat);
				} else {
					// make repeat to true
					isRepeat = true;
					Toast.makeText(getApplicationContext(),
							"تفعيل تكرار الملف", Toast.LENGTH_SHORT).show();
					// make shuffle to false
					isShuffle = false;
					btnRepeat.setImageResource(R.drawable.btn_repeat_focused);
					btnShuffle.setImageResource(R.drawable.btn_shuffle);
				}
			}
		});

		/* Shuffle button Listener */
		btnShuffle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (isShuffle) {
					isShuffle = false;
					Toast.makeText(getApplicationContext(),
							"ايقاف الاختيار العشوائي", Toast.LENGTH_SHORT)
							.show();
					btnShuffle.setImageResource(R.drawable.btn_shuffle);
				} else {
					// make shuffle to true
					isShuffle = true;
					Toast.makeText(getApplicationContext(),
							"تفعيل الاختيار العشوائي", Toast.LENGTH_SHORT)
							.show();
					// make repeat to false
					isRepeat = false;
					btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
					btnRepeat.setImageResource(R.drawable.btn_repeat);
				}
			}
		});
		// Phone state listener, registered once: registering calls it at once with the idle state,
		// which would start a player that the user paused. onDestroy unregisters it.
		if (listener != null)
			return;

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Once the call ends (idle), a player that was paused starts again along with the progress
		// loop, even if the user had paused it before the call. Ringing and off-hook pause the
		// player but leave the play icon unchanged.
		listener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (mMediaPlayer != null) {
						mMediaPlayer.start();
						startPlayProgressUpdater();
						if (mMediaPlayer.isPlaying()) {
							btnPlay.setImageResource(R.drawable.btn_pause);
						} else {

							btnPlay.setImageResource(R.drawable.btn_play);
						}
					}
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (mMediaPlayer != null) {
						mMediaPlayer.pause();
					}
					break;

				case TelephonyManager.CALL_STATE_RINGING:
					if (mMediaPlayer != null) {
						mMediaPlayer.pause();
					}
					break;
				default:
					break;
				}
			}
		};
		// Register the listener with the telephony manager
		if (telephonyManager != null) {
			telephonyManager.listen(listener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/**
	 * Removes the current track from the favourites using the ID that matches the list type and
	 * currentCatID as the category, then reloads the favourites for MediaPlayerHolderValues.catID.
	 * The finally block closes the database even when a step throws.
	 */
	private void deleteCurrentToFaivorte() {
		boolean deleted = false;
		try {
			faivorteDataSource.open();
			if (MediaPlayerHolderValues.typeID == 2) {
				deleted = faivorteDataSource.deleteFavoriteItem(
						faivorteDataSource.favTrackID[currentTrack],
						currentCatID);
			} else if (MediaPlayerHolderValues.typeID == 3) {
				deleted = faivorteDataSource.deleteFavoriteItem(
						downloadDataSource.downldTrackID[currentTrack],
						currentCatID);
			} else if (MediaPlayerHolderValues.typeID == 1) {
				deleted = faivorteDataSource.deleteFavoriteItem(
						tracksDataSource.trackID[currentTrack], currentCatID);
			}
			// favMedia is cleared only when a row was actually deleted; getAllFavorites then
			// reloads the list for the category.
			if (deleted)
				faivorteDataSource.favMedia = null;
			faivorteDataSource.getAllFavorites(MediaPlayerHolderValues.catID);

		} catch (Exception e) {

		} finally {
			// close database
			faivorteDataSource.close();
		}

	}

	/**
	 * The stored ID depends on the list type: 3 stores the download's track ID, 1 the position
	 * itself, and 2 the favourite's own track ID; any other type inserts nothing but still
	 * reloads.
	 */
	private void addCurrentToFaivorte() {

		try {
			faivorteDataSource.open();
			if (MediaPlayerHolderValues.typeID == 3)
				faivorteDataSource
						.insertFaviroteTrack(currentTrack_Title[currentTrack],
								currentTrack_URL[currentTrack],
								downloadDataSource.downldTrackID[currentTrack],
								MediaPlayerHolderValues.catID);
			else if (MediaPlayerHolderValues.typeID == 1)

				faivorteDataSource
						.insertFaviroteTrack(currentTrack_Title[currentTrack],
								currentTrack_URL[currentTrack], currentTrack,
								MediaPlayerHolderValues.catID);
			else if (MediaPlayerHolderValues.typeID == 2)
				faivorteDataSource
						.insertFaviroteTrack(currentTrack_Title[currentTrack],
								currentTrack_URL[currentTrack],
								faivorteDataSource.favTrackID[currentTrack],
								MediaPlayerHolderValues.catID);
			// Cleared before every reload so the favourites list is rebuilt from the table for the
			// current category.
			faivorteDataSource.favMedia = null;
			faivorteDataSource.getAllFavorites(MediaPlayerHolderValues.catID);

		} catch (Exception e) {

		} finally {
			// close database
			faivorteDataSource.close();
		}

	}

	public void onSurfaceCreated() {
	}

	// network state
	boolean isOnline() {
		// True only when an active network exists and reports itself connected; any exception
		// while asking makes the answer false.
		boolean flag = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				flag = true;
			}
		} catch (Exception e) {

		}
		return flag;
	}

	public void nextTrack() {
		try {
			// Wraps to 0 after the last position and stays at 0 for a list of one; for example,
			// with length 5 and currentTrack 4 the next track is 0. An exception, such as from an
			// unset list, is swallowed and nothing plays.
			if (currentTrack_Title.length > 1) {
				if (currentTrack == currentTrack_Title.length - 1) {
					currentTrack = 0;
				} else {
					currentTrack = currentTrack + 1;
				}
			} else {
				currentTrack = 0;
			}
			playTrack(currentTrack, 0);
		} catch (Exception e) {

		}
	}

	public void prevTrack() {
		try {
			// From position 0 it wraps to the last index; for example, with length 5 it goes to 4.
			if (currentTrack == 0) {
				currentTrack = currentTrack_Title.length - 1;
			} else {
				currentTrack = currentTrack - 1;
			}
			playTrack(currentTrack, 0);
		} catch (Exception e) {

		}
	}

	/**
	 * An existing player is toggled, and then the icon and the progress loop are refreshed.
	 * Without a player it opens currentTrack, first asking whether to resume when the stored
	 * title, resume flag and category all match.
	 */
	public void playPause() {
		try {

			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying())
					mMediaPlayer.pause();
				else
					mMediaPlayer.start();

				startPlayProgressUpdater();

				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying())
						btnPlay.setImageResource(R.drawable.btn_pause);
					else

						btnPlay.setImageResource(R.drawable.btn_play);
				}

			} else {
				// All three must match: the same title, a saved position waiting to be used, and
				// the category recorded at the previous open. The flag is cleared before the
				// question, so each saved position is offered only once.
				if (MediaPlayerHolderValues.trackID
						.compareTo(currentTrack_Title[currentTrack]) == 0
						&& MediaPlayerHolderValues.needresumeing
						&& MediaPlayerHolderValues.catID == currentCatID) {
					// check if play with new seek or continue
					MediaPlayerHolderValues.needresumeing = false;
					new AlertDialog.Builder(this)
							.setIcon(null)
							.setTitle("متابعة قراءة الملف")
							.setMessage(
									"هل تريد المتابعة من اخر مكان توقفت عنده في المرة السابقة")
							.setPositiveButton("نعم",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											playTrack(currentTrack,
													MediaPlayerHolderValues.lastSeekPosition);
										}
									})
							.setNegativeButton("لا",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											playTrack(currentTrack, 0);
										}
									}).show();
				} else {
					playTrack(currentTrack, 0);

				}
				// This runs right after the dialog is shown, before either button is tapped; the
				// next fresh open compares against this category.
				currentCatID = MediaPlayerHolderValues.catID;

			}

		} catch (Exception e) {

		}

	}

	/**
	 * Shares the downloaded file as audio when a file named after the last path segment of the URL
	 * exists in the download folder. Otherwise it shares plain text that carries only a subject,
	 * and a toast tells the user to download first. For example, a URL ending in /tones/a.ogg
	 * looks for XBound/IsamicTones/a.ogg under external storage.
	 */
	public void shareSura(int suraId) {
		boolean notexist = false;
		try {

			File SDCardRoot = Environment.getExternalStorageDirectory();
			String[] temp = currentTrack_URL[suraId].split("/");
			String filename = temp[temp.length - 1];
			File audioFile = new File(SDCardRoot.getAbsolutePath() + "/"
					+ downloadFolder + "/" + filename);

			if (audioFile.exists()) {

				// Setting isfileaccessable here also lets the back button and back key save a
				// resume position.
				isfileaccessable = true;
				Intent intent = new Intent(Intent.ACTION_SEND).setType("audio/*"); 
				intent.putExtra(Intent.EXTRA_STREAM,

				Uri.fromFile(audioFile));
				startActivity(Intent.createChooser(intent,
						"مشـاركة  الملف عـن طـريق"));
			} else {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, sharedStringtitle);

				startActivity(Intent.createChooser(shareIntent,
						"مشـاركة  الملف عـن طـريق"));
				notexist = true;
			}
		} catch (Exception e) {
			// Any exception, even after the chooser has opened, ends with the same download hint.
			notexist = true;
		} finally {
			if (notexist) {
				Toast.makeText(
						getApplicationContext(),
						"لكي تستطيع مشاركة الملف عبر  البلوتوث يجب تحميله اولاً بالضغط على ايقونة الاسهم",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Position in the category's list of the entry at position sura of the list being played
	 * (the all list, favourites or downloads, after typeID).
	 */
	private int catIndex(int sura) {
		// For example, when playing favourites (typeID 2) at position 3, it returns favTrackID[3];
		// when playing the all list, it returns 3 unchanged.
		if (MediaPlayerHolderValues.typeID == 2)
			return faivorteDataSource.favTrackID[sura];
		else if (MediaPlayerHolderValues.typeID == 3)
			return downloadDataSource.downldTrackID[sura];
		return sura;
	}

	/**
	 * Function to play a song
	 * 
	 * @param sura
	 *            - index of song
	 * @param seekTime
	 *            - position to seek to, 0 to start from the beginning
	 * */
	public void playTrack(Integer sura, Integer seekTime) {

		// index addresses the category's arrays and sura the current track arrays: the singer
		// label uses index, while the title and URL use sura.
		int index = catIndex(sura);

		
		// Reset first so that a failure anywhere in the lookup below leaves playback off and ends
		// in the error dialog.
		isfileaccessable = false;
		// play selected song
		try {
			isFaivorte = isfaviorite();
			if (isFaivorte) {
				btnFaviorte.setImageResource(R.drawable.btn_favoirte_focused);
			} else {
				btnFaviorte.setImageResource(R.drawable.btn_favoirte);
			}

			songTitleLabel.setText(currentTrack_Title[sura]);
			// Category 1 reads the singer array, and any other category reads singer_tab2.
			if (MediaPlayerHolderValues.catID == 1) {
				singerNameLabel.setText(tracksDataSource.singer[index]);
				
			} else
				singerNameLabel.setText(tracksDataSource.singer_tab2[index]);

			// play file from the download folder if it exists

			File SDCardRoot = Environment.getExternalStorageDirectory();
			// The local file name is the last path segment of the URL, the same rule
			// DownloadFileAsync uses when writing, so a downloaded copy is found here.
			String[] temp = currentTrack_URL[sura].split("/");
			String filename = temp[temp.length - 1];
			File fil = new File(SDCardRoot.getAbsolutePath() + "/"
					+ downloadFolder + "/" + filename);
			long length = fil.length();
			if (fil.exists()) {
				// A zero-length file counts as a broken download: it is reported, removed from the
				// downloads table under its category position, and deleted, while isfileaccessable
				// stays false.
				if (length != 0) {
					isfileaccessable = true;

					path = fil.getAbsolutePath();

					// Only when the all list is playing, a file found on disk is added to the
					// downloads table if it is missing, keyed by sura as its category position.
					if (MediaPlayerHolderValues.typeID == 1) {
						downloadDataSource.open();
						if (!downloadDataSource.isDOWNLOADEDItemExist(sura,
								MediaPlayerHolderValues.catID))
							downloadDataSource.insertDownloadeeTrack(
									currentTrack_Title[sura],
									currentTrack_URL[sura],
									sura,
									MediaPlayerHolderValues.catID);
						downloadDataSource.close();

					}
					Toast.makeText(getApplicationContext(),
							"يتم قراءة الملف من الذاكرة الداخلية",
							Toast.LENGTH_SHORT).show();
				} else {

					new AlertDialog.Builder(this)
							.setTitle("خطأ أثناء تحميل")
							.setMessage(
									"لا يمكن الاستماع إلى  "
											+ currentTrack_Title[currentTrack]
											+ "\n "
											+ "الرجاء إعادة التحميل").setNeutralButton(
									"موافق", null).show();
					downloadDataSource.open();
					if (downloadDataSource.isDOWNLOADEDItemExist(index,
							MediaPlayerHolderValues.catID)) {
						downloadDataSource.deleteDownloadedItem(index,
								MediaPlayerHolderValues.catID);
					}
					downloadDataSource.close();
					fil.delete();
				}
			} else { // check if internet access available
				// Streaming needs a connection at this moment. When offline, path is still set but
				// isfileaccessable stays false, so the error dialog appears and no player is
				// created.
				if (isOnline()) {
					isfileaccessable = true;
				}

				path = currentTrack_URL[sura];

			}

			// Reached only when nothing above threw, so a failed lookup leaves currentTrack
			// unchanged.
			currentTrack = sura;

		} catch (Exception e) {

		}

		if (isfileaccessable) {
			try {
				// The previous player is released before a new one is created, so two players
				// never play at once.
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				mMediaPlayer = new MediaPlayer();

				// A partial wake lock keeps the CPU running during playback while the screen is
				// off.
				mMediaPlayer.setWakeMode(getApplicationContext(),
						PowerManager.PARTIAL_WAKE_LOCK);
				mMediaPlayer.setDataSource(path);
				// prepareAsync() returns at once, so a slow stream does not hold the UI thread.
				// Playback starts in onPrepared, where getDuration() is valid for the seek bar
				// maximum. A source that fails to prepare shows the same error as below.
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// errors once playing go on to the completion listener
						mMediaPlayer.setOnErrorListener(null);
						mMediaPlayer.start();
						// The maximum is the duration in milliseconds, so seek bar values are
						// positions in milliseconds and onProgressChanged can pass them straight
						// to seekTo.
						songProgressBar.setMax(mMediaPlayer.getDuration());
						startPlayProgressUpdater();

						if (mMediaPlayer != null) {
							if (mMediaPlayer.isPlaying())
								btnPlay.setImageResource(R.drawable.btn_pause);
							else

								btnPlay.setImageResource(R.drawable.btn_play);
						}
						// The seek follows start; the label is updated at once instead of waiting
						// for the next one-second tick.
						if (seekTime > 0) {
							// set Progress bar values
							mMediaPlayer.seekTo(seekTime);
							String current_duration = time_format(mMediaPlayer
									.getCurrentPosition());
							songCurrentDurationLabel.setText(current_duration);
						}
					}
				});
				// This handles failures before playback starts: it shows the dialog, releases the
				// player and resets the play icon. Returning true marks the error as handled, so
				// MediaPlayer does not call the completion listener for it.
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						new AlertDialog.Builder(MediaPlayerActivity.this)
								.setTitle("خطأ أثناء تشغيل الصوت")
								.setMessage(
										"لا يمكن الاستماع إلى  "
												+ currentTrack_Title[currentTrack]
												+ "\n"
												+ "الرجاء التأكد من الاتصال بالانترنت")
								.setNeutralButton("موافق", null).show();
						mMediaPlayer.release();
						mMediaPlayer = null;
						btnPlay.setImageResource(R.drawable.btn_play);
						return true;
					}
				});
				mMediaPlayer.prepareAsync();

			} catch (Exception e) {
				new AlertDialog.Builder(this)
						.setTitle("خطأ أثناء تشغيل الصوت")
						.setMessage(
								"لا يمكن الاستماع إلى  "
										+ currentTrack_Title[currentTrack]
										+ "\n"
										+ "الرجاء التأكد من الاتصال بالانترنت")
						.setNeutralButton("موافق", null).show();
				// reset() is allowed in every state, stop() only on a prepared player; the failed
				// player is then released
				mMediaPlayer.reset();
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying())
						btnPlay.setImageResource(R.drawable.btn_pause);
					else

						btnPlay.setImageResource(R.drawable.btn_play);
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} else {
			// Reached when the track had neither a usable file nor a network; any older player is
			// reset and released so the screen shows the stopped state.
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying())
					btnPlay.setImageResource(R.drawable.btn_pause);
				else

					btnPlay.setImageResource(R.drawable.btn_play);
			}
			new AlertDialog.Builder(this)
					.setTitle("خطأ أثناء تشغيل الصوت")
					.setMessage(
							"لا يمكن الاستماع إلى  "
									+ currentTrack_Title[currentTrack] + "\n"
									+ "الرجاء التأكد من الاتصال بالانترنت")
					.setNeutralButton("موافق", null).show();
			if (mMediaPlayer != null) {
				mMediaPlayer.reset();
				if (mMediaPlayer.isPlaying())
					btnPlay.setImageResource(R.drawable.btn_pause);
				else

					btnPlay.setImageResource(R.drawable.btn_play);
				mMediaPlayer.release();
				mMediaPlayer = null;
			}

		}
		// Every play request counts toward the interstitial schedule, whether or not playback
		// started.
		interstitial_Load();

	}

	/**
	 * Splits milliseconds into hours, minutes and seconds, each padded to two digits. For example,
	 * 3725000 ms gives 1 h, 125000 ms left gives 2 min, and 5000 ms left gives 5 s, so the result
	 * is 01:02:05.
	 */
	private String time_format(Integer timeToConvert) {
		Integer hours = timeToConvert / 3600000;
		Integer minutes = (timeToConvert - hours * 3600000) / 60000;
		Integer seconds = (timeToConvert - (hours * 3600000 + minutes * 60000)) / 1000;
		return String.format("%02d", hours) + ":"
				+ String.format("%02d", minutes) + ":"
				+ String.format("%02d", seconds);
	}

	/**
	 * Update timer on seekbar
	 * 
	 * */
	public void startPlayProgressUpdater() {
		// Sets the seek bar, both total-duration labels and the current time, attaches the
		// completion listener again, and then posts itself after 1000 ms while the player is
		// playing. Once playback stops, no tick is posted, and only playPause, onPrepared or the
		// call listener start the loop again.
		try {
			if (mMediaPlayer != null) {
				songProgressBar.setProgress(mMediaPlayer.getCurrentPosition());
				String total_duration = time_format(mMediaPlayer.getDuration());
				TextView txtTotal = (TextView) findViewById(R.id.songTotalDurationLabel);
				txtTotal.setText(total_duration);
				TextView txtTotal1 = (TextView) findViewById(R.id.songTotalDurationLabel1);
				txtTotal1.setText(total_duration);

				String current_duration = time_format(mMediaPlayer
						.getCurrentPosition());
				songCurrentDurationLabel.setText(current_duration);
				// The listener is attached anew on every tick. In every case it ends by calling
				// playTrack(currentTrack, 0), which opens a fresh player; with repeat or shuffle
				// on, playPause first starts the finished player again, and playTrack then
				// releases it.
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer arg0) {

								if (mMediaPlayer != null) {
									if (mMediaPlayer.isPlaying()) {
										mMediaPlayer.stop();

									}
								}
								// check for repeat is ON or OFF
								if (isRepeat) {
									// repeat is on play same song again
									playPause();

								} else if (isShuffle) {
									// shuffle is on - play a random song
									Random rand = new Random();
									// nextInt(length) returns 0 to length-1 and can return the
									// current position again; for example, a length of 5 gives 0
									// to 4.
									currentTrack = rand
											.nextInt(currentTrack_Title.length);
									playPause();

								} else {
									// no repeat or shuffle ON - play next song
									if (currentTrack == currentTrack_Title.length - 1) {
										// playing last song
										currentTrack = 0;
									} else {
										// play next song
										currentTrack = currentTrack + 1;
									}

								}
								playTrack(currentTrack, 0);

							}
						});
				// When not playing, no new tick is posted and the progress loop ends here.
				if (mMediaPlayer.isPlaying()) {
					Runnable progressUpdate = new Runnable() {
						public void run() {
							startPlayProgressUpdater();
						}
					};
					handler.postDelayed(progressUpdate, 1000);
				} else {

					mMediaPlayer.pause();
				}
			}

		} catch (Exception e) {

		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		// The back key saves a resume point the same way the back button does, also copying
		// currentCatID into catID, then releases the player and finishes; it reports the key as
		// handled, and all other keys go to the default handling.
		boolean lResult = true;
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			if (isfileaccessable) {
				if (mMediaPlayer != null) {

					MediaPlayerHolderValues.lastSeekPosition = mMediaPlayer
							.getCurrentPosition();
					MediaPlayerHolderValues.needresumeing = true;
					MediaPlayerHolderValues.trackID = currentTrack_Title[currentTrack];
					MediaPlayerHolderValues.catID = currentCatID;

				}
			}
			destroyInstance();
			break;
		default:
			lResult = super.onKeyDown(keycode, e);
			break;
		}
		return lResult;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the call-state callbacks that initUIComponents registered once, so a call ending
		// after destroy does not restart playback.
		if (telephonyManager != null)
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);

	}

	/**
	 * Releases the player, cancels notifications and finishes the activity; cancel(1) still runs
	 * after finish(), which returns at once, and any exception is swallowed.
	 */
	private void destroyInstance() {
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			if (mNotificationManager != null) {
				mNotificationManager.cancelAll();
			}

			finish();
			notificationManager.cancel(1);
		} catch (Exception e) {

		}
	}

	// download tracks ---------------------------------------
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Dialog ids for onCreateDialog: 0 is the download progress bar, 1 the multiple-choice
	 * download list and 2 the single-choice list.
	 */
	public static final int DOWNLOAD_MULTIPLE_CHOICE = 1;
	public static final int DOWNLOAD_ONE_CHOICE = 2;
	private ProgressDialog mProgressDialog;
	private NotificationManager mNotificationManager;
	/**
	 * Name of the private preferences file in which onPostExecute marks sura_<index> for each
	 * completed download.
	 */
	private static final String DownloadedSuras = "DownloadedSuras";

	/**
	 * Starts a download of the entry at position sura in the category list (category 1 or 2). The
	 * position goes into current_downloading_index, which the task uses for its database row and
	 * the preference key.
	 */
	private void DownloadSura(int sura) {
		try {
			isSingleDownload = true;
			Arrays.fill(selected_suras, Boolean.FALSE);
			current_downloading_index = sura;

			if (MediaPlayerHolderValues.catID == 1) {
				// mProgressDialog stays null until onCreateDialog first builds it, so the first
				// download sets no message here.
				if (mProgressDialog != null) {

					mProgressDialog.setMessage("معالجة..."
							+ TracksDataSource.media[sura]);

				}
				path = tracksDataSource.urls[current_downloading_index];
			} else if (MediaPlayerHolderValues.catID == 2) {
				if (mProgressDialog != null) {
					mProgressDialog.setMessage("معالجة..."
							+ TracksDataSource.media_tab2[sura]);
				}
				path = tracksDataSource.urls_tab2[current_downloading_index];

			}
			// The task's onPreExecute shows the progress dialog on the UI thread; the transfer
			// itself runs in the background.
			new DownloadFileAsync().execute(path);
		} catch (Exception e) {

		}
	}

	private void startDownload() {

		try {
			isSingleDownload = false;
			if (current_downloading_index < selected_suras.length - 1) {
				if (selected_suras[current_downloading_index]) {

					if (mProgressDialog != null
							&& current_downloading_index > 0
							&& current_downloading_index < 115) {
						mProgressDialog.setMessage("Téléchargement "
								+ currentTrack_Title[current_downloading_index]);
					}
					path = currentTrack_URL[current_downloading_index - 1];
					new DownloadFileAsync().execute(path);
				} else {

					current_downloading_index++;
					startDownload();
				}
			}

			current_downloading_index++;
		} catch (Exception e) {

		}

	}

	private String basicFolder = "XBound/";
	private String basicReciter = "IsamicTones";
	private String reciterName = "نغمات إسلامية";
	private String sharedStringtitle = "نغمات إسلامية";
	private String sharedStringAppURL ="https://play.google.com/store/apps/details?id=net.fenrotec.xbislamicrngtone";
	/**
	 * Folder relative to external storage, XBound/IsamicTones, used by every download, share,
	 * playback and tone lookup.
	 */
	private String downloadFolder = basicFolder + basicReciter;
	/**
	 * True when the current track could be played from disk or the network, or when shareSura
	 * found its file; only then do the back paths save a resume point.
	 */
	private boolean isfileaccessable = false;
	// sura details
	private int current_downloading = -1;
	/**
	 * Category position of the download in progress; it is -1 until the first download starts.
	 */
	private int current_downloading_index = -1;
	boolean shared = false;
	NotificationManager notificationManager;
	ProgressDialog pd;
	Activity act = this;

	/**
	 * Builds and shows every dialog itself. Only the progress dialog, reached through showDialog,
	 * is returned to the framework; the two choice dialogs, which onChildClick opens by calling
	 * this method directly, return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
			mProgressDialog = new ProgressDialog(this);
			// The title appears only for positions 1 to 114; position 0 and the initial -1 leave
			// the dialog without a message.
			if (mProgressDialog != null && current_downloading_index > 0
					&& current_downloading_index < 115) {
				if (MediaPlayerHolderValues.catID == 1)
					mProgressDialog.setMessage(" جاري التحميـل "
							+ TracksDataSource.media[current_downloading_index]);
				if (MediaPlayerHolderValues.catID == 2)
					mProgressDialog.setMessage(" جاري التحميـل "
							+ TracksDataSource.media_tab2[current_downloading_index]);
			}
			// The horizontal style shows the 0-100 values from onProgressUpdate as a bar.
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
			return mProgressDialog;
		case DOWNLOAD_MULTIPLE_CHOICE:
			// A fresh list for each opening of the dialog, so earlier picks are dropped.
			mSelectedItems = new ArrayList();

			AlertDialog.Builder multdownload = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.DialogWindowTitle));
			multdownload
					.setIcon(R.drawable.noticon)
					.setTitle("الرجاء اختيار الملفات المراد تحميلها");
			if (MediaPlayerHolderValues.catID == 1) {
				multdownload.setMultiChoiceItems(TracksDataSource.media, null,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton, boolean isChecked) {
								// Toggles membership: contains autoboxes whichButton, and the
								// removal uses the position that indexOf finds, so the value is
								// dropped rather than whichButton being treated as a position.
								if (mSelectedItems.contains(whichButton)) {
									// If the user unchecked a sura,
									// remove
									// it from the selected items
									mSelectedItems
											.remove(mSelectedItems
													.indexOf(Integer
															.valueOf(whichButton)));
								} else {
									// Else When Add the sura to the
									// selected
									// items
									mSelectedItems.add(Integer
											.valueOf(whichButton));
								}
							}
						})

				;
			} else if (MediaPlayerHolderValues.catID == 2) {
				multdownload
						.setMultiChoiceItems(
								TracksDataSource.media_tab2,
								null,
								new DialogInterface.OnMultiChoiceClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton, boolean isChecked) {
										if (mSelectedItems
												.contains(whichButton)) {
											// If the user unchecked a sura,
											// remove
											// it from the selected items
											mSelectedItems
													.remove(mSelectedItems
															.indexOf(Integer
																	.valueOf(whichButton)));
										} else {
											// Else When Add the sura to the
											// selected
											// items
											mSelectedItems.add(Integer
													.valueOf(whichButton));
										}
									}
								})

				;
			}
			// The confirmation shows how many items are ticked; tapping Yes with none ticked does
			// nothing.
			multdownload.setPositiveButton("موافق",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							new AlertDialog.Builder(MediaPlayerActivity.this)
									.setIcon(null)
									.setTitle("تأكيد تحميل الملف")
									.setMessage(
											"لقد قمت باختيار "
													+ mSelectedItems.size()
													+ " ملف هل أنت متأكد من أنك تريد التحميل  ")
									.setPositiveButton("نعم",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// start multidownload; onPostExecute starts the next one
													if (mSelectedItems.size() > 0) {
														// Items are kept in the order they were ticked, not
														// in list order; for example, ticking 5 and then 2
														// downloads 5 first.
														MediaPlayerHolderValues.track = Integer
																.valueOf(mSelectedItems
																		.get(0)
																		.toString());
														DownloadSura(MediaPlayerHolderValues.track);
													}

												}
											})
									.setNegativeButton("لا",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).show();
						}
					})
					.setNegativeButton("إلغاء",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			multdownload.show();
			break;
		case DOWNLOAD_ONE_CHOICE:
			checkedItems = new boolean[currentTrack_Title.length];
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.DialogWindowTitle));
			builder.setTitle("الرجاء اختيار ملف لتحميله").setIcon(
					R.drawable.noticon);
			// -1 means nothing is picked, so OK does nothing until an item is tapped.
			MediaPlayerHolderValues.track = -1;
			if (MediaPlayerHolderValues.catID == 1) {
				builder.setSingleChoiceItems(TracksDataSource.media, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								MediaPlayerHolderValues.track = which;
							}
						});
			} else {
				// Every category other than 1 lists media_tab2.
				builder.setSingleChoiceItems(TracksDataSource.media_tab2, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								MediaPlayerHolderValues.track = which;
							}
						});
			}
			builder.setPositiveButton("موافق",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// A pick stays in the static track field, which DownloadSura receives
							// only after the second confirmation.
							if (MediaPlayerHolderValues.track > -1) {
								AlertDialog.Builder spesficdownload = new AlertDialog.Builder(
										MediaPlayerActivity.this).setIcon(null);
								if (MediaPlayerHolderValues.catID == 1)
									spesficdownload
											.setMessage(
													" لقد قمت باختيار "
															+ TracksDataSource.media[MediaPlayerHolderValues.track]
															+ " هل أنت متأكد أنك تريد تحميله");
								else if (MediaPlayerHolderValues.catID == 2)
									spesficdownload
											.setMessage(
													" لقد قمت باختيار "
															+ TracksDataSource.media_tab2[MediaPlayerHolderValues.track]
															+ " هل أنت متأكد أنك تريد تحميله");
								spesficdownload
										.setPositiveButton(
												"نعم",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// no chaining into tones left ticked in a cancelled multiple download
														mSelectedItems.clear();
														DownloadSura(MediaPlayerHolderValues.track);
													}
												})
										.setNegativeButton(
												"لا",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												}).show();
							}
						}
					})
					.setNegativeButton("لا",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// User cancelled the dialog
								}
							});

			AlertDialog dialog1 = builder.create();
			dialog1.show();
			break;

		}
		return null;
	}

	boolean[] checkedItems;

	/**
	 * Downloads one URL into the download folder, publishes the percentage done, records the file
	 * in the downloads table and passes its path to onPostExecute; null stands for offline or a
	 * failure.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		/**
		 * Set once the output stream is open; the catch deletes the file at this path.
		 */
		String outputPath = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);

		}

		@Override
		protected String doInBackground(String... aurl) {

			OutputStream output = null;
			InputStream input = null;
			try {

				// When offline, the method skips straight to the null return at the end.
				if (isOnline()) {
					URL url = new URL(aurl[0]);
					URLConnection conexion = url.openConnection();
					// The content length comes from this connection, while the bytes are read
					// through a second stream that url.openStream() opens.
					conexion.connect();
					// this will be useful so that you can show a typical 0-100%
					// progress bar
					int lenghtOfFile = conexion.getContentLength();

					// create a readable byte stream from url
					input = new BufferedInputStream(url.openStream());
					// get the directory to put the file

					File SDCardRoot = Environment
							.getExternalStorageDirectory();
					// Uses the same last-segment naming as playTrack, shareSura and setRingTone,
					// so they all find this file.
					String[] temp = url.toString().split("/");
					String filename = temp[temp.length - 1];
					String filePath = SDCardRoot.getAbsolutePath() + "/"
							+ downloadFolder + "/" + filename;
					output = new FileOutputStream(filePath);
					outputPath = filePath;
					byte data[] = new byte[1024];

					long total = 0;
					int count;
					// For example, after 512000 of 1024000 bytes it publishes 50; total is a long,
					// so total * 100 does not overflow an int for large files.
					while ((count = input.read(data)) != -1) {
						total += count;
						// publishing the progress....
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						output.write(data, 0, count);
					}
					// One row per category position, keyed by the current_downloading_index that
					// DownloadSura set; an existing row is left as it is.
					downloadDataSource.open();
					if (!downloadDataSource.isDOWNLOADEDItemExist(
							current_downloading_index,
							MediaPlayerHolderValues.catID)) {
						if (MediaPlayerHolderValues.catID == 1) {
							downloadDataSource.insertDownloadeeTrack(
									TracksDataSource.media[current_downloading_index],
									TracksDataSource.urls[current_downloading_index],
									current_downloading_index,
									MediaPlayerHolderValues.catID);
						} else {
							downloadDataSource.insertDownloadeeTrack(
									TracksDataSource.media_tab2[current_downloading_index],
									TracksDataSource.urls_tab2[current_downloading_index],
									current_downloading_index,
									MediaPlayerHolderValues.catID);
						}
					}
					downloadDataSource.close();
					// Stored for the tone dialog in onPostExecute, which reads it from this static
					// field when tapped.
					MediaPlayerHolderValues.filepath = filePath;

					// The streams are closed here only on success; the catch closes them on
					// failure.
					output.flush();
					output.close();
					input.close();
					return filePath;
				}
			} catch (Exception e) {
				try {
					if (output != null) {
						output.flush();
						output.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// a broken download leaves no partial file to be played as a copy
				new File(outputPath).delete();
			}
			// offline or failed: onPostExecute reports it
			return null;

		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// The progress arrives as the decimal string built in doInBackground.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));

		}

		/**
		 * Marks "sura_<index>" as downloaded in the DownloadedSuras preferences. If
		 * setringToneprepare left a tone type pending (non-zero), it offers to apply it to the new
		 * file. A failed download (no file path) is reported instead, and its tone request dropped.
		 */
		@Override
		protected void onPostExecute(String filePath) {

			try {
				// Runs on the UI thread; dismissing id 0 matches the showDialog in onPreExecute.
				dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
				if (filePath == null) {
					MediaPlayerHolderValues.tone = 0;
					Toast.makeText(getApplicationContext(),
							"خطأ بتحميل الملف يرجى المحاولة مرة آخرة",
							Toast.LENGTH_SHORT).show();
				}
				SharedPreferences settings = getSharedPreferences(
						DownloadedSuras, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// A failed download writes no key, though the commit still runs.
				if (filePath != null)
					editor.putBoolean("sura_" + current_downloading_index, true);
				// Commit the edits!
				editor.commit();

				// offer to set the downloaded file as a tone
				if (MediaPlayerHolderValues.tone != 0) {
					// The Yes handler reads current_downloading_index and filepath when it is
					// tapped, not when this dialog opens.
					new AlertDialog.Builder(MediaPlayerActivity.this)
							.setMessage(
									" لقد تم تحميل الملف  سيتم تعيينه كنغمة   ")
							.setPositiveButton("نعم",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											setdownloadRingTone(
													current_downloading_index,
													MediaPlayerHolderValues.filepath,
													MediaPlayerHolderValues.tone);

										}
									})
							.setNegativeButton("لا",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();

				}
				// Start Next Download for Multiple Downloads
				if (mSelectedItems.size() == 0)
					return;
				// Removes the finished head and starts the new head. When one item remains,
				// removal empties the list and get(0) throws; the catch swallows this, which ends
				// the chain.
				mSelectedItems.remove(0);
				DownloadSura(Integer.valueOf(mSelectedItems.get(0).toString()));
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void onCompletion(MediaPlayer arg0) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {
		// Only user drags trigger a seek; the updater's own setProgress calls arrive with
		// fromTouch false and are ignored.
		if (fromTouch) {
			if (mMediaPlayer != null) {
				mMediaPlayer.seekTo(progress);

				// update timer progress again
				String current_duration = time_format(mMediaPlayer
						.getCurrentPosition());
				songCurrentDurationLabel.setText(current_duration);
			}

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// slidingmenu functions

	ArrayList mSelectedItems;

	/**
	 * Closes the menu and dispatches on the row id: 101 downloads the current track, 102 and 103
	 * open the multiple and single choice dialogs, and 201 to 203 ask to set a ringtone, alarm or
	 * notification sound. Returning false leaves the list's own click handling in place.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		slidingMenu.toggle();
		switch ((int) id) {
		case 101:

			new AlertDialog.Builder(this)
					.setMessage("هل أنت متأكد أنك تريد تحميل الملف الحالية")
					.setPositiveButton("نعم",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// no chaining into tones left ticked in a cancelled multiple download
									mSelectedItems.clear();
									// catIndex turns the position in the list being played into
									// the category position that DownloadSura expects.
									MediaPlayerHolderValues.track = catIndex(currentTrack);
									DownloadSura(MediaPlayerHolderValues.track);
								}
							})
					.setNegativeButton("لا",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();

			break;
		case 102:
			onCreateDialog(DOWNLOAD_MULTIPLE_CHOICE);
			break;
		case 103:
			onCreateDialog(DOWNLOAD_ONE_CHOICE);
			break;
		case 201:
			setringToneprepare(currentTrack, -1);
			break;
		case 202:
			setringToneprepare(currentTrack, -2);
			break;
		case 203:
			setringToneprepare(currentTrack, -3);
			break;
		default:
			break;

		}
		return false;

	}

	/**
	 * Registers the downloaded copy of the entry at suraId in the current arrays with MediaStore
	 * and makes it the default ringtone (-1), alarm (-2) or notification sound (-3). Without a
	 * local file it shows an error toast instead.
	 */
	public void setRingTone(int suraId, int tonetype) {
		try {

			File SDCardRoot = Environment.getExternalStorageDirectory();
			String[] temp = currentTrack_URL[suraId].split("/");
			String filename = temp[temp.length - 1];
			String urif = SDCardRoot.getAbsolutePath() + "/" + downloadFolder
					+ "/" + filename;
			File audioFile = new File(urif);

			if (audioFile.exists()) {
				String Title = "";
				if (urif != "") {

					ContentValues values = new ContentValues();
					if (tonetype == -1) {
						// The R, M and N suffixes give each use its own MediaStore title, so the
						// same file can be ringtone, alarm and notification sound at once.
						Title = currentTrack_Title[suraId] + "R";
						values.put(MediaStore.MediaColumns.DATA,
								audioFile.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE, Title);
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/ogg");
						values.put(MediaStore.MediaColumns.SIZE,
								audioFile.length());
						values.put(MediaStore.Audio.AudioColumns.ARTIST,
								getString(R.string.app_name));
						values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE,
								true);
						values.put(
								MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
								false);
						values.put(MediaStore.Audio.AudioColumns.IS_ALARM,
								false);
						values.put(MediaStore.Audio.AudioColumns.IS_MUSIC,
								false);
					} else if (tonetype == -2) {
						Title = currentTrack_Title[suraId] + "M";
						values.put(MediaStore.MediaColumns.DATA,
								audioFile.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE, Title);
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/ogg");
						values.put(MediaStore.MediaColumns.SIZE,
								audioFile.length());
						values.put(MediaStore.Audio.AudioColumns.ARTIST,
								getString(R.string.app_name));
						values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE,
								false);
						values.put(
								MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
								false);
						values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
						values.put(MediaStore.Audio.AudioColumns.IS_MUSIC,
								false);

					} else if (tonetype == -3) {
						Title = currentTrack_Title[suraId] + "N";
						values.put(MediaStore.MediaColumns.DATA,
								audioFile.getAbsolutePath());
						values.put(
								MediaStore.MediaColumns.TITLE,
								currentTrack_Title[suraId] + "N");
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/ogg");
						values.put(MediaStore.MediaColumns.SIZE,
								audioFile.length());
						values.put(MediaStore.Audio.AudioColumns.ARTIST,
								getString(R.string.app_name));
						values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE,
								false);
						values.put(
								MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
								true);
						values.put(MediaStore.Audio.AudioColumns.IS_ALARM,
								false);
						values.put(MediaStore.Audio.AudioColumns.IS_MUSIC,
								false);

					}

					// delete old entry with the same title
					Uri uri = MediaStore.Audio.Media
							.getContentUriForPath(audioFile.getAbsolutePath());
					// Deleting any row with the same title before inserting keeps a repeated
					// request from adding duplicate entries.
					getContentResolver().delete(uri,
							MediaStore.MediaColumns.TITLE + "=?",
							new String[] { Title });
					// insert returns the URI of the new row, which RingtoneManager stores as the
					// system default for the chosen type.
					Uri newUri = this.getApplicationContext()
							.getContentResolver().insert(uri, values);

					if (tonetype == -1) {
						RingtoneManager.setActualDefaultRingtoneUri(
								getApplicationContext(),
								RingtoneManager.TYPE_RINGTONE, newUri);

						Toast.makeText(getApplicationContext(),
								"لقد تم وضع الملف كنغمة رنين",
								Toast.LENGTH_SHORT).show();

					} else if (tonetype == -2) {
						RingtoneManager.setActualDefaultRingtoneUri(
								getApplicationContext(),
								RingtoneManager.TYPE_ALARM, newUri);

						Toast.makeText(getApplicationContext(),
								"لقد تم وضع الملف كنغمة منبه",
								Toast.LENGTH_SHORT).show();

					} else if (tonetype == -3) {
						RingtoneManager.setActualDefaultRingtoneUri(
								getApplicationContext(),
								RingtoneManager.TYPE_NOTIFICATION, newUri);

						Toast.makeText(getApplicationContext(),
								"لقد تم وضع الملف كنغمة تنبيه",
								Toast.LENGTH_SHORT).show();

					}

				}

			} else {

				Toast.makeText(getApplicationContext(),
						"خطأ بتحميل الملف يرجى المحاولة مرة آخرة",
						Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {

		}

	}

	/**
	 * If the file is not downloaded yet, the user is offered a download. Only when it is started is
	 * the requested tone type stored in MediaPlayerHolderValues.tone, so onPostExecute sees the
	 * non-zero tone and asks to apply it; no other download does.
	 */
	void setringToneprepare(int suraId, int tonetype) {
		File SDCardRoot = Environment.getExternalStorageDirectory();
		String title = "";
		String message = "";
		String[] temp = currentTrack_URL[suraId].split("/");
		String filename = temp[temp.length - 1];
		String urif = SDCardRoot.getAbsolutePath() + "/" + downloadFolder
				+ "/" + filename;
		File audioFile = new File(urif);
		// With the file present, it only asks for confirmation and calls setRingTone; that
		// callback passes currentTrack, which is the same value onChildClick gave as suraId.
		if (audioFile.exists()) {
			if (urif != "") {

				if (tonetype == -1) {
					title = "نغمة رنين";
					message = "هل تريد وضع الملف الحالي كنغمة رنين";

				} else if (tonetype == -2) {
					title = "نغمة منبه";
					message = "هل تريد وضع الملف الحالي كنغمة منبه";

				} else if (tonetype == -3) {
					title = "نغمة تنبيه";
					message = "هل تريد وضع الملف الحالي كنغمة تنبيه";

				}

				new AlertDialog.Builder(this).setIcon(null).setTitle(title)
						.setMessage(message)
						.setPositiveButton("نعم",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										setRingTone(currentTrack, tonetype);
									}
								})
						.setNegativeButton("لا",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();

			}

		} else
			new AlertDialog.Builder(this)
					.setMessage(
							"يجب عليك تحميل الملف قبل وضعه كنغمة \n هل تريد تحميل الملف الحالي ")
					.setPositiveButton("نعم",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The tone type is stored only when the user taps Yes.
									// catIndex converts the position just as the plain download
									// entry does, so onPostExecute later hands a category position
									// to setdownloadRingTone.
									MediaPlayerHolderValues.tone = tonetype;
									mSelectedItems.clear();
									MediaPlayerHolderValues.track = catIndex(currentTrack);
									DownloadSura(MediaPlayerHolderValues.track);
								}
							})
					.setNegativeButton("لا",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();

	}

	/**
	 * Does the same MediaStore registration as setRingTone, but for an explicit file path and with
	 * titles from the category arrays. It clears the pending tone type on every outcome, so later
	 * downloads do not offer it again.
	 */
	public void setdownloadRingTone(int suraId, String urif, int tonetype) {
		try {

			File audioFile = new File(urif);
			// suraId is a position in the category's list, as DownloadSura was given
			String[] titles = MediaPlayerHolderValues.catID == 1 ? TracksDataSource.media
					: TracksDataSource.media_tab2;

			// A missing file, which happens after a failed download that left no path, shows an
			// error instead.
			if (audioFile.exists()) {
				String Title = "";
				if (urif != "") {

					ContentValues values = new ContentValues();
					if (tonetype == -1) {
						Title = titles[suraId] + "R";
						values.put(MediaStore.MediaColumns.DATA,
								audioFile.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE, Title);
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/ogg");
						values.put(MediaStore.MediaColumns.SIZE,
								audioFile.length());
						values.put(MediaStore.Audio.AudioColumns.ARTIST,
								getString(R.string.app_name));
						values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE,
								true);
						values.put(
								MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
								false);
						values.put(MediaStore.Audio.AudioColumns.IS_ALARM,
								false);
						values.put(MediaStore.Audio.AudioColumns.IS_MUSIC,
								false);
					} else if (tonetype == -2) {
						Title = titles[suraId] + "M";
						values.put(MediaStore.MediaColumns.DATA,
								audioFile.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE, Title);
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/ogg");
						values.put(MediaStore.MediaColumns.SIZE,
								audioFile.length());
						values.put(MediaStore.Audio.AudioColumns.ARTIST,
								getString(R.string.app_name));
						values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE,
								false);
						values.put(
								MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
								false);
						values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
						values.put(MediaStore.Audio.AudioColumns.IS_MUSIC,
								false);

					} else if (tonetype == -3) {
						Title = titles[suraId] + "N";
						values.put(MediaStore.MediaColumns.DATA,
								audioFile.getAbsolutePath());
						values.put(
								MediaStore.MediaColumns.TITLE,
								titles[suraId] + "N");
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/ogg");
						values.put(MediaStore.MediaColumns.SIZE,
								audioFile.length());
						values.put(MediaStore.Audio.AudioColumns.ARTIST,
								getString(R.string.app_name));
						values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE,
								false);
						values.put(
								MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
								true);
						values.put(MediaStore.Audio.AudioColumns.IS_ALARM,
								false);
						values.put(MediaStore.Audio.AudioColumns.IS_MUSIC,
								false);

					}

					// delete old entry with the same title
					Uri uri = MediaStore.Audio.Media
							.getContentUriForPath(audioFile.getAbsolutePath());
					getContentResolver().delete(uri,
							MediaStore.MediaColumns.TITLE + "=?",
							new String[] { Title });
					Uri newUri = this.getApplicationContext()
							.getContentResolver().insert(uri, values);

					if (tonetype == -1) {
						RingtoneManager.setActualDefaultRingtoneUri(
								getApplicationContext(),
								RingtoneManager.TYPE_RINGTONE, newUri);

						Toast.makeText(getApplicationContext(),
								"لقد تم وضع الملف كنغمة رنين",
								Toast.LENGTH_SHORT).show();

					} else if (tonetype == -2) {
						RingtoneManager.setActualDefaultRingtoneUri(
								getApplicationContext(),
								RingtoneManager.TYPE_ALARM, newUri);

						Toast.makeText(getApplicationContext(),
								"لقد تم وضع الملف كنغمة منبه",
								Toast.LENGTH_SHORT).show();

					} else if (tonetype == -3) {
						RingtoneManager.setActualDefaultRingtoneUri(
								getApplicationContext(),
								RingtoneManager.TYPE_NOTIFICATION, newUri);

						Toast.makeText(getApplicationContext(),
								"لقد تم وضع الملف كنغمة تنبيه",
								Toast.LENGTH_SHORT).show();

					}
				}
				MediaPlayerHolderValues.tone = 0;
			} else {
				Toast.makeText(getApplicationContext(),
						"خطأ بتحميل الملف يرجى المحاولة مرة آخرى",
						Toast.LENGTH_SHORT).show();
				MediaPlayerHolderValues.tone = 0;

			}
		} catch (Exception e) {
			MediaPlayerHolderValues.tone = 0;
			Toast.makeText(getApplicationContext(),
					"خطأ بتحميل الملف يرجى المحاولة مرة  آخرى",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	void interstitial_Load() {

		// Tries to show an ad only when loadad is a multiple of 4 below 17, that is at 4, 8, 12
		// and 16. Starting from 2, the first two calls only count up, and the third call starts a
		// timer. A successful show moves the counter past the multiple, so at most four ads are
		// shown per process.
		if ((loadad % 4 == 0) && loadad < 17) {

			// A 50000 ms timer with 5 ms ticks serves only as a 50 s delay, and onTick does
			// nothing. If the ad has still not loaded by then, loadad does not advance, and the
			// next play request starts another attempt.
			new CountDownTimer(50000, 5) {

				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					if (interstitial.isLoaded()) {
						interstitial.show();
						loadad++;
					}
				}
			}.start();
		} else {
			loadad++;
		}

	}

}
