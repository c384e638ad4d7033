/*
 * Keeps the state of the current run, including its chart, locations, activity type and mode, on
 * an Application subclass. When this is declared as the app's Application class, Android creates
 * one instance per process, so every screen that reaches it through getApplication() reads and
 * writes the same values. The accessors only store and return fields; nothing here checks, resets
 * or persists them, so a value stays until a caller overwrites it or the process ends.
 */
package syrato.joggycoach.GlolbalVariables;

import android.app.Application;
import android.location.Location;

import syrato.joggycoach.Bean.Chart;

/**
 * Class contain global variable using for JoggyCoach
 *
 */
public class JoggyCoachGlobalVariables extends Application {

	/*
	 * RunActivity
	 */
	// The distance the user has run
	private String runDistance = "0";
	// The time run
	long runTime = 0;
	/**
	 * Starts as null, unlike runDistance which starts as "0", so a caller that reads it before any
	 * setter runs gets null.
	 */
	private String chronometerTime = null;
	// The last location
	private Location runLocation = null;
	// Total distance
	private double totalDistance = 0;

	/*
	 * end RunActivity
	 */
	// run pk
	private int runPK = -1;

	// type of activity
	private Const.TypeActivity typeActivity = Const.TypeActivity.Running;
	// Activity mode
	private Const.ModeActivity modeActivity = Const.ModeActivity.Training;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String runOrder = "";

	// charts
	private Chart chart = new Chart();

	// Current location
	private syrato.joggycoach.Bean.Location currentLocation = null;

	/**
	 * Returns the shared Chart object itself, which is built when this object is created. Changes
	 * made through the returned reference are therefore seen by every other caller.
	 */
	public Chart getChart() {
		return chart;
	}

	public void setChart(Chart chart) {
		this.chart = chart;
	}

	/**
	 * Returns the app's own Bean Location type. This is a separate field from runLocation, which
	 * holds an android.location.Location, and nothing here keeps the two in step.
	 */
	public syrato.joggycoach.Bean.Location getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(syrato.joggycoach.Bean.Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	/**
	 * Returns -1 until setRunPK has been called.
	 */
	public int getRunPK() {
		return runPK;
	}

	public void setRunPK(int runPK) {
		this.runPK = runPK;
	}

	/**
	 * runTime has package access, so other classes in this package can also read or write it
	 * directly without these accessors.
	 */
	public long getRunTime() {
		return runTime;
	}

	public String getRunDistance() {
		return runDistance;
	}

	public Location getRunLocation() {
		return runLocation;
	}

	public void setRunLocation(Location runLocation) {
		this.runLocation = runLocation;
	}

	/**
	 * Distance is stored here as text and kept apart from the numeric totalDistance; setting one
	 * does not change the other.
	 */
	public void setRunDistance(String runDistance) {
		this.runDistance = runDistance;
	}

	public void setRunTime(long runTime) {
		this.runTime = runTime;
	}

	public void setTypeActivity(Const.TypeActivity typeActivity) {
		this.typeActivity = typeActivity;
	}

	/**
	 * Defaults to Running, and modeActivity defaults to Training, until a setter changes them.
	 */
	public Const.TypeActivity getTypeActivity() {
		return typeActivity;
	}

	public String getChronometerTime() {
		return chronometerTime;
	}

	public void setChronometerTime(String chronometerTime) {
		this.chronometerTime = chronometerTime;
	}

	public void setModeActivity(Const.ModeActivity modeActivity) {
		this.modeActivity = modeActivity;
	}

	public Const.ModeActivity getModeActivity() {
		return modeActivity;
	}

	public String getRunOrder() {
		return runOrder;
	}

	public void setRunOrder(String runOrder) {
		this.runOrder = runOrder;
	}

}
