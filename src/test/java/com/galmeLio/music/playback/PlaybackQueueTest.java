/*
 * Tests the play queue dialog opened from the now-playing screen. Before each test, three device
 * songs are loaded, Song 1 is started, PlayActivity is built and the queue opened. Rows are driven
 * through the dialog's ListView and each row's more-menu. Results are checked in the rows' marks,
 * the saved index and mode in SongPreferences, the shared playlist and the repository.
 */
package com.galmeLio.music.playback;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.R;
import com.galmeLio.music.activity.PlayActivity;
import com.galmeLio.music.activity.SongListDetailActivity;
import com.galmeLio.music.util.PlaybackState;
import com.galmeLio.music.util.SongPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The queue panel opened from the now-playing screen, its mode button and its rows' menu. */
public class PlaybackQueueTest extends PlaybackBase {
    private PlayActivity play;
    private Dialog queue;
    private ListView list;

    @Before
    public void openQueue() {
        // With animator durations scaled to zero, animations finish at once and dialogs settle
        // without waiting.
        ValueAnimator.setDurationScale(0f);
        AppHost.giveSongs(3);
        startMain();
        // Song 1 is playing before the now-playing screen opens.
        click(main, R.id.list_play);
        play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        click(play, R.id.nav_list_menu_play_activity);
        queue = ShadowDialog.getLatestDialog();
        list = queue.findViewById(R.id.main_play_list);
    }

    /**
     * Opens the row's more-menu and returns it as the newest dialog.
     */
    private Dialog menu(int row) {
        list.getChildAt(row).findViewById(R.id.more_layout_).performClick();
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void queueListsEverySongAndATapPlaysIt() {
        assertTrue(queue.isShowing());
        assertEquals(3, list.getChildCount());
        assertEquals("Song 3", text(list.getChildAt(2), R.id.play_list_item_name));
        list.performItemClick(list.getChildAt(2), 2, 2);
        idle(0);
        assertEquals("Song 3", text(play, R.id.song_name_play_activity));
        // Tapping row 2 plays Song 3 and moves the volume mark to it.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.song_play_list_volume_img).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.song_play_list_volume_img).getVisibility());
    }

    @Test
    public void queueModeButtonCyclesOnFromTheModeSetOnTheScreen() {
        // Switches the mode twice on the screen itself, then reopens the queue, whose button must
        // start from that mode (random).
        click(play, R.id.nav_list_menu_play_activity);
        click(play, R.id.play_mode_image);
        click(play, R.id.play_mode_image);
        click(play, R.id.nav_list_menu_play_activity);
        assertEquals(R.drawable.mode_random_icon, icon(queue.getWindow().getDecorView(), R.id.main_play_mode));
        String[] toasts = {"List loop mode", "Single cycle mode", "Shuffle mode"};
        // Stored mode values expected after each tap, in the same order as the toasts.
        int[] modes = {223, 111, 112};
        for (int i = 0; i < 3; i++) {
            queue.findViewById(R.id.main_play_mode).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(modes[i], SongPreferences.getInstance().getPlayMode());
        }
    }

    @Test
    public void removingARowBeforeThePlayingSongKeepsItPlayingAndNextInOrder() {
        // Song 2 is playing. Removing Song 1 above it shifts it to row 0, so the mark and saved
        // index become 0 and next plays Song 3.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle(0);
        menu(0).findViewById(R.id.remove_from_the_list).performClick();
        idle(0);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.song_play_list_volume_img).getVisibility());
        assertEquals(0, SongPreferences.getInstance().getIndex());
        click(play, R.id.next_button_play_activity);
        assertEquals("Song 3", text(play, R.id.song_name_play_activity));
    }

    @Test
    public void removingAQueueRowWhileASongListPlaysLeavesTheListsOrder() {
        // Three songs: Song 2 plays and Song 1 is removed from the queue, yet next follows the
        // list's order to Song 3.
        assertEquals("Song 3", nextInAListAfterAQueueRemoval(3, 1, 0));
    }

    @Test
    public void nextInASongListPlaysASongTakenOffTheQueueUnderItsOwnName() {
        // Two songs: Song 1 plays and Song 2 is removed from the queue, yet next still plays Song
        // 2 from the list.
        assertEquals("Song 2", nextInAListAfterAQueueRemoval(2, 0, 1));
    }

    /** Plays row playRow of a song list of Song 1..count, removes queue row removeRow, taps next and gives the title shown. */
    private String nextInAListAfterAQueueRemoval(int count, int playRow, int removeRow) {
        // Favourites Song 1..count so that they make up the rows of the My Collection screen
        // opened next.
        for (int n = 1; n <= count; n++) songs.toggleFavourite("Song " + n, "/sdcard/Music/song" + n + ".mp3");
        RecyclerView rows = Robolectric.buildActivity(SongListDetailActivity.class,
                new Intent().putExtra("songListName", "My Collection")).setup().get().findViewById(R.id.sheet_detail_songs_list);
        idle(0);
        rows.findViewHolderForAdapterPosition(playRow).itemView.performClick();
        idle(0);
        click(play, R.id.nav_list_menu_play_activity);
        // The queue is reopened after the list tap, so the list reference is fetched again from
        // the new dialog.
        list = ShadowDialog.getLatestDialog().findViewById(R.id.main_play_list);
        menu(removeRow).findViewById(R.id.remove_from_the_list).performClick();
        idle(0);
        click(play, R.id.next_button_play_activity);
        return text(play, R.id.song_name_play_activity);
    }

    @Test
    public void rowMenuRemovesFromTheQueueCollectsAndAddsToASongList() {
        // Removing Song 3 leaves a queue of two, with Song 2 at index 1.
        menu(2).findViewById(R.id.remove_from_the_list).performClick();
        idle(0);
        assertEquals(2, PlaybackState.playlist.size());
        assertEquals("Song 2", PlaybackState.playlist.get(1).getTitle());
        assertEquals(2, list.getChildCount());
        menu(1).findViewById(R.id.collection).performClick();
        assertTrue(songs.isFavourite("Song 2", "/sdcard/Music/song2.mp3"));
        menu(0).findViewById(R.id.add_to_playlist).performClick();
        idle(0);
        ListView lists = ShadowDialog.getLatestDialog().findViewById(R.id.alert_listview);
        // Picker position 0 is My Song List, which receives Song 1 from queue row 0.
        lists.performItemClick(null, 0, 0);
        assertEquals("successful", ShadowToast.getTextOfLatestToast());
        int id = songs.getSongListByName("My Song List").getSongListID();
        assertEquals("Song 1", songs.getSongsOfList(id).get(0).getSongName());
    }
}
