package syrato.joggycoach.Map;

import static org.junit.Assert.assertEquals;
import static syrato.joggycoach.Map.MyMapActivityTest.at;
import static syrato.joggycoach.Map.MyMapActivityTest.centre;
import static syrato.joggycoach.Map.MyMapActivityTest.drawOverlays;

import android.content.Context;
import android.content.Intent;

import com.google.android.maps.MapView;

import java.sql.Timestamp;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syrato.joggycoach.Bean.Location;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.Main.R;

@RunWith(RobolectricTestRunner.class)
public class RunMapActivityTest {

	private static final float LAT = 48.8566f;
	private static final float[] LNG = { 2.3522f, 2.3525f, 2.3528f };

	/**
	 * A stored run seen from its detail: each segment takes the colour of its later point's speed
	 * on the ramp, blue at the run's slowest and red at its fastest, and the map is centred on the
	 * last point.
	 */
	@Test
	public void storedRouteColouredBySpeedAndCentredOnItsEnd() {
		Context ctx = RuntimeEnvironment.getApplication();
		// stored as the logger does: the run at the start, a row per fix, the speed range at the stop
		Run run = new Run(ctx);
		run.setRunStartDate(new Timestamp(System.currentTimeMillis()));
		int runPK = run.save();
		float[] avgSpeed = { 2.5f, 1.5f, 4f };
		for (int i = 0; i < LNG.length; i++) {
			Location location = new Location(ctx);
			location.setRunPK(runPK);
			location.setLocationOrder(i + 1);
			location.setLatitude(LAT);
			location.setLongitude(LNG[i]);
			location.setAvgSpeed(avgSpeed[i]);
			location.save();
		}
		run.setSpeedMin(1.5f);
		run.setSpeedMax(4f);
		run.update();

		Intent intent = new Intent(ctx, RunMapActivity.class);
		intent.putExtra("runPK", runPK);
		RunMapActivity screen = Robolectric.buildActivity(RunMapActivity.class, intent).setup().get();

		MapView map = screen.findViewById(R.id.mapview);
		assertEquals(List.of("image " + R.drawable.flag_green + " " + at(map, LAT, LNG[0]),
				"line " + at(map, LAT, LNG[0]) + " " + at(map, LAT, LNG[1]) + " ff0000ff",
				"line " + at(map, LAT, LNG[1]) + " " + at(map, LAT, LNG[2]) + " ffff0000",
				"image " + R.drawable.map_runner + " " + at(map, LAT, LNG[2])), drawOverlays(map));
		assertEquals(centre(map), at(map, LAT, LNG[2]));
	}
}
