/*
 * Robolectric test of tweeting. TwitterUploadActivity checks the typed text before it starts
 * TwitterService, and the service's outcome is read from the toast left by CoachRun.handle. During
 * a run with Twitter on, the service intent carries the saved Twitter message followed by the run
 * summary. The OAuth tokens in the JoggyCoach preferences decide whether an upload succeeds.
 */
package syrato.joggycoach.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Setting.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class TwitterUploadActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private CoachRun run;

	@After
	public void stop() {
		if (run != null)
			run.stop();
	}

	/**
	 * Runs one TwitterService intent and returns the toast it left; running the same intent twice
	 * posts the same status twice.
	 */
	private String tweet(Intent intent) {
		CoachRun.handle(TwitterService.class, intent);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void tweetIsCheckedPostedAndToastedAndARunTweetsItsMessageAndSummary() throws Exception {
		// Tokens as the login flow stores them, so the uploads below are logged in; removing them
		// at the end makes the last upload fail.
		ctx.getSharedPreferences("JoggyCoach", 0).edit().putString("OAUTH_TOKEN", "ann-token").putString("OAUTH_TOKEN_SECRET", "ann-secret").commit();
		Intent intent = new Intent(ctx, TwitterUploadActivity.class).putExtra("TWITTER_STATUS", "Morning run: 5.0 km");
		TwitterUploadActivity form = Robolectric.buildActivity(TwitterUploadActivity.class, intent).setup().get();
		EditText text = (EditText) form.findViewById(R.id.emailBody);
		assertEquals("Morning run: 5.0 km", text.getText().toString());
		text.setText("  ");
		form.findViewById(R.id.emailSendButton).performClick();
		assertEquals("Please enter some text!", ShadowToast.getTextOfLatestToast());
		// 141 x characters, one over the 140 the form accepts.
		text.setText(new String(new char[141]).replace('\0', 'x'));
		form.findViewById(R.id.emailSendButton).performClick();
		assertEquals("Please enter maximum 140 characters!", ShadowToast.getTextOfLatestToast());
		// Neither refused text starts a service or closes the form.
		assertNull(shadowOf(form).peekNextStartedService());
		assertFalse(form.isFinishing());

		text.setText("Morning run: 5.0 km");
		form.findViewById(R.id.emailSendButton).performClick();
		assertTrue(form.isFinishing());
		intent = shadowOf(form).getNextStartedService();
		assertEquals(ctx.getString(R.string.tw_upload_ok), tweet(intent));
		// The same intent again repeats the status, which the service refuses as a duplicate.
		assertEquals(" Status is a duplicate: Morning run: 5.0 km", tweet(intent));

		// during a run: the Twitter message, then the run summary, cut to fit a tweet
		AppProperties props = new AppProperties(ctx);
		props.setTwitter_on_off(1);
		props.setTwitter_frequency(1);
		props.setTwitter_message("Out for my long Sunday run along the river, from the bridge to the old mill and back, wish me luck!");
		props.save();
		run = new CoachRun();
		run.fix();
		run.seconds(60);
		intent = run.secondStarting(TwitterService.class);
		String status = intent.getStringExtra("TWITTER_STATUS");
		// The intent holds the whole text, message and summary together running past 140
		// characters.
		assertTrue(status, status.startsWith(props.getTwitter_message() + "\r\nLocation: " + CoachRun.PLACE + "\r\nTime(s): ") && status.length() > 140);
		assertEquals(ctx.getString(R.string.tw_upload_ok), tweet(intent));

		ctx.getSharedPreferences("JoggyCoach", 0).edit().remove("OAUTH_TOKEN").remove("OAUTH_TOKEN_SECRET").commit();
		run.seconds(59);
		assertEquals(ctx.getString(R.string.tw_upload_failed), tweet(run.secondStarting(TwitterService.class)));
	}
}
