/*
 * Checks that Stopwatch counts only the time it runs, measured against the clock of Robolectric's
 * paused main looper, which idle() advances in milliseconds.
 */
package syrato.joggycoach.Main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void pausedTimeIsNotCountedAndResumeKeepsTheTimeSoFar() {
		Stopwatch stopwatch = new Stopwatch();
		stopwatch.start();
		idle(1000);
		stopwatch.pause();
		idle(5000);
		// 1000, not 6000: the five paused seconds are not counted.
		assertEquals(1000, stopwatch.getElapsedTime());
		stopwatch.start();
		idle(2000);
		stopwatch.start(); // a second start while running changes nothing
		idle(500);
		// 1000 + 2000 + 500 = 3500, so the second start neither reset nor restarted the count.
		assertEquals(3500, stopwatch.getElapsedTime());
		stopwatch.reset();
		idle(1000);
		// Still 0 after another idle second, so reset also leaves the stopwatch stopped.
		assertEquals(0, stopwatch.getElapsedTime());
	}
}
