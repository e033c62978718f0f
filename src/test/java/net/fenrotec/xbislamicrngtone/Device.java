/*
 * Gives the Robolectric tests a controllable device. It resets the app's statics, opens the
 * player, places files in the download folder, and serves files from stubs/tones over a local HTTP
 * server on the port of the tones url. It also keeps a MediaStore content provider that records
 * inserts. Background work is awaited by draining the main looper while polling a condition. reset
 * must come first, because it reloads the TracksDataSource arrays that fileName and serveTones
 * read.
 */
package net.fenrotec.xbislamicrngtone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.fenrotec.xbislamicrngtone.db.TracksDataSource;
import net.fenrotec.xbislamicrngtone.helperclasses.MediaPlayerHolderValues;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part in the tests: a MediaPlayer that plays any source for DURATION ms, the
 * tones server (stubs/tones served on the base URL's port), the MediaStore, and waiting for the
 * app's background work.
 */
final class Device {

	static final int DURATION = 30000;

	/** The app's statics outlive a test; each test starts from a fresh app. */
	static void reset() {
		// The provider ignores the source, so any path or url prepares as a DURATION-long tone
		// with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				DURATION, 0));
		dropping = false;
		MediaPlayerHolderValues.catID = 2;
		MediaPlayerHolderValues.typeID = 1;
		MediaPlayerHolderValues.tone = 0;
		MediaPlayerHolderValues.trackID = "";
		MediaPlayerHolderValues.needresumeing = false;
		MediaPlayerActivity.currentCatID = -1;
		MediaPlayerActivity.loadad = 2;
		// This runs last so that urls_tab2 matches the current resources.
		new TracksDataSource(RuntimeEnvironment.getApplication());
	}

	/** Opens the player on a tone of the all view, as DuaaFragment's MyTask does. */
	static MediaPlayerActivity openPlayer(int index) {
		// The arguments 2 and 1 match the catID and typeID that reset stores.
		MediaPlayerActivity.initCurrentTrackInfo(index, false, 2, 1);
		return Robolectric.buildActivity(MediaPlayerActivity.class).setup()
				.get();
	}

	static MediaPlayer player(MediaPlayerActivity activity) {
		// Reads the activity's private mMediaPlayer field by reflection.
		return ReflectionHelpers.getField(activity, "mMediaPlayer");
	}

	static File downloaded(String fileName) {
		return new File(Environment.getExternalStorageDirectory(),
				"XBound/IsamicTones/" + fileName);
	}

	static String fileName(int index) {
		String url = TracksDataSource.urls_tab2[index];
		// Takes the last path segment, e.g. a url ending /x.mp3 gives x.mp3.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Puts tone index in the download folder, as a download would. */
	static File putDownloaded(int index) throws Exception {
		File file = downloaded(fileName(index));
		// mkdirs creates the folder on first use, and Files.copy throws if the target file already
		// exists.
		file.getParentFile().mkdirs();
		Files.copy(new File("stubs/tones", fileName(index)).toPath(),
				file.toPath());
		return file;
	}

	/** The paths the tones server was asked for. */
	static final List<String> requests = new CopyOnWriteArrayList<String>();

	/** While set, the tones server's connection breaks off halfway through each file. */
	static volatile boolean dropping;

	static HttpServer serveTones() throws Exception {
		requests.clear();
		// Listens on loopback at the port of the first tab2 url, so every tone url must use that
		// port.
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), Uri.parse(
						TracksDataSource.urls_tab2[0]).getPort()), 0);
		// The request path is resolved under stubs/tones, so /x.mp3 maps to stubs/tones/x.mp3, and
		// a missing file gets a 404.
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			File file = new File("stubs/tones", exchange.getRequestURI()
					.getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				if (dropping) {
					// Length 0 announces a chunked body, so the headers do not reveal the cut.
					// Half the bytes are sent, then the handler throws to break the connection.
					exchange.sendResponseHeaders(200, 0);
					exchange.getResponseBody().write(body, 0, body.length / 2);
					exchange.getResponseBody().flush();
					throw new IOException("connection dropped");
				}
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the app's background work has brought the condition about. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The ten-second deadline is checked between polls. Each poll sleeps 10 ms so background
		// threads can run, then drains the looper so the results they posted are delivered.
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			idle();
		}
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void answer(int button) {
		// Draining after the click lets the click's follow-up work run before the test goes on.
		dialog().getButton(button).performClick();
		idle();
	}

	/** The device's MediaStore: keeps the rows inserted into it and answers their MIME type. */
	public static class MediaStore extends ContentProvider {

		/**
		 * Row n, counted from 1, is the row whose uri ends in /n.
		 */
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public String getType(Uri uri) {
			// Ids outside 1 to the row count give null.
			int id = (int) ContentUris.parseId(uri);
			return id > 0 && id <= rows.size() ? rows.get(id - 1).getAsString(
					android.provider.MediaStore.MediaColumns.MIME_TYPE) : null;
		}

		/**
		 * Nothing is ever removed or changed here, and query returns no cursor.
		 */
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection,
				String[] args, String sortOrder) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection,
				String[] args) {
			return 0;
		}
	}
}
