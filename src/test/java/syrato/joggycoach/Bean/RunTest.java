package syrato.joggycoach.Bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.sql.Timestamp;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunTest {

	/**
	 * The weather lookup loads the run at the first fix and answers after the stop: its update
	 * must keep the stop summary, so the run stays in the list of stopped runs.
	 */
	@Test
	public void lateLookupKeepsTheStopSummary() {
		Context ctx = RuntimeEnvironment.getApplication();
		Run started = new Run(ctx);
		started.setRunStartDate(new Timestamp(System.currentTimeMillis()));
		int runPK = started.save();
		// a run still being recorded is not listed
		new Run(ctx).save();

		Run weather = new Run(ctx, runPK, false);
		Run stop = new Run(ctx, runPK, false);
		stop.setDistanceTotal(5000);
		// a run stopped before any fix has no minimum pace yet
		stop.setPaceMin(Float.POSITIVE_INFINITY);
		stop.setStopped(true);
		assertTrue(stop.update());
		weather.setTemperature(12);
		assertTrue(weather.update());

		List<Run> runs = new Run(ctx).getListRun(null, "run.runStartDate desc", false);
		assertEquals(1, runs.size());
		assertEquals(runPK, runs.get(0).getRunPK());
		assertEquals(5000, runs.get(0).getDistanceTotal());
		assertEquals(12, runs.get(0).getTemperature());
	}
}
