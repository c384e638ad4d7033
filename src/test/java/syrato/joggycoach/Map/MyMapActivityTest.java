package syrato.joggycoach.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import syrato.joggycoach.GPSLogger.GPSLoggerService;
import syrato.joggycoach.Main.JoggyCoachActivity;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Main.StopwatchService;

@RunWith(RobolectricTestRunner.class)
public class MyMapActivityTest {

	private static final double LAT = 48.8566;
	private static final double LNG = 2.3522;
	/** About 22 m east at this latitude. */
	private static final double STEP = 0.0003;

	private Application app;
	private long fixTime = 1000000;

	/** What the overlays and the map draw, in the projection's pixels. */
	static class Recorder extends Canvas {
		final List<String> drawn = new ArrayList<String>();

		@Override
		public void drawColor(int color) {
			drawn.add("ground " + Integer.toHexString(color));
		}

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
			drawn.add("line " + (int) x1 + "," + (int) y1 + " " + (int) x2 + "," + (int) y2 + " " + Integer.toHexString(paint.getColor()));
		}

		@Override
		public void drawBitmap(Bitmap image, float left, float top, Paint paint) {
			// the marker stands with its bottom centre on the point
			drawn.add("image " + shadowOf(image).getCreatedFromResId() + " " + (int) (left + image.getWidth() / 2) + "," + (int) (top + image.getHeight()));
		}
	}

	static List<String> drawOverlays(MapView map) {
		Recorder canvas = new Recorder();
		for (Overlay overlay : map.getOverlays())
			overlay.draw(canvas, map, false);
		return canvas.drawn;
	}

	static String at(MapView map, double lat, double lng) {
		Point p = map.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)), null);
		return p.x + "," + p.y;
	}

	static String centre(MapView map) {
		return map.getWidth() / 2 + "," + map.getHeight() / 2;
	}

	/** The track of fixes 0..n-1 going east, as loadMap lays it out, in the service's colours. */
	static List<String> track(MapView map, int n, GPSLoggerService gps) {
		List<String> expected = new ArrayList<String>();
		expected.add("image " + R.drawable.flag_green + " " + at(map, LAT, LNG));
		for (int i = 1; i < n; i++)
			expected.add("line " + at(map, LAT, LNG + (i - 1) * STEP) + " " + at(map, LAT, LNG + i * STEP) + " "
					+ Integer.toHexString(gps.getGeoPoints().get(i).getColor()));
		expected.add("image " + R.drawable.map_runner + " " + at(map, LAT, LNG + (n - 1) * STEP));
		return expected;
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// no network here: the weather lookup the first fix starts is held, not run
		ShadowPausedAsyncTask.overrideExecutor(command -> { });
	}

	@After
	public void tearDown() {
		// the coach screen keeps the services in static fields: let them go as Android would
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections())
			connection.onServiceDisconnected(null);
	}

	/**
	 * What the coach screen does in onCreate: Android creates and starts both services and hands
	 * their binders to its connections. Its layout comes with the coach screen's issue, so its own
	 * binding code runs on the attached activity before onCreate.
	 */
	private GPSLoggerService servicesBoundByTheCoachScreen() throws Exception {
		StopwatchService stopwatch = Robolectric.buildService(StopwatchService.class).create().startCommand(0, 1).get();
		GPSLoggerService gps = Robolectric.buildService(GPSLoggerService.class).create().startCommand(0, 1).get();
		for (Class<?> service : new Class<?>[] { StopwatchService.class, GPSLoggerService.class })
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service), new ComponentName(app, service),
					(service == GPSLoggerService.class ? gps : stopwatch).onBind(null));
		JoggyCoachActivity coach = Robolectric.buildActivity(JoggyCoachActivity.class).get();
		for (String bind : new String[] { "bindStopwatchService", "bindGPSLoggerService" }) {
			Method m = JoggyCoachActivity.class.getDeclaredMethod(bind);
			m.setAccessible(true);
			m.invoke(coach);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(gps, JoggyCoachActivity.getGPSLoggerService());
		return gps;
	}

	/** The play slide of the coach screen: the stopwatch and the logger start. */
	private static void startRun() {
		JoggyCoachActivity.getStopwatchService().start();
		JoggyCoachActivity.getGPSLoggerService().start();
	}

	/** A fix 3 s after the last one, at the i-th point of the track. */
	private void fix(int i) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		fixTime += 3000;
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LAT);
		location.setLongitude(LNG + i * STEP);
		location.setAccuracy(8);
		location.setAltitude(35);
		location.setTime(fixTime);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The map button of the tab bar (the same footer on every screen) starts the live map. */
	private ActivityController<MyMapActivity> mapFromTabBar() {
		MyMapActivity screen = Robolectric.buildActivity(MyMapActivity.class).setup().get();
		screen.findViewById(R.id.ButtonMap).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyMapActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MyMapActivity.class, intent).setup();
	}

	@Test
	public void eachFixDrawsTheRunTrackAndFollowsIt() throws Exception {
		GPSLoggerService gps = servicesBoundByTheCoachScreen();
		MyMapActivity before = mapFromTabBar().get();
		MapView map = before.findViewById(R.id.mapview);

		// no run yet: the fix alone, as a start marker
		fix(0);
		assertEquals(List.of("image " + R.drawable.flag_green + " " + at(map, LAT, LNG)), drawOverlays(map));
		assertEquals(centre(map), at(map, LAT, LNG));

		// the run starts on the coach screen, then the map is opened again
		startRun();
		MyMapActivity screen = mapFromTabBar().get();
		map = screen.findViewById(R.id.mapview);
		for (int i = 0; i < 4; i++)
			fix(i);
		assertEquals(4, gps.getGeoPoints().size());
		assertEquals(track(map, 4, gps), drawOverlays(map));
		assertEquals(centre(map), at(map, LAT, LNG + 3 * STEP));
		assertEquals(R.drawable.gps_vert_clair, shadowOf(((ImageView) screen.findViewById(R.id.gpsImageView)).getDrawable()).getCreatedFromResId());
		// heading east from the first fix: the upright needle lies on its side
		ImageView needle = screen.findViewById(R.id.boussoleAiguilleImageView);
		assertTrue(needle.getDrawable().getIntrinsicWidth() > needle.getDrawable().getIntrinsicHeight());
		assertEquals("48.8566000000", ((TextView) screen.findViewById(R.id.textViewLatValue)).getText().toString());
		assertEquals("2.3531000000", ((TextView) screen.findViewById(R.id.textViewLngValue)).getText().toString());
	}

	@Test
	public void backOnTheMapDuringARunTheTrackIsDrawnAndCentredOnItsLastPoint() throws Exception {
		GPSLoggerService gps = servicesBoundByTheCoachScreen();
		startRun();
		for (int i = 0; i < 3; i++)
			fix(i);

		ActivityController<MyMapActivity> back = mapFromTabBar();
		MapView map = back.get().findViewById(R.id.mapview);
		assertEquals(track(map, 3, gps), drawOverlays(map));
		assertEquals(centre(map), at(map, LAT, LNG + 2 * STEP));

		// left, the map asks no more fixes; back on it, it asks again and shows the fixes run meanwhile
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		int listeners = lm.getLocationUpdateListeners().size();
		back.pause().stop();
		assertEquals(listeners - 1, lm.getLocationUpdateListeners().size());
		fix(3);
		back.restart().resume();
		assertEquals(listeners, lm.getLocationUpdateListeners().size());
		assertEquals(track(map, 4, gps), drawOverlays(map));
	}

	@Test
	public void mapTypePopUpAndCompassPanel() {
		MyMapActivity screen = Robolectric.buildActivity(MyMapActivity.class).setup().get();
		MapView map = screen.findViewById(R.id.mapview);
		View popUp = screen.findViewById(R.id.linearLayoutMapPopUp);
		ToggleButton popUpToggle = screen.findViewById(R.id.ToogleButtonMapPopup);
		String standard = ground(map);
		assertEquals(View.INVISIBLE, popUp.getVisibility());

		popUpToggle.performClick();
		assertEquals(View.VISIBLE, popUp.getVisibility());
		screen.findViewById(R.id.buttonMapSattelite).performClick();
		assertEquals(View.INVISIBLE, popUp.getVisibility());
		assertFalse(popUpToggle.isChecked());
		assertNotEquals(standard, ground(map));

		// the menu key opens it too
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, popUp.getVisibility());
		screen.findViewById(R.id.buttonMapStandard).performClick();
		assertEquals(View.INVISIBLE, popUp.getVisibility());
		assertEquals(standard, ground(map));

		popUpToggle.performClick();
		screen.findViewById(R.id.buttonClosePopup).performClick();
		assertEquals(View.INVISIBLE, popUp.getVisibility());
		assertFalse(popUpToggle.isChecked());

		View compassPanel = screen.findViewById(R.id.linearLayoutMapPanelHaut);
		assertEquals(View.GONE, compassPanel.getVisibility());
		screen.findViewById(R.id.compassNeedleToggleButton).performClick();
		assertEquals(View.VISIBLE, compassPanel.getVisibility());
		screen.findViewById(R.id.compassNeedleToggleButton).performClick();
		assertEquals(View.GONE, compassPanel.getVisibility());
	}

	private static String ground(MapView map) {
		Recorder canvas = new Recorder();
		map.draw(canvas);
		return canvas.drawn.get(0);
	}
}
