/*
 * Posts a status message to Facebook in the background with the session stored by FacebookSession,
 * then reports the result as a toast. onHandleIntent reads FACEBOOK_STATUS from the start intent
 * and calls stream.publish with the saved access token. It then posts DisplayToast runnables to
 * the Handler made in the no-argument constructor. The Context-and-status constructor works
 * differently: it opens the stream.publish dialog at once, and FacebookUIServerListener shows a
 * toast with its outcome.
 */
package syrato.joggycoach.Network;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.json.JSONObject;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;

public class FacebookService extends IntentService {

	String tag = "FacebookService";
	Facebook facebook;
	Handler handle;

	/** Required constructor **/
	public FacebookService() {
		super("FacebookService");
		// Built on the thread that constructs the service, so toasts posted from the worker thread
		// show there.
		handle = new Handler();
	}

	public FacebookService(int val) {
		super("FacebookService");
	}

	public FacebookService(Context context, String status) {
		// The status text serves both as the worker name and as the dialog's attachment parameter.
		super(status);		
		facebook = new Facebook(FacebookSession.API_ID);
		Bundle parameters = new Bundle();
		parameters.putString("attachment", status);					
		facebook.dialog(context, "stream.publish", parameters, new FacebookUIServerListener(context));		
	}

	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns, IntentService
	 * stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {	
		facebook = new Facebook(FacebookSession.API_ID);
		if (FacebookSession.restore(facebook, this.getBaseContext())) {
			try {	
				synchronized (this) {
					Bundle bundle = intent.getExtras();
					String status = bundle.getString("FACEBOOK_STATUS");
		
					// A missing or empty status posts nothing and shows no toast.
					if (status!=null && !status.equals("")) {
						Bundle parameters = new Bundle();
						parameters.putString("access_token", facebook.getAccessToken());
						parameters.putString("message", status);
						parameters.putString("method", "stream.publish");				
				        String result = facebook.request(parameters);
						     
						Log.d(tag, result);
						// The reply is checked for the text error_msg first, so only error replies
						// are parsed as JSON to show their message.
						if (result.indexOf("error_msg")!=-1) {
							JSONObject json = new JSONObject(result);
					        handle.post(new DisplayToast(this, (getResources().getString(R.string.fb_post_failed) + ":\n"+ json.getString("error_msg")))); 
						} else {
					        handle.post(new DisplayToast(this, getResources().getString(R.string.fb_post_ok)));							        
						}
					}
				}
			
			} catch (Exception e) {
				Log.e(tag, e.toString());
				e.printStackTrace();
				// Any exception, such as unparsable JSON or a failed request, shows the generic
				// failure text.
				handle.post(new DisplayToast(this, getResources().getString(R.string.fb_post_failed)));
			}
		} else {
	    	// Without a valid saved session nothing is posted, and the FacebookConnect text is
	    	// shown.
	    	Log.d(tag ,getResources().getString(R.string.fb_post_failed));
	        handle.post(new DisplayToast(this, getResources().getString(R.string.FacebookConnect)));			
		}
	}

	public class FacebookUIServerListener implements Facebook.DialogListener {

		private Context context = null;
		public FacebookUIServerListener(Context context) {
			this.context  = context;
		}
		
		@Override
		public void onComplete(Bundle values) {	
			// The dialog reports a post through post_id, and a missing post_id counts as failure.
			final String postId = values.getString("post_id");
			if (postId != null) {
				Log.d(tag ,"Dialog Success! post_id=" + postId);
				Toast.makeText(context, context.getResources().getString(R.string.fb_post_ok), Toast.LENGTH_SHORT).show();
			} else {
				Log.d(tag ,"Dialog FAILED! post_id=" + postId);
				Toast.makeText(context, context.getResources().getString(R.string.fb_post_failed), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(DialogError e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();			
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();	
		}
		
	}	
	

}
