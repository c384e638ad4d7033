package syrato.joggycoach.Main;

import android.os.SystemClock;

/**
 * The run's clock, kept on SystemClock.elapsedRealtime so that it goes on while the phone sleeps
 * and does not jump when the wall clock is set. Paused time does not count.
 */
public class Stopwatch {
	private long startTime = 0; // elapsedRealtime when the current segment began
	private long pausedTime = 0; // milliseconds of the segments before the current one
	private boolean running = false;

	/**
	 * Starts the clock, or resumes it after pause() keeping the time already counted. Does
	 * nothing while it runs.
	 */
	public void start() {
		if (!running) {
			startTime = SystemClock.elapsedRealtime();
			running = true;
		}
	}

	public void pause() {
		if (running) {
			pausedTime += SystemClock.elapsedRealtime() - startTime;
			running = false;
		}
	}

	public void reset() {
		pausedTime = 0;
		running = false;
	}

	/**
	 * Milliseconds counted so far: the finished segments plus the current one while running.
	 */
	public long getElapsedTime() {
		return pausedTime + (running ? SystemClock.elapsedRealtime() - startTime : 0);
	}

	public boolean isRunning() {
		return running;
	}
}
