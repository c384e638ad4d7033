/*
 * Edits the Twitter posting settings: an on/off toggle, a posting frequency on a seek bar, a
 * message and login fields. All of them are loaded from AppProperties in onCreate and written back
 * only when the save button triggers SaveSetting. The login button either opens
 * TwitterLoginActivity or logs out, depending on whether a Twitter session existed when the screen
 * was created. Logging out deletes the stored OAuth tokens and relaunches this screen, so the
 * connection check in onCreate runs again. The message field stays unfocusable until it is
 * touched, so the keyboard does not open by itself.
 */
package syrato.joggycoach.Setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;

import syrato.joggycoach.Drawable.AnimateSeekBarDrawable;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Network.TwitterLoginActivity;

import winterwell.jtwitter.Twitter;

public class TwitterActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnTouchListener
{
    String TAG = "TwitterActivity";
    private SeekBar       mSeekBarTwitterFrequency;
    private int           mFrequency;
    /**
     * Filled from storage in onCreate, then receives the edited values in Save before they are
     * written out.
     */
    private AppProperties props;
    private ToggleButton  mToggleButtonTwitter;
    private TableRow      mTableRowTwitterLogin;
    private ImageButton   mButtonTwitterLogin;
    /**
     * Set once in onCreate. It decides which branch the login button takes, and it is refreshed
     * only when the activity is created again.
     */
    private boolean       isConnected = false;
    private EditText      mTwitter_message;
    ImageButton imageButtonSave;
	private EditText mTwitter_login;
	private EditText mTwitter_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter);
        imageButtonSave = (ImageButton)findViewById(R.id.imageButtonSave);
        
        mToggleButtonTwitter = (ToggleButton) findViewById(R.id.toggleButtonTwitter);
        mSeekBarTwitterFrequency = (SeekBar)  findViewById(R.id.seekBarTwitterFrequency);
        mTableRowTwitterLogin = (TableRow)findViewById(R.id.tableRowTwitterLogin);
        mButtonTwitterLogin    = (ImageButton) findViewById(R.id.buttonTwitterLogin);
        mTwitter_message = (EditText)findViewById(R.id.twitter_message);
        mTwitter_login = (EditText)findViewById(R.id.twitter_login);
        mTwitter_password = (EditText)findViewById(R.id.twitter_password);
        // Gestion des properties
        props = new AppProperties(getBaseContext());
        mToggleButtonTwitter.setChecked(props.getTwitter_on_off()==1);
        mToggleButtonTwitter.setOnClickListener(this);
        mButtonTwitterLogin.setOnClickListener(this);
        mButtonTwitterLogin.setBackgroundColor(0);
        mTableRowTwitterLogin.setVisibility(View.VISIBLE);
        mButtonTwitterLogin.setAdjustViewBounds (true);
		
    	// A non-null Twitter object counts as connected. That choice sets both the button image
    	// and the behaviour of later taps.
    	if (TwitterLoginActivity.getTwitter (getBaseContext())!=null) {
    		Log.d(TAG,"Twitter is connect");
    		isConnected = true;
    		mButtonTwitterLogin.setImageResource(R.drawable.tw_logout_button);
    	}
    	else {
    		Log.d(TAG,"Twitter is not connect");
    		isConnected = false;
    		mButtonTwitterLogin.setImageResource(R.drawable.tw_login_button);
    	}        	
        
        
        // Seeded from storage here. After this, onProgressChanged is the only thing that changes
        // it.
        mFrequency = props.getTwitter_frequency();
        setup(mSeekBarTwitterFrequency, mFrequency, " min");
        // The listener is attached after setup has set the progress, so that initial setProgress
        // cannot fire onProgressChanged.
        mSeekBarTwitterFrequency.setOnSeekBarChangeListener(this);
        mTwitter_message.setText(props.getTwitter_message());
        mTwitter_login.setText(props.getTwitter_login());
        mTwitter_password.setText(props.getTwitter_password());
        // Starting unfocusable keeps the soft keyboard from opening for this field when the screen
        // appears. onTouch makes it focusable on the first touch.
        mTwitter_message.setFocusable(false);
        mTwitter_message.setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
    	// Masque le clavier virtuel du champ texte
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides any keyboard still attached to the message field's window whenever the screen
		// comes back to the foreground.
		imm.hideSoftInputFromWindow(mTwitter_message.getWindowToken(), 0);
		super.onResume();
	}

	/******************************************************************************
     *
     * Method         : Save
     * Method use     : Permet de sauvegarder dans les properties les informations
     * 					de Twitter.
     *
     ******************************************************************************/
    private void Save()
    {
        // Sauvegarde des parametres
        props.setTwitter_on_off(mToggleButtonTwitter.isChecked() ? 1 : 0);
        // The saved frequency is whatever the last seek bar callback left, or the loaded value if
        // the bar was never moved.
        props.setTwitter_frequency(mFrequency);
        props.setTwitter_message(mTwitter_message.getText().toString());
        props.setTwitter_login(mTwitter_login.getText().toString());
        props.setTwitter_password(mTwitter_password.getText().toString());
        // A failed save is only logged. The Flurry event below still fires, and SaveSetting still
        // navigates away.
        try {
            props.save();
    	    Log.i(TAG,"Save properties OK");
        }
        catch(Exception e) {
            Log.e(TAG,e.getMessage());
        }
		// Statistiques FLurry
		FlurryAgent.onEvent(mToggleButtonTwitter.isChecked()?JCEvents.JC_SETTING_TWITTER_ON:JCEvents.JC_SETTING_TWITTER_OFF);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only the frequency bar updates the field. Progress set from code reaches it as well as
        // user drags, because fromUser is ignored.
        if (seekBar == mSeekBarTwitterFrequency) mFrequency = progress;
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

	@Override
	public void onClick(View v) {

		// With no session the login screen is opened. With a session this branch logs out and
		// restarts the screen.
		if (v == mButtonTwitterLogin) {
			if (!isConnected) {
				startActivity(new Intent(this, TwitterLoginActivity.class));
			} else {
				// Fetched on the UI thread and captured as final so the background thread can use
				// it.
				final Twitter twitter = TwitterLoginActivity.getTwitter(getBaseContext());
				// The service is asked off the UI thread; the tokens go whatever it answers.
				new Thread() {
					public void run() {
						if (twitter.isValidLogin()) {
							twitter.account().setProfile(null, null, null, null);
						}
					}
				}.start();
				// The two OAuth token keys are removed from the private "JoggyCoach" preferences.
				// commit writes them synchronously before the restart below.
				SharedPreferences sharedPrefs = this.getSharedPreferences("JoggyCoach", Context.MODE_PRIVATE);
				sharedPrefs.edit().remove ("OAUTH_TOKEN").remove("OAUTH_TOKEN_SECRET").commit();
				Toast.makeText(this, getResources().getString(R.string.tw_login_ok), Toast.LENGTH_SHORT).show();
				// Starting a fresh copy and finishing this one makes onCreate re-evaluate the
				// connection, so the button switches back to the login image.
				startActivity(new Intent(this, TwitterActivity.class));
				finish();
			}
		}
	}
	
    /**
     * Installs the custom progress drawable and the initial position on a seek bar. The same logic
     * appears in VoiceActivity.
     */
    private void setup (SeekBar seekBar, float value, String unit) 
    {
        Resources res = getResources();
        // The flag passed is whether the value lies in the lower half of the bar's range, using
        // integer division. For a max of 60 the threshold is 30, so a value of 20 gives true and
        // 30 gives false.
        Drawable d = new AnimateSeekBarDrawable (res, value < seekBar.getMax() / 2, seekBar.getMax(), unit);
        seekBar.setProgressDrawable(d);
        // The float value is rounded to the nearest int before it is applied. For example, 7.5
        // becomes 8.
        seekBar.setProgress (Math.round(value));
    }


	/**
	 * Public with a single View parameter so it can act as a click handler. It does nothing unless
	 * the view is the save button.
	 */
	public void SaveSetting(View target) 
	{
		if (target==imageButtonSave)
		{
			Save();
			// FLAG_ACTIVITY_CLEAR_TOP clears any activities stacked above an existing
			// SettingActivity instead of piling another settings screen on top. finish also
			// removes this screen.
			Intent myIntent = new Intent(this, SettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(myIntent);
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
        // The first touch turns the message field focusable and requests focus, undoing the state
        // set in onCreate.
        if (v == mTwitter_message) {
        	mTwitter_message.setFocusable(true);
        	mTwitter_message.setFocusableInTouchMode(true);
        	mTwitter_message.requestFocus();
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles it normally,
        // for example to place the cursor.
        return false;
	}

}
