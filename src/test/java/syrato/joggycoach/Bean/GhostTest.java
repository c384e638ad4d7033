package syrato.joggycoach.Bean;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GhostTest {

	/**
	 * 50 minutes into a ghost run of 800 kcal in an hour, ms x kcal passes the int range (the
	 * distance twin is checked by the ghost race on the coach screen).
	 */
	@Test
	public void caloriesNearTimeHoldLateInALongRun() {
		Context ctx = RuntimeEnvironment.getApplication();
		Location end = new Location(ctx);
		end.setRunPK(new Run(ctx).save());
		end.setChronometer(3600000);
		end.setCalories(800);
		end.save();
		Ghost ghost = new Ghost(ctx, end.getRunPK(), Ghost.GHOST_RUN);
		assertEquals(666, ghost.getCaloriesNearTime(3000000));
	}

	/** A practice ghost is at the segments it has finished plus the elapsed part of the current one. */
	@Test
	public void practiceGhostIsAtItsFinishedSegmentsAndThePartOfTheCurrentOne() {
		Context ctx = RuntimeEnvironment.getApplication();
		Practice practice = new Practice(ctx);
		practice.setDistance(4140);
		practice.setChronometer(900);
		for (int[] segment : new int[][] { { 720, 2880 }, { 180, 1260 } }) { // 4 m/s for 12 min, then 7 m/s for 3 min
			Variation variation = new Variation(ctx);
			variation.setChronometer(segment[0]);
			variation.setDistance(segment[1]);
			practice.addVariation(variation);
		}
		Ghost ghost = new Ghost(ctx, practice.save(false), Ghost.GHOST_PRACTICE);
		assertEquals(360, ghost.getDistanceNearTime(90000));
		assertEquals(3510, ghost.getDistanceNearTime(810000));
	}
}
