/*
 * Drives the music player screen through the touches a user would make. MusicHost, installed
 * before each test, supplies the songs added with addSong and exposes the player service as
 * media.service. The helpers save chosen songs, open the player from the tab screen's button, and
 * turn knob slides, cover swipes and seek-bar taps into DOWN, MOVE, UP touch sequences, each
 * followed by idling the main looper. Time passes only through idle, so shown times such as "0:50"
 * follow from the milliseconds idled. The tests read back labels, drawable resource ids, saved
 * settings and the service state.
 */
package syrato.joggycoach.Ipod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Main.R;
import syrato.joggycoach.Setting.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class IpodActivityTest {
	private MusicHost media;

	@Before
	public void setUp() throws Exception {
		media = MusicHost.install();
	}

	/**
	 * Advances the paused main looper's clock by ms and runs everything due by then; the tests'
	 * only way to let time pass.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The songs the user chose before, as the song table keeps them. */
	static void saveSongs(int... ids) {
		// One Song bean is reused, and each insert writes a row with the persistent ID just set.
		Song song = new Song(RuntimeEnvironment.getApplication());
		for (int id : ids) {
			song.setPersistentID(id);
			song.insert();
		}
	}

	/** The user taps the tab bar's music button; the player opens and binds its service. */
	static ActivityController<IpodActivity> openPlayer() {
		// The tab screen is itself an IpodActivity; its button's captured intent builds the
		// player, and pausing the tab screen first follows the order of a real screen change.
		ActivityController<IpodActivity> tabScreen = Robolectric.buildActivity(IpodActivity.class).setup();
		tabScreen.get().findViewById(R.id.ButtonIpod).performClick();
		Intent intent = shadowOf(tabScreen.get()).getNextStartedActivity();
		assertEquals(IpodActivity.class.getName(), intent.getComponent().getClassName());
		tabScreen.pause();
		ActivityController<IpodActivity> player = Robolectric.buildActivity(IpodActivity.class, intent).setup();
		// Lets the work the new screen posts at start run before the test reads it.
		idle(200);
		return player;
	}

	static void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// The event sits at the view's vertical middle and the given x; recycle hands it back to
		// the pool once dispatched.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags from the middle of a view by a fraction of its width (negative: to the left). */
	static void drag(View v, float from, float by) {
		// DOWN, MOVE, then UP at the moved position, so the gesture ends where the move left it; a
		// by of 0 makes a tap.
		touch(v, MotionEvent.ACTION_DOWN, from);
		touch(v, MotionEvent.ACTION_MOVE, from + by);
		touch(v, MotionEvent.ACTION_UP, from + by);
	}

	/** Slides a pad's knob by a fraction of the way to the pad's right end. */
	static void slide(IpodActivity a, int padId, int knobId, float fraction) {
		View pad = a.findViewById(padId);
		int knob = a.findViewById(knobId).getWidth();
		// Starting at half the knob's width puts the touch on the knob at the pad's left end, and
		// moving (pad width - knob width) x fraction reaches the far end at 1f. Example: a 300 px
		// pad with a 60 px knob starts at 30 and moves 240 at 1f, or 120 at 0.5f.
		drag(pad, knob / 2f, (pad.getWidth() - knob) * fraction);
		// A second of idle lets the action and the next per-second refresh run.
		idle(1000);
	}

	static void play(IpodActivity a) {
		slide(a, R.id.linearLayoutPlay, R.id.sw_start_button, 1f);
	}

	static void swipeCover(IpodActivity a, float fraction) {
		View cover = a.findViewById(R.id.imageViewAlbumArt);
		// A negative fraction drags left; the tests expect -0.3 to go to the next track and 0.3 to
		// the previous one.
		drag(cover, cover.getWidth() / 2f, cover.getWidth() * fraction);
		idle(1000);
	}

	static String text(IpodActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int resourceOf(Drawable d) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so backgrounds
		// and covers are compared by id.
		return shadowOf(d).getCreatedFromResId();
	}

	static int background(IpodActivity a, int id) {
		return resourceOf(a.findViewById(id).getBackground());
	}

	/** Job 1: the player shows the song being played with its cover, times and progress, each second. */
	@Test
	public void playerShowsTheCurrentSongAndItsTimeEachSecond() throws Exception {
		// 200 is the track length in seconds: 50 s played gives progress 25, in percent. true
		// gives the song its own cover, which the width check below relies on.
		media.addSong(11, "Morning Run", "The Joggers", "Pace", true, 200);
		saveSongs(11);
		IpodActivity a = openPlayer().get();
		// Before play, the song name is empty, the drag tip is visible and the stop knob is idle.
		assertEquals("", text(a, R.id.textViewSongName));
		assertEquals(View.VISIBLE, a.findViewById(R.id.textViewDragTip).getVisibility());
		assertEquals(R.drawable.btn_stop_vert, background(a, R.id.sw_stop_button));

		play(a);
		assertEquals("Morning Run", text(a, R.id.textViewSongName));
		assertEquals("The Joggers", text(a, R.id.textViewArtistName));
		assertEquals("Pace", text(a, R.id.textViewAlbumName));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.textViewDragTip).getVisibility());
		Bitmap cover = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageViewAlbumArt)).getDrawable()).getBitmap();
		assertEquals(MusicHost.COVER_WIDTH, cover.getWidth());
		assertEquals(R.drawable.btn_play_vert, background(a, R.id.sw_start_button));
		assertEquals(R.drawable.btn_stop_rouge, background(a, R.id.sw_stop_button));
		// With time moved on by idling only, the labels show 0:50 played and -2:29 remaining.
		idle(50000);
		assertEquals("0:50", text(a, R.id.textViewCurrentSecond));
		assertEquals("-2:29", text(a, R.id.textViewRemainSecond));
		assertEquals(25, ((SeekBar) a.findViewById(R.id.seekBarSecond)).getProgress());
	}

	/**
	 * Job 2: the knobs play, pause and stop; a short slide only shows the hint. A player that lost
	 * its service leaves the knobs, the cover and the bar idle.
	 */
	@Test
	public void slidingTheKnobsPlaysPausesAndStops() throws Exception {
		ActivityController<IpodActivity> player = openPlayer();
		IpodActivity a = player.get();
		play(a);
		// With no saved song, play only shows the NoSongSelected toast.
		assertEquals(a.getString(R.string.NoSongSelected), ShadowToast.getTextOfLatestToast());

		media.addSong(11, "Morning Run", "The Joggers", "Pace", false, 200);
		saveSongs(11);
		// The song is saved and the screen paused and resumed before the next slide.
		player.pause().resume();
		// A half slide must only show the hint, with nothing playing.
		slide(a, R.id.linearLayoutPlay, R.id.sw_start_button, 0.5f);
		assertEquals(a.getString(R.string.SlideButtonToAction), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.textViewSongName));
		play(a);
		assertEquals("Morning Run", text(a, R.id.textViewSongName));
		slide(a, R.id.linearLayoutPause, R.id.sw_pause_button, 1f);
		assertEquals(R.drawable.btn_pause_vert, background(a, R.id.sw_pause_button));
		String pausedAt = text(a, R.id.textViewCurrentSecond);
		// Five seconds pass while paused and the shown time must not move.
		idle(5000);
		assertEquals(pausedAt, text(a, R.id.textViewCurrentSecond));
		play(a);
		assertEquals(R.drawable.btn_play_vert, background(a, R.id.sw_start_button));
		slide(a, R.id.linearLayoutStop, R.id.sw_stop_button, 1f);
		assertEquals(R.drawable.btn_stop_vert, background(a, R.id.sw_stop_button));
		assertEquals("", text(a, R.id.textViewSongName));

		// Calling onServiceDisconnected on every bound connection makes the player lose its
		// service; the slides, swipe and tap that follow must leave the service stopped.
		for (ServiceConnection c : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections())
			c.onServiceDisconnected(new ComponentName(a, MediaPlayerService.class));
		play(a);
		slide(a, R.id.linearLayoutPause, R.id.sw_pause_button, 1f);
		slide(a, R.id.linearLayoutStop, R.id.sw_stop_button, 1f);
		swipeCover(a, -0.3f);
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekBarSecond);
		// A zero-length drag at the bar's middle is a tap.
		drag(bar, bar.getWidth() / 2f, 0);
		assertEquals(Const.State.STOP, media.service.getStatus());
	}

	/**
	 * Job 3: swiping the cover changes the track, also after leaving the player and coming back; the
	 * seek bar seeks in percent of the track.
	 */
	@Test
	public void swipingTheCoverChangesTrackAndTheBarSeeks() throws Exception {
		media.addSong(11, "Morning Run", "The Joggers", "Pace", true, 200);
		media.addSong(12, "Hill Climb", "The Joggers", "Pace", false, 100);
		media.addSong(13, "Cool Down", "The Joggers", "Pace", false, 100);
		saveSongs(11, 12, 13);
		ActivityController<IpodActivity> player = openPlayer();
		IpodActivity a = player.get();
		play(a);
		swipeCover(a, -0.3f);
		assertEquals("Hill Climb", text(a, R.id.textViewSongName));
		// A full stop and restart of the screen, after which a swipe must still change the track.
		player.pause().stop().restart().start().resume();
		swipeCover(a, -0.3f);
		assertEquals("Cool Down", text(a, R.id.textViewSongName));
		swipeCover(a, 0.3f);
		assertEquals("Hill Climb", text(a, R.id.textViewSongName));
		// Song 12 was added without a cover, so the default art is shown.
		assertEquals(R.drawable.no_album_art, resourceOf(((ImageView) a.findViewById(R.id.imageViewAlbumArt)).getDrawable()));
		swipeCover(a, 0.3f);
		assertEquals("Morning Run", text(a, R.id.textViewSongName));
		// Swiping back from the first song wraps to the last.
		swipeCover(a, 0.3f);
		assertEquals("Cool Down", text(a, R.id.textViewSongName));

		SeekBar bar = (SeekBar) a.findViewById(R.id.seekBarSecond);
		// The middle of the track area between the paddings maps to 50 percent: 0:50 of a 100 s
		// song.
		drag(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f, 0);
		idle(1000);
		assertEquals("0:50", text(a, R.id.textViewCurrentSecond));
		assertEquals(50, bar.getProgress());
	}

	/** Job 4: repeat and shuffle are saved; a track's end plays the next, and repeat starts the list over. */
	@Test
	public void repeatAndShuffleAreSavedAndTheNextTrackFollows() throws Exception {
		media.addSong(11, "Morning Run", "The Joggers", "Pace", false, 10);
		media.addSong(12, "Hill Climb", "The Joggers", "Pace", false, 10);
		saveSongs(11, 12);
		IpodActivity a = openPlayer().get();
		// prop is read after each click, so its getters show what the clicks saved.
		AppProperties prop = new AppProperties(a);
		a.findViewById(R.id.imageButtonShuffle).performClick();
		assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ipod_shuffle_on, background(a, R.id.imageButtonShuffle));
		assertEquals(1, prop.getIpodPlayRandom());
		// Turning shuffle off again, then repeat on, leaves only repeat saved.
		a.findViewById(R.id.imageButtonShuffle).performClick();
		a.findViewById(R.id.imageButtonRepeat).performClick();
		assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ipod_repeat_on, background(a, R.id.imageButtonRepeat));
		assertEquals(R.drawable.ipod_shuffle_off, background(a, R.id.imageButtonShuffle));
		assertEquals(1, prop.getIpodPlayLoop());
		assertEquals(0, prop.getIpodPlayRandom());

		play(a);
		// Tracks last 10 s: the first idle reaches the second song, and with repeat the next wraps
		// back to the first.
		idle(10000);
		assertEquals("Hill Climb", text(a, R.id.textViewSongName));
		idle(10000);
		assertEquals("Morning Run", text(a, R.id.textViewSongName));
	}

	/** Without repeat the list's end stops the player, and Play starts it again; with shuffle it plays on. */
	@Test
	public void theListsEndStopsUnlessShuffled() throws Exception {
		media.addSong(11, "Morning Run", "The Joggers", "Pace", false, 10);
		media.addSong(12, "Hill Climb", "The Joggers", "Pace", false, 10);
		saveSongs(11, 12);
		IpodActivity a = openPlayer().get();
		play(a);
		// Two 10 s tracks without repeat end after 20 s, leaving the player stopped with no song
		// name.
		idle(20000);
		assertEquals(R.drawable.btn_stop_vert, background(a, R.id.sw_stop_button));
		assertEquals("", text(a, R.id.textViewSongName));
		play(a);
		assertEquals("Morning Run", text(a, R.id.textViewSongName));

		a.findViewById(R.id.imageButtonShuffle).performClick();
		// With shuffle the order is random, so the shown name is checked against the service's
		// current playlist entry.
		idle(30000);
		assertEquals(R.drawable.btn_play_vert, background(a, R.id.sw_start_button));
		assertEquals(media.service.getPlaylist().get(media.service.getCurrentMediaIndex()).getTitle(),
				text(a, R.id.textViewSongName));
	}

	/** Job 6: the music pauses while the phone rings and goes on after the call; a destroyed service releases its player. */
	@Test
	public void musicPausesWhileThePhoneRings() throws Exception {
		media.addSong(11, "Morning Run", "The Joggers", "Pace", false, 200);
		saveSongs(11);
		ActivityController<IpodActivity> player = openPlayer();
		IpodActivity a = player.get();
		play(a);
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// The ringing state set on the TelephonyManager shadow must freeze the shown time until
		// the call ends and idle lets it run again.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle(1000);
		String ringAt = text(a, R.id.textViewCurrentSecond);
		idle(5000);
		assertEquals(ringAt, text(a, R.id.textViewCurrentSecond));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle(5000);
		assertNotEquals(ringAt, text(a, R.id.textViewCurrentSecond));

		player.pause().stop().destroy();
		media.service.onDestroy();
		// The private mp field is read by reflection; END is the state a released MediaPlayer
		// reaches after onDestroy.
		MediaPlayer mp = ReflectionHelpers.getField(media.service, "mp");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}
}
