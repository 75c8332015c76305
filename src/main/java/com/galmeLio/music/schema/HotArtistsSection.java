/*
 * Shows a grid of hot artists from the home page data, read from the cache or fetched on a worker
 * thread, and opens an artist's page or the full artist list on tap. The adapter is built over the
 * same artists list instance, so refilling that list and calling notifyDataSetChanged is enough to
 * refresh the grid. Construction binds the grid, creates the adapter and loads data, then attaches
 * the listeners. loadArtists is public so callers can reload.
 */
package com.galmeLio.music.schema;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.galmeLio.music.R;
import com.galmeLio.music.activity.AllArtistsActivity;
import com.galmeLio.music.activity.ArtistMusicActivity;
import com.galmeLio.music.adapter.HotArtistsAdapter;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.model.HomePageData;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.HomePageCache;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HotArtistsSection {

    private FontTextView allArtistsButton;
    private GridView artistGrid;

    /**
     * This list is shared with artistAdapter. It must be changed in place, never replaced, or the
     * grid stops seeing updates.
     */
    private List<HomePageData.DataBean.HotArtistsBean> artists = new ArrayList<>();

    private HotArtistsAdapter artistAdapter;

    private Activity activity;
    private View rootView;
    private MusicDataLoader homeRepository;
    private Handler handler;
    private HomePageCache homeDataCache;

    public HotArtistsSection(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        homeRepository = new MusicDataLoader();
        handler = new Handler();
        homeDataCache = new HomePageCache(activity);

        init();
    }

    private void init() {
        // bindListeners must run after bindViews, because it registers a listener on
        // artistAdapter, which bindViews creates.
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        allArtistsButton = (FontTextView) rootView.findViewById(R.id.all_nr);
        artistGrid = (GridView) rootView.findViewById(R.id.singer_grid_view);

        ImageUtils.setupGrid(activity, artistGrid);
        // The adapter must be created and set before loadArtists below, because showArtists calls
        // notifyDataSetChanged on it.
        artistAdapter = new HotArtistsAdapter(activity, artists);

        artistGrid.setAdapter(artistAdapter);

        loadArtists();
    }

    public void loadArtists() {
        if (homeDataCache.loadHomePageData() != null) {
            showArtists(homeDataCache.loadHomePageData());
        } else {
            // The load runs off the main thread. Unlike ChartSection, this path does not write
            // the result to the cache.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    homeRepository.loadHomePage(activity, new DataCallback() {
                        @Override
                        public void onHomePageLoaded(HomePageData homePageData) {
                            showArtists(homePageData);
                        }
                    });
                }
            }).start();
        }
    }

    private void showArtists(final HomePageData data) {
        // Clearing first makes a reload replace the old artists rather than append to them. The
        // new items are added in the posted runnable, together with the adapter notification.
        artists.clear();

        handler.post(new Runnable() {
            @Override
            public void run() {
                artists.addAll(data.getData().getHotArtists());
                artistAdapter.notifyDataSetChanged();
            }
        });
    }

    private void bindListeners() {

        allArtistsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent viewArtistsIntent = new Intent(activity, AllArtistsActivity.class);
                activity.startActivity(viewArtistsIntent);
            }
        });

        artistAdapter.setOnHotArtistClickListener(new HotArtistsAdapter.OnHotArtistClickListener() {

            @Override
            public void onHotArtistClick(HomePageData.DataBean.HotArtistsBean hotArtist, int position) {
                // The tapped artist's name, id and image URL are passed as extras for
                // ArtistMusicActivity.
                Intent artistIntent = new Intent(activity, ArtistMusicActivity.class);
                artistIntent.putExtra("artistName", hotArtist.getArtist_name());
                artistIntent.putExtra("artistId", hotArtist.getArtist_id());
                artistIntent.putExtra("imageUrl", hotArtist.getArtist_img());

                activity.startActivity(artistIntent);
            }
        });
    }
}
