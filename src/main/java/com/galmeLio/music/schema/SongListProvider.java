/*
 * Returns the songs for one play source: the current queue, a named song list, recent plays or
 * favourites. Except for the queue, it also gives the same rows to PlayMusicService and sets its
 * playSource tag.
 */
package com.galmeLio.music.schema;

import android.content.Context;

import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.db.dbmodel.DBSongListInfo;
import com.galmeLio.music.model.Song;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.service.SongRepository;
import com.galmeLio.music.util.PlaybackState;

import java.util.ArrayList;
import java.util.List;

public class SongListProvider {
    private Context context;
    private SongRepository songRepository;
    private String playlistName;

    public SongListProvider(String name, Context context) {
        this.playlistName = name;
        this.context = context;
        songRepository = new SongRepository(context);
    }

    public List<Song> getPlayingSongs() {
        List<Song> songs = new ArrayList<Song>();
        if (PlaybackState.playlist.size() > 0) {
            PlayMusicService.playSource = "All songs";
            // Returns PlaybackState.playlist itself. When that list is empty, a new empty list
            // comes back and playSource is left unchanged.
            songs = PlaybackState.playlist;
        }
        return songs;
    }

    public List<DBSongInfo> getPlaylistSongs() {
        DBSongListInfo currentSongList = songRepository.getSongListByName(playlistName);
        // The repository is queried twice: once for the service's items and again for the list
        // returned here.
        PlayMusicService.setSongListItems(songRepository.getSongsOfList(currentSongList.getSongListID()));
        PlayMusicService.playSource = "songListName";
        return songRepository.getSongsOfList(currentSongList.getSongListID());
    }

    public List<DBSongInfo> getRecentlyPlayedSongs() {
        PlayMusicService.setSongListItems(songRepository.getRecentlyPlayedSongs());
        // playSource gets the literal text songListName, the same value the playlist and
        // favourites methods set.
        PlayMusicService.playSource = "songListName";
        return songRepository.getRecentlyPlayedSongs();
    }

    public List<DBSongInfo> getFavouriteSongs() {
        PlayMusicService.setSongListItems(songRepository.getFavouriteSongs());
        PlayMusicService.playSource = "songListName";
        return songRepository.getFavouriteSongs();
    }

    public DBSongListInfo getSongListInfo(String songListname) {
        // Reads the list by the name passed in, not by the playlistName given to the constructor.
        return songRepository.getSongListByName(songListname);
    }
}
