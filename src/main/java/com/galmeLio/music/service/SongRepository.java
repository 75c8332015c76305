package com.galmeLio.music.service;

import android.content.Context;

import com.galmeLio.music.schema.SongDao;
import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.db.dbmodel.DBSongListInfo;

import java.util.List;

/**
 * Thin layer over one SongDao opened in the constructor. Every method delegates directly;
 * closeDatabase closes that DAO.
 */
public class SongRepository {
    private SongDao database;
    private Context context;

    public SongRepository(Context context) {
        this.context = context;
        database = new SongDao(context, false);
    }

    public List<DBSongListInfo> getAllSongLists() {
        return database.getAllSongLists();
    }

    public String getSongListField(String playListName, String field) {
        return database.createSongList(playListName, field);
    }

    public DBSongListInfo getSongListByName(String title) {
        return database.getSongListByName(title);
    }

    /**
     * Looks lists up by numeric id, while the other list methods use the list name.
     */
    public List<DBSongInfo> getSongsOfList(int listId) {
        return database.getSongsOfList(listId);
    }

    public boolean isSongInList(String filePath, String listName) {
        return database.toggleFavourite(filePath, listName);
    }

    public boolean hasSongInList(String title, String artist) {
        return database.isFavourite(title, artist);
    }

    public void addSongToList(String filePath, String listName) {
        database.recordPlay(filePath, listName);
    }

    public List<DBSongInfo> getMostPlayedSongs() {
        // The sort key is a column name passed to SongDao as text and must match its schema;
        // recently played uses "last_play".
        return database.getSongsOrderedBy("play_times");
    }

    public List<DBSongInfo> getRecentlyPlayedSongs() {
        return database.getSongsOrderedBy("last_play");
    }

    public List<DBSongInfo> getAllSongs() {
        return database.getFavouriteSongs();
    }

    public void deleteSongList(String playListName) {
        database.deleteSongList(playListName);
    }

    public void addSongList(String coverPath, String name, String source) {
        database.updateSongList(coverPath, name, source);
    }

    public String getSongListValue(String listName, String field, int listType) {
        return database.addSongToList(listName, field, listType);
    }

    public void updateSongList(String listName, String field, String value) {
        database.removeSongFromList(listName, field, value);
    }

    public void closeDatabase() {
        database.close();
    }
}
