/*
 * Stand-in for the Google Maps add-on's activity (com.google.android.maps.MapActivity), which no
 * package registry serves: the activity a MapView lives in.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** Whether the activity shows route information, which the map service asks of it. */
	protected abstract boolean isRouteDisplayed();
}
