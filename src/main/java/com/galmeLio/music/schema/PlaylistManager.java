/*
 * Keeps one shared playlist of YouTube videos, tracks which one is current, and hands playback to
 * YouTobePlayService by video id. play, next and previous all end in play, which also finds the
 * video's position in the list and broadcasts it. broadcastNowPlaying announces the current
 * video's title, singer and image. setVideos must run before play, next or previous, and play must
 * run before broadcastNowPlaying.
 */
package com.galmeLio.music.schema;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galmeLio.music.model.YouTubeVideoItem;
import com.galmeLio.music.service.YouTobePlayService;

import java.util.List;

public class PlaylistManager {
    private static Context context;
    private static PlaylistManager instance;
    private List<YouTubeVideoItem> videos;
    private YouTubeVideoItem currentVideo;
    private int currentIndex = 0;
    private int currentTime;
    private int duration;

    private PlaylistManager() {
    }

    /**
     * Each call replaces the stored context, even when the instance already exists, so broadcasts
     * use whichever context was passed last.
     */
    public static PlaylistManager getInstance(Context c) {
        context = c;
        if (instance == null) {
            instance = new PlaylistManager();
        }
        return instance;
    }

    public void setVideos(List<YouTubeVideoItem> list) {
        videos = list;
    }

    public void play(YouTubeVideoItem videoItem) {
        currentVideo = videoItem;
        String url = videoItem.getVideoUrl();
        // The id is the text after the last '=', so a URL ending in "watch?v=abc" yields "abc".
        // With no '=', the index is -1 and the whole URL is used.
        int index = url.lastIndexOf("=");
        String videoId = url.substring(index + 1);
        Log.v("VideoId", "videoId = " + videoId);
        YouTobePlayService.playVideo(videoId);

        // Matching is by URL. If no entry matches, currentIndex keeps its old value; if several
        // match, the last one wins.
        for (int i = 0; i < videos.size(); i++) {
            if (url.equals(videos.get(i).getVideoUrl())) {
                currentIndex = i;
            }
        }
        broadcastPosition();
    }

    private void broadcastPosition() {
        Intent intent = new Intent();
        intent.setAction("com.youtube.music.currentVideoPosition");
        intent.putExtra("currentVideoPosition", currentIndex);
        context.sendBroadcast(intent);
    }

    /**
     * Wraps around: with three videos, index 2 goes to 0. An empty list does nothing.
     */
    public void next() {
        if (videos.size() > 0) {
            if (currentIndex < videos.size() - 1) {
                currentIndex++;
            } else {
                currentIndex = 0;
            }
            play(videos.get(currentIndex));
        }
    }

    public void previous() {
        if (videos.size() > 0) {
            if (currentIndex == 0) {
                currentIndex = videos.size() - 1;
            } else {
                currentIndex--;
            }
            play(videos.get(currentIndex));
        }

    }

    public void broadcastNowPlaying() {
        Intent intent = new Intent();
        intent.setAction("com.goomusic.music.service.playmusicservice");
        intent.putExtra("songName", currentVideo.getVideoTitle());
        intent.putExtra("author", currentVideo.getVideoSinger());
        intent.putExtra("online", "online");
        intent.putExtra("imagePath", currentVideo.getImageUrl());
        intent.putExtra("whoIsPlay", "youtube");
        context.sendBroadcast(intent);
    }

    public void setDuration(int duration) {
        this.duration = duration;
        Log.v("videoTime", "duration = " + duration);
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
        Log.v("videoTime", "currentTime = " + currentTime);
    }
}
