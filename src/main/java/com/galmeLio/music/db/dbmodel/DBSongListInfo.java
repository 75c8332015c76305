/*
 * Mutable bean with a getter and setter per field, except createTime, which has only a setter.
 * Unset ints stay 0 and strings stay null.
 */
package com.galmeLio.music.db.dbmodel;

/**
 * Plain holder for one songlist row.
 */
public class DBSongListInfo {
    private int songListID;
    private String songListName;
    private String createTime;
    private String description;
    /**
     * SongListAdapter shows this as the row's count text, so a value never set appears as "0
     * songs".
     */
    private int songCount;

    public int getSongListID() {
        return songListID;
    }

    public void setSongListID(int songListID) {
        this.songListID = songListID;
    }

    public String getSongListName() {
        return songListName;
    }

    public void setSongListName(String songListName) {
        this.songListName = songListName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }
}
