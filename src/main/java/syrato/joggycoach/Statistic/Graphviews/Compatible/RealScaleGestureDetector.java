/*
 * Wraps a platform scale detector so its onScale events reach the given listener, which receives
 * the given detector rather than the platform one; other scale callbacks are not forwarded.
 */
package syrato.joggycoach.Statistic.Graphviews.Compatible;

import android.content.Context;

public class RealScaleGestureDetector extends android.view.ScaleGestureDetector{
  public RealScaleGestureDetector(Context context, final ScaleGestureDetector fakeScaleGestureDetector, final ScaleGestureDetector.SimpleOnScaleGestureListener fakeListener) {
    super(context, new android.view.ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(android.view.ScaleGestureDetector detector) {
        // The listener's return value passes straight back, so it decides whether the platform
        // detector treats the scale step as consumed.
        return fakeListener.onScale(fakeScaleGestureDetector);
      }
    });
  }
}
