/*
 * Edits the mail settings: an on/off toggle, a frequency seek bar in minutes, and the subject and
 * body text. onCreate loads all four from AppProperties, and moving the seek bar only updates
 * frequency. SaveSetting runs Save to write the values back, persist them and return to
 * SettingActivity. sendEmail builds a plain-text send intent from the current subject and body,
 * addressed to one fixed recipient.
 */
package syrato.joggycoach.Setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;

import syrato.joggycoach.Drawable.AnimateSeekBarDrawable;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;

public class MailActivity extends Activity implements SeekBar.OnSeekBarChangeListener,
		View.OnTouchListener {

	// Logging
	String TAG = "MailActivity";

	// Views
	private ToggleButton toggleButtonMail;
	private SeekBar seekBarMailFrequency;
	private EditText emailSubject;
	private EditText emailBody;
    

    ImageButton imageButtonSave;

	// Models
	private AppProperties props;
	private int frequency;

	/**
	 * The only recipient, put into EXTRA_EMAIL by sendEmail.
	 */
	private String emailTo = "feedback@mail.example";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail);

		toggleButtonMail = (ToggleButton) findViewById(R.id.toggleButtonMail);
		seekBarMailFrequency = (SeekBar) findViewById(R.id.seekBarMailFrequency);
        imageButtonSave = (ImageButton) findViewById(R.id.imageButtonSave);

		props = new AppProperties(this.getBaseContext());

		Log.i(TAG, props.toString());

		toggleButtonMail.setChecked(props.getMail_on_off() == 1);
		this.frequency = props.getMail_frequency();
		// setup runs before the listener is attached, so the first progress value does not go
		// through onProgressChanged.
		setup(seekBarMailFrequency, this.frequency, " min");
		seekBarMailFrequency.setOnSeekBarChangeListener(this);

		emailSubject = (EditText) findViewById(R.id.emailSubject);
		emailBody = (EditText) findViewById(R.id.emailBody);

		// Restore data
		emailSubject.setText(props.getMail_subject());
		emailBody.setText(props.getMail_content());

		// The fields start non-focusable so no keyboard appears on entry; onTouch makes a field
		// editable when it is touched.
		emailSubject.setFocusable(false);
		emailBody.setFocusable(false);
		emailSubject.setOnTouchListener(this);
		emailBody.setOnTouchListener(this);
	}

	@Override
	protected void onResume() {
		// The keyboard is hidden on every resume, including a return from another screen, before
		// the base class resume runs.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emailSubject.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(emailBody.getWindowToken(), 0);
		super.onResume();
	}

	private void Save() {
		// save data to models
		props.setMail_on_off(toggleButtonMail.isChecked() ? 1 : 0);
		props.setMail_frequency(this.frequency);
		props.setMail_subject(emailSubject.getText().toString());
		props.setMail_content(emailBody.getText().toString());
		// A failed save is only logged; the analytics event and the navigation in SaveSetting
		// still go ahead.
		try {
			props.save();
			Log.i(TAG, "Save properties OK");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		FlurryAgent.onEvent(toggleButtonMail.isChecked() ? JCEvents.JC_SETTING_MAIL_ON
				: JCEvents.JC_SETTING_MAIL_OFF);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		if (seekBar == seekBarMailFrequency) {
			this.frequency = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The drawable gets whether value is below half of max, with integer division: max 30 gives
	 * 15, so 10 passes true. The value is rounded for setProgress.
	 */
	private void setup(SeekBar seekBar, float value, String unit) {
		final Resources res = getResources();
		final Drawable d = new AnimateSeekBarDrawable(res, value < seekBar
				.getMax() / 2, seekBar.getMax(), unit);

		seekBar.setProgressDrawable(d);
		seekBar.setProgress(Math.round(value));
	}

	protected void sendEmail() {

		String[] mailto = { emailTo };

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// EXTRA_EMAIL takes an array of addresses, here holding one entry. startActivity goes to
		// whatever app handles a text/plain send.
		sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject.getText()
				.toString());
		sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody.getText().toString());
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	public void SaveSetting(View target) {
		if (target == imageButtonSave) {
			Save();
			Intent myIntent = new Intent(this, SettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(myIntent);
			this.finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false after granting focus leaves the touch for the EditText itself to handle.
		if (v == emailSubject) {
			emailSubject.setFocusable(true);
			emailSubject.setFocusableInTouchMode(true);
			emailSubject.requestFocus();
		}

		else if (v == emailBody) {
			emailBody.setFocusable(true);
			emailBody.setFocusableInTouchMode(true);
			emailBody.requestFocus();
		}

		return false;
	}
}
