/*
 * Stores the Facebook access token and its expiry in private shared preferences named JoggyCoach,
 * so the login activity and the posting service share one session. save writes both values.
 * restore loads them into a Facebook object and reports whether it is valid. clear removes them.
 */
package syrato.joggycoach.Network;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

public class FacebookSession {
	public static final String API_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String KEY = "JoggyCoach";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "access_expires";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		return editor.commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// Missing values come back as a null token and expiry 0, so restore returns false before
		// the first save or after clear.
		session.setAccessToken(savedSession.getString(TOKEN, null));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.remove(TOKEN).remove(EXPIRES);
		editor.commit();
	}

}
