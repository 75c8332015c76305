/*
 * Keeps the last played song's details, its index and the play mode in a private SharedPreferences
 * file named "songInfo", through one lazily created shared instance. init must run before any
 * other method, since prefs stays null until then. When nothing is stored, the song getters fall
 * back to the first song of PlaybackState.playlist, or to fixed text when the playlist is empty,
 * and the play mode falls back to 223, list loop.
 */
package com.galmeLio.music.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SongPreferences {

    private SharedPreferences prefs;
    private Context context;
    private static SongPreferences instance;

    private SongPreferences() {}

    /**
     * Creates the instance on the first call; init is a separate step because the constructor
     * takes no Context.
     */
    public static SongPreferences getInstance() {
        if(instance == null) {
            instance = new SongPreferences();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("songInfo", Context.MODE_PRIVATE);
    }

    public void saveIndex(int index) {
        SharedPreferences.Editor editor = prefs.edit(); // 获取编辑器
        editor.putInt("index", index);
        // commit writes synchronously, so the index is stored when this returns; saveSongInfo uses
        // apply, which writes in the background.
        editor.commit();
    }

    public int getIndex() {
        Log.v("index", "index = " + prefs.getInt("index", 0));
        return prefs.getInt("index", 0);
    }

    public void saveSongInfo(String songName, String author, String songPath, long duration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("songName", songName);
        editor.putString("author", author);
        editor.putString("songPath", songPath);
        editor.putLong("duration", duration);
        editor.apply();
    }

    public String getSongName() {
        String defaultValue = "Music Title";
        // PlaybackState.playlist must be non-null even when a value is stored, because the default
        // is computed before the lookup.
        if(PlaybackState.playlist.size() > 0) {
            defaultValue = PlaybackState.playlist.get(0).getTitle();
        }
        return prefs.getString("songName", defaultValue);
    }

    public String getAuthor() {
        String defaultValue = "Singer";
        if(PlaybackState.playlist.size() > 0) {
            defaultValue = PlaybackState.playlist.get(0).getSinger();
        }
        return prefs.getString("author", defaultValue);
    }

    public String getSongPath() {
        String defaultValue = "";
        if(PlaybackState.playlist.size() > 0) {
            defaultValue = PlaybackState.playlist.get(0).getFileUrl();
        }
        return prefs.getString("songPath", defaultValue);
    }

    public long getDuration() {
        long defaultValue = 0;
        if(PlaybackState.playlist.size() > 0) {
            defaultValue = PlaybackState.playlist.get(0).getDuration();
        }
        return prefs.getLong("duration", defaultValue);
    }

    public void savePlayMode(int playMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("playMode", playMode);
        editor.commit();
    }

    public int getPlayMode() {
        return prefs.getInt("playMode", 223);
    }
}
