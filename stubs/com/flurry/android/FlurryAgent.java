/*
 * Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent), which no package
 * registry serves. It keeps the calls the app makes and sends nothing anywhere.
 */
package com.flurry.android;

import java.util.Map;

import android.content.Context;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onEvent(String eventId) {
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
	}
}
