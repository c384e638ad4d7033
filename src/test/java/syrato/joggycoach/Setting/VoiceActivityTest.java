/*
 * Robolectric test that the voice settings screen saves each of its ten toggles and both sliders.
 * Every toggle is clicked once and the frequency and volume sliders are moved. After Save through
 * the hub, AppProperties reads every value back.
 */
package syrato.joggycoach.Setting;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrato.joggycoach.Main.R;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {

	@Test
	public void everyVoiceSettingIsSaved() {
		VoiceActivity voice = SettingsNav.open(VoiceActivity.class, R.id.ButtonVoice);
		for (int id : new int[] { R.id.toggleButtonVoice, R.id.toggleButtonSpeed, R.id.toggleButtonDistance, R.id.toggleButtonCalories,
				R.id.toggleButtonPace, R.id.toggleButtonAvgSpeed, R.id.toggleButtonRunningTime, R.id.toggleButtonGhost,
				R.id.toggleButtonIpodOnPause, R.id.toggleButtonIpodSynchro })
			voice.findViewById(id).performClick();
		((SeekBar) voice.findViewById(R.id.seekBarVoiceFrequency)).setProgress(10);
		((SeekBar) voice.findViewById(R.id.seekBarVoiceVolume)).setProgress(40);
		// Save follows every change, since the checks below read only what it stored.
		SettingsNav.save(voice);

		AppProperties props = new AppProperties(voice);
		assertEquals(1, props.getVoice_on_off());
		assertEquals(1, props.getIs_voice_instant_speed());
		assertEquals(1, props.getIs_voice_distance());
		assertEquals(1, props.getIs_voice_calories());
		assertEquals(1, props.getIs_voice_pace());
		assertEquals(1, props.getIs_voice_avg_speed());
		assertEquals(1, props.getIs_voice_chronometer());
		assertEquals(1, props.getIs_voice_ghost());
		assertEquals(1, props.getIs_voice_ipod_on_pause());
		assertEquals(1, props.getIs_voice_ipod_synchro());
		assertEquals(10, props.getVoice_frequency());
		assertEquals(40, props.getVoice_volume()); // a percentage: PlayListPlayer divides it by 100
	}
}
