/*
 * Shows a list of artists under six region tabs, fetching each tab's list once and reusing it
 * after that. Creation builds the views, binds the tabs and the list, and loads the hot tab right
 * away. A tab click calls the matching loader, stores that tab's id in selectedTab and recolors
 * the tabs. Each loader either shows its cached result or starts a thread whose callback caches
 * the answer and shows it only if its tab is still selected. Every display goes through
 * showArtists, which updates the shared artists list on the main thread.
 */
package com.galmeLio.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.galmeLio.music.R;
import com.galmeLio.music.adapter.AllArtistsAdapter;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.model.AllArtistsModel;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class AllArtistsActivity extends AppCompatActivity implements View.OnClickListener {
    private FontTextView hotSingerTab, europeSingerTab, southAmericaSingerTab, koreanSingerTab, japaneseSingerTab, otherSingerTab;
    private ListView singerListView;
    private AllArtistsAdapter artistAdapter;
    /**
     * Backing list handed to the adapter; only showArtists changes it, on the main thread, and the
     * adapter is notified after each change.
     */
    private List<AllArtistsModel.DataBean> artists = new ArrayList<>();
    /**
     * Written by onClick on the main thread and read by loader callbacks on their own threads,
     * hence volatile. It stays 0 until the first click, and the hot loader treats 0 as its own
     * tab.
     */
    private volatile int selectedTab;
    /**
     * Distinct ids compared only against selectedTab and in highlightTab's switch. They must
     * differ from each other and from 0, or an answer could be shown under the wrong tab.
     */
    private final int hotTabId = 10, europeTabId = 11, southAmericaTabId = 21, koreanTabId = 32, japaneseTabId = 53,
            otherTabId = 85;
    private MusicDataLoader dataService;
    private Handler handler;
    /**
     * Created once per activity, so cached lists last only as long as this activity instance.
     */
    private ArtistCache artistCache;
    private Context context;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_artists);
        // Stored for the loader threads, which pass it to the data service and UrlBuilder.
        context = this;
        dataService = new MusicDataLoader();
        // Created on the main thread during onCreate, so the tasks showArtists posts run on the
        // main thread.
        handler = new Handler();
        artistCache = new ArtistCache();

        initUi();
    }

    private void initUi() {
        findViews();
    }

    /**
     * Sets the toolbar as the action bar with the up button shown, then wires clicks and the list.
     * bindClicks and setupList must follow the findViewById calls because they use the fields set
     * here.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.artists_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        hotSingerTab = (FontTextView) findViewById(R.id.hot_singer);
        europeSingerTab = (FontTextView) findViewById(R.id.ouMei_singer);
        southAmericaSingerTab = (FontTextView) findViewById(R.id.nanMei_singer);
        koreanSingerTab = (FontTextView) findViewById(R.id.hanGuo_singer);
        japaneseSingerTab = (FontTextView) findViewById(R.id.riBen_singer);
        otherSingerTab = (FontTextView) findViewById(R.id.other_singer);

        singerListView = (ListView) findViewById(R.id.singer_listView);

        bindClicks();
        setupList();
    }

    private void bindClicks() {
        hotSingerTab.setOnClickListener(this);
        europeSingerTab.setOnClickListener(this);
        southAmericaSingerTab.setOnClickListener(this);
        koreanSingerTab.setOnClickListener(this);
        japaneseSingerTab.setOnClickListener(this);
        otherSingerTab.setOnClickListener(this);
    }

    private void setupList() {
        // The adapter field is assigned before loading starts, so it exists when the refresh
        // posted by showArtists runs.
        artistAdapter = new AllArtistsAdapter(this, artists);
        singerListView.setAdapter(artistAdapter);

        loadHotArtists();

        setItemListener();
    }

    /**
     * Clicking an artist opens ArtistMusicActivity with the artist's name, id and image URL as
     * extras under the keys artistName, artistId and imageUrl.
     */
    private void setItemListener() {
        artistAdapter.setOnArtistClickListener(new AllArtistsAdapter.OnArtistClickListener() {
            @Override
            public void onArtistClick(AllArtistsModel.DataBean artist, int position) {
                Intent intent = new Intent(AllArtistsActivity.this, ArtistMusicActivity.class);
                intent.putExtra("artistName", artist.getArtist_name());
                intent.putExtra("artistId", artist.getArtist_id());
                intent.putExtra("imageUrl", artist.getArtist_img());
                startActivity(intent);
            }
        });

    }

    /**
     * Shows the cached hot list if one exists; otherwise it fetches on a new thread. If the tab is
     * clicked again before the answer arrives, a second fetch starts and both answers are appended
     * to the cache, but only element 0 is ever read.
     */
    private void loadHotArtists() {
        if (artistCache.hotArtists.size() > 0) {
            showArtists(artistCache.hotArtists.get(0));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dataService.loadAllArtists(context, new DataCallback() {
                        @Override
                        public void onAllArtistsLoaded(AllArtistsModel all) {
                            // The extra 0 case lets the answer requested from setupList appear
                            // before any tab has been clicked.
                            artistCache.hotArtists.add(all);
                            // A late answer for a tab no longer chosen is only cached.
                            if (selectedTab == 0 || selectedTab == hotTabId) showArtists(all);
                        }
                    });
                }
            }).start();
        }

    }

    /**
     * Same pattern as loadHotArtists, but with a URL from UrlBuilder and no 0 case, so the answer
     * is shown only while this tab is selected. The other region loaders below follow the same
     * pattern.
     */
    private void loadEuropeArtists() {
        if (artistCache.europeArtists.size() > 0) {
            showArtists(artistCache.europeArtists.get(0));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = UrlBuilder.buildArea1Url(context);
                    dataService.loadArtistsFromUrl(url, new DataCallback() {
                        @Override
                        public void onAllArtistsLoaded(AllArtistsModel all) {
                            artistCache.europeArtists.add(all);
                            if (selectedTab == europeTabId) showArtists(all);
                        }
                    });
                }
            }).start();
        }

    }

    private void loadSouthAmericaArtists() {
        if (artistCache.southAmericaArtists.size() > 0) {
            showArtists(artistCache.southAmericaArtists.get(0));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = UrlBuilder.buildArea5Url(context);
                    dataService.loadArtistsFromUrl(url, new DataCallback() {
                        @Override
                        public void onAllArtistsLoaded(AllArtistsModel all) {
                            artistCache.southAmericaArtists.add(all);
                            if (selectedTab == southAmericaTabId) showArtists(all);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * The loader runs before selectedTab is updated. On a cache hit this does no harm, because
     * showArtists defers the refresh through the handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_singer:
                loadHotArtists();
                selectedTab = hotTabId;
                break;
            case R.id.ouMei_singer:
                loadEuropeArtists();
                selectedTab = europeTabId;
                break;
            case R.id.nanMei_singer:
                loadSouthAmericaArtists();
                selectedTab = southAmericaTabId;
                break;
            case R.id.hanGuo_singer:
                loadKoreanArtists();
                selectedTab = koreanTabId;
                break;
            case R.id.riBen_singer:
                loadJapaneseArtists();
                selectedTab = japaneseTabId;
                break;
            case R.id.other_singer:
                loadOtherArtists();
                selectedTab = otherTabId;
                break;
        }
        // Runs after the switch, so the id just stored is the one highlighted.
        highlightTab(selectedTab);
    }

    private void loadKoreanArtists() {
        if (artistCache.koreanArtists.size() > 0) {
            showArtists(artistCache.koreanArtists.get(0));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = UrlBuilder.buildArea6Url(context);
                    dataService.loadArtistsFromUrl(url, new DataCallback() {
                        @Override
                        public void onAllArtistsLoaded(AllArtistsModel all) {
                            artistCache.koreanArtists.add(all);
                            if (selectedTab == koreanTabId) showArtists(all);
                        }
                    });
                }
            }).start();
        }
    }

    private void loadJapaneseArtists() {
        if (artistCache.japaneseArtists.size() > 0) {
            showArtists(artistCache.japaneseArtists.get(0));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = UrlBuilder.buildArea7Url(context);
                    dataService.loadArtistsFromUrl(url, new DataCallback() {
                        @Override
                        public void onAllArtistsLoaded(AllArtistsModel all) {
                            artistCache.japaneseArtists.add(all);
                            if (selectedTab == japaneseTabId) showArtists(all);
                        }
                    });
                }
            }).start();

        }
    }

    private void loadOtherArtists() {
        if (artistCache.otherArtists.size() > 0) {
            showArtists(artistCache.otherArtists.get(0));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = UrlBuilder.buildArea8Url(context);
                    dataService.loadArtistsFromUrl(url, new DataCallback() {
                        @Override
                        public void onAllArtistsLoaded(AllArtistsModel all) {
                            artistCache.otherArtists.add(all);
                            if (selectedTab == otherTabId) showArtists(all);
                        }
                    });
                }
            }).start();

        }
    }

    /**
     * Clears and refills on the main thread, where the adapter is notified.
     */
    private void showArtists(final AllArtistsModel all) {
        // The previous tab's entries are dropped in full rather than merged. The model's data is
        // read when the task runs, not when it is posted, and a cached result is shown the same
        // way as a fresh one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                artists.clear();
                artists.addAll(all.getData());
                artistAdapter.notifyDataSetChanged();
            }
        });

    }

    class ArtistCache {
        List<AllArtistsModel> hotArtists = new ArrayList<>();
        List<AllArtistsModel> europeArtists = new ArrayList<>();
        List<AllArtistsModel> southAmericaArtists = new ArrayList<>();
        List<AllArtistsModel> koreanArtists = new ArrayList<>();
        List<AllArtistsModel> japaneseArtists = new ArrayList<>();
        List<AllArtistsModel> otherArtists = new ArrayList<>();
    }


    /**
     * Gives the selected tab the f64a6c color resource and every other tab the dark one. An id
     * that matches no case leaves all colors unchanged.
     */
    private void highlightTab(int selectedId) {
        switch (selectedId) {
            case hotTabId:
                hotSingerTab.setTextColor(getResources().getColor(R.color.f64a6c));
                europeSingerTab.setTextColor(getResources().getColor(R.color.dark));
                southAmericaSingerTab.setTextColor(getResources().getColor(R.color.dark));
                koreanSingerTab.setTextColor(getResources().getColor(R.color.dark));
                japaneseSingerTab.setTextColor(getResources().getColor(R.color.dark));
                otherSingerTab.setTextColor(getResources().getColor(R.color.dark));
                break;
            case europeTabId:
                hotSingerTab.setTextColor(getResources().getColor(R.color.dark));
                europeSingerTab.setTextColor(getResources().getColor(R.color.f64a6c));
                southAmericaSingerTab.setTextColor(getResources().getColor(R.color.dark));
                koreanSingerTab.setTextColor(getResources().getColor(R.color.dark));
                japaneseSingerTab.setTextColor(getResources().getColor(R.color.dark));
                otherSingerTab.setTextColor(getResources().getColor(R.color.dark));
                break;
            case southAmericaTabId:
                hotSingerTab.setTextColor(getResources().getColor(R.color.dark));
                europeSingerTab.setTextColor(getResources().getColor(R.color.dark));
                southAmericaSingerTab.setTextColor(getResources().getColor(R.color.f64a6c));
                koreanSingerTab.setTextColor(getResources().getColor(R.color.dark));
                japaneseSingerTab.setTextColor(getResources().getColor(R.color.dark));
                otherSingerTab.setTextColor(getResources().getColor(R.color.dark));
                break;
            case koreanTabId:
                hotSingerTab.setTextColor(getResources().getColor(R.color.dark));
                europeSingerTab.setTextColor(getResources().getColor(R.color.dark));
                southAmericaSingerTab.setTextColor(getResources().getColor(R.color.dark));
                koreanSingerTab.setTextColor(getResources().getColor(R.color.f64a6c));
                japaneseSingerTab.setTextColor(getResources().getColor(R.color.dark));
                otherSingerTab.setTextColor(getResources().getColor(R.color.dark));
                break;
            case japaneseTabId:
                hotSingerTab.setTextColor(getResources().getColor(R.color.dark));
                europeSingerTab.setTextColor(getResources().getColor(R.color.dark));
                southAmericaSingerTab.setTextColor(getResources().getColor(R.color.dark));
                koreanSingerTab.setTextColor(getResources().getColor(R.color.dark));
                japaneseSingerTab.setTextColor(getResources().getColor(R.color.f64a6c));
                otherSingerTab.setTextColor(getResources().getColor(R.color.dark));
                break;
            case otherTabId:
                hotSingerTab.setTextColor(getResources().getColor(R.color.dark));
                europeSingerTab.setTextColor(getResources().getColor(R.color.dark));
                southAmericaSingerTab.setTextColor(getResources().getColor(R.color.dark));
                koreanSingerTab.setTextColor(getResources().getColor(R.color.dark));
                japaneseSingerTab.setTextColor(getResources().getColor(R.color.dark));
                otherSingerTab.setTextColor(getResources().getColor(R.color.f64a6c));
                break;
        }
    }

    /**
     * The toolbar's up button closes this activity; the event is still passed to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
