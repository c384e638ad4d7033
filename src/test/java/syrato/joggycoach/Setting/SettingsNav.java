package syrato.joggycoach.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import syrato.joggycoach.Main.R;

/** Reaches the settings screens as a user does: the tab bar's settings button, then a hub button. */
class SettingsNav {

	/** The hub, opened from the settings button of a settings hub's own tab bar. */
	static SettingActivity hub() {
		SettingActivity from = Robolectric.setupActivity(SettingActivity.class);
		from.findViewById(R.id.ButtonSetting).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	/** Opens the screen behind one of the hub's five buttons. */
	static <T extends Activity> T open(Class<T> screen, int button) {
		SettingActivity hub = hub();
		hub.findViewById(button).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps Save: the screen goes back to the hub and closes. */
	static void save(Activity screen) {
		screen.findViewById(R.id.imageButtonSave).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
