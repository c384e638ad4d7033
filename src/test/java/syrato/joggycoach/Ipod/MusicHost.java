package syrato.joggycoach.Ipod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for the music screens: the device's media store (a provider for the media
 * authority with the audio and album columns the app queries; Robolectric's own has no album_art),
 * the length of each music file for the player, and the service binding Android would make.
 */
public class MusicHost extends ContentProvider {
	/** The cover pictures' width, which tells them from the app's own no_album_art. */
	static final int COVER_WIDTH = 37;
	private SQLiteDatabase db;
	MediaPlayerService service;

	/** Registers the media store and MediaPlayerService's binder, and drops a former test's player. */
	static MusicHost install() throws Exception {
		Field bound = IpodActivity.class.getDeclaredField("mMediaPlayerService");
		bound.setAccessible(true);
		bound.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, MediaPlayerService.class);
		MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, intent).create()
				.startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MediaPlayerService.class), service.onBind(intent));
		MusicHost host = Robolectric.buildContentProvider(MusicHost.class).create("media").get();
		host.service = service;
		return host;
	}

	/** A music file on the device, in an album of its own, with or without a cover picture. */
	void addSong(int id, String title, String artist, String album, boolean cover, int seconds)
			throws IOException {
		String path = "/sdcard/Music/" + id + ".mp3";
		String art = null;
		if (cover) {
			File file = new File(getContext().getCacheDir(), "albumart" + id + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(COVER_WIDTH, 1, Bitmap.Config.ARGB_8888)
						.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			art = file.getPath();
		}
		ContentValues audio = new ContentValues();
		audio.put("_id", id);
		audio.put("title", title);
		audio.put("artist", artist);
		audio.put("album", album);
		audio.put("album_id", id);
		audio.put("_data", path);
		audio.put("is_music", 1);
		db.insert("audio", null, audio);
		ContentValues albums = new ContentValues();
		albums.put("_id", id);
		albums.put("album_art", art);
		db.insert("albums", null, albums);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), Uri.parse(path)),
				new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table audio (_id integer primary key, title text, artist text, album text,"
				+ " album_id integer, _data text, _size integer, title_key text, track integer, is_music integer)");
		db.execSQL("create table albums (_id integer primary key, album_art text)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if (uri.getPathSegments().contains("albums"))
			return db.query("albums", projection, "_id=?", new String[] { uri.getLastPathSegment() },
					null, null, null);
		return db.query("audio", projection, selection, args, null, null, order);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
