package syrato.joggycoach.Main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import syrato.joggycoach.GPSLogger.GPSLoggerService;

/**
 * Plays Android's part for the coach screen's services: hands their binders to bindService, and
 * for each startService creates the service once and runs its onStartCommand, as the system does
 * after the screen has opened.
 */
final class AppHost {
	private final ServiceController<StopwatchService> stopwatchService = Robolectric.buildService(StopwatchService.class);
	private final ServiceController<GPSLoggerService> loggerService = Robolectric.buildService(GPSLoggerService.class);
	final StopwatchService stopwatch = stopwatchService.get();
	final GPSLoggerService logger = loggerService.get();
	private boolean created;
	ActivityController<JoggyCoachActivity> screen;

	AppHost() {
		Application app = RuntimeEnvironment.getApplication();
		for (Service service : new Service[] { stopwatch, logger }) {
			ComponentName name = new ComponentName(app, service.getClass());
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, service.onBind(null));
		}
	}

	/** Opens the coach screen from the intent that launched it. */
	JoggyCoachActivity open(Intent intent) {
		screen = Robolectric.buildActivity(JoggyCoachActivity.class, intent).create();
		deliverStarts();
		return screen.start().postCreate(null).resume().visible().get();
	}

	/**
	 * Runs onStartCommand for every startService the app has asked for since the last call, the
	 * first time after creating both services.
	 */
	void deliverStarts() {
		if (!created) {
			stopwatchService.create();
			loggerService.create();
			created = true;
		}
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Service service = started.getComponent().getClassName().equals(GPSLoggerService.class.getName()) ? logger : stopwatch;
			service.onStartCommand(started, 0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
