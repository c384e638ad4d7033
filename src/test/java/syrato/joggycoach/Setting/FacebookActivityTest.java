/*
 * Robolectric test of the Facebook settings screen. Turning Facebook on shows the login row, and
 * Save stores the switch and the frequency. The login button's image follows whether a session is
 * stored in the JoggyCoach preferences.
 */
package syrato.joggycoach.Setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrato.joggycoach.Main.R;

@RunWith(RobolectricTestRunner.class)
public class FacebookActivityTest {

	private static int loginImage(FacebookActivity facebook) {
		// The resource the button's image was made from, which tells the login image from the
		// logout one.
		return shadowOf(((ImageButton) facebook.findViewById(R.id.buttonFacebookLogin)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void facebookSettingsAreSavedAndTheButtonFollowsTheLoginState() {
		FacebookActivity facebook = SettingsNav.open(FacebookActivity.class, R.id.ButtonFacebook);
		View loginRow = facebook.findViewById(R.id.tableRowFacebookLogin);
		assertEquals(View.GONE, loginRow.getVisibility());
		facebook.findViewById(R.id.toggleButtonFacebook).performClick();
		assertEquals(View.VISIBLE, loginRow.getVisibility());
		assertEquals(R.drawable.fb_login_button, loginImage(facebook));
		((SeekBar) facebook.findViewById(R.id.seekBarFacebookFrequency)).setProgress(45);
		SettingsNav.save(facebook);

		AppProperties props = new AppProperties(facebook);
		assertEquals(1, props.getFacebook_on_off());
		assertEquals(45, props.getFacebook_frequency());

		// Logged in: the session the login flow stores (an offline_access token never expires).
		facebook.getSharedPreferences("JoggyCoach", 0).edit().putString("access_token", "t").putLong("access_expires", 0).commit();
		// Reopened so a new screen reads the stored session; Facebook.isSessionValid treats an
		// expiry of 0 as never running out.
		facebook = SettingsNav.open(FacebookActivity.class, R.id.ButtonFacebook);
		assertEquals(View.VISIBLE, facebook.findViewById(R.id.tableRowFacebookLogin).getVisibility());
		assertEquals(R.drawable.fb_logout_button, loginImage(facebook));
	}
}
