/*
 * Base for listeners that receive loaded music data; each method is an empty default, so a
 * subclass overrides only the results it needs and ignores the rest.
 */
package com.galmeLio.music.callback;

import com.galmeLio.music.model.AllArtistsModel;
import com.galmeLio.music.model.AllChartModel;
import com.galmeLio.music.model.HomePageData;
import com.galmeLio.music.model.YouTubeVideoItem;

import java.util.List;

public abstract class DataCallback {

    public void onHomePageLoaded(HomePageData homePageData) {}
    public void onAllArtistsLoaded(AllArtistsModel allArtistsModel) {}
    public void onAllChartLoaded(AllChartModel allChartModel) {}
    public void onYouTubeVideosLoaded(List<YouTubeVideoItem> youTubeVideoItemList) {}

}
