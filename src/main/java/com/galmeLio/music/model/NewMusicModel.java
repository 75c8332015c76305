package com.galmeLio.music.model;

import java.util.List;

/**
 * One chart's songs.
 */
public class NewMusicModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One song or video; the chart lists' songs and the artists' videos carry the same fields. */
    public static class DataBean {
        private String title;
        private String singer;
        private String img_url;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getSinger() {
            return singer;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getUrl() {
            return url;
        }
    }
}
