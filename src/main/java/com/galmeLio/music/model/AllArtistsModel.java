package com.galmeLio.music.model;

import java.util.List;

public class AllArtistsModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String artist_id;
        private String artist_name;
        private String artist_img;

        public String getArtist_id() {
            return artist_id;
        }

        public String getArtist_name() {
            return artist_name;
        }

        public String getArtist_img() {
            return artist_img;
        }
    }
}
