/*
 * Drives the live run screen: it starts and binds a stopwatch service and a GPS logger service,
 * and the play, pause and stop controls move a run between STOP, RUNNING and PAUSED in both
 * services. A Handler tick every second calls updateElapsedTime. That method reads the elapsed
 * time and run statistics from the two services and writes them into the header views and into
 * whichever swipeable pages MyPagerAdapter has attached. It also refreshes the notification, the
 * histogram, the ghost race bar and the voice data. The services sit in static fields that the
 * connection callbacks fill in, so start and pause need both connections to have arrived first.
 * Named counters kept in the stopwatch service pace the histogram redraw, the page auto-slide and
 * a forced speed update.
 */
package syrato.joggycoach.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import syrato.joggycoach.Bean.ActivityRun;
import syrato.joggycoach.Bean.Ghost;
import syrato.joggycoach.Bean.Gps;
import syrato.joggycoach.Bean.Location;
import syrato.joggycoach.Bean.TabBar;
import syrato.joggycoach.Drawable.CirclePageIndicator;
import syrato.joggycoach.GPSLogger.GPSLoggerService;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.GlolbalVariables.JoggyCoachGlobalVariables;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;
import syrato.joggycoach.Statistic.Graphviews.GraphData;
import syrato.joggycoach.Statistic.Graphviews.GraphView;
import syrato.joggycoach.Statistic.Statistic;
import syrato.joggycoach.Voice.Voice;
import syrato.joggycoach.WebService.WeatherInfo;

/**
 * Class principale pour afficher les données liées au course
 *
 */
public class JoggyCoachActivity extends Activity implements View.OnClickListener, MobclixAdViewListener,
		MobclixFullScreenAdViewListener {

	/**
	 * Used both as the log tag and as the wake lock tag in onCreate.
	 */
	private static final String TAG = "JoggyCoachActivity ";
	/**
	 * Shown in the elapsed, start and present time views until the first tick or the first start
	 * overwrites them.
	 */
	private static final String START_TIME = "00:00:00";
	private static final String START_DISTANCE = "0";
	/**
	 * Message code of the refresh tick; every send is guarded by hasMessages, so only one chain of
	 * ticks is pending at a time.
	 */
	private final int TICK_WHAT = 2;

	/**
	 * Delay in milliseconds between two ticks of mHandler.
	 */
	private static final long STOPWATCH_FREQUENCY = 1000;
	/**
	 * Threshold for CHART_UPDATE_COUNTER; the histogram is redrawn only once that counter reaches
	 * 5.
	 */
	private static final int HISTOGRAM_FREQUENCY = 5;
	/**
	 * Created once in onCreate and released and nulled only in onDestroy; onResume re-acquires it
	 * when it is not held.
	 */
	PowerManager.WakeLock MyWakeLock;

	/**
	 * Static so that getStopwatchService and getGPSLoggerService can hand the bound services to
	 * other classes; both are null until the connection arrives and again after a disconnect.
	 */
	private static StopwatchService mStopwatchService;
	private static GPSLoggerService mGPSLoggerService;

	private TextView mChronometer;
	private TextView mElapsedTime;
	private TextView mStartTime;
	private TextView mPresentTime;
	private TextView mDistance;

	private TextView mSpeedWatch;
	private TextView mAvgSpeedWatch;
	private TextView mMaxSpeedWatch;
	private TextView mLastMile;

	private TextView mCurPace;
	private TextView mAvgPace;
	private TextView mMaxPace;
	private TextView mLastPace;

	private TextView mGpsAccuracy;
	private TextView mGpsElevation;
	private ImageView mGpsImageView;
	private ImageView mBoussoleAiguilleImageView;

	private TextView mCurElevation;
	private TextView mMaxElevation;
	private TextView mCurSlope;
	private TextView mMaxSlope;

	/**
	 * Twenty histogram slots. Index 0 is never written and so stays 0; slots 1 to 19 hold the
	 * latest averaged speeds, with the newest in slot 19.
	 */
	double[] histo_data = { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0,
			0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, };
	/**
	 * Bound by instantiateItem and null when the histogram page is not attached or is disabled in
	 * the settings.
	 */
	private LinearLayout mGraphHistogram;

	private TextView mCelsiusDegree;
	private TextView mHumidityDegree;
	private TextView mWindDirection;
	private TextView mWindSpeed;
	private TextView mLocationCity;
	private TextView mLocationCountry;
	private TextView mDateTime;
	private ImageView mWeatherIcon;
	private TextView textViewPoweredByYahoo;

	private TextView mGhostDistance;
	private TextView mGhostDistanceToEnd;
	private TextView mGhostTime;
	private TextView mGhostTimeToEnd;
	private ImageView mGhostStatus;

	private ImageView mModeActivity;
	private ImageView mTypeActivity;

	private Const.State RunState; // Stop: No Start Run, Running, Pause
	private ToggleButton play_button;
	private ToggleButton pause_button;
	private ToggleButton stop_button;
	private ImageView mImageViewArrow;
	private LinearLayout linearLayoutPlay;
	private LinearLayout linearLayoutPause;
	private LinearLayout linearLayoutStop;

	private ImageView mImageGhostRunning;
	private ImageView mImageRunning;
	private RelativeLayout mRelativeLayoutImageGhost;
	/**
	 * Static frame animation on the play arrow; started by the Runnable run once the image view
	 * processes its posted message.
	 */
	public static AnimationDrawable animation;

	/**
	 * Names of counters kept by the stopwatch service; each is read in updateElapsedTime, reset
	 * when its action fires, and all three are reset in onResetClicked.
	 */
	private final String PAUSE_COUNTER = "PAUSE_COUNTER";
	private final String AUTO_SLIDE_COUNTER = "AUTO_SLIDE_COUNTER";
	private final String CHART_UPDATE_COUNTER = "CHART_UPDATE_COUNTER";

	private AppProperties prop;
	/**
	 * 24-hour wall-clock format used for the start time and present time views.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Default only; onCreate replaces it with the type stored in the application object.
	 */
	private Const.TypeActivity eTypeActivity = Const.TypeActivity.Walking;
	private Const.ModeActivity eModeActivity = Const.ModeActivity.Training;

	RelativeLayout headerRelativeLayout;

	ViewPager viewPager;
	/**
	 * Replaced by a new adapter in every onResume.
	 */
	MyPagerAdapter pageAdapter;
	private CirclePageIndicator mIndicator;

	// control state of running and pausing for timer
	private Handler mHandler = new Handler() {
		// The tick reschedules itself even when the stopwatch is not running; updateElapsedTime
		// then returns at once, so only removeMessages ends the chain.
		public void handleMessage(Message m) {

			// refresh chrometer and speed
			updateElapsedTime();

			// every STOPWATCH_FREQUENCY second, signal ourselves to refresh
			sendMessageDelayed(Message.obtain(this, TICK_WHAT),
					STOPWATCH_FREQUENCY);
		}
	};

	/**
	 * Paired with startService in onCreate, so the service keeps running even when this Activity
	 * unbinds.
	 */
	private void bindStopwatchService() {
		bindService(new Intent(JoggyCoachActivity.this, StopwatchService.class),
				mStopwatchServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbinding is skipped when the connection never delivered a service, and also after a
	 * disconnect has nulled the field.
	 */
	private void unbindStopwatchService() {
		if (mStopwatchService != null) {
			unbindService(mStopwatchServiceConn);
		}
	}

	private void bindGPSLoggerService() {
		bindService(new Intent(JoggyCoachActivity.this, GPSLoggerService.class),
				mGPSLoggerServiceConn, Context.BIND_AUTO_CREATE);
	}

	private void unbindGPSLoggerService() {
		if (mGPSLoggerService != null) {
			unbindService(mGPSLoggerServiceConn);
		}
	}

	/**
	 * Fills the static field read by the rest of the class; onServiceDisconnected nulls it, which
	 * the unbind guard and null checks rely on.
	 */
	private ServiceConnection mStopwatchServiceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mStopwatchService = ((StopwatchService.LocalBinder) service)
					.getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			mStopwatchService = null;
		}
	};

	private ServiceConnection mGPSLoggerServiceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mGPSLoggerService = ((GPSLoggerService.LocalBinder) service)
					.getService();
			// A screen launched with auto_start resumes before its services connect; the run
			// starts here then.
			if (getIntent().getIntExtra("auto_start", 0) == 1) {
				getIntent().removeExtra("auto_start");
				onStartClicked(play_button);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			mGPSLoggerService = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Also called as onCreate(null) by onResetClicked when no run is active, which repeats
		// every step below: the layout is set again, the services are started and bound again, and
		// all views are rebound.
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		this.setContentView(R.layout.main);

		TabBar.setFocusedButton(this, (Button) this.findViewById(R.id.ButtonMyRun));
		headerRelativeLayout = (RelativeLayout) findViewById(R.id.headerRelativeLayout);
		// Mobclix Banner ad view
		MobclixMMABannerXLAdView adview_banner = (MobclixMMABannerXLAdView) findViewById(R.id.banner_view);
		// This Activity is the banner listener; onSuccessfulLoad and onFailedLoad swap the banner
		// and the header layout that share the top of the screen.
		adview_banner.addMobclixAdViewListener(this);
		adview_banner.getAd();

		// Settings read throughout the class: ghost key, units, panel slide, voice and social
		// flags.
		prop = new AppProperties(getBaseContext());

		startService(new Intent(JoggyCoachActivity.this, StopwatchService.class));
		bindStopwatchService();

		startService(new Intent(JoggyCoachActivity.this, GPSLoggerService.class));
		bindGPSLoggerService();

		// force screen on
		PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM keeps the screen on, dimmed, while the lock is held; ON_AFTER_RELEASE keeps
		// it on a moment after release. The lock is released only in onDestroy, and onResume
		// re-acquires it if it is not held. onCreate run again by onResetClicked keeps the lock.
		if (MyWakeLock == null)
			MyWakeLock = mPowerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, TAG);
		if (MyWakeLock != null && !MyWakeLock.isHeld())
			MyWakeLock.acquire();

		// init settings
		AppProperties.initSettingIfNotSet(this);

		// ViewPager
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Builds the page list from the current settings; onResume rebuilds it the same way.
		pageAdapter = new MyPagerAdapter(this);
		viewPager.setAdapter(pageAdapter);
		// Bind the indicator to the adapter
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicator.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				mIndicator.onPageScrolled(position, positionOffset,
						positionOffsetPixels);

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mIndicator.onPageScrollStateChanged(state);
			}
		});

		// ViewPage indicator
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);

		mChronometer = (TextView) findViewById(R.id.chronometer);
		mChronometer.setText(R.string.CHRONOMETER);
		mElapsedTime = (TextView) findViewById(R.id.stopwatch);
		mElapsedTime.setText(START_TIME);
		mStartTime = (TextView) findViewById(R.id.starttime);
		mStartTime.setText(START_TIME);
		mPresentTime = (TextView) findViewById(R.id.presenttime);
		mPresentTime.setText(START_TIME);
		mDistance = (TextView) findViewById(R.id.distance);
		mDistance.setText(START_DISTANCE);

		mTypeActivity = (ImageView) findViewById(R.id.activityImageView);
		// Type and mode come from the application object, so a choice made with onClick survives
		// the screen being recreated.
		eTypeActivity = ((JoggyCoachGlobalVariables) getApplicationContext()).getTypeActivity();
		mTypeActivity.setImageResource(ActivityRun.getResource(
				eTypeActivity, true));
		mTypeActivity.setOnClickListener(this);

		mModeActivity = (ImageView) findViewById(R.id.modeActivityImageView);
		eModeActivity = ((JoggyCoachGlobalVariables) getApplicationContext()).getModeActivity();
		mModeActivity.setImageResource(ActivityRun.getResource(
				eModeActivity, true));
		mModeActivity.setOnClickListener(this);

		mGpsImageView = (ImageView) findViewById(R.id.gpsImageView);
		mGpsAccuracy = (TextView) findViewById(R.id.textViewGpsAccuracy);
		mGpsElevation = (TextView) findViewById(R.id.TextViewGpsElevation);
		mBoussoleAiguilleImageView = (ImageView) findViewById(R.id.boussoleAiguilleImageView);
		mGhostStatus = (ImageView) findViewById(R.id.ghostImageView);

		play_button = (ToggleButton) findViewById(R.id.sw_start_button);
		pause_button = (ToggleButton) findViewById(R.id.sw_pause_button);
		stop_button = (ToggleButton) findViewById(R.id.sw_stop_button);
		mImageViewArrow = (ImageView) findViewById(R.id.play_animation);

		linearLayoutPlay = (LinearLayout) findViewById(R.id.linearLayoutPlay);
		linearLayoutPause = (LinearLayout) findViewById(R.id.linearLayoutPause);
		linearLayoutStop = (LinearLayout) findViewById(R.id.linearLayoutStop);

		// Starts the play arrow animation, which setRunButtons shows only in STOP.
		Animation();

		// Each control's whole surrounding layout gets a PWLockSreenListener bound to its toggle
		// button; when that listener fires doOnTurnOn, the matching click handler runs with the
		// button as the view.
		PWLockSreenListener listenner = new PWLockSreenListener(
				JoggyCoachActivity.this, play_button);
		listenner
				.setTurnOnListenner(new PWLockSreenListener.OnOffListenner() {
					@Override
					public void doOnTurnOn(View v) {
						Log.d(TAG, "doOnTurnOn");
						onStartClicked(v);
					}
				});
		linearLayoutPlay.setOnTouchListener(listenner);

		PWLockSreenListener listenner1 = new PWLockSreenListener(
				JoggyCoachActivity.this, pause_button);
		listenner1
				.setTurnOnListenner(new PWLockSreenListener.OnOffListenner() {
					@Override
					public void doOnTurnOn(View v) {
						onPauseClicked(v);
					}
				});
		linearLayoutPause.setOnTouchListener(listenner1);

		PWLockSreenListener listenner2 = new PWLockSreenListener(
				JoggyCoachActivity.this, stop_button);
		listenner2
				.setTurnOnListenner(new PWLockSreenListener.OnOffListenner() {
					@Override
					public void doOnTurnOn(View v) {
						onResetClicked(v);
					}
				});
		linearLayoutStop.setOnTouchListener(listenner2);

		// The screen always starts as stopped; onResume then aligns RunState with the GPS logger
		// state once the service is bound.
		RunState = Const.State.STOP;
		setRunButtons(stop_button);

	}

	@Override
	protected void onResume() {
		// Runs after onCreate and on every return to the screen; the services may not be bound yet
		// on the first pass, which is why the auto_start check is repeated in the connection
		// callback.
		super.onResume();
		Log.d(TAG, "onResume");

		if (MyWakeLock != null && !MyWakeLock.isHeld())
			MyWakeLock.acquire();

		// Restarts the tick chain after onPauseClicked or onResetClicked removed it; the tick does
		// nothing until the stopwatch runs again.
		if (mHandler.hasMessages(TICK_WHAT) == false) {
			mHandler.sendMessage(Message.obtain(mHandler, TICK_WHAT));
		}

		// The GPS logger, not this Activity, holds the real run state; copying it here restores
		// the buttons after the screen was rebuilt during a run.
		if (mGPSLoggerService != null) {
			if (mGPSLoggerService.getState() == Const.State.RUNNING) {
				RunState = Const.State.RUNNING;
				setRunButtons(play_button);
			} else if (mGPSLoggerService.getState() == Const.State.PAUSED) {
				RunState = Const.State.PAUSED;
				setRunButtons(pause_button);
			} else if (mGPSLoggerService.getState() == Const.State.STOP) {
				RunState = Const.State.STOP;
				setRunButtons(stop_button);
			}
		}

		// A new adapter runs instantiateItem again. That re-binds the page fields read by
		// updateElapsedTime and picks up panel settings changed while away; the indicator starts
		// again from the pager's page 0.
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageAdapter = new MyPagerAdapter(this);
		viewPager.setAdapter(pageAdapter);
		mIndicator.setViewPager(viewPager);

		// A ghost key of -1 means no ghost is selected, so the ghost icon shows the plain grey
		// square instead.
		if (prop.getGhostPK() != -1) {
			mGhostStatus.setBackgroundResource(R.drawable.ghost_fond_gris);
		} else {
			mGhostStatus.setBackgroundResource(R.drawable.petit_carre_gris);
		}

		// getIntent keeps returning the launching intent; its auto_start of 1 starts the run once,
		// here if the GPS logger is bound already, else when it connects. Later intents arrive
		// through onNewIntent instead.
		if (getIntent().getExtras() != null) {
			Log.d(TAG, "auto start runing with ghost by onResume");
			if (getIntent().getExtras().getInt("auto_start") == 1 && mGPSLoggerService != null) {
				getIntent().removeExtra("auto_start");
				onStartClicked(play_button);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// Closing the Activity ends any run: the ticks are removed, the GPS logger is stopped and
		// the stopwatch is reset before unbinding.
		mHandler.removeMessages(TICK_WHAT);
		if (mGPSLoggerService != null)
			mGPSLoggerService.stop();
		if (mStopwatchService != null)
			mStopwatchService.reset();
		unbindStopwatchService();
		unbindGPSLoggerService();
		if (MyWakeLock != null) {
			MyWakeLock.release();
			MyWakeLock = null;
		}
	}

	/**
	 * ButtonStart click
	 *
	 * @param v
	 */
	public void onStartClicked(final View v) {

		// Check status of the GPS before start acquisition
		Const.MyGpsStatus status = mGPSLoggerService.getGpsStatus();
		// Both services must be bound: the status read above and the stopwatch calls below have no
		// null check. DISABLED shows a dialog whose OK runs onResetClicked. Any non-null status
		// other than NOT_ACCURACY starts or resumes the run. A null status or NOT_ACCURACY shows
		// the weak-signal dialog, whose OK also resets.
		Log.d(TAG, "MyGpsStatus.Status=" + status);

		if (status == Const.MyGpsStatus.DISABLED) {
			/** Disable **/
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getResources()
					.getString(R.string.GPSDisable));
			builder.setCancelable(false);
			builder.setPositiveButton(
					this.getResources().getString(R.string.OK),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							onResetClicked(v);
						}
					});
			builder.show();

		} else if ((status != null)&&(status != Const.MyGpsStatus.NOT_ACCURACY)) {
			/** GPS Enable and signal is okay **/
			if (!mStopwatchService.isStopwatchRunning()) {
				// A new run reads the frequencies set since the last one; a resume keeps the start
				// time.
				if (RunState == Const.State.STOP) {
					mStopwatchService.reset();
					mStartTime.setText(dateFormat.format(new Date()));
				}
				// Runs only when the stopwatch is stopped, so a second start during a run neither
				// restarts nor resets the clock.
				mStopwatchService.start();
				if (mHandler.hasMessages(TICK_WHAT) == false) {
					mHandler.sendMessage(Message.obtain(mHandler, TICK_WHAT));
				}
			}

			// The GPS logger is started only when it is not already RUNNING, so a resume from
			// PAUSED goes through the same call.
			if (mGPSLoggerService != null
					&& mGPSLoggerService.getState() != Const.State.RUNNING) {
				mGPSLoggerService.start();
			}

			// A new Ghost is built from the saved key and type on every start and every resume,
			// and handed to the GPS logger; its deltas are read back in updateElapsedTime.
			if (prop.getGhostPK() != -1 && mGPSLoggerService != null) {
				// Create new ghost
				Log.d(TAG, "Create Ghost:" + prop.getGhostPK());
				mGhostStatus.setBackgroundResource(R.drawable.ghost_fond_gris);
				mGPSLoggerService.setGhostRun(new Ghost(JoggyCoachActivity.this,
						prop.getGhostPK(), prop.getGhostType()));
			} else {
				mGPSLoggerService.setGhostRun(null);
				mGhostStatus.setBackgroundResource(R.drawable.petit_carre_gris);
			}

			// Reset the data for Histogram
			for (int i = 1; i < histo_data.length; i++) {
				// Starting from index 1 leaves slot 0 untouched; the clear happens on resumes as
				// well as on new runs.
				histo_data[i] = 0;
			}

			// The start event is sent only for a new run, not for a resume from PAUSED.
			if (RunState == Const.State.STOP) {
				// Flurry Analytics
				HashMap<String, String> flurryMap = new HashMap<String, String>();
				flurryMap.put("TYPE", String.valueOf(eTypeActivity));
				flurryMap.put("MODE", String.valueOf(eModeActivity));
				flurryMap.put("GHOST", prop.getGhostPK() != -1 ? "YES" : "NO");
				FlurryAgent.onEvent(JCEvents.JC_RUN_START);
			}

			// Set after the services are started, so setRunButtons shows the play button as the
			// current state.
			RunState = Const.State.RUNNING;
			setRunButtons(v);

		} else {
			/** Enable but signal not accuracy **/
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getResources()
					.getString(R.string.GPSSignal));
			builder.setCancelable(false);
			builder.setPositiveButton(
					this.getResources().getString(R.string.OK),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							onResetClicked(v);
						}
					});
			builder.show();
		}
	}

	/**
	 * ButtonPause click
	 *
	 * @param v
	 */
	public void onPauseClicked(View v) {

		// Pausing the stopwatch also removes the pending tick, which freezes every displayed value
		// until onResume or onStartClicked queues a new tick.
		if (mStopwatchService.isStopwatchRunning()) {
			mStopwatchService.pause();
			mHandler.removeMessages(TICK_WHAT);
		}

		// mGPSLoggerService must be bound here; only a RUNNING logger is paused, so repeated pause
		// clicks do nothing more.
		if (mGPSLoggerService.getState() == Const.State.RUNNING)
			mGPSLoggerService.pause();

		// Set even when nothing was running, so pausing from STOP also lights the pause button.
		RunState = Const.State.PAUSED;
		setRunButtons(v);

		FlurryAgent.onEvent(JCEvents.JC_RUN_PAUSE);

	}

	/**
	 * ButtonStop click
	 *
	 * @param v
	 */
	public void onResetClicked(View v) {

		// With an active or paused run, the run is ended in both services and the tick is removed;
		// with no run, the else branch rebuilds the screen through onCreate(null) instead.
		if ((mGPSLoggerService != null)
				&& (mGPSLoggerService.getState() != Const.State.STOP)) {
			mGPSLoggerService.stop();
			mStopwatchService.reset();
			mHandler.removeMessages(TICK_WHAT);
			mGpsImageView.setImageResource(R.drawable.gps_noir);
			// Clears the three pacing counters so the next run starts its histogram, slide and
			// speed checks from zero.
			getStopwatchService().resetCounter(AUTO_SLIDE_COUNTER);
			getStopwatchService().resetCounter(PAUSE_COUNTER);
			getStopwatchService().resetCounter(CHART_UPDATE_COUNTER);

			NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Same id as the notify call in updateElapsedTime, so this removes the running-time
			// notification.
			mNM.cancel(R.string.local_service_started);

			AppProperties prop = new AppProperties(getBaseContext());
			// With voice on, a Voice built from the application object is started after the run
			// ends; the voice data comes from updateElapsedTime.
			if (prop.getVoice_on_off() == 1) {
				JoggyCoachGlobalVariables app = ((JoggyCoachGlobalVariables) getApplicationContext());
				Voice newVoice = new Voice(getBaseContext(), app);
				newVoice.startVoice();
			}

		} else {
			// If GPSLogger service is stopped, recreate the Activity
			onCreate(null);
		}

		// Both branches end in STOP, so the stop button is shown as the current state even when
		// the dialog's OK triggered the reset.
		RunState = Const.State.STOP;
		setRunButtons(v);
		
		FlurryAgent.onEvent(JCEvents.JC_RUN_STOP);
	}

	/**
	 * Returns null until the GPS logger connection has arrived.
	 */
	public static GPSLoggerService getGPSLoggerService() {
		return mGPSLoggerService;
	}

	public static StopwatchService getStopwatchService() {
		return mStopwatchService;
	}

	/**
	 * Unrotated compass needle, decoded on the first tick and then reused for every rotation.
	 */
	private Bitmap imageOriginal = null;

	/**
	 * update the chronometer, distance and speed
	 */
	private void updateElapsedTime() {

		// Runs on every tick and returns before reading anything unless the stopwatch is bound and
		// running, so a paused run keeps its last values on screen. It reads all figures from the
		// services first and then writes the views, the notification, the shared application data
		// and the pacing actions in turn.
		if ((mStopwatchService == null)
				|| (!mStopwatchService.isStopwatchRunning())) {
			return;
		}

		// update counter
		mStopwatchService.updateCounter();
		// Applied every tick, so a unit change made in the settings shows up on the next second
		// without restarting the run.
		F.setMetric(prop.getIs_show_metric());

		/** 1/ Chronometer MAIN VIEW **/
		long elapsedTime = mStopwatchService.getElapsedTime();

		/** 2/ Distance and speed MAIN VIEW **/
		double distance = mGPSLoggerService.getRunDistance();

		// SPEED VIEW
		double maxSpeed = mGPSLoggerService.getRunMaxSpeed();
		double curSpeed = mGPSLoggerService.getRunCurSpeed();
		double avgSpeed = mGPSLoggerService.getRunAvgSpeed();
		double lastMile = mGPSLoggerService.getRunLastSpeed();

		// PACE VIEW
		double maxPace = mGPSLoggerService.getRunMaxPace();
		double avgPace = mGPSLoggerService.getRunAvgPace();
		double curPace = mGPSLoggerService.getRunCurPace();
		double lastPace = mGPSLoggerService.getRunLastPace();

		// ALTIMETER VIEW
		double maxSlop = mGPSLoggerService.getRunMaxSlope();
		double curSlop = mGPSLoggerService.getRunCurSlope();
		double maxElevation = mGPSLoggerService.getRunMaxElevation();
		double curElevation = mGPSLoggerService.getRunCurElevation();

		int calories = mGPSLoggerService.getRunCalorie();

		/** 3/ Ghost Update **/
		double ghostDistanceDelta = mGPSLoggerService.getGhostDistanceDelta();
		long ghostTimeDelta = mGPSLoggerService.getGhostChrometerDelta();
		double ghostDistanceToEnd = mGPSLoggerService.getGhostDistanceToEnd();
		long ghostTimeToEnd = mGPSLoggerService.getGhostChrometerToEnd();

		/** Update all the view at a time **/
		mElapsedTime.setText(F.formatChronometer(elapsedTime));
		// The present time view shows the wall clock, not run time.
		mPresentTime.setText(dateFormat.format(new Date()));

		// GPS signal
		mGpsImageView.setImageResource(Gps.getResource(mGPSLoggerService
				.getAccuracy()));
		if (imageOriginal == null) {
			imageOriginal = BitmapFactory.decodeResource(getResources(),
					R.drawable.boussole_aiguille);
		}
		// The needle is rotated from the run's start location toward the current location; a null
		// bitmap leaves the previous needle in place.
		Bitmap bm = Gps.rotateBitmap(imageOriginal,
				mGPSLoggerService.getStartLocation(),
				mGPSLoggerService.getCurrentLocation());
		if (bm != null) {
			mBoussoleAiguilleImageView.setImageBitmap(bm);
		}
		mGpsAccuracy.setText(F.formatAcuracy(mGPSLoggerService.getAccuracy(), true));
		// Elevation is formatted with the same accuracy formatter used for the GPS accuracy line.
		mGpsElevation.setText(F.formatAcuracy(mGPSLoggerService.getRunCurElevation(), true));

		/** MAIN **/
		mDistance.setText(F.formatDistance(distance, true));

		/** Speed view **/
		if (mSpeedWatch != null) {
			// Page fields are null while their page is not attached; only the first field of each
			// page is checked, because instantiateItem binds all views of a page together.
			mSpeedWatch.setText(F.formatSpeed(curSpeed, false));
			mMaxSpeedWatch.setText(F.formatSpeed(maxSpeed, false));
			mAvgSpeedWatch.setText(F.formatSpeed(avgSpeed, false));
			mLastMile.setText(F.formatSpeed(lastMile, false));
		}

		/** Pace view **/
		if (mCurPace != null) {
			mCurPace.setText(F.formatPace(curPace, false));
			mMaxPace.setText(F.formatPace(maxPace, false));
			mAvgPace.setText(F.formatPace(avgPace, false));
			mLastPace.setText(F.formatPace(lastPace, false));
		}

		/** Altimeter view **/
		if (mCurElevation != null) {
			mCurElevation.setText(F.formatElevation(curElevation, false));
			mMaxElevation.setText(F.formatElevation(maxElevation, false));
			mCurSlope.setText(F.formatSlope(curSlop));
			mMaxSlope.setText(F.formatSlope(maxSlop));
		}

		/** Histogram view **/
		long histo_counter = getStopwatchService().getCounter(
				CHART_UPDATE_COUNTER);
		// With HISTOGRAM_FREQUENCY 5, the chart is redrawn only when the chart counter has reached
		// 5 and the histogram page is bound; if the page is absent, the counter keeps growing and
		// the redraw happens on the first tick after the page attaches.
		if ((mGraphHistogram != null)&&(histo_counter >= HISTOGRAM_FREQUENCY)) {
			Statistic mStatistic = new Statistic(getApplicationContext());
			mStatistic.setChartType(Const.ChartType.BarChart);
			GraphData graphValues = new GraphData();

			// Shifts slots 2 to 19 down one place, dropping slot 1; for example, the value added
			// five counts ago moves from slot 19 to slot 18.
			for (int i = 1; i < histo_data.length - 1; i++) {
				histo_data[i] = histo_data[i + 1];
			}
			// The newest slot gets the current average speed converted to the display unit, not
			// the instant speed.
			histo_data[histo_data.length - 1] = F.convertSpeed(avgSpeed);
			for (int i = 0; i < histo_data.length; i++) {
				graphValues.add("", histo_data[i]);
			}
			GraphView histogramView = mStatistic.getGraphView("", graphValues,
					-1);
			// The old chart is removed before the new one is added, so the panel never holds two
			// charts.
			mGraphHistogram.removeAllViews();
			mGraphHistogram.addView(histogramView);

			getStopwatchService().resetCounter(CHART_UPDATE_COUNTER);
		}

		/** Weather view **/
		if (mHumidityDegree != null) {
			// Weather comes from the GPS logger; when it is missing or in error, the labels keep
			// their old text and only the attribution link is hidden.
			WeatherInfo weatherInfo = mGPSLoggerService.getWeatherInfo();
			if (weatherInfo != null && !weatherInfo.isError()) {
				// The unit flag is set on the shared WeatherInfo before the temperature is read,
				// so a settings change applies on the next tick.
				weatherInfo.setCelsiusUnit(prop.getIs_show_celsius() == 1);
				mHumidityDegree.setText(weatherInfo.getHumidity());
				mCelsiusDegree.setText(F.formatTemperature(weatherInfo
						.getTemperature(), weatherInfo.IsCalsiusUnit()));
				mWindDirection.setText(weatherInfo.getWindCardinalDirection());
				mWindSpeed.setText(F.formatSpeed(weatherInfo.getWindSpeed(), true));
				mLocationCity.setText(weatherInfo.getCity());
				mLocationCountry.setText(weatherInfo.getCountry());
				mDateTime.setText(weatherInfo.getDateTime());
				mWeatherIcon.setImageResource(weatherInfo.getWeatherIcon());
				textViewPoweredByYahoo.setVisibility(View.VISIBLE);
			} else {
				textViewPoweredByYahoo.setVisibility(View.INVISIBLE);
			}
		}

		/** Ghost view **/
		if (mGhostDistance != null
				&& mGPSLoggerService.getGhostRun() != null) {
			// Runs only while a ghost is set; the delta values were read before any view was
			// written, at the top of the method.
			mGhostDistance.setText(F.formatGhostDistance(ghostDistanceDelta,
					true));
			mGhostTime.setText(F.formatGhostTime(ghostTimeDelta, true));
			mGhostDistanceToEnd.setText(F.formatGhostDistance(
					ghostDistanceToEnd, false));
			mGhostTimeToEnd
					.setText(F.formatGhostTime(ghostTimeToEnd, false));

			// Positions come from each distance's share of the ghost run's total. Run 2.0 against
			// a total of 4.0 gives 0.5; a ghost delta of 0.5 gives (2.0 - 0.5) / 4.0 = 0.375.
			double percentRuning = (mGPSLoggerService.getRunDistance())
					/ (mGPSLoggerService.getGhostRun().getDistanceToEnd());
			double percentGhost = (mGPSLoggerService.getRunDistance() - ghostDistanceDelta)
					/ (mGPSLoggerService.getGhostRun().getDistanceToEnd());
			// Clamps both shares to 0..1 so the icons stay inside the track. A zero total gives
			// infinity, which clamps to 1, or NaN, which passes the clamp and becomes 0 through
			// intValue.
			if (percentRuning > 1)
				percentRuning = 1;
			else if (percentRuning < 0)
				percentRuning = 0;
			if (percentGhost > 1)
				percentGhost = 1;
			else if (percentGhost < 0)
				percentGhost = 0;

			// The track width less one runner icon width, so an icon at share 1 ends at the right
			// edge. Width 300 and icon 20 give 280, so the example above sets margins of 140 and
			// 105.
			int length = mRelativeLayoutImageGhost.getWidth()
					- mImageRunning.getWidth();
			int marginLeftRuning = Double.valueOf(length * percentRuning)
					.intValue();
			int marginLeftGhost = Double.valueOf(length * percentGhost)
					.intValue();
			Log.d(TAG,
					"length=" + length + "|marginLeftRuning="
							+ marginLeftRuning + "|marginLeftGhost="
							+ marginLeftGhost);

			// New layout params copy the current ones with only the left margin changed, which
			// moves each icon along the RelativeLayout.
			ViewGroup.MarginLayoutParams margin1 = new ViewGroup.MarginLayoutParams(
					mImageRunning.getLayoutParams());
			margin1.setMargins(marginLeftRuning, 0, 0, 0);
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
					margin1);
			mImageRunning.setLayoutParams(layoutParams1);

			ViewGroup.MarginLayoutParams margin2 = new ViewGroup.MarginLayoutParams(
					mImageGhostRunning.getLayoutParams());
			margin2.setMargins(marginLeftGhost, 0, 0, 0);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					margin2);
			mImageGhostRunning.setLayoutParams(layoutParams2);
		}

		/** Update notification **/
		NotificationManager NoticeManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The service's notification object is updated in place each tick with the elapsed time
		// and an intent that reopens this screen.
		Notification notification = mGPSLoggerService
				.getJoggyCoachNotification();
		PendingIntent contentIntent = PendingIntent.getActivity(
				JoggyCoachActivity.this, 0, new Intent(
						JoggyCoachActivity.this, JoggyCoachActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
		CharSequence contentText = getText(R.string.OrderChronometer)
				+ ": " + F.formatChronometer(elapsedTime);
		CharSequence contentTitle = getText(R.string.app_name);
		notification.setLatestEventInfo(JoggyCoachActivity.this,
				contentTitle, contentText, contentIntent);
		// Same id as the cancel in onResetClicked, so each tick replaces the previous notification
		// rather than adding one.
		NoticeManager.notify(R.string.local_service_started, notification);

		// Settings are read again each tick. Both the first and the second social flag copy the
		// same displayed distance, time and location into the application object, so either flag
		// alone is enough to keep them current.
		AppProperties pros = new AppProperties(getBaseContext());
		if (pros.getFacebook_on_off() == 1) {
			JoggyCoachGlobalVariables app = ((JoggyCoachGlobalVariables) getApplicationContext());
			app.setRunDistance(String.valueOf(mDistance.getText()));
			app.setChronometerTime(String.valueOf(mElapsedTime.getText()));
			app.setRunLocation(mGPSLoggerService.getRunLocation());
		}

		if (pros.getTwitter_on_off() == 1) {
			JoggyCoachGlobalVariables app = ((JoggyCoachGlobalVariables) getApplicationContext());
			app.setRunDistance(String.valueOf(mDistance.getText()));
			app.setChronometerTime(String.valueOf(mElapsedTime.getText()));
			app.setRunLocation(mGPSLoggerService.getRunLocation());
		}

		/** Update Voice Coach **/
		if (pros.getVoice_on_off() == 1) {
			// The voice coach reads these figures from the application object, which
			// onResetClicked passes to the Voice it builds.
			JoggyCoachGlobalVariables app = ((JoggyCoachGlobalVariables) getApplicationContext());
			Location location = new Location();
			// Milliseconds become whole seconds, for example 125400 ms becomes 125.
			location.setChronometer((elapsedTime / 1000));
			location.setVoicDistance(F
					.convertDistanceForVoice(distance));
			location.setInstantSpeed(Double.valueOf(
					F.convertSpeed(curSpeed)).floatValue());
			location.setAvgSpeed(Double.valueOf(
					F.convertSpeed(avgSpeed)).floatValue());
			location.setCalories(calories);
			location.setVoiceDistanceDelta(F
					.convertDistanceForVoice(ghostDistanceDelta));

			app.setCurrentLocation(location);
		}

		// Update panel slide automatique position
		int slide_frequency = prop.getPanel_slide_frequency();
		// A slide frequency of 0 in the settings means the default from Const is used.
		if (slide_frequency == 0)
			slide_frequency = Const.Panel_slide_auto_freq;
		long auto_silde_counter = getStopwatchService().getCounter(
				AUTO_SLIDE_COUNTER);
		// Auto-slide steps one page when the counter reaches the frequency and wraps after the
		// last page; with four pages, page 3 goes to page 0. The switch has no scroll animation.
		if (prop.getPanel_slide_auto() == 1
				&& auto_silde_counter >= slide_frequency) {
			int curent_page = viewPager.getCurrentItem();
			if (curent_page >= viewPager.getAdapter().getCount() - 1) {
				curent_page = 0;
			} else {
				curent_page++;
			}
			viewPager.setCurrentItem(curent_page, false);

			getStopwatchService().resetCounter(AUTO_SLIDE_COUNTER);
		}

		// Force updating speed when GPS don't refresh
		long pause_counter = getStopwatchService()
				.getCounter(PAUSE_COUNTER);
		// Every 10 counts while running, a location change since the last check only clears the
		// flag; without one, the logger is told to recompute speed for a runner standing still.
		if (pause_counter >= 10 /* seconds */
				&& RunState == Const.State.RUNNING) {
			if (mGPSLoggerService.isLocationChanged() == true) {
				mGPSLoggerService.setLocationChanged(false);
			} else {
				Log.d(TAG, "Update speed when user don't move after "
						+ pause_counter + " seconds");
				mGPSLoggerService.updateSpeedWhenUserDontMove();
			}

			// Reset in both cases, so the next check comes 10 counts later.
			getStopwatchService().resetCounter(PAUSE_COUNTER);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// During a run or pause the back key skips super.onKeyUp, where Activity handles it, so
		// the screen cannot be left by back.
		if (keyCode == KeyEvent.KEYCODE_BACK && RunState != Const.State.STOP) {
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	public void onClick(View view) {
		// Type and mode cycle only while stopped, and the choice is stored in the application
		// object read by onCreate.
		if (view == mTypeActivity) {
			if (RunState == Const.State.STOP) {
				eTypeActivity = ActivityRun.getNextType(eTypeActivity);
				mTypeActivity.setImageResource(ActivityRun.getResource(
						eTypeActivity, true));
				JoggyCoachGlobalVariables app = ((JoggyCoachGlobalVariables) getApplicationContext());
				app.setTypeActivity(eTypeActivity);
			}
		} else if (view == mModeActivity) {
			if (RunState == Const.State.STOP) {
				eModeActivity = ActivityRun.getNextMode(eModeActivity);
				mModeActivity.setImageResource(ActivityRun.getResource(
						eModeActivity, true));
				JoggyCoachGlobalVariables app = ((JoggyCoachGlobalVariables) getApplicationContext());
				app.setModeActivity(eModeActivity);
			}
		}
	}

	/**
	 * The _vert drawable marks the button of the current state and _rouge marks the others; the
	 * play arrow is visible only in STOP. The state comes from RunState, so it must be set before
	 * this call.
	 */
	private void setRunButtons(View v) {
		if (RunState == Const.State.RUNNING) {
			play_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_play_vert));
			pause_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_pause_rouge));
			stop_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_stop_rouge));
			mImageViewArrow.setVisibility(View.INVISIBLE);
		} else if (RunState == Const.State.PAUSED) {
			play_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_play_rouge));
			pause_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_pause_vert));
			stop_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_stop_rouge));
			mImageViewArrow.setVisibility(View.INVISIBLE);
		} else if (RunState == Const.State.STOP) {
			play_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_play_rouge));
			pause_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_pause_rouge));
			stop_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_stop_vert));
			mImageViewArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * AnimationDrawable.start is posted to the image view's queue rather than called here, because
	 * started in onCreate it does not animate.
	 */
	private void Animation() {
		ImageView img = (ImageView) findViewById(R.id.play_animation);
		animation = (AnimationDrawable) img.getDrawable();
		img.post(run);
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			animation.start();
		}
	};

	@Override
	protected void onStop() { 
		// Ends the analytics session opened in onStart.
		super.onStop(); 
		FlurryAgent.onEndSession(this); 
	}
	
	@Override
	protected void onStart() { 
		super.onStart(); 
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY"); 
	}
	
	public void onTabBarClick(View target) {
		TabBar.onTabBarClick(target);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Each new intent carrying auto_start 1 starts the run; getIntent still returns the
		// launching intent, so that intent's own extra is handled separately in onResume.
		if (intent.getExtras() != null && intent.getExtras().getInt("auto_start") == 1) {
			Log.d(TAG, "auto start runing with ghost by onNewIntent");
			onStartClicked(play_button);
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onSuccessfulLoad(MobclixAdView view){
		Log.v(TAG, "onSuccessfulLoad: The ad request was successful!");
		// A loaded banner replaces the header in the shared space; a failed load hides the banner
		// and shows the header again.
		view.setVisibility(View.VISIBLE);
		headerRelativeLayout.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onFailedLoad(MobclixAdView view, int errorCode){
		Log.v(TAG, "onFailedLoad: The ad request failed with error code: " + errorCode);
		view.setVisibility(View.GONE);
		headerRelativeLayout.setVisibility(View.VISIBLE);
	}
	@Override
	public void onAdClick(MobclixAdView adView){
		Log.v(TAG, "onAdClick: Ad clicked!");
	}

	/**
	 * The responseString is specific to the custom ad server response.
	 */
	@Override
	public void onCustomAdTouchThrough(MobclixAdView adView, String responseString){
		Log.v(TAG, "onCustomAdTouchThrough: The custom ad responded with '" + responseString + "' when touched!");
	}

	/**
	 * Open Allocation Codes are used by Mobclix if you wish to manually handle
	 * the result if the ad server cannot provide a relevant ad.
	 */
	@Override
	public boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode){
		Log.v(TAG, "onOpenAllocationLoad: The ad request returned open allocation code: " + openAllocationCode);
		return false;
	}

	@Override
	public String keywords() {
		return "demo,mobclix";
	}

	@Override
	public String query() {
		return "query";
	}

	@Override
	public void onDismissAd(MobclixFullScreenAdView view) {
		Log.v(TAG, "onDismissAd: MobclixFullScreenAdView dismissed.");

	}

	@Override
	public void onFailedLoad(MobclixFullScreenAdView view, int errorCode) {
		Log.v(TAG, "onFailedLoad: MobclixFullScreenAdView failed to load with error code: " + errorCode);

	}

	@Override
	public void onFinishLoad(MobclixFullScreenAdView view) {
		Log.v(TAG, "MobclixFullScreenAdView loaded.");
	}

	@Override
	public void onPresentAd(MobclixFullScreenAdView view) {
		Log.v(TAG, "MobclixFullScreenAdView presented.");

	}

	/**
	 * Pager Adapter view
	 *
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Pages in display order; the index matches the pager position that instantiateItem
		 * receives.
		 */
		private ArrayList<LinearLayout> views;

		public MyPagerAdapter(Context context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// All six layouts are inflated, but only the ones enabled in the settings are added to
			// the list.
			View speed = inflater.inflate(R.layout.main_speed, null);
			View pace = inflater.inflate(R.layout.main_pace, null);
			View ghost = inflater.inflate(R.layout.main_ghost, null);
			View contxt = inflater.inflate(R.layout.main_context, null);
			View histogram = inflater.inflate(R.layout.main_histogram, null);
			View altimeter = inflater.inflate(R.layout.main_altimeter, null);

			views = new ArrayList<LinearLayout>();
			// The speed page is always present and always first, so getCount is at least 1.
			views.add((LinearLayout) speed);

			AppProperties props = new AppProperties(getBaseContext());
			if (props.getPanel_show_pace() == 1)
				views.add((LinearLayout) pace);
			if (props.getPanel_show_ghost() == 1)
				views.add((LinearLayout) ghost);
			if (props.getPanel_show_context() == 1)
				views.add((LinearLayout) contxt);
			if (props.getPanel_show_histogram() == 1)
				views.add((LinearLayout) histogram);
			if (props.getPanel_show_altitude() == 1)
				views.add((LinearLayout) altimeter);
		}

		/**
		 * Only detaches the view from the pager; the inflated page stays in views and is added
		 * again by instantiateItem.
		 */
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView((LinearLayout) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {

			// The Activity's findViewById searches the whole window, so after each page is added
			// all page fields are rebound: views on detached pages come back null, which is what
			// the null checks in updateElapsedTime rely on.
			View myView = views.get(position);
			((ViewPager) view).addView(myView);

			/** Linked all the item view after inflate the view **/
			/** SPEED VIEW **/
			mSpeedWatch = (TextView) findViewById(R.id.speedwatch);
			mAvgSpeedWatch = (TextView) findViewById(R.id.avgspeedwatch);
			mMaxSpeedWatch = (TextView) findViewById(R.id.maxspeedwatch);
			mLastMile = (TextView) findViewById(R.id.lastmile);

			/** PACE VIEW **/
			mCurPace = (TextView) findViewById(R.id.pacewatch);
			mMaxPace = (TextView) findViewById(R.id.maxpacewatch);
			mAvgPace = (TextView) findViewById(R.id.avgpacewatch);
			mLastPace = (TextView) findViewById(R.id.lastmilepacewatch);

			/** HISTOGRAM VIEW **/
			mGraphHistogram = (LinearLayout) findViewById(R.id.histogramgraph);

			/** ALTITUDE VIEW **/
			mCurElevation = (TextView) findViewById(R.id.elevation);
			mMaxElevation = (TextView) findViewById(R.id.maxelevation);
			mCurSlope = (TextView) findViewById(R.id.slope);
			mMaxSlope = (TextView) findViewById(R.id.maxslope);

			/** WEATHER VIEW **/
			mHumidityDegree = (TextView) findViewById(R.id.humiditydegree);
			mCelsiusDegree = (TextView) findViewById(R.id.celsiusdegree);
			mWindDirection = (TextView) findViewById(R.id.winddirection);
			mWindSpeed = (TextView) findViewById(R.id.windspeed);
			mLocationCity = (TextView) findViewById(R.id.placecity);
			mLocationCountry = (TextView) findViewById(R.id.placecountry);
			mDateTime = (TextView) findViewById(R.id.datetime);
			mWeatherIcon = (ImageView) findViewById(R.id.weathericon);

			textViewPoweredByYahoo = (TextView) findViewById(R.id.textViewPoweredByYahoo);
			// The attribution link opens the weather site in a browser and stays hidden until
			// updateElapsedTime gets valid weather.
			if (textViewPoweredByYahoo != null) {
				textViewPoweredByYahoo
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Uri uriUrl = Uri.parse("http://weather.yahoo.com");
								Intent launchBrowser = new Intent(
										Intent.ACTION_VIEW, uriUrl);
								startActivity(launchBrowser);
							}
						});
				textViewPoweredByYahoo.setVisibility(View.INVISIBLE);
			}

			/** GHOST RUNNING VIEW **/
			mGhostDistance = (TextView) findViewById(R.id.ghostdistance);
			mGhostDistanceToEnd = (TextView) findViewById(R.id.ghostdistancetoend);
			mGhostTime = (TextView) findViewById(R.id.ghosttime);
			mGhostTimeToEnd = (TextView) findViewById(R.id.ghosttimetoend);

			mImageGhostRunning = (ImageView) findViewById(R.id.imageViewGhostRunning);
			mImageRunning = (ImageView) findViewById(R.id.imageViewRunning);
			mRelativeLayoutImageGhost = (RelativeLayout) findViewById(R.id.RelativeLayoutGhostImage);

			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return myView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so the indicator and pager restart from page 0 whenever the
			// adapter is rebuilt.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

}
