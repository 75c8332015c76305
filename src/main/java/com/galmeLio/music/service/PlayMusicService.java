package com.galmeLio.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galmeLio.music.util.MusicPlayer;
import com.galmeLio.music.util.PlaybackState;
import com.galmeLio.music.util.SongPreferences;
import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.model.HistoryPlaySong;
import com.galmeLio.music.model.Song;

import java.util.List;
import java.util.Random;

/**
 * All playback state is static, so the static methods serve any caller once start has run. The
 * Service instance only sets the play mode and, if start has not, creates the repository.
 */
public class PlayMusicService extends Service {

    private static Context appContext;
    private static SongRepository songRepository;

    public static Song currentSong;

    private static List<DBSongInfo> songListItems;

    private static DBSongInfo currentDbSong;

    private static List<HistoryPlaySong> historyList;

    // current song player
    private static MusicPlayer player = new MusicPlayer();
    // paused
    private static boolean paused = false;
    //service start
    private static boolean serviceStarted = false;
    //play source: songListName, history, otherwise the full library
    public static String playSource = "";

    //current index
    private static int currentIndex = 0;

    /**
     * Call before any playback method. It stores the context used for broadcasts, shares the
     * player through PlaybackState, restores the saved index and opens the repository once. The
     * flag stops startService from being sent twice.
     */
    public static void start(Context cxt) {
        appContext = cxt;
        PlaybackState.player = player;

        currentIndex = SongPreferences.getInstance().getIndex();
        if (songRepository == null) {
            songRepository = new SongRepository(cxt.getApplicationContext());
        }

        if (!serviceStarted) {
            Intent intent = new Intent(cxt, PlayMusicService.class);
            cxt.startService(intent);
            serviceStarted = true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player.setPlayMode(223);
        // start has already opened the repository; a service created again keeps using it.
        if (songRepository == null) {
            songRepository = new SongRepository(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding always throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static void setSongListItems(List<DBSongInfo> songListItems) {
        PlayMusicService.songListItems = songListItems;
    }

    public static void setHistoryList(List<HistoryPlaySong> historyList) {
        PlayMusicService.historyList = historyList;
    }

    public static void togglePlayback() {
        // 1. 当前音乐正在播放的情况： 暂停，更新状态为暂停
        // 2. 暂停时候的情况： 开启，更新状态为 播放
        // 3. 停止的情况： 播放当前曲目
        if (isPlaying()) {
            pausePlayback();
        } else if (paused) {
            startPlayback();
        } else {
            playCurrentTrack();
        }
    }

    public static void playAt(int songIndex) {
        currentIndex = songIndex;
        playCurrentTrack();
    }

    /**
     * Called after the row at position left the shared playlist. While the library plays (the
     * case playNext's default branch covers), a row before the playing one lowers the index, and
     * its saved copy, by one so that they keep pointing at the playing song. A song list or the
     * history keeps its index, since it points into that list.
     */
    public static void onPlaylistRowRemoved(int position) {
        boolean libraryPlaying = !playSource.equals("songListName") && !playSource.equals("history");
        if (libraryPlaying && position < currentIndex) {
            currentIndex = currentIndex - 1;
            SongPreferences.getInstance().saveIndex(currentIndex);
        }
    }

    public static void playNext() {
        // playSource decides which list currentIndex points into. Next wraps from the last item to
        // 0; for example, with 5 items, 4 goes to 0.
        switch (playSource){
            case "songListName": {// play songListName
                if (currentIndex < songListItems.size() - 1) {
                    currentIndex = currentIndex + 1;
                } else {
                    currentIndex = 0;
                }
                break;
            }
            case "history": {// play history
                if (currentIndex < historyList.size() - 1) {
                    currentIndex = currentIndex + 1;
                } else {
                    currentIndex = 0;
                }
                break;
            }
            default: {// play library
                if (currentIndex < PlaybackState.playlist.size() - 1) {
                    currentIndex = currentIndex + 1;
                } else {
                    currentIndex = 0;
                }
                break;
            }
        }

        playCurrentTrack();
    }

    public static void playPrevious() {
        // Previous wraps from 0 to the last item; with 5 items, 0 goes to 4.
        switch (playSource){
            case "songListName": {//songlist
                if (currentIndex == 0) {
                    currentIndex = songListItems.size() - 1;
                } else {
                    currentIndex = currentIndex - 1;
                }
                break;
            }
            case "history": {// play history
                if (currentIndex == 0) {
                    currentIndex = historyList.size() - 1;
                } else {
                    currentIndex = currentIndex - 1;
                }
                break;
            }
            default: {// play library
                if (currentIndex == 0) {
                    currentIndex = PlaybackState.playlist.size() - 1;
                } else {
                    currentIndex = currentIndex - 1;
                }
                break;
            }
        }

        playCurrentTrack();
    }

    public static void playCurrent() {
        playCurrentTrack();
    }

    public static void playRandom() {
        // Always picks from the library, whatever playSource is. Needs a non-empty library,
        // because nextInt throws for a bound of 0.
        currentIndex = new Random().nextInt(PlaybackState.playlist.size());
        playCurrentTrack();
    }

    private static void playCurrentTrack() {
        switch (playSource){
            case "songListName": {//songlist
                // 从songListItems中取出songItem，找出file path play
                if (songListItems.size() > 0 && songListItems.size() > currentIndex) {
                    currentDbSong = songListItems.get(currentIndex);
                    player.loadSong(currentDbSong.getSongPath());

                    //find the song info by the use path; a song no longer in the library keeps
                    //the list's own name and path
                    currentSong = new Song(currentDbSong.getSongName(), null, null, currentDbSong.getSongPath(), 0, null);
                    for (Song song : PlaybackState.playlist) {
                        if(song.getFileUrl().equals(currentDbSong.getSongPath())) {
                            currentSong = song;
                        }
                    }

                    startPlayback();
                    updateTrackInfo();
                } else {
                    playFromLibrary();
                }
                break;
            }
            case "history": {//history
                if(historyList.size() > 0 && historyList.size() > currentIndex) {
                    player.loadSong(historyList.get(currentIndex).getSongPath());

                    HistoryPlaySong historySong = historyList.get(currentIndex);
                    currentSong = new Song(historySong.getSongName(), historySong.getAuthor(), null, historySong.getSongPath(), 0, null);
                    for (Song song : PlaybackState.playlist) {
                        if(song.getFileUrl().equals(historyList.get(currentIndex).getSongPath())) {
                            currentSong = song;
                        }
                    }

                    startPlayback();
                    updateTrackInfo();
                } else {
                    playFromLibrary();
                }
                break;
            }
            default: {// main library
                playFromLibrary();
            }
        }
    }

    private static void playFromLibrary() {
        // An empty library does nothing: nothing is loaded, saved or broadcast. An index past its
        // end, such as one saved before songs left the device, starts it from the first song.
        if (PlaybackState.playlist.size() > 0) {
            if (currentIndex >= PlaybackState.playlist.size()) {
                currentIndex = 0;
            }
            currentSong = PlaybackState.playlist.get(currentIndex);
            player.loadSong(currentSong.getFileUrl());
            startPlayback();
            updateTrackInfo();
        }
    }

    private static void updateTrackInfo() {
        // The saved index is what start restores into currentIndex. The song is also added to the
        // repository list.
        SongPreferences.getInstance().saveIndex(currentIndex);
        SongPreferences.getInstance().saveSongInfo(currentSong.getTitle(), currentSong.getSinger(), currentSong.getFileUrl(), currentSong.getDuration());

        PlaybackState.currentImagePath = currentSong.getImagePath();
        songRepository.recordPlay(currentSong.getTitle(), currentSong.getFileUrl());
    }

    private static void startPlayback() {
        // The YouTube player is paused first so only one source plays at a time.
        pauseVideoIfPlaying();
        //播放音乐
        if (player != null) {
            player.start();
            paused = false;
        }
        //send broadcast with the current song info
        broadcastTrackInfo();
    }

    private static void pauseVideoIfPlaying() {
        if (YouTobePlayService.isPlaying()) {
            YouTobePlayService.pausePlayer();
        }
    }

    public static void pausePlayback() {
        if (player != null) {
            // togglePlayback calls this only while playing, so here the toggle pauses.
            player.togglePlayPause();
            paused = true;
        }
    }

    public static boolean isPlaying() {
        return player.isPlaying();
    }

    public static int getCurrentPosition() {
        return player.getPosition();
    }

    public static void seekTo(int position) {
        player.seekTo(position);
    }

    private static void broadcastTrackInfo() {
        // Send broadcast to all interested components with song details
        Intent intent = new Intent();
        //filter action
        intent.setAction("com.goomusic.music.service.playmusicservice");

        intent.putExtra("songName", currentSong.getTitle());
        intent.putExtra("author", currentSong.getSinger());
        intent.putExtra("songPath", currentSong.getFileUrl());
        intent.putExtra("duration", currentSong.getDuration());
        intent.putExtra("imagePath", currentSong.getImagePath());
        intent.putExtra("whoIsPlay", "myMusic");

        //send broadcast
        appContext.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the next start call send startService again.
        serviceStarted = false;
    }
}
