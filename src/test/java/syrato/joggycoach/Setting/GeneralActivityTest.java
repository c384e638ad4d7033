/*
 * Robolectric test that both pages of the general settings screen are saved and that saved values
 * reach what reads them. The GPS sliders show the saved values on reopening, and a weight entered
 * in pounds reaches Calories in kilograms. Each toggle is clicked once from its first-run state,
 * so each saved flag is the opposite of its default.
 */
package syrato.joggycoach.Setting;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.SeekBar;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syrato.joggycoach.Bean.Calories;
import syrato.joggycoach.Bean.Location;
import syrato.joggycoach.Main.R;

@RunWith(RobolectricTestRunner.class)
public class GeneralActivityTest {

	@Test
	public void bothPagesAreSavedAndTheWeightInPoundsReachesCaloriesInKilograms() {
		AppProperties.initSettingIfNotSet(RuntimeEnvironment.getApplication()); // first run, US units
		GeneralActivity general = SettingsNav.open(GeneralActivity.class, R.id.ButtonGeneral);

		((EditText) general.findViewById(R.id.editTextName)).setText("Ann");
		((EditText) general.findViewById(R.id.editEmail)).setText("ann@mail.example");
		// Flips 1000 to 0111: sex is saved as 0, and metric, Celsius and multitask are on.
		for (int id : new int[] { R.id.toggleButtonMan, R.id.toggleButtonMetric, R.id.toggleButtonCelsius, R.id.toggleButtonMultiTask })
			general.findViewById(id).performClick();
		((SeekBar) general.findViewById(R.id.seekBarWeight)).setProgress(176); // lb
		SeekBar filter = (SeekBar) general.findViewById(R.id.seekBarGPSFilter);
		SeekBar frequency = (SeekBar) general.findViewById(R.id.seekBarGPSFrequency);
		assertEquals(40, filter.getProgress()); // first-run 40 m and 2 s
		assertEquals(2, frequency.getProgress());
		filter.setProgress(25);
		frequency.setProgress(4);
		((ViewPager) general.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Flips the panel toggles from 010111 to 101000: auto slide and ghost on, the rest off.
		for (int id : new int[] { R.id.ToggleButtonAutoSlide, R.id.ToggleButtonPace, R.id.ToggleButtonGhost, R.id.ToggleButtonHisto, R.id.ToggleButtonContext, R.id.ToggleButtonAltitude })
			general.findViewById(id).performClick();
		((SeekBar) general.findViewById(R.id.SeekBarSlideFreq)).setProgress(20);
		SettingsNav.save(general);

		AppProperties props = new AppProperties(general);
		assertEquals("Ann", props.getProfile_name());
		assertEquals("ann@mail.example", props.getProfile_email());
		assertEquals(0, props.getProfile_sex());
		assertEquals(1, props.getIs_show_metric());
		assertEquals(1, props.getIs_show_celsius());
		assertEquals(1, props.getIs_show_multitask());
		// 176 lb / 2.2046 lb per kg = 79.83 kg.
		assertEquals(79.83, props.getProfile_weight(), 0.01);
		assertEquals(25, props.getGps_max_accurate()); // what GPSLoggerService.isValidLocation reads
		assertEquals(4, props.getGps_min_time());
		assertEquals(1, props.getPanel_slide_auto());
		assertEquals(20, props.getPanel_slide_frequency());
		assertEquals(0, props.getPanel_show_pace());
		assertEquals(1, props.getPanel_show_ghost());
		assertEquals(0, props.getPanel_show_histogram());
		assertEquals(0, props.getPanel_show_context());
		assertEquals(0, props.getPanel_show_altitude());
		// Reopened to show the sliders take the saved values, not the first-run ones.
		general = SettingsNav.open(GeneralActivity.class, R.id.ButtonGeneral);
		assertEquals(25, ((SeekBar) general.findViewById(R.id.seekBarGPSFilter)).getProgress());
		assertEquals(4, ((SeekBar) general.findViewById(R.id.seekBarGPSFrequency)).getProgress());

		// 100 m in 31 s is 11.6 km/h: 10 kcal for a 100 kg man, times 0.7983 for the weight and
		// 0.85 for a woman.
		ArrayList<Location> locations = new ArrayList<Location>();
		// Two points 31000 ms and 100 m apart form a single step: 100 m in 31 s is 3.23 m/s, or
		// 11.6 km/h.
		for (int i = 0; i < 2; i++) {
			Location location = new Location();
			location.setChronometer(i * 31000);
			location.setDistance(i * 100);
			locations.add(location);
		}
		// The woman's factor applies because sex was saved as 0 above.
		assertEquals(10 * 0.7983 * 0.85, Calories.getCaloriesForLocations(locations, props), 0.01);
	}
}
