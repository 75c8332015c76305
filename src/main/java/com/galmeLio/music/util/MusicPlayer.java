/*
 * Wraps one MediaPlayer on the music stream and reacts to its events: loadSong resets and prepares
 * a source, playback starts from the prepared callback, and when a track ends the stored play mode
 * decides what PlayMusicService plays next. The mode codes are the ones PlayModeHelper shows to
 * the user.
 */
package com.galmeLio.music.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galmeLio.music.service.PlayMusicService;

public class MusicPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener{
    private MediaPlayer mediaPlayer;
    /**
     * Stays 0 until setPlayMode is called, and 0 matches no case in onCompletion, so a finished
     * track then starts nothing.
     */
    private int playMode;

    public MusicPlayer() {
        initPlayer();
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void loadSong(String path) {
        try {
            // reset returns the player to its idle state so setDataSource is allowed whatever was
            // loaded before; any failure is only printed, and the caller gets no signal.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if(mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        } else {
            start();
        }
    }

    public boolean isPlaying() {
        if(mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public int getPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // 111 replays the current song, 112 plays a random one and 223 advances to the next;
        // PlayModeHelper labels these single cycle, shuffle and list loop.
        switch (playMode) {
            case 111:
                PlayMusicService.playCurrent();
                break;
            case 112:
                PlayMusicService.playRandom();
                break;
            case 223:
                PlayMusicService.playNext();
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            // The sleep blocks the thread delivering this callback for half a second before
            // playback begins.
            Thread.sleep(500);
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mediaPlayer.reset();
        // Returning false makes MediaPlayer go on to call onCompletion, so after an error the play
        // mode still decides what plays next.
        return false;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

}
