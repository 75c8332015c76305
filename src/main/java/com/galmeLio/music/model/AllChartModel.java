package com.galmeLio.music.model;

import java.util.List;

/**
 * A list of charts (or genres, scenes, moods, topics), each with its songs.
 */
public class AllChartModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String chart_id;
        private String chart_name;
        private String chart_img;
        private List<MusiclistBean> musiclist;

        public String getChart_id() {
            return chart_id;
        }

        public String getChart_name() {
            return chart_name;
        }

        public String getChart_img() {
            return chart_img;
        }

        public List<MusiclistBean> getMusiclist() {
            return musiclist;
        }

        public static class MusiclistBean {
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
