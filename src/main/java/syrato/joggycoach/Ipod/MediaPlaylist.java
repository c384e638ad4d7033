/*
 * Reads audio playlists, their members and music tracks from the Android MediaStore through
 * ContentResolver queries, turning each row into a MediaItem. An instance holds one playlist's id,
 * name, checked flag and member list. Static helpers build the query URIs: on Samsung devices they
 * are assembled by hand under an "audio/music_playlists" path instead of using the MediaStore
 * constants. getPlaylist and selectAll load playlists, optionally filling in members through
 * getPlaylistMembers. getListAudios fetches music tracks, either all of them with matching Song
 * records marked as checked, or only the tracks those records name, and it looks up album art for
 * each track.
 */
package syrato.joggycoach.Ipod;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import syrato.joggycoach.Misc.Log;

public class MediaPlaylist {
	public enum PhoneType
	{
		Standard,
		GalaxyS
	}

	/**
	 * Compares the manufacturer name ignoring case, so any device reporting "samsung" takes the
	 * hand-built URI path.
	 */
	public static PhoneType getPhoneType()
	{
	    return ("samsung".equalsIgnoreCase(Build.MANUFACTURER)?PhoneType.GalaxyS:PhoneType.Standard);
	}
	
	private static String TAG = "MediaPlaylist";
	/**
	 * Playlist columns shared by getPlaylist and selectAll.
	 */
	private static final String[] cursor_cols_playlist =
	    {
	        MediaStore.Audio.Playlists._ID,
	        MediaStore.Audio.Playlists.NAME,
	    };
	
	
	/**
	 * Track columns read by getListAudios; each one must be listed here for getColumnIndexOrThrow
	 * to find it.
	 */
	private static final String[] cursor_cols_media =
	    {
	        MediaStore.Audio.Media._ID,
	        MediaStore.Audio.Media.ARTIST,
	        MediaStore.Audio.Media.ALBUM,
	        MediaStore.Audio.Media.ALBUM_ID,
	        MediaStore.Audio.Media.TITLE,
	        MediaStore.Audio.Media.DATA,
	        MediaStore.Audio.Media.SIZE,
	        MediaStore.Audio.Media.TITLE_KEY,
	        MediaStore.Audio.Media.TRACK,
	    };
	private static final Uri uri_media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

	private int  id;
    private String name;
    /**
     * Set by selectAll for the playlist whose id matches the one passed in.
     */
    private boolean checked  = false;
	private List<MediaItem> medias = new ArrayList<MediaItem>();


	
	public enum StoragePlaceType
	{
		Internal,
		External
	}
	
	
	
	public static Uri getPlayListUri(StoragePlaceType place)
	{
		String placeString = (place == StoragePlaceType.Internal?
            "internal": "external");
		Uri u  = (getPhoneType()==PhoneType.Standard?
				(place == StoragePlaceType.Internal?MediaStore.Audio.Playlists.INTERNAL_CONTENT_URI: MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI):
				Uri.parse("content://media/" + placeString + "/audio/music_playlists")); 
		return u;
	}
	
	public static Uri getPlayListMemberUri(StoragePlaceType place, int playlistId)
	{
		String placeString = (place == StoragePlaceType.Internal?"internal":"external");
		Uri u =(getPhoneType()==PhoneType.Standard?MediaStore.Audio.Playlists.Members.getContentUri(placeString, playlistId):
			Uri.parse("content://media/" + placeString + 
                   "/audio/music_playlists/" + playlistId + "/members"));       
		return u;
	}
	
	
	
	
	public List<MediaItem> getMedias() {
		return medias;
	}
	
	public void setMedias(List<MediaItem> medias) {
		this.medias = medias;
	}

	public void add(MediaItem media) {
		this.medias.add(media);
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
    
	/**
	 * Returns the music members of one external playlist; the list is empty when there are no
	 * rows, no cursor, or a caught database error. The cursor is always closed in the finally
	 * block.
	 */
	private static List<MediaItem> getPlaylistMembers(Context context, int playlistId){

		final String[] cursor_member_cols =
		    {
		        MediaStore.Audio.Playlists.Members._ID,
		        MediaStore.Audio.Playlists.Members.ARTIST,
		        MediaStore.Audio.Playlists.Members.ALBUM,
		        MediaStore.Audio.Playlists.Members.TITLE,
		        MediaStore.Audio.Playlists.Members.DATA,
		        MediaStore.Audio.Playlists.Members.SIZE,
		        MediaStore.Audio.Playlists.Members.PLAYLIST_ID, 
		        MediaStore.Audio.Playlists.Members.AUDIO_ID,
		        MediaStore.Audio.Playlists.Members.ALBUM_ID,
		        MediaStore.Audio.Playlists.Members.ALBUM_KEY,
		        MediaStore.Audio.Playlists.Members.DISPLAY_NAME
		    };
		List<MediaItem> medias = new ArrayList<MediaItem>();
		Cursor cursor_member = null;
		try{
			Uri uri_member = getPlayListMemberUri(StoragePlaceType.External, playlistId);
			cursor_member = context.getContentResolver().query(uri_member, 
		            cursor_member_cols,"is_music =1 ", null, null);
			if (cursor_member != null) {
			    while (cursor_member.moveToNext()) {
			    	MediaItem media = new MediaItem();
			    	// The member row's own _ID goes into id, while the track's id from AUDIO_ID is
			    	// stored separately in audioId.
			    	media.setId(cursor_member.getInt(cursor_member.getColumnIndexOrThrow(
			               MediaStore.Audio.Playlists.Members._ID)));
			    	media.setArtist(cursor_member.getString(cursor_member.getColumnIndexOrThrow(
				               MediaStore.Audio.Playlists.Members.ARTIST)));
			    	media.setAlbum(cursor_member.getString(cursor_member.getColumnIndexOrThrow(
				               MediaStore.Audio.Playlists.Members.ALBUM)));
				    media.setTitle(cursor_member.getString(cursor_member.getColumnIndexOrThrow(
				               MediaStore.Audio.Playlists.Members.TITLE)));
				    media.setData(cursor_member.getString(cursor_member.getColumnIndexOrThrow(
				               MediaStore.Audio.Playlists.Members.DATA)));
				    media.setSize(cursor_member.getLong(cursor_member.getColumnIndexOrThrow(
				               MediaStore.Audio.Playlists.Members.SIZE)));
				    media.setPlaylistId(cursor_member.getInt(cursor_member.getColumnIndexOrThrow(
				               MediaStore.Audio.Playlists.Members.PLAYLIST_ID)));
				    media.setAudioId(cursor_member.getInt(cursor_member.getColumnIndexOrThrow(
				               MediaStore.Audio.Playlists.Members.AUDIO_ID)));
				    media.setAlbumId(cursor_member.getInt(cursor_member.getColumnIndexOrThrow(
				               MediaStore.Audio.Playlists.Members.ALBUM_ID)));
				    media.setAlbumKey(cursor_member.getString(cursor_member.getColumnIndexOrThrow(
				    		   MediaStore.Audio.Playlists.Members.ALBUM_KEY)));
				    media.setDisplayName(cursor_member.getString(cursor_member.getColumnIndexOrThrow(
				    		   MediaStore.Audio.Playlists.Members.DISPLAY_NAME)));
				    medias.add(media);
			    }
			}   
	   }
	    catch (IllegalStateException ex) {
			Log.e(TAG, "IllegalStateException : " + ex.getMessage());
	    } catch (SQLiteException ex) {
			Log.e(TAG, "SQLiteException : " + ex.getMessage());
	    } finally {
			if (cursor_member != null) cursor_member.close();
	    }
		return medias;
	}
	
	/**
	 * Returns null when no playlist has this id or the query fails, so callers must check for
	 * null.
	 */
	public static MediaPlaylist getPlaylist(Context context, int playlistId){
		MediaPlaylist playlistMedia =null;
		// For example, id 7 gives the selection " _id=7".
		String where = " " + MediaStore.Audio.Playlists._ID +"="+ playlistId;
		Cursor cursor = null;
		try{
				Uri uri = getPlayListUri(StoragePlaceType.External);
		        cursor = context.getContentResolver().query(uri, 
		        		cursor_cols_playlist,
		        		where, null, null);

		        if (cursor!=null)
		        {		            
		            // Only the first matching row is used.
		            if (cursor.moveToNext()) 
		            {
		            	playlistMedia = new MediaPlaylist();
		            	int Id = cursor.getInt(cursor.getColumnIndexOrThrow(
		                        MediaStore.Audio.Playlists._ID));
		            	playlistMedia.setId(Id);
		            	playlistMedia.setName(cursor.getString(cursor.getColumnIndexOrThrow(
                                MediaStore.Audio.Playlists.NAME)));
		            	playlistMedia.setMedias(getPlaylistMembers(context, Id));
		            }
		        }     
		 }
		 catch (IllegalStateException ex) {
				Log.e(TAG, "IllegalStateException : " + ex.getMessage());
		 } catch (SQLiteException ex) {
				Log.e(TAG, "SQLiteException : " + ex.getMessage());
		 } finally {
				if (cursor != null) cursor.close();
		 }
		 return playlistMedia;

	}
	
	/**
	 * A null selection returns every external playlist. With hasMembers set, one extra members
	 * query runs per playlist; otherwise member lists stay empty.
	 */
	public static List<MediaPlaylist> selectAll(Context context, int playlistIdChecked, boolean hasMembers){
		String where =null;
		List<MediaPlaylist> playlists = new LinkedList<MediaPlaylist>();
		Cursor cursor = null;
		try{
				Uri uri = getPlayListUri(StoragePlaceType.External);
		        cursor = context.getContentResolver().query(uri, 
		        		cursor_cols_playlist,
		        		where, null, null);

		        if (cursor!=null)
		        {
		            while (cursor.moveToNext()) 
		            {
		            	MediaPlaylist playlistMedia = new MediaPlaylist();
		            	int Id = cursor.getInt(cursor.getColumnIndexOrThrow(
		                        MediaStore.Audio.Playlists._ID));
		            	playlistMedia.setId(Id);
		            	playlistMedia.setName(cursor.getString(cursor.getColumnIndexOrThrow(
                                MediaStore.Audio.Playlists.NAME)));
		            	// Marks at most the playlist whose id equals playlistIdChecked; a value
		            	// matching no id marks none.
		            	if (playlistIdChecked == playlistMedia.getId()) playlistMedia.setChecked(true);
		            	if (hasMembers) 
		            	{
		            		playlistMedia.setMedias(getPlaylistMembers(context, Id));
		            	}
		                playlists.add(playlistMedia);
		            }
		        }     
		 }
		 catch (IllegalStateException ex) {
				Log.e(TAG, "IllegalStateException : " + ex.getMessage());
		 } catch (SQLiteException ex) {
				Log.e(TAG, "SQLiteException : " + ex.getMessage());
		 } finally {
				if (cursor != null) cursor.close();
		 }
		 // Empty, not null, when nothing is found or an exception is caught.
		 return playlists;
	}
	
	/**
	 * With filter set, only tracks whose ids appear among the songs' persistent ids are returned,
	 * and a null or empty song list returns an empty list without running a query. Without filter,
	 * all music tracks are returned and those matching a song are marked checked.
	 */
	public static List<MediaItem> getListAudios(Context context, List<Song> songs, boolean filter){
		List<MediaItem> listMediaItems = new LinkedList<MediaItem>();
		String where = MediaStore.Audio.Media.IS_MUSIC + "=1 ";
		if (filter)
			if (songs==null ||songs.size()==0) return listMediaItems;
			else{
				where += " and " + MediaStore.Audio.Media._ID + " in (-1";
				for (Song song:songs) 
				{
					where += ","+song.getPersistentID();
				}
				where += ")";
			}	
		
		Cursor cursor = context.getContentResolver().query(uri_media, cursor_cols_media, 
				where, null, null);
        MediaItem mediaItem = null;
		if (cursor != null) {
		    while (cursor.moveToNext()) {
		    	mediaItem = new MediaItem();
		    	mediaItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
		    	mediaItem.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
		    	mediaItem.setAlbumId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)));
		    	mediaItem.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
		    	mediaItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
		    	mediaItem.setData(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
		    	mediaItem.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
		    	mediaItem.setTitleKey(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE_KEY)));
		    	mediaItem.setTrack(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK)));
		    	// Checks every song for every track, so the cost grows with tracks times songs.
		    	if ((songs!=null) && !filter) for (Song song:songs) 
		    	{
		    		if (song.getPersistentID() == mediaItem.getId()) mediaItem.setChecked(true);
		    	}
		    	// Runs one extra album query per track.
		    	mediaItem.setAlbumArt(getAlbumArt(context,mediaItem.getAlbumId())); 
		    	listMediaItems.add(mediaItem);
		    }
		    cursor.close();
		}   
		return listMediaItems;
	}
	
	/**
	 * Returns null when there is no cursor, no album row, or no stored art path.
	 */
	private static String getAlbumArt(Context context, int album_id) {
	   	String[] projection = new String[] { "album_art" };
	   	Cursor cursor = context.getContentResolver().query(
	   	ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, album_id), projection, null, null, null);
	   	String album_art = null;
	   	if (cursor != null) {
	   	   if (cursor.moveToFirst()) {
	        album_art = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));
	   	   	}
	   	   cursor.close();
	   		}
	   	return album_art;
	}
	
}
