/*
 * Hands an email to a mail app chosen by the user, then closes. onCreate builds an ACTION_SEND
 * intent from the MAIL_ME, MAIL_SUBJECT and MAIL_BODY extras of its start intent and opens the
 * chooser for a result. onActivityResult then ends the activity.
 */
package syrato.joggycoach.Network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;

public class EmailSenderActivity extends Activity {

	EditText address, subject, emailtext;
	Button send;
	ImageButton done;
	AppProperties prop;
	
	String TAG = "EmailActivity";
	public int SEND_REQUEST = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.d(TAG, "onActivityResult requestCode="+requestCode+" resultCode="+resultCode);
	    if (requestCode==SEND_REQUEST) {
	    }
	    // Finishing whatever the request or result code keeps this activity, which sets no layout,
	    // from staying on the back stack.
	    finish();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prop = new AppProperties(this);
				
	    Intent email = new Intent(Intent.ACTION_SEND);
	    // The recipient is the profile email only when MAIL_ME is true; otherwise an empty string
	    // is put in place of an array.
	    email.putExtra(Intent.EXTRA_EMAIL, (this.getIntent().getExtras()!=null && this.getIntent().getExtras().getBoolean("MAIL_ME")? new String[]{prop.getProfile_email()} : ""));
	    email.putExtra(Intent.EXTRA_SUBJECT, this.getIntent().getExtras()!=null? this.getIntent().getExtras().getString("MAIL_SUBJECT") : "");
	    email.putExtra(Intent.EXTRA_TEXT,  Html.fromHtml(this.getIntent().getExtras()!=null? this.getIntent().getExtras().getString("MAIL_BODY") : ""));
	    email.setType("text/html");
	    startActivityForResult(Intent.createChooser(email, getResources().getString(R.string.MailChooseEmailClient)), SEND_REQUEST);
	}
	
}
