/*
 * Fills the home page topic grid from cached home page data when present, or from a background
 * network load otherwise, and opens other screens when a topic or the view-all button is tapped.
 * Construction runs the whole setup chain, so the grid, adapter and listeners exist as soon as the
 * object is built. showTopics is the only place the grid's list changes, and it posts the refill
 * to the main thread.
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
import com.galmeLio.music.adapter.TopicAdapter;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.model.HomePageData;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.HomePageCache;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicSection {
    private Activity activity;
    private View rootView;
    private GridView gridView;
    private TopicAdapter adapter;
    /**
     * Backing list handed to the adapter; it holds only the topic items from the latest load.
     */
    private List<HomePageData.DataBean.TopicBean.ItemsBeanXXX> topics = new ArrayList<>();
    private FontTextView allTopicButton;
    private MusicDataLoader homeService;
    private Handler handler;
    private HomePageCache cache;

    public TopicSection(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        homeService = new MusicDataLoader();
        // The Handler binds to the thread running the constructor, so this must be built on the
        // main thread for showTopics to update the grid there.
        handler = new Handler();
        cache = new HomePageCache(activity);

        // Construction already starts loading: initialize leads through setupAdapter to loadTopics.
        initialize();
    }

    private void initialize() {
        findViews();
    }

    private void findViews() {
        gridView = (GridView) rootView.findViewById(R.id.topic_grid_view);
        ImageUtils.setupGrid(activity, gridView);

        allTopicButton = (FontTextView) rootView.findViewById(R.id.all_topic);

        setupAdapter();

        // Must run after setupAdapter, because it registers the topic click listener on the
        // adapter created there.
        bindListeners();
    }

    private void setupAdapter() {
        adapter = new TopicAdapter(activity, topics);
        gridView.setAdapter(adapter);

        loadTopics();
    }

    /**
     * On a cache hit the cache is read twice. A network answer is shown but not written to the
     * cache here, so later calls with an empty cache fetch again.
     */
    public void loadTopics() {

        if (cache.loadHomePageData() != null) {
            showTopics(cache.loadHomePageData());
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    homeService.loadHomePage(activity, new DataCallback() {
                        @Override
                        public void onHomePageLoaded(HomePageData data) {
                            showTopics(data);
                        }
                    });
                }
            }).start();
        }


    }

    private void showTopics(final HomePageData data) {
        // The clear runs at once on the calling thread, which is the loader thread after a fetch,
        // while the refill waits for the main thread.
        topics.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                topics.addAll(data.getData().getTopic().getItems());
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void bindListeners() {
        allTopicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewAllActivity is told which section to list through the viewAllFlag extra,
                // here "Topic".
                Intent intent = new Intent(activity, ViewAllActivity.class);
                intent.putExtra("viewAllFlag", "Topic");
                activity.startActivity(intent);
            }
        });

        adapter.setOnTopicClickListener(new TopicAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(HomePageData.DataBean.TopicBean.ItemsBeanXXX item, int position) {
                Intent intent = new Intent(activity, LunBoTuActivity.class);
                intent.putExtra("key", item.getChart_name());
                intent.putExtra("chartId", item.getChart_id());
                intent.putExtra("imageUrl", item.getChart_img());
                activity.startActivity(intent);
            }
        });
    }
}
