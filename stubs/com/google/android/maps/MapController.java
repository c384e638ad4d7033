/*
 * Stand-in for the Google Maps add-on's controller (com.google.android.maps.MapController), which
 * no package registry serves: it moves and zooms its MapView.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Centres the map on the point; there is no animation, the map is drawn there at once. */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Sets the zoom level, kept within 1 to 21, and returns the level set. */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}
}
