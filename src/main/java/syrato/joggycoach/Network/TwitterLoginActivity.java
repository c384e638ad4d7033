/*
 * Runs Twitter sign-in through the OAuth PIN (out-of-band) flow and builds an authorised Twitter
 * client from the stored access token pair. On creation it reads that pair from the private
 * "JoggyCoach" preferences. If both values exist it connects at once. Otherwise it opens the
 * authorisation page in TwitterWebViewActivity and shows a PIN dialog. The PIN typed there is
 * exchanged for an access token, which is saved to the same preferences, where the static
 * getTwitter reads it for other components such as TwitterService.
 */
package syrato.joggycoach.Network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Setting.TwitterActivity;

import winterwell.jtwitter.OAuthSignpostClient;
import winterwell.jtwitter.Twitter;

/**
 * Activity for logging in to Twitter.
 * 
 */
public class TwitterLoginActivity extends Activity 
{

	/**
	 * Default shared preferences, used here only to register the listener that clears the cached
	 * client.
	 */
	private SharedPreferences prefs;
	/**
	 * Cached authorised client; stays null until connectToTwitter succeeds and is reset by the
	 * preference listener so the next getTwitter call rebuilds it.
	 */
	private Twitter mTwitter;
	/**
	 * Shared between getOAuthPin, which creates it for the request stage, and gotOAuthPin, which
	 * completes the exchange, so both must use this same instance.
	 */
	private OAuthSignpostClient client;
	
	private static final String TWITTER_OAUTH_KEY ="YOUR_TWITTER_CONSUMER_KEY";
	private static final String TWITTER_OAUTH_SECRET ="YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * Preference keys for the access token and secret, read by both getTwitter methods and written
	 * by gotOAuthPin.
	 */
	private static final String OAUTH_TOKEN = "OAUTH_TOKEN";
	private static final String OAUTH_TOKEN_SECRET = "OAUTH_TOKEN_SECRET";
	
	OAuthConsumer consumer = new DefaultOAuthConsumer(TWITTER_OAUTH_KEY, TWITTER_OAUTH_SECRET);

	OAuthProvider provider = new DefaultOAuthProvider("http://twitter.com/oauth/request_token", 
	                    "http://twitter.com/oauth/access_token", 
	                    "http://twitter.com/oauth/authorize");
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int PIN_DIALOG = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Any change in the default preferences drops the cached client.
		prefs.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener(){
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
			{
				mTwitter = null;
			}});
		
		// Starts the PIN flow right away when no tokens are stored.
		mTwitter = getTwitter();
	}

	/**
	 * Static entry point for other components: reads the stored tokens without starting any login
	 * and returns null when the client reports it cannot authenticate.
	 */
	public static Twitter getTwitter(Context context) 
	{
		SharedPreferences sharedPrefs = context.getSharedPreferences("JoggyCoach", Context.MODE_PRIVATE);	
		String TOKEN = sharedPrefs.getString(OAUTH_TOKEN, null);
		String TOKEN_SECRET = sharedPrefs.getString(OAUTH_TOKEN_SECRET, null);
		OAuthSignpostClient client = new OAuthSignpostClient(TWITTER_OAUTH_KEY, TWITTER_OAUTH_SECRET, TOKEN, TOKEN_SECRET);
		return client.canAuthenticate() ? new Twitter(null, client) : null;
	}
	
	/** @return An authorised Twitter object, or null if not logged in. */
	private Twitter getTwitter() 
	{
		if (mTwitter == null) 
		{
			SharedPreferences sharedPrefs = getSharedPreferences("JoggyCoach", Context.MODE_PRIVATE);	
			String TOKEN = sharedPrefs.getString(OAUTH_TOKEN, null);
			String TOKEN_SECRET = sharedPrefs.getString(OAUTH_TOKEN_SECRET, null);
	
			// Both values are required; if only one is present, this counts as not logged in.
			if (TOKEN != null && TOKEN_SECRET != null) 
			{
				connectToTwitter(TOKEN, TOKEN_SECRET);
			}
			else
			{
				// getOAuthPin must run first so that client exists before the dialog can submit a
				// PIN.
				getOAuthPin();
				showDialog(PIN_DIALOG);
			}
		}
		// Still null on the PIN path, because the token exchange happens later in gotOAuthPin.
		return mTwitter;
	}

	private void connectToTwitter(String TOKEN, String TOKEN_SECRET)
	{
		client = new OAuthSignpostClient(TWITTER_OAUTH_KEY, TWITTER_OAUTH_SECRET, TOKEN, TOKEN_SECRET);
		if (client.canAuthenticate()) 
			mTwitter = new Twitter(null, client);
	}

	/**
	 * Exchanges the PIN entered by the user for an access token, stores the
	 * token in the preferences and returns to the Twitter settings screen.
	 * 
	 * @param pin
	 *            the PIN shown by Twitter after authorizing the application
	 */
	private void gotOAuthPin(String pin)
	{
		try
		{
			SharedPreferences.Editor editor = getSharedPreferences("JoggyCoach", Context.MODE_PRIVATE).edit();
			// Completes the exchange with the request state that getOAuthPin left in client; a
			// wrong PIN throws and lands in the catch.
			client.setAuthorizationCode(pin);
			// getAccessToken returns the pair as an array: token at index 0, secret at index 1.
			editor.putString(OAUTH_TOKEN, client.getAccessToken()[0]);				
			editor.putString(OAUTH_TOKEN_SECRET, client.getAccessToken()[1]);
			// commit writes synchronously, so the static getTwitter sees the tokens as soon as
			// this returns.
			editor.commit();
			Toast.makeText(this, this.getResources().getString(R.string.tw_login_ok), Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, this.getResources().getString(R.string.tw_pin_code), Toast.LENGTH_SHORT).show();
		}
		
		// Runs on both success and failure; CLEAR_TOP reuses an existing TwitterActivity in the
		// task and removes the activities above it.
		Intent authApp = new Intent(this, TwitterActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(authApp);
	}
	
	private void getOAuthPin() 
	{
		// "oob" asks for the out-of-band callback, so Twitter shows a PIN to copy instead of
		// redirecting.
		client = new OAuthSignpostClient(TWITTER_OAUTH_KEY, TWITTER_OAUTH_SECRET, "oob");
		Intent authApp = new Intent(this, TwitterWebViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String authURL = client.authorizeUrl().toString();
		// TwitterWebViewActivity receives the authorisation page under the "URL" extra.
		authApp.putExtra("URL", authURL);
		Toast.makeText(this, "Remember PIN to authorize application", Toast.LENGTH_LONG).show();
		startActivity(authApp);
	}

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog d;
		switch(id)
		{
		case PIN_DIALOG:
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.pin, null);
			final EditText pinText = (EditText) textEntryView.findViewById(R.id.pin_text);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Twitter OAuth PIN");
			builder.setView(textEntryView);
			builder.setPositiveButton ("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// An empty PIN is still passed on when the field exists, and the exchange then
					// fails into the catch of gotOAuthPin.
					String pin = (pinText != null) ? pinText.getText().toString() : "";
					if (pinText != null)
					{
						gotOAuthPin(pin);
					}
				}
			});
			d = builder.create();
			break;
		default:
			// Other ids fall back to the default handling.
			d = super.onCreateDialog(id);
		}
		return d;
	}
}
