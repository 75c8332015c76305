/*
 * Gives the rest of the app one entry point for song and playlist data by forwarding every call to
 * a single SongDao created in the constructor. Playlists are looked up by name or by numeric id,
 * while songs are identified by their title and path. Play counts, play history and favourites are
 * read and updated through that same DAO, and closeDatabase closes it.
 */
package com.galmeLio.music.service;

import android.content.Context;

import com.galmeLio.music.schema.SongDao;
import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.db.dbmodel.DBSongListInfo;

import java.util.List;

public class SongRepository {
    private SongDao database;
    private Context context;

    public SongRepository(Context context) {
        this.context = context;
        // The DAO is created once here and shared by every method of this repository; the second
        // constructor argument is passed as false.
        database = new SongDao(context, false);
    }

    public List<DBSongListInfo> getAllSongLists() {
        return database.getAllSongLists();
    }

    public String createSongList(String name, String description) {
        return database.createSongList(name, description);
    }

    public DBSongListInfo getSongListByName(String name) {
        return database.getSongListByName(name);
    }

    public List<DBSongInfo> getSongsOfList(int listId) {
        return database.getSongsOfList(listId);
    }

    public boolean toggleFavourite(String title, String path) {
        return database.toggleFavourite(title, path);
    }

    public boolean isFavourite(String title, String path) {
        return database.isFavourite(title, path);
    }

    public void recordPlay(String title, String path) {
        database.recordPlay(title, path);
    }

    /**
     * Most played and recently played differ only in the ordering key handed to getSongsOrderedBy:
     * play_times here and last_play below.
     */
    public List<DBSongInfo> getMostPlayedSongs() {
        return database.getSongsOrderedBy("play_times");
    }

    public List<DBSongInfo> getRecentlyPlayedSongs() {
        return database.getSongsOrderedBy("last_play");
    }

    public List<DBSongInfo> getFavouriteSongs() {
        return database.getFavouriteSongs();
    }

    public void deleteSongList(String playListName) {
        database.deleteSongList(playListName);
    }

    public void updateSongList(String oldName, String newName, String description) {
        database.updateSongList(oldName, newName, description);
    }

    public String addSongToList(String title, String path, int listId) {
        return database.addSongToList(title, path, listId);
    }

    public void removeSongFromList(String title, String path, String listName) {
        database.removeSongFromList(title, path, listName);
    }

    /**
     * Closes the DAO that every other method uses, so call it once the repository is no longer
     * needed.
     */
    public void closeDatabase() {
        database.close();
    }
}
