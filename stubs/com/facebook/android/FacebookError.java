/*
 * Stand-in for the Facebook Android SDK's service error (com.facebook.android.FacebookError), which
 * no package registry serves in this form: an error the service reports to a DialogListener.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
