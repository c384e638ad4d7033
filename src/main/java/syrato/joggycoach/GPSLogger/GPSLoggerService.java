/*
 * Records a run from GPS fixes inside an Android service that a client reaches through LocalBinder
 * and drives with start, pause and stop, moving the state between STOP, RUNNING and PAUSED.
 * onStartCommand must run first: it obtains the LocationManager and registers the listener, and
 * later steps use that manager. start from any state but PAUSED resets every statistic, shows a
 * notification and saves a Run row whose key is kept in runningPK. Each fix reaches
 * MyLocationListener.onLocationChanged, which drops fixes rejected by isValidLocation and updates
 * distance, speed, elevation, slope, pace and calories from the segment since the last kept fix.
 * insertLocation then saves a Location row, with ghost-run deltas when a ghost is set; stop writes
 * the totals back to the Run row, and the getters expose the latest figures.
 */
package syrato.joggycoach.GPSLogger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import syrato.joggycoach.Bean.Address;
import syrato.joggycoach.Bean.Calories;
import syrato.joggycoach.Bean.Ghost;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.JoggyCoachGlobalVariables;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Main.StopwatchService;
import syrato.joggycoach.Map.MyGeoPoint;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;
import syrato.joggycoach.WebService.GoogleElevation;
import syrato.joggycoach.WebService.GoogleGeocode;
import syrato.joggycoach.WebService.WeatherInfo;
import syrato.joggycoach.WebService.YahooWeatherWS;

/**
 * Callers hold this instance through LocalBinder and read plain fields through getters, so every
 * value they see is the one left by the last processed fix or by updateSpeedWhenUserDontMove.
 */
public class GPSLoggerService extends Service {

	private NotificationManager mNM;
	private static final String TAG = "GPSLoggerService";

	private LocationManager lm;
	private LocationListener locationListener;

	/**
	 * Meters between the previous kept fix and the current one; updateSpeedWhenUserDontMove sets
	 * it to 0.
	 */
	private double distanceTo = 0;
	private double curDistance = 0;
	private double maxSpeed = 0;
	/**
	 * Double.MAX_VALUE means no nonzero speed has been seen yet; updateRunWhenStop turns it into
	 * 0.
	 */
	private double minSpeed = Double.MAX_VALUE;
	/**
	 * Meters per second over the last ten segments, from getCurrentSpeed; 0 until ten segments
	 * exist.
	 */
	private double curSpeed = 0;
	private double avgSpeed = 0;
	private double lastSpeed = 0;
	private double bearingTo = 0;
	private float accuracy = 0;

	/**
	 * Elevation of the previous kept fix, kept only so the slope of the newest segment can be
	 * computed.
	 */
	private double lastElevation = 0;
	private double curElevation = 0;
	private double maxElevation = 0;
	private double curSlope = 0;
	private double maxSlope = 0;

	/**
	 * Paces are reciprocals of speeds in m/s, so they are seconds per meter; a larger pace is
	 * slower.
	 */
	private double curPace = 0;
	private double maxPace = 0;
	private double minPace = Double.MAX_VALUE;
	private double avgPace = 0;
	private double lastPace = 0;

	private Const.State state = Const.State.STOP;
	private Location curLocation = null;
	private Location lastLocation = null;
	private Location startLocation = null;
	private syrato.joggycoach.Bean.Location curDBLocation = null;
	private ArrayList<syrato.joggycoach.Bean.Location> DbLocations = null;

	/**
	 * Stopwatch elapsed times in milliseconds; startTime is read when the run starts and the other
	 * two bracket the newest segment.
	 */
	private long startTime = 0;
	private long lastTime = 0;
	private long curTime = 0;
	private int curCalorie = 0;
	/**
	 * Primary key of the Run row being recorded, or -1 when no row exists; rows are written only
	 * while it is positive.
	 */
	private int runningPK = -1;
	/**
	 * Count of saved Location rows; the next row's order is this plus one.
	 */
	private int nbLocationPoint = 0;
	private WeatherInfo mWeatherInfo;
	private Ghost ghostRun = null;
	private int ghostDistanceDelta;
	private int ghostChrometerDelta;
	private int ghostDistanceToEnd;
	private int ghostChrometerToEnd;
	private int ghostCaloriesDelta;

	/**
	 * Set on each kept fix; it is cleared by startLoggerService or by a caller through the setter.
	 */
	private boolean isLocationChanged;
	/**
	 * The listener starts an address or weather lookup on a fix only while both the matching
	 * updated flag and running flag are false; these flags change through the public setters and
	 * through updateAddressOfRun.
	 */
	private boolean isAddressUpdated;
	private boolean isAddressRunning;
	private boolean isWeatherRunning;
	private boolean isWeatherUpdated;

	private List<Address> runAddress;
	private AppProperties props;
	private Geocoder geocoder;
	/**
	 * Colored map points, one per successfully saved Location row, rebuilt empty for each new run.
	 */
	private ArrayList<MyGeoPoint> GeoPoints;
	/**
	 * One {seconds, meters} pair per kept segment, oldest first; both speed helpers read it from
	 * the newest end.
	 */
	ArrayList<double[]> listPoints;
	/**
	 * Null until a provider status, provider-disabled or first-fix callback arrives.
	 */
	private Const.MyGpsStatus lastGpsStatus;

	/**
	 * Hands a bound client the running service object itself.
	 */
	public class LocalBinder extends Binder {
		public GPSLoggerService getService() {
			return GPSLoggerService.this;
		}
	}

	public class MyLocationListener implements LocationListener {

		/**
		 * Only a disabled provider changes the status here; enabling it leaves the old value until
		 * the next status or first-fix callback.
		 */
		public void onProviderDisabled(String provider) {
			lastGpsStatus = Const.MyGpsStatus.DISABLED;
		}

		public void onProviderEnabled(String provider) {
		}

		/**
		 * Status codes other than these three leave lastGpsStatus as it was.
		 */
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (status == LocationProvider.AVAILABLE)
				lastGpsStatus = Const.MyGpsStatus.AVAILABLE;
			if (status == LocationProvider.TEMPORARILY_UNAVAILABLE)
				lastGpsStatus = Const.MyGpsStatus.TEMPORARILY_UNAVAILABLE;
			if (status == LocationProvider.OUT_OF_SERVICE)
				lastGpsStatus = Const.MyGpsStatus.OUT_OF_SERVICE;
			Log.d(TAG, "lastGpsStatus=" + lastGpsStatus);
		}

		public void onLocationChanged(Location loccation) {

			// Besides filtering noise, this discards every fix while the state is not RUNNING.
			if (isValidLocation(loccation, lastLocation) == false)
				return;

			isLocationChanged = true;
			// The first kept fix is also its own previous fix, so the first segment has zero
			// distance and only adds time.
			if (startLocation == null) {
				startLocation = loccation;
				lastLocation = loccation;
			}

			curLocation = loccation;
			// lastTime must shift before curTime is read, so that the pair brackets the time
			// between this fix and the previous kept one.
			lastTime = curTime;
			curTime = JoggyCoachActivity.getStopwatchService().getElapsedTime();
			if (curLocation != null && lastLocation != null) {

				// Example: kept fixes at stopwatch 12000 ms and 17000 ms give a 5.0 s segment;
				// totalTimeSecond counts from the run start.
				float curTimeSecond = (float) (curTime - lastTime) / 1000;
				float totalTimeSecond = (float) (curTime - startTime) / 1000;
				distanceTo = lastLocation.distanceTo(curLocation);
				listPoints.add(new double[] { curTimeSecond, distanceTo });
				curSpeed = getCurrentSpeed(listPoints);
				curDistance += distanceTo;
				maxSpeed = maxSpeed < curSpeed ? curSpeed : maxSpeed;
				// Average speed is total meters over total stopwatch seconds, e.g. 1500 m in 600 s
				// gives 2.5 m/s.
				if (totalTimeSecond > 0)
					avgSpeed = curDistance / totalTimeSecond;

				// The minimums skip the 0 placeholder of the first nine segments.
				minSpeed = minSpeed > curSpeed && curSpeed > 0 ? curSpeed : minSpeed;
				bearingTo = lastLocation.bearingTo(curLocation);
				accuracy = curLocation.getAccuracy();

				// The old value is saved before the new altitude replaces it, because the slope
				// needs both.
				lastElevation = curElevation;

				// A positive GPS altitude is used directly; otherwise a GoogleElevation task is
				// started and this callback blocks for up to one second, and on timeout or error
				// curElevation keeps the previous fix's value.
				if ((curLocation.hasAltitude())
						&& (curLocation.getAltitude() > 0))
					curElevation = curLocation.getAltitude();
				else {
					try {
						AsyncTask<Location, Void, Double> task = new GoogleElevation()
								.execute(curLocation);
						curElevation = task.get(1, TimeUnit.SECONDS).doubleValue();
					} catch (Exception ex) {
						Log.e(TAG,
										"Cannot get elevation from web-serive in 1 second");
					}
				}
				maxElevation = maxElevation < curElevation ? curElevation
						: maxElevation;

				// Slope is rise over horizontal distance, e.g. 3 m up over 60 m gives 0.05; a
				// zero-length segment leaves the previous slope.
				if (distanceTo > 0) {
					curSlope = (curElevation - lastElevation) / distanceTo;
				}

				maxSlope = maxSlope < curSlope ? curSlope : maxSlope;

				// Example: 2.5 m/s gives 0.4 s/m; zero speed gives pace 0 rather than dividing by
				// zero.
				curPace = curSpeed > 0 ? 1 / curSpeed : 0;
				avgPace = avgSpeed > 0 ? 1 / avgSpeed : 0;

				minPace = minPace > curPace && curPace > 0 ? curPace : minPace;
				// maxPace is the largest seconds-per-meter value, that is the slowest segment
				// window.
				maxPace = maxPace < curPace ? curPace : maxPace;

				// DbLocations holds only rows already saved, so the row for this fix is counted
				// from the next fix onwards.
				curCalorie = (int) Calories.getCaloriesForLocations(
						DbLocations, props);

				if ((isAddressUpdated() == false)
						&& (isAddressRunning() == false))
					updateAddressOfRun();

				if ((isWeatherUpdated() == false)
						&& (isWeatherRunning() == false))
					updateWeatheOfRun();
				
				
				// Speed over the newest stretch longer than one kilometer, or one unit of the
				// other length when metric display is off.
				lastSpeed = getAvgSpeedOfLastKm(
						listPoints,
						props.getIs_show_metric() == 1);				
				
				lastPace = lastSpeed > 0 ?1 / lastSpeed : 0;				

				Log.d(TAG, "startTime=" + startTime + "|lastTime=" + lastTime
						+ "|curTime=" + curTime + "|curTimeSecond="
						+ curTimeSecond + "|totalTimeSecond=" + totalTimeSecond
						+ "|distanceTo=" + distanceTo + "|curSpeed="
						+ curSpeed + "|curDistance=" + curDistance
						+ "|avgSpeed=" + avgSpeed + "|curElevation="
						+ curElevation + "|curSlope=" + curSlope
						+ "|curCalorie=" + curCalorie + "curPace=" + curPace
						+ "|avgPace=" + avgPace + "|maxPace=" + maxPace
						+ "minPace=" + minPace+ "|lastSpeed=" + lastSpeed+ "|lastPace=" + lastPace);

				// Runs after every statistic is updated, because the saved row and the ghost
				// deltas use this fix's values.
				insertLocation();

			}
			// Only kept fixes reach this line, so a rejected fix never becomes the base of the
			// next segment's distance.
			lastLocation = curLocation;

		}

	}

	/**
	 * Resets every per-run statistic and list, requests GPS updates again and creates the Run row;
	 * start sets the state to RUNNING only after this returns, so no fix is processed half-reset.
	 */
	private void startLoggerService() {

		curLocation = null;
		lastLocation = null;
		mWeatherInfo = null;
		DbLocations = new ArrayList<syrato.joggycoach.Bean.Location>();
		// All later chronometer values are stopwatch readings relative to the same clock as this
		// start time.
		startTime = JoggyCoachActivity.getStopwatchService().getElapsedTime();
		curTime = startTime;
		lastTime = startTime;
		bearingTo = 0;
		curDistance = 0;
		curSpeed = 0;
		maxSpeed = 0;
		minSpeed = Double.MAX_VALUE;
		minPace = Double.MAX_VALUE;
		avgSpeed = 0;

		curPace = 0;
		maxPace = 0;
		lastPace = 0;
		avgPace = 0;

		curElevation = 0;
		maxElevation = 0;
		lastElevation = 0;
		curSlope = 0;
		maxSlope = 0;

		lastSpeed = 0;
		curCalorie = 0;

		ghostDistanceDelta = 0;
		ghostChrometerDelta = 0;
		ghostDistanceToEnd = 0;
		ghostChrometerToEnd = 0;
		ghostCaloriesDelta = 0;
		isLocationChanged = false;
		isAddressUpdated = false;
		isAddressRunning = false;
		isWeatherRunning = false;
		isWeatherUpdated = false;
		nbLocationPoint = 0;
		GeoPoints = new ArrayList<MyGeoPoint>();
		listPoints = new ArrayList<double[]>();

		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, Const.minTimeMillis, Const.minDistanceMeters,
				locationListener);

		// isValidLocation reads props, but only once the state is RUNNING, which happens after
		// this assignment.
		props = new AppProperties(getBaseContext());

		geocoder = new Geocoder(this, Locale.getDefault());

		insertRunWhenStart();

	}

	/**
	 * Builds the start date as the current wall-clock time plus the hours, minutes and seconds of
	 * startTime as split by formatElapsedTime; for example 10:00:00 plus [0, 2, 30] gives
	 * 10:02:30, and the deprecated Date setters carry overflowing fields into the next unit.
	 */
	private void insertRunWhenStart() {
		Run run = new Run(getBaseContext());
		run.clear();
		Timestamp d = new Timestamp(System.currentTimeMillis());
		ArrayList<Integer> time = StopwatchService.formatElapsedTime(startTime);
		int i = d.getSeconds();
		d.setSeconds(time.get(2)+i);
		i = d.getMinutes();
		d.setMinutes(time.get(1)+i);
		i = d.getHours();
		d.setHours(time.get(0)+i);
		
		run.setRunStartDate(d);
		// The key returned by save becomes runningPK, which every later write depends on.
		runningPK = run.save();
	}

	/**
	 * Stops location updates, stores the totals if a Run row exists, then forgets the key and the
	 * reference fixes so the next start begins clean.
	 */
	private void shutdownLoggerService() {
		if (locationListener != null)
			lm.removeUpdates(locationListener);

		if (runningPK > 0) {

			updateRunWhenStop();

			nbLocationPoint = 0;
			runningPK = -1;

		}

		startLocation = null;
		curLocation = null;
		lastLocation = null;
	}

	/**
	 * Sums the last ten segments' meters and seconds and divides, e.g. ten segments of 12 m in 5 s
	 * each give 120 / 50 = 2.4 m/s; with fewer than ten segments it returns 0.
	 */
	private double getCurrentSpeed(ArrayList<double[]> listpoints) {
		double distane = 0;
		double time = 0;
		double speed = 0;
		
		int iStart = listpoints.size() - 1;
		int iEnd = listpoints.size() - 10;		
		if (iEnd >= 0 && iStart > 0) {
			for (int i = listpoints.size() - 1; i >= iEnd; i--) {
				double[] p = listpoints.get(i);
				time += p[0];
				distane += p[1];				
			}
			speed = distane/time;
			Log.d("getCurrentSpeedForLocations", "distance=" + distane + "|time="
					+ time + "|speed=" + speed);
		}

		return speed;
	}

	
	/**
	 * Walks backwards from the newest segment adding meters and seconds until the total exceeds
	 * the unit length, then divides; e.g. segments of 300 m in 120 s reach 1200 m after four,
	 * giving 1200 / 480 = 2.5 m/s.
	 */
	private double getAvgSpeedOfLastKm(ArrayList<double[]> listpoints,boolean isMetric) {
		double distane = 0;
		double time = 0;
		double speed = 0;
		double kmLength = 0;
		
		// The non-metric length is given in meters, matching the segment distances.
		if (isMetric == true)
			kmLength = 1000.0;
		else
			kmLength = 1609.3439549754007;
		// An empty list returns 0; a total exactly equal to the unit length matches neither branch
		// and also returns 0.
		if (listpoints.size() > 0) {
			for (int i = listpoints.size() - 1; i > 0; i--) {				
				double[] p = listpoints.get(i);
				time += p[0];
				distane += p[1];
				if (distane > kmLength) {
					speed = distane/time;
					Log.d("getAvgSpeedOfLastKm", "distane=" + distane + "|time="
							+ time + "|speed=" + speed);
					break;
				}
			}
			if (distane < kmLength){
				speed = avgSpeed; // less than one unit covered: use the average speed
				Log.d("getAvgSpeedOfLastKm",
						"distane<" + kmLength + "=" + distane + "|time="
								+ time + "|speed=" + speed);				
			}
		}

		return speed;
	}
	
	/**
	 * Accepts a fix only while RUNNING and when its accuracy in meters is within the configured
	 * maximum; against a previous kept fix it also needs at least gps_min_time seconds and
	 * gps_min_distance meters of separation.
	 */
	private boolean isValidLocation(Location curLocation, Location lastLocation) {
		boolean result = false;

		if ((curLocation != null) && (getState() == Const.State.RUNNING)) {
			Log.d(TAG, "isValidLocation getAccuracy : "
					+ curLocation.getAccuracy());
			if (curLocation.getAccuracy() > props.getGps_max_accurate())
				return false;
			result = true;

			if (lastLocation != null) {
				long timeDelta = (curLocation.getTime() - lastLocation
						.getTime());
				// Fix times are in milliseconds, so the setting in seconds is scaled, e.g. a
				// minimum of 3 rejects fixes 2500 ms apart.
				if (timeDelta < props.getGps_min_time() * 1000) {
					Log.d(TAG, "isValidLocation timeDelta : " + props.getGps_min_time());
					return false;
				} else {
					double distance = lastLocation.distanceTo(curLocation);
					if (distance < props
							.getGps_min_distance()) {
						Log.d(TAG, "isValidLocation getPoweradeMinDistanceLocation : "
								+ distance + " / " + props.getGps_min_distance());
						return false;
					}
				}
			}
		}

		return result;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// show and cancel of the run notification both go through this manager.
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Log.d(TAG, "Created");
	}

	/**
	 * Location updates end with the service, whether or not stop was called.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationListener != null)
			lm.removeUpdates(locationListener);
		Log.d(TAG, "Destroyed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "Received start id " + startId + ": " + intent);

		// start uses this manager, so a start command has to reach the service before any client
		// calls start.
		lm = (LocationManager) getApplicationContext().getSystemService(
				Context.LOCATION_SERVICE);
		// Registered as soon as the service starts, so GPS can get a fix before the run begins.
		// isValidLocation discards fixes until the state is RUNNING. A later start command asks
		// again for the same listener, which replaces its request, and keeps the status callback.
		boolean isFirstStart = locationListener == null;
		if (isFirstStart)
			locationListener = new MyLocationListener();
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, Const.minTimeMillis, Const.minDistanceMeters,
				locationListener);
		if (isFirstStart)
			lm.registerGnssStatusCallback(new GnssStatus.Callback() {
			public void onFirstFix(int ttffMillis) {
					lastGpsStatus = Const.MyGpsStatus.GOOD;
					Log.d(TAG, "GPS_EVENT_FIRST_FIX - lastGpsStatus:"
							+ lastGpsStatus);
			}
			public void onSatelliteStatusChanged(GnssStatus status) {
					Log.d(TAG, "GPS_EVENT_SATELLITE_STATUS - lastGpsStatus:"
							+ lastGpsStatus);
					// A current fix worse than 300 m overrides the status to NOT_ACCURACY on the
					// next satellite update.
					if ((curLocation != null)
							&& (curLocation.getAccuracy() > 300)) {
						lastGpsStatus = Const.MyGpsStatus.NOT_ACCURACY;
					}
			}
		});

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Set by showNotification on each new run and null before the first one.
	 */
	Notification notification;

	/**
	 * Show a notification while this service is running.
	 */
	private void showNotification() {
		// The same text is used for the ticker and the expanded notification
		CharSequence text = getText(R.string.local_service_started);

		// Set the icon, scrolling text and timestamp
		notification = new Notification(R.drawable.joggy_coach_logo16,
				text, System.currentTimeMillis());

		// The PendingIntent to launch our activity if the user selects this
		// notification
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, JoggyCoachActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
				0);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(this, getText(R.string.app_name),
				text, contentIntent);

		// Send the notification; the string resource id serves as the
		// notification id, used later to cancel it.
		mNM.notify(R.string.local_service_started, notification);
	}

	/**
	 * Returns null until a run has been started.
	 */
	public Notification getJoggyCoachNotification() {
		return notification;
	}

	/**
	 * One binder shared by every client binding to this service.
	 */
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public double getRunMaxSpeed() {
		return maxSpeed;
	}

	public double getRunAvgSpeed() {
		return avgSpeed;
	}

	public double getRunCurSpeed() {
		return curSpeed;
	}

	/**
	 * Total meters covered by kept fixes in this run.
	 */
	public double getRunDistance() {
		return curDistance;
	}

	/**
	 * Length of the newest segment only, not the run total; 0 after updateSpeedWhenUserDontMove.
	 */
	public double getRunCurDistance() {
		return distanceTo;
	}

	public Location getRunLocation() {
		return curLocation;
	}

	/**
	 * Bearing in degrees from the previous kept fix to the current one.
	 */
	public double getDirectionDelta() {
		return bearingTo;
	}

	public Const.State getState() {
		return state;
	}

	/**
	 * Resuming from PAUSED keeps every statistic and the same Run row; any other state starts a
	 * fresh run with a new row.
	 */
	public void start() {
		if (state == Const.State.PAUSED) {
			state = Const.State.RUNNING;
			Log.i(TAG, "GPS Logger continue after paused:"
					+ getGeoPoints().size());
		} else {
			startLoggerService();
			showNotification();
			state = Const.State.RUNNING;
			Log.i(TAG, "GPS Logger is started:");
		}

	}

	/**
	 * Saves the totals before cancelling the notification with the same string id used to post it.
	 */
	public void stop() {
		shutdownLoggerService();
		mNM.cancel(R.string.local_service_started);
		state = Const.State.STOP;
		Log.i(TAG, "GPS Logger is stoped");

	}

	/**
	 * Only the state changes: GPS updates keep arriving but are dropped, and the first kept fix
	 * after resuming measures its distance from the last fix before the pause.
	 */
	public void pause() {
		state = Const.State.PAUSED;
		Log.i(TAG, "GPS Logger is paused:" + getGeoPoints().size());
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	/**
	 * Zeroes current speed and pace without adding a segment, so getCurrentSpeed's ten-segment
	 * window is unchanged. curTime stays the last fix's time, where the next segment starts.
	 */
	public void updateSpeedWhenUserDontMove() {
		if (curLocation != null) {
			long now = JoggyCoachActivity.getStopwatchService().getElapsedTime();
			float totalTimeSecond = (float) (now - startTime) / 1000;

			distanceTo = 0;
			curSpeed = 0;
			
			curPace = 0;			
			
			// avgSpeed is recomputed from the current stopwatch time, so it decays while standing,
			// e.g. 1500 m over 600 s is 2.5 m/s, and 60 s later it is about 2.27 m/s.
			if (totalTimeSecond > 0)
				avgSpeed = curDistance / totalTimeSecond;
			
			// listPoints is unchanged, so lastSpeed moves here only through its fallback to
			// avgSpeed.
			lastSpeed = getAvgSpeedOfLastKm(
					listPoints,
					props.getIs_show_metric() == 1);		
			
			lastPace = lastSpeed > 0 ?1 / lastSpeed : 0;			
			

			Log.d(TAG, "startTime=" + startTime + "|lastTime=" + lastTime
					+ "|curTime=" + curTime + "|curTimeSecond="
					+ now/1000 + "|totalTimeSecond=" + totalTimeSecond
					+ "|distanceTo=" + distanceTo + "|curSpeed="
					+ curSpeed + "|curDistance=" + curDistance + "|avgSpeed="
					+ avgSpeed + "|curElevation=" + curElevation
					+ "|curSlope=" + curSlope + "|curCalorie=" + curCalorie
					+ "curPace=" + curPace + "|avgPace=" + avgPace
					+ "|maxPace=" + maxPace + "minPace="
					+ minPace+ "|lastSpeed="+lastSpeed+"|lastPace="+lastPace);
			
		}

	}

	/**
	 * Saves one Location row for the current fix while a Run row exists, then on success records
	 * it for calories and the map.
	 */
	private void insertLocation() {
		if ((curLocation != null) && (runningPK > 0)) {

			// Orders start at 1 and advance only after a successful save, so a failed save lets
			// the next fix reuse the same order.
			int locationOrder = nbLocationPoint + 1;

			syrato.joggycoach.Bean.Location loc = new syrato.joggycoach.Bean.Location(getBaseContext());
			loc.setRunPK(runningPK);
			loc.setLocationOrder(locationOrder);
			loc.setChronometer(curTime);
			loc.setLocationDateTime(new Timestamp(System.currentTimeMillis()));
			loc.setTimestamp(new Timestamp(curLocation.getTime()));

			loc.setLatitude(Double.valueOf(curLocation.getLatitude())
					.floatValue());
			loc.setLongitude(Double.valueOf(curLocation.getLongitude())
					.floatValue());

			loc.setAltitude(Double.valueOf(curElevation).intValue());
			loc.setSpeed(Double.valueOf(curSpeed).floatValue());
			loc.setDistance(Double.valueOf(curDistance).intValue());
			loc.setInstantSpeed(Double.valueOf(curSpeed).floatValue());
			loc.setAvgSpeed(Double.valueOf(avgSpeed).floatValue());
			loc.setMaxSpeed(Double.valueOf(maxSpeed).floatValue());
			loc.setHorizontalAccuracy(Float.valueOf(curLocation.getAccuracy())
					.intValue());
			loc.setBearing(Float.valueOf(curLocation.getBearing()).intValue());
			loc.setCalories(curCalorie);
			loc.setSlope(Double.valueOf(curSlope).floatValue());
			loc.setAltitude(Double.valueOf(curElevation).intValue());
			
			// Converts m/s to km/h, e.g. 2.5 m/s gives 9 km/h; the per-mile value applies
			// Const.kMilesConvert to that.
			double KmH = lastSpeed * 60 * 60 / 1000;
			double MileH = KmH * Const.kMilesConvert;
							
			loc.setLastKmSpeed(Double.valueOf(KmH).floatValue());			
			loc.setLastMilesSpeed(Double.valueOf(MileH).floatValue());	

			if ((getGhostRun() != null) && (getGhostRun().isFinished() == false)) {
				// Ghost distance left minus distance covered; a negative value means this segment
				// ran past the ghost's end.
				ghostDistanceToEnd = (int) (getGhostRun().getDistanceToEnd() - curDistance);
				ghostChrometerToEnd = (int) (getGhostRun()
						.getChronomterToEnd() - curTime);
				long ghostTime = curTime;				

				// recheck distance near ghost time
				if (ghostDistanceToEnd < 0) {
					// Fraction of this segment covered before the ghost's end, used to interpolate
					// the time, e.g. distanceTo 40 and overshoot 10 give 0.75, so between 100000
					// and 108000 ms the ghost time is 106000 ms.
					double percent = (distanceTo - Math.abs(ghostDistanceToEnd)) / distanceTo;
					ghostTime = lastTime + Double.valueOf((curTime - lastTime) * percent).longValue();
					ghostDistanceToEnd = 0;
					Log.d(TAG, ">>>>ghostDistanceToEnd=" + ghostDistanceToEnd
							+ "|percent=" + percent + "|ghostTime=" + ghostTime);
				}
				
				// Positive means the runner is ahead of the ghost at the compared time.
				ghostDistanceDelta = (int) curDistance- getGhostRun().getDistanceNearTime(ghostTime);
				ghostCaloriesDelta = getGhostRun()
						.getCaloriesNearTime(ghostTime);
				// Converts the distance gap to milliseconds at the average speed, e.g. 50 m ahead
				// at 2.5 m/s gives 20000 ms; with zero average speed the previous value stays.
				if (avgSpeed > 0)
					ghostChrometerDelta = (int) (ghostDistanceDelta / avgSpeed * 1000);

				loc.setDistanceToEnd(ghostDistanceToEnd);
				loc.setChronometerToEnd(ghostChrometerToEnd);
				loc.setDistanceDelta(ghostDistanceDelta);
				loc.setChronometerDelta(ghostChrometerDelta);
				loc.setCaloriesDelta(ghostCaloriesDelta);
				
				// Once the end is reached the ghost is marked finished, and later rows carry no
				// ghost fields.
				if (ghostDistanceToEnd == 0)
					getGhostRun().setFinished(true);
				
				Log.d(TAG, "ghostTime=" + ghostTime + "|curTime="+curTime+"|ghostDistanceDelta="
						+ ghostDistanceDelta + "|ghostChrometerDelta="
						+ ghostChrometerDelta + "|avgSpeed=" + avgSpeed
						+ "|ghostDistanceToEnd=" + ghostDistanceToEnd);
				
				
			}
						

			if (loc.save()) {
				nbLocationPoint++;
				setCurDBLocation(loc);
				DbLocations.add(loc);
				// Map points use integer microdegrees, e.g. latitude 48.5 becomes 48500000, and
				// each is colored from the speed range at the moment it is saved.
				int lat = (int) (curLocation.getLatitude() * 1E6);
				int lng = (int) (curLocation.getLongitude() * 1E6);
				MyGeoPoint p = new MyGeoPoint(lat, lng);
				F f = new F(this);
				p.setColor(f.getColors(minSpeed, maxSpeed, avgSpeed));
				GeoPoints.add(p);
				Log.d(TAG, "insertLocation - nbLocationPoint:" + nbLocationPoint+" GeoPoints.size()="+GeoPoints.size());
				Log.d(TAG, p.toString());
			}

		}
	}

	/**
	 * Loads the Run row and writes the final totals; returns false when no row exists or the
	 * update fails.
	 */
	private boolean updateRunWhenStop() {
		boolean res = false;
		if (runningPK > 0) {
			Run run = new Run(getBaseContext(), runningPK, false);
			run.setDistanceTotal(Double.valueOf(curDistance).intValue());
			run.setRunEndDate(new Timestamp(System.currentTimeMillis()));
			run.setSpeedAvg(Double.valueOf(avgSpeed).floatValue());
			run.setSpeedMax(Double.valueOf(maxSpeed).floatValue());
			// Double.MAX_VALUE is the "no speed yet" value, so a run of fewer than ten segments
			// stores 0.
			if (minSpeed == Double.MAX_VALUE)
				minSpeed = 0;
			if (minPace == Double.MAX_VALUE)
				minPace = 0;
			run.setSpeedMin(Double.valueOf(minSpeed).floatValue());
			run.setRunMode(Const.RunMode.FreeRun);
			JoggyCoachGlobalVariables app = (JoggyCoachGlobalVariables) getApplicationContext();
			run.setActivity(app.getTypeActivity());
			run.setMode(app.getModeActivity());
			run.setValidityStatus(Const.RunValidity.ValidRun);
			run.setTitle(getResources().getString(R.string.FreeRun));
			run.setNbLocationPoint(nbLocationPoint);
			run.setCaloriesTotal(curCalorie);
			run.setChronometerTotal(lastTime);
			run.setChronometerTotal(JoggyCoachActivity.getStopwatchService().getElapsedTime());

			run.setPaceAvg(Double.valueOf(avgPace).floatValue());
			run.setPaceMax(Double.valueOf(maxPace).floatValue());
			run.setPaceMin(Double.valueOf(minPace).floatValue());

			run.setElevation(Double.valueOf(curElevation).intValue());
			run.setStopped(true);

			res = run.update();
		}

		return res;
	}

	/**
	 * Hands the current fix and the Run row to a YahooWeatherWS task; before a Run row exists it
	 * does nothing.
	 */
	private void updateWeatheOfRun() {
		if (runningPK > 0) {
			final Run run = new Run(getBaseContext(), runningPK, false);
			Object[] params = { curLocation, run };
			new YahooWeatherWS().execute(params);
		}
	}

	/**
	 * Looks up one address for the current fix with the platform Geocoder, copies its non-null
	 * fields into the Run row and marks the address updated.
	 */
	private void updateAddressOfRun() {

		final Location loc = curLocation;
		final Run run = new Run(getBaseContext(), runningPK, false);
		final int runningId = runningPK;
		try {

			if ((runningId > 0 && loc != null)) {
				List<android.location.Address> addresses = geocoder
						.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
				// An empty result list still updates the row and marks the address as updated.
				for (android.location.Address address : addresses) {
					if (address.getCountryCode() != null)
						run.setCountryCode(address.getCountryCode());
					if (address.getCountryName() != null)
						run.setCountryName(address.getCountryName());
					if (address.getPostalCode() != null)
						run.setPostalCode(address.getPostalCode());
					if (address.getAddressLine(0) != null)
						run.setAdressPlaceName(address.getAddressLine(0));
				}
				Log.d(TAG, "Address is uplated by geocoder ("
						+ run.getAdressPlaceName() + ")");
				run.update();
				isAddressUpdated = true;
			}

		} catch (Exception ex) {
			Log.e(TAG,
					"Service not Available, Couldn't get Geocoder data, this service runs only on device");

			Object[] params = { loc, run, this };
			new GoogleGeocode().execute(params);

		}

	}

	
	/**
	 * Horizontal accuracy in meters of the last kept fix.
	 */
	public float getAccuracy() {
		return accuracy;
	}

	public Location getStartLocation() {
		return startLocation;
	}

	public Location getCurrentLocation() {
		return curLocation;
	}

	/**
	 * Seconds per meter over the last ten segments; 0 while standing or before ten segments.
	 */
	public double getRunCurPace() {

		return curPace;
	}

	
	
	/**
	 * Slowest pace seen, since a larger seconds-per-meter value is slower.
	 */
	public double getRunMaxPace() {
		return maxPace;
	}

	public double getRunAvgPace() {

		return avgPace;
	}
	
	public double getRunLastPace() {

		return lastPace;
	}
	
	public double getRunLastSpeed() {

		return lastSpeed;
	}	

	public double getRunCurElevation() {
		return curElevation;
	}

	public double getRunMaxElevation() {
		return maxElevation;
	}

	/**
	 * Rise over distance of the newest segment with nonzero length.
	 */
	public double getRunCurSlope() {

		return curSlope;
	}

	public double getRunMaxSlope() {
		return maxSlope;
	}

	

	public int getRunCalorie() {
		return curCalorie;
	}

	

	public WeatherInfo getWeatherInfo() {
		return mWeatherInfo;
	}

	public void setWeatherInfo(WeatherInfo wi) {
		mWeatherInfo = wi;
	}

	/**
	 * Lets a caller poll for new fixes and clear the flag through the setter.
	 */
	public boolean isLocationChanged() {
		return isLocationChanged;
	}

	public void setLocationChanged(boolean isLocationChanged) {
		this.isLocationChanged = isLocationChanged;
	}

	public List<Address> getRunAddress() {
		return runAddress;
	}

	public void setRunAddress(List<Address> runAddress) {
		this.runAddress = runAddress;
	}

	public Ghost getGhostRun() {
		return ghostRun;
	}

	public void setGhostRun(Ghost ghostRun) {
		this.ghostRun = ghostRun;
	}

	/**
	 * Ghost values are those computed for the last saved row; distances are in meters and
	 * chronometer values in milliseconds.
	 */
	public int getGhostDistanceDelta() {
		return ghostDistanceDelta;
	}

	public long getGhostChrometerDelta() {
		return ghostChrometerDelta;
	}

	public int getGhostDistanceToEnd() {
		return ghostDistanceToEnd;
	}

	public long getGhostChrometerToEnd() {
		return ghostChrometerToEnd;
	}

	public ArrayList<MyGeoPoint> getGeoPoints() {
		return GeoPoints;
	}

	public int getNbLocationPoint() {
		return nbLocationPoint;
	}

	/**
	 * True between start and stop while a Run row is being recorded.
	 */
	public boolean isRunCreated() {
		return runningPK > 0;
	}

	public int getRunPK() {
		return runningPK;
	}

	public boolean isAddressUpdated() {
		return isAddressUpdated;
	}

	public void setAddressUpdated(boolean isAddressUpdated) {
		this.isAddressUpdated = isAddressUpdated;
	}

	public boolean isWeatherUpdated() {
		return isWeatherUpdated;
	}

	public void setWeatherUpdated(boolean isWeatherUpdated) {
		this.isWeatherUpdated = isWeatherUpdated;
	}

	public boolean isAddressRunning() {
		return isAddressRunning;
	}

	public void setAddressRunning(boolean isAddressRunning) {
		this.isAddressRunning = isAddressRunning;
	}

	public boolean isWeatherRunning() {
		return isWeatherRunning;
	}

	public void setWeatherRunning(boolean isWeatherRunning) {
		this.isWeatherRunning = isWeatherRunning;
	}

	public syrato.joggycoach.Bean.Location getCurDBLocation() {
		return curDBLocation;
	}

	public void setCurDBLocation(syrato.joggycoach.Bean.Location curDBLocation) {
		this.curDBLocation = curDBLocation;
	}

	/**
	 * Null until any provider status, provider-disabled or first-fix callback has arrived.
	 */
	public Const.MyGpsStatus getGpsStatus() {
		return lastGpsStatus;
	}

	
}
