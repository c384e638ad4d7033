/*
 * Holds one row of the local "song" table, which links a MediaStore track id (persistentID) to a
 * position along with creation and update times. The context constructors create an AppData
 * connection, and with a positive key they load that row. insert, update, selectAll, deleteAll and
 * the count methods each open the connection and close it again within the call. Instances built
 * with the no-argument constructor, including those returned by selectAll, have no connection, so
 * their database methods do nothing and return 0 or an empty list.
 */
package syrato.joggycoach.Ipod;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import syrato.joggycoach.Database.AppData;

public class Song {
	private int songPK;	
	private double created;	
	private double updated;	
	private int persistentID;	
	private int position;	
	private String SONG_TABLE = "song";
	
	/**
	 * Null unless a context was given; every database method checks this before touching the
	 * table.
	 */
	private AppData connection = null;

	public Song()
	{
		
	}
	/**
	 * If no row has this key, songPK is still set but the other fields keep their defaults.
	 */
	public Song(Context context, int songPK)
	{
		if (context != null) {
			connection = new AppData(context);
			if (songPK > 0) {
				this.songPK = songPK;
				connection.open();
				
				String sql = "select songPK,created,updated,persistentID,position from "
						+ SONG_TABLE + " where songPK = ? ";
				Cursor cursor = connection.rawQuery(sql, new String[] { String.valueOf(this.songPK) });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						
						created = cursor.getDouble(cursor
								.getColumnIndex("created"));
						
						updated = cursor.getDouble(cursor
								.getColumnIndex("updated"));
						
						persistentID = cursor.getInt(cursor
								.getColumnIndex("persistentID"));
						
						position = cursor.getInt(cursor
								.getColumnIndex("position"));
						
					}
					if (!cursor.isClosed())
						cursor.close();
				}
			}
			// Closes the connection even when songPK is 0 and nothing was opened here.
			connection.close();
		}
	}
	
	public Song(Context context)
	{
		// Key 0 skips the query, giving an empty record that is ready for insert.
		this(context, 0);
	}
	
	public void setSongPK(int data) {
		songPK = data;
	}

	public int getSongPK() {
		return songPK;
	}
	
	public void setCreated(double data) {
		created = data;
	}

	public double getCreated() {
		return created;
	}
	
	public void setUpdated(double data) {
		updated = data;
	}

	public double getUpdated() {
		return updated;
	}
	
	public void setPersistentID(int data) {
		persistentID = data;
	}

	public int getPersistentID() {
		return persistentID;
	}
	
	public void setPosition(int data) {
		position = data;
	}

	public int getPosition() {
		return position;
	}
			
	/**
	 * Stores the current time in milliseconds as both created and updated, then keeps the key that
	 * insertTable returns, which also becomes the return value.
	 */
	public int insert(){
		if (connection != null)
		{
			connection.open();			
            Timestamp currentDate = new Timestamp(System.currentTimeMillis());			
			ContentValues values = new ContentValues();
			values.put("created", currentDate.getTime());
			values.put("updated", currentDate.getTime());
			values.put("persistentID", persistentID);	
			values.put("position", position);	
			songPK = connection.insertTable(SONG_TABLE, values);
			connection.close();
			return songPK;
		}
		else return 0;
	}
	
	/**
	 * Leaves created unchanged and returns songPK rather than an affected-row count; it returns 0
	 * when there is no key or no connection.
	 */
	public int update(){
		int updateCount = 0;
		if (songPK > 0 && connection != null)
		{
			connection.open();		
	        Timestamp currentDate = new Timestamp(System.currentTimeMillis());			
			ContentValues values = new ContentValues();
			values.put("updated", currentDate.getTime());
			values.put("persistentID", persistentID);			
			values.put("position", position);			
			connection.updateTable(SONG_TABLE, values, "songPK=?", new String[] {String.valueOf(songPK)});
			updateCount = songPK;
			connection.close();
		}
		return updateCount;
	}
	
	/**
	 * Reads the whole table and ignores this instance's own fields; the Song objects it returns
	 * carry no connection.
	 */
	public List<Song> selectAll(){
		List<Song> list = new ArrayList<Song>();
		if (connection != null) {
			connection.open();								
			String sql = "select songPK,created,updated,persistentID,position from "
					+ SONG_TABLE;
			Cursor cursor = connection.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						Song song = new Song();
						song.setSongPK(cursor.getInt(cursor
								.getColumnIndex("songPK")));						
						song.setCreated(cursor.getDouble(cursor
								.getColumnIndex("created")));						
						song.setUpdated(cursor.getDouble(cursor
								.getColumnIndex("updated")));						
						song.setPersistentID(cursor.getInt(cursor
								.getColumnIndex("persistentID")));						
						song.setPosition(cursor.getInt(cursor
								.getColumnIndex("position")));						
						list.add(song);
					} while (cursor.moveToNext());
				}
				if (!cursor.isClosed())
					cursor.close();
			}
			connection.close();
		}
		return list;
	}
			
	public void deleteAll() {		
		if (connection != null) {
			connection.open();
			connection.execSQL("delete from " + SONG_TABLE);
			connection.close();
		}
	}
	
	/**
	 * The request is appended after the table name as is, e.g. "where position > 2" gives "select
	 * count(*) as cnt from song where position > 2"; null counts every row.
	 */
	public int countWithCriteria(String request) {
		int count = 0;
		if (connection != null) {
			connection.open();
			String sql = "select count(*) as cnt from " + SONG_TABLE + " " +
			      (request == null ? "" : request);			
			Cursor cursor = connection.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					count = cursor.getInt(cursor.getColumnIndex("cnt"));					
				}
				if(!cursor.isClosed()) cursor.close();
			}
			connection.close();
		}
		return count;
	}
	
    public int count(){ 
        return countWithCriteria(null);
    }

}
