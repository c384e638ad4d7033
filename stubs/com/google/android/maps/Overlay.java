/*
 * Stand-in for the Google Maps add-on's overlay (com.google.android.maps.Overlay), which no package
 * registry serves: something drawn over the map, in map order, each time the MapView draws.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
