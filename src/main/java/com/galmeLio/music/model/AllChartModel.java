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

    /** A chart entry's fields, as on the home page, with its songs. */
    public static class DataBean extends HomePageData.DataBean.ChartBean {
        private List<MusiclistBean> musiclist;

        public List<MusiclistBean> getMusiclist() {
            return musiclist;
        }

        public static class MusiclistBean extends NewMusicModel.DataBean {
        }
    }
}
