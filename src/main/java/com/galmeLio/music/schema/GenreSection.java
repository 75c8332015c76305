/*
 * Fills a grid of genre charts from home-page data. The data comes from HomePageCache when it
 * returns any, and otherwise MusicDataLoader fetches it on a new thread. The constructor builds
 * the loader, the list, the Handler and the cache, then binds the views, which also starts
 * loading, and then sets the click listeners. New rows are added to the adapter's list inside
 * handler.post, so they land on the thread that built the section. The all-genres button opens
 * ViewAllActivity, and a tapped genre opens LunBoTuActivity with that chart's name, id and image
 * URL.
 */
package com.galmeLio.music.schema;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.galmeLio.music.R;
import com.galmeLio.music.activity.LunBoTuActivity;
import com.galmeLio.music.activity.ViewAllActivity;
import com.galmeLio.music.adapter.GenreAdapter;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.model.HomePageData;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.HomePageCache;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GenreSection {
    private Activity activity;
    private View rootView;
    private FontTextView allGenresButton;
    private GridView genresGrid;

    private GenreAdapter genreAdapter;
    /**
     * The adapter is built on this same list instance, so refilling it and calling
     * notifyDataSetChanged is how the grid gets updated.
     */
    private List<HomePageData.DataBean.GenreBean.ItemsBean> genres;
    private Handler handler;
    private MusicDataLoader homePageService;
    private HomePageCache cache;

    public GenreSection(Activity activity, View rootView) {
        // initialize objects
        this.activity = activity;
        this.rootView = rootView;
        homePageService = new MusicDataLoader();
        genres = new ArrayList<>();
        // The no-argument Handler binds to the Looper of the constructing thread, so build the
        // section on the UI thread; posts from the loader thread then run there.
        handler = new Handler();
        cache = new HomePageCache(activity);

        // do the setups
        setup();
    }

    private void setup() {
        // bindViews must run first because it creates genreAdapter, and setListeners registers the
        // genre click listener on it.
        bindViews();
        setListeners();
    }

    private void bindViews() {
        allGenresButton = (FontTextView) rootView.findViewById(R.id.all_e);
        genresGrid = (GridView) rootView.findViewById(R.id.Genres_grid_view);

        genreAdapter = new GenreAdapter(activity, genres);
        genresGrid.setAdapter(genreAdapter);
        ImageUtils.setupGrid(activity, genresGrid);
        // Loading starts as soon as the adapter is attached. Even on a cache hit the rows are only
        // posted, so they appear after the constructor returns.
        loadGenres();
    }

    public void loadGenres() {
        // load from cache
        if (cache.loadHomePageData() != null) {
            showGenres(cache.loadHomePageData());
        } else {
            // not cached: load on a background thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread the callback runs on is up to MusicDataLoader. showGenres posts
                    // the list update through handler, so the callback may arrive off the UI
                    // thread.
                    homePageService.loadHomePage(activity, new DataCallback() {
                        @Override
                        public void onHomePageLoaded(HomePageData data) {
                            showGenres(data);
                        }
                    });
                }
            }).start();
        }
    }

    private void showGenres(HomePageData data) {
        genres.clear();
        // The genre block is read here, before posting, so the posted runnable only touches the
        // list and the adapter.
        HomePageData.DataBean.GenreBean genre = data.getData().getGenre();
        handler.post(new Runnable() {
            @Override
            public void run() {
                genres.addAll(genre.getItems());
                genreAdapter.notifyDataSetChanged();
            }
        });
    }


    private void setListeners() {
        allGenresButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewAllActivity.class);
                // Sends Genres under viewAllFlag. The mood and scene sections send their own
                // values under the same key.
                intent.putExtra("viewAllFlag", "Genres");
                activity.startActivity(intent);
            }
        });

        // opens the chart of the clicked genre
        genreAdapter.setOnGenreClickListener(new GenreAdapter.OnGenreClickListener() {
            @Override
            public void onGenreClick(HomePageData.DataBean.GenreBean.ItemsBean item, int position) {
                Intent intent = new Intent(activity, LunBoTuActivity.class);
                // The keys key, chartId and imageUrl are the same in all three sections, so each
                // one starts LunBoTuActivity with one set of extras.
                intent.putExtra("key", item.getChart_name());
                intent.putExtra("chartId", item.getChart_id());
                intent.putExtra("imageUrl", item.getChart_img());
                activity.startActivity(intent);
            }
        });
    }

}
