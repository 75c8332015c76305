/*
 * Builds a list of history entries from the shared playlist in PlaybackState and the repository's
 * most-played records. The constructor loads straight away: records whose song path equals a
 * playlist song's file URL become entries carrying the record's play count, then fillHistory tops
 * the list up with playlist songs at zero plays until ten entries exist or the playlist runs out.
 * With an empty playlist nothing is loaded and getHistory returns an empty list.
 * PlaybackState.playlist must be non-null when the constructor runs.
 */
package com.galmeLio.music.util;

import android.content.Context;

import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.model.HistoryPlaySong;
import com.galmeLio.music.model.Song;
import com.galmeLio.music.service.SongRepository;

import java.util.ArrayList;
import java.util.List;

public class HistoryLoader {

    private SongRepository songRepository;
    private List<HistoryPlaySong> historyList = new ArrayList<>();
    /**
     * Holds the same list object as PlaybackState.playlist at construction time; fillHistory reads
     * both this field and PlaybackState.playlist directly.
     */
    private List<Song> songs;
    private List<DBSongInfo> dbSongs;
    /**
     * Scratch reference to the entry being built; every loop assigns a fresh object before adding
     * it, so entries already in historyList are never shared.
     */
    private HistoryPlaySong currentItem;
    private Context context;

    /**
     *
     * Create a playing record list. If local database is empty, add songs in the playlist and length equal to 10
     *
     */

    public HistoryLoader(Context context) {

        this.context = context;
        songRepository = new SongRepository(context);
        this.songs = PlaybackState.playlist;
        // Loading happens in the constructor, so the history is ready as soon as the object
        // exists, and each new loader queries the repository again.
        loadHistory();
    }

    private void loadHistory() {

        // An empty playlist skips both the database query and the filling step, leaving
        // historyList empty.
        if(this.songs.size() > 0) {
            dbSongs = songRepository.getMostPlayedSongs();

            // With 1 to 9 stored records, all of them are matched, and with ten or more the first
            // ten; fillHistory then tops the list up. With 0 records, control falls straight
            // through to fillHistory.
            if(dbSongs.size() > 0 && dbSongs.size() < 10) {

                for(int i = 0; i < dbSongs.size(); i++){

                    DBSongInfo dbSongInfo = dbSongs.get(i);

                    // The whole playlist is scanned for each record, so a record with no matching
                    // URL adds nothing; for example three records of which only two paths are in
                    // the playlist give two entries.
                    for(Song song : songs) {
                        // equals is called on each playlist song's file URL, so none of them may
                        // be null.
                        if(song.getFileUrl().equals(dbSongInfo.getSongPath())) {
                            currentItem = new HistoryPlaySong();
                            currentItem.setSongName(song.getTitle());
                            currentItem.setAuthor(song.getSinger());
                            currentItem.setSongPath(song.getFileUrl());
                            // Title and singer come from the playlist song; only the play count
                            // comes from the database record.
                            currentItem.setPlayTimes(dbSongInfo.getPlayTimes());
                            historyList.add(currentItem);
                        }
                    }
                }

            } else if(dbSongs.size() >= 10) {

                for(int i = 0; i < 10; i++) {

                    DBSongInfo dbSongInfo = dbSongs.get(i);

                    for(Song song : songs) {
                        if(song.getFileUrl().equals(dbSongInfo.getSongPath())) {
                            currentItem = new HistoryPlaySong();
                            currentItem.setSongName(song.getTitle());
                            currentItem.setAuthor(song.getSinger());
                            currentItem.setSongPath(song.getFileUrl());
                            currentItem.setPlayTimes(dbSongInfo.getPlayTimes());
                            historyList.add(currentItem);
                        }
                    }
                }
            }
            // Reached for every record count, including zero, so the list is topped up whether or
            // not any record matched.
            fillHistory();
        }

    }

    /**
     * Adds playlist songs at zero plays while historyList holds fewer than ten entries and does
     * nothing once it has ten or more.
     */
    private void fillHistory() {

        if (historyList.size() < 10) {
            // No record matched, so playlist songs are taken in order: a 4-song playlist yields 4
            // entries and a 25-song one yields its first 10.
            if(historyList.size() == 0) {

                for(Song song : PlaybackState.playlist) {
                    currentItem = new HistoryPlaySong();
                    currentItem.setSongName(song.getTitle());
                    currentItem.setAuthor(song.getSinger());
                    currentItem.setSongPath(song.getFileUrl());
                    currentItem.setPlayTimes(0);
                    historyList.add(currentItem);

                    // Checked right after each add, so the early return leaves exactly ten
                    // entries.
                    if(historyList.size() >= 10) {
                        return;
                    }
                }

            } else if(historyList.size() >= 10) {
                for (int i = 0; i < historyList.size(); i++) {

                    String songPath = historyList.get(i).getSongPath();

                    for (Song song : songs) {

                        if (!songPath.equals(song.getFileUrl())) {

                            currentItem = new HistoryPlaySong();
                            currentItem.setPlayTimes(0);
                            currentItem.setSongPath(song.getFileUrl());
                            currentItem.setAuthor(song.getSinger());
                            currentItem.setSongName(song.getTitle());
                            historyList.add(currentItem);

                            if (historyList.size() >= 10) {
                                return;
                            }
                        }
                    }

                    fillHistory();
                }

            } else {

                // Appends each playlist song whose URL is not in the history yet, walking forward
                // until the list reaches ten or the playlist ends.
                for (int i = 0; i < PlaybackState.playlist.size(); i++) {

                    currentItem = new HistoryPlaySong();
                    Song song = PlaybackState.playlist.get(i);

                    // Example: history holds A and C from the database and the playlist is A, B,
                    // C, D; B and D are appended and the list ends at four because the playlist
                    // runs out first.
                    if(!inHistory(song.getFileUrl())) {
                        currentItem.setPlayTimes(0);
                        currentItem.setSongPath(song.getFileUrl());
                        currentItem.setAuthor(song.getSinger());
                        currentItem.setSongName(song.getTitle());
                        historyList.add(currentItem);

                        if(historyList.size() >= 10) {
                            return;
                        }
                    }
                }
            }
        }
    }

    private boolean inHistory(String songPath) {
        for (HistoryPlaySong item : historyList) {
            // Matches on song path alone, so two songs with the same URL but different titles
            // count as one.
            if (item.getSongPath().equals(songPath)) {
                return true;
            }
        }
        return false;
    }

    public List<HistoryPlaySong> getHistory() {
        // Returns the internal list itself, so changes a caller makes show up in this loader's
        // history.
        return historyList;
    }
}
