/*
 * Wraps data, whose videolist holds entries that add nothing to NewMusicModel.DataBean, so each
 * video has title, singer, img_url and url.
 */
package com.galmeLio.music.model;

import java.util.List;

/**
 * One artist's videos, under data.videolist.
 */
public class ArtistMusicModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<VideolistBean> videolist;

        public List<VideolistBean> getVideolist() {
            return videolist;
        }

        public static class VideolistBean extends NewMusicModel.DataBean {
        }
    }
}
