/*
 * Holds one song's stored record: id, name, file path, song list number, play count, last play
 * time, creation time and a favourite marker. It is Serializable, so whole instances can be put
 * into Intent extras or Bundles.
 */
package com.galmeLio.music.db.dbmodel;

import java.io.Serializable;

public class DBSongInfo implements Serializable {
    private int songID;
    private String songName;
    private String songPath;
    /**
     * The list is kept as an int here, while screens open lists by their name.
     */
    private int songList;
    /**
     * Play count; the my-music header shows this value for the first most played song.
     */
    private int playTimes;
    /**
     * Times are kept as text, so their format is whatever the writing code chose.
     */
    private String lastPlayTime;
    private String createTime;
    /**
     * A String rather than a boolean, so what counts as a favourite is decided by the code that
     * writes and queries it.
     */
    private String favourite;

    public int getSongID() {
        return songID;
    }

    public void setSongID(int songID) {
        this.songID = songID;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public int getSongList() {
        return songList;
    }

    public void setSongList(int songList) {
        this.songList = songList;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public String getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(String lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    @Override
    public String toString() {
        // songID is quoted even though it is an int, so an id of 7 prints as songID='7' while
        // songList and playTimes print bare.
        return "DBSongInfo{" +
                "songID='" + songID + '\'' +
                ", songName='" + songName + '\'' +
                ", songPath='" + songPath + '\'' +
                ", songList=" + songList +
                ", playTimes=" + playTimes +
                ", lastPlayTime='" + lastPlayTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", favourite='" + favourite + '\'' +
                '}';
    }
}
