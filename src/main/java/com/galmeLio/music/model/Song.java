package com.galmeLio.music.model;

/**
 * One song of the device's music library. duration is in milliseconds; imagePath is the album art
 * file, or null.
 */
public class Song {
    private String title;
    private String singer;
    private String album;
    private String fileUrl;
    private int duration;
    private String imagePath;

    public Song(String title, String singer, String album, String fileUrl, int duration, String imagePath) {
        this.title = title;
        this.singer = singer;
        this.album = album;
        this.fileUrl = fileUrl;
        this.duration = duration;
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public String getAlbum() {
        return album;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getImagePath() {
        return imagePath;
    }
}
