/*
 * Checks the run list screen under Robolectric, with runs stored through StoredRuns. The tests
 * cover which runs show and in what order, what one row displays, where a tap leads, how the
 * period, sport and sort pop-ups narrow and reorder the list, and that each period includes both
 * of its bounds. One test changes the default time zone, and hostZone restores it after every
 * test; the helpers read titles off the list adapter and press the filter buttons the way a user
 * would.
 */
package syrato.joggycoach.Analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Main.R;

@RunWith(RobolectricTestRunner.class)
public class MyRunActivityTest {

	/**
	 * Captured once, when the class loads and before any test changes the zone, so hostZone can
	 * put it back and later tests do not run in a zone a test chose.
	 */
	private static final TimeZone HOST_ZONE = TimeZone.getDefault();
	private Context ctx;

	@Before
	public void metric() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Applied before each test; the km and kmh texts asserted below are checked under it.
		StoredRuns.metric(ctx);
	}

	@After
	public void hostZone() {
		TimeZone.setDefault(HOST_ZONE);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> titles(MyRunActivity list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getListAdapter();
		// With no adapter set, the loop does not run and the list of titles is empty.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			titles.add(((Run) adapter.getItem(i)).getTitle());
		return titles;
	}

	/** Opens the filter panel and one of its pop-ups, then picks a button of it, as a user does. */
	private static void pick(MyRunActivity list, int popUpToggle, int button) {
		list.findViewById(R.id.filterRunsToggleButton).performClick();
		list.findViewById(popUpToggle).performClick();
		list.findViewById(button).performClick();
	}

	@Test
	public void listShowsTheStoppedRunsNewestFirst() throws Exception {
		// a zone off UTC: a running time must still show as itself
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		MyRunActivity list = Robolectric.buildActivity(MyRunActivity.class).setup().get();
		// With no runs stored, the screen toasts its no-data message and counts 0 records.
		assertEquals(ctx.getString(R.string.there_is_not_data), ShadowToast.getTextOfLatestToast());
		assertEquals("0 records", ((TextView) list.findViewById(R.id.textViewSatus)).getText().toString());

		// Timestamp.valueOf reads the text in the default zone, now Asia/Kolkata, so the row
		// should show 07:15:00. The older run starts one day, 86,400,000 ms, earlier.
		long march2 = Timestamp.valueOf("2026-03-02 07:15:00").getTime();
		StoredRuns.store(ctx, "older", march2 - 86400000L, 20 * 60000, 4000, 3f, 4f, Const.TypeActivity.Walking, false);
		// The running time is (30 × 60 + 15) × 1000 = 1,815,000 ms, asserted as 00:30:15; read as
		// a time of day with the +05:30 offset, it would show 06:00:15.
		int newer = StoredRuns.store(ctx, "newer", march2, (30 * 60 + 15) * 1000, 5000, 2.5f, 3.5f, Const.TypeActivity.Running, false);
		// Loads the stored run by the key store returned and writes a city name back, so the row's
		// city reads Lyon.
		Run geocoded = new Run(ctx, newer, false);
		geocoded.setCityName("Lyon");
		geocoded.update();
		new Run(ctx).save(); // a run still being recorded is not listed

		list = Robolectric.buildActivity(MyRunActivity.class).setup().get();
		// Only the two stopped runs count. Newest first puts newer, from March 2, above older,
		// from March 1.
		assertEquals("2 records", ((TextView) list.findViewById(R.id.textViewSatus)).getText().toString());
		assertEquals(List.of("newer", "older"), titles(list));
		ListView listView = list.getListView();
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals(R.drawable.activity_running, shadowOf(row.findViewById(R.id.activityImage).getBackground()).getCreatedFromResId());
		// The date reads month/day/year: 03/02/2026 is March 2.
		assertEquals("03/02/2026", text(row, R.id.date));
		assertEquals("07:15:00", text(row, R.id.datetime));
		assertEquals("Lyon", text(row, R.id.city));
		assertEquals("Running", text(row, R.id.activity));
		// 5000 metres shows as 5.0 km, and 3.5 × 3.6 gives the 12.6 kmh asserted for maximum
		// speed.
		assertEquals("5.0 km", text(row, R.id.distance));
		assertEquals("00:30:15", text(row, R.id.runningTime));
		assertEquals("12.6 kmh", text(row, R.id.maxSpeed));

		listView.performItemClick(row, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(RunActivity.class.getName(), detail.getComponent().getClassName());
		// Tapping row 0 passes the key that store returned for that run as the MyRunPK extra.
		assertEquals(newer, detail.getIntExtra("MyRunPK", -1));

		// in touch mode no row is selected: confirming the delete deletes none
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		list = Robolectric.buildActivity(MyRunActivity.class).setup().get();
		list.showDialog(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Both stored runs are still there after the confirmed delete.
		assertEquals(2, new Run(ctx).getListRun(null, null, false).size());
	}

	@Test
	public void periodAndSportFiltersAndSortOrders() {
		// ride and walk start 3 × 365 and 2 × 365 days back, so only run falls in this week. The
		// default order, newest first, is run, walk, ride.
		long now = System.currentTimeMillis();
		StoredRuns.store(ctx, "run", now, 30 * 60000, 5000, 2.8f, 3.5f, Const.TypeActivity.Running, false);
		StoredRuns.store(ctx, "ride", now - 3L * 365 * 86400000, 60 * 60000, 20000, 5.5f, 9f, Const.TypeActivity.Biking, false);
		StoredRuns.store(ctx, "walk", now - 2L * 365 * 86400000, 45 * 60000, 4000, 1.5f, 2f, Const.TypeActivity.Walking, false);
		MyRunActivity list = Robolectric.buildActivity(MyRunActivity.class).setup().get();
		assertEquals(List.of("run", "walk", "ride"), titles(list));

		pick(list, R.id.periodToggleButton, R.id.PeriodThisWeekButton);
		// Picking a period button closes the filter panel again.
		assertEquals(View.GONE, list.findViewById(R.id.linearLayoutFilterRuns).getVisibility());
		assertEquals(List.of("run"), titles(list));
		// opened with the toggle, closed with the menu key: the list takes taps again
		list.findViewById(R.id.filterRunsToggleButton).performClick();
		list.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.GONE, list.findViewById(R.id.linearLayoutFilterRuns).getVisibility());
		assertTrue(list.getListView().isEnabled());
		// The period goes back to all before the sport filter, so the biking filter leaves ride
		// alone out of all three runs.
		pick(list, R.id.periodToggleButton, R.id.PeriodAllButton);
		pick(list, R.id.activityToggleButton, R.id.BikingButton);
		assertEquals(List.of("ride"), titles(list));
		pick(list, R.id.activityToggleButton, R.id.AllSportsButton);
		assertEquals(List.of("run", "walk", "ride"), titles(list));

		// first pick ascending, the same pick again descending, another column ascending again
		pick(list, R.id.orderToggleButton, R.id.OrderDistanceButton);
		// Distances of 4000, 5000 and 20000 metres give walk, run, ride ascending; picking the
		// same button again reverses the order.
		assertEquals(List.of("walk", "run", "ride"), titles(list));
		pick(list, R.id.orderToggleButton, R.id.OrderDistanceButton);
		assertEquals(List.of("ride", "run", "walk"), titles(list));
		pick(list, R.id.orderToggleButton, R.id.OrderSpeedButton);
		// Speed is a new column, so it starts ascending: walk 1.5, run 2.8, ride 5.5, and the
		// maximums 2, 3.5 and 9 give the same order.
		assertEquals(List.of("walk", "run", "ride"), titles(list));
		pick(list, R.id.orderToggleButton, R.id.OrderChronometerButton);
		// Ascending chronometer: 30, 45 and 60 minutes give run, walk, ride.
		assertEquals(List.of("run", "walk", "ride"), titles(list));
		pick(list, R.id.orderToggleButton, R.id.OrderActivityButton);
		// Ascending activity gives ride, run, walk for biking, running and walking.
		assertEquals(List.of("ride", "run", "walk"), titles(list));
		pick(list, R.id.orderToggleButton, R.id.OrderPKButton);
		// The first pick of OrderPKButton lists the oldest start first: ride 3 years back, walk 2
		// years back, run now. Picking it again gives newest first.
		assertEquals(List.of("ride", "walk", "run"), titles(list));
		pick(list, R.id.orderToggleButton, R.id.OrderPKButton);
		assertEquals(List.of("run", "walk", "ride"), titles(list));
	}

	/**
	 * Each period takes its first and its last millisecond and nothing beyond.
	 */
	@Test
	public void periodBoundsAreInclusive() {
		// The bounds come from Run's own getters. Each stored run sits either exactly on a bound
		// or 1 ms before it.
		long week = Run.getDateBeginOfThisWeek().getTime();
		long month = Run.getDateBeginOfThisMonth().getTime();
		long year = Run.getDateBeginOfThisYear().getTime();
		StoredRuns.store(ctx, "week start", week, 60000, 100, 1f, 1f, Const.TypeActivity.Running, false);
		StoredRuns.store(ctx, "before week", week - 1, 60000, 100, 1f, 1f, Const.TypeActivity.Running, false);
		StoredRuns.store(ctx, "month start", month, 60000, 100, 1f, 1f, Const.TypeActivity.Running, false);
		StoredRuns.store(ctx, "last month end", month - 1, 60000, 100, 1f, 1f, Const.TypeActivity.Running, false);
		// Last month is checked at both ends: this run sits on its first millisecond, and month -
		// 1 is its last.
		StoredRuns.store(ctx, "last month start", Run.getDateBeginOfLastMonth().getTime(), 60000, 100, 1f, 1f, Const.TypeActivity.Running, false);
		StoredRuns.store(ctx, "year start", year, 60000, 100, 1f, 1f, Const.TypeActivity.Running, false);
		StoredRuns.store(ctx, "last year end", year - 1, 60000, 100, 1f, 1f, Const.TypeActivity.Running, false);
		MyRunActivity list = Robolectric.buildActivity(MyRunActivity.class).setup().get();

		pick(list, R.id.periodToggleButton, R.id.PeriodThisWeekButton);
		assertTrue(titles(list).contains("week start"));
		assertFalse(titles(list).contains("before week"));
		pick(list, R.id.periodToggleButton, R.id.PeriodThisMonthButton);
		assertTrue(titles(list).contains("month start"));
		assertFalse(titles(list).contains("last month end"));
		pick(list, R.id.periodToggleButton, R.id.PeriodLastMonthButton);
		assertTrue(titles(list).containsAll(List.of("last month start", "last month end")));
		// This month's first millisecond must fall outside last month.
		assertFalse(titles(list).contains("month start"));
		pick(list, R.id.periodToggleButton, R.id.PeriodThisYearButton);
		assertTrue(titles(list).contains("year start"));
		assertFalse(titles(list).contains("last year end"));
	}
}
