/*
 * Exercises the My music tab of MainActivity with three songs: its most-played song and counters,
 * the song-list rows and their menu, the form that creates and edits lists, and the detail screens
 * each entry opens. Changes are made through PlayMusicService or SongRepository, then back pauses
 * and resumes Main, and the tab must show them afterwards. Forms are submitted by building
 * SongListChangeActivity from the intent Main started, typing into its fields and clicking its
 * done button.
 */
package com.galmeLio.music.mymusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.R;
import com.galmeLio.music.activity.SongListChangeActivity;
import com.galmeLio.music.activity.SongListDetailActivity;
import com.galmeLio.music.service.PlayMusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My music tab and the screens and forms it opens. */
@RunWith(RobolectricTestRunner.class)
public class MymusicTabTest extends MyMusicBase {
    private ListView lists;

    @Before
    public void setUp() throws Exception {
        startApp(3);
    }

    private void open() {
        openMain();
        lists = main.findViewById(R.id.my_sheet_list);
        idle();
    }

    private void back() {
        // Pausing and resuming Main is how these tests return to it; the tab must refresh on
        // resume for the assertions after back to hold.
        mainController.pause().resume();
        idle();
    }

    private View listRow(int position) {
        idle();
        // getChildAt counts only laid-out rows, so position must be on screen.
        return lists.getChildAt(position);
    }

    /**
     * A null name or description leaves that field as the form filled it, which lets edit tests
     * submit stored values unchanged.
     */
    private SongListChangeActivity submit(Intent form, String name, String description) {
        SongListChangeActivity change = Robolectric.buildActivity(SongListChangeActivity.class, form).setup().get();
        if (name != null) ((EditText) change.findViewById(R.id.editText_song_list_name)).setText(name);
        if (description != null) ((EditText) change.findViewById(R.id.editText_description)).setText(description);
        click(change, R.id.carry_out_button);
        return change;
    }

    @Test
    public void tabShowsMostPlayedSongCountsAndLists() {
        open();
        assertEquals("Song 1", text(main, R.id.history_most_play_song_title));
        assertEquals("Singer 1", text(main, R.id.history_author_text));
        // Before any play, Song 1 is shown with a play count of 0.
        assertEquals("0", text(main, R.id.rmp_play_time));
        assertEquals("3", text(main, R.id.all_songs_number));
        assertEquals("0", text(main, R.id.recently_songs_number));
        assertEquals("0", text(main, R.id.collection_songs_number));
        assertEquals("My Song List", text(listRow(0), R.id.song_list_item_name));
        assertEquals("0 songs", text(listRow(0), R.id.song_list_item_count));

        // playAt takes a zero-based position: positions 1, 2, 1 play Song 2 twice and Song 3 once,
        // so Song 2 leads with 2 plays and two distinct songs count as recent.
        PlayMusicService.playAt(1);
        PlayMusicService.playAt(2);
        PlayMusicService.playAt(1);
        repo.toggleFavourite("Song 2", "/sdcard/Music/song2.mp3");
        // List id 1 is the default My Song List, so its row then shows 1 song.
        repo.addSongToList("Song 3", "/sdcard/Music/song3.mp3", 1);
        back();
        assertEquals("Song 2", text(main, R.id.history_most_play_song_title));
        assertEquals("Singer 2", text(main, R.id.history_author_text));
        assertEquals("2", text(main, R.id.rmp_play_time));
        assertEquals("2", text(main, R.id.recently_songs_number));
        assertEquals("1", text(main, R.id.collection_songs_number));
        assertEquals("1 songs", text(listRow(0), R.id.song_list_item_count));
    }

    @Test
    public void newListFormRefusesEmptyAndExistingNamesAndCreatesNew() {
        open();
        click(main, R.id.my_sheet_add);
        Intent form = AppHost.nextStarted(main);
        assertEquals("new", form.getStringExtra("key"));
        // The same intent is reused for each attempt; an empty name and the default list's name
        // each leave the form open with a toast, and only a new name finishes it.
        SongListChangeActivity change = submit(form, "", "");
        assertEquals("Empty song list name", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        change = submit(form, "My Song List", "");
        assertEquals("Song list already exists", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        change = submit(form, "Rock", "");
        assertEquals("created successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        back();
        // The new list appears as the second row, after the default one.
        assertEquals(2, lists.getCount());
        assertEquals("Rock", text(listRow(1), R.id.song_list_item_name));
        assertEquals("0 songs", text(listRow(1), R.id.song_list_item_count));
    }

    @Test
    public void listMenuEditsOnlyChangesAndDeletesAfterAsking() {
        // The list is created before Main opens so it appears as row 1, after the default list.
        repo.createSongList("Rock", "loud");
        int rock = repo.getSongListByName("Rock").getSongListID();
        repo.addSongToList("Song 1", "/sdcard/Music/song1.mp3", rock);
        open();
        click(listRow(1), R.id.song_list_item_menu);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Rock", text(menu, R.id.show_song_list_name));
        click(menu, R.id.edit_song_list_information);
        Intent edit = AppHost.nextStarted(main);
        // Submitting unchanged values still finishes the form, but with RESULT_CANCELED; the
        // fields show the stored name and description.
        SongListChangeActivity change = submit(edit, null, null);
        assertEquals("Rock", text(change, R.id.editText_song_list_name));
        assertEquals("loud", text(change, R.id.editText_description));
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(change).getResultCode());
        // Changing only the description saves it; renaming returns RESULT_OK and the old name no
        // longer finds a list.
        submit(edit, null, "quiet");
        assertEquals("quiet", repo.getSongListByName("Rock").getDescription());
        change = submit(edit, "Jazz", null);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertNull(repo.getSongListByName("Rock"));
        back();
        assertEquals("Jazz", text(listRow(1), R.id.song_list_item_name));

        click(listRow(1), R.id.song_list_item_menu);
        click(ShadowDialog.getLatestDialog(), R.id.delete_song_list);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The rename kept the list's id, so the song added under Rock still belongs to it.
        assertEquals(rock, repo.getSongListByName("Jazz").getSongListID());
        // Only the confirmation's positive button deletes: the list and its song entries are gone
        // and one row remains.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(repo.getSongListByName("Jazz"));
        assertTrue(repo.getSongsOfList(rock).isEmpty());
        assertEquals(1, lists.getCount());
    }

    /**
     * Checks the name extra, row count, first song, default background image and whether the edit
     * button shows; it is expected only for the user's own list.
     */
    private SongListDetailActivity openScreen(Intent intent, String name, int rows, String first, int background, boolean own) {
        assertEquals(name, intent.getStringExtra("songListName"));
        SongListDetailActivity screen = Robolectric.buildActivity(SongListDetailActivity.class, intent).setup().get();
        RecyclerView songs = screen.findViewById(R.id.sheet_detail_songs_list);
        assertEquals(rows, songs.getAdapter().getItemCount());
        assertEquals(first, text(row(songs, 0), R.id.play_list_item_name_detail));
        assertEquals(background, imageRes((android.widget.ImageView) screen.findViewById(R.id.sheet_detail_image_bg)));
        assertEquals(own, screen.findViewById(R.id.editIconButton).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void listsAndFixedEntriesOpenTheirOwnScreens() {
        // One entry each for recently played, favourites and list 1, so the list and collection
        // screens each start with a different song.
        repo.recordPlay("Song 2", "/sdcard/Music/song2.mp3");
        repo.toggleFavourite("Song 3", "/sdcard/Music/song3.mp3");
        repo.addSongToList("Song 1", "/sdcard/Music/song1.mp3", 1);
        open();
        // performItemClick on row 0 opens the default list as a user's tap on it would.
        lists.performItemClick(listRow(0), 0, 0);
        openScreen(AppHost.nextStarted(main), "My Song List", 1, "Song 1", R.drawable.songlist_detail_default_image, true);
        click(main, R.id.all_songs_layout);
        // The fixed entries expect false for own, so their detail screens must hide the edit
        // button.
        openScreen(AppHost.nextStarted(main), "All Songs", 3, "Song 1", R.drawable.all_songs_default_image, false);
        click(main, R.id.recently_layout);
        openScreen(AppHost.nextStarted(main), "Recently Played", 3, "Song 2", R.drawable.recent_play_default_image, false);
        click(main, R.id.collection_layout);
        openScreen(AppHost.nextStarted(main), "My Collection", 1, "Song 3", R.drawable.my_collection_default_image, false);
    }
}
