package syrato.joggycoach.GPSLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Main.StopwatchService;
import syrato.joggycoach.Map.Geo;
import syrato.joggycoach.Setting.AppProperties;
import webservice.StandInServer;

/**
 * A run's first accepted fix asks the web services for the address (when the platform geocoder
 * fails) and the elevation (when the fix has no altitude); the weather is the coach screen's
 * test (Main/JoggyCoachActivityTest). The setting
 * joggycoach.webservice points them at the stand-in server on this machine. Then the figures a
 * run records from its fixes, and the GPS listener the service keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class RunWebLookupsTest {
	private StandInServer server;
	private GPSLoggerService service;
	private double north; // metres run so far, as the fixes place them

	/** A device whose platform geocoder has no service behind it. */
	@Implements(Geocoder.class)
	public static class UnavailableGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			throw new IOException("Service not Available");
		}
	}

	@Before
	public void startRun() throws IOException {
		server = new StandInServer(0);
		System.setProperty("joggycoach.webservice", "http://localhost:" + server.getPort());
		// what the coach screen does: start both services, keep them once bound, press play
		StopwatchService stopwatch = Robolectric.buildService(StopwatchService.class).create().startCommand(0, 1).get();
		service = Robolectric.buildService(GPSLoggerService.class).create().startCommand(0, 1).get();
		ReflectionHelpers.setStaticField(JoggyCoachActivity.class, "mStopwatchService", stopwatch);
		ReflectionHelpers.setStaticField(JoggyCoachActivity.class, "mGPSLoggerService", service);
		AppProperties.initSettingIfNotSet(RuntimeEnvironment.getApplication());
		service.start();
	}

	@After
	public void stopRun() {
		ReflectionHelpers.setStaticField(JoggyCoachActivity.class, "mStopwatchService", null);
		ReflectionHelpers.setStaticField(JoggyCoachActivity.class, "mGPSLoggerService", null);
		System.clearProperty("joggycoach.webservice");
		server.stop();
	}

	/** Sends a fix and waits until the lookups it started have answered. */
	private void fix(double latitude, double longitude) throws InterruptedException {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(10);
		fix.setTime(SystemClock.elapsedRealtime());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// The lookups run one after the other on AsyncTask's serial executor (real threads under
		// the paused looper): a task queued behind them runs once they have posted their results.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs north from Paris at the given speed, a fix every given seconds after the one at the start. */
	private void runFor(int fixes, int seconds, double metresPerSecond) throws InterruptedException {
		for (int i = 0; i < fixes; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
			north += seconds * metresPerSecond;
			fix(48.8566 + north / 111195, 2.3522);
		}
	}

	/** The run as the list shows it once stopped. */
	private Run stoppedRun() {
		service.stop();
		return new Run(RuntimeEnvironment.getApplication()).getListRun(null, "run.runStartDate desc", false).get(0);
	}

	@Test
	@Config(shadows = UnavailableGeocoder.class)
	public void webGeocoderFillsTheAddressWhenThePlatformGeocoderFails() throws Exception {
		fix(48.8606, 2.3376);
		Run run = stoppedRun();
		assertEquals("Paris", run.getCityName());
		assertEquals("France", run.getCountryName());
		assertEquals("FR", ReflectionHelpers.getField(run, "countryCode"));
		assertNotNull(run.getStreet());
		assertTrue(run.getAdressPlaceName(), run.getAdressPlaceName().contains(run.getStreet() + ", "));
		assertTrue(run.getAdressPlaceName(), run.getAdressPlaceName().contains(", " + ReflectionHelpers.getField(run, "postalCode") + " Paris, "));
		// the map's reader of the same service keeps accents and the postal code
		var address = Geo.getAddress(-23.5505, -46.6333, 1).get(0);
		assertEquals("São Paulo", address.getCity());
		assertTrue(address.getAddress(), address.getAddress().contains(", " + address.getPostalCode() + " São Paulo, "));
	}

	@Test
	public void fixWithoutAltitudeGetsTheElevationFromTheWeb() throws Exception {
		fix(45.8326, 6.8652);
		double elevation = StandInServer.elevation(45.8326, 6.8652);
		assertEquals(elevation, service.getRunCurElevation(), 1e-9);
		assertEquals((int) elevation, stoppedRun().getElevation());
	}

	/** Fixes a minute apart (the GPS frequency at 60 s), 4 m/s: a half-minute sample each 30 s. */
	@Test
	public void fixesAMinuteApartCountTheCaloriesOfEachHalfMinute() throws Exception {
		JoggyCoachActivity.getStopwatchService().start();
		fix(48.8566, 2.3522);
		runFor(3, 60, 4);
		// the rows at 0, 60 and 120 s: three samples at 14.4 km/h, 12.5 kcal each for 70 kg x 0.7
		assertEquals(26, service.getRunCalorie());
	}

	/** A stop after 12 fixes at 4 m/s: the next fix comes 12 s after the last, 12 m on. */
	@Test
	public void aStopLeavesTheNextSegmentItsTimeAndTheRunItsRealMinimum() throws Exception {
		JoggyCoachActivity.getStopwatchService().start();
		fix(48.8566, 2.3522);
		runFor(12, 3, 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		service.updateSpeedWhenUserDontMove(); // the coach screen's tick after 10 s without a fix
		runFor(1, 2, 6);
		// the last ten segments: 9 x 12 m in 3 s, and 12 m in 12 s
		assertEquals(120 / 39.0, service.getRunCurSpeed(), 0.01);
		Run run = stoppedRun();
		assertEquals(120 / 39.0, run.getSpeedMin(), 0.01);
		assertEquals(4, run.getSpeedMax(), 0.01);
		assertEquals(0.25f, (float) ReflectionHelpers.getField(run, "paceMin"), 0.001); // stored, read by no screen
	}

	/** The coach screen made anew starts the service again: one GPS listener, gone at stop and at destroy. */
	@Test
	public void theServiceKeepsOneGpsListenerUntilStopOrDestroy() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		service.onStartCommand(null, 0, 2);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		service.stop();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		service.onStartCommand(null, 0, 3);
		service.onDestroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
