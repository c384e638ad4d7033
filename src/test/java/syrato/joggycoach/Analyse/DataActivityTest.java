/*
 * Checks the Data hub screen under Robolectric in one test. The test follows the tab bar and the
 * list buttons to the screens they start, then stores a ghost and sets a logger service to show
 * that the Store button appears and clears the ghost. The logger service sits in a static field of
 * JoggyCoachActivity, so it is set by reflection and reset to null after each test.
 */
package syrato.joggycoach.Analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syrato.joggycoach.GPSLogger.GPSLoggerService;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Setting.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {

	/** The coach screen's bound logger service, which DataActivity reads; the coach screen sets it. */
	private static void setLoggerService(GPSLoggerService service) throws Exception {
		// The field is static, so set takes null in place of an object, and a value set here
		// outlives the test; noLoggerService puts it back to null.
		Field field = JoggyCoachActivity.class.getDeclaredField("mGPSLoggerService");
		field.setAccessible(true);
		field.set(null, service);
	}

	@After
	public void noLoggerService() throws Exception {
		setLoggerService(null);
	}

	private static String clickAndFollow(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// activity its own click started and not an earlier one.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void hubOpensTheListsShowsTheHeaderAndClearsTheGhost() throws Exception {
		DataActivity data = Robolectric.buildActivity(DataActivity.class).setup().get();
		// the tab bar's Data button leads here
		data.findViewById(R.id.ButtonData).performClick();
		Intent tab = shadowOf(data).getNextStartedActivity();
		assertEquals(DataActivity.class.getName(), tab.getComponent().getClassName());
		assertTrue((tab.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// no ad loads: the header shows in its place
		shadowOf(Looper.getMainLooper()).idle();
		// Idling the main looper first runs the work the screen posted after setup, so the
		// visibilities are read once it has settled.
		assertEquals(View.VISIBLE, data.findViewById(R.id.headerRelativeLayout).getVisibility());
		assertEquals(View.GONE, data.findViewById(R.id.banner_view).getVisibility());

		assertEquals(MyRunActivity.class.getName(), clickAndFollow(data, R.id.ButtonMyRuns));
		assertEquals(WorkOutActivity.class.getName(), clickAndFollow(data, R.id.ButtonMyWorkOut));
		assertEquals(ResumeActivity.class.getName(), clickAndFollow(data, R.id.ButtonResume));
		// With no ghost stored and no logger service set, the Store button stays hidden.
		assertEquals(View.GONE, data.findViewById(R.id.ButtonStore).getVisibility());

		// a ghost is chosen and no run is going: the Store button clears it
		AppProperties props = new AppProperties(data);
		props.setGhostPK(7);
		props.setGhostType(1);
		props.save();
		setLoggerService(Robolectric.buildService(GPSLoggerService.class).create().get());
		// The screen is built again so that it is set up after the ghost was saved and the service
		// was set; the first screen was built before either.
		data = Robolectric.buildActivity(DataActivity.class).setup().get();
		View store = data.findViewById(R.id.ButtonStore);
		assertEquals(View.VISIBLE, store.getVisibility());
		store.performClick();
		assertEquals(View.GONE, store.getVisibility());
		// Fresh AppProperties instances read -1 for both values, so the clearing was saved and not
		// only held by the screen.
		assertEquals(-1, new AppProperties(data).getGhostPK());
		assertEquals(-1, new AppProperties(data).getGhostType());
	}
}
