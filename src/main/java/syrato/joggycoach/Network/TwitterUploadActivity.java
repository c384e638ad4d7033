/*
 * Form screen where the user edits a status and hands it to TwitterService. An optional
 * "TWITTER_STATUS" extra pre-fills the text. Send checks that the text is non-blank and at most
 * 140 characters, starts the service, then closes. The save image button closes without posting.
 */
package syrato.joggycoach.Network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Setting.AppProperties;

public class TwitterUploadActivity extends Activity {

	EditText emailtext;
	Button send;
	ImageButton done;
	String TAG = "EmailActivity";
	AppProperties prop;


	@Override
	public void onCreate(Bundle savedInstanceState) 	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_form);
		prop = new AppProperties(this);

		emailtext = (EditText) findViewById(R.id.emailBody);
		send = (Button) findViewById(R.id.emailSendButton);
		done =(ImageButton) findViewById(R.id.imageButtonSave);

		// Extras are optional; without them the field starts empty.
		if(this.getIntent().getExtras() != null)
			{
				if(this.getIntent().getExtras().getString("TWITTER_STATUS") != null)
				{
					emailtext.setText(this.getIntent().getExtras().getString("TWITTER_STATUS"));
				}
			}

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{	if(emailtext.getText()!= null && !emailtext.getText().toString().trim().equals("")) 
				{	
					// Counts the untrimmed text, so 141 characters including surrounding spaces
					// are rejected; whitespace-only input was already refused above.
					if(emailtext.getText().toString().length()  > 140)
						{Toast.makeText(TwitterUploadActivity.this.getBaseContext(), "Please enter maximum 140 characters!", Toast.LENGTH_SHORT).show();}
					else {
						Intent intent = new Intent(v.getContext(), TwitterService.class);
						Bundle extras = new Bundle();
						// The untrimmed text is sent, under the key the service reads.
						extras.putString("TWITTER_STATUS", emailtext.getText().toString());
		
						intent.putExtras(extras);
						startService(intent);
		
						// Closes at once; the post runs in the service, which shows its own result
						// toast.
						TwitterUploadActivity.this.finish();
						}
					}
				else {
					Toast.makeText(TwitterUploadActivity.this.getBaseContext(), "Please enter some text!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		done.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				// Closes without sending, discarding any typed text.
				TwitterUploadActivity.this.finish();
			}
		});
	}


	}
