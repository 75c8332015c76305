/*
 * Mutable bean with a getter and setter per field; playTimes starts at 0 and the strings start at
 * null until their setters run.
 */
package com.galmeLio.music.model;

/**
 * One entry of the most-played history: a playlist song with its play count.
 */
public class HistoryPlaySong {
    private String songName;
    private String author;
    private String songPath;
    /**
     * A plain int count with no bounds check, so setPlayTimes accepts any value, including
     * negative ones.
     */
    private int playTimes;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }
}
