/*
 * Shows and saves the Facebook settings: an on/off toggle, a frequency seek bar in minutes and a
 * login/logout button. onCreate loads AppProperties into the controls and tries to restore a saved
 * Facebook session, and that result picks both the button image and isConected. Moving the seek
 * bar only updates mFrequency. Nothing is written until SaveSetting runs Save, which copies the
 * toggle and mFrequency into props, persists them and returns to SettingActivity. Logout clears
 * the stored session and restarts this activity, so onCreate runs the session check again.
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
import android.widget.TableRow;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;

import syrato.joggycoach.Drawable.AnimateSeekBarDrawable;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Network.FacebookLoginActivity;
import syrato.joggycoach.Network.FacebookSession;

public class FacebookActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	ImageButton imageButtonSave;
	String TAG = "FacebookActivity";
	String FBLogin = "fb_login_button";
	// Views
	private ToggleButton mToggleButtonFacebook;
	private SeekBar mSeekBarFacebookFrequency;
	private TableRow mTableRowFacebookLogin;
	private ImageButton mButtonFacebookLogin;

	private int mFrequency;

	// Models
	private AppProperties props;

	/**
	 * Set only in onCreate from the result of FacebookSession.restore; onClick uses it to choose
	 * between opening FacebookLoginActivity and logging out.
	 */
	private boolean isConected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook);
		imageButtonSave = (ImageButton) findViewById(R.id.imageButtonSave);

		mToggleButtonFacebook = (ToggleButton) findViewById(R.id.toggleButtonFacebook);
		mSeekBarFacebookFrequency = (SeekBar) findViewById(R.id.seekBarFacebookFrequency);
		mTableRowFacebookLogin = (TableRow) findViewById(R.id.tableRowFacebookLogin);
		mButtonFacebookLogin = (ImageButton) findViewById(R.id.buttonFacebookLogin);
		props = new AppProperties(this.getBaseContext());

		Log.i(TAG, props.toString());
		mToggleButtonFacebook.setChecked(props.getFacebook_on_off() == 1);
		mToggleButtonFacebook.setOnClickListener(this);
		mButtonFacebookLogin.setOnClickListener(this);

		mButtonFacebookLogin.setBackgroundColor(0);
		// The login row keeps whatever visibility the layout gives it until the toggle is on; the
		// toggle then shows or hides it.
		if (mToggleButtonFacebook.isChecked()) {
			mTableRowFacebookLogin.setVisibility(View.VISIBLE);
		}
        
        facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

		// Handle Fb login image
		mButtonFacebookLogin.setAdjustViewBounds(true);
		// The boolean from restore drives both the button image and isConected, so the two agree
		// once onCreate finishes.
		if (!FacebookSession.restore(facebook, this.getBaseContext())) {
			// connect
			mButtonFacebookLogin.setImageResource(R.drawable.fb_login_button);
			isConected = false;
		} else {
            // disconnect
            mButtonFacebookLogin.setImageResource(R.drawable.fb_logout_button);
            isConected = true;
		}
        
		mFrequency = props.getFacebook_frequency();
		// setup sets the progress before the listener is attached, so that first setProgress does
		// not go through onProgressChanged; mFrequency already holds the stored value.
		setup(mSeekBarFacebookFrequency, mFrequency, " min");
		mSeekBarFacebookFrequency.setOnSeekBarChangeListener(this);

	}

	private void Save() {
		// save data to models
		props.setFacebook_on_off(mToggleButtonFacebook.isChecked() ? 1 : 0);
		props.setFacebook_frequency(mFrequency);

		// A failed save is only logged. The analytics event below is still sent, and SaveSetting
		// still leaves the screen.
		try {
			props.save();
			Log.i(TAG, "Save properties OK");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		FlurryAgent.onEvent(mToggleButtonFacebook.isChecked() ? JCEvents.JC_SETTING_FACEBOOK_ON
				: JCEvents.JC_SETTING_FACEBOOK_OFF);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == mSeekBarFacebookFrequency) {
			// The raw progress is kept as minutes and held in memory until Save.
			mFrequency = progress;
		}
	}
    

    @Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private Facebook facebook;
	
	@Override
	public void onClick(View arg0) {
		if (arg0 == mToggleButtonFacebook) {
			// When the toggle is off, GONE takes the login row out of the layout entirely.
			mTableRowFacebookLogin.setVisibility(mToggleButtonFacebook.isChecked() ? View.VISIBLE : View.GONE);
		}

		if (arg0 == mButtonFacebookLogin) {
            if (!isConected) {
                // Login is handled by FacebookLoginActivity. This screen stays underneath, and
                // isConected is not updated here.
                Intent myIntent = new Intent(this,FacebookLoginActivity.class);          
                this.startActivity(myIntent); 
                                      
            } else {
                try {
                    facebook.logout(this.getBaseContext());                    
                    // remove session data
                    FacebookSession.clear(this.getBaseContext());
                    Toast.makeText(this.getBaseContext(),"Logout success!!!",Toast.LENGTH_SHORT).show();
                    // change status image
                    Intent intent = new Intent(this,FacebookActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(this.getBaseContext(),"Logout failed: " + e.getMessage(),Toast.LENGTH_SHORT).show();
                }                   
            }
		}
	}

	/**
	 * The drawable's boolean is whether value lies below half the bar's max, using integer
	 * division: max 60 gives 30, so 20 min passes true and 45 passes false. The value is rounded
	 * to a whole step for setProgress.
	 */
	private void setup(SeekBar seekBar, float value, String unit) {
		final Resources res = getResources();
		final Drawable d = new AnimateSeekBarDrawable(res, value < seekBar.getMax() / 2, seekBar.getMax(), unit);

		seekBar.setProgressDrawable(d);
		seekBar.setProgress(Math.round(value));
	}

	public void SaveSetting(View target) {
		// Any view other than imageButtonSave is ignored. CLEAR_TOP returns to an existing
		// SettingActivity and closes the screens above it, and finish closes this one.
		if (target == imageButtonSave) {
			Save();
			Intent myIntent = new Intent(this, SettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(myIntent);
			this.finish();
		}
	}

	
}
