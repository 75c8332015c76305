package com.galmeLio.music.schema;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.galmeLio.music.R;
import com.galmeLio.music.activity.LunBoTuActivity;
import com.galmeLio.music.activity.ViewAllActivity;
import com.galmeLio.music.adapter.GenreAdapter2;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.model.HomePageData;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.HomePageCache;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the home topic grid from cached home-page data, or fetches it on a background thread when
 * no cache exists.
 */
public class HomeChartLoader {
    private Activity activity;
    private View rootView;
    private GridView gridView;
    private GenreAdapter2 adapter;
    private List<HomePageData.DataBean.TopicBean.ItemsBeanXXX> items = new ArrayList<>();
    private FontTextView allTopicButton;
    private MusicDataLoader homeService;
    private Handler handler;
    private HomePageCache cache;

    public HomeChartLoader(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        homeService = new MusicDataLoader();
        // The Handler binds to the thread running the constructor, so this must be built on the
        // main thread for showData to update the grid there.
        handler = new Handler();
        cache = new HomePageCache(activity);

        // Construction already starts loading: initialize leads through setupAdapter to loadData.
        initialize();
    }

    private void initialize() {
        findViews();
    }

    private void findViews() {
        gridView = (GridView) rootView.findViewById(R.id.topic_grid_view);
        ImageUtils.setupGridView(activity, gridView);

        allTopicButton = (FontTextView) rootView.findViewById(R.id.all_topic);

        setupAdapter();

        // Runs after setupAdapter because the chart listener is set on the adapter created there.
        bindListeners();
    }

    private void setupAdapter() {
        adapter = new GenreAdapter2(activity, items);
        gridView.setAdapter(adapter);

        loadData();
    }

    public void loadData() {

        if (cache.loadHomePageData() != null) {
            showData(cache.loadHomePageData());
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    homeService.loadHomePage(activity, new DataCallback() {
                        @Override
                        public void onHomePageLoaded(HomePageData data) {
                            showData(data);
                        }
                    });
                }
            }).start();
        }


    }

    /**
     * Clears on the calling thread but adds on the handler's thread, so the grid sees new items
     * only after the posted block runs. The data must hold its topic items, or the posted block
     * throws on the main thread.
     */
    private void showData(final HomePageData data) {
        items.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                items.addAll(data.getData().getTopic().getItems());
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void bindListeners() {
        allTopicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewAllActivity.class);
                intent.putExtra("viewAllFlag", "Topic");
                activity.startActivity(intent);
            }
        });

        adapter.setOnChartClickListener(new GenreAdapter2.OnChartClickListener() {
            @Override
            public void onChartClick(HomePageData.DataBean.TopicBean.ItemsBeanXXX item, int postion) {
                // The extra names key, chartId and imageUrl must match the names LunBoTuActivity
                // reads them by.
                Intent intent = new Intent(activity, LunBoTuActivity.class);
                intent.putExtra("key", item.getChart_name());
                intent.putExtra("chartId", item.getChart_id());
                intent.putExtra("imageUrl", item.getChart_img());
                activity.startActivity(intent);
            }
        });
    }
}
