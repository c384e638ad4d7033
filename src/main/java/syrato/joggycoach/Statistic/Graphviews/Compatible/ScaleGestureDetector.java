package syrato.joggycoach.Statistic.Graphviews.Compatible;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Holds the platform's pinch detector (RealScaleGestureDetector) and hands its listener this
 * object, so GraphView only deals with this class.
 */
public class ScaleGestureDetector {
	private final RealScaleGestureDetector realScaleGestureDetector;

	public interface SimpleOnScaleGestureListener {
		boolean onScale(ScaleGestureDetector detector);
	}

	public ScaleGestureDetector(Context context, SimpleOnScaleGestureListener listener) {
		realScaleGestureDetector = new RealScaleGestureDetector(context, this, listener);
	}

	/**
	 * The factor of the current pinch step: above 1 when the fingers move apart.
	 */
	public float getScaleFactor() {
		return realScaleGestureDetector.getScaleFactor();
	}

	public boolean onTouchEvent(MotionEvent event) {
		return realScaleGestureDetector.onTouchEvent(event);
	}
}
