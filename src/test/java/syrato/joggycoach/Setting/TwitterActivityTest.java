/*
 * Robolectric test of the Twitter settings screen. Save stores the switch, frequency, message,
 * login and password. The login button's image and action follow the OAuth tokens in the
 * JoggyCoach preferences, and each change of login state is checked on a newly opened screen.
 */
package syrato.joggycoach.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrato.joggycoach.Main.R;

@RunWith(RobolectricTestRunner.class)
public class TwitterActivityTest {

	private static int loginImage(TwitterActivity twitter) {
		return shadowOf(((ImageButton) twitter.findViewById(R.id.buttonTwitterLogin)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void twitterSettingsAreSavedAndTheButtonFollowsTheLoginState() {
		TwitterActivity twitter = SettingsNav.open(TwitterActivity.class, R.id.ButtonTwitter);
		// Unlike Facebook's, this login row shows even while Twitter is switched off.
		assertEquals(View.VISIBLE, twitter.findViewById(R.id.tableRowTwitterLogin).getVisibility());
		assertEquals(R.drawable.tw_login_button, loginImage(twitter));
		// Twitter starts off, so one click turns it on.
		twitter.findViewById(R.id.toggleButtonTwitter).performClick();
		((SeekBar) twitter.findViewById(R.id.seekBarTwitterFrequency)).setProgress(30);
		((EditText) twitter.findViewById(R.id.twitter_message)).setText("On my way");
		((EditText) twitter.findViewById(R.id.twitter_login)).setText("ann");
		((EditText) twitter.findViewById(R.id.twitter_password)).setText("secret");
		SettingsNav.save(twitter);

		AppProperties props = new AppProperties(twitter);
		assertEquals(1, props.getTwitter_on_off());
		assertEquals(30, props.getTwitter_frequency());
		assertEquals("On my way", props.getTwitter_message());
		assertEquals("ann", props.getTwitter_login());
		assertEquals("secret", props.getTwitter_password());

		// Logged in: the tokens the login flow stores.
		SharedPreferences prefs = twitter.getSharedPreferences("JoggyCoach", 0);
		prefs.edit().putString("OAUTH_TOKEN", "t").putString("OAUTH_TOKEN_SECRET", "s").commit();
		// Reopened so the new screen reads the tokens just stored.
		twitter = SettingsNav.open(TwitterActivity.class, R.id.ButtonTwitter);
		assertEquals(R.drawable.tw_logout_button, loginImage(twitter));

		// Logging out forgets the tokens and the screen gives way to a fresh copy.
		twitter.findViewById(R.id.buttonTwitterLogin).performClick();
		assertFalse(prefs.contains("OAUTH_TOKEN") || prefs.contains("OAUTH_TOKEN_SECRET"));
		assertTrue(twitter.isFinishing());
		assertEquals(R.drawable.tw_login_button, loginImage(SettingsNav.open(TwitterActivity.class, R.id.ButtonTwitter)));

		// The same when the service no longer takes the login (the stand-in refuses a token without its secret).
		prefs.edit().putString("OAUTH_TOKEN", "t").commit();
		// Only the token is stored, without its secret, and tapping logout must still remove it.
		SettingsNav.open(TwitterActivity.class, R.id.ButtonTwitter).findViewById(R.id.buttonTwitterLogin).performClick();
		assertFalse(prefs.contains("OAUTH_TOKEN"));
	}
}
