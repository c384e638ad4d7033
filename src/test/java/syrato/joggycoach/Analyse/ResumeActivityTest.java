/*
 * Checks ResumeActivity's summary of stored runs, the filters chosen from its menu pop-ups, and
 * its sharing buttons. Runs are stored through StoredRuns with chosen dates, minutes, metres,
 * sport, mode and city. The screen is built from the same intent the hub sends, and totals are
 * read back from its text views. Filter choices are also checked in the Chart held by the
 * application object, and the share buttons are checked by the intents and toasts they produce.
 */
package syrato.joggycoach.Analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import syrato.joggycoach.Bean.Chart;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.JoggyCoachGlobalVariables;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Network.EmailSenderActivity;
import syrato.joggycoach.Network.TwitterUploadActivity;

@RunWith(RobolectricTestRunner.class)
public class ResumeActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void metric() throws Exception {
		StoredRuns.metric(ctx);
	}

	static long utc(int year, int month, int day) {
		// Epoch milliseconds for 08:00 UTC on the given day, a fixed instant that does not depend
		// on the host's zone.
		return LocalDateTime.of(year, month, day, 8, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	/** The Data hub's "Resume" button sends this intent. */
	static ResumeActivity open(Context ctx) {
		return Robolectric.buildActivity(ResumeActivity.class, new Intent(ctx, ResumeActivity.class)).setup().get();
	}

	/** Opens the filter menu and the pop-up of the toggle, then taps the button. */
	static void choose(ResumeActivity activity, int toggle, int button) {
		// Each tap is on a view the previous one makes visible: the filter menu, then the toggle's
		// pop-up, then the chosen button; idling lets the refreshed totals settle.
		activity.findViewById(R.id.filterRunsToggleButton).performClick();
		activity.findViewById(toggle).performClick();
		activity.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(ResumeActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void sumsTheStoppedRunsByPeriodSportAndGroup() {
		StoredRuns.store(ctx, utc(2024, 1, 10), 30, 5000, Const.TypeActivity.Running, Const.ModeActivity.Competition, "Nantes");
		StoredRuns.store(ctx, utc(2024, 3, 5), 60, 20000, Const.TypeActivity.Biking, Const.ModeActivity.Training, "Lyon");
		// One hour after the start of the current week keeps this run inside the This week filter,
		// while the two dated runs fall outside it.
		StoredRuns.store(ctx, Run.getDateBeginOfThisWeek().getTime() + 3600000L, 40, 8000, Const.TypeActivity.Running, Const.ModeActivity.Cardio, "Paris");
		// a run still being recorded
		Run recording = new Run(ctx);
		// Only a start date is set; the summary counts three runs, so this unfinished run is left
		// out.
		recording.setRunStartDate(new Timestamp(System.currentTimeMillis()));
		recording.save();

		ResumeActivity activity = open(ctx);
		assertEquals(": 3", text(activity, R.id.nbOfRun));
		assertEquals(": 1", text(activity, R.id.NbCompetition));
		assertEquals(": 1", text(activity, R.id.NbTraining));
		assertEquals(": 1", text(activity, R.id.NbCardio));
		// Totals over the three stopped runs: 5 + 20 + 8 = 33 km, and 30 + 60 + 40 = 130 minutes,
		// shown as 02:10:00.
		assertEquals(": 33.0 km", text(activity, R.id.distance));
		assertEquals(": 02:10:00", text(activity, R.id.runningTime));
		assertEquals(": 30.0 kmh", text(activity, R.id.max));
		assertEquals(": 2062.0", text(activity, R.id.burnCalorises));

		View menu = activity.findViewById(R.id.linearLayoutFilterRuns);
		activity.findViewById(R.id.filterRunsToggleButton).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		activity.findViewById(R.id.periodToggleButton).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutFilterPeriodPopUp).getVisibility());
		activity.findViewById(R.id.PeriodThisWeekButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Picking a period closes both the pop-up and the whole filter menu, and the totals shrink
		// to this week's one run of 8 km.
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutFilterPeriodPopUp).getVisibility());
		assertEquals(": 1", text(activity, R.id.nbOfRun));
		assertEquals(": 8.0 km", text(activity, R.id.distance));

		choose(activity, R.id.activityToggleButton, R.id.BikingButton);
		// Filters combine: this week with Biking matches no run, so the count is zero and a toast
		// says there is no data.
		assertEquals(": 0", text(activity, R.id.nbOfRun));
		assertEquals(ctx.getString(R.string.there_is_not_data), ShadowToast.getTextOfLatestToast());

		// With all periods again and grouping by month, only the Lyon biking run remains: one run
		// of 20 km.
		choose(activity, R.id.periodToggleButton, R.id.PeriodAllButton);
		choose(activity, R.id.groupToggleButton, R.id.GroupMonthButton);
		assertEquals(": 1", text(activity, R.id.nbOfRun));
		assertEquals(": 20.0 km", text(activity, R.id.distance));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ctx.getString(R.string.Month), text(activity, R.id.ResumePopupGroupBy));
		// The chart page is reached through the grandparent of its group-by label, so the sport
		// label is looked up on that page.
		View chartPage = (View) activity.findViewById(R.id.ResumePopupGroupBy).getParent().getParent();
		assertEquals(": " + ctx.getString(R.string.Biking), ((TextView) chartPage.findViewById(R.id.sportTextView)).getText().toString());

		// The same choices are kept in the application's Chart; the All period leaves it with no
		// start date.
		Chart chart = ((JoggyCoachGlobalVariables) activity.getApplication()).getChart();
		assertEquals(Const.GroupBy.Month, chart.getGroupBy());
		assertEquals(Const.TypeActivity.Biking, chart.getSportActivity());
		assertNull(chart.getPeriodStartDate());
	}

	@Test
	public void sharesTheSummary() {
		StoredRuns.store(ctx, utc(2024, 1, 10), 30, 5000, Const.TypeActivity.Running, Const.ModeActivity.Competition, "Nantes");
		StoredRuns.store(ctx, utc(2024, 3, 5), 60, 20000, Const.TypeActivity.Biking, Const.ModeActivity.Training, "Lyon");
		ResumeActivity activity = open(ctx);

		// Each share button is reached through the share toggle and its pop-up; the Facebook one
		// only reports success with a toast here.
		choose(activity, R.id.shareToggleButton, R.id.SharingFacebookButton);
		assertEquals(ctx.getString(R.string.fb_post_ok), ShadowToast.getTextOfLatestToast());

		choose(activity, R.id.shareToggleButton, R.id.SharingTwitterButton);
		Intent tweet = shadowOf(activity).getNextStartedActivity();
		assertEquals(TwitterUploadActivity.class.getName(), tweet.getComponent().getClassName());
		String status = tweet.getStringExtra("TWITTER_STATUS");
		// The status sums both runs, 5 + 20 = 25 km, and must stay within 139 characters.
		assertTrue(status, status.startsWith("Start:") && status.contains("Distance: 25.0 km") && status.length() <= 139);

		choose(activity, R.id.shareToggleButton, R.id.SharingMailFriendsButton);
		Intent friends = shadowOf(activity).getNextStartedActivity();
		assertEquals(EmailSenderActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals("Run Resume", friends.getStringExtra("MAIL_SUBJECT"));
		String body = friends.getStringExtra("MAIL_BODY");
		// Mailing friends sends an HTML body with a fixed subject and no MAIL_ME extra; mailing
		// oneself sends the same body with MAIL_ME set to true.
		assertTrue(body, body.startsWith("<html>") && body.contains("Distance: 25.0 km<br/>") && body.contains("Runs: 2<br/>"));
		assertFalse(friends.hasExtra("MAIL_ME"));

		choose(activity, R.id.shareToggleButton, R.id.SharingMailMeButton);
		Intent me = shadowOf(activity).getNextStartedActivity();
		assertEquals(EmailSenderActivity.class.getName(), me.getComponent().getClassName());
		assertEquals(body, me.getStringExtra("MAIL_BODY"));
		assertTrue(me.getBooleanExtra("MAIL_ME", false));
	}
}
