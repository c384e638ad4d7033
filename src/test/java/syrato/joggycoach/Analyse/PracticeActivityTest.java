/*
 * Drives PracticeActivity through Robolectric as a user would: it builds the screen from an intent
 * carrying a practice key, swipes its three-page ViewPager one step at a time, moves the speed and
 * time seek bars, taps buttons and confirms dialogs. The first test checks that details, segment
 * totals and the comment survive pages being dropped and rebuilt. The second checks that saving
 * needs a sport, lands on WorkOutActivity, and that reopening a stored practice updates it rather
 * than adding one. The third stores a practice directly, uses it as ghost and checks when deletion
 * is refused. Toasts, started intents and database reloads confirm each step.
 */
package syrato.joggycoach.Analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import syrato.joggycoach.Bean.ActivityRun;
import syrato.joggycoach.Bean.Ghost;
import syrato.joggycoach.Bean.Practice;
import syrato.joggycoach.Bean.Variation;
import syrato.joggycoach.Database.AppData;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Setting.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void metric() throws Exception {
		StoredRuns.metric(ctx);
	}

	/** WorkOutActivity sends this intent, -1 for a new practice. */
	private PracticeActivity open(int practicePK) {
		Intent intent = new Intent(ctx, PracticeActivity.class);
		intent.putExtra("PracticePK", practicePK);
		// setup() runs the activity through create, start and resume, so its views exist and the
		// pager has built its first pages before the test touches them.
		return Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
	}

	/** Swipes one page at a time, as a finger does. */
	private void swipeTo(PracticeActivity activity, int page) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// The main looper is idled after each single step so the pager builds and drops pages as
		// it would between real swipes; a direct jump would not pass through the intermediate
		// page.
		while (pager.getCurrentItem() != page) {
			pager.setCurrentItem(pager.getCurrentItem() + (page > pager.getCurrentItem() ? 1 : -1));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String text(PracticeActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Moves the speed seek bar to metresPerSecond and the time seek bar to minutes, then taps
	 * plus; a zero on either bar is refused with a toast, as the first test checks.
	 */
	private void addSegment(PracticeActivity activity, int metresPerSecond, int minutes) {
		((SeekBar) activity.findViewById(R.id.PracticeVariationSpeedSeekBar)).setProgress(metresPerSecond);
		((SeekBar) activity.findViewById(R.id.PracticeVariationChronoSeekBar)).setProgress(minutes);
		activity.findViewById(R.id.PlusImageButton).performClick();
	}

	@Test
	public void editsDetailsSegmentsAndCommentAcrossThePages() {
		PracticeActivity activity = open(-1);
		// A key of -1 opens an empty practice: no sport, zero distance and zero time.
		assertEquals("", text(activity, R.id.PracticeActivityEditText));
		assertEquals("0 m", text(activity, R.id.PracticeDistanceEditText));
		assertEquals("00:00:00", text(activity, R.id.PracticeChronometerEditText));
		((EditText) activity.findViewById(R.id.PracticeThemaEditText)).setText("Hills");
		((EditText) activity.findViewById(R.id.PracticeNameEditText)).setText("Tuesday");

		swipeTo(activity, 1);
		// Speed is checked first: with both bars at zero the toast asks for a speed, and only once
		// a speed is set does it ask for a running time.
		addSegment(activity, 0, 0);
		assertEquals(ctx.getString(R.string.RequestSelectSpeed), ShadowToast.getTextOfLatestToast());
		addSegment(activity, 3, 0);
		assertEquals(ctx.getString(R.string.RequestSelectRunningTime), ShadowToast.getTextOfLatestToast());
		addSegment(activity, 3, 10);
		addSegment(activity, 4, 5);
		// Only the two accepted segments become table rows; the two refused taps add nothing.
		TableLayout segments = (TableLayout) activity.findViewById(R.id.TableLayoutVariaction);
		assertEquals(2, segments.getChildCount());
		// 1800 m and 1200 m in 900 s
		assertEquals("3.0 km", text(activity, R.id.PracticeDistanceEditText));
		assertEquals("00:15:00", text(activity, R.id.PracticeChronometerEditText));
		// 3000 m over 900 s is 3.33 m/s, and times 3.6 that gives 12.0 km/h.
		assertEquals("12.0 kmh", text(activity, R.id.PracticeAvgSpeedEditText));
		assertEquals("00:15:00", text(activity, R.id.textViewSatus));

		// Minus with no row selected only shows a toast; tapping a row selects it, so the second
		// minus removes the first segment.
		activity.findViewById(R.id.MoinsImageButton).performClick();
		assertEquals(ctx.getString(R.string.RequestSelectVariation), ShadowToast.getTextOfLatestToast());
		segments.getChildAt(0).performClick();
		activity.findViewById(R.id.MoinsImageButton).performClick();
		assertEquals(1, segments.getChildCount());
		// The remaining segment is renumbered from one, and the totals drop to its own 1200 m in
		// 300 s, which is 4 m/s or 14.4 km/h.
		assertEquals("#1", ((TextView) ((TableRow) segments.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("1.2 km", text(activity, R.id.PracticeDistanceEditText));
		assertEquals("00:05:00", text(activity, R.id.textViewSatus));
		assertEquals("14.4 kmh", text(activity, R.id.PracticeAvgSpeedEditText));

		swipeTo(activity, 2);
		// the pager has dropped the details page
		assertNull(activity.findViewById(R.id.PracticeThemaEditText));
		((EditText) activity.findViewById(R.id.commentaireEditText)).setText("Windy");
		// The details page is rebuilt on the way back and still shows the theme, the name and the
		// 1.2 km total, and the comment survives the same round trip.
		swipeTo(activity, 0);
		assertEquals("Hills", text(activity, R.id.PracticeThemaEditText));
		assertEquals("Tuesday", text(activity, R.id.PracticeNameEditText));
		assertEquals("1.2 km", text(activity, R.id.PracticeDistanceEditText));
		swipeTo(activity, 2);
		assertEquals("Windy", text(activity, R.id.commentaireEditText));
	}

	@Test
	public void choosesTheSportFromAnyPageAndSavesThePractice() {
		PracticeActivity activity = open(-1);
		View save = activity.findViewById(R.id.imageButtonSave);
		// Saving before a sport is chosen shows the PracticeActivityPH toast and starts no
		// activity.
		save.performClick();
		assertEquals(ctx.getString(R.string.PracticeActivityPH), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		swipeTo(activity, 1);
		// 5 m/s for 20 minutes gives the 6000 m and 1200 s checked after the save.
		addSegment(activity, 5, 20);
		swipeTo(activity, 2);
		// The sport is picked from the comment page: the actions toggle shows the button row, its
		// first child opens the sport pop-up and hides the row, and a sport button closes the
		// pop-up.
		activity.findViewById(R.id.actionsToggleButton).performClick();
		ViewGroup actions = (ViewGroup) activity.findViewById(R.id.toggleButtonsLinearLayout);
		assertEquals(View.VISIBLE, actions.getVisibility());
		actions.getChildAt(0).performClick();
		assertEquals(View.GONE, actions.getVisibility());
		View popUp = activity.findViewById(R.id.linearLayoutActivityPopUp);
		assertEquals(View.VISIBLE, popUp.getVisibility());
		activity.findViewById(R.id.BikingButton).performClick();
		assertEquals(View.GONE, popUp.getVisibility());

		swipeTo(activity, 0);
		// The choice made on page 2 shows on the rebuilt details page.
		assertEquals(ctx.getString(R.string.Biking), text(activity, R.id.PracticeActivityEditText));
		((EditText) activity.findViewById(R.id.PracticeThemaEditText)).setText("Tempo");
		((EditText) activity.findViewById(R.id.PracticeNameEditText)).setText("Saturday");
		save.performClick();
		// Saving starts WorkOutActivity; that intent is built into the activity to read its record
		// count and the key of the new practice.
		Intent listed = shadowOf(activity).getNextStartedActivity();
		assertEquals(WorkOutActivity.class.getName(), listed.getComponent().getClassName());
		WorkOutActivity list = Robolectric.buildActivity(WorkOutActivity.class, listed).setup().get();
		assertEquals("1 records", ((TextView) list.findViewById(R.id.textViewSatus)).getText().toString());
		Practice saved = (Practice) list.getListAdapter().getItem(0);
		// The practice is reloaded by key from the database, so these checks see what was stored
		// and not the list item's fields.
		Practice stored = new Practice(ctx, saved.getPracticePK());
		assertEquals(ActivityRun.getInt(Const.TypeActivity.Biking), stored.getActivity());
		assertEquals("Tempo", stored.getThema());
		assertEquals("Saturday", stored.getName());
		assertEquals(6000, stored.getDistance());
		assertEquals(1200, stored.getChronometer());
		assertEquals(1, stored.getVariations().size());

		// the stored practice opened again: a second segment replaces the stored set
		activity = open(saved.getPracticePK());
		// Reopening by key fills the screen from the stored practice, including the sport and its
		// one segment.
		assertEquals(ctx.getString(R.string.Biking), text(activity, R.id.PracticeActivityEditText));
		swipeTo(activity, 1);
		assertEquals(1, ((TableLayout) activity.findViewById(R.id.TableLayoutVariaction)).getChildCount());
		// 2 m/s for 10 minutes adds 1200 m, giving 7200 m; the second segment's total time of 1800
		// s is the first segment's 1200 s plus its own 600 s.
		addSegment(activity, 2, 10);
		swipeTo(activity, 0);
		activity.findViewById(R.id.imageButtonSave).performClick();
		stored = new Practice(ctx, saved.getPracticePK());
		assertEquals(7200, stored.getDistance());
		assertEquals(2, stored.getVariations().size());
		assertEquals(1800, stored.getVariations().get(1).getChronometerTotal());
		// Still one stored practice: saving the reopened practice updated it under the same key
		// rather than inserting another.
		assertEquals(1, new Practice(ctx).getListPractice(null, null, false).size());
	}

	@Test
	public void usesThePracticeAsGhostAndDeletesItOnlyWhenItIsNot() throws Exception {
		// The practice is built and saved through the bean rather than the screen, so a checkpoint
		// segment can be stored.
		Practice practice = new Practice(ctx);
		practice.setActivity(Const.TypeActivity.Running);
		practice.setName("Long run");
		Variation checkpoint = new Variation();
		checkpoint.setSpeed(3f);
		checkpoint.setChronometer(600);
		checkpoint.setCheckpoint(true);
		practice.addVariation(checkpoint);
		// save(true) returns the new key, used below both to reload and to open the activity.
		int practicePK = practice.save(true);
		assertTrue(new Practice(ctx, practicePK).getVariations().get(0).isCheckpoint());
		// a segment stored without the flag, as earlier saves did, lists as no checkpoint
		AppData db = new AppData(ctx);
		// A raw row with only practicePK set leaves every other column at its default, including
		// the checkpoint flag.
		db.execSQL("insert into variation(practicePK) values(" + practicePK + ")");
		db.close();
		// The listing call with true returns each practice with its segments; the raw row comes
		// second and reads as no checkpoint.
		List<Variation> listed = new Practice(ctx).getListPractice(null, null, true).get(0).getVariations();
		assertEquals(List.of(true, false), List.of(listed.get(0).isCheckpoint(), listed.get(1).isCheckpoint()));
		PracticeActivity activity = open(practicePK);

		activity.findViewById(R.id.actionsToggleButton).performClick();
		// The ghost toggle asks for confirmation; the positive button stores the practice key and
		// the practice ghost type, then starts the coach screen with CLEAR_TOP and auto_start set
		// to 1.
		activity.findViewById(R.id.PracticeGhostToggleButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.ConfirmGhostCreation), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the click posted to the main looper before the results are read.
		shadowOf(Looper.getMainLooper()).idle();
		AppProperties props = new AppProperties(ctx);
		assertEquals(practicePK, props.getGhostPK());
		assertEquals(Ghost.GHOST_PRACTICE, props.getGhostType());
		Intent coach = shadowOf(activity).getNextStartedActivity();
		assertEquals(JoggyCoachActivity.class.getName(), coach.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, coach.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(1, coach.getIntExtra("auto_start", 0));

		activity.findViewById(R.id.actionsToggleButton).performClick();
		// Deleting the practice that is the current practice ghost is refused with a toast:
		// nothing is started and the row still loads by key.
		activity.findViewById(R.id.PracticeDeleteToggleButton).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.ConfirmPracticeDelete), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ctx.getString(R.string.practice_is_used_as_ghost), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(practicePK, new Practice(ctx, practicePK).getPracticePK());

		// a run with the same key becomes the ghost
		props.setGhostType(Ghost.GHOST_RUN);
		// With the ghost type changed to run and the key left the same, the delete goes through,
		// so the refusal depends on the type as well as the key.
		props.save();
		activity.findViewById(R.id.actionsToggleButton).performClick();
		activity.findViewById(R.id.PracticeDeleteToggleButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ctx.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(WorkOutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A key that no longer exists loads as a practice whose key is -1.
		assertEquals(-1, new Practice(ctx, practicePK).getPracticePK());
	}
}
