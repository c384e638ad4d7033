/*
 * Stand-in for the Google Maps add-on's own-location overlay
 * (com.google.android.maps.MyLocationOverlay), which no package registry serves. The app only
 * declares a field of this type, so it draws nothing.
 */
package com.google.android.maps;

public class MyLocationOverlay extends Overlay {
}
