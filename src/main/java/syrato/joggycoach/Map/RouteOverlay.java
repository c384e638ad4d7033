package syrato.joggycoach.Map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/**
 * One piece of a run's route, as MyMapActivity.loadMap lays them out: the start marker at gp1
 * (mode 1), the segment gp1→gp2 in its colour (mode 2) or the end marker at gp2 (mode 3). A
 * marker image stands with its bottom centre on the point; a marker without an image is not
 * drawn.
 */
public class RouteOverlay extends Overlay {
	static final int MODE_START = 1;
	static final int MODE_SEGMENT = 2;
	static final int MODE_END = 3;

	private GeoPoint gp1;
	private GeoPoint gp2;
	private int mode;
	private int color;
	private Bitmap startingImage = null;
	private Bitmap endingImage = null;

	public RouteOverlay(GeoPoint gp1, GeoPoint gp2, int mode, int color) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.mode = mode;
		this.color = color;
	}

	public void setStartingImage(Bitmap startingImage) {
		this.startingImage = startingImage;
	}

	public void setEndingImage(Bitmap endingImage) {
		this.endingImage = endingImage;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		if (mode == MODE_START) {
			drawImage(canvas, startingImage, projection.toPixels(gp1, null));
		} else if (mode == MODE_SEGMENT) {
			Point p1 = projection.toPixels(gp1, null);
			Point p2 = projection.toPixels(gp2, null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(color);
			paint.setStrokeWidth(5);
			paint.setStrokeCap(Paint.Cap.ROUND);
			canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
		} else if (mode == MODE_END) {
			drawImage(canvas, endingImage, projection.toPixels(gp2, null));
		}
	}

	private static void drawImage(Canvas canvas, Bitmap image, Point p) {
		if (image != null)
			canvas.drawBitmap(image, p.x - image.getWidth() / 2, p.y - image.getHeight(), null);
	}
}
