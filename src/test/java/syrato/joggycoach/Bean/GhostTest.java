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
}
