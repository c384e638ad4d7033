package syrato.joggycoach.Analyse;

import android.content.Context;

import java.sql.Timestamp;

import syrato.joggycoach.Bean.Location;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.GlolbalVariables.Const;

/**
 * Stores a run as GPSLoggerService does: the row at the start, a fix, the summary at the stop,
 * then what the weather and address lookups add.
 */
final class StoredRuns {

	/**
	 * The run goes at an even pace; its temperature is one degree per km, its calories one per 16 m.
	 */
	static int store(Context ctx, long start, int minutes, int metres, Const.TypeActivity activity,
			Const.ModeActivity mode, String city) {
		Run started = new Run(ctx);
		started.setRunStartDate(new Timestamp(start));
		int runPK = started.save();

		Location fix = new Location(ctx);
		fix.setRunPK(runPK);
		fix.setLocationOrder(1);
		fix.setLocationDateTime(new Timestamp(start + minutes * 60000L));
		fix.setLatitude(47.2f);
		fix.setLongitude(-1.55f);
		fix.setDistance(metres);
		fix.setChronometer(minutes * 60000f);
		fix.save();

		float speed = metres / (minutes * 60f);
		Run stop = new Run(ctx, runPK, false);
		stop.setDistanceTotal(metres);
		stop.setRunEndDate(new Timestamp(start + minutes * 60000L));
		stop.setSpeedAvg(speed);
		stop.setSpeedMax(speed * 1.5f);
		stop.setActivity(activity);
		stop.setMode(mode);
		stop.setCaloriesTotal(metres / 16);
		stop.setChronometerTotal(minutes * 60000L);
		stop.setPaceAvg(1 / speed);
		stop.setPaceMax(1 / (speed * 1.5f));
		stop.setStopped(true);
		stop.update();

		Run lookups = new Run(ctx, runPK, false);
		lookups.setTemperature(metres / 1000);
		lookups.setWeatherCondition("Sunny");
		lookups.setCountryName("France");
		lookups.setCityName(city);
		lookups.update();
		return runPK;
	}
}
