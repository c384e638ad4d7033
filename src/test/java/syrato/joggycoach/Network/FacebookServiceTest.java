/*
 * Robolectric tests of the two ways a run reaches Facebook: the status posts FacebookService makes
 * during a run, and the share dialog that a finished run's detail screen opens. The first test
 * saves the Facebook settings, opens the login screen, and advances a CoachRun. It hands each
 * FacebookService intent the run starts to CoachRun.handle and reads the outcome from the latest
 * toast. The second test stores a finished run, opens RunActivity on it, and captures the dialog
 * parameters through the SkippedDialog shadow.
 */
package syrato.joggycoach.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import java.sql.Timestamp;

import com.facebook.android.Facebook;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import syrato.joggycoach.Analyse.RunActivity;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Setting.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class FacebookServiceTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private CoachRun run;

	/**
	 * Stops the run a test started, if any; the share test starts none, so run can be null here.
	 */
	@After
	public void stop() {
		if (run != null)
			run.stop();
	}

	@Test
	public void runPostsItsSummaryEveryFacebookFrequencyMinutesWhenLoggedIn() throws Exception {
		AppProperties props = new AppProperties(ctx);
		// Turns posting on with a 1-minute period, so the 60 seconds advanced below reach the
		// first post.
		props.setFacebook_on_off(1);
		props.setFacebook_frequency(1);
		props.save();
		// Opening the login screen gives the run a session to post under; clearing it later shows
		// that posting depends on it.
		Robolectric.buildActivity(FacebookLoginActivity.class).setup();
		run = new CoachRun();
		run.fix();

		run.seconds(60);
		Intent post = run.secondStarting(FacebookService.class);
		String status = post.getStringExtra("FACEBOOK_STATUS");
		// The summary opens with the run's location, then its elapsed time; the rest varies from
		// run to run, so only that prefix is checked.
		assertTrue(status, status.startsWith("\r\nLocation: " + CoachRun.PLACE + "\r\nTime(s): "));
		CoachRun.handle(FacebookService.class, post);
		assertEquals(ctx.getString(R.string.fb_post_ok), ShadowToast.getTextOfLatestToast());

		// no new fix in that minute: the same summary, which Facebook refuses
		run.seconds(59);
		post = run.secondStarting(FacebookService.class);
		assertEquals(status, post.getStringExtra("FACEBOOK_STATUS"));
		CoachRun.handle(FacebookService.class, post);
		assertEquals(ctx.getString(R.string.fb_post_failed) + ":\nDuplicate status message", ShadowToast.getTextOfLatestToast());

		// Without a session, the service asks the user to connect instead of posting.
		FacebookSession.clear(ctx);
		run.seconds(59);
		CoachRun.handle(FacebookService.class, run.secondStarting(FacebookService.class));
		assertEquals(ctx.getString(R.string.FacebookConnect), ShadowToast.getTextOfLatestToast());
	}

	/** The share dialog, in which the user reads the attachment and skips posting it. */
	@Implements(Facebook.class)
	public static class SkippedDialog {
		static Bundle shown;

		@Implementation
		protected void dialog(Context context, String action, Bundle parameters, Facebook.DialogListener listener) {
			shown = parameters;
			// An empty bundle holds no post_id, unlike the default dialog's answer, and the test
			// expects that to end in the fb_post_failed toast.
			listener.onComplete(new Bundle());
		}
	}

	@Test
	@Config(shadows = SkippedDialog.class)
	public void shareDialogShowsTheRunUnderItsTypedTitleAndASkippedPostIsToastedAsFailed() throws Exception {
		Run started = new Run(ctx);
		// The run started one hour (3600000 ms) before now; save returns the key that reopens it
		// for the update below.
		started.setRunStartDate(new Timestamp(System.currentTimeMillis() - 3600000));
		Run run = new Run(ctx, started.save(), false);
		run.setDistanceTotal(5000);
		run.setActivity(Const.TypeActivity.Running);
		run.setMode(Const.ModeActivity.Training);
		run.setStopped(true);
		run.update();
		Intent intent = new Intent(ctx, RunActivity.class).putExtra("MyRunPK", run.getRunPK());
		RunActivity detail = Robolectric.buildActivity(RunActivity.class, intent).setup().get();
		((EditText) detail.findViewById(R.id.title)).setText("My \"best\" 5 km");
		detail.findViewById(R.id.SharingFacebookButton).performClick();

		// The attachment is JSON, so the quotes in the typed title must come back unescaped as its
		// caption.
		JSONObject attachment = new JSONObject(SkippedDialog.shown.getString("attachment"));
		assertEquals("My \"best\" 5 km", attachment.getString("caption"));
		// The distance is shown in miles to one decimal: 5000 m / 1609.344 m per mile = 3.107, so
		// 3.1 mi.
		assertEquals("3.1 mi", attachment.getJSONObject("properties").getString(ctx.getString(R.string.RunDistance)));
		assertEquals(ctx.getString(R.string.fb_post_failed), ShadowToast.getTextOfLatestToast());
	}
}
