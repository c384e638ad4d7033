/*
 * Tests RunActivity, the detail screen of one stored run, opened as a user opens it: from that
 * run's row in MyRunActivity. Each test stores runs through StoredRuns and opens a detail screen.
 * The tests then read the four pager pages, save the title and comment, pick sport and mode, set
 * the run as ghost, delete runs, and share or map the run. Results are checked through the
 * database, the saved properties, toasts and started intents. One test changes the default time
 * zone, and it is put back after each test.
 */
package syrato.joggycoach.Analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.Timestamp;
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
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Map.RunMapActivity;
import syrato.joggycoach.Network.EmailSenderActivity;
import syrato.joggycoach.Network.TwitterUploadActivity;
import syrato.joggycoach.Setting.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class RunActivityTest {

	/**
	 * Captured once when the class loads, before any test changes the default zone.
	 */
	private static final TimeZone HOST_ZONE = TimeZone.getDefault();
	private Context ctx;

	@Before
	public void metric() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		StoredRuns.metric(ctx);
	}

	@After
	public void hostZone() {
		// Restores the zone so a test that changes it cannot shift the clock times read by later
		// tests.
		TimeZone.setDefault(HOST_ZONE);
	}

	private int storeRun(String title) {
		// Every stored run starts at 07:15 on a fixed day, lasts 30 min 15 s (1815000 ms) and
		// covers 5000 m; only the title differs.
		return StoredRuns.store(ctx, title, Timestamp.valueOf("2026-03-02 07:15:00").getTime(), (30 * 60 + 15) * 1000,
				5000, 2.5f, 3.5f, Const.TypeActivity.Running, true);
	}

	/** My runs, then a tap on the run's row. */
	static RunActivity openDetail(int runPK) {
		MyRunActivity list = Robolectric.buildActivity(MyRunActivity.class).setup().get();
		ListView listView = list.getListView();
		// Every row is checked, and the one whose key matches is clicked with a view built from
		// the adapter; the intent that click starts is built into the detail screen.
		for (int i = 0; i < listView.getCount(); i++) {
			if (((Run) listView.getItemAtPosition(i)).getRunPK() == runPK)
				listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i);
		}
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(RunActivity.class, intent).setup().get();
	}

	private static String text(RunActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private static Intent click(RunActivity detail, int id) {
		detail.findViewById(id).performClick();
		return shadowOf(detail).getNextStartedActivity();
	}

	/** The action bar, then one of its toggles. */
	private static Intent action(RunActivity detail, int toggle) {
		detail.findViewById(R.id.detailtToggleButton).performClick();
		return click(detail, toggle);
	}

	private static void answerYes() {
		// Confirms the latest dialog and idles the main looper so the work the positive button
		// posts has run.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void detailShowsFourPagesAndSavesTitleAndComment() {
		// Timestamp.valueOf reads the start in the default zone, so setting a zone with a
		// half-hour offset first and still seeing 07:15 shows that storing and display use the
		// same zone.
		TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
		int runPK = storeRun("Free run");
		Run weather = new Run(ctx, runPK, false);
		weather.setCityName("Lyon");
		weather.setTemperature(12);
		weather.update();
		RunActivity detail = openDetail(runPK);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
		// The detail has four pages; the second shows the city and the third the temperature set
		// through update() above.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("Free run", text(detail, R.id.title));
		assertEquals(": 07:15:00", text(detail, R.id.beginTime));
		assertEquals(": 00:30:15", text(detail, R.id.runningTime));
		assertEquals(": 5.0 km", text(detail, R.id.distance));
		pager.setCurrentItem(1, false);
		assertEquals(": Lyon", text(detail, R.id.city));
		assertEquals(": 30", text(detail, R.id.geoPoints));
		// 12 °C is 53.6 °F, shown as 53F.
		pager.setCurrentItem(2, false);
		assertEquals(": 53F", text(detail, R.id.runTemperature)); // Celsius off, metric units

		pager.setCurrentItem(0, false);
		((EditText) detail.findViewById(R.id.title)).setText("Morning loop");
		// Saving starts MyRunActivity, but the test keeps using the same detail screen, so a
		// second save after editing the comment page stores both edits.
		Intent back = click(detail, R.id.imageButtonSave);
		assertEquals(MyRunActivity.class.getName(), back.getComponent().getClassName());
		pager.setCurrentItem(3, false);
		((EditText) detail.findViewById(R.id.commentaire)).setText("Windy by the river");
		click(detail, R.id.imageButtonSave);
		Run stored = new Run(ctx, runPK, false);
		assertEquals("Morning loop", stored.getTitle());
		assertEquals("Windy by the river", stored.getDescription());
	}

	@Test
	public void sportAndModeFromTheirPopUpsAreStoredAndShown() {
		int runPK = storeRun("Free run");
		RunActivity detail = openDetail(runPK);
		// Choosing a sport closes the pop-up and updates the label, the status icon and the stored
		// run at once; the run is read back below without a save.
		detail.findViewById(R.id.modifyActivityImageButton).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linearLayoutActivityPopUp).getVisibility());
		detail.findViewById(R.id.BikingButton).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.linearLayoutActivityPopUp).getVisibility());
		assertEquals(": Biking", text(detail, R.id.sport));
		assertEquals(R.drawable.activity_biking,
				shadowOf(detail.findViewById(R.id.imageButtonSatus).getBackground()).getCreatedFromResId());

		detail.findViewById(R.id.runMode).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linearLayoutModePopUp).getVisibility());
		detail.findViewById(R.id.CompetitionButton).performClick();
		assertEquals("Competition", text(detail, R.id.runMode));

		Run stored = new Run(ctx, runPK, false);
		// Biking and Competition are both stored as 1.
		assertEquals(1, stored.getActivity());
		assertEquals(1, stored.getMode());
	}

	@Test
	public void ghostStartsACoachRunAndADeleteIsRefusedWhileTheRunIsTheGhost() throws Exception {
		int ghost = storeRun("ghost");
		int other = storeRun("other");
		RunActivity detail = openDetail(ghost);
		action(detail, R.id.RunGhostToggleButton);
		assertEquals(ctx.getString(R.string.ConfirmGhostCreation),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answerYes();
		AppProperties props = new AppProperties(ctx);
		assertEquals(ghost, props.getGhostPK());
		// A run ghost is recorded with type 1.
		assertEquals(1, props.getGhostType());
		Intent coach = shadowOf(detail).getNextStartedActivity();
		assertEquals(JoggyCoachActivity.class.getName(), coach.getComponent().getClassName());
		assertEquals(1, coach.getIntExtra("auto_start", 0));
		assertTrue((coach.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Deleting the run that is the ghost is refused with a toast, and the run still loads by
		// key.
		action(detail, R.id.RunDeleteToggleButton);
		answerYes();
		assertEquals(ctx.getString(R.string.run_is_used_as_ghost), ShadowToast.getTextOfLatestToast());
		assertEquals(ghost, new Run(ctx, ghost, false).getRunPK());

		// The other run is deleted: a toast, a return to MyRunActivity, a key of -1 when loaded
		// again, and no locations when loaded with true.
		detail = openDetail(other);
		action(detail, R.id.RunDeleteToggleButton);
		answerYes();
		assertEquals(ctx.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(MyRunActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals(-1, new Run(ctx, other, false).getRunPK());
		assertTrue(new Run(ctx, other, true).getLocations().isEmpty());
	}

	@Test
	public void shareFromTheCommentPage() {
		int runPK = storeRun("Free run");
		RunActivity detail = openDetail(runPK);
		((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(3, false);
		// The share pop-up is reached from the comment page, the fourth one.
		action(detail, R.id.RunSharingToggleButton);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linearLayoutSharePopUp).getVisibility());

		click(detail, R.id.SharingFacebookButton);
		assertEquals(ctx.getString(R.string.fb_post_ok), ShadowToast.getTextOfLatestToast());

		Run run = new Run(ctx, runPK, false);
		String text = run.getShareInfos(1, ctx.getResources());
		// The text is longer than 139 characters, so the status must be only its first 139
		// characters.
		assertTrue(text.length() > 139);
		Intent twitter = click(detail, R.id.SharingTwitterButton);
		assertEquals(TwitterUploadActivity.class.getName(), twitter.getComponent().getClassName());
		assertEquals(text.substring(0, 139), twitter.getStringExtra("TWITTER_STATUS"));

		String html = run.getShareInfosHtml(1, ctx.getResources());
		Intent friends = click(detail, R.id.SharingMailFriendsButton);
		assertEquals(EmailSenderActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals(html, friends.getStringExtra("MAIL_BODY"));
		// The mail subject is the run's title.
		assertEquals("Free run", friends.getStringExtra("MAIL_SUBJECT"));
		assertFalse(friends.getBooleanExtra("MAIL_ME", false));
		Intent me = click(detail, R.id.SharingMailMeButton);
		assertEquals(EmailSenderActivity.class.getName(), me.getComponent().getClassName());
		assertEquals(html, me.getStringExtra("MAIL_BODY"));
		assertTrue(me.getBooleanExtra("MAIL_ME", false));
	}

	@Test
	public void mapOpensWithTheRunKey() {
		int runPK = storeRun("Free run");
		// The map screen gets the run key in the runPK extra.
		Intent map = action(openDetail(runPK), R.id.RunMapToggleButton);
		assertEquals(RunMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(runPK, map.getIntExtra("runPK", -1));
	}
}
