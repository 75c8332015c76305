/*
 * Drives the now-playing screen through Robolectric, starting each test from the main screen with
 * three generated songs and the first one playing. openPlay clicks the bottom bar, checks that the
 * intent it fired targets PlayActivity, and builds that activity by hand. The tests then read the
 * screen's views and the static state of PlayMusicService, PlaybackState and SongPreferences. They
 * advance the main looper's clock with idle, either to reach a playback position or to run a
 * three-minute song past its end.
 */
package com.galmeLio.music.playback;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.R;
import com.galmeLio.music.activity.PlayActivity;
import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.model.Song;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.util.PlaybackState;
import com.galmeLio.music.util.SongPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The now-playing screen opened from the bar while a song plays. */
public class PlaybackScreenTest extends PlaybackBase {
    /**
     * Set only by openPlay, so every test must call openPlay before it touches the screen.
     */
    private PlayActivity play;

    @Before
    public void playFirstSong() {
        // Set before any activity is built, so animators started during setup already run with
        // zero duration.
        ValueAnimator.setDurationScale(0f);
        // Three songs give the list the wrap points that the next/previous and list-loop checks
        // rely on; song N is sung by singer N.
        AppHost.giveSongs(3);
        startMain();
        // Starts Song 1 so the bar has a song to open.
        click(main, R.id.list_play);
    }

    private void openPlay() {
        click(main, R.id.list_bottom_nav_container);
        // Robolectric only records the start request, so the activity is built next from the
        // intent that main tried to start.
        Intent next = AppHost.nextStarted(main);
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        play = Robolectric.buildActivity(PlayActivity.class, next).setup().get();
        // Runs main-thread work posted during setup so the views are filled in before the asserts.
        idle(0);
    }

    /**
     * Returns the drawable resource the favourite button's background was inflated from; a
     * favourited song shows five_star_icon and an unfavourited one five_star_red_icon.
     */
    private int star() {
        return shadowOf(play.findViewById(R.id.favourite_btn_play_activity).getBackground()).getCreatedFromResId();
    }

    @Test
    public void barOpensTheScreenShowingTheSongItsTimesAndASpinningCover() throws Exception {
        openPlay();
        assertEquals("Song 1", text(play, R.id.song_name_play_activity));
        assertEquals("Singer 1", text(play, R.id.song_author_play_activity));
        // The three-minute total matches the 181000 ms idles that run a song just past its end in
        // the mode test.
        assertEquals("03:00", text(play, R.id.seekbar_progress_all_time));
        assertEquals(R.drawable.default_image, icon(play, R.id.profile_image));
        assertEquals(360f, play.findViewById(R.id.profile_image).getRotation(), 0f); // a turn runs at once at scale 0
        assertEquals(R.drawable.five_star_red_icon, star());
        // The bar's progress can land after the looper idle, so waitFor polls the condition for up
        // to 5000 ms.
        idle(5000);
        final SeekBar bar = play.findViewById(R.id.seekbar_play_activity);
        AppHost.waitFor(() -> bar.getProgress() >= 5000, 5000);
        // 5000 ms shows as minutes:seconds, "00:05".
        assertEquals("00:05", text(play, R.id.seekbar_progress_time));
    }

    @Test
    public void nextAndPreviousMoveThroughTheListAndWrap() {
        openPlay();
        // Previous from the first of three songs wraps to Song 3, and next from there wraps back
        // to Song 1.
        click(play, R.id.prev_button_play_activity);
        assertEquals("Song 3", text(play, R.id.song_name_play_activity));
        click(play, R.id.next_button_play_activity);
        assertEquals("Song 1", text(play, R.id.song_name_play_activity));
        click(play, R.id.next_button_play_activity);
        assertEquals("Song 2", text(play, R.id.song_name_play_activity));
        assertEquals("Singer 2", text(play, R.id.song_author_play_activity));
    }

    @Test
    public void seekBarSeeks() {
        openPlay();
        SeekBar bar = play.findViewById(R.id.seekbar_play_activity);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Wrapping setProgress in start and stop tracking mimics a user drag; the seek is checked
        // after the stop.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(90000);
        listener.onStopTrackingTouch(bar);
        idle(0);
        // 90000 ms is one minute thirty, shown as "01:30".
        assertEquals(90000, PlayMusicService.getCurrentPosition());
        assertEquals("01:30", text(play, R.id.seekbar_progress_time));
    }

    @Test
    public void afterASongChangeADragStopsTheBarsUpdates() throws Exception {
        openPlay();
        click(play, R.id.next_button_play_activity);
        SeekBar bar = play.findViewById(R.id.seekbar_play_activity);
        // Only the start of a drag is sent and never the stop, so the bar stays in its tracking
        // state.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(90000);
        // A real one-second sleep gives any update timed outside the looper a chance to run; the
        // dragged value must still hold.
        Thread.sleep(1000);
        idle(0);
        assertEquals(90000, bar.getProgress());
    }

    @Test
    public void modeButtonCyclesAndTheEndOfASongFollowsTheMode() {
        openPlay();
        // Each click moves to the next mode: single cycle, then shuffle, then list loop.
        click(play, R.id.play_mode_image);
        assertEquals("Single cycle mode", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, play.findViewById(R.id.single_one_play_activity).getVisibility());
        // 181000 ms runs just past the three-minute song, so single cycle replays Song 1 and its
        // play count reaches 2.
        idle(181000);
        assertEquals("Song 1", text(play, R.id.song_name_play_activity));
        assertEquals(2, songs.getMostPlayedSongs().get(0).getPlayTimes());
        click(play, R.id.play_mode_image);
        assertEquals("Shuffle mode", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.mode_random_icon, icon(play, R.id.play_mode_image));
        // In shuffle the next song is not fixed, so the test checks only that playback goes on and
        // that the total play count across all songs reaches 3.
        idle(181000);
        assertTrue(PlayMusicService.isPlaying());
        assertEquals(3, plays());
        click(play, R.id.play_mode_image);
        assertEquals("List loop mode", ShadowToast.getTextOfLatestToast());
        // The value stored for the play mode once the cycle returns to list loop.
        assertEquals(223, SongPreferences.getInstance().getPlayMode());
        Song before = PlayMusicService.currentSong;
        idle(181000);
        // List loop moves to the following index modulo 3; from index 2 it wraps to index 0.
        assertEquals(PlaybackState.playlist.get((PlaybackState.playlist.indexOf(before) + 1) % 3), PlayMusicService.currentSong);
    }

    /**
     * Sums the play times over the most-played list; for example, 2 for Song 1 plus 1 for the
     * shuffled song gives 3.
     */
    private int plays() {
        int total = 0;
        for (DBSongInfo song : songs.getMostPlayedSongs()) total += song.getPlayTimes();
        return total;
    }

    @Test
    public void starTogglesTheFavourite() {
        // Favourites Song 1 before the screen opens; the name and path pair identifies the song in
        // every favourite call.
        songs.toggleFavourite("Song 1", "/sdcard/Music/song1.mp3");
        openPlay();
        assertEquals(R.drawable.five_star_icon, star());
        click(play, R.id.favourite_btn_play_activity);
        assertEquals(R.drawable.five_star_red_icon, star());
        assertEquals("Canceled collection", ShadowToast.getTextOfLatestToast());
        assertFalse(songs.isFavourite("Song 1", "/sdcard/Music/song1.mp3"));
        click(play, R.id.favourite_btn_play_activity);
        assertEquals(R.drawable.five_star_icon, star());
        assertEquals("Collection success", ShadowToast.getTextOfLatestToast());
        assertEquals("Song 1", songs.getFavouriteSongs().get(0).getSongName());
    }
}
