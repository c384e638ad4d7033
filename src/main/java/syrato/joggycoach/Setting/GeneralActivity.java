/*
 * Edits the general settings across two swipeable pages: a profile page (name, email, sex, units,
 * weight, GPS filter and frequency) and a display panel page (slide and panel toggles, slide
 * frequency). MyPagerAdapter inflates both page layouts up front. Each time the pager instantiates
 * a page, it calls initPage1 or initPage2, which bind that page's controls and fill them from a
 * fresh AppProperties. Moving a seek bar only updates weight, gpsFilter, gpsFrequency or
 * slideFrequency. SaveSetting runs Save, which writes every control and field into props, persists
 * it, sends analytics events and returns to SettingActivity.
 */
package syrato.joggycoach.Setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import syrato.joggycoach.Drawable.AnimateSeekBarDrawable;
import syrato.joggycoach.Drawable.CirclePageIndicator;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;

public class GeneralActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

	String TAG = "GeneralActivity";

	// Controls
	EditText mEditTextEmail, mEditTextName;
	ToggleButton toggleButtonMan, toggleButtonMetric, toggleButtonCelsius, toggleButtonMultiTask, toggleButtonAutoSlide,
			toggleButtonPace, toggleButtonGhost, toggleButtonHisto, toggleButtonAltitude, toggleButtonContext;
	SeekBar seekBarWeight, seekBarGPSFilter, seekBarGPSFrequency, seekBarSildeFreq;
	ImageButton imageButtonSave;

	// Model
	AppProperties props;
	/**
	 * Holds the value in the units shown on the bar. After loading it may have a fraction; once
	 * the user moves the bar it is a whole number of kg or lb.
	 */
	float weight;
	float weightFactor = 1; // the weight is stored in kg, as Calories reads it; the bar shows it times this (lb per kg in US units)
	/**
	 * These hold seek bar progress in whole metres or seconds, matching the unit labels passed to
	 * setup.
	 */
	int gpsFilter;
	int gpsFrequency;
	int slideFrequency;

	private CirclePageIndicator mIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinggeneral);

		imageButtonSave = (ImageButton) findViewById(R.id.imageButtonSave);

		// Both pages are inflated now, but their controls are bound only when the pager
		// instantiates each page, so fields such as seekBarWeight stay null until then.
		MyPagerAdapter adapter = new MyPagerAdapter(this);
		ViewPager myPager = (ViewPager) findViewById(R.id.viewpager);
		myPager.setAdapter(adapter);
		myPager.setCurrentItem(0);
		// Each pager callback is passed on to the indicator so its dots follow swipes. mIndicator
		// is read only when a callback fires, not when this listener is created.
		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicator.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mIndicator.onPageScrollStateChanged(state);
			}

		});
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(myPager);
		mIndicator.setRadius(3);
	}

	/**
	 * Runs from instantiateItem after the page view has been added to the pager, so findViewById
	 * on the activity can reach these controls. Each run reloads props, so if the page is
	 * instantiated again its controls go back to the stored values.
	 */
	private void initPage1() {
		// Init controls

		// EditText
		mEditTextName = (EditText) findViewById(R.id.editTextName);
		mEditTextEmail = (EditText) findViewById(R.id.editEmail);
		// ToogleButton

		toggleButtonMan = (ToggleButton) findViewById(R.id.toggleButtonMan);
		toggleButtonMetric = (ToggleButton) findViewById(R.id.toggleButtonMetric);
		toggleButtonCelsius = (ToggleButton) findViewById(R.id.toggleButtonCelsius);
		toggleButtonMultiTask = (ToggleButton) findViewById(R.id.toggleButtonMultiTask);

		// Seek bar
		seekBarWeight = (SeekBar) findViewById(R.id.seekBarWeight);

		seekBarGPSFilter = (SeekBar) findViewById(R.id.seekBarGPSFilter);

		seekBarGPSFrequency = (SeekBar) findViewById(R.id.seekBarGPSFrequency);

		// Load data
		props = new AppProperties(this.getBaseContext());

		mEditTextName.setText(props.getProfile_name());
		mEditTextEmail.setText(props.getProfile_email());
		toggleButtonMan.setChecked(props.getProfile_sex() == 1);
		toggleButtonMetric.setChecked(props.getIs_show_metric() == 1);
		toggleButtonCelsius.setChecked(props.getIs_show_celsius() == 1);
		toggleButtonMultiTask.setChecked(props.getIs_show_multitask() == 1);

		// The unit label and the factor both follow the metric flag. With metric off, a stored 70
		// kg becomes 70 × 2.2046226 ≈ 154.32, shown as progress 154 with the lb label.
		String unit = props.getIs_show_metric() == 1 ? " kg" : " lb";
		this.weightFactor = props.getIs_show_metric() == 1 ? 1 : 2.2046226f;
		this.weight = props.getProfile_weight() * this.weightFactor;

		setup(seekBarWeight, this.weight, unit);
		// Listeners are attached after setup, so the first setProgress does not overwrite weight
		// with the rounded progress; weight keeps 154.32 until the bar is moved.
		seekBarWeight.setOnSeekBarChangeListener(this);
		this.gpsFilter = props.getGps_max_accurate();
		setup(seekBarGPSFilter, this.gpsFilter, " m");
		seekBarGPSFilter.setOnSeekBarChangeListener(this);
		this.gpsFrequency = props.getGps_min_time();
		setup(seekBarGPSFrequency, this.gpsFrequency, " sec");
		seekBarGPSFrequency.setOnSeekBarChangeListener(this);

		// Hiding the keyboard and making both fields non-focusable stops the keyboard from opening
		// when the page appears. onTouch makes a field focusable again once it is touched.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextName.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditTextEmail.getWindowToken(), 0);
		mEditTextName.setFocusable(false);
		mEditTextEmail.setFocusable(false);
		mEditTextName.setOnTouchListener(this);
		mEditTextEmail.setOnTouchListener(this);
	}

	/**
	 * Binds the second page. It also replaces props with a new AppProperties, so Save writes
	 * through whichever instance was created last.
	 */
	private void initPage2() {
		// Init controls
		toggleButtonAutoSlide = (ToggleButton) findViewById(R.id.ToggleButtonAutoSlide);
		toggleButtonPace = (ToggleButton) findViewById(R.id.ToggleButtonPace);
		toggleButtonGhost = (ToggleButton) findViewById(R.id.ToggleButtonGhost);
		toggleButtonHisto = (ToggleButton) findViewById(R.id.ToggleButtonHisto);
		toggleButtonAltitude = (ToggleButton) findViewById(R.id.ToggleButtonAltitude);
		toggleButtonContext = (ToggleButton) findViewById(R.id.ToggleButtonContext);
		seekBarSildeFreq = (SeekBar) findViewById(R.id.SeekBarSlideFreq);

		// Load data
		props = new AppProperties(this.getBaseContext());
		toggleButtonAutoSlide.setChecked(props.getPanel_slide_auto() == 1);
		toggleButtonPace.setChecked(props.getPanel_show_pace() == 1);
		toggleButtonGhost.setChecked(props.getPanel_show_ghost() == 1);
		toggleButtonHisto.setChecked(props.getPanel_show_histogram() == 1);
		toggleButtonContext.setChecked(props.getPanel_show_context() == 1);
		toggleButtonAltitude.setChecked(props.getPanel_show_altitude() == 1);
		this.slideFrequency = props.getPanel_slide_frequency();
		setup(seekBarSildeFreq, this.slideFrequency, " sec");
		seekBarSildeFreq.setOnSeekBarChangeListener(this);
	}

	/**
	 * One listener serves all four bars, and the identity checks send the progress to the matching
	 * field. progress is an int, so weight becomes a whole number in display units.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		if (seekBar == seekBarWeight) {
			this.weight = progress;
		}

		if (seekBar == seekBarGPSFilter) {
			this.gpsFilter = progress;
		}

		if (seekBar == seekBarGPSFrequency) {
			this.gpsFrequency = progress;
		}

		if (seekBar == seekBarSildeFreq) {
			this.slideFrequency = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Reads controls from both pages, so initPage1 and initPage2 must both have bound their
	 * controls before this runs.
	 */
	private void Save() {
		// save data to models
		props.setProfile_name(mEditTextName.getText().toString());
		props.setProfile_email(mEditTextEmail.getText().toString());
		props.setProfile_sex(toggleButtonMan.isChecked() ? 1 : 0);
		props.setIs_show_metric(toggleButtonMetric.isChecked() ? 1 : 0);
		props.setIs_show_celsius(toggleButtonCelsius.isChecked() ? 1 : 0);
		props.setIs_show_multitask(toggleButtonMultiTask.isChecked() ? 1 : 0);
		// Converts back to kg: a moved bar at 154 lb gives 154 / 2.2046226 ≈ 69.85 kg, while an
		// untouched 154.32 gives back 70.
		props.setProfile_weight(this.weight / this.weightFactor);
		props.setGps_max_accurate(gpsFilter);
		props.setGps_min_time(gpsFrequency);
		Log.i(TAG, "toggleButtonContext=" + toggleButtonContext.isChecked());
		Log.i(TAG, "slideFrequency=" + slideFrequency);
		props.setPanel_slide_auto(toggleButtonAutoSlide.isChecked() ? 1 : 0);
		props.setPanel_show_pace(toggleButtonPace.isChecked() ? 1 : 0);
		props.setPanel_show_ghost(toggleButtonGhost.isChecked() ? 1 : 0);
		props.setPanel_show_histogram(toggleButtonHisto.isChecked() ? 1 : 0);
		props.setPanel_show_context(toggleButtonContext.isChecked() ? 1 : 0);
		props.setPanel_show_altitude(toggleButtonAltitude.isChecked() ? 1 : 0);
		props.setPanel_slide_frequency(slideFrequency);

		// A failed save is only logged. The analytics events below still fire, and SaveSetting
		// still navigates away.
		try {
			props.save();
			Log.i(TAG, "Save properties OK");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		// Events are sent only for sex, metric, Celsius and auto-slide; the other settings produce
		// none.
		FlurryAgent.onEvent(toggleButtonMan.isChecked() ? JCEvents.JC_SETTING_MAN : JCEvents.JC_SETTING_WOMAN);
		FlurryAgent.onEvent(toggleButtonMetric.isChecked() ? JCEvents.JC_SETTING_METRIC_ON
				: JCEvents.JC_SETTING_METRIC_OFF);
		FlurryAgent.onEvent(toggleButtonCelsius.isChecked() ? JCEvents.JC_SETTING_CELSIUS_ON
				: JCEvents.JC_SETTING_CELSIUS_OFF);
		FlurryAgent.onEvent(toggleButtonAutoSlide.isChecked() ? JCEvents.JC_SETTING_SLIDE_ON
				: JCEvents.JC_SETTING_SLIDE_OFF);
	}

	/**
	 * The drawable gets whether value is below half of max, with integer division, and the value
	 * is rounded to a whole step for setProgress.
	 */
	private void setup(SeekBar seekBar, float value, String unit) {
		final Resources res = getResources();
		final Drawable d = new AnimateSeekBarDrawable(res, value < seekBar.getMax() / 2, seekBar.getMax(), unit);

		seekBar.setProgressDrawable(d);
		seekBar.setProgress(Math.round(value));
	}

	public void SaveSetting(View target) {
		if (target == imageButtonSave) {
			Save();
			Intent myIntent = new Intent(this, SettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(myIntent);
			this.finish();
		}
	}

	/**
	 * Holds two fixed pages in order: position 0 is the profile layout and position 1 is the panel
	 * layout.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private ArrayList<View> views;

		public MyPagerAdapter(Context context) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View profile = inflater.inflate(R.layout.settinggeneral_page1, null);
			View inforpanel = inflater.inflate(R.layout.settinggeneral_page2, null);
			views = new ArrayList<View>();
			views.add(profile);
			views.add(inforpanel);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((LinearLayout) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int nPosition) {

			// The same View object is reused each time. It is added to the pager before initPage
			// runs, so its controls can be found.
			View myView = views.get(nPosition);
			((ViewPager) container).addView(myView);

			if (nPosition == 0) {
				initPage1();
			} else if (nPosition == 1) {
				initPage2();
			}
			return myView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself as the key, so comparing identities is
			// enough.
			return view == ((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mEditTextEmail) {
            mEditTextEmail.setFocusable(true);
            mEditTextEmail.setFocusableInTouchMode(true);
            mEditTextEmail.requestFocus();
        }
        else if (v == mEditTextName) {
            mEditTextName.setFocusable(true);
            mEditTextName.setFocusableInTouchMode(true);
            mEditTextName.requestFocus();
        }
        return false;
    }
	
}
