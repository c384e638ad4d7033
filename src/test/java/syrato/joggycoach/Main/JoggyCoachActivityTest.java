/*
 * Exercises the coach screen under Robolectric, with AppHost playing Android's service handling.
 * Each test opens the screen through AppHost and drives it with GPS fixes, slide gestures on the
 * Play, Pause and Stop controls, dialog answers and looper time. fix moves a running total north,
 * so distance, speed and altitude follow from simple sums, and runFor advances the clock before
 * each fix. After any action that may call startService, the test calls host.deliverStarts so the
 * services receive the command. Results are read from the views, the logger service, the stored
 * runs and the shadows of notifications, the media player and toasts.
 */
package syrato.joggycoach.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import syrato.joggycoach.Analyse.DataActivity;
import syrato.joggycoach.Bean.Ghost;
import syrato.joggycoach.Bean.Location;
import syrato.joggycoach.Bean.Run;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.JoggyCoachGlobalVariables;
import syrato.joggycoach.Ipod.IpodActivity;
import syrato.joggycoach.Map.MyMapActivity;
import syrato.joggycoach.Setting.AppProperties;
import syrato.joggycoach.Setting.SettingActivity;
import syrato.joggycoach.Statistic.Graphviews.GraphView;
import syrato.joggycoach.Voice.PlayListPlayer;
import syrato.joggycoach.WebService.WeatherInfo;
import webservice.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JoggyCoachActivityTest {
	private Application app;
	/**
	 * The host keeps the service controllers across a screen that newIntent or Stop rebuilds.
	 */
	private AppHost host;
	private JoggyCoachActivity screen;
	private double north; // metres run so far, as the fixes place them

	/**
	 * Runs before every test, so each one starts with the screen resumed and visible, and the
	 * services created by deliverStarts.
	 */
	@Before
	public void open() {
		app = RuntimeEnvironment.getApplication();
		host = new AppHost();
		screen = host.open(new Intent(app, JoggyCoachActivity.class));
	}

	/**
	 * Advances the main looper's clock by ms and runs what falls due; idle(0) runs only what is
	 * already due, as after a touch or a fix.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Gives the resource id the drawable was inflated from, so icons are compared as ids, not as
	 * bitmaps.
	 */
	private int iconOf(int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Drags a slide control from its left edge, the whole way or half of it. */
	private void slide(int id, boolean whole) {
		View pad = screen.findViewById(id);
		// The drag ends at the pad's width less its thumb's, whole or halved, plus the 5 px start:
		// with a 300 px pad and a 60 px thumb, a whole drag ends at 245 and a half drag at 125.
		float end = 5 + (pad.getWidth() - ((ViewGroup) pad).getChildAt(0).getWidth()) * (whole ? 1 : 0.5f);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// Down at x 5, then move and up both at the end x, all at y 10 and time 0.
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 5 : end, 10, 0));
		}
		idle(0);
	}

	/** A GPS fix the given metres further north, 15 m accurate, climbing 1 m in 10. */
	private void fix(double metres) {
		north += metres;
		android.location.Location loc = new android.location.Location(LocationManager.GPS_PROVIDER);
		// One degree of latitude is taken as 111195 m, so 144 m north adds about 0.001295°; the
		// longitude stays fixed.
		loc.setLatitude(48.8566 + north / 111195);
		loc.setLongitude(2.3522);
		// Altitude climbs 1 m per 10 m run from 35 m: after 144 m it is 49.4 m, which the tests
		// read as 49, or as 162 ft.
		loc.setAltitude(35 + north / 10);
		loc.setAccuracy(15);
		// Stamped with the simulated clock, so the time between fixes matches the looper time
		// idled.
		loc.setTime(SystemClock.elapsedRealtime());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		idle(0);
	}

	/** Runs north at 4 m/s for the given number of segments of the given seconds. */
	private void runFor(int segments, int seconds) {
		// Each segment idles first, then places a fix 4 m per second further: runFor(12, 3) gives
		// 12 fixes 12 m apart, 144 m in 36 s.
		for (int i = 0; i < segments; i++) {
			idle(seconds * 1000);
			fix(4 * seconds);
		}
	}

	private void answerDialog(int message) {
		// Checks that the latest dialog shows the given string, presses its positive button, then
		// delivers any service starts that the answer asked for.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.deliverStarts();
	}

	private void startRun() {
		// A first fix after 1000 ms gives the screen a GPS signal; without it, Play shows the
		// GPSSignal dialog, as slidesStartPauseAndStopARun checks.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateGnssStatusFirstFix(1000);
		idle(0);
		slide(R.id.linearLayoutPlay, true);
		// fix(0) records the start point where the runner stands, so the run holds one location
		// more than the fixes that runFor adds.
		fix(0);
	}

	/** Presses Back; true when the screen passes it on to onBackPressed. */
	private boolean backGoesBack() {
		// Only the up event's result counts: false means the screen kept the Back key to itself.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void opensStoppedWithMyRunSelectedAndThePanelsOfTheSettings() throws Exception {
		Button myRun = (Button) screen.findViewById(R.id.ButtonMyRun);
		// Index 1 of the compound drawables is the top one, the tab's icon.
		assertEquals(R.drawable.myrun_icon_sel, shadowOf(myRun.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals("00:00:00", text(R.id.stopwatch));
		assertEquals("0", text(R.id.distance));
		assertEquals(R.drawable.activity_running, iconOf(R.id.activityImageView));
		assertEquals(R.drawable.modeactivity_training, iconOf(R.id.modeActivityImageView));
		// speed, pace, context, histogram and altitude; the ghost page is off at first
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(screen.findViewById(R.id.speedwatch).isShown());
		// The last of the five pages, altitude.
		pager.setCurrentItem(4, false);
		idle(0);
		assertTrue(screen.findViewById(R.id.maxslope).isShown());

		// the ghost page switched on in General settings; the tab bar brings this screen back
		host.screen.pause().stop();
		AppProperties props = new AppProperties(app);
		props.setPanel_show_ghost(1);
		props.save();
		// A CLEAR_TOP intent reaches the same instance through onNewIntent, as from the tab bar.
		host.screen.newIntent(new Intent(app, JoggyCoachActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		host.screen.restart().start().resume();
		idle(0);
		// With the ghost page there are 6 pages; the pager goes back to the first, and the filled
		// dot follows it.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0, filledDot());
	}

	/** The page whose dot the indicator fills, as drawn: the row of dots is centred, 3 radii apart. */
	private int filledDot() {
		View dots = screen.findViewById(R.id.indicator);
		Bitmap drawn = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
		dots.draw(new Canvas(drawn));
		int count = ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount();
		// The dots are 9 dp apart; at density 1.5 the step is 13.5 px.
		float step = 9 * app.getResources().getDisplayMetrics().density;
		// The centred row starts at half the width left over: 6 dots 13.5 px apart on a 200 px
		// view begin at (200 - 67.5) / 2 = 66.25.
		float left = (dots.getWidth() - (count - 1) * step) / 2;
		for (int page = 0; page < count; page++) {
			// Samples each dot's centre on the middle row; the first in orangeColor is the filled
			// one.
			if (drawn.getPixel(Math.round(left + page * step), dots.getHeight() / 2) == Const.orangeColor)
				return page;
		}
		// -1 when no dot centre is orange.
		return -1;
	}

	@Test
	public void tabBarOpensEachScreen() {
		int[] buttons = { R.id.ButtonMyRun, R.id.ButtonIpod, R.id.ButtonMap, R.id.ButtonData, R.id.ButtonSetting };
		Class<?>[] screens = { JoggyCoachActivity.class, IpodActivity.class, MyMapActivity.class, DataActivity.class, SettingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// Each tab, this screen's own included, must start its screen with exactly
			// FLAG_ACTIVITY_CLEAR_TOP.
			screen.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
		}
	}

	@Test
	public void sportAndModeCycleWhileStopped() {
		// The lock taken when the screen opened, checked below after the screen is destroyed
		// mid-run.
		PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
		JoggyCoachGlobalVariables global = (JoggyCoachGlobalVariables) app;
		// One click each moves the sport from running to biking and the mode from training to
		// competition.
		screen.findViewById(R.id.activityImageView).performClick();
		screen.findViewById(R.id.modeActivityImageView).performClick();
		assertEquals(R.drawable.activity_biking, iconOf(R.id.activityImageView));
		assertEquals(Const.TypeActivity.Biking, global.getTypeActivity());
		assertEquals(R.drawable.modeactivity_competition, iconOf(R.id.modeActivityImageView));
		assertEquals(Const.ModeActivity.Competition, global.getModeActivity());
		slide(R.id.linearLayoutStop, true); // with no run, Stop makes the screen anew
		// Delivers the starts that Stop asked for; the icons must keep the choices afterwards.
		host.deliverStarts();
		assertEquals(R.drawable.activity_biking, iconOf(R.id.activityImageView));
		assertEquals(R.drawable.modeactivity_competition, iconOf(R.id.modeActivityImageView));
		startRun();
		// During a run a click no longer changes the sport.
		screen.findViewById(R.id.activityImageView).performClick();
		assertEquals(Const.TypeActivity.Biking, global.getTypeActivity());
		host.screen.pause().stop().destroy(); // closed during the run
		assertFalse(screenOn.isHeld()); // made anew by Stop with the same lock
		idle(5000);
		// getNextScheduledTaskTime gives zero when nothing is queued on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // no tick left
	}

	@Test
	public void slidesStartPauseAndStopARun() throws Exception {
		// A half slide does not act; the screen only shows a toast.
		slide(R.id.linearLayoutPlay, false);
		assertEquals(app.getString(R.string.SlideButtonToAction), ShadowToast.getTextOfLatestToast());
		slide(R.id.linearLayoutPlay, true);
		// No first fix has come yet, so Play asks about the GPS signal.
		answerDialog(R.string.GPSSignal);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider off, Play shows GPSDisable instead; the provider is switched back
		// on before the real start.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle(0);
		slide(R.id.linearLayoutPlay, true);
		answerDialog(R.string.GPSDisable);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		startRun();
		assertEquals(Const.State.RUNNING, host.logger.getState());
		String started = text(R.id.starttime);
		// 12 segments of 3 s: 144 m at 4 m/s, and 13 locations counting the start fix.
		runFor(12, 3);
		// Back is kept by the screen while running and while paused, and passes on only after
		// Stop.
		assertFalse(backGoesBack());
		assertEquals(13, new Run(app, host.logger.getRunPK(), true).getLocations().size());
		Location last = host.logger.getCurDBLocation();
		assertEquals(144, last.getDistance());
		assertEquals(4, last.getSpeed(), 0.01);
		// 35 + 144 / 10 = 49.4 m, stored as 49; the slope of 0.1 is fix's 1 m climb in 10.
		assertEquals(49, last.getAltitude());
		assertEquals(0.1, last.getSlope(), 0.001);
		assertTrue(last.getCalories() > 0);

		slide(R.id.linearLayoutPause, true);
		assertEquals(Const.State.PAUSED, host.logger.getState());
		assertFalse(backGoesBack());
		// These 6 s and 24 m must not reach the run: the totals below stay at 144 m and 13 points.
		runFor(2, 3); // not recorded while paused
		Thread.sleep(1000); // Start shows the wall clock's time
		slide(R.id.linearLayoutPlay, true);
		// Resuming from pause keeps the start time shown at the first Play, even a second or more
		// later by the wall clock.
		assertEquals(started, text(R.id.starttime));
		slide(R.id.linearLayoutStop, true);
		assertEquals(Const.State.STOP, host.logger.getState());

		// Newest first; the test made exactly one run.
		List<Run> runs = new Run(app).getListRun(null, "run.runStartDate desc", false);
		assertEquals(1, runs.size());
		Run run = runs.get(0);
		assertEquals(144, run.getDistanceTotal());
		assertEquals(13, run.getNbLocationPoint());
		// 36 s of chronometer within a second, the paused time left out.
		assertEquals(36000, run.getChronometerTotal(), 1000);
		assertEquals(4, run.getSpeedMax(), 0.01);
		// 0.25, the inverse of the 4 m/s speed: 36 s over 144 m.
		assertEquals(0.25, run.getPaceAvg(), 0.001);
		// Stop has removed the service's notification.
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.local_service_started));
		assertTrue(backGoesBack());
	}

	@Test
	public void aGhostChosenBeforeTheServicesConnectStartsTheRunOnce() throws Exception {
		// Clearing the screen's static service fields makes it bind afresh, so the connection
		// comes only after setup's resume.
		for (String service : new String[] { "mStopwatchService", "mGPSLoggerService" }) { // a new process
			Field field = JoggyCoachActivity.class.getDeclaredField(service);
			field.setAccessible(true);
			field.set(null, null);
		}
		// setup idles the main looper only once the screen has resumed: then the services connect
		host.screen = Robolectric.buildActivity(JoggyCoachActivity.class, new Intent(app, JoggyCoachActivity.class).putExtra("auto_start", 1)).setup();
		screen = host.screen.get();
		answerDialog(R.string.GPSSignal); // started without a fix yet
		// The first fix then arrives, after the start was asked for.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateGnssStatusFirstFix(1000);
		idle(0);
		// After the screen comes back, the logger must still be stopped: neither the fix nor
		// resume starts the run a second time.
		host.screen.pause().stop().restart().start().resume();
		assertEquals(Const.State.STOP, host.logger.getState());
	}

	@Test
	public void dashboardFollowsTheRunEachSecond() throws Exception {
		ImageView needle = (ImageView) screen.findViewById(R.id.boussoleAiguilleImageView);
		android.graphics.drawable.Drawable needleAtRest = needle.getDrawable();
		startRun();
		runFor(12, 3); // 144 m in 36 s, 4 m/s, 15 m accurate, 49.4 m high
		idle(1000); // the last tick fell just short of 37 s
		assertEquals("00:00:36", text(R.id.stopwatch));
		// US units by default: 144 m is 0.089 mi, shown as 0.1.
		assertEquals("0.1 mi", text(R.id.distance));
		assertEquals(R.drawable.gps_vert, iconOf(R.id.gpsImageView));
		// 15 m of accuracy is 49.2 ft, shown as 49.
		assertEquals("49 ft", text(R.id.textViewGpsAccuracy));
		assertNotSame(needleAtRest, needle.getDrawable()); // turned to the bearing of the run
		// 4 m/s is 8.95 mph, shown with one decimal as 8.9.
		assertEquals("8.9", text(R.id.speedwatch));
		// Pace per mile: 1609.344 m at 4 m/s takes 402 s, which is 06:42.
		assertEquals("06:42", text(R.id.pacewatch));
		android.app.Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.local_service_started);
		assertEquals("Chronometer: 00:00:36", shadowOf(notification).getContentText().toString());

		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		pager.setCurrentItem(4);
		idle(1000);
		// The altitude page: 49.4 m is 162 ft.
		assertEquals("162", text(R.id.elevation));
		assertTrue(((ViewGroup) screen.findViewById(R.id.histogramgraph)).getChildAt(0) instanceof GraphView);

		AppProperties props = new AppProperties(app);
		props.setPanel_slide_auto(1);
		props.setPanel_slide_frequency(4);
		props.save();
		idle(1000);
		// The pager was left on page 4, the last; within a second of the save, auto slide has
		// wrapped it to 0, and 4 s later it moves on to 1.
		assertEquals(0, pager.getCurrentItem());
		idle(4000);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void voiceCoachSpeaksTheFiguresAtTheChosenFrequencyAndVolumeAndAtStop() throws Exception {
		// Android's part: each clip of res/raw is a media source of 10 ms; the names come in play order
		List<String> played = new ArrayList<String>();
		Map<DataSource, String> clips = new HashMap<DataSource, String>();
		// Maps each res/raw clip's android.resource URI to its name, so every source the player
		// opens is logged by clip name.
		for (Field clip : R.raw.class.getFields()) {
			clips.put(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + clip.getName())), clip.getName());
		}
		// The provider logs each source asked for and gives it 10 ms; add always returns true, so
		// every clip plays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> played.add(clips.get(source)) ? new ShadowMediaPlayer.MediaInfo(10, 0) : null);
		// The static player is cleared, so the one read at the end was set during this test.
		PlayListPlayer.mp = null;
		// chosen in the Voice settings while the coach screen stays open
		AppProperties props = new AppProperties(app);
		props.setVoice_frequency(1);
		props.save();
		startRun();
		// 7 segments of 9 s reach 63 s and 252 m, past the first minute.
		runFor(7, 9);
		assertEquals(clips("p400 time_elapsed 1 minute p400 distance_totale separator 1 miles"
				+ " p400 speed_avg 8 separator 9 mph p400 pace_avg 6 minutes 42 seconds p400 calories_burn 8 p400 p400"), played);
		played.clear();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0); // the music turned up between two reports
		// 27 more segments bring the run to 306 s, past the fifth minute.
		runFor(27, 9);
		idle(5000);
		List<String> fifth = clips("p400 time_elapsed 5 minutes p400 distance_totale separator 7 miles p400 speed_now 8 separator 9 mph"
				+ " p400 speed_avg 8 separator 9 mph p400 pace_now 6 minutes 42 seconds p400 pace_avg 6 minutes 42 seconds"
				+ " p400 calories_burn 78 p400 p400");
		// Only the tail of what played is compared: the fifth-minute report, which adds the speed
		// and pace of the moment.
		assertEquals(fifth, played.subList(played.size() - fifth.size(), played.size()));
		// The voice leaves the music volume as the user set it.
		assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Exactly one phone state listener is registered.
		assertEquals(1, ((Map<?, ?>) ReflectionHelpers.getField(shadowOf(phone), "phoneStateRegistrations")).size());
		played.clear();
		props.setVoice_volume(40);
		props.save();
		slide(R.id.linearLayoutStop, true);
		idle(5000);
		// A voice_volume of 40 plays at 0.4 on the left channel.
		assertEquals(0.4f, shadowOf(PlayListPlayer.mp).getLeftVolume(), 0.001);
		// Stop speaks a closing report first; its first 11 clips give the elapsed time and
		// distance.
		assertEquals(clips("p400 time_elapsed 5 minutes 10 seconds p400 distance_totale separator 8 miles"), played.subList(0, 11));
	}

	/** The clips of the English reader. */
	private static List<String> clips(String words) {
		// Prefixes every word with the reader's clip prefix: "p400 time_elapsed" becomes
		// en_heather_p400, en_heather_time_elapsed.
		return Arrays.asList(("en_heather_" + words.replace(" ", " en_heather_")).split(" "));
	}

	@Test
	public void ghostRaceShowsTheGapsAndTheMarkers() throws Exception {
		Run ghost = new Run(app);
		// The ghost run is dated a day back, and its one end location gives it 10 km in 3,000,000
		// ms.
		ghost.setRunStartDate(new Timestamp(System.currentTimeMillis() - 86400000));
		int ghostPK = ghost.save();
		Location end = new Location(app); // 10 km in 50 min
		end.setRunPK(ghostPK);
		end.setDistance(10000);
		end.setChronometer(3000000);
		end.save();
		AppProperties props = new AppProperties(app);
		props.setGhostPK(ghostPK);
		props.setGhostType(Ghost.GHOST_RUN);
		props.setPanel_show_ghost(1);
		props.setIs_show_metric(1);
		props.save();
		// A first fix beforehand, so the auto start below finds a GPS signal.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateGnssStatusFirstFix(1000);
		idle(0);
		// chosen as ghost in a run's screen, which brings the coach screen back to start at once
		host.screen.pause().stop();
		host.screen.newIntent(new Intent(app, JoggyCoachActivity.class).putExtra("auto_start", 1).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		host.screen.restart().start().resume();
		fix(0);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		// 28 segments of 9 s: 252 s and 1008 m at 4 m/s.
		runFor(28, 9);
		idle(1000);
		// at 252 s the ghost is at 840 m, 168 m behind: 42 s at 4 m/s
		assertEquals("+168", text(R.id.ghostdistance));
		assertEquals("+00:42", text(R.id.ghosttime));
		// To the ghost's end: 10000 - 1008 = 8992 m, shown as 9.0 km.
		assertEquals("9.0", text(R.id.ghostdistancetoend));
		// The ghost's 50:00 less the 253 s run, counting the extra second idled, gives 45:47.
		assertEquals("45:47", text(R.id.ghosttimetoend));
		assertEquals(R.drawable.ghost_fond_gris, shadowOf(screen.findViewById(R.id.ghostImageView).getBackground()).getCreatedFromResId());
		// the track is 312 - 24 px: the runner at 10.08 %, the ghost at 8.4 %
		assertEquals(29, ((ViewGroup.MarginLayoutParams) screen.findViewById(R.id.imageViewRunning).getLayoutParams()).leftMargin);
		// 288 px × 10.08 % = 29.03 and × 8.4 % = 24.19, cut to 29 and 24.
		assertEquals(24, ((ViewGroup.MarginLayoutParams) screen.findViewById(R.id.imageViewGhostRunning).getLayoutParams()).leftMargin);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void contextPageShowsTheWeatherOfTheFirstFix() throws Exception {
		AppProperties props = new AppProperties(app);
		props.setIs_show_metric(0); // US units, Celsius on
		props.setIs_show_celsius(1);
		props.save();
		// Port 0 takes a free port; the app finds the server through the joggycoach.webservice
		// system property.
		StandInServer server = new StandInServer(0);
		System.setProperty("joggycoach.webservice", "http://localhost:" + server.getPort());
		try {
			ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
			pager.setCurrentItem(2);
			startRun();
			// the lookup runs on AsyncTask's serial executor: a task queued behind it runs once it has answered
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			// Waits up to 10 s for the lookup; the idle then delivers its result to the views.
			assertTrue(done.await(10, TimeUnit.SECONDS));
			idle(1000);
		} finally {
			// Removed even when an assertion fails, so later tests never reach this server.
			System.getProperties().remove("joggycoach.webservice");
			server.stop();
		}
		// The expected values come from the logger's parsed weather, so the checks cover how the
		// screen copies and formats them.
		WeatherInfo weather = host.logger.getWeatherInfo();
		assertEquals("Paris", text(R.id.placecity));
		assertEquals("France", text(R.id.placecountry));
		assertEquals(weather.getHumidity(), text(R.id.humiditydegree));
		// With Celsius on, the temperature carries °C even in US units.
		assertEquals(weather.getTemperature() + "\u00b0C", text(R.id.celsiusdegree));
		assertEquals(weather.getWindCardinalDirection(), text(R.id.winddirection));
		assertEquals(weather.getWeatherIcon(), iconOf(R.id.weathericon));
		TextView credit = (TextView) screen.findViewById(R.id.textViewPoweredByYahoo);
		assertEquals(View.VISIBLE, credit.getVisibility());
		// At least one line tall, so the credit is laid out, not just visible.
		assertTrue(credit.getHeight() >= credit.getLineHeight());

		slide(R.id.linearLayoutStop, true);
		Run run = new Run(app).getListRun(null, "run.runStartDate desc", false).get(0);
		// Stop saves the weather with the run: humidity and direction parsed as ints, wind speed
		// cut to an int.
		assertEquals(weather.getTemperature(), run.getTemperature());
		assertEquals(Integer.parseInt(weather.getHumidityValue()), run.getHumidity());
		assertEquals((int) Double.parseDouble(weather.getWindSpeedValue()), run.getWindSpeed());
		assertEquals(Integer.parseInt(weather.getWindDirection()), run.getWindDirection());
		assertEquals(weather.getText(), run.getWeatherCondition());
	}
}
