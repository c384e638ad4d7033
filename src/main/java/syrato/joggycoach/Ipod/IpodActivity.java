/*
 * Runs the music player screen. It starts and binds MediaPlayerService, then polls it about once a
 * second to redraw the play, pause and stop button images, the track details, the elapsed and
 * remaining time and the seek position. Commands reach the service from touch listeners on the
 * three pad layouts, from swipes on the album art and from user drags of the seek bar. The repeat
 * and shuffle buttons write flags to AppProperties, and updateScreen reads those flags back on
 * every tick. The service reference is a static field set in onServiceConnected and cleared on
 * disconnect, so each command path checks it for null. In the lifecycle, onCreate starts the
 * service, onResume binds it and schedules the timer, onPause removes the timer and onDestroy
 * unbinds.
 */
package syrato.joggycoach.Ipod;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;

import syrato.joggycoach.Bean.TabBar;
import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.GlolbalVariables.JCEvents;
import syrato.joggycoach.Main.PWLockSreenListener;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Misc.F;
import syrato.joggycoach.Misc.Log;
import syrato.joggycoach.Setting.AppProperties;

public class IpodActivity extends Activity implements SeekBar.OnSeekBarChangeListener,
		android.view.View.OnClickListener {

	private String TAG = "IpodActivity";

	RelativeLayout headerRelativeLayout;

	/* Control on IPOD-Control-Pad */
	private ToggleButton play_button;
	private ToggleButton pause_button;
	private ToggleButton stop_button;
	LinearLayout linearLayoutPlay;
	LinearLayout linearLayoutPause;
	LinearLayout linearLayoutStop;
	ImageView play_animation;

	/* Control on IPOD-Control-Bar */
	ImageView imageViewAlbumArt;
	TextView textViewSongName;
	TextView textViewArtistName;
	TextView textViewAlbumName;
	TextView textViewCurrentSecond;
	TextView textViewRemainSecond;
	SeekBar seekBarSecond;
	ImageButton imageButtonRepeat;
	ImageButton imageButtonShuffle;
	TextView textViewDragTip;

	/**
	 * These mirror the stored loop and random flags. updateScreen reloads them from prop on every
	 * tick, so between clicks the stored values win.
	 */
	private boolean isRepeat = false;
	private boolean isShufle = false;

	private AppProperties prop;

	/**
	 * Redraws the screen and then reposts itself one second ahead on the uptime clock. It keeps
	 * running from the first post in onResume until onPause removes the pending callback.
	 */
	private Runnable mTimer = new Runnable() {
		public void run() {
			updateScreen();
			mHandler.postAtTime(this, SystemClock.uptimeMillis() + 1000);
		}
	};
	/**
	 * Public and static, so a single handler and its message queue are shared by every instance of
	 * this screen.
	 */
	public static Handler mHandler = new Handler();

	/**
	 * Static, so a reference obtained by an earlier instance is already visible to a new one
	 * before its own bind completes. This is why onResume can reload the playlist at once when the
	 * field is non-null.
	 */
	private static MediaPlayerService mMediaPlayerService;

	private ServiceConnection mMediaPlayerServiceConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "onServiceDisconnected");
			// Cleared so that every command path sees null and does nothing until the service
			// connects again.
			mMediaPlayerService = null;
		}

		// The playlist is loaded before the index is applied. Whenever the launching intent
		// carries any extras, playback starts at ITEM_ID, which is 0 if that key is absent; a
		// track still playing or paused is stopped first. ITEM_ID is then removed, so a screen
		// recreated from the same intent (a rotation) leaves the song playing.
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Log.d(TAG, "onServiceConnected");
			mMediaPlayerService = ((MediaPlayerService.LocalBinder) binder)
					.getService();
			mMediaPlayerService.loadPlayList();
			if (getIntent().getExtras() != null) {
				int index = getIntent().getExtras().getInt("ITEM_ID");
				getIntent().removeExtra("ITEM_ID");
				mMediaPlayerService.stop();
				mMediaPlayerService.setCurrentMediaIndex(index);
				mMediaPlayerService.start();
				Log.d(TAG, "Autoplay index:" + index);
			}
		}
	};

	/**
	 * Wires up the views and listeners and starts the service with startService, so it can outlive
	 * this screen's binding. Binding itself waits for onResume.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.ipod);

		prop = new AppProperties(this);
		TabBar.setFocusedButton(this, (Button) findViewById(R.id.ButtonIpod));

		headerRelativeLayout = (RelativeLayout) findViewById(R.id.headerRelativeLayout);

		// All buttons control IPOD
		play_button = (ToggleButton) findViewById(R.id.sw_start_button);
		pause_button = (ToggleButton) findViewById(R.id.sw_pause_button);
		stop_button = (ToggleButton) findViewById(R.id.sw_stop_button);
		linearLayoutPlay = (LinearLayout) findViewById(R.id.linearLayoutPlay);
		linearLayoutPause = (LinearLayout) findViewById(R.id.linearLayoutPause);
		linearLayoutStop = (LinearLayout) findViewById(R.id.linearLayoutStop);
		play_animation = (ImageView) findViewById(R.id.play_animation);

		// Init animation
		play_animation.setVisibility(View.INVISIBLE);

		imageViewAlbumArt = (ImageView) findViewById(R.id.imageViewAlbumArt);
		// Swipe on the album art to change song
		imageViewAlbumArt.setOnTouchListener(new View.OnTouchListener() {
			// Touch state kept across the events of a gesture: x_down is set on press, and moving
			// becomes true on any move event.
			int x_down;
			int x_offset;
			boolean moving;

			// x_offset is computed before the switch for every event, so on release it holds the
			// release x minus the press x. Returning true consumes every event, so this view also
			// receives the move and release events.
			public boolean onTouch(View v, MotionEvent event) {
				x_offset = (int) event.getX() - x_down;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x_down = (int) (event.getX());
					break;
				case MotionEvent.ACTION_MOVE:
					moving = true;
					break;
				case MotionEvent.ACTION_UP:
					// Swipes are ignored while the service is paused, as well as before the
					// service is bound.
					if (moving && mMediaPlayerService != null
							&& mMediaPlayerService.getStatus() != Const.State.PAUSED) {
						// A swipe counts only past a tenth of the view width. For a 300-pixel
						// view, moving right more than 30 pixels plays the previous track, moving
						// left more than 30 plays the next one, and anything between does nothing.
						if (x_offset > v.getWidth() / 10) {
							mMediaPlayerService.playPrevious();
						} else if (x_offset < v.getWidth() * -1 / 10) {
							mMediaPlayerService.playNext();
						}
					}
					break;
				}
				return true;
			}
		});
		textViewSongName = (TextView) findViewById(R.id.textViewSongName);
		textViewArtistName = (TextView) findViewById(R.id.textViewArtistName);
		textViewAlbumName = (TextView) findViewById(R.id.textViewAlbumName);
		textViewCurrentSecond = (TextView) findViewById(R.id.textViewCurrentSecond);
		textViewRemainSecond = (TextView) findViewById(R.id.textViewRemainSecond);
		textViewDragTip = (TextView) findViewById(R.id.textViewDragTip);
		imageButtonRepeat = (ImageButton) findViewById(R.id.imageButtonRepeat);
		imageButtonShuffle = (ImageButton) findViewById(R.id.imageButtonShuffle);
		imageButtonRepeat.setOnClickListener(this);
		imageButtonShuffle.setOnClickListener(this);

		seekBarSecond = (SeekBar) findViewById(R.id.seekBarSecond);
		seekBarSecond.setProgressDrawable(getResources().getDrawable(
				R.drawable.settings_slider));
		seekBarSecond.setOnSeekBarChangeListener(this);

		// Blanks every field and shows the drag tip until the first tick finds a current track.
		clearScreen();

		// Record anytime someone uses the Ipod
		// Flurry
		PWLockSreenListener listenner = new PWLockSreenListener(IpodActivity.this, play_button);
		// Each pad layout gets a PWLockSreenListener built with its toggle button. Its doOnTurnOn
		// runs the service command and then logs the matching Flurry event, or returns without
		// logging while the service is unbound.
		listenner.setTurnOnListenner(new PWLockSreenListener.OnOffListenner() {

			@Override
			public void doOnTurnOn(View v) {
				if (mMediaPlayerService == null) return;
				mMediaPlayerService.start();
				FlurryAgent.onEvent(JCEvents.JC_MUSIC_START);				
			}
		});
		linearLayoutPlay.setOnTouchListener(listenner);
		
		PWLockSreenListener listenner1 = new PWLockSreenListener(IpodActivity.this, pause_button);
		listenner1.setTurnOnListenner(new PWLockSreenListener.OnOffListenner() {

			@Override
			public void doOnTurnOn(View v) {
				if (mMediaPlayerService == null) return;
				mMediaPlayerService.pause();
				FlurryAgent.onEvent(JCEvents.JC_MUSIC_PAUSE);
			}
		});
		linearLayoutPause.setOnTouchListener(listenner1);

		PWLockSreenListener listenner2 = new PWLockSreenListener(IpodActivity.this, stop_button);
		listenner2.setTurnOnListenner(new PWLockSreenListener.OnOffListenner() {

			@Override
			public void doOnTurnOn(View v) {
				if (mMediaPlayerService == null) return;
				mMediaPlayerService.stop();
				FlurryAgent.onEvent(JCEvents.JC_MUSIC_STOP);
			}
		});
		linearLayoutStop.setOnTouchListener(listenner2);
		startService(new Intent(IpodActivity.this, MediaPlayerService.class));
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running. The reference arrives later in
	 * onServiceConnected, not when this call returns.
	 */
	private void bindMediaPlayerService() {
		Log.d(TAG, "bindMediaPlayerService");
		bindService(new Intent(IpodActivity.this, MediaPlayerService.class),
				mMediaPlayerServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Uses a non-null service reference as the test for whether there is a connection to unbind.
	 */
	private void unbindMediaPlayerService() {
		Log.d(TAG, "unbindMediaPlayerService");
		if (mMediaPlayerService != null)
			unbindService(mMediaPlayerServiceConn);
	}

	/**
	 * Binds on every resume. On the first resume the reference is usually still null, so the
	 * playlist load happens in onServiceConnected instead, while later resumes reload it at once.
	 * The first redraw comes after 100 ms, and mTimer then keeps a one-second rhythm.
	 */
	protected void onResume() {
		Log.d(TAG, "onResume - mMediaPlayerService:" + mMediaPlayerService);
		bindMediaPlayerService();
		if (mMediaPlayerService != null)
			mMediaPlayerService.loadPlayList();

		mHandler.postDelayed(mTimer, 100);
		super.onResume();
	}

	/**
	 * Stops the redraw loop while the screen is hidden; the service stays bound until onDestroy.
	 */
	protected void onPause() {
		Log.d(TAG, "onPause");
		mHandler.removeCallbacks(mTimer);
		super.onPause();
	}

	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		unbindMediaPlayerService();
		super.onDestroy();
	}

	/**
	 * The null check on textViewDragTip keeps this method working with a layout that lacks that
	 * view.
	 */
	private void clearScreen() {
		imageViewAlbumArt.setImageDrawable(null);
		textViewSongName.setText("");
		textViewArtistName.setText("");
		textViewAlbumName.setText("");
		textViewCurrentSecond.setText("");
		textViewRemainSecond.setText("");
		seekBarSecond.setProgress(0);

		if (textViewDragTip != null)
			textViewDragTip.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing while the service is unbound. Each known status shows one button with its _vert
	 * drawable and the other two with _rouge drawables. A status other than RUNNING, PAUSED or
	 * STOP leaves the previous backgrounds in place.
	 */
	private void updateScreen() {
		if (mMediaPlayerService != null) {

			/* Update status (Play/Pause/Stop) */

			Const.State iPodStatus = mMediaPlayerService.getStatus();

			if (iPodStatus == Const.State.RUNNING) {
				play_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_play_vert));
				pause_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_pause_rouge));
				stop_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_stop_rouge));

			} else if (iPodStatus == Const.State.PAUSED) {
				play_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_play_rouge));
				pause_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_pause_vert));
				stop_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_stop_rouge));

			} else if (iPodStatus == Const.State.STOP) {
				play_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_play_rouge));
				pause_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_pause_rouge));
				stop_button.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_stop_vert));
			}

			/* Update title */

			MediaItem item = mMediaPlayerService.getCurrentMedia();
			// Without a current item the display is cleared and the drag tip shown again, but the
			// repeat and shuffle buttons below are still refreshed.
			if (item != null) {
				// Album art is loaded from the item's URI string; an item without one shows the
				// no_album_art drawable.
				if (item.getAlbumArt() != null)
					imageViewAlbumArt
							.setImageURI(Uri.parse(item.getAlbumArt()));
				else
					imageViewAlbumArt.setImageDrawable(getResources()
							.getDrawable(R.drawable.no_album_art));
				if (textViewDragTip != null)
					textViewDragTip.setVisibility(View.INVISIBLE);

				/* Update duration */

				textViewSongName.setText(F.cutString(item.getTitle(), 50));
				textViewArtistName.setText(F.cutString(item.getArtist(), 50));
				textViewAlbumName.setText(F.cutString(item.getAlbum(), 50));
				textViewCurrentSecond.setText(mMediaPlayerService
						.getElapsedTime());
				textViewRemainSecond
						.setText(mMediaPlayerService.getRemainTime());
				seekBarSecond.setProgress(mMediaPlayerService
						.getProgressPercentage());
			} else
				clearScreen();

			/* Display repeat and shuffle button */

			isRepeat = (prop.getIpodPlayLoop() == 1);
			isShufle = (prop.getIpodPlayRandom() == 1);

			imageButtonRepeat
					.setBackgroundResource(isRepeat ? R.drawable.ipod_repeat_on
							: R.drawable.ipod_repeat_off);

			imageButtonShuffle
					.setBackgroundResource(isShufle ? R.drawable.ipod_shuffle_on
							: R.drawable.ipod_shuffle_off);
		}

	}

	/**
	 * Opens SongActivity with CLEAR_TOP, so an existing SongActivity in the task is brought
	 * forward with the activities above it closed. The intent carries an IpodActivity extra set to
	 * true.
	 */
	public void addSongs(View v) {
		Intent intent = new Intent(IpodActivity.this, SongActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("IpodActivity", true);
		startActivity(intent);
	}

	public void onTabBarClick(View v) {
		TabBar.onTabBarClick(v);
	}

	/* IPOD-Control-Bar */

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek. Progress set by updateScreen arrives with fromUser false and is
		// ignored, which stops each redraw from seeking the track again.
		if (fromUser && mMediaPlayerService != null)
			mMediaPlayerService.seekTo(progress);
	}

	/**
	 * Required by the listener interface; seeking happens continuously in onProgressChanged
	 * instead.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Flips whichever of the two buttons was pressed, updates its image and shows a toast, then
	 * writes both flags to AppProperties and saves them. A click from any other view still
	 * rewrites and saves the current flags unchanged. A failed save is logged and otherwise
	 * ignored.
	 */
	public void onClick(View v) {
		if (v == imageButtonRepeat) {
			isRepeat = !isRepeat;
			imageButtonRepeat
					.setBackgroundResource(isRepeat ? R.drawable.ipod_repeat_on
							: R.drawable.ipod_repeat_off);
			Toast.makeText(
					this,
					"Repeat is " + (isRepeat ? "ON" : "OFF"),
					Toast.LENGTH_SHORT).show();
		} else if (v == imageButtonShuffle) {
			isShufle = !isShufle;
			imageButtonShuffle
					.setBackgroundResource(isShufle ? R.drawable.ipod_shuffle_on
							: R.drawable.ipod_shuffle_off);
			Toast.makeText(
					this,
					"Shuffle is " + (isShufle ? "ON" : "OFF"),
					Toast.LENGTH_SHORT).show();
		}
		prop.setIpodPlayLoop(isRepeat ? 1 : 0);
		prop.setIpodPlayRandom(isShufle ? 1 : 0);
		try {
			prop.save();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
}
