/*
 * Robolectric tests that the app starts the way the launcher would start it. The first test
 * resolves the launch intent through the package manager and builds whatever activity it names. It
 * then steps the main looper one second at a time, checking the countdown text before each step.
 * Once the countdown ends, the splash must be finishing and must have started JoggyCoachActivity,
 * which is then opened and drawn to a PNG. The second test presses back partway through the
 * countdown and checks that no activity is ever started.
 */
package syrato.joggycoach.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does: the activity the manifest names for MAIN/LAUNCHER counts
 * down, then opens the coach screen, which is drawn to target/joggycoach.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void startApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent's component rather than being named in the test,
		// so the test follows the manifest; setup() runs create, start and resume.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		TextView loading = (TextView) splash.findViewById(R.id.textViewLoading);
		// Each value is checked before its one-second step, so after the fifth step five seconds
		// have passed and the countdown is over.
		for (String shown : new String[] { "05", "04", "03", "02", "01" }) {
			assertEquals(shown, loading.getText().toString());
			// idleFor advances the paused looper's clock and runs every message due by then, which
			// drives the countdown's delayed posts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(JoggyCoachActivity.class.getName(), next.getComponent().getClassName());

		Activity shown = new AppHost().open(next);
		View screen = shown.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist relative to the working directory, otherwise
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(new File("target", "joggycoach.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing " + shown.getClass().getName() + ", drawn to target/joggycoach.png");
	}

	@Test
	public void backDuringTheCountdownOpensNothing() {
		ActivityController<Root> splash = Robolectric.buildActivity(Root.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Back is pressed two seconds in, while three countdown seconds remain.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Five seconds more covers the rest of the countdown, so any post still pending would run
		// here and record an activity start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
