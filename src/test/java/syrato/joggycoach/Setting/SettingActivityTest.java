/*
 * Robolectric test of the settings hub. With no ad loaded, the header stays visible and the banner
 * hidden, and each of the five buttons starts its own settings screen.
 */
package syrato.joggycoach.Setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrato.joggycoach.Main.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void hubShowsItsHeaderWhenNoAdLoadsAndOpensTheFiveScreens() {
		SettingActivity hub = SettingsNav.hub();
		// Runs pending main-thread work, so the ad attempt has ended before the views are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.headerRelativeLayout).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.banner_view).getVisibility());

		int[] buttons = { R.id.ButtonGeneral, R.id.ButtonVoice, R.id.ButtonMail, R.id.ButtonTwitter, R.id.ButtonFacebook };
		Class<?>[] screens = { GeneralActivity.class, VoiceActivity.class, MailActivity.class, TwitterActivity.class, FacebookActivity.class };
		// Buttons and screens pair up by index; each click's started intent is taken before the
		// next click.
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
	}
}
