/*
 * Stand-in for the Google Maps add-on's map view (com.google.android.maps.MapView), which no
 * package registry serves. It fetches no tiles: it fills itself with a plain colour (darker in
 * satellite mode) and draws its overlays, in list order, through a Web-Mercator projection around
 * its centre at its zoom level (256 pixels span the world at level 0, twice as many each level).
 */
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	private boolean satellite = false;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	/** The live list of overlays: what it holds when the view draws is what is drawn. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/** No zoom buttons are drawn here. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** The projection for the centre and zoom level at the time of the call. */
	public Projection getProjection() {
		final double size = 256 * Math.pow(2, zoom);
		final double centerX = worldX(center, size);
		final double centerY = worldY(center, size);
		final int halfWidth = getWidth() / 2;
		final int halfHeight = getHeight() / 2;
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null)
					out = new Point();
				out.set((int) Math.round(worldX(in, size) - centerX) + halfWidth,
						(int) Math.round(worldY(in, size) - centerY) + halfHeight);
				return out;
			}
		};
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	int setZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		invalidate();
		return zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(60, 80, 60) : Color.rgb(235, 230, 220));
		for (Overlay overlay : new ArrayList<Overlay>(overlays))
			overlay.draw(canvas, this, false);
	}

	private static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * size;
	}

	/** Latitudes are kept within the Mercator limit of about 85 degrees. */
	private static double worldY(GeoPoint p, double size) {
		double lat = Math.toRadians(Math.max(-85.05, Math.min(85.05, p.getLatitudeE6() / 1E6)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
	}
}
