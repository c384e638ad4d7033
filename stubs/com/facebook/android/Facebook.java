/*
 * Stand-in for the Facebook Android SDK's session object (com.facebook.android.Facebook), which no
 * package registry serves in this form. It does no network I/O: a login hands out a token made
 * here from the time, and a REST request and the share dialog are answered here, each outcome
 * reaching the caller's listener or return value as the service's would.
 */
package com.facebook.android;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	/** How long a token handed out by authorize stays valid: 60 days, in ms. */
	private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

	/** Each account's last status, by access token, as the service keeps it to refuse a repeat. */
	private static final Map<String, String> lastStatus = new HashMap<String, String>();

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	/**
	 * A session needs a token, and its expiry time (ms since 1970) not yet reached; an expiry of 0
	 * never runs out.
	 */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * The user grants the permissions at once: a new token, valid for TOKEN_LIFETIME from now, is
	 * set on this object before onComplete gets it.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		long now = System.currentTimeMillis();
		accessToken = appId + "|" + Long.toHexString(now) + "|"
				+ Integer.toHexString(Arrays.toString(permissions).hashCode());
		accessExpires = now + TOKEN_LIFETIME;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(TOKEN_LIFETIME / 1000));
		listener.onComplete(values);
	}

	/** authorize completes at once, so no result is ever pending here. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Answers a REST call as the service would: a stream.publish of a message under this session's
	 * valid token, not the same as the account's last one, gives the new post id as a JSON string;
	 * anything else an error object with error_code and error_msg.
	 */
	public String request(Bundle parameters) {
		String token = parameters.getString("access_token");
		if (token == null || !token.equals(accessToken) || !isSessionValid())
			return error(190, "Invalid OAuth access token.");
		if (!"stream.publish".equals(parameters.getString("method")))
			return error(3, "Unknown method");
		String message = parameters.getString("message");
		if (message == null || message.length() == 0)
			return error(100, "The message is empty.");
		synchronized (lastStatus) {
			if (message.equals(lastStatus.get(token)))
				return error(506, "Duplicate status message");
			lastStatus.put(token, message);
		}
		return JSONObject.quote(newPostId());
	}

	/**
	 * The user confirms the dialog at once. A stream.publish with something to post completes with
	 * the new post_id; any other dialog completes with no values.
	 */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle();
		if ("stream.publish".equals(action)
				&& (parameters.getString("attachment") != null || parameters.getString("message") != null))
			values.putString("post_id", newPostId());
		listener.onComplete(values);
	}

	/** Ends the session: the token and its expiry are forgotten. */
	public String logout(Context context) {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	private String newPostId() {
		return Integer.toString(appId.hashCode() & 0x7fffffff) + "_" + System.currentTimeMillis();
	}

	private static String error(int code, String message) {
		return "{\"error_code\":" + code + ",\"error_msg\":" + JSONObject.quote(message) + "}";
	}

	/** The outcome of authorize and dialog. */
	public static interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
