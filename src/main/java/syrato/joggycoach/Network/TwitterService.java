/*
 * Posts a status text to Twitter in the background, using the tokens that TwitterLoginActivity
 * stored. Each intent carries the text under "TWITTER_STATUS"; it is cut to 140 characters,
 * posted, and the outcome is shown as a toast.
 */
package syrato.joggycoach.Network;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;

import winterwell.jtwitter.Twitter;

public class TwitterService extends IntentService {

	String tag = "TwitterService";
	/**
	 * Created when the service is constructed, on the main thread, so toasts posted through it run
	 * there rather than on the worker thread.
	 */
	Handler handle = new Handler();


	public TwitterService() 
	{
		super("TwitterService");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		// Null when no usable tokens are stored, which leads to the failure toast.
		Twitter twitter = TwitterLoginActivity.getTwitter(getBaseContext());

		if (twitter!=null) 
		{
			try 
			{
				synchronized(this) 
				{
					// An intent without extras throws here and is reported by the catch.
					String msg = intent.getExtras().getString("TWITTER_STATUS");
					
					if(msg != null && !msg.equals(""))
					{
						Log.d(tag, "Post into Twitter..."); 
						
						// A 150-character message keeps only its first 140 characters.
						if (msg.length() > 140) {msg = msg.substring(0, 140);}

							twitter.setStatus(msg);
							String result = getResources().getString(R.string.tw_upload_ok);
							handle.post(new DisplayToast(this, result));
							Log.d(tag, result);
						}
					}
				}
			catch (Exception e) 
			{
				// Strips the repetition-exception prefix so the toast shows only its message.
				handle.post(new DisplayToast(this, e.toString().replace("winterwell.jtwitter.TwitterException$Repetition:", "")));
				e.printStackTrace();
				}
			} 
		else 
		{
			String result = getResources().getString(R.string.tw_upload_failed);
			Log.d(tag, result); 
			handle.post(new DisplayToast(this, result));
			}
		}
	}
