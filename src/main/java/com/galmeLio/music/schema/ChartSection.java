/*
 * Fills four chart tiles on a home page with chart titles and blurred chart images, taking the
 * home page data from the cache when present and otherwise fetching it on a worker thread. Data
 * from either source goes through showCharts, which posts every view change to the handler and
 * starts one download thread per image. Data from a fetch is then saved to the cache. Taps on a
 * tile open the chart screen with the chart at that tile's position in charts, while the "all"
 * button opens the full chart list. The handler is created in the constructor, so all posted
 * updates run on the constructing thread's looper.
 */
package com.galmeLio.music.schema;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.galmeLio.music.R;
import com.galmeLio.music.activity.LunBoTuActivity;
import com.galmeLio.music.activity.ViewAllActivity;
import com.galmeLio.music.callback.BitmapCallback;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.model.HomePageData;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.HomePageCache;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChartSection implements View.OnClickListener {

    private ImageView billboardImage, spotifyImage, channelVImage, ukImage;
    private FontTextView billboardText, spotifyText, channelVText, ukText;

    private FontTextView allChartsButton;
    private List<ImageView> chartImages = new ArrayList<>();
    private List<FontTextView> chartTexts = new ArrayList<>();
    private List<HomePageData.DataBean.ChartBean> charts = new ArrayList<>();

    private Activity activity;
    private View rootView;
    private MusicDataLoader homeRepository;
    private Handler handler;
    private HomePageCache homeDataCache;

    /**
     * The loader, handler and cache must exist before init runs, because init goes straight on to
     * loadCharts.
     */
    public ChartSection(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        homeRepository = new MusicDataLoader();
        handler = new Handler();
        homeDataCache = new HomePageCache(activity);

        init();
    }

    private void init() {
        bindViews();
        bindListeners();

        // Views and listeners are bound first so that showCharts can address chartTexts and
        // chartImages by position.
        loadCharts();
    }

    private void bindViews() {
        allChartsButton = (FontTextView) rootView.findViewById(R.id.all_g);

        billboardImage = (ImageView) rootView.findViewById(R.id.billboard);
        spotifyImage = (ImageView) rootView.findViewById(R.id.spotify);
        channelVImage = (ImageView) rootView.findViewById(R.id.channel_V);
        ukImage = (ImageView) rootView.findViewById(R.id.theUKOfficial);

        // List order defines tile positions: index 0 is the Billboard tile, 1 Spotify, 2 Channel V
        // and 3 UK, matching the indexes used in onClick.
        chartImages.add(billboardImage);
        chartImages.add(spotifyImage);
        chartImages.add(channelVImage);
        chartImages.add(ukImage);

        billboardText = (FontTextView) rootView.findViewById(R.id.billboard_text);
        spotifyText = (FontTextView) rootView.findViewById(R.id.Spotify_text);
        channelVText = (FontTextView) rootView.findViewById(R.id.channel_V_text);
        ukText = (FontTextView) rootView.findViewById(R.id.theUKOfficial_text);

        chartTexts.add(billboardText);
        chartTexts.add(spotifyText);
        chartTexts.add(channelVText);
        chartTexts.add(ukText);
    }

    private void bindListeners() {
        spotifyImage.setOnClickListener(this);
        billboardImage.setOnClickListener(this);
        channelVImage.setOnClickListener(this);
        ukImage.setOnClickListener(this);
        allChartsButton.setOnClickListener(this);
    }

    private void loadCharts() {
        // A cache hit shows the stored data without any network call. A miss calls
        // fetchCharts(null), which also stores the result for later loads.
        if (homeDataCache.loadHomePageData() != null) {
            showCharts(homeDataCache.loadHomePageData());
        } else {
            fetchCharts(null);
        }
    }

    /**
     * Public so callers can force a reload. The result is shown first and then saved to the cache;
     * afterSave, when given, is then posted to the handler's thread.
     */
    public void fetchCharts(final Runnable afterSave) {
        // The loader is called from a new thread. Its callback may then arrive off the handler's
        // thread, which is why showCharts posts every view change instead of touching views
        // directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                homeRepository.loadHomePage(activity, new DataCallback() {
                    @Override
                    public void onHomePageLoaded(HomePageData homePageData) {
                        showCharts(homePageData);
                        // showCharts only queues the view updates, so the cache save can complete
                        // before the titles appear on screen.
                        cacheCharts(homePageData);
                        if (afterSave != null) {
                            handler.post(afterSave);
                        }
                    }
                });
            }
        }).start();
    }


    private void showCharts(HomePageData homePageData) {
        // The server list's order decides which tile each chart lands on: chartList[i] is paired
        // with chartTexts[i] and chartImages[i].
        final List<HomePageData.DataBean.ChartBean> chartList = homePageData.getData().getChart();
        for (int i = 0; i < chartList.size(); i++) {

            // The loop variable is copied into a final local so the anonymous runnables below can
            // capture it.
            final int index = i;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    chartTexts.get(index).setText(chartList.get(index).getChart_name());
                    // Charts are appended on the handler's thread in post order, so positions
                    // follow the server list; the first one drops those of an earlier load.
                    if (index == 0) charts.clear();
                    charts.add(chartList.get(index));
                }
            });

            // Each image downloads on its own thread, so bitmaps may arrive in any order. The
            // captured index still sends each bitmap to its own tile.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    homeRepository.loadBitmap(chartList.get(index).getChart_img(), activity.getCacheDir(), new BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(final Bitmap chartImage) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The blur with radius 10 runs on the handler's thread, just
                                    // before the bitmap is set.
                                    chartImages.get(index).setImageBitmap(ImageUtils.blur(chartImage, 10.0F));
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    private void cacheCharts(HomePageData homePageData) {
        homeDataCache.saveHomePageData(homePageData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_g:
                Intent viewChartsIntent = new Intent(activity, ViewAllActivity.class);
                // The "Chart" flag under "viewAllFlag" tells ViewAllActivity which list to show.
                viewChartsIntent.putExtra("viewAllFlag", "Chart");
                activity.startActivity(viewChartsIntent);
                break;

            // Without loaded data for its tile, the chart is opened by its title only
            case R.id.billboard:
                // Each size check guards that tile's position. For example, with two loaded charts
                // the Spotify check (size > 1) passes and uses charts[1], while the Channel V
                // check (size > 2) fails and falls back to openChartByTitle("Channel V").
                if (charts.size() > 0) {
                    openChart(charts.get(0).getChart_id(), charts.get(0).getChart_name(), charts.get(0).getChart_img());
                } else {
                    openChartByTitle("Billboard");
                }
                break;
            case R.id.spotify:
                if (charts.size() > 1) {
                    openChart(charts.get(1).getChart_id(), charts.get(1).getChart_name(), charts.get(1).getChart_img());
                } else {
                    openChartByTitle("Spotify");
                }
                break;
            case R.id.channel_V:
                if (charts.size() > 2) {
                    openChart(charts.get(2).getChart_id(), charts.get(2).getChart_name(), charts.get(2).getChart_img());
                } else {
                    openChartByTitle("Channel V");
                }

                break;
            case R.id.theUKOfficial:
                if (charts.size() > 3) {
                    openChart(charts.get(3).getChart_id(), charts.get(3).getChart_name(), charts.get(3).getChart_img());
                } else {
                    openChartByTitle("The UK Official");
                }
                break;
        }
    }

    /**
     * Passes the title under "key" along with the chart id and image URL, so the chart screen can
     * show that exact chart.
     */
    private void openChart(String id, String title, String url) {
        Intent openChartIntent = new Intent(activity, LunBoTuActivity.class);
        openChartIntent.putExtra("key", title);
        openChartIntent.putExtra("chartId", id);
        openChartIntent.putExtra("imageUrl", url);
        activity.startActivity(openChartIntent);
    }

    /**
     * Only "key" is sent, so the chart screen receives no chart id or image URL on this path.
     */
    private void openChartByTitle(String title) {
        Intent openChartIntent = new Intent(activity, LunBoTuActivity.class);
        openChartIntent.putExtra("key", title);
        activity.startActivity(openChartIntent);
    }
}
