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

import java.io.IOException;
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
import webservice.StandInServer;

/**
 * A run's first accepted fix asks the web services for the address (when the platform geocoder
 * fails) and the elevation (when the fix has no altitude); the weather is the coach screen's
 * test (Main/JoggyCoachActivityTest). The setting
 * joggycoach.webservice points them at the stand-in server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RunWebLookupsTest {
	private StandInServer server;
	private GPSLoggerService service;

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
		service.start();
	}

	@After
	public void stopRun() {
		ReflectionHelpers.setStaticField(JoggyCoachActivity.class, "mStopwatchService", null);
		ReflectionHelpers.setStaticField(JoggyCoachActivity.class, "mGPSLoggerService", null);
		System.clearProperty("joggycoach.webservice");
		server.stop();
	}

	/** Sends the run's first fix and waits until the lookups it started have answered. */
	private void firstFix(double latitude, double longitude) throws InterruptedException {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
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

	/** The run as the list shows it once stopped. */
	private Run stoppedRun() {
		service.stop();
		return new Run(RuntimeEnvironment.getApplication()).getListRun(null, "run.runStartDate desc", false).get(0);
	}

	@Test
	@Config(shadows = UnavailableGeocoder.class)
	public void webGeocoderFillsTheAddressWhenThePlatformGeocoderFails() throws Exception {
		firstFix(48.8606, 2.3376);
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
		firstFix(45.8326, 6.8652);
		double elevation = StandInServer.elevation(45.8326, 6.8652);
		assertEquals(elevation, service.getRunCurElevation(), 1e-9);
		assertEquals((int) elevation, stoppedRun().getElevation());
	}
}
