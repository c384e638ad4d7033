/*
 * Tests Facebook login and logout through the settings screen. The helper builds FacebookActivity
 * from an intent, checks that the login button's image matches the expected state, and taps it.
 * Tapping while logged out starts FacebookLoginActivity, whose setup alone logs in, shows a toast
 * and stores a token and an expiry in the "JoggyCoach" preferences. It then sends the user back to
 * settings with CLEAR_TOP, where the button shows logout. Tapping it removes both keys, and the
 * next settings screen shows login again.
 */
package syrato.joggycoach.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Setting.FacebookActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** The Facebook settings opened with the intent: checks the login/logout button's image and taps it. */
	private static FacebookActivity settings(Intent intent, int button) {
		// Checked here so that each intent a previous screen recorded is proved to lead back to
		// the settings.
		assertEquals(FacebookActivity.class.getName(), intent.getComponent().getClassName());
		FacebookActivity settings = Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();
		ImageButton login = (ImageButton) settings.findViewById(R.id.buttonFacebookLogin);
		// The drawable's resource id is how the button shows the login state.
		assertEquals(button, shadowOf(login.getDrawable()).getCreatedFromResId());
		login.performClick();
		return settings;
	}

	@Test
	public void loginStoresTheSessionAndLogoutRemovesIt() {
		FacebookActivity settings = settings(new Intent(ctx, FacebookActivity.class), R.drawable.fb_login_button);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(FacebookLoginActivity.class.getName(), intent.getComponent().getClassName());
		FacebookLoginActivity login = Robolectric.buildActivity(FacebookLoginActivity.class, intent).setup().get();
		assertEquals("Login success!", ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = ctx.getSharedPreferences("JoggyCoach", 0);
		assertNotNull(prefs.getString("access_token", null));
		// The expiry is stored in milliseconds and must lie after the current time.
		assertTrue(prefs.getLong("access_expires", 0) > System.currentTimeMillis());

		intent = shadowOf(login).getNextStartedActivity();
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		settings = settings(intent, R.drawable.fb_logout_button);
		assertEquals("Logout success!!!", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("access_token"));
		assertFalse(prefs.contains("access_expires"));
		// The helper's tap on this last screen starts another login, which the test does not
		// follow.
		settings(shadowOf(settings).getNextStartedActivity(), R.drawable.fb_login_button);
	}
}
