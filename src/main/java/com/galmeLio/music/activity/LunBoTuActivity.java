/*
 * Shows one chart's video list under a collapsing header. The "key" extra picks both the cover
 * image and the MusicDataLoader call that fetches the tracks; both run on background threads and
 * post their results back to the main thread. Loaded tracks fill the adapter and are also handed
 * to YouTobePlayService as its playlist, so a tapped row is played by that service and its
 * position broadcasts move the row highlight. An app-wide interstitial ad request is loaded on
 * entry and its popup is shown once the ad arrives. The seek bar here is a timed progress
 * indicator, not a playback position.
 */
package com.galmeLio.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.monkey.monkey.AdResponse;
import com.monkey.monkey.ResultCode;
import com.galmeLio.music.R;
import com.galmeLio.music.schema.RepeatingTimer;
import com.galmeLio.music.adapter.LunBoTuRecyclerViewAdapter;
import com.galmeLio.music.app.TheApplication;
import com.galmeLio.music.callback.BitmapCallback;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.util.AdAnalyticsListener;
import com.galmeLio.music.model.YouTubeVideoItem;
import com.galmeLio.music.service.YouTobePlayService;
import com.galmeLio.music.service.MusicDataLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图详情
 */

public class LunBoTuActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingLayout;
    private RecyclerView recyclerView;
    private RelativeLayout loadingLayout;
    private LunBoTuRecyclerViewAdapter adapter;
    private List<YouTubeVideoItem> videoItems = new ArrayList<>();
    private String chartId, imageUrl;
    private String chartKey;
    private ImageView coverImage;
    /**
     * Created along with the activity on the main thread, so runnables posted to it run on the UI
     * thread; the background loads use it to reach the views.
     */
    private Handler handler = new Handler();
    private SeekBar seekBar;
    /**
     * One loader instance serves both the cover bitmap request and the track list request.
     */
    private MusicDataLoader dataLoader = new MusicDataLoader();
    private InterstitialAdPopup adPopup;
    /**
     * Started in startProgressAnimation and stopped in onDestroy.
     */
    private RepeatingTimer progressTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lun_bo_tu);
        // The listener is set on a request object shared through TheApplication, so it replaces
        // any listener set by another screen; onDestroy sets it back to null.
        TheApplication.getInstance().getInsAdRequest().setAdListener(new AdAnalyticsListener() {
            @Override
            public void onAdExpanded() {
            }

            @Override
            public void onAdCollapsed() {
                Log.d("LodingActivity", "~~~~~~~~~~~~~~~onAdCollapsed~~~~~~~~~~~~~~~");
            }

            @Override
            public void onAdClicked(AdResponse adResponse) {
            }

            @Override
            public void onAdLoaded(AdResponse adResponse) {
                super.onAdLoaded(adResponse);
                Log.d("LodingActivity", "~~~~~~~~~~~~~~~onAdLoaded~~~~~~~~~~~~~~~");
                // The response is stored on the application object before the popup is created and
                // shown centred over the whole window.
                TheApplication.getInstance().setAdResponse(adResponse);
                adPopup = new InterstitialAdPopup(LunBoTuActivity.this);
                adPopup.showAtCenter(getWindow().getDecorView());
            }

            @Override
            public void onAdRequestFailed(
                    AdResponse adResponse, ResultCode resultCode, String info) {
                super.onAdRequestFailed(adResponse, resultCode, info);
                Log.d("LodingActivity", "~~~~~~~~~~~~~~~onAdFailed~~~~~~~~~~~~~~~");
            }
        });
        // loadAd is called only after the listener is set, so the load result reaches this
        // screen's listener.
        TheApplication.getInstance().getInsAdRequest().loadAd();
        // All three extras are read before setUp because initViews uses chartKey for the title and
        // the cover choice, and the loaders use chartKey and chartId; chartKey must be present,
        // since both choices are String switches, which cannot take null.
        chartId = getIntent().getStringExtra("chartId");
        chartKey = getIntent().getStringExtra("key");
        imageUrl = getIntent().getStringExtra("imageUrl");
        YouTobePlayService.ensureServiceRunning(this);
        setUp();
    }

    private void setUp() {
        // Registering before the adapter exists works: broadcasts are delivered on the main
        // thread, which stays busy in setUp until setupRecycler has created the adapter that
        // onReceive uses.
        registerReceiver(positionReceiver, new IntentFilter("com.youtube.music.currentVideoPosition"));
        initViews();
        setupRecycler();
        startProgressAnimation();
    }

    /**
     * Tick counter shared between the timer callback and the seek bar; it is only changed inside
     * runOnUiThread.
     */
    int progress = 0;

    private void startProgressAnimation() {
        // With a max of 100 and one step per tick, the bar is full after 100 ticks; later ticks
        // keep raising the counter while the bar stays at its maximum.
        seekBar.setMax(100);
        // RepeatingTimer is given 80 as its period argument, and each tick moves to the UI thread
        // through runOnUiThread before the counter and the bar change.
        progressTimer = new RepeatingTimer(new RepeatingTimer.TickListener() {
            @Override
            public void onTick() {
                //更新ui的线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress++;
                        seekBar.setProgress(progress);
                    }
                });
            }
        }, 80);
        progressTimer.start();
    }

    private void initViews() {
        seekBar = (SeekBar) findViewById(R.id.seekbar_lun);
        toolbar = (Toolbar) findViewById(R.id.test_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_layout);
        recyclerView = (RecyclerView) findViewById(R.id.lunbotu_recycler_view);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        collapsingLayout.setCollapsedTitleTextColor(Color.WHITE);
        collapsingLayout.setExpandedTitleColor(Color.WHITE);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.tt_bg);
        // The scrim shown when the header collapses is the tt_bg bitmap, whatever the chart cover
        // is.
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        collapsingLayout.setContentScrim(bd);
        // The chart key doubles as the visible title.
        collapsingLayout.setTitle(chartKey);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        coverImage = (ImageView) findViewById(R.id.iv);
        showChartImage();
    }

    private void showChartImage() {
        // The two built-in charts use bundled drawables; any other key loads its cover from the
        // imageUrl extra, and with no URL the image view keeps what the layout gives it.
        switch (chartKey) {
            case "Latest Music":
                coverImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zuixin));
                break;
            case "Hot Music":
                coverImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.remen));
                break;
            default:
                if (imageUrl != null)
                    loadCustomImage();
                break;
        }
    }

    private void loadCustomImage() {
        // loadBitmap runs on a new thread and is handed the app cache directory; the bitmap from
        // its callback is posted through handler because views may only be changed on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dataLoader.loadBitmap(imageUrl, getCacheDir(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(
                            final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                coverImage.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on the videoItems list object itself, so showVideoList refills that
        // same list in place and then notifies the adapter.
        adapter = new LunBoTuRecyclerViewAdapter(videoItems, this);
        recyclerView.setAdapter(adapter);
        loadChartData();
        bindItemClicks();
    }


    private void loadChartData() {
        // The same keys as in showChartImage choose the source: the two named charts have their
        // own loader calls, and every other key fetches by chartId.
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (chartKey) {
                    case "Latest Music":
                        loadLatestMusic();
                        break;
                    case "Hot Music":
                        loadHotMusic();
                        break;
                    default:
                        loadChartById();
                        break;
                }
            }
        }).start();
    }

    private void loadLatestMusic() {
        dataLoader.loadNewMusic(this, new DataCallback() {
            @Override
            public void onYouTubeVideosLoaded(List<YouTubeVideoItem> items) {
                Log.v("videoItemSize", "" + items.size());
                showVideoList(items);

            }
        });
    }

    private void loadHotMusic() {
        dataLoader.loadHotMusic(this, new DataCallback() {
            @Override
            public void onYouTubeVideosLoaded(List<YouTubeVideoItem> items) {
                showVideoList(items);
            }
        });
    }

    private void loadChartById() {
        dataLoader.loadChartMusic(chartId, new DataCallback() {
            @Override
            public void onYouTubeVideosLoaded(List<YouTubeVideoItem> items) {
                showVideoList(items);
            }
        });
    }

    /**
     * Called from the loader callbacks, which may run off the main thread; the analytics event is
     * sent from there, and the list change is posted to the main thread. Example: a chart
     * returning 50 tracks logs musicDataChanged with size 50, then replaces all rows with those
     * 50.
     */
    private void showVideoList(final List<YouTubeVideoItem> tracks) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(
                getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putInt("size", tracks.size());
        firebaseAnalytics.logEvent("musicDataChanged", bundle);
        handler.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoItems.clear();
                        videoItems.addAll(tracks);
                        // The service gets the same list as the adapter, so the rows and the
                        // service's playlist hold the same tracks in the same order.
                        YouTobePlayService.addPlaylist(tracks);
                        adapter.notifyDataSetChanged();
                        // Only the first load swaps the loading view for the list; after that the
                        // list is already visible, and later loads just refresh the rows.
                        if (recyclerView.getVisibility() == View.INVISIBLE) {
                            recyclerView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });
    }

    private void bindItemClicks() {
        adapter.setOnItemClickListener(new LunBoTuRecyclerViewAdapter.LunBoTuItemClickListener() {
            @Override
            public void onItemClick(YouTubeVideoItem videoItem, int position) {
                // Playback is left to the service; the row highlight changes only when its
                // position broadcast arrives.
                YouTobePlayService.playVideoItem(videoItem);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the screen, and the call still falls through to the superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The popup is dismissed when the screen is hidden, so it is not left over a stopped
        // window.
        if (adPopup != null && adPopup.isShowing()) {
            adPopup.dismiss();
        }
    }

    private BroadcastReceiver positionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra highlights row 0.
            int position = intent.getIntExtra("currentVideoPosition", 0);
            adapter.setSelectedPosition(position);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in setUp, and the timer is stopped so no more ticks reach
        // the seek bar.
        unregisterReceiver(positionReceiver);
        progressTimer.stop();
        // The app-wide request no longer calls back into this closed screen.
        TheApplication.getInstance().getInsAdRequest().setAdListener(null);
        adPopup = null;
    }
}
