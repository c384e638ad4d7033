package syrato.joggycoach.Ipod;

import android.content.Context;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

/**
 * One audio track of the media provider, as listed by the song chooser and played by
 * MediaPlayerService. id is the MediaStore _ID that Song.persistentID stores.
 */
public class MediaItem {
	private int id;
	private String title;
	private String artist;
	private String album;
	private String data;
	private String albumArt;
	private int albumId;
	private String albumKey;
	private String titleKey;
	private String displayName;
	private long size;
	private int track;
	private int playlistId;
	private int audioId;
	private boolean checked = false;

	/**
	 * All music of the device, with the saved songs checked.
	 */
	public static List<MediaItem> getSongs(Context context) {
		return getSongs(context, false);
	}

	/**
	 * With filter set, only the songs saved in the song table; without it, all music with those
	 * songs checked.
	 */
	public static List<MediaItem> getSongs(Context context, boolean filter) {
		return MediaPlaylist.getListAudios(context, new Song(context).selectAll(), filter);
	}

	/**
	 * The section the song is listed under: the first letter of its title without its accent, in
	 * upper case, e.g. "7" for "7 Seconds", "B" for "bad" and "E" for "Été". An empty title gives
	 * "", which no section takes.
	 */
	public String getCategory() {
		return (title == null || title.length() == 0) ? "" : Normalizer.normalize(title.substring(0, 1), Normalizer.Form.NFD).substring(0, 1).toUpperCase(Locale.ENGLISH);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getAlbumArt() {
		return albumArt;
	}

	public void setAlbumArt(String albumArt) {
		this.albumArt = albumArt;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setAlbumKey(String albumKey) {
		this.albumKey = albumKey;
	}

	public void setTitleKey(String titleKey) {
		this.titleKey = titleKey;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTrack(int track) {
		this.track = track;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
