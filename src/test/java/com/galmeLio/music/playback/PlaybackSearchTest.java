/*
 * Checks the Search tab's local search. Setup gives three generated songs plus one extra song,
 * opens the main screen and selects the third tab. Each test then types into the search field,
 * runs the posted work, and reads the number of rows in the result list's adapter as the number of
 * matches.
 */
package com.galmeLio.music.playback;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.R;
import com.galmeLio.music.activity.PlayActivity;
import com.galmeLio.music.service.PlayMusicService;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Search tab's local song search. */
public class PlaybackSearchTest extends PlaybackBase {
    private EditText input;
    private ListView results;

    @Before
    public void openSearchTab() {
        // The extra song's title, singer and album share no text with the generated songs, so each
        // field can be matched on its own.
        AppHost.giveSongs(3).addSong("Rain", "Ann", "Blue", "/sdcard/Music/rain.mp3", 200000, null);
        startMain();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        idle(0);
        input = main.findViewById(R.id.et_search);
        results = main.findViewById(R.id.search_result_listview);
    }

    /**
     * Returns the result count once the text change has been processed; for example, "Song"
     * matches the three generated titles and not "Rain".
     */
    private int type(String text) {
        input.setText(text);
        idle(0);
        return results.getAdapter().getCount();
    }

    @Test
    public void typingListsSongsWhoseTitleSingerOrAlbumContainTheTextAndBlankClears() {
        assertEquals(1, type("Rai"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.check_local_music_container).getVisibility());
        assertEquals(1, type("Ann"));
        assertEquals(1, type("lue"));
        assertEquals(3, type("Song"));
        // Whitespace-only text gives no results, the same as an empty field.
        assertEquals(0, type("   "));
        assertEquals(3, type("Song"));
        assertEquals(0, type(""));
        // Clearing the field brings the trending search words back.
        assertEquals(View.VISIBLE, main.findViewById(R.id.trending_search_words).getVisibility());
    }

    @Test
    public void tappingAResultPlaysItAndOpensTheNowPlayingScreen() {
        type("Song 2");
        assertEquals("Song 2", text(results.getChildAt(0), R.id.play_list_item_name));
        // Tapping the first row starts that song, opens the now-playing screen and empties the
        // search field.
        results.getChildAt(0).performClick();
        idle(0);
        assertEquals("Song 2", PlayMusicService.currentSong.getTitle());
        assertTrue(PlayMusicService.isPlaying());
        assertEquals(PlayActivity.class.getName(), AppHost.nextStarted(main).getComponent().getClassName());
        assertEquals("", input.getText().toString());
    }
}
