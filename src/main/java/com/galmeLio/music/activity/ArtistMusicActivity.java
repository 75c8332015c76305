/*
 * Shows one artist's videos under a collapsing toolbar with a cover image, and passes tapped
 * videos to YouTobePlayService. onCreate does four things in turn: it sets a listener on the
 * application-wide interstitial request and starts its load, reads the artist id, name and image
 * URL from the Intent, makes sure the play service is running, then runs initAll. Background
 * threads fetch the video list and the cover bitmap through MusicDataLoader. Both results are
 * posted to the main thread through the shared Handler before any view is touched. A broadcast
 * receiver highlights the playing row, a RepeatingTimer advances the seek bar, and onDestroy
 * releases the receiver, the timer and the ad listener.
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

import com.monkey.monkey.AdResponse;
import com.monkey.monkey.ResultCode;
import com.galmeLio.music.R;
import com.galmeLio.music.callback.BitmapCallback;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.schema.RepeatingTimer;
import com.galmeLio.music.adapter.ArtistRecyclerViewAdapter;
import com.galmeLio.music.app.TheApplication;
import com.galmeLio.music.util.AdAnalyticsListener;
import com.galmeLio.music.model.YouTubeVideoItem;
import com.galmeLio.music.service.YouTobePlayService;
import com.galmeLio.music.service.MusicDataLoader;

import java.util.ArrayList;
import java.util.List;

public class ArtistMusicActivity extends AppCompatActivity {
    private SeekBar seekBar;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ArtistRecyclerViewAdapter adapter;
    /**
     * Backing list handed to the adapter by reference. It is only changed in place on the main
     * thread, so notifyDataSetChanged picks up the new contents.
     */
    private List<YouTubeVideoItem> videoList = new ArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main thread and may touch views.
     */
    private Handler handler = new Handler();
    private CollapsingToolbarLayout collapsingLayout;
    private RelativeLayout loadingLayout;
    /**
     * Built only once an ad has loaded, so it stays null if no ad arrives; onStop checks for that.
     */
    private InterstitialAdPopup adPopup;
    private RepeatingTimer progressTimer;
    private MusicDataLoader artistService = new MusicDataLoader();
    /**
     * Tick count shown by the seek bar; it only grows, by one per tick, against a max of 100.
     */
    int progress = 0;
    private ImageView imageView;
    /**
     * Filled from Intent extras in onCreate; getStringExtra leaves each one null when the caller
     * did not supply that extra.
     */
    private String artistId;
    private String artistName;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lun_bo_tu);
        // The listener is set before loadAd so that this screen receives the callbacks; onDestroy
        // clears it again.
        TheApplication.getInstance().getInsAdRequest().setAdListener(new AdAnalyticsListener() {
            @Override
            public void onAdLoaded(AdResponse adResponse) {
                super.onAdLoaded(adResponse);
                Log.d("LodingActivity", "~~~~~~~~~~~~~~~onAdLoaded~~~~~~~~~~~~~~~");
                // The response is stored on the application before the popup is built and shown
                // over the window's decor view.
                TheApplication.getInstance().setAdResponse(adResponse);
                adPopup = new InterstitialAdPopup(ArtistMusicActivity.this);
                adPopup.showAtCenter(getWindow().getDecorView());
            }


            @Override
            public void onAdRequestFailed(AdResponse adResponse, ResultCode code, String msg) {
                Log.d("LodingActivity", "~~~~~~~~~~~~~~~onAdFailed~~~~~~~~~~~~~~~");
                super.onAdRequestFailed(adResponse, code, msg);
            }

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
        });
        TheApplication.getInstance().getInsAdRequest().loadAd();
        // Extras are read before initAll because the title, the cover image and the video request
        // all depend on them.
        artistId = getIntent().getStringExtra("artistId");
        artistName = getIntent().getStringExtra("artistName");
        imageUrl = getIntent().getStringExtra("imageUrl");
        YouTobePlayService.ensureServiceRunning(this);
        initAll();
    }

    private void initAll() {
        // Pairs with unregisterReceiver in onDestroy.
        registerReceiver(videoPositionReceiver, new IntentFilter("com.youtube.music.currentVideoPosition"));
        // initViews must run first, since the cover, timer and list steps all use views that it
        // looks up.
        initViews();
        loadCoverImage();
        startProgressTimer();
        setupRecyclerView();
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
        // A bitmap decoded from a mipmap resource becomes the scrim drawn over the header once the
        // toolbar collapses.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.mipmap.tt_bg));
        collapsingLayout.setContentScrim(bitmapDrawable);
        collapsingLayout.setTitle(artistName);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        imageView = (ImageView) findViewById(R.id.iv);
    }

    private void setupRecyclerView() {
        // The adapter wraps videoList itself, so later in-place edits reach it.
        adapter = new ArtistRecyclerViewAdapter(videoList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Loading starts before the click listener is set, but its results come through the
        // Handler, after this method has returned.
        loadVideos();
        setupItemClick();
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new ArtistRecyclerViewAdapter.ArtistItemClickListener() {
            @Override
            public void onItemClick(YouTubeVideoItem video, int position) {
                YouTobePlayService.playVideoItem(video);
            }
        });
    }

    private void loadVideos() {
        // The load runs on a plain thread to keep it off the main thread; the callback hands its
        // list to onVideosLoaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                artistService.loadArtistMusic(artistId, new DataCallback() {
                    @Override
                    public void onYouTubeVideosLoaded(List<YouTubeVideoItem> videos) {
                        onVideosLoaded(videos);
                    }
                });
            }
        }).start();
    }

    private void onVideosLoaded(List<YouTubeVideoItem> videos) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing first replaces the previous contents instead of appending to them, so a
                // repeated callback does not duplicate rows.
                videoList.clear();
                videoList.addAll(videos);
                adapter.notifyDataSetChanged();
                // Swaps the loading layout for the list. The visibility check makes this a
                // one-time switch; later loads only refresh the data.
                if (recyclerView.getVisibility() == View.INVISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.INVISIBLE);
                }
                // The same loaded list is also handed to the play service as its playlist.
                YouTobePlayService.addPlaylist(videos);
            }
        });
    }

    private void loadCoverImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The app cache directory is passed along with the URL. The resulting bitmap is
                // set on the ImageView only after being posted to the main thread.
                artistService.loadBitmap(imageUrl, getCacheDir(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void startProgressTimer() {
        // Progress starts at 0 and rises by one per tick, so the bar reaches its max of 100 after
        // 100 ticks.
        seekBar.setMax(100);
        progressTimer = new RepeatingTimer(new RepeatingTimer.TickListener() {
            @Override
            public void onTick() {
                // runOnUiThread keeps the progress and seekBar updates on the main thread,
                // whatever thread onTick is called from.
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

    private BroadcastReceiver videoPositionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, which selects the first row; the value is used as an
            // adapter index.
            int position = intent.getIntExtra("currentVideoPosition", 0);
            adapter.setSelectedPosition(position);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and closes the screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The popup is closed when the screen leaves view, but the reference is cleared only in
        // onDestroy.
        if (adPopup != null && adPopup.isShowing()) {
            adPopup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initAll; progressTimer is set by then because initAll
        // always starts it.
        unregisterReceiver(videoPositionReceiver);
        progressTimer.stop();
        // The app-wide request no longer calls back into this closed screen.
        TheApplication.getInstance().getInsAdRequest().setAdListener(null);
        adPopup = null;
    }
}
