/*
 * Maps one Run table row onto fields and back. The constructors and getListRun run a select over
 * COLUMNS and hand each row to load(), which reads by position and keeps a snapshot of the written
 * columns in stored; loadLocations then adds the run's Location rows when asked. save() inserts
 * every column of getValues(), update() writes only the columns that differ from the snapshot, and
 * delete() removes Location rows, then the run. Static helpers give the bounds of the current
 * week, month and year, and two methods build share texts.
 */
package syrato.joggycoach.Bean;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import syrato.joggycoach.Database.AppData;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;

/**
 * A stored run: one row of the Run table and, when asked, its Location rows. Dates and
 * chronometerTotal are in milliseconds, booleans are the text 'true' or 'false', activity and mode
 * are ActivityRun.getInt codes, runMode and validityStatus are enum ordinals.
 */
public class Run {

	/**
	 * Tag passed to every Log call of this class.
	 */
	private String TAG = "syrato.joggycoach.Bean.Run";
	/**
	 * With a null context every database method returns without touching the database: the loading
	 * constructor keeps the defaults, save and update skip the write, getListRun returns an empty
	 * list.
	 */
	private Context ctx= null;

	/**
	 * The select list read by load(), in its order.
	 */
	private static final String COLUMNS = "run.runPK,run.runMode,run.activity,run.mode,run.runStartDate,run.runEndDate,run.validityStatus,"+
			"run.nbLocationPoint,run.distanceTotal,run.chronometerTotal,run.caloriesTotal,run.positiveSlopeTotal,"+
			"run.speedAvg,run.speedMax,run.speedMin,run.paceAvg,run.paceMax,run.paceMin,run.isGeolocalisation,"+
			"run.placeName,run.cityName,run.countryCode,run.countryName,run.street,run.streetNumber,run.adressPlaceName,run.postalCode,"+
			"run.elevation,run.temperature,run.humidity,run.windDirection,run.windSpeed,run.weatherCondition,run.rainToday,"+
			"run.weatherStation,run.pressure,run.weatherIcon,run.isStopped,run.description,run.title,run.heartRateAvg";

	/**
	 * -1 (set by clear) means no row yet; update and delete act only when it is positive.
	 */
	private int runPK;
	private int runMode;
	private int activity;
	private int mode;
	private Timestamp runStartDate;
	private Timestamp runEndDate;
	private int validityStatus;
	private int nbLocationPoint;
	private int distanceTotal;
	/**
	 * Whole milliseconds in practice; getRunningTime and getShareInfos cast it to long, dropping
	 * any fraction.
	 */
	private double chronometerTotal;
	private int caloriesTotal;
	/**
	 * load reads this column but getValues does not put it, so save and update never write it.
	 */
	private int positiveSlopeTotal;
	private float speedAvg;
	private float speedMax;
	private float speedMin;
	private float paceAvg;
	private float paceMax;
	private float paceMin;
	private boolean isGeolocalisation;
	private String placeName;
	private String cityName;
	private String countryCode;
	private String countryName;
	private String street;
	private String streetNumber;
	private String adressPlaceName;
	private String postalCode;
	private int elevation;
	private int temperature;
	private int humidity;
	private int windDirection;
	private int windSpeed;
	private String weatherCondition;
	/**
	 * Read by load, absent from getValues, so its column keeps whatever the database holds.
	 */
	private float rainToday;
	private String weatherStation;
	private int pressure;
	private String weatherIcon;
	private boolean isStopped;
	private String description;
	private String title;
	/**
	 * Like rainToday and weatherStation, loaded but never written by this class.
	 */
	private int heartRateAvg;

	/**
	 * Filled only by loadLocations; getLocations hands out this same list.
	 */
	private List<Location> locations;

	/**
	 * The column values as last read or written. update() writes only the columns that differ
	 * from them, so writers holding the same run (the stop summary, the weather and address
	 * lookups, which may end after the stop) do not undo each other's columns.
	 */
	private ContentValues stored = null;

	/**
	 * clear() sets every field to its default, including a fresh empty location list.
	 */
	public Run(Context ctx) {
		super();

		this.ctx= ctx;
		clear();
	}

	/**
	 * Loads the run with its locations.
	 */
	public Run(Context ctx, int runPK) {
		// Same as the three-argument constructor with withLocations true.
		this(ctx, runPK, true);
	}

	/**
	 * Loads only with a context and a positive key that exists; otherwise every field keeps its
	 * default, such as runPK -1 and an empty location list.
	 */
	public Run(Context ctx, int runPK, boolean withLocations) {
		// Clearing first means a missing row or a failed lookup leaves a blank run with runPK -1.
		this(ctx);

		if ( this.ctx!=null && runPK>0 ) {

			AppData db = new AppData(ctx);
			Log.i(TAG,"init: runPK="+runPK);
			// The key is bound as a parameter, not concatenated into the SQL.
			Cursor cursor = db.rawQuery("select "+COLUMNS+" from run where run.runPK=?", new String[]{ String.valueOf(runPK) });
			// No row for the key: load is skipped and the defaults stay.
			if ( cursor.moveToFirst() ) {
				load(cursor);
				if ( withLocations ) {
					// Must follow load, because loadLocations filters on the runPK that load just
					// set.
					loadLocations(db);
				}
			}

			// The cursor is closed before the database it came from.
			if ( cursor!=null && !cursor.isClosed() ) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * Reads the columns of COLUMNS, in their order, from the cursor's current row.
	 */
	private void load(Cursor cursor) {
		// Position in COLUMNS; a column added there must be read here at the same position, or
		// every later field shifts.
		int i= 0;
		runPK = cursor.getInt(i++);
		runMode = cursor.getInt(i++);
		activity = cursor.getInt(i++);
		mode = cursor.getInt(i++);
		// A run still being recorded has no end date yet.
		runStartDate = cursor.isNull(i)? null : new Timestamp(cursor.getLong(i)); i++;
		// The i++ sits outside the ternary so the index advances whether or not the column is
		// null.
		runEndDate = cursor.isNull(i)? null : new Timestamp(cursor.getLong(i)); i++;
		validityStatus = cursor.getInt(i++);
		nbLocationPoint = cursor.getInt(i++);
		distanceTotal = cursor.getInt(i++);
		chronometerTotal = cursor.getDouble(i++);
		caloriesTotal = cursor.getInt(i++);
		positiveSlopeTotal = cursor.getInt(i++);
		speedAvg = cursor.getFloat(i++);
		speedMax = cursor.getFloat(i++);
		speedMin = cursor.getFloat(i++);
		paceAvg = cursor.getFloat(i++);
		paceMax = cursor.getFloat(i++);
		paceMin = cursor.getFloat(i++);
		// Booleans are text; null or anything but "true" reads as false.
		isGeolocalisation = "true".equals(cursor.getString(i++));
		placeName = cursor.getString(i++);
		cityName = cursor.getString(i++);
		countryCode = cursor.getString(i++);
		countryName = cursor.getString(i++);
		street = cursor.getString(i++);
		streetNumber = cursor.getString(i++);
		adressPlaceName = cursor.getString(i++);
		postalCode = cursor.getString(i++);
		elevation = cursor.getInt(i++);
		temperature = cursor.getInt(i++);
		humidity = cursor.getInt(i++);
		windDirection = cursor.getInt(i++);
		windSpeed = cursor.getInt(i++);
		weatherCondition = cursor.getString(i++);
		rainToday = cursor.getFloat(i++);
		weatherStation = cursor.getString(i++);
		pressure = cursor.getInt(i++);
		weatherIcon = cursor.getString(i++);
		isStopped = "true".equals(cursor.getString(i++));
		description = cursor.getString(i++);
		title = cursor.getString(i++);
		heartRateAvg = cursor.getInt(i++);
		// Snapshot taken after all fields are set, so a following update writes nothing until a
		// setter changes a value.
		stored = getValues();
	}

	/**
	 * Only what the callers read: key, run, order, position and average speed, in locationOrder.
	 */
	private void loadLocations(AppData db) {
		// Only six columns are selected; every other Location field stays at its default.
		Cursor cursor = db.rawQuery("select locationPK,runPK,locationOrder,latitude,longitude,avgSpeed from location where runPK=? order by locationOrder",
				new String[]{ String.valueOf(runPK) });
		if ( cursor.moveToFirst() ) {
			do {
				Location location = new Location();
				// Indexes 0 to 5 follow the select list order.
				location.setLocationPK( cursor.getInt(0) );
				location.setRunPK( cursor.getInt(1) );
				location.setLocationOrder( cursor.getInt(2) );
				location.setLatitude( cursor.getFloat(3) );
				location.setLongitude( cursor.getFloat(4) );
				location.setAvgSpeed( cursor.getFloat(5) );
				locations.add(location);
			} while ( cursor.moveToNext() );
		}
		cursor.close();
	}

	/**
	 * The columns this class writes, keyed by name. runPK is left to the database.
	 */
	private ContentValues getValues() {
		// runPK is left out, so an insert lets the database choose the key and an update can never
		// change it.
		ContentValues values = new ContentValues();
		values.put("runMode", runMode);
		values.put("activity", activity);
		values.put("mode", mode);
		// A missing date is stored as SQL NULL, which load turns back into a null Timestamp.
		values.put("runStartDate", runStartDate!=null ? runStartDate.getTime() : null);
		values.put("runEndDate", runEndDate!=null ? runEndDate.getTime() : null);
		values.put("validityStatus", validityStatus);
		values.put("nbLocationPoint", nbLocationPoint);
		values.put("distanceTotal", distanceTotal);
		values.put("chronometerTotal", chronometerTotal);
		values.put("caloriesTotal", caloriesTotal);
		values.put("speedAvg", speedAvg);
		values.put("speedMax", speedMax);
		values.put("speedMin", speedMin);
		values.put("paceAvg", paceAvg);
		values.put("paceMax", paceMax);
		values.put("paceMin", paceMin);
		// String.valueOf yields "true" or "false", the text load compares with.
		values.put("isGeolocalisation", String.valueOf(isGeolocalisation));
		values.put("placeName", placeName);
		values.put("cityName", cityName);
		values.put("countryCode", countryCode);
		values.put("countryName", countryName);
		values.put("street", street);
		values.put("streetNumber", streetNumber);
		values.put("adressPlaceName", adressPlaceName);
		values.put("postalCode", postalCode);
		values.put("elevation", elevation);
		values.put("temperature", temperature);
		values.put("humidity", humidity);
		values.put("windDirection", windDirection);
		values.put("windSpeed", windSpeed);
		values.put("weatherCondition", weatherCondition);
		values.put("pressure", pressure);
		values.put("weatherIcon", weatherIcon);
		values.put("isStopped", String.valueOf(isStopped));
		values.put("description", description);
		values.put("title", title);
		return values;
	}

	/**
	 * Back to an empty run with no key; the context stays.
	 */
	public void clear() {
		// -1 marks the run as unsaved, so update and delete refuse to act.
		runPK = -1;
		runMode = 0;
		activity = 0;
		mode = 0;
		runStartDate = null;
		runEndDate = null;
		validityStatus = 0;
		nbLocationPoint = 0;
		distanceTotal = 0;
		chronometerTotal = 0;
		caloriesTotal = 0;
		positiveSlopeTotal = 0;
		speedAvg = 0;
		speedMax = 0;
		speedMin = 0;
		paceAvg = 0;
		paceMax = 0;
		paceMin = 0;
		isGeolocalisation = false;
		placeName = null;
		cityName = null;
		countryCode = null;
		countryName = null;
		street = null;
		streetNumber = null;
		adressPlaceName = null;
		postalCode = null;
		elevation = 0;
		temperature = 0;
		humidity = 0;
		windDirection = 0;
		windSpeed = 0;
		weatherCondition = null;
		rainToday = 0;
		weatherStation = null;
		pressure = 0;
		weatherIcon = null;
		isStopped = false;
		description = null;
		title = null;
		heartRateAvg = 0;
		// A new list rather than clearing the old one, so a list already handed out by
		// getLocations is left as it was.
		locations = new ArrayList<Location>();
		// With no snapshot, the next update writes every column.
		stored = null;
	}

	/**
	 * Inserts the run and returns its new key, or -1 when there is no context or the insert fails.
	 */
	public int save() {
		// Without a context nothing is inserted and the current runPK, -1 for a new run, is
		// returned.
		if ( ctx!=null ) {
			AppData db = new AppData(ctx);
			ContentValues values = getValues();
			// save does not check runPK, so calling it again on the same object inserts another
			// row and takes the newer key.
			runPK = db.insertTable("Run", values);
			Log.i(TAG,"save: runPK="+runPK);
			db.close();
			// The inserted values become the snapshot that update compares against.
			stored = values;
		}
		return runPK;
	}

	/**
	 * Writes the columns changed since the run was read or last written. Returns false without
	 * writing when there is no context or no positive key.
	 */
	public boolean update() {

		boolean result;

		// The key must be positive, so a run that was never saved or loaded is not written.
		if ( ctx!=null && runPK>0 ) {
			result= true;

			// Starts from all columns and drops those equal to the snapshot.
			ContentValues values = getValues();
			if ( stored!=null ) {
				for ( Map.Entry<String, Object> column: stored.valueSet() ) {
					Object value = values.get(column.getKey());
					// Null-safe equality. Example: snapshot has title null and temperature 12;
					// after setTitle("Morning") only title differs, so values shrinks to that one
					// column.
					if ( column.getValue()==null? value==null : column.getValue().equals(value) ) {
						values.remove(column.getKey());
					}
				}
			}
			Log.i(TAG,"update: runPK="+runPK+" "+values);
			// Nothing changed: no database connection is opened.
			if ( values.size()>0 ) {
				AppData db = new AppData(ctx);
				db.updateTable("Run", values, "runPK=?", new String[]{ String.valueOf(runPK) });
				db.close();
			}
			// The snapshot is refreshed even when nothing was written, so it always matches the
			// fields after this call.
			stored = getValues();

		} else {
			result= false;
		}

		return result;
	}

	/**
	 * Location rows are removed before their run. Returns false without deleting when there is no
	 * context or no positive key.
	 */
	public boolean delete() {

		boolean result;

		if ( this.ctx!=null && runPK>0 ) {

			result= true;

			Log.i(TAG,"delete run and Location: runPK = " + runPK );

			AppData db = new AppData(this.ctx);
			String[] args = new String[]{ String.valueOf(runPK) };
			// Location rows go first so none is left pointing at a deleted run.
			db.deleteTable("Location", "runPK=?", args);
			db.deleteTable("Run", "runPK=?", args);
			db.close();

		} else {
			result= false;
		}

		return result;
	}

	/**
	 * Only stopped runs are listed. whereClause is appended after that condition, so it must begin
	 * with " and ..."; order is placed after "order by" as given.
	 */
	public List<Run> getListRun( String whereClause, String order, boolean withLocations ) {

		// Stays empty when there is no context or no stopped run matches.
		List<Run> listRun= new ArrayList<Run>();

		if ( ctx!=null ) {

			AppData db = new AppData(ctx);

			StringBuffer queryBuf = new StringBuffer();
			queryBuf.append("select "+COLUMNS);
			String[] labels = null;
			// The stored activity is an integer, so sorting by its label needs a computed column
			// with the localized names, given as parameters.
			if ( order!=null && order.startsWith("activityLib") ) {
				// Five activities; labels[i] binds the i-th "then ?", so both loops must keep the
				// same order. Example: order "activityLib desc" yields ",case run.activity when
				// <code> then ? … else '' end as activityLib" plus five localized names as
				// arguments.
				Const.TypeActivity[] types = { Const.TypeActivity.Running, Const.TypeActivity.Biking, Const.TypeActivity.Walking, Const.TypeActivity.Skiing, Const.TypeActivity.RollerSkating };
				labels = new String[types.length];
				queryBuf.append(",case run.activity");
				for ( int i= 0; i<types.length; i++ ) {
					queryBuf.append(" when "+ActivityRun.getInt(types[i])+" then ?");
					labels[i] = ctx.getResources().getString(ActivityRun.getResource(types[i],false));
				}
				// Any other activity code gets an empty label, which sorts before the names in
				// ascending order.
				queryBuf.append(" else '' end as activityLib");
			}
			// The text 'true' matches what getValues writes for a stopped run.
			queryBuf.append(" from run where run.isStopped='true'");
			if ( whereClause!=null ) {
				// Both whereClause and order are concatenated as given, with no parameters bound
				// for them.
				queryBuf.append(whereClause);
			}
			if ( order!=null ) {
				queryBuf.append(" order by "+order);
			}
			Log.i(TAG,"getListRun: queryBuf="+queryBuf.toString());
			// labels is null when no label column was added, so the query then has no bound
			// arguments.
			Cursor cursor = db.rawQuery(queryBuf.toString(), labels);

			if ( cursor.moveToFirst() ) {
				do {
					Run run = new Run(ctx);
					// load reads only the COLUMNS positions, so the extra activityLib column at
					// the end is ignored.
					run.load(cursor);
					if ( withLocations ) {
						// Opens a second cursor on the same database while the outer cursor is
						// still being read.
						run.loadLocations(db);
					}
					listRun.add(run);
				} while ( cursor.moveToNext() );
			}

			if ( cursor!=null && !cursor.isClosed() ) {
				cursor.close();
			}
			db.close();
		}

		return listRun;
	}

	/**
	 * Midnight at the start of today, local time.
	 */
	private static Calendar getToday() {
		// Current time in the default time zone, truncated below to midnight.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * The period bounds are inclusive: from 00:00:00.000 of the first day to 23:59:59.999 of the
	 * last day, local time. The week starts on the locale's first day of the week.
	 */
	public static Date getDateBeginOfThisWeek() {
		Calendar calendar = getToday();
		// Days back to the week's first day. Example: first day Monday (2), today Wednesday (4):
		// (4-2+7)%7 = 2, back to Monday; today Sunday (1): (1-2+7)%7 = 6.
		calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
		return calendar.getTime();
	}

	public static Date getDateEndOfThisWeek() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDateBeginOfThisWeek());
		// Adding calendar days rather than 7×24 hours keeps midnight right across a daylight
		// saving change; taking 1 ms off gives 23:59:59.999 of the seventh day.
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		return new Date(calendar.getTimeInMillis() - 1);
	}

	public static Date getDateBeginOfThisMonth() {
		Calendar calendar = getToday();
		// Midnight of day 1 of this month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	public static Date getDateEndOfThisMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDateBeginOfThisMonth());
		// Adding one calendar month handles months of 28 to 31 days.
		calendar.add(Calendar.MONTH, 1);
		return new Date(calendar.getTimeInMillis() - 1);
	}

	public static Date getDateBeginOfLastMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDateBeginOfThisMonth());
		// In January this gives December 1 of the previous year.
		calendar.add(Calendar.MONTH, -1);
		return calendar.getTime();
	}

	public static Date getDateEndOfLastMonth() {
		// One millisecond before the first instant of this month.
		return new Date(getDateBeginOfThisMonth().getTime() - 1);
	}

	public static Date getDateBeginOfThisYear() {
		Calendar calendar = getToday();
		// Midnight of January 1 of the current year.
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		return calendar.getTime();
	}

	public static Date getDateEndOfThisYear() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDateBeginOfThisYear());
		// Start of next year minus 1 ms, i.e. December 31 at 23:59:59.999.
		calendar.add(Calendar.YEAR, 1);
		return new Date(calendar.getTimeInMillis() - 1);
	}

	/**
	 * SQLite strftime pattern of the per-day chart labels; year first, so labels sort by date.
	 */
	public static String getDateFormatSql() {
		// Example: a run on March 5 gets the label "2024-03-05"-style text, which sorts in date
		// order as plain text.
		return "%Y-%m-%d";
	}

	/**
	 * The chronometer as a Date for F.formatTime, which prints the time of day in the default time
	 * zone: the zone's offset is taken off, so 30 minutes prints 00:30:00 in any zone.
	 */
	public Date getRunningTime() {
		// The cast drops any fraction of a millisecond.
		long milliseconds = (long) chronometerTotal;
		// Example: 30 minutes = 1,800,000 ms in a zone at UTC+1: offset 3,600,000 gives a Date at
		// -1,800,000, i.e. 23:30 UTC the day before, which is 00:30 local.
		return new Date(milliseconds - TimeZone.getDefault().getOffset(milliseconds));
	}

	/**
	 * Plain-text summary, one label and value per line, separated by CRLF.
	 */
	public String getShareInfos(int isMetric, Resources res) {
		F.setMetric(isMetric);
		String CR = "\r\n";
		String ret = "";
		// The start line shows date and time; the end line below shows only the time.
		ret += res.getString(R.string.RunStart) + ": " + F.formatDate(getRunStartDate()) + " " + F.formatTime(getRunStartDate()) + CR;
		ret += res.getString(R.string.RunEnd) + ": " + F.formatTime(getRunEndDate()) + CR;
		ret += res.getString(R.string.RunDistance) + ": " + F.formatDistance(getDistanceTotal(), true) + CR;
		ret += res.getString(R.string.RunChronometer) + ": " + F.formatChronometer((long) getChronometerTotal()) + CR;
		ret += res.getString(R.string.RunAvgSpeed) + ": " + F.formatSpeed(getSpeedAvg(), true) + CR;
		ret += res.getString(R.string.RunMaxSpeed) + ": " + F.formatSpeed(getSpeedMax(), true) + CR;
		ret += res.getString(R.string.RunAvgPace) + ": " + F.formatPace(getPaceAvg(), true) + CR;
		ret += res.getString(R.string.RunMaxPace) + ": " + F.formatPace(getPaceMax(), true) + CR;
		// Calories are printed as the bare integer, with no unit.
		ret += res.getString(R.string.RunCalories) + ": " + getCaloriesTotal() + CR;
		return ret;
	}

	/**
	 * HTML form of the same summary, with <br/> breaks and ending with a Google Play link.
	 */
	public String getShareInfosHtml(int isMetric, Resources res) {
		String downloadLink = String.format(Const.SocialMessageDownloadLink, Const.AppPackName);
		String ret = "<html><head><meta content=\"text/html; charset=UTF-8\" http-equiv=\"Content-Type\" /><title></title></head>";
		ret += "<body>";
		// Each CRLF of the text summary becomes a <br/> line break.
		ret += getShareInfos(isMetric, res).replace("\r\n", "<br/>");
		ret += "<br/>Download Joggy Coach: <a href=\"" + downloadLink + "\">Google Play</a><br/>";
		ret += "</body></html>";
		return ret;
	}

	/**
	 * The run's own list, not a copy; changes by the caller show up in this run.
	 */
	public List<Location> getLocations() {
		return locations;
	}

	public int getRunPK() {
		return runPK;
	}

	/**
	 * Changes the row that update and delete act on.
	 */
	public void setRunPK(int runPK) {
		this.runPK = runPK;
	}

	public void setRunMode(Const.RunMode runMode) {
		// Stored as the enum ordinal, so reordering RunMode constants changes the meaning of rows
		// already saved.
		this.runMode = runMode.ordinal();
	}

	public int getActivity() {
		return activity;
	}

	public void setActivity(Const.TypeActivity activity) {
		// Stored as the code ActivityRun.getInt gives, the same code getListRun matches in its
		// label column.
		this.activity = ActivityRun.getInt(activity);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setMode(Const.ModeActivity mode) {
		// Converts the enum to its code and stores it through the int overload.
		setMode( ActivityRun.getInt(mode) );
	}

	public Timestamp getRunStartDate() {
		return runStartDate;
	}

	public void setRunStartDate(Timestamp runStartDate) {
		this.runStartDate = runStartDate;
	}

	public Timestamp getRunEndDate() {
		return runEndDate;
	}

	public void setRunEndDate(Timestamp runEndDate) {
		this.runEndDate = runEndDate;
	}

	public void setValidityStatus(Const.RunValidity validityStatus) {
		// Ordinal again: reordering RunValidity constants would change what saved rows mean.
		this.validityStatus = validityStatus.ordinal();
	}

	public int getNbLocationPoint() {
		return nbLocationPoint;
	}

	public void setNbLocationPoint(int nbLocationPoint) {
		this.nbLocationPoint = nbLocationPoint;
	}

	public int getDistanceTotal() {
		return distanceTotal;
	}

	public void setDistanceTotal(int distanceTotal) {
		this.distanceTotal = distanceTotal;
	}

	public double getChronometerTotal() {
		return chronometerTotal;
	}

	public void setChronometerTotal(double chronometerTotal) {
		this.chronometerTotal = chronometerTotal;
	}

	public int getCaloriesTotal() {
		return caloriesTotal;
	}

	public void setCaloriesTotal(int caloriesTotal) {
		this.caloriesTotal = caloriesTotal;
	}

	public int getPositiveSlopeTotal() {
		return positiveSlopeTotal;
	}

	public float getSpeedAvg() {
		return speedAvg;
	}

	public void setSpeedAvg(float speedAvg) {
		this.speedAvg = speedAvg;
	}

	public float getSpeedMax() {
		return speedMax;
	}

	public void setSpeedMax(float speedMax) {
		this.speedMax = speedMax;
	}

	public float getSpeedMin() {
		return speedMin;
	}

	public void setSpeedMin(float speedMin) {
		this.speedMin = speedMin;
	}

	public float getPaceAvg() {
		return paceAvg;
	}

	public void setPaceAvg(float paceAvg) {
		this.paceAvg = paceAvg;
	}

	public float getPaceMax() {
		return paceMax;
	}

	public void setPaceMax(float paceMax) {
		this.paceMax = paceMax;
	}

	public void setPaceMin(float paceMin) {
		this.paceMin = paceMin;
	}

	public void setGeolocalisation(boolean isGeolocalisation) {
		this.isGeolocalisation = isGeolocalisation;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getAdressPlaceName() {
		return adressPlaceName;
	}

	public void setAdressPlaceName(String adressPlaceName) {
		this.adressPlaceName = adressPlaceName;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public int getElevation() {
		return elevation;
	}

	public void setElevation(int elevation) {
		this.elevation = elevation;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public int getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(int windDirection) {
		this.windDirection = windDirection;
	}

	public int getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(int windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getWeatherCondition() {
		return weatherCondition;
	}

	public void setWeatherCondition(String weatherCondition) {
		this.weatherCondition = weatherCondition;
	}

	public float getRainToday() {
		return rainToday;
	}

	public String getWeatherStation() {
		return weatherStation;
	}

	public int getPressure() {
		return pressure;
	}

	public void setPressure(int pressure) {
		this.pressure = pressure;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

	/**
	 * Only runs with this set to true are returned by getListRun.
	 */
	public void setStopped(boolean isStopped) {
		this.isStopped = isStopped;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getHeartRateAvg() {
		return heartRateAvg;
	}
}
