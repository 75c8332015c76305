/*
 * Mutable bean in which each of the four fields has a getter and a setter and stays null until
 * set.
 */
package com.galmeLio.music.model;

/**
 * One video row: title, singer, cover image and YouTube watch url.
 */
public class YouTubeVideoItem {

    /**
     * Setters store strings as given, with no check for null or format.
     */
    private String videoTitle;
    private String videoSinger;
    private String imageUrl;
    private String videoUrl;

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoSinger() {
        return videoSinger;
    }

    public void setVideoSinger(String videoSinger) {
        this.videoSinger = videoSinger;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
