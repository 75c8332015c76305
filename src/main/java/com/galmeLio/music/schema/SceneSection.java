/*
 * Populates a grid of scene charts from home-page data. It reads HomePageCache first and, when
 * that returns null, starts a thread that asks MusicDataLoader for the page. Construction chains
 * setup, bindViews and createAdapter, and createAdapter attaches SceneAdapter to the scenes list
 * and triggers loading before setListeners runs. The rows are added and the adapter notified
 * inside handler.post, on the constructing thread's Looper. The all-scenes button and each scene
 * cell start ViewAllActivity or LunBoTuActivity.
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
import com.galmeLio.music.adapter.SceneAdapter;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.model.HomePageData;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.HomePageCache;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneSection {
    private Activity activity;
    private View rootView;
    private GridView sceneGrid;
    private FontTextView allScenesButton;
    private SceneAdapter sceneAdapter;
    /**
     * This is the one list SceneAdapter renders. showScenes clears and refills it rather than
     * replacing it, so the adapter keeps seeing the data.
     */
    private List<HomePageData.DataBean.SceneBean.ItemsBeanX> scenes = new ArrayList<>();
    private MusicDataLoader homePageService;
    private Handler handler;
    private HomePageCache cache;
    public SceneSection(Activity activity, View rootView) {
        // initialize objects
        this.activity = activity;
        this.rootView = rootView;
        homePageService = new MusicDataLoader();
        // The no-argument Handler uses the current thread's Looper, so the section has to be built
        // on the UI thread for the grid updates.
        handler = new Handler();
        cache = new HomePageCache(activity);

        // do the setups
        setup();
    }

    private void setup() {
        bindViews();
    }

    private void bindViews() {
        sceneGrid = (GridView) rootView.findViewById(R.id.scene_grid_view);
        ImageUtils.setupGrid(activity, sceneGrid);
        allScenesButton = (FontTextView) rootView.findViewById(R.id.all_scene);
        // create the grid
        createAdapter();
        // Must follow createAdapter, since setListeners calls
        // sceneAdapter.setOnSceneClickListener.
        setListeners();
    }

    private void createAdapter() {
        sceneAdapter = new SceneAdapter(activity, scenes);
        sceneGrid.setAdapter(sceneAdapter);
        // Starts loading during construction. A cache hit only posts the update, so the scenes
        // show up after the constructor returns.
        loadScenes();
    }

    public void loadScenes() {
        // load from cache
        if (cache.loadHomePageData() != null) {
            showScenes(cache.loadHomePageData());
        } else {
            // not cached: load on a background thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    homePageService.loadHomePage(activity, new DataCallback() {
                        @Override
                        public void onHomePageLoaded(HomePageData data) {
                            // The loader may call back on a worker thread, which is why showScenes
                            // routes the change through handler.
                            showScenes(data);
                        }
                    });
                }
            }).start();
        }
    }

    private void showScenes(HomePageData data) {
        scenes.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The scene items are taken from data inside the runnable, then
                // notifyDataSetChanged redraws the grid from the refilled list.
                scenes.addAll(data.getData().getScene().getItems());
                sceneAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setListeners() {
        // The button that opens the full list
        allScenesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewAllActivity.class);
                // This section sends Scene, singular, where the others send Genres and Moods.
                intent.putExtra("viewAllFlag", "Scene");
                activity.startActivity(intent);
            }
        });

        // opens the chart of the clicked scene
        sceneAdapter.setOnSceneClickListener(new SceneAdapter.OnSceneClickListener() {
            @Override
            public void onSceneClick(HomePageData.DataBean.SceneBean.ItemsBeanX item, int position) {
                Intent intent = new Intent(activity, LunBoTuActivity.class);
                // The extras use the same keys as the genre and mood sections, so LunBoTuActivity
                // is started the same way from all three grids.
                intent.putExtra("key", item.getChart_name());
                intent.putExtra("chartId", item.getChart_id());
                intent.putExtra("imageUrl", item.getChart_img());
                activity.startActivity(intent);
            }
        });
    }
}
