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

        public static class VideolistBean {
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
}
