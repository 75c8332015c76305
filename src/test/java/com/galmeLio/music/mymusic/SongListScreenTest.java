/*
 * Drives the song-list detail screen, its per-row menu and the most-played history screen through
 * Robolectric, using the app start and view helpers of MyMusicBase. Songs are put into lists
 * through the repository first, then the screens are opened and their rows clicked. Each test then
 * checks both the views and the stored state. The edit test returns a result from the rename form
 * to the detail screen by stepping the screen's lifecycle by hand.
 */
package com.galmeLio.music.mymusic;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.R;
import com.galmeLio.music.activity.HistoryMostPlayActivity;
import com.galmeLio.music.activity.SongListChangeActivity;
import com.galmeLio.music.activity.SongListDetailActivity;
import com.galmeLio.music.service.PlayMusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A song list's screen, its rows' menu, and the most-played history. */
@RunWith(RobolectricTestRunner.class)
public class SongListScreenTest extends MyMusicBase {
    /**
     * Recycler of whichever screen the test opened last: openList sets it, and the history tests
     * set it directly.
     */
    private RecyclerView songs;

    /**
     * Builds the same path form the device songs use, so a list entry and a device song match on
     * path.
     */
    private static String path(int n) {
        return "/sdcard/Music/song" + n + ".mp3";
    }

    /**
     * Opens the main screen first, then the detail screen for the list named in the "songListName"
     * extra, and settles posted work before the rows are read.
     */
    private ActivityController<SongListDetailActivity> openList(String name) {
        openMain();
        ActivityController<SongListDetailActivity> screen = Robolectric.buildActivity(SongListDetailActivity.class,
                new Intent().putExtra("songListName", name)).setup();
        songs = screen.get().findViewById(R.id.sheet_detail_songs_list);
        idle();
        return screen;
    }

    private void chooseList(int position) {
        ListView lists = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_listview);
        // performItemClick needs a row view, so the adapter builds one for that position.
        lists.performItemClick(lists.getAdapter().getView(position, null, lists), position, 0);
    }

    private boolean marked(int position) {
        // The volume image is what marks the row of the song now playing.
        return row(songs, position).findViewById(R.id.song_play_list_volume_img_detail).getVisibility() == View.VISIBLE;
    }

    @Test
    public void playButtonModeIconRowTapAndRename() throws Exception {
        startApp(3);
        // Song 3 is added before Song 1, so row 0 is Song 3 and the play button starts it.
        repo.addSongToList("Song 3", path(3), 1);
        repo.addSongToList("Song 1", path(1), 1);
        ActivityController<SongListDetailActivity> controller = openList("My Song List");
        SongListDetailActivity screen = controller.get();
        click(screen, R.id.list_detail_play_button);
        assertTrue(PlayMusicService.isPlaying());
        assertEquals("Song 3", PlayMusicService.currentSong.getTitle());
        assertTrue(marked(0));
        click(screen, R.id.list_detail_play_button);
        assertFalse(PlayMusicService.isPlaying());

        // The mode line includes the list's song count, here 2. Three taps of the icon go from
        // list loop through single loop and random back to list loop.
        assertEquals("List loop 2 songs", text(screen, R.id.sheet_detail_songs_play_random));
        String[] lines = {"Loop a song", "Play 2 songs randomly", "List loop 2 songs"};
        for (String line : lines) {
            click(screen, R.id.sheet_detail_songs_icon);
            assertEquals(line, text(screen, R.id.sheet_detail_songs_play_random));
        }

        // Tapping row 1 plays Song 1 and moves the playing mark from row 0 to row 1.
        row(songs, 1).performClick();
        idle();
        assertEquals("Song 1", PlayMusicService.currentSong.getTitle());
        assertTrue(PlayMusicService.isPlaying());
        assertTrue(marked(1));
        assertFalse(marked(0));

        click(screen, R.id.editIconButton);
        // The edit button starts the rename form; its intent, tagged "editSongList", is captured
        // so the form can be built from it.
        Intent edit = AppHost.nextStarted(screen);
        assertEquals("editSongList", edit.getStringExtra("key"));
        SongListChangeActivity form = Robolectric.buildActivity(SongListChangeActivity.class, edit).setup().get();
        assertEquals("My Song List", text(form, R.id.editText_song_list_name));
        ((EditText) form.findViewById(R.id.editText_song_list_name)).setText("Road");
        click(form, R.id.carry_out_button);
        // Steps the screen through the lifecycle of leaving and returning, so the form's result
        // arrives before resume, as it would on a device.
        controller.pause().stop().restart().start();
        shadowOf(screen).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        controller.resume();
        idle();
        assertEquals("Road", text(screen, R.id.detail_title));
        // The renamed list keeps both songs.
        assertEquals(2, songs.getAdapter().getItemCount());
    }

    @Test
    public void rowMenuAddsCollectsRemovesAndDeletesFile() throws Exception {
        startApp(3);
        // A real, empty file lets the delete step be checked on disk.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song4.mp3");
        new FileOutputStream(file).close();
        store.addSong("Song 4", "Singer 4", "Album 4", file.getPath(), 180000, null);
        repo.addSongToList("Song 1", path(1), 1);
        repo.addSongToList("Song 2", path(2), 1);
        repo.addSongToList("Song 4", file.getPath(), 1);
        repo.createSongList("Rock", "");
        openList("My Song List");

        // Rows are Song 1, Song 2 and Song 4 in the order added. Collecting row 1 turns its icon
        // red, and row 0 keeps the star.
        click(row(songs, 1), R.id.more_btn_layout);
        click(ShadowDialog.getLatestDialog(), R.id.collection);
        assertEquals(R.drawable.red_collecction_icon, imageRes((ImageView) find(row(songs, 1), R.id.image_fav)));
        assertEquals(R.drawable.five_star_red_icon, imageRes((ImageView) find(row(songs, 0), R.id.image_fav)));
        click(row(songs, 1), R.id.more_btn_layout);
        // Once collected, the same menu offers to cancel, and choosing it restores the star.
        assertEquals("Cancel collection", text(ShadowDialog.getLatestDialog(), R.id.collection_text));
        click(ShadowDialog.getLatestDialog(), R.id.collection);
        assertEquals(R.drawable.five_star_red_icon, imageRes((ImageView) find(row(songs, 1), R.id.image_fav)));

        click(row(songs, 0), R.id.more_btn_layout);
        click(ShadowDialog.getLatestDialog(), R.id.add_to_playlist);
        // Position 1 of the picker is Rock, the list created second. The song is moved there, and
        // a second try is refused.
        chooseList(1);
        assertEquals("successful", ShadowToast.getTextOfLatestToast());
        assertEquals(1, repo.getSongListByName("Rock").getSongCount());
        click(row(songs, 0), R.id.more_btn_layout);
        click(ShadowDialog.getLatestDialog(), R.id.add_to_playlist);
        chooseList(1);
        assertEquals("Already in the current playlist", ShadowToast.getTextOfLatestToast());

        click(row(songs, 1), R.id.more_btn_layout);
        click(ShadowDialog.getLatestDialog(), R.id.remove_from_the_list);
        // The screen keeps two rows (Song 1 and Song 4), but the stored count is 1 because Song 1
        // already moved to Rock and Song 2 was just removed.
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals("Song 4", text(row(songs, 1), R.id.play_list_item_name_detail));
        assertEquals(1, repo.getSongListByName("My Song List").getSongCount());

        click(row(songs, 1), R.id.more_btn_layout);
        click(ShadowDialog.getLatestDialog(), R.id.delete_song);
        // The confirm dialog is kept so the file can be shown to still exist until the delete is
        // confirmed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(file.exists());
        click(confirm, R.id.delete_carry_on);
        assertFalse(file.exists());
        // Deleting Song 4 removes its file, its row and its list entry, leaving the stored list
        // empty.
        assertEquals(1, songs.getAdapter().getItemCount());
        assertEquals(0, repo.getSongListByName("My Song List").getSongCount());
    }

    @Test
    public void rowsOfSongsNoLongerOnTheDeviceShowTheirOwnFavouriteState() throws Exception {
        startApp(1);
        // Two of the three entries have no device song. The checks show row 1 red and row 2
        // starred, so each row shows its own state and not a neighbour's.
        repo.addSongToList("Gone", "/sdcard/Music/gone.mp3", 1);
        repo.addSongToList("Song 1", path(1), 1);
        repo.addSongToList("Gone 2", "/sdcard/Music/gone2.mp3", 1);
        repo.toggleFavourite("Song 1", path(1));
        openList("My Song List");
        assertEquals(R.drawable.red_collecction_icon, imageRes((ImageView) find(row(songs, 1), R.id.image_fav)));
        assertEquals(R.drawable.five_star_red_icon, imageRes((ImageView) find(row(songs, 2), R.id.image_fav)));
    }

    @Test
    public void historyTopsUpWithSongsNotPlayedYet() throws Exception {
        startApp(4);
        // Only Song 3 has plays. The history shows it first, then fills up with unplayed device
        // songs in their order: 1, 2, 4.
        for (int i = 0; i < 3; i++) repo.recordPlay("Song 3", path(3));
        HistoryMostPlayActivity history = Robolectric.buildActivity(HistoryMostPlayActivity.class).setup().get();
        songs = history.findViewById(R.id.rmp_a_list);
        assertEquals(4, songs.getAdapter().getItemCount());
        String[] titles = {"Song 3", "Song 1", "Song 2", "Song 4"};
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], text(row(songs, i), R.id.song_title));
    }

    @Test
    public void historyListsTopTenWithCardsAndMenus() throws Exception {
        startApp(12);
        // Every song but Song 12 is played once. The extra plays below give Song 5 four plays,
        // Song 2 three and Song 9 two, which makes the three cards.
        for (int n = 1; n <= 11; n++) repo.recordPlay("Song " + n, path(n));
        int[] extra = {5, 5, 5, 2, 2, 9};
        for (int n : extra) repo.recordPlay("Song " + n, path(n));
        openMain();
        click(main, R.id.rmp_see_more);
        HistoryMostPlayActivity history = Robolectric.buildActivity(HistoryMostPlayActivity.class,
                AppHost.nextStarted(main)).setup().get();
        songs = history.findViewById(R.id.rmp_a_list);
        // Eleven songs were played, but the history shows ten rows.
        assertEquals(10, songs.getAdapter().getItemCount());
        assertEquals("Song 5", text(history, R.id.one_title));
        assertEquals("Singer 5", text(history, R.id.one_author));
        assertEquals("4", text(history, R.id.one_play_times));
        assertEquals("Song 2", text(history, R.id.two_title));
        assertEquals("3", text(history, R.id.two_plat_times));
        assertEquals("Song 9", text(history, R.id.three_title));
        assertEquals("2", text(history, R.id.three_play_times));
        // The fifth row is one of the songs played once.
        assertEquals("1", text(row(songs, 4), R.id.play_times));

        String fifth = text(row(songs, 4), R.id.song_title);
        // Tapping a history row opens a menu, and its play item starts that song.
        row(songs, 4).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.play);
        assertEquals(fifth, PlayMusicService.currentSong.getTitle());
        assertTrue(PlayMusicService.isPlaying());

        click(history, R.id.one_list_layout);
        // Collecting from the first card favourites Song 5, and the menu then offers to cancel.
        click(ShadowDialog.getLatestDialog(), R.id.collection_);
        assertEquals("Cancel collection", text(ShadowDialog.getLatestDialog(), R.id.text_collection));
        assertTrue(repo.isFavourite("Song 5", path(5)));

        click(history, R.id.two_list_layout);
        click(ShadowDialog.getLatestDialog(), R.id.add_to_list);
        // Position 0 is My Song List (id 1), so card two's Song 2 becomes its first song.
        chooseList(0);
        assertEquals("successful", ShadowToast.getTextOfLatestToast());
        assertEquals(path(2), repo.getSongsOfList(1).get(0).getSongPath());
    }
}
