/*
 * Drives the song chooser from the player and back under Robolectric. MusicHost plays the device's
 * media store and holds the player's service, and IpodActivityTest's helpers save a starting
 * choice and open the player. The test then follows the intent the player starts into
 * SongActivity, and the intent SongActivity starts back into IpodActivity. The saved choice is
 * read back through Song.selectAll and the playing list through the service MusicHost created, so
 * both ends of the hand-off are checked.
 */
package syrato.joggycoach.Ipod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syrato.joggycoach.Ipod.IpodActivityTest.idle;
import static syrato.joggycoach.Ipod.IpodActivityTest.openPlayer;
import static syrato.joggycoach.Ipod.IpodActivityTest.play;
import static syrato.joggycoach.Ipod.IpodActivityTest.saveSongs;
import static syrato.joggycoach.Ipod.IpodActivityTest.swipeCover;
import static syrato.joggycoach.Ipod.IpodActivityTest.text;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import syrato.joggycoach.Main.R;

@RunWith(RobolectricTestRunner.class)
public class SongActivityTest {

	/**
	 * Job 5: from the playing player the user opens the chooser, sees every song under its section,
	 * ticks all, unticks the song playing and saves; back in the player those songs and only those
	 * play, from the last one chosen, and a rotation keeps the song then playing.
	 */
	@Test
	@Config(qualifiers = "h800dp")
	public void chosenSongsAreSavedAndPlayedInThePlayer() throws Exception {
		// install runs first: it clears the player's static service field and registers the new
		// binder, so openPlayer binds to the service held in media.service.
		MusicHost media = MusicHost.install();
		// The titles mix a lower-case initial, a digit, a bracket and an accent, which tests the
		// chooser's sections and order; each song is its own album, with no cover, and lasts 100
		// s.
		media.addSong(1, "bad", "Runner", "Pace", false, 100);
		media.addSong(2, "7 Seconds", "Runner", "Pace", false, 100);
		media.addSong(3, "Another Day", "Runner", "Pace", false, 100);
		media.addSong(4, "(Intro)", "Runner", "Pace", false, 100);
		media.addSong(5, "Bolero", "Runner", "Pace", false, 100);
		media.addSong(6, "Été indien", "Runner", "Pace", false, 100);
		// Only song 1 is chosen at first, so the player starts on "bad" and the chooser shows that
		// song ticked.
		saveSongs(1);
		ActivityController<IpodActivity> player = openPlayer();
		play(player.get());
		assertEquals("bad", text(player.get(), R.id.textViewSongName));

		player.get().findViewById(R.id.imageViewAddSongs).performClick();
		Intent intent = shadowOf(player.get()).getNextStartedActivity();
		// The player is paused as the chooser comes to the front.
		player.pause();
		SongActivity chooser = Robolectric.buildActivity(SongActivity.class, intent).setup().get();
		idle(100);
		ListView list = (ListView) ((ViewGroup) chooser.findViewById(R.id.listViewContains)).getChildAt(0);
		List<String> rows = new ArrayList<String>();
		// Rows alternate section headers, which are plain TextViews, and song rows, whose title
		// sits in R.id.title.
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) (list.getChildAt(i) instanceof TextView ? list.getChildAt(i)
					: list.getChildAt(i).findViewById(R.id.title))).getText().toString());
		assertEquals(List.of("7", "7 Seconds", "A", "Another Day", "B", "bad", "Bolero", "E", "Été indien"), rows);
		// Row 5 is "bad": the headers count too, so the rows run 7, 7 Seconds, A, Another Day, B,
		// bad.
		CheckBox bad = (CheckBox) list.getChildAt(5).findViewById(R.id.check);
		assertTrue(bad.isChecked());
		assertFalse(((CheckBox) chooser.findViewById(R.id.checkAll)).isChecked());

		chooser.findViewById(R.id.checkAll).performClick();
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.check)).isChecked());
		// Unticks the song playing after checkAll ticked every row.
		bad.performClick();
		chooser.findViewById(R.id.imageButtonSave).performClick();
		List<Integer> saved = new ArrayList<Integer>();
		for (Song song : new Song(RuntimeEnvironment.getApplication()).selectAll())
			saved.add(song.getPersistentID());
		// Sorted because the order selectAll returns is not part of the check.
		saved.sort(null);
		assertEquals(List.of(2, 3, 5, 6), saved);

		Intent back = shadowOf(chooser).getNextStartedActivity();
		ActivityController<IpodActivity> againScreen = Robolectric.buildActivity(IpodActivity.class, back).setup();
		IpodActivity again = againScreen.get();
		// Gives the rebuilt player time to bind the service and load the saved songs.
		idle(1000);
		List<Integer> playing = new ArrayList<Integer>();
		for (MediaItem item : media.service.getPlaylist())
			playing.add(item.getId());
		assertEquals(List.of(2, 3, 5, 6), playing);
		assertEquals("Été indien", text(again, R.id.textViewSongName));
		// The swipe moves from the last song of the list to its first, "7 Seconds", which must
		// survive the recreate that stands for a rotation.
		swipeCover(again, -0.3f);
		againScreen.recreate();
		idle(1000);
		assertEquals("7 Seconds", text(againScreen.get(), R.id.textViewSongName));
	}
}
