/*
 * Robolectric test of the Twitter login round trip as a user makes it. The settings screen's login
 * button opens TwitterLoginActivity, which opens TwitterWebViewActivity on the authorize page, and
 * a dialog then takes the PIN. The helpers settings and login each build the next screen from the
 * intent the previous one started and check its class, so they must run in the order the screens
 * appear. The login state is read from the OAuth tokens in the JoggyCoach shared preferences.
 */
package syrato.joggycoach.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Setting.TwitterActivity;

@RunWith(RobolectricTestRunner.class)
public class TwitterLoginActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** The Twitter settings opened with the intent: checks the login/logout button's image and taps it. */
	private static TwitterActivity settings(Intent intent, int button) {
		// The button's image tells the login state: tw_login_button with no tokens stored,
		// tw_logout_button with them.
		assertEquals(TwitterActivity.class.getName(), intent.getComponent().getClassName());
		TwitterActivity settings = Robolectric.buildActivity(TwitterActivity.class, intent).setup().get();
		ImageButton login = (ImageButton) settings.findViewById(R.id.buttonTwitterLogin);
		assertEquals(button, shadowOf(login.getDrawable()).getCreatedFromResId());
		login.performClick();
		return settings;
	}

	/** The login screen from the settings' login button: the authorize page, then the PIN typed in its dialog. */
	private static TwitterLoginActivity login(TwitterActivity settings, String pin) {
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(TwitterLoginActivity.class.getName(), intent.getComponent().getClassName());
		TwitterLoginActivity login = Robolectric.buildActivity(TwitterLoginActivity.class, intent).setup().get();
		intent = shadowOf(login).getNextStartedActivity();
		assertEquals(TwitterWebViewActivity.class.getName(), intent.getComponent().getClassName());
		TwitterWebViewActivity page = Robolectric.buildActivity(TwitterWebViewActivity.class, intent).setup().get();
		// The web view is the first child of the content frame; its last URL must be the OAuth
		// authorize page for a request token.
		String url = shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://twitter.com/oauth/authorize?oauth_token="));
		// The page is closed as the user leaves it; the PIN dialog is then expected to be showing.
		page.finish();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.pin_text)).setText(pin);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the PIN click, so the caller sees its toast, stored tokens and
		// started activity.
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	@Test
	public void pinFromTheAuthorizePageStoresTheTokensAndLogoutRemovesThem() {
		SharedPreferences prefs = ctx.getSharedPreferences("JoggyCoach", 0);
		TwitterActivity settings = settings(new Intent(ctx, TwitterActivity.class), R.drawable.tw_login_button);
		// A non-numeric PIN is refused with the tw_pin_code toast, stores no token and leads back
		// to settings still logged out.
		TwitterLoginActivity login = login(settings, "not a pin");
		assertEquals(ctx.getString(R.string.tw_pin_code), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("OAUTH_TOKEN"));
		settings = settings(shadowOf(login).getNextStartedActivity(), R.drawable.tw_login_button);

		// A numeric PIN is accepted, and both the token and the secret are stored.
		login = login(settings, "4711");
		assertEquals(ctx.getString(R.string.tw_login_ok), ShadowToast.getTextOfLatestToast());
		assertNotNull(prefs.getString("OAUTH_TOKEN", null));
		assertNotNull(prefs.getString("OAUTH_TOKEN_SECRET", null));
		Intent back = shadowOf(login).getNextStartedActivity();
		// The way back to settings clears the activities above it, so the login screens do not
		// stay on the stack.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Logged in, settings shows the logout image; its click then removes both tokens while the
		// latest toast is still the login one.
		settings = settings(back, R.drawable.tw_logout_button);
		assertEquals(ctx.getString(R.string.tw_login_ok), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("OAUTH_TOKEN"));
		assertFalse(prefs.contains("OAUTH_TOKEN_SECRET"));
		// After logout, the restarted settings show the login image again.
		settings(shadowOf(settings).getNextStartedActivity(), R.drawable.tw_login_button);
	}
}
