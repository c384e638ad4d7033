/*
 * Stand-in for the Facebook Android SDK's dialog error (com.facebook.android.DialogError), which no
 * package registry serves in this form: a dialog that failed to load, reported to a
 * DialogListener.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
