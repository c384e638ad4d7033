/*
 * GeoPoint in microdegrees that also carries an ARGB drawing colour, opaque red unless set.
 */
package syrato.joggycoach.Map;

import com.google.android.maps.GeoPoint;

public class MyGeoPoint extends GeoPoint{
	
	private int color = 0xFFFF0000;
	
	public MyGeoPoint(int latitudeE6, int longitudeE6) {
		super(latitudeE6, longitudeE6);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

}
