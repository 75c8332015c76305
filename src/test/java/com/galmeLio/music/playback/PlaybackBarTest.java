/*
 * Tests the main screen's song list and its now-playing bar against songs the test host puts on
 * the device. Each test starts from reset statics through PlaybackBase, starts the main screen,
 * then clicks the bar's play button. Looper time is advanced past the 180000 ms song length to
 * make playback move on. Several tests call newProcess mid-test to check what survives a restart:
 * the saved song and index, the play history, and the empty-library defaults.
 */
package com.galmeLio.music.playback;

import android.app.Dialog;
import android.widget.ListView;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.R;
import com.galmeLio.music.activity.HistoryMostPlayActivity;
import com.galmeLio.music.activity.MainActivity;
import com.galmeLio.music.activity.PlayActivity;
import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.service.SongRepository;
import com.galmeLio.music.util.PlaybackState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The main screen's playlist and the now-playing bar for local songs. */
public class PlaybackBarTest extends PlaybackBase {

    @Test
    public void mainScreenLoadsTheDeviceSongsAndTheBarShowsTheFirst() {
        // The three device songs become the shared playlist, each keeping its album, path and
        // duration, and the bar shows the first.
        AppHost.giveSongs(3);
        startMain();
        assertEquals(3, PlaybackState.playlist.size());
        assertEquals("Album 3", PlaybackState.playlist.get(2).getAlbum());
        assertEquals("/sdcard/Music/song3.mp3", PlaybackState.playlist.get(2).getFileUrl());
        assertEquals(180000, PlaybackState.playlist.get(2).getDuration());
        assertEquals("Song 1", text(main, R.id.nav_song_title));
        assertEquals("Singer 1", text(main, R.id.nav_song_author));
    }

    @Test
    public void barPlayButtonPlaysAndTheBarFollowsEachSongChange() throws Exception {
        // The second song reuses the first song's path but carries album art, so the two can be
        // told apart on the bar by its image.
        AppHost.giveSongs(1).addSong("Song 2", "Singer 2", "Album 2", "/sdcard/Music/song1.mp3", 180000, AppHost.albumArt());
        startMain();
        click(main, R.id.list_play);
        assertTrue(PlayMusicService.isPlaying());
        // While playing, the button shows navigation_play_icon; once paused, it shows
        // navigation_pause_icon.
        assertEquals(R.drawable.navigation_play_icon, icon(main, R.id.list_play));
        // Song 1 has no art, so the bar shows the default image.
        assertEquals(R.drawable.navigation_default_img, icon(main, R.id.list_album));
        // Passing 181000 ms, beyond Song 1's 180000 ms length, lets playback move on to Song 2.
        idle(181000);
        assertEquals("Song 2", text(main, R.id.nav_song_title));
        assertEquals("Singer 2", text(main, R.id.nav_song_author));
        assertEquals(AppHost.ART_SIZE, bitmap(main, R.id.list_album).getWidth());
        click(main, R.id.list_play);
        assertFalse(PlayMusicService.isPlaying());
        assertEquals(R.drawable.navigation_pause_icon, icon(main, R.id.list_play));
    }

    @Test
    public void theSavedSongAndIndexComeBackOnANewStart() {
        savedAtSong3ThenNewProcess();
        startMain();
        assertEquals("Song 3", text(main, R.id.nav_song_title));
        click(main, R.id.list_play);
        assertEquals("Song 3", PlayMusicService.currentSong.getTitle());
    }

    @Test
    public void aSavedIndexPastTheEndOfAShrunkLibraryPlaysItsFirstSong() {
        // The saved index 2 is out of range for a one-song library, so play falls back to index 0.
        savedAtSong3ThenNewProcess();
        AppHost.giveSongs(1);
        startMain();
        click(main, R.id.list_play);
        assertEquals("Song 1", PlayMusicService.currentSong.getTitle());
    }

    /** Plays on from Song 1 to Song 3 of three, so that Song 3 and its index are saved, then starts a new process. */
    private void savedAtSong3ThenNewProcess() {
        AppHost.giveSongs(3);
        startMain();
        click(main, R.id.list_play);
        // Each wait passes one song's length: Song 1 → Song 2 → Song 3.
        idle(181000);
        idle(181000);
        newProcess();
    }

    @Test
    public void eachSongPlayedIsRecordedButAResumeIsNot() {
        AppHost.giveSongs(3);
        startMain();
        click(main, R.id.list_play);
        idle(181000);
        click(main, R.id.list_play);
        click(main, R.id.list_play);
        click(main, R.id.nav_list_menu);
        Dialog queue = ShadowDialog.getLatestDialog();
        ListView list = queue.findViewById(R.id.main_play_list);
        list.performItemClick(null, 0, 0);
        idle(0);
        List<DBSongInfo> most = songs.getMostPlayedSongs();
        assertEquals(2, most.size());
        assertEquals("Song 1", most.get(0).getSongName());
        assertEquals(2, most.get(0).getPlayTimes());
        assertEquals(1, most.get(1).getPlayTimes());
        assertNotNull(most.get(1).getLastPlayTime());
        assertEquals(2, songs.getRecentlyPlayedSongs().size());
    }

    @Test
    public void aSongPlayedBeforeThePlayerServiceIsCreatedIsRecorded() {
        AppHost.giveSongs(1);
        // The activity is built without createStartedServices, so the player service does not
        // exist yet when play is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.list_play);
        assertTrue(PlayMusicService.isPlaying());
        assertEquals("Song 1", new SongRepository(main).getRecentlyPlayedSongs().get(0).getSongName());
    }

    @Test
    public void previousAfterAHistoryCardWasTappedPlaysPastTheHistorysTenSongs() {
        // Song 12 is played from the queue, so it is the only song with plays and fills card one
        // of the history. Previous then gives Song 11, which is not among the history's ten songs.
        AppHost.giveSongs(12);
        startMain();
        click(main, R.id.nav_list_menu);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.main_play_list)).performItemClick(null, 11, 11);
        idle(0);
        click(Robolectric.buildActivity(HistoryMostPlayActivity.class).setup().get(), R.id.one_list_layout);
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        click(play, R.id.prev_button_play_activity);
        assertEquals("Song 11", text(play, R.id.song_name_play_activity));
    }

    @Test
    public void withNoSongsTheBarShowsDefaultsAndPlayDoesNothing() {
        // No device songs: the playlist is empty, the bar keeps its placeholder title, play does
        // nothing and nothing is recorded.
        startMain();
        assertEquals(0, PlaybackState.playlist.size());
        assertEquals("Music Title", text(main, R.id.nav_song_title));
        click(main, R.id.list_play);
        assertFalse(PlayMusicService.isPlaying());
        assertEquals(0, songs.getRecentlyPlayedSongs().size());
    }
}
