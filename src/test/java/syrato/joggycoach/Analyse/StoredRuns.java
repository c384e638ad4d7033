package syrato.joggycoach.Analyse;

import android.content.Context;

import java.sql.Timestamp;

import syrato.joggycoach.Bean.Location;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Setting.AppProperties;

/**
 * Runs stored through the app's own beans, in the steps GPSLoggerService takes: the row when the
 * run starts, a Location per fix, the summary when it stops, then what the weather and address
 * lookups add.
 */
final class StoredRuns {

	/** The screens show metric units, whatever the test machine's locale. */
	static void metric(Context ctx) throws Exception {
		AppProperties props = new AppProperties(ctx);
		props.setIs_show_metric(1);
		props.save();
	}

	/**
	 * A stopped run of the given length, with one fix a minute when fixes is true.
	 */
	static int store(Context ctx, String title, long start, long runningMs, int distance, float speedAvg,
			float speedMax, Const.TypeActivity activity, boolean fixes) {
		Run started = new Run(ctx);
		started.setRunStartDate(new Timestamp(start));
		int runPK = started.save();

		int minutes = (int) (runningMs / 60000);
		for (int m = 1; fixes && m <= minutes; m++) {
			Location loc = new Location(ctx);
			loc.setRunPK(runPK);
			loc.setLocationOrder(m);
			loc.setChronometer(m * 60000f - 30000f);
			loc.setLatitude(45.75f + m / 1000f);
			loc.setLongitude(4.85f);
			loc.setAltitude(170 + 2 * m);
			loc.setDistance(distance * m / minutes);
			loc.setAvgSpeed(speedAvg);
			loc.save();
		}

		Run stop = new Run(ctx, runPK, false);
		stop.setDistanceTotal(distance);
		stop.setRunEndDate(new Timestamp(start + runningMs));
		stop.setSpeedAvg(speedAvg);
		stop.setSpeedMax(speedMax);
		stop.setRunMode(Const.RunMode.FreeRun);
		stop.setActivity(activity);
		stop.setMode(Const.ModeActivity.Training);
		stop.setValidityStatus(Const.RunValidity.ValidRun);
		stop.setTitle(title);
		stop.setNbLocationPoint(fixes ? minutes : 0);
		stop.setChronometerTotal(runningMs);
		stop.setPaceAvg(1 / speedAvg);
		stop.setPaceMax(1 / speedMax);
		stop.setStopped(true);
		stop.update();
		return runPK;
	}

	/**
	 * A stopped run at an even pace in the given mode; its temperature is one degree per km, its
	 * calories one per 16 m, its weather sunny and its place the given city in France.
	 */
	static int store(Context ctx, long start, int minutes, int metres, Const.TypeActivity activity,
			Const.ModeActivity mode, String city) {
		float speed = metres / (minutes * 60f);
		int runPK = store(ctx, null, start, minutes * 60000L, metres, speed, speed * 1.5f, activity, true);
		Run lookups = new Run(ctx, runPK, false);
		lookups.setMode(mode);
		lookups.setCaloriesTotal(metres / 16);
		lookups.setTemperature(metres / 1000);
		lookups.setWeatherCondition("Sunny");
		lookups.setCountryName("France");
		lookups.setCityName(city);
		lookups.update();
		return runPK;
	}
}
