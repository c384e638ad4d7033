/*
 * Edits the spoken feedback settings. These are a master voice toggle, nine toggles for individual
 * announcements, and two seek bars for announcement frequency and volume. Every value is read from
 * AppProperties in onCreate. The bar fields are kept current by onProgressChanged, and everything
 * is written back in Save when SaveSetting sees the save button. After saving, it records a Flurry
 * event for the voice toggle and returns to the settings screen.
 */
package syrato.joggycoach.Setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;

import syrato.joggycoach.Drawable.AnimateSeekBarDrawable;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Voice.Voice;

public class VoiceActivity extends Activity implements SeekBar.OnSeekBarChangeListener
{
    String TAG = "VoiceActivity";
    int MY_DATA_CHECK_CODE = 1;
    Voice mVoice = null;
    /**
     * Holds the loaded values after onCreate and receives the toggle and bar values in Save before
     * they are persisted.
     */
    private AppProperties props;
    private SeekBar seekBarVoiceFrequency;
    private int frequency;
    private ToggleButton toggleButtonVoice;
    ImageButton imageButtonSave;
	private ToggleButton toggleButtonPace;
	private ToggleButton toggleButtonSpeed;
	private ToggleButton toggleButtonCalories;
	/**
	 * Like frequency, this is seeded from storage and afterwards changed only by the volume bar's
	 * callback.
	 */
	private int volume;
	private SeekBar seekBarVoiceVolume;
	private ToggleButton toggleButtonDistance;
	private ToggleButton toggleButtonRunningTime;
	private ToggleButton toggleButtonAvgSpeed;
	private ToggleButton toggleButtonGhost;
	private ToggleButton toggleButtonIpodOnPause;
	private ToggleButton toggleButtonIpodSynchro;
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice);

        imageButtonSave = (ImageButton)findViewById(R.id.imageButtonSave);
        toggleButtonVoice = (ToggleButton) findViewById(R.id.toggleButtonVoice);
        toggleButtonSpeed = (ToggleButton) findViewById(R.id.toggleButtonSpeed);
        toggleButtonDistance = (ToggleButton) findViewById(R.id.toggleButtonDistance);
        toggleButtonCalories = (ToggleButton) findViewById(R.id.toggleButtonCalories);
        toggleButtonPace = (ToggleButton) findViewById(R.id.toggleButtonPace);
        toggleButtonAvgSpeed = (ToggleButton) findViewById(R.id.toggleButtonAvgSpeed);
        toggleButtonRunningTime = (ToggleButton) findViewById(R.id.toggleButtonRunningTime);
        toggleButtonGhost = (ToggleButton) findViewById(R.id.toggleButtonGhost);
        toggleButtonIpodOnPause = (ToggleButton) findViewById(R.id.toggleButtonIpodOnPause);
        toggleButtonIpodSynchro = (ToggleButton) findViewById(R.id.toggleButtonIpodSynchro);
        seekBarVoiceFrequency = (SeekBar) findViewById(R.id.seekBarVoiceFrequency);
        seekBarVoiceVolume = (SeekBar) findViewById(R.id.seekBarVoiceVolume);

        // Gestion des properties
        props = new AppProperties(getBaseContext());
        
        // Each toggle is checked only when its stored flag equals 1. Any other stored value shows
        // as unchecked.
        toggleButtonVoice.setChecked(props.getVoice_on_off()==1);
        toggleButtonSpeed.setChecked(props.getIs_voice_instant_speed()==1);
        toggleButtonDistance.setChecked(props.getIs_voice_distance()==1);
        toggleButtonCalories.setChecked(props.getIs_voice_calories()==1);
        toggleButtonPace.setChecked(props.getIs_voice_pace()==1);
        toggleButtonAvgSpeed.setChecked(props.getIs_voice_avg_speed()==1);
        toggleButtonRunningTime.setChecked(props.getIs_voice_chronometer()==1);
        toggleButtonGhost.setChecked(props.getIs_voice_ghost()==1);
        toggleButtonIpodOnPause.setChecked(props.getIs_voice_ipod_on_pause()==1);
        toggleButtonIpodSynchro.setChecked(props.getIs_voice_ipod_synchro()==1);
        
        frequency = props.getVoice_frequency();

        // The bar gets its drawable and position before the listener is attached, so this initial
        // setProgress does not go through onProgressChanged.
        setup(seekBarVoiceFrequency, frequency, " min");
        seekBarVoiceFrequency.setOnSeekBarChangeListener(this);
        
        volume = props.getVoice_volume();

        // The volume bar uses an empty unit string, whereas the frequency bar labels its value in
        // minutes.
        setup(seekBarVoiceVolume, volume, "");
        seekBarVoiceVolume.setOnSeekBarChangeListener(this);
    }

    /******************************************************************************
     *
     * Method         : Save
     * Method use     : Permet de sauvegarder dans les properties les informations
     * 					du Speech.
     *
     ******************************************************************************/
    private void Save()
    {
        // Sauvegarde des parametres
        props.setVoice_on_off(toggleButtonVoice.isChecked()==true?1:0);
        // Every toggle is written back as 1 or 0, mirroring the equals-1 test used when loading. A
        // value other than 1 in storage therefore becomes 0 once saved.
        props.setIs_voice_instant_speed(toggleButtonSpeed.isChecked()?1:0);
        props.setIs_voice_distance(toggleButtonDistance.isChecked()?1:0);
        props.setIs_voice_calories(toggleButtonCalories.isChecked()?1:0);
        props.setIs_voice_pace(toggleButtonPace.isChecked()?1:0);
        props.setIs_voice_avg_speed(toggleButtonAvgSpeed.isChecked()?1:0);
        props.setIs_voice_chronometer(toggleButtonRunningTime.isChecked()?1:0);
        props.setIs_voice_ghost(toggleButtonGhost.isChecked()?1:0);
        props.setIs_voice_ipod_on_pause(toggleButtonIpodOnPause.isChecked()?1:0);
        props.setIs_voice_ipod_synchro(toggleButtonIpodSynchro.isChecked()?1:0);
        // Frequency and volume come from the last seek bar callbacks, or from the loaded values if
        // a bar was never moved.
        props.setVoice_frequency(frequency);
        props.setVoice_volume(volume);
        
        // A failed save is only logged. The Flurry event still fires and SaveSetting still leaves
        // the screen.
        try {
            props.save();
    	    Log.i(TAG,"Save properties OK");
        }
        catch(Exception e) {
            Log.e(TAG,e.getMessage());
        }
		// Statistiques FLurry
		FlurryAgent.onEvent(toggleButtonVoice.isChecked()?JCEvents.JC_SETTING_VOICE_ON:JCEvents.JC_SETTING_VOICE_OFF);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Both checks run independently. Since a callback comes from one bar, at most one field
        // changes per call.
        if (seekBar == seekBarVoiceFrequency) frequency = progress;
        if (seekBar == seekBarVoiceVolume) volume = progress;
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
    
    private void setup (SeekBar seekBar, float value, String unit) 
    {
        Resources res = getResources();
        // Passes whether the value is below half the bar's max, using integer division. With a max
        // of 10 the threshold is 5, so a volume of 4 gives true and 5 gives false. The value is
        // then rounded onto the bar.
        Drawable d = new AnimateSeekBarDrawable (res, value < seekBar.getMax() / 2, seekBar.getMax(), unit);
        seekBar.setProgressDrawable(d);
        seekBar.setProgress (Math.round(value));
    }
    
    @Override
    protected void onResume()
    {
    	// Nothing beyond the default resume behaviour is done here.
    	super.onResume();
    }

	/**
	 * Public with a View parameter so it can serve as a click handler. It saves and leaves only
	 * when the view is the save button.
	 */
	public void SaveSetting(View target) 
	{
		if (target==imageButtonSave)
		{
			Save();
			// FLAG_ACTIVITY_CLEAR_TOP unwinds back to an existing SettingActivity instead of
			// stacking a new one. finish removes this screen either way.
			Intent myIntent = new Intent(this, SettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(myIntent);
			finish();
		}
	}
}
