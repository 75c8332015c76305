/*
 * Shows a grid of mood charts built from home-page data. The data is read from HomePageCache when
 * it has any, and otherwise loaded by MusicDataLoader on a new thread. Construction runs setup,
 * which finds the grid and the button, creates MoodAdapter over the moods list, starts loading and
 * only then sets the listeners. Rows reach the list through a posted runnable on the Handler, so
 * the update runs on the thread that constructed the section. Tapping the all-moods button or a
 * mood starts ViewAllActivity or LunBoTuActivity.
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
import com.galmeLio.music.adapter.MoodAdapter;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.model.HomePageData;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.HomePageCache;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MoodSection {
    private Activity activity;
    private View rootView;
    private GridView moodsGrid;
    private FontTextView allMoodsButton;
    private MoodAdapter moodAdapter;
    /**
     * Created at declaration, so the list exists before createAdapter gives it to MoodAdapter.
     * Later loads clear and refill this same instance.
     */
    private List<HomePageData.DataBean.MoodBean.ItemsBeanXX> moods = new ArrayList<>();
    private MusicDataLoader homePageService;
    private Handler handler;
    private HomePageCache cache;

    public MoodSection(Activity activity, View rootView) {
        // initialize objects
        this.activity = activity;
        this.rootView = rootView;
        homePageService = new MusicDataLoader();
        // Bound to the Looper of the thread running the constructor. That thread must be the UI
        // thread, because the posted runnables touch the adapter.
        handler = new Handler();
        cache = new HomePageCache(activity);

        // do the setups
        setup();
    }

    private void setup() {
        bindViews();
    }

    private void bindViews() {
        moodsGrid = (GridView) rootView.findViewById(R.id.moods_grid_view);
        ImageUtils.setupGrid(activity, moodsGrid);
        allMoodsButton = (FontTextView) rootView.findViewById(R.id.all_moods);
        // create the grid
        createAdapter();
        // Runs after createAdapter because moodAdapter must exist before its click listener can be
        // set.
        setListeners();
    }

    private void createAdapter() {
        moodAdapter = new MoodAdapter(activity, moods);
        moodsGrid.setAdapter(moodAdapter);
        // Called from within construction. A cache hit still only posts the update, so the moods
        // appear once the current UI work finishes.
        loadMoods();
    }

    public void loadMoods() { // load from cache
        if (cache.loadHomePageData() != null) {
            showMoods(cache.loadHomePageData());
        } else {
            // not cached: load on a background thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    homePageService.loadHomePage(activity, new DataCallback() {
                        @Override
                        public void onHomePageLoaded(HomePageData data) {
                            // This may run on the loader's thread. showMoods defers the list
                            // change and the notify to the handler.
                            showMoods(data);
                        }
                    });
                }
            }).start();
        }
    }

    private void showMoods(HomePageData data) {
        moods.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the genre section, the mood items are read from data inside the runnable,
                // on the handler's thread.
                moods.addAll(data.getData().getMood().getItems());
                moodAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setListeners() {
        // The button that opens the full list
        allMoodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewAllActivity.class);
                // Moods is the value ViewAllActivity gets under viewAllFlag from this section.
                intent.putExtra("viewAllFlag", "Moods");
                activity.startActivity(intent);
            }
        });

        // opens the chart of the clicked mood
        moodAdapter.setOnMoodClickListener(new MoodAdapter.OnMoodClickListener() {
            @Override
            public void onMoodClick(HomePageData.DataBean.MoodBean.ItemsBeanXX item, int position) {
                Intent intent = new Intent(activity, LunBoTuActivity.class);
                // The chart name, id and image URL travel as key, chartId and imageUrl, as in the
                // genre and scene sections.
                intent.putExtra("key", item.getChart_name());
                intent.putExtra("chartId", item.getChart_id());
                intent.putExtra("imageUrl", item.getChart_img());
                activity.startActivity(intent);
            }
        });
    }
}
