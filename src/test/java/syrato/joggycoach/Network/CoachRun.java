package syrato.joggycoach.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import syrato.joggycoach.GPSLogger.GPSLoggerService;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Main.StopwatchService;
import webservice.StandInServer;

/**
 * A run as the coach screen drives it: both services started and kept where its connections keep
 * them, play pressed, one GPS fix (its weather and address looked up on the stand-in server), the
 * tick each second; and the services the run starts, run as Android runs them.
 */
final class CoachRun {
	static final String PLACE = "Rue de Rivoli, Paris";
	private final Application app = RuntimeEnvironment.getApplication();
	private final StandInServer server;
	private final StopwatchService stopwatch;
	private final GPSLoggerService logger;

	CoachRun() throws IOException {
		server = new StandInServer(0);
		System.setProperty("joggycoach.webservice", "http://localhost:" + server.getPort());
		stopwatch = Robolectric.buildService(StopwatchService.class).create().startCommand(0, 1).get();
		logger = Robolectric.buildService(GPSLoggerService.class).create().startCommand(0, 1).get();
		ReflectionHelpers.setStaticField(JoggyCoachActivity.class, "mStopwatchService", stopwatch);
		ReflectionHelpers.setStaticField(JoggyCoachActivity.class, "mGPSLoggerService", logger);
		stopwatch.start();
		logger.start();
	}

	void stop() {
		logger.stop();
		ReflectionHelpers.setStaticField(JoggyCoachActivity.class, "mStopwatchService", null);
		ReflectionHelpers.setStaticField(JoggyCoachActivity.class, "mGPSLoggerService", null);
		System.clearProperty("joggycoach.webservice");
		server.stop();
	}

	/** A fix in Paris, which the phone's geocoder names PLACE; returns once its lookups have answered. */
	void fix() throws InterruptedException {
		Address address = new Address(Locale.FRANCE);
		address.setAddressLine(0, PLACE);
		shadowOf((Geocoder) ReflectionHelpers.getField(logger, "geocoder")).setFromLocation(Arrays.asList(address));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.8566);
		fix.setLongitude(2.3522);
		fix.setAltitude(35);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The coach screen's tick, once a second, as the clock goes on; no service is started. */
	void seconds(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			stopwatch.updateCounter();
		}
		assertNull(shadowOf(app).peekNextStartedService());
	}

	/** One more second, in which the run starts the given service; returns what it was started with. */
	Intent secondStarting(Class<? extends Service> service) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		stopwatch.updateCounter();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		assertNull(shadowOf(app).peekNextStartedService());
		return intent;
	}

	/**
	 * What Android does with a started IntentService: its worker handles the intent, the service
	 * stops; then the toast it posted shows.
	 */
	static void handle(Class<? extends Service> service, Intent intent) {
		ServiceController<? extends Service> started = Robolectric.buildService(service, intent).create().startCommand(0, 1);
		shadowOf((Looper) ReflectionHelpers.getField(started.get(), "mServiceLooper")).idle();
		started.destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
