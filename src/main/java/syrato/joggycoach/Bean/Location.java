/*
 * Holds one recorded point of a run (position, accuracy, running totals, per-point deltas, speeds
 * and slope) and reads and writes such points and run summaries in the app database through
 * AppData. save() inserts the point's fields as one row of the Location table. The two
 * getListLocations overloads fetch point rows, and getListRuns builds one grouped SQL query over
 * the run table for a chart. Every database method needs the Context given to the constructor;
 * with a null context, save() returns false and the queries return empty results.
 */
package syrato.joggycoach.Bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import syrato.joggycoach.Database.AppData;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;

/**
 * This Class is used to handle the Location process
 *
 */
public class Location  {
	
	/**
	 * Log tag used when the query methods write their SQL to the log.
	 */
	private String TAG=Location.class.getName();
	/**
	 * save() inserts only while this is zero or negative, so the -1 default lets a new point be
	 * stored; save() does not write the inserted key back here.
	 */
	private int locationPK=-1;
	private int runPK;
	private int legendPK;
	private int locationOrder;
	/**
	 * Stored by save() as epoch milliseconds, or NULL when unset, and rebuilt from column 0 by
	 * getListLocations(String).
	 */
	private Timestamp locationDateTime;	
	private float latitude;
	private float longitude;
	private int altitude;
	private int horizontalAccuracy;
	private int verticalAccuracy;
	/**
	 * Written like locationDateTime: epoch milliseconds, or NULL when unset.
	 */
	private Timestamp timestamp;
	private float course;
	private float speed;
	/**
	 * Together with locationDateTime, this is the only field that getListLocations fills on the
	 * points it returns.
	 */
	private int distance;
	private float chronometer;
	private int pedometer;		
	private int calories;
	private int bearing;
	private int heartbeat;
	private int distanceDelta;
	private float chronometerDelta;
	private int pedometerDelta;
	private int caloriesDelta;
	private int ghostIndex;
	private int distanceToEnd;
	private float chronometerToEnd;	
	private int directionDelta;
	private int ghostIndexDirection;
	private int distanceToDirection;
	private float instantSpeed;
	private float avgSpeed;
	private float maxSpeed;			
	private float lastKmSpeed;	
	private float lastMilesSpeed;
	private float slope;
	private float slopeDelta;
	/**
	 * Neither voice field is put into the row that save() inserts, so both keep their values only
	 * in memory.
	 */
	private double voiceDistance;
	private double voiceDistanceDelta;
	/**
	 * Opened as an AppData database by each query or save; null turns those methods into no-ops
	 * that return false or empty results.
	 */
	private Context ctx=null;
	

	
	public Location(Context ctx) {
	     super();
	     this.ctx = ctx;
	}
	
    public int getLocationPK(){
		return locationPK;
	} 	
	public void setLocationPK(int locationPK) {
		this.locationPK = locationPK;
	}
    public int getRunPK(){
		return runPK;
	} 	
	public void setRunPK(int runPK) {
		this.runPK = runPK;
	}
	
    public int getLegendPK(){
		return legendPK;
	} 	
	public void setLegendPK(int legendPK) {
		this.legendPK = legendPK;
	}
	
	public int getLocationOrder(){
		return locationOrder;
	} 	
	public void setLocationOrder(int locationOrder) {
		this.locationOrder = locationOrder;
	}
	
	public Timestamp getLocationDateTime(){
		return locationDateTime;
	} 	
	public void setLocationDateTime(Timestamp locationDateTime) {
		this.locationDateTime = locationDateTime;
	}
	
	public float getLatitude(){
		return latitude;
	} 
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	
	public float getLongitude() {
		return longitude;
	}
public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	
	public int getAltitude() {
		return altitude;
	}
	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}
	
	public int getHorizontalAccuracy() {		
		return horizontalAccuracy;
	}
	public void setHorizontalAccuracy(int horizontalAccuracy) {
		this.horizontalAccuracy = horizontalAccuracy;
	}
	
	public int getVerticalAccuracy() {
		return verticalAccuracy;
	}
	public void setVerticalAccuracy(int verticalAccuracy) {
		this.verticalAccuracy = verticalAccuracy;
	}
	
	public Timestamp getTimestamp(){
		return timestamp;
	} 
	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}
	
	public float getCourse() {
		return course;
	}
public void setCourse(float course) {
		this.course = course;
	}
	
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
    
    public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}    
    
	public float getChronometer() {
		return chronometer;
	}
	public void setChronometer(float chronometer) {
		this.chronometer = chronometer;
	}

	public int getPedometer() {
		return pedometer;
	}
	public void setPedometer(int pedometer) {
		this.pedometer = pedometer;
	}
	
	public int getCalories() {
		return calories;
	}
public void setCalories(int calories) {
		this.calories = calories;
	}
	
	public int getBearing() {
		return bearing;
	}
public void setBearing(int bearing) {
		this.bearing = bearing;
	}
		
		public int getHeartbeat() {
			return heartbeat;
		}
		
		public void setHeartbeat(int heartbeat) {
			this.heartbeat = heartbeat;
		}
		
		public int getDistanceDelta() {
			return distanceDelta;
		}
	public void setDistanceDelta(int distanceDelta) {
			this.distanceDelta = distanceDelta;
		}
	
	public float getChronometerDelta() {
		return chronometerDelta;
	}
	public void setChronometerDelta(float chronometerDelta) {
		this.chronometerDelta = chronometerDelta;
	}
	
	public int getPedometerDelta() {
		return pedometerDelta;
	}
	public void setPedometerDelta(int pedometerDelta) {
		this.pedometerDelta = pedometerDelta;
	}
	
	public int getCaloriesDelta() {
		return caloriesDelta;
	}
	public void setCaloriesDelta(int caloriesDelta) {
		this.caloriesDelta = caloriesDelta;
	}
	
	public int getGhostIndex(){
		return ghostIndex;
	} 
	public void setGhostIndex(int ghostIndex) {
		this.ghostIndex = ghostIndex;
	}
	
	public int getDistanceToEnd(){
		return distanceToEnd;
	} 
	public void setDistanceToEnd(int distanceToEnd) {
		this.distanceToEnd = distanceToEnd;
	}
	
	public float getChronometerToEnd(){
		return chronometerToEnd;
	} 
	public void setChronometerToEnd(float chronometerToEnd) {
		this.chronometerToEnd = chronometerToEnd;
	}
		
	public int getDirectionDelta() {
		return directionDelta;
	}
public void setDirectionDelta(int directionDelta) {
		this.directionDelta = directionDelta;
	}
	
	public int getGhostIndexDirection(){
		return ghostIndexDirection;
	} 
	public void setGhostIndexDirection(int ghostIndexDirection) {
		this.ghostIndexDirection = ghostIndexDirection;
	}
	
	public int getDistanceToDirection(){
		return distanceToDirection;
	} 
	public void setDistanceToDirection(int distanceToDirection) {
		this.distanceToDirection = distanceToDirection;
	}
	
	public float getInstantSpeed() {
		return instantSpeed;
	}
	public void setInstantSpeed(float instantSpeed) {
		this.instantSpeed = instantSpeed;
	}
		
	public float getAvgSpeed() {
			return avgSpeed;
		}
	public void setAvgSpeed(float avgSpeed) {
			this.avgSpeed = avgSpeed;
		}

	public float getMaxSpeed() {
		return maxSpeed;
	}
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	
	public float getLastKmSpeed() {
		return lastKmSpeed;
	}
	public void setLastKmSpeed(float lastKmSpeed) {
		this.lastKmSpeed = lastKmSpeed;
	}
	
	public float getLastMilesSpeed() {
		return lastMilesSpeed;
	}
	public void setLastMilesSpeed(float lastMilesSpeed) {
		this.lastMilesSpeed = lastMilesSpeed;
	}
	
	public float getSlope() {
		return slope;
	}
	public void setSlope(float slope) {
		this.slope = slope;
	}
	
	public float getSlopeDelta() {
		return slopeDelta;
	}
	public void setSlopeDelta(float slopeDelta) {
		this.slopeDelta = slopeDelta;
	}
	
	public double getVoicDistance() {
		return voiceDistance;
	}
	public void setVoicDistance(double voicDistance) {
		this.voiceDistance = voicDistance;
	}
	
	public double getVoiceDistanceDelta() {
		return voiceDistanceDelta;
	}
	public void setVoiceDistanceDelta(double voiceDistanceDelta) {
		this.voiceDistanceDelta = voiceDistanceDelta;
	}
	
	/**
	 * Divides the chronometer by 1000, so a chronometer of 90500 gives 90.5.
	 */
	public double getTime(){
		return getChronometer() / 1000.0f;

	}

	  /**
	   * Points built with this constructor have no context, so save() on them returns false;
	   * getListLocations creates its results this way.
	   */
	  public Location(){
		  this(null);
	  }
	
	/**
	 * This method saves the current Location in the database
	 * @return true if the location was inserted
	 */
	public boolean save(){
		
		// Both the context and an unset key are required; otherwise nothing is written and false
		// is returned.
		if (ctx!=null && locationPK<=0)
		{
			AppData db = new AppData(ctx);	
			ContentValues initialValues=new ContentValues();
			
			initialValues.put("runPK",runPK);
			initialValues.put("legendPK",legendPK);
			initialValues.put("locationOrder",locationOrder);	
			// The ternary yields a boxed Long, so a missing date is stored as SQL NULL instead of
			// failing.
			initialValues.put("locationDateTime",locationDateTime!=null ? locationDateTime.getTime() : null);	
			initialValues.put("latitude",latitude);
			initialValues.put("longitude",longitude);
			initialValues.put("altitude",altitude);
			initialValues.put("horizontalAccuracy",horizontalAccuracy);
			initialValues.put("verticalAccuracy",verticalAccuracy);
			initialValues.put("timestamp",timestamp!=null ? timestamp.getTime() : null);
			initialValues.put("course",course);
			initialValues.put("speed",speed);
			initialValues.put("distance",distance);
			initialValues.put("chronometer",chronometer);
			initialValues.put("pedometer",pedometer);
			initialValues.put("calories",calories);
			initialValues.put("bearing",bearing);
			initialValues.put("heartbeat",heartbeat);
			initialValues.put("distanceDelta",distanceDelta);
			initialValues.put("chronometerDelta",chronometerDelta);
			initialValues.put("pedometerDelta",pedometerDelta);
			initialValues.put("caloriesDelta",caloriesDelta);
			initialValues.put("ghostIndex",ghostIndex);
			initialValues.put("distanceToEnd",distanceToEnd);
			initialValues.put("chronometerToEnd",chronometerToEnd);
			initialValues.put("directionDelta",directionDelta);
			initialValues.put("ghostIndexDirection",ghostIndexDirection);
			initialValues.put("distanceToDirection",distanceToDirection);
			initialValues.put("instantSpeed",instantSpeed);
			initialValues.put("avgSpeed",avgSpeed);
			initialValues.put("maxSpeed",maxSpeed);
			initialValues.put("lastKmSpeed",lastKmSpeed);
			initialValues.put("lastMilesSpeed",lastMilesSpeed);
			initialValues.put("slope",slope);
			initialValues.put("slopeDelta",slopeDelta);		
			// insertTable's result decides the return value: only a key greater than zero counts
			// as inserted.
			int insertedPK = db.insertTable("Location",initialValues);
			db.close();
			
			return (insertedPK>0);
		}
		
		return false;
	}
	
		/**
		 * Runs the given SQL as is and expects column 0 to be epoch milliseconds and column 1 an
		 * int distance; every other field of each returned point stays at its default. A null SQL
		 * string or context gives an empty list.
		 */
		public List<Location> getListLocations(String sql){
			Log.i(TAG, "getListLocations sql:"+sql);
			
			List<Location> listLocation = new ArrayList<Location>();
			if(ctx!=null && sql!=null){
				AppData db = new AppData(ctx);	
				Cursor cur= db.rawQuery(sql);
				// moveToFirst is false for an empty result, which skips the loop and leaves the
				// list empty.
				if (cur.moveToFirst()) {
					do													 
					{	
						Location currentLocation = new Location();
				        currentLocation.setLocationDateTime(new Timestamp(cur.getLong(0)));		
				        currentLocation.setDistance(cur.getInt(1));	 		
				        listLocation.add(currentLocation);							        	        
					 } while (cur.moveToNext());
					}
				if (cur!=null && !cur.isClosed()) {
					cur.close();
				}
				db.close();
			}

			return listLocation;
		}	
		
		/**
		 * Builds one SQL query whose column 0, aliased DAY, is the chart label and whose column 1,
		 * aliased distance, is the measured value. Rows come back as a label-to-value map in the
		 * order of each group's earliest run. The label comes first from the chart context
		 * (calories, temperature, weather, country, city); only for other contexts does the
		 * chart's period grouping pick it.
		 */
		public HashMap<String, Double> getListRuns(Chart chart) {

			StringBuffer sqlBuffer=new StringBuffer();
			String groupBY="";
			 
			if(chart.getChartContext()==Const.ChartContext.CALORIES){
				sqlBuffer.append("select run.caloriesTotal as DAY");
				groupBY=" group by DAY ";
			}
			else if(chart.getChartContext()==Const.ChartContext.TEMP){
				sqlBuffer.append("select CAST(run.temperature AS TEXT)||'°C' as DAY");
				groupBY=" group by DAY ";
			}
			else if(chart.getChartContext()==Const.ChartContext.WEATHER){
				// ifnull gives runs with no weather condition one shared 'Unknown' label; the
				// country and city branches do the same.
				sqlBuffer.append("select ifnull(run.weatherCondition,'Unknown') as DAY");
				groupBY=" group by DAY ";
			}
			else if(chart.getChartContext()==Const.ChartContext.COUNTRY){
				sqlBuffer.append("select ifnull(run.countryName,'Unknown') as DAY");
				groupBY=" group by DAY ";
			}
			else if(chart.getChartContext()==Const.ChartContext.CITY){
				sqlBuffer.append("select ifnull(run.cityName,'Unknown') as DAY");
				groupBY=" group by DAY ";
			}			
			else if (chart.getGroupBy()==null || chart.getGroupBy()==Const.GroupBy.Day){ 
				// runStartDate is stored in milliseconds, so it is divided by 1000 before SQLite
				// reads it as a unix epoch.
				sqlBuffer.append("select STRFTIME('"+Run.getDateFormatSql()+"',DATETIME(run.runStartDate/1000,'unixepoch')) as DAY");
				groupBY=" group by DAY ";
			}
			else if (chart.getGroupBy()==Const.GroupBy.Week){ 
				// The label is the localized week word followed by SQLite's %W week number of the
				// year.
				sqlBuffer.append("select STRFTIME('"+ctx.getResources().getString(R.string.Week) +"° %W',DATETIME(run.runStartDate/1000,'unixepoch')) as DAY");				
				groupBY=" group by DAY ";
			}
			else if (chart.getGroupBy()==Const.GroupBy.Month){ 
				// Month labels are the month and the year joined by a dash.
				sqlBuffer.append("select STRFTIME('"+"%m-%Y',DATETIME(run.runStartDate/1000,'unixepoch')) as DAY");				
				groupBY=" group by DAY";
			}
			else if (chart.getGroupBy()==Const.GroupBy.Quarter){ 
				// The CASE maps each two-digit month to its quarter and then appends a dash and
				// the year: month '05' gives the localized quarter word, then '2', then '-' and
				// the year.
				String quarter_lib=ctx.getResources().getString(R.string.Quarter)+"° ";
				sqlBuffer.append("select case");
				sqlBuffer.append(" when STRFTIME('"+"%m',DATETIME(run.runStartDate/1000,'unixepoch'))='01'  then '"+quarter_lib+"1'");
				sqlBuffer.append(" when STRFTIME('"+"%m',DATETIME(run.runStartDate/1000,'unixepoch'))='02'  then '"+quarter_lib+"1'");
				sqlBuffer.append(" when STRFTIME('"+"%m',DATETIME(run.runStartDate/1000,'unixepoch'))='03'  then '"+quarter_lib+"1'");
				sqlBuffer.append(" when STRFTIME('"+"%m',DATETIME(run.runStartDate/1000,'unixepoch'))='04'  then '"+quarter_lib+"2'");
				sqlBuffer.append(" when STRFTIME('"+"%m',DATETIME(run.runStartDate/1000,'unixepoch'))='05'  then '"+quarter_lib+"2'");
				sqlBuffer.append(" when STRFTIME('"+"%m',DATETIME(run.runStartDate/1000,'unixepoch'))='06'  then '"+quarter_lib+"2'");
				sqlBuffer.append(" when STRFTIME('"+"%m',DATETIME(run.runStartDate/1000,'unixepoch'))='07'  then '"+quarter_lib+"3'");
				sqlBuffer.append(" when STRFTIME('"+"%m',DATETIME(run.runStartDate/1000,'unixepoch'))='08'  then '"+quarter_lib+"3'");
				sqlBuffer.append(" when STRFTIME('"+"%m',DATETIME(run.runStartDate/1000,'unixepoch'))='09'  then '"+quarter_lib+"3'");
				sqlBuffer.append(" when STRFTIME('"+"%m',DATETIME(run.runStartDate/1000,'unixepoch'))='10'  then '"+quarter_lib+"4'");
				sqlBuffer.append(" when STRFTIME('"+"%m',DATETIME(run.runStartDate/1000,'unixepoch'))='11'  then '"+quarter_lib+"4'");
				sqlBuffer.append(" when STRFTIME('"+"%m',DATETIME(run.runStartDate/1000,'unixepoch'))='12'  then '"+quarter_lib+"4'");
				sqlBuffer.append(" end ||");
				sqlBuffer.append(" STRFTIME('"+"-%Y',DATETIME(run.runStartDate/1000,'unixepoch')) as DAY");							
				groupBY=" group by DAY";       
			}
			else if (chart.getGroupBy()==Const.GroupBy.Year){ 
				sqlBuffer.append("select STRFTIME('"+"%Y',DATETIME(run.runStartDate/1000,'unixepoch')) as DAY");
				groupBY=" group by DAY";
			}
			
			String sqlFrom=" from run ";
			// A pie chart always sums distanceTotal whatever the context; a line chart picks its
			// measure by context. Every measure is aliased distance so the reading loop can take
			// column 1 in each case.
			if(chart.getType()==Const.ChartType.PieChart){
				sqlBuffer.append(" ,sum(run.distanceTotal) as distance");				
			}
			else if(chart.getType()==Const.ChartType.LineChart){
				if(chart.getChartContext()==Const.ChartContext.DISTANCE){					
					sqlBuffer.append(" ,sum(run.distanceTotal) as distance");
				}
				else if(chart.getChartContext()==Const.ChartContext.SPEED){
					sqlBuffer.append(" ,avg(run.speedAvg) as distance");
				}
				else if(chart.getChartContext()==Const.ChartContext.RUNS){
					sqlBuffer.append(" ,count(run.runPK) as distance");
				}
				else if(chart.getChartContext()==Const.ChartContext.PACE){
					sqlBuffer.append(" ,avg(run.paceAvg) as distance");
					sqlFrom=" from run";
				}
				else if(chart.getChartContext()==Const.ChartContext.TIME){
					sqlBuffer.append(" ," );					
					// TIME sums chronometerTotal per group, written without the run. prefix.
					sqlBuffer.append(" sum(chronometerTotal) as distance" );
				}
				else if(chart.getChartContext()==Const.ChartContext.SLOPE){										
					sqlBuffer.append(" ,sum(run.positiveSlopeTotal) as distance" );
				}
			}

			
			sqlBuffer.append(sqlFrom);
			// Only stopped runs are counted; isStopped is compared with the text 'true'.
			sqlBuffer.append(" where run.isStopped='true'");
			// The period filter applies only when both dates are set, and a run must both start
			// and end inside it; the bounds are inlined as epoch milliseconds.
			if (chart.getPeriodStartDate()!=null && chart.getPeriodEndDate()!=null){
				sqlBuffer.append(" and "+chart.getPeriodStartDate().getTime()+" <= run.runStartDate and run.runEndDate <= "+chart.getPeriodEndDate().getTime());				
			}
			if(chart.getSportActivity()!=Const.TypeActivity.AllActivity){
				// ActivityRun.getInt turns the chosen activity into the integer stored in
				// run.activity.
				sqlBuffer.append(" and run.activity = "+ActivityRun.getInt(chart.getSportActivity()));	//select sport activity		
			}
			
			// Labels come out in the order of their first run, so line charts plot by date.
			sqlBuffer.append(groupBY+" order by min(run.runStartDate)");
			
			HashMap<String, Double> list = new LinkedHashMap<String, Double>();
			
			Log.i(TAG, "getListRuns by Chart sql:"+sqlBuffer.toString());
			// Without a context, the query is logged but not run, and the empty map is returned.
			if(ctx!=null){
				AppData db = new AppData(ctx);	
				Cursor cur= db.rawQuery(sqlBuffer.toString());
				if (cur.moveToFirst()) {
					do													 
					{	
			        // Column 1 is the measure aliased distance; for line charts of distance, speed
			        // and pace it is then replaced with the result of F's matching convert method,
			        // while every other value is kept as read.
			        double dValue=cur.getDouble(1);
			        
			        if(chart.getType()==Const.ChartType.LineChart){
						if(chart.getChartContext()==Const.ChartContext.DISTANCE){					
							dValue=F.convertDistance(dValue);
						}
						else if(chart.getChartContext()==Const.ChartContext.SPEED){
							dValue=F.convertSpeed(dValue);
						}
						else if(chart.getChartContext()==Const.ChartContext.PACE){
							dValue=F.convertPace(dValue);
						}
					}
			        
			        // The LinkedHashMap keeps the rows' date order for the chart. The group by keeps
			        // labels unique, so no entry is overwritten.
			        list.put(cur.getString(0),dValue);
					 }  while (cur.moveToNext());
				}
				
				if (cur!=null && !cur.isClosed()) {
					cur.close();
				}
				db.close();
			}

			return list;
		}
		
		/**
		 * Builds a query that selects exactly the two columns the other overload reads, from
		 * points joined to stopped runs. A non-null whereClause is appended after " and " and a
		 * non-null order after " order by ", so both must be SQL fragments written against the
		 * location and run tables.
		 */
		public List<Location> getListLocations(String whereClause, String order){
			StringBuffer queryBuf = new StringBuffer();
			queryBuf.append("select location.locationDateTime,location.distance");
			queryBuf.append(" from location inner join run on location.runPK = run.runPK");			
			queryBuf.append(" where run.isStopped='true'");
			
			if(whereClause!=null){
				queryBuf.append(" and "+whereClause);
			}
			
			if(order!=null){
				queryBuf.append(" order by "+order);
			}
			
			Log.i(TAG,"getListLocations: queryBuf="+queryBuf.toString());
			return getListLocations(queryBuf.toString());			
		}
}
