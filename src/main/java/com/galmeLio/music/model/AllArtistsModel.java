package com.galmeLio.music.model;

import java.util.List;

public class AllArtistsModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** An artist's fields, as among the home page's hot artists. */
    public static class DataBean extends HomePageData.DataBean.HotArtistsBean {
    }
}
