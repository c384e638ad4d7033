/*
 * Robolectric test that each settings screen, reached through the settings hub, shows the defaults
 * written on the app's first start. Small helpers read an EditText's text, a row of ToggleButtons
 * as a string of 1s and 0s, and a SeekBar's progress, so a whole screen compares in a few
 * assertions. AppProperties is read back where a screen converts a value, as the weight is between
 * pounds and kilograms.
 */
package syrato.joggycoach.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syrato.joggycoach.Drawable.AnimateSeekBarDrawable;
import syrato.joggycoach.Main.R;

@RunWith(RobolectricTestRunner.class)
public class AppPropertiesTest {

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** Each id's toggle state, as a string of 1s and 0s. */
	private static String on(Activity a, int... ids) {
		String states = "";
		for (int id : ids)
			states += ((ToggleButton) a.findViewById(id)).isChecked() ? "1" : "0";
		return states;
	}

	/**
	 * Each slider must be drawn with AnimateSeekBarDrawable; its progress is the setting in the
	 * screen's units.
	 */
	private static int slider(Activity a, int id) {
		SeekBar bar = (SeekBar) a.findViewById(id);
		assertTrue(bar.getProgressDrawable() instanceof AnimateSeekBarDrawable);
		return bar.getProgress();
	}

	@Test
	public void everyScreenShowsTheFirstRunDefaults() {
		AppProperties.initSettingIfNotSet(RuntimeEnvironment.getApplication()); // as the app's first start does; locale en: US units

		GeneralActivity general = SettingsNav.open(GeneralActivity.class, R.id.ButtonGeneral);
		assertEquals("", text(general, R.id.editTextName) + text(general, R.id.editEmail));
		// In the order man, metric, Celsius, multitask: only man is on, so units are not metric.
		assertEquals("1000", on(general, R.id.toggleButtonMan, R.id.toggleButtonMetric, R.id.toggleButtonCelsius, R.id.toggleButtonMultiTask));
		// 70 kg × 2.2046 = 154.3 lb, shown as whole pounds.
		assertEquals(154, slider(general, R.id.seekBarWeight)); // 70 kg in lb
		((ViewPager) general.findViewById(R.id.viewpager)).setCurrentItem(1);
		// The pager's second page holds the panel toggles: Pace, Histo, Context and Altitude on,
		// AutoSlide and Ghost off.
		assertEquals("010111", on(general, R.id.ToggleButtonAutoSlide, R.id.ToggleButtonPace, R.id.ToggleButtonGhost,
				R.id.ToggleButtonHisto, R.id.ToggleButtonContext, R.id.ToggleButtonAltitude));
		assertEquals(10, slider(general, R.id.SeekBarSlideFreq));
		SettingsNav.save(general); // saved unchanged, the weight stays 70 kg
		// Reading back exactly 70 shows the unchanged weight is not converted back from 154 lb,
		// which would give 69.85 kg.
		assertEquals(70, new AppProperties(general).getProfile_weight(), 0.001);

		VoiceActivity voice = SettingsNav.open(VoiceActivity.class, R.id.ButtonVoice);
		// Every voice toggle is on except Ghost and the last two, which are off.
		assertEquals("11111110" + "00", on(voice, R.id.toggleButtonVoice, R.id.toggleButtonSpeed, R.id.toggleButtonDistance,
				R.id.toggleButtonCalories, R.id.toggleButtonPace, R.id.toggleButtonAvgSpeed, R.id.toggleButtonRunningTime,
				R.id.toggleButtonGhost, R.id.toggleButtonIpodOnPause, R.id.toggleButtonIpodSynchro));
		assertEquals(5, slider(voice, R.id.seekBarVoiceFrequency));
		assertEquals(100, slider(voice, R.id.seekBarVoiceVolume));

		MailActivity mail = SettingsNav.open(MailActivity.class, R.id.ButtonMail);
		assertEquals("0", on(mail, R.id.toggleButtonMail));
		assertEquals(60, slider(mail, R.id.seekBarMailFrequency));
		assertEquals("", text(mail, R.id.emailSubject) + text(mail, R.id.emailBody));
		AppProperties stored = new AppProperties(mail);
		assertEquals("sampleuser0000" + "sampleuser0000", stored.getMail_login() + stored.getMail_password()); // the built-in mail account

		TwitterActivity twitter = SettingsNav.open(TwitterActivity.class, R.id.ButtonTwitter);
		assertEquals("0", on(twitter, R.id.toggleButtonTwitter));
		assertEquals(60, slider(twitter, R.id.seekBarTwitterFrequency));
		assertEquals("", text(twitter, R.id.twitter_message));

		FacebookActivity facebook = SettingsNav.open(FacebookActivity.class, R.id.ButtonFacebook);
		assertEquals("0", on(facebook, R.id.toggleButtonFacebook));
		// With Facebook off, the login row is hidden.
		assertEquals(View.GONE, facebook.findViewById(R.id.tableRowFacebookLogin).getVisibility());
		assertEquals(60, slider(facebook, R.id.seekBarFacebookFrequency));
	}
}
