/*
 * Summarises all stopped runs that match an optional SQL filter into one object, then formats that
 * summary for sharing. The constructor builds one aggregate SELECT over the run table and reads
 * its single result row into the fields by column position. It then closes the cursor and the
 * database. The getters expose those fields, and the two share methods turn them into a plain-text
 * or an HTML report. When there is no context or no run matches, the fields keep their zero or
 * null defaults, so callers get an empty summary rather than an error.
 */
package syrato.joggycoach.Bean;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import java.sql.Timestamp;

import syrato.joggycoach.Database.AppData;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;

public class Resume {

	/**
	 * Earliest start and latest end over the matched runs. Both stay null when nothing matched.
	 */
	private Timestamp start = null;
	private Timestamp end = null;
	/**
	 * Sum of each run's chronometerTotal, read from column 2.
	 */
	private long runningTime = 0;
	private float distance = 0;
	private float avgSpeed = 0;
	private float maxSpeed = 0;
	private float avgPace = 0;
	private float maxPace = 0;
	private float positive = 0;
	private float burnCalorises = 0;
	private int nbOfRun = 0;
	private int nbCompetition = 0;
	private int nbTraining = 0;
	private int nbCardio = 0;
	/**
	 * Sum of the per-run time-of-day spans in seconds, read from column 14.
	 */
	private int runningTimeTime = 0;
	private String TAG = Resume.class.getName();
	/**
	 * Page positions, also used by ResumePager.instantiateItem to choose which page layout to
	 * build.
	 */
	public static final int FORM_DETAILS = 0;
	public static final int FORM_CHARTS = 1;

	/**
	 * The query runs only when ctx is non-null. whereClause is appended word for word right after
	 * the isStopped='true' condition, so it must begin with its own connector, for example " and
	 * run.distanceTotal > 0". A null clause summarises every stopped run.
	 */
	public Resume(Context ctx, String whereClause, String groupBy) {
		if (ctx != null) {
			AppData db = new AppData(ctx);
			StringBuffer queryBuf = new StringBuffer();
			queryBuf.append("select ");
			queryBuf.append("min(run.runStartDate"
					+ ") as runStartDate,");
			queryBuf.append("max(run.runEndDate"
					+ ") as runEndDate,");
			queryBuf.append("sum(run.chronometerTotal"
					+ ") as runningTime,");
			queryBuf.append("sum(run.distanceTotal"
					+ ") as distanceTota,");
			queryBuf.append("avg(run.speedAvg"
					+ ") as speedAvg,");
			queryBuf.append("max(run.speedMax"
					+ ") as speedMax,");
			queryBuf.append("avg(run.paceAvg"
					+ ") as paceAvg,");
			queryBuf.append("max(run.paceMax"
					+ ") as paceMax,");
			queryBuf.append("sum(run.positiveSlopeTotal"
					+ ") as positiveSlopeTotal,");
			queryBuf.append("sum(run.caloriesTotal"
					+ ") as caloriesTotal,");
			// count(*) is column 10, and it also decides below whether the result row is used at
			// all.
			queryBuf.append("count(*) as nbOfRun,");

			// Each CASE adds 1 when the run's mode equals the integer that ActivityRun gives for
			// that mode, so these three sums count runs per mode. Runs of any other mode are
			// counted only in nbOfRun.
			queryBuf.append("sum(case when mode="
					+ ActivityRun
							.getInt(Const.ModeActivity.Competition)
					+ " then 1 else 0 end) as NbCompetitionMode,");

			queryBuf.append("sum(case when mode="
					+ ActivityRun
							.getInt(Const.ModeActivity.Training)
					+ " then 1 else 0 end) as NbTrainingMode,");

			queryBuf.append("sum(case when mode="
					+ ActivityRun
							.getInt(Const.ModeActivity.Cardio)
					+ " then 1 else 0 end) as NbCardioMode,");

			// sum over runs of (end time of day - start time of day), in seconds, taken modulo a
			// day so that a run across midnight UTC adds its length, not a negative number
			queryBuf.append("sum((");
			// Dates are stored in milliseconds, hence the /1000 before 'unixepoch'. Each side is
			// reduced to seconds since midnight UTC, which drops the date part.
			queryBuf.append(""
					+ "( CAST(STRFTIME('%H',DATETIME(run."
					+ "runEndDate/1000,'unixepoch')) as INTEGER) *3600 "
					+ "+ CAST(STRFTIME('%M',DATETIME(run."
					+ "runEndDate/1000,'unixepoch')) as INTEGER) *60 "
					+ "+ CAST(STRFTIME('%S',DATETIME(run.runEndDate/1000,'unixepoch')) as INTEGER)"
					+ ") " 
					+ " - "
					+ "( CAST(STRFTIME('%H',DATETIME(run."
					+ "runStartDate/1000,'unixepoch')) as INTEGER) *3600"
					+ "+CAST(STRFTIME('%M',DATETIME(run."
					+ "runStartDate/1000,'unixepoch')) as INTEGER) *60 "
					+ "+CAST(STRFTIME('%S',DATETIME(run."
					+ "runStartDate"
					+ "/1000,'unixepoch')) as INTEGER)" + ") ");
			// Example: a start at 23:50:00 is 85800 s and an end at 00:10:00 is 600 s. Then 600 -
			// 85800 = -85200, plus 86400 gives 1200, and 1200 % 86400 = 1200, which is 20 minutes.
			// A run of a full day or more loses its whole days.
			queryBuf.append("+ 86400) % 86400) ");

			queryBuf.append("as runningTimeTime ");
			// isStopped is compared with the text 'true', not a number.
			queryBuf.append(" from run where "
					+ "run.isStopped='true' ");
			if (whereClause != null)
				queryBuf.append(whereClause);
			
			Log.i(TAG,"Resume: queryBuf="+ queryBuf.toString());
			Cursor cursor = db.rawQuery(queryBuf.toString());
			
			// An aggregate with no GROUP BY returns exactly one row even when nothing matches,
			// with count 0 and NULL aggregates. Checking column 10 keeps the defaults instead of
			// turning those NULLs into zero timestamps and values.
			if (cursor.moveToFirst() && cursor.getInt(10) > 0) {
				// Columns are read by position, so indices 0 to 14 must follow the order of the
				// select list above.
				this.setStart(new Timestamp(cursor.getLong(0)));
				this.setEnd(new Timestamp(cursor.getLong(1)));
				this.setRunningTime(cursor.getLong(2));
				this.setDistance(cursor.getFloat(3));
				this.setAvgSpeed(cursor.getFloat(4));
				this.setMaxSpeed(cursor.getFloat(5));
				this.setAvgPace(cursor.getFloat(6));
				this.setMaxPace(cursor.getFloat(7));
				this.setPositive(cursor.getFloat(8));
				this.setBurnCalorises(cursor.getFloat(9));
				this.setNbOfRun(cursor.getInt(10));
				this.setNbCompetition(cursor.getInt(11));
				this.setNbTraining(cursor.getInt(12));
				this.setNbCardio(cursor.getInt(13));
				this.setRunningTimeTime(cursor.getInt(14));
			}
			
			// The cursor is closed before the database it came from.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			db.close();
		}
	}

	public int getRunningTimeTime() {
		return runningTimeTime;
	}

	public void setRunningTimeTime(int runningTimeTime) {
		this.runningTimeTime = runningTimeTime;
	}

	/**
	 * Passing a null context skips the query, so every field keeps its default.
	 */
	public Resume() {
		this(null, null, null);
	}

	public Timestamp getStart() {
		return start;
	}

	public void setStart(Timestamp start) {
		this.start = start;
	}

	public Timestamp getEnd() {
		return end;
	}

	public void setEnd(Timestamp end) {
		this.end = end;
	}

	public long getRunningTime() {
		return runningTime;
	}

	public void setRunningTime(long runningTime) {
		this.runningTime = runningTime;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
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

	public float getAvgPace() {
		return avgPace;
	}

	public void setAvgPace(float avgPace) {
		this.avgPace = avgPace;
	}

	public float getMaxPace() {
		return maxPace;
	}

	public void setMaxPace(float maxPace) {
		this.maxPace = maxPace;
	}

	public float getPositive() {
		return positive;
	}

	public void setPositive(float positive) {
		this.positive = positive;
	}

	public float getBurnCalorises() {
		return burnCalorises;
	}

	public void setBurnCalorises(float burnCalorises) {
		this.burnCalorises = burnCalorises;
	}

	public int getNbOfRun() {
		return nbOfRun;
	}

	public void setNbOfRun(int nbOfRun) {
		this.nbOfRun = nbOfRun;
	}

	public int getNbCompetition() {
		return nbCompetition;
	}

	public void setNbCompetition(int nbCompetition) {
		this.nbCompetition = nbCompetition;
	}

	public int getNbTraining() {
		return nbTraining;
	}

	public void setNbTraining(int nbTraining) {
		this.nbTraining = nbTraining;
	}

	public int getNbCardio() {
		return nbCardio;
	}

	public void setNbCardio(int nbCardio) {
		this.nbCardio = nbCardio;
	}

	
	/**
	 * Builds lines ending in CRLF. Start and end go through formatTime here, while the HTML
	 * version uses formatDateFull. Climb, mode counts and runningTimeTime are left out, and
	 * calories print as a raw float.
	 */
	public String getShareInfor(int isMetric, Resources res) {
		F.setMetric(isMetric);
		String ret = "";
		String CR = "\r\n";
		ret += res.getString(R.string.ResumeStart) + ":"
				+ F.formatTime(getStart()) + CR;
		ret += res.getString(R.string.ResumeEnd) + ": " + F.formatTime(getEnd()) + CR;
		ret += res.getString(R.string.ResumeDistance) + ": "
				+ F.formatDistance(getDistance(), true) + CR;
		ret += res.getString(R.string.ResumeChronometer) + ": "
				+ F.formatChronometer(getRunningTime()) + CR;
		ret += res.getString(R.string.ResumeAvgSpeed) + ": "
				+ F.formatSpeed(getAvgSpeed(), true) + CR;
		ret += res.getString(R.string.ResumeMaxSpeed) + ": "
				+ F.formatSpeed(getMaxSpeed(), true) + CR;
		ret += res.getString(R.string.ResumeAvgPace) + ": "
				+ F.formatPace(getAvgPace(), true) + CR;
		ret += res.getString(R.string.ResumeMaxPace) + ": "
				+ F.formatPace(getMaxPace(), true) + CR;
		ret += res.getString(R.string.ResumeCalories) + ": "
				+ getBurnCalorises() + CR;
		ret += res.getString(R.string.ResumeNbRuns) + ": "
				+ getNbOfRun() + CR;
		return ret;
	}
	
	/**
	 * Same figures in the same order as getShareInfor, each line ending in <br/>, with a blank
	 * line and a download link after them.
	 */
	public String getShareInforHtml(int isMetric, Resources res) {
		F.setMetric(isMetric);
		// The link comes from the Const template with the package name filled in.
		String downloadLink=String.format(Const.SocialMessageDownloadLink,Const.AppPackName);
		String ret = "<html><head><meta content=\"text/html; charset=UTF-8\" http-equiv=\"Content-Type\" /><title></title></head>";
		ret += "<body>";
		String CR = "<br/>";
		ret += res.getString(R.string.ResumeStart) + ": "
				+ F.formatDateFull(getStart()) + CR;
		ret += res.getString(R.string.ResumeEnd) + ": "
				+ F.formatDateFull(getEnd()) + CR;
		ret += res.getString(R.string.ResumeDistance) + ": "
				+ F.formatDistance(getDistance(), true) + CR;
		ret += res.getString(R.string.ResumeChronometer) + ": "
				+ F.formatChronometer(getRunningTime()) + CR;
		ret += res.getString(R.string.ResumeAvgSpeed) + ": "
				+ F.formatSpeed(getAvgSpeed(), true) + CR;
		ret += res.getString(R.string.ResumeMaxSpeed) + ": "
				+ F.formatSpeed(getMaxSpeed(), true) + CR;
		ret += res.getString(R.string.ResumeAvgPace) + ": "
				+ F.formatPace(getAvgPace(), true) + CR;
		ret += res.getString(R.string.ResumeMaxPace) + ":"
				+ F.formatPace(getMaxPace(), true) + CR;
		ret += res.getString(R.string.ResumeCalories) + ": "
				+ getBurnCalorises() + CR;
		ret += res.getString(R.string.ResumeNbRuns) + ": " + getNbOfRun() + CR;
		ret += CR;
		ret += "Download Joggy Coach: <a href=\"" + downloadLink
				+ "\">Google Play</a>" + CR;
		ret += "</body></html>";
		return ret;
	}
}
