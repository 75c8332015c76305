/*
 * Checks the song-list, favourite and play-history rules of the storage layer by calling
 * SongRepository against the app database Robolectric creates for each test. Each test builds a
 * fresh repository in setUp and reads back what it wrote. The assertions pin the exact status
 * strings the repository returns. The last test swaps the database's cursor factory to check that
 * every lookup closes its cursors.
 */
package com.galmeLio.music.mymusic;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.service.SongRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SongDao's rules through SongRepository, as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class SongDaoRulesTest {
    /**
     * Songs are identified by a name together with a file path, and these two paths serve as that
     * key.
     */
    private static final String A = "/sdcard/Music/a.mp3", B = "/sdcard/Music/b.mp3";
    private SongRepository repo;

    @Before
    public void setUp() {
        // Each test gets a fresh application and database, so only the default "My Song List"
        // exists at the start, as the first test asserts.
        repo = new SongRepository(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the stored song count of the list found by name, not the number of rows returned for
     * it.
     */
    private int count(String list) {
        return repo.getSongListByName(list).getSongCount();
    }

    @Test
    public void listNamesMustBeGivenAndNew() {
        assertEquals(1, repo.getAllSongLists().size());
        // Duplicate names are rejected even when the description differs or is empty, and rejected
        // calls add no list.
        assertEquals("Empty song list name", repo.createSongList("", "x"));
        assertEquals("Song list already exists", repo.createSongList("My Song List", ""));
        assertEquals(1, repo.getAllSongLists().size());
        assertEquals("created successfully", repo.createSongList("Rock", ""));
        // An empty description is stored as "Favorite song".
        assertEquals("Favorite song", repo.getSongListByName("Rock").getDescription());
        assertEquals("Song list already exists", repo.createSongList("Rock", "again"));
        assertEquals(2, repo.getAllSongLists().size());
    }

    @Test
    public void songMovesBetweenListsWithTheirCounts() {
        repo.createSongList("Rock", "");
        int mine = repo.getSongListByName("My Song List").getSongListID(), rock = repo.getSongListByName("Rock").getSongListID();
        assertEquals("successful", repo.addSongToList("a", A, mine));
        assertEquals(1, count("My Song List"));
        // Adding the same song to the list it is already in is refused.
        assertEquals("Already in the current playlist", repo.addSongToList("a", A, mine));
        // A song belongs to one list at a time, so adding it to Rock takes it out of My Song List
        // (count 1 → 0).
        assertEquals("successful", repo.addSongToList("a", A, rock));
        assertEquals(0, count("My Song List"));
        assertEquals(1, count("Rock"));
        assertEquals(A, repo.getSongsOfList(rock).get(0).getSongPath());
        // No list has id 99, so the add fails.
        assertEquals("Failure", repo.addSongToList("a", A, 99));
        repo.removeSongFromList("a", A, "Rock");
        assertEquals(0, count("Rock"));
        assertTrue(repo.getSongsOfList(rock).isEmpty());
        // Removal leaves the song's row in place, filed under list id 0 instead of being deleted.
        assertEquals(1, repo.getSongsOfList(0).size());
    }

    @Test
    public void favouriteToggles() {
        assertFalse(repo.isFavourite("a", A));
        // toggleFavourite returns the new state: true after the first toggle and false after the
        // second.
        assertTrue(repo.toggleFavourite("a", A));
        assertTrue(repo.isFavourite("a", A));
        assertFalse(repo.isFavourite("b", B));
        assertEquals(1, repo.getFavouriteSongs().size());
        assertFalse(repo.toggleFavourite("a", A));
        assertFalse(repo.isFavourite("a", A));
        assertTrue(repo.getFavouriteSongs().isEmpty());
    }

    @Test
    public void playsAreCountedAndOrdered() throws Exception {
        repo.recordPlay("a", A);
        repo.recordPlay("b", B);
        repo.recordPlay("b", B);
        List<DBSongInfo> most = repo.getMostPlayedSongs();
        assertEquals(B, most.get(0).getSongPath());
        assertEquals(2, most.get(0).getPlayTimes());
        assertEquals(1, most.get(1).getPlayTimes());
        String last = most.get(1).getLastPlayTime();
        assertNotNull(last);
        // Waits over a second so the new last-play time, compared as a string, can sort after the
        // earlier one.
        Thread.sleep(1100);
        repo.recordPlay("a", A);
        List<DBSongInfo> recent = repo.getRecentlyPlayedSongs();
        assertEquals(A, recent.get(0).getSongPath());
        assertTrue(recent.get(0).getLastPlayTime().compareTo(last) > 0);
        // A's second play raises its count from 1 to 2 and puts it at the head of the recent list,
        // while the list keeps one row per song.
        assertEquals(2, recent.get(0).getPlayTimes());
        assertEquals(2, recent.size());
    }

    @Test
    public void lookupsCloseTheirCursors() {
        final List<Cursor> cursors = new ArrayList<>();
        // Reaches the SQLiteDatabase inside the repository by reflection and installs a factory
        // that records every cursor opened after this point.
        ReflectionHelpers.setField(ReflectionHelpers.getField(ReflectionHelpers.getField(repo, "database"), "database"),
                "mCursorFactory", (SQLiteDatabase.CursorFactory) (db, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                });
        repo.addSongToList("a", A, 1);
        repo.getAllSongLists();
        repo.removeSongFromList("a", A, "My Song List");
        repo.getSongsOfList(1);
        repo.getRecentlyPlayedSongs();
        repo.getFavouriteSongs();
        // A non-empty list shows the hook was active, so the loop that follows cannot pass
        // vacuously.
        assertFalse(cursors.isEmpty());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }
}
