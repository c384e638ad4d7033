/*
 * Stand-in for the Google Maps add-on's projection (com.google.android.maps.Projection), which no
 * package registry serves: from points on the earth to pixels on the MapView.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/** The pixel of the point on the view, in out if given, else in a new Point. */
	Point toPixels(GeoPoint in, Point out);
}
