/*
 * Logs the user in to Facebook once and keeps the session. onCreate first restores a saved token
 * through FacebookSession, and only starts authorization when that token is not valid. On success
 * it saves the session and opens FacebookActivity; on cancel it returns to SettingActivity.
 * onActivityResult must pass results on to facebook.authorizeCallback, or the listener never
 * fires.
 */
package syrato.joggycoach.Network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.FacebookActivity;
import syrato.joggycoach.Setting.SettingActivity;

public class FacebookLoginActivity extends Activity {

	Facebook facebook;	
	String tag = "FacebookLoginActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebooklogin);
		facebook = new Facebook(FacebookSession.API_ID);
		if (!FacebookSession.restore(facebook, this.getBaseContext())) {
			facebook.authorize(this, new String[]{ "publish_stream","offline_access" }, new Facebook.DialogListener() {
				public void onComplete(Bundle values) {
				  	FacebookSession.save(facebook, FacebookLoginActivity.this.getBaseContext());
				  	Toast.makeText(FacebookLoginActivity.this.getBaseContext(), "Login success!", Toast.LENGTH_SHORT).show();
				  // If FacebookActivity is already in the task, CLEAR_TOP removes this login
				  // screen and anything else above it.
				  Intent intent = new Intent(FacebookLoginActivity.this, FacebookActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  FacebookLoginActivity.this.startActivity(intent); 
				}
	
				// Errors only log and show a toast; the user stays on this screen.
				public void onFacebookError(FacebookError error) {
					Log.e(tag ,error.getMessage());
					Toast.makeText(FacebookLoginActivity.this.getBaseContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
				public void onError(DialogError e) {
					Log.e(tag ,e.getMessage());
					Toast.makeText(FacebookLoginActivity.this.getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
				}

				public void onCancel() {
				  Intent intent = new Intent(FacebookLoginActivity.this, SettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  FacebookLoginActivity.this.startActivity(intent); 
				}
		  });							
		} else {
			// With a valid saved session nothing else happens, and the activity just shows its
			// layout.
			Log.i(tag ,"Facebook is connected already!!!");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this call, the result of the authorization activity would never reach the
		// DialogListener above.
		facebook.authorizeCallback(requestCode, resultCode, data);		
	}	

}
