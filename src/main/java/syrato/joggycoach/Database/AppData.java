/*
 * Opens or creates a private SQLite database, makes sure its tables exist, then passes inserts,
 * updates, deletes and raw queries straight to one SQLiteDatabase handle. The constructor builds
 * the schema each time with CREATE TABLE IF NOT EXISTS, so existing tables and rows are left
 * alone, and a column added to a statement here never reaches a table that already exists. Every
 * method after the constructor uses the shared handle field without a null check; close() sets it
 * to null, so open() must run again before any query or write. Columns such as runPK or routePK
 * that repeat another table's key name carry no REFERENCES clause, so SQLite does not check them.
 */
package syrato.joggycoach.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import syrato.joggycoach.Misc.Log;

public class AppData {

	/**
	 * Set by the constructor, replaced by open() and set to null by close(); the query and write
	 * methods read it as it stands.
	 */
	private SQLiteDatabase db;
	private Context context;
	public static final String DATABASE_NAME = "JoggyCoach";
	/**
	 * The fully qualified class name, used as the tag of every log message below.
	 */
	private String tag =  AppData.class.getName() ;

	public AppData(Context ctx) {
		if(db==null){
			context = ctx;
			// The null factory selects the default cursor factory. The context is kept so that
			// open() can reopen the same file later.
			db =  ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			// SQLite gives each column an affinity from its declared type name: Varchar becomes
			// TEXT because the name contains CHAR; Float, Double and REAL become REAL; Boolean and
			// Timestamp become NUMERIC. So the odd type names here are accepted, and Boolean
			// columns store plain numbers.
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS Practice (practicePK integer  NOT NULL  PRIMARY KEY AUTOINCREMENT DEFAULT 0"+
						",date Timestamp DEFAULT NULL"+
						",activity integer  NOT NULL DEFAULT 0"+
						",thema Varchar"+
						",name Varchar"+
						",description TEXT"+
						",distance integer"+
						",chronometer integer"+
						",isFactory Boolean"+
					");");		
			// No unique constraint covers profilPK and settingCode, so the same code can be
			// inserted twice for one profile and readers then see both rows.
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS Setting (settingPK integer  NOT NULL  PRIMARY KEY AUTOINCREMENT DEFAULT 0"+
						",profilPK integer  NOT NULL  DEFAULT 0"+
						",settingCode Varchar  NOT NULL"+
						",settingValue Varchar"+
							");");	
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS Legend (legendPK integer  NOT NULL  PRIMARY KEY AUTOINCREMENT DEFAULT 0"+
						",date Timestamp"+
						",activity integer  NOT NULL DEFAULT 0"+
						",isMan Boolean"+
						",name Varchar"+
						",surname Varchar"+
						",event Varchar"+
						",location Varchar"+
						",description TEXT DEFAULT NULL"+
						",distance integer DEFAULT NULL"+
						",chronometer integer"+
						",latitude Float"+
						",longitude Float"+
						",image BLOB"+
					")");
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS WeatherIcon (weathericonPK integer  PRIMARY KEY AUTOINCREMENT DEFAULT NULL"+
						",code Varchar DEFAULT NULL"+
						",conditionEN Varchar DEFAULT NULL"+
						",conditionFR Varchar DEFAULT NULL"+
					");");
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS Variation (variationPK integer  NOT NULL  PRIMARY KEY AUTOINCREMENT DEFAULT 0"+
						",practicePK integer  NOT NULL  DEFAULT 0"+
						",chronometer INTEGER"+
						",speed Float"+
						",distance integer"+
						",checkpoint Boolean"+
						",chronometerTotal INTEGER"+
					");");
			
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS MusicEvent (musiceventPK INTEGER  PRIMARY KEY AUTOINCREMENT DEFAULT NULL"+
				",startLocationPK integer DEFAULT NULL"+
				",endLocationPK integer"+
				",persistentID INTEGER"+
				",album Varchar"+
				",artist Varchar"+
				",song Varchar"+
				",startDate Timestamp DEFAULT NULL"+
				",endDate Timestamp DEFAULT NULL"+
				",distanceTotal INTEGER DEFAULT NULL"+
				",chronometerTotal REAL DEFAULT NULL"+
				",speedAvg REAL DEFAULT NULL"+
				",paceAvg REAL DEFAULT NULL"+
				",runPK integer"+
				");");
			
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS Route (routePK INTEGER  PRIMARY KEY AUTOINCREMENT DEFAULT NULL"+
				",profilPK integer DEFAULT 1"+
				",eventDate Timestamp DEFAULT NULL"+
				",routeType INTEGER DEFAULT NULL"+
				",name Varchar DEFAULT NULL"+
				",isChrono Boolean"+
				",distanceTotal integer DEFAULT NULL"+
				",chronometerTotal REAL DEFAULT NULL"+
				",positiveSlopeTotal integer DEFAULT NULL"+
				",negativeSlopeTotal integer"+
				",startAdress Varchar"+
				",endAdress Varchar"+
				",speedAvg REAL DEFAULT NULL"+
				",paceAvg REAL"+
				",activity INTEGER DEFAULT NULL"+
				");");
			
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS Run (runPK integer  NOT NULL  PRIMARY KEY AUTOINCREMENT DEFAULT 1"+
					",profilPK INTEGER DEFAULT 0"+
					",ghostPK integer"+
					",runMode INTEGER DEFAULT 0"+
					",activity INTEGER DEFAULT 0"+
					",runStartDate Timestamp DEFAULT NULL"+
					",runEndDate Timestamp DEFAULT NULL"+
					",validityStatus INTEGER DEFAULT 0"+
					",nbLocationPoint integer"+
					",distanceTotal integer"+
					",chronometerTotal REAL DEFAULT NULL"+
					",caloriesTotal integer"+
					",pedometerTotal integer"+
					",positiveSlopeTotal integer"+
					",negativeSlopeTotal integer"+
					",speedAvg REAL DEFAULT NULL"+
					",speedMax REAL"+
					",speedMin REAL DEFAULT NULL"+
					",paceAvg REAL DEFAULT NULL"+
					",paceMax REAL DEFAULT NULL"+
					",paceMin REAL DEFAULT NULL"+
					",isGeolocalisation Boolean DEFAULT 0"+
					",placeName Varchar DEFAULT NULL"+
					",cityName Varchar DEFAULT NULL"+
					",geonameID Double DEFAULT NULL"+
					",countryCode Varchar DEFAULT NULL"+
					",countryName Varchar DEFAULT NULL"+
					",elevation INTEGER DEFAULT NULL"+
					",temperature INTEGER DEFAULT NULL"+
					",humidity INTEGER DEFAULT NULL"+
					",windDirection INTEGER DEFAULT NULL"+
					",windSpeed integer"+
					",clouds Varchar"+
					",weatherCondition Varchar"+
					",rainToday Float"+
					",lightRate Float"+
					",weatherStation Varchar"+
					",pressure INTEGER"+
					",weatherIcon Varchar"+
					",street Varchar"+
					",streetNumber Varchar DEFAULT NULL"+
					",adressPlaceName Varchar DEFAULT NULL"+
					",postalCode Varchar DEFAULT NULL"+
					",isStopped Boolean DEFAULT 0"+
					",description Varchar DEFAULT NULL"+
					",currentVersion Varchar"+
					",mode INTEGER"+
					",distanceDelta INTEGER"+
					",chronometerDelta Float DEFAULT NULL"+
					",runID INTEGER DEFAULT NULL"+
					",runKEY Varchar"+
					",title Varchar"+
					",routePK integer"+
					",isHeartRate Boolean"+
					",heartRateAvg integer DEFAULT NULL"+
	
			");");
			
			
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS RouteStep (routestepPK INTEGER  PRIMARY KEY AUTOINCREMENT DEFAULT 1"+
				",routePK integer"+
				",routestepOrder integer DEFAULT NULL"+
				",distance integer DEFAULT NULL"+
				",duration integer"+
				",address Varchar DEFAULT NULL"+
				",city Varchar"+
				",country Varchar"+
				",startLocationLatitude REAL"+
				",startLocationLongitude REAL DEFAULT NULL"+
				",endLocationLatitude REAL DEFAULT NULL"+
				",endLocationLongitude REAL DEFAULT NULL"+
				",speedAvg REAL"+
				",paceAVG REAL"+
				")");

				
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS RouteLocation (routelocationPK INTEGER  PRIMARY KEY AUTOINCREMENT DEFAULT NULL"+
				",routePK integer"+
				",routestepPK integer"+
				",routelocationOrder integer"+
				",distance integer"+
				",latitude REAL DEFAULT NULL"+
				",longitude REAL"+
				",altitude integer"+
				",slope REAL"+
				",slopeDelta REAL DEFAULT NULL"+
				");");
				
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS Location (locationPK integer  NOT NULL  PRIMARY KEY AUTOINCREMENT DEFAULT 1"+
				",runPK integer DEFAULT NULL"+
				",legendPK integer DEFAULT NULL"+
				",locationOrder integer DEFAULT NULL"+
				",locationDateTime Timestamp DEFAULT NULL"+
				",latitude REAL DEFAULT NULL"+
				",longitude REAL DEFAULT NULL"+
				",altitude integer DEFAULT NULL"+
				",horizontalAccuracy integer DEFAULT NULL"+
				",verticalAccuracy integer DEFAULT NULL"+
				",timestamp Timestamp DEFAULT NULL"+
				",course REAL DEFAULT NULL"+
				",speed REAL DEFAULT NULL"+
				",distance integer DEFAULT NULL"+
				",chronometer REAL DEFAULT NULL"+
				",pedometer integer DEFAULT NULL"+
				",calories integer DEFAULT NULL"+
				",bearing integer DEFAULT NULL"+
				",heartbeat integer DEFAULT NULL"+
				",distanceDelta integer DEFAULT NULL"+
				",chronometerDelta REAL DEFAULT NULL"+
				",pedometerDelta integer DEFAULT NULL"+
				",caloriesDelta integer DEFAULT NULL"+
				",ghostIndex integer DEFAULT NULL"+
				",distanceToEnd integer DEFAULT NULL"+
				",chronometerToEnd Float DEFAULT NULL"+
				",directionDelta integer"+
				",ghostIndexDirection integer"+
				",distanceToDirection integer"+
				",instantSpeed REAL DEFAULT NULL"+
				",avgSpeed REAL DEFAULT NULL"+
				",maxSpeed REAL"+
				",lastKmSpeed REAL"+
				",lastMilesSpeed REAL DEFAULT NULL"+
				",slope REAL"+
				",slopeDelta REAL"+
				");");
				
				
				// SQLite ignores the length in Varchar(100), so persistentID is TEXT with no limit
				// on length.
				db.execSQL("CREATE TABLE IF NOT EXISTS Song (songPK integer  PRIMARY KEY AUTOINCREMENT DEFAULT NULL"+
					",created Double"+
					",updated Double"+
					",persistentID Varchar(100) DEFAULT NULL"+
					",position integer DEFAULT NULL"+
						");");

				// Index names share a namespace with tables and other indexes, not with columns,
				// so naming it after the column is allowed; it serves lookups that filter Song by
				// persistentID.
				db.execSQL("CREATE INDEX IF NOT EXISTS persistentID ON Song  (persistentID);");
				
				
			Log.i(tag,"Database opened ok");
		}
	}
	
	/**
	 * Runs when the garbage collector reclaims this object, at no fixed time, and closes the
	 * handle in case no caller did.
	 */
	@Override
	protected void finalize() throws Throwable { 
		super.finalize(); 
		close();
	} 
	
	/**
	 * Reopens only when the handle is null or closed, so repeated calls reuse one handle; it
	 * relies on the context saved by the constructor.
	 */
	public void open() {
		if(db==null||db.isOpen()==false){
			db =  context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			Log.i(tag,"Database opened ok");
		}
	}	
	
	/**
	 * The guard makes a second close, or a close from finalize after an explicit one, do nothing.
	 * Setting db to null lets open() see that the handle is gone.
	 */
	public void close() {
		if(db!=null&&db.isOpen())
		{
			db.close();db=null;
			Log.i(tag,"Closed");
		}
	}	
	
	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure; intValue keeps the low 32
	 * bits, so 42 stays 42 and -1 stays -1, while an id above Integer.MAX_VALUE would wrap.
	 */
	public int insertTable(String sTable,ContentValues reg) {
		Log.d(tag,"insertTable table:"+sTable);
		return Long.valueOf(db.insert(sTable, null, reg)).intValue();
	}

	/**
	 * Returns the number of rows changed; a null whereClause changes every row in the table.
	 */
	public int updateTable(String sTable,ContentValues reg,String whereClause, String[] whereArgs) {
		Log.d(tag,"updateTable table:"+sTable);
		return db.update(sTable, reg, whereClause, whereArgs);
	}

	/**
	 * Returns the number of rows deleted. whereArgs fill the ? placeholders of whereClause in order.
	 */
	public int deleteTable(String sTable,String whereClause, String[] whereArgs) {
		Log.d(tag,"deleteTable table:"+sTable);
		return db.delete(sTable, whereClause, whereArgs);
	}

	/**
	 * For statements that return no rows; the SQL is run exactly as given, with no placeholders
	 * bound.
	 */
	public void execSQL(String sql) {
	  	 Log.d(tag,sql);
	  	 db.execSQL(sql);
	}

	/**
	 * The caller owns the returned cursor and must close it. whereArgs fill the ? placeholders in
	 * order.
	 */
	public Cursor rawQuery(String sql,String[] whereArgs) {
	  	 Log.d(tag,sql);
	  	 return db.rawQuery(sql,whereArgs);
	}

	public Cursor rawQuery(String sql) {
	  	 Log.d(tag,sql);
	  	 return db.rawQuery(sql,null);
	}

	/**
	 * Reads only column 0 of the first row and closes the cursor before returning. It returns null
	 * only when the query yields no rows. An aggregate such as MAX over an empty table yields one
	 * row holding SQL NULL, which the SQLite cursor's getInt reads as 0, so the result is 0, not
	 * null.
	 */
	public Integer getInt(String sql) {
	  	 Log.d(tag,sql);
	  	 Integer ret = null;
	  	 Cursor cursor = db.rawQuery(sql,null);
	  	 if(cursor.moveToFirst())
	  	 {
	  		 ret = cursor.getInt(0);
	  	 }
	  	 cursor.close();
	  	 return ret;
	}

	/**
	 * Works like getInt: null when no row comes back, and 0.0 when the single value is SQL NULL,
	 * as with SUM over no rows.
	 */
	public Double getDouble(String sql) {
	  	 Log.d(tag,sql);
	  	 Double ret = null;
	  	 Cursor cursor = db.rawQuery(sql,null);
	  	 if(cursor.moveToFirst())
	  	 {
	  		ret = cursor.getDouble(0);
	  	 }
	  	 cursor.close();
	  	 return ret;
	}

	
}
