/*
 * Sends one email in the background for each start intent, then reports the outcome as a toast. It
 * reads the from, to, subject and body extras, and takes the mail login from AppProperties.
 * onHandleIntent runs on a worker thread, so toasts go through the Handler created with the
 * service.
 */
package syrato.joggycoach.Network;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;

public class EmailSenderService extends IntentService {

	String TAG = "MailSenderService";
	/**
	 * Created when the service object is built on the main thread, so posted toasts show there.
	 */
	Handler handle = new Handler();
	
	/** Required constructor **/
	public EmailSenderService() {
		super("MailSenderService");
	}

	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns, IntentService
	 * stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {	
		try {
			Log.d(TAG, "Sending mail via GMailSender...");
			Bundle bundle = intent.getExtras();
			String from = bundle.getString("from");
		    String to = bundle.getString("to");
			String subject = bundle.getString("subject");
			String body = bundle.getString("body");

			AppProperties prop = new AppProperties(this);
		    
			// A missing or empty recipient sends nothing and shows the profile email error
			// instead.
			if (to!=null&&!to.equals("")){
				GMailSender sender = new GMailSender(prop.getMail_login(), prop.getMail_password());		
				sender.sendMail(subject, body, from, to);		
		        String result = getResources().getString(R.string.email_send_ok) + to;
		        Log.d(TAG, result);
		        handle.post(new DisplayToast(getBaseContext(), result));   
			} else {
		        String result = getResources().getString(R.string.ErrorProfilEmail);
		        Log.d(TAG, result);
		        handle.post(new DisplayToast(getBaseContext(), result));   
			}
		} catch (Exception e) {
	        // Any failure lands here, including a start intent without extras. It shows the
	        // failure text along with the exception message.
	        String result = getResources().getString(R.string.email_send_failed) + "(" + e.getMessage() +")";
	        handle.post(new DisplayToast(getBaseContext(), result));            
			Log.e(TAG, e.getMessage());
		} 			

	}
	
}
