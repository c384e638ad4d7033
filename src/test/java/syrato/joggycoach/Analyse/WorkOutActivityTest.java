/*
 * Checks the workout list screen, first with no practices and then with two saved ones. Practices
 * are written through the Practice bean with one Variation each, and a new screen is built after
 * saving so it reads the rows. The test then checks the record count, the newest-first order by
 * date, how the first row formats its time, distance and sport, and the intents that opening a row
 * or pressing the new-practice toggle start.
 */
package syrato.joggycoach.Analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.sql.Timestamp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import syrato.joggycoach.Bean.Practice;
import syrato.joggycoach.Bean.Variation;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Main.R;

@RunWith(RobolectricTestRunner.class)
public class WorkOutActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test so distances are formatted in km.
	 */
	@Before
	public void metric() throws Exception {
		StoredRuns.metric(ctx);
	}

	/** The Data hub's "My workouts" button sends this intent. */
	private WorkOutActivity open() {
		return Robolectric.buildActivity(WorkOutActivity.class, new Intent(ctx, WorkOutActivity.class)).setup().get();
	}

	/**
	 * Saves a practice whose single variation covers its whole time and distance, and returns the
	 * key from save(true). Speed is integer division: 3600 / 900 gives 4, and a non-divisible pair
	 * would be truncated.
	 */
	private int save(long date, Const.TypeActivity sport, String name, String thema, int seconds, int metres) {
		Practice practice = new Practice(ctx);
		practice.setDate(new Timestamp(date));
		practice.setActivity(sport);
		practice.setName(name);
		practice.setThema(thema);
		practice.setChronometer(seconds);
		practice.setDistance(metres);
		Variation variation = new Variation();
		variation.setChronometer(seconds);
		variation.setChronometerTotal(seconds);
		variation.setSpeed(metres / seconds);
		variation.setDistance(metres);
		practice.addVariation(variation);
		return practice.save(true);
	}

	@Test
	public void listsThePracticesNewestFirstAndOpensOneOrANewOne() {
		// With an empty table the screen shows the no-data toast and "0 records".
		WorkOutActivity empty = open();
		assertEquals(ctx.getString(R.string.there_is_not_data), ShadowToast.getTextOfLatestToast());
		assertEquals("0 records", ((TextView) empty.findViewById(R.id.textViewSatus)).getText().toString());

		save(1000000L, Const.TypeActivity.Walking, "Easy", "Recovery", 1800, 5400);
		// The later date should put this practice first in the list; its key is kept to check the
		// opened intent.
		int newer = save(2000000L, Const.TypeActivity.Running, "Intervals", "Speed", 900, 3600);
		// A new screen is built because the first one read the table while it was empty.
		WorkOutActivity list = open();
		assertEquals("2 records", ((TextView) list.findViewById(R.id.textViewSatus)).getText().toString());
		ListView listView = list.getListView();
		// populateItems turns the adapter's rows into child views, so getChildAt can reach them.
		shadowOf(listView).populateItems();
		View first = listView.getChildAt(0);
		assertEquals("Intervals", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("Speed", ((TextView) first.findViewById(R.id.thema)).getText().toString());
		// 900 s is shown as 00:15:00, and 3600 m as "3.6 km" in metric.
		assertEquals("00:15:00", ((TextView) first.findViewById(R.id.chronometer)).getText().toString());
		assertEquals("3.6 km", ((TextView) first.findViewById(R.id.distance)).getText().toString());
		assertEquals(R.drawable.activity_running, shadowOf(first.findViewById(R.id.activityImage).getBackground()).getCreatedFromResId());
		assertEquals("Easy", ((TextView) listView.getChildAt(1).findViewById(R.id.name)).getText().toString());

		shadowOf(listView).performItemClick(0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(PracticeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(newer, opened.getIntExtra("PracticePK", 0));

		ToggleButton newPractice = (ToggleButton) list.findViewById(R.id.popupToggleButton);
		newPractice.performClick();
		Intent created = shadowOf(list).getNextStartedActivity();
		assertEquals(PracticeActivity.class.getName(), created.getComponent().getClassName());
		// -1 marks a new practice; the default of 0 keeps a missing extra distinct from -1.
		assertEquals(-1, created.getIntExtra("PracticePK", 0));
		// The toggle must be unchecked again after starting the new practice.
		assertFalse(newPractice.isChecked());
	}
}
