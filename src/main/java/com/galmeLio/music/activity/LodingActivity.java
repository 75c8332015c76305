/*
 * Splash screen: it preloads two application-wide ad requests and starts a background fetch of
 * home-page data, which HomePageCache saves when it arrives. After 1500 ms it opens MainActivity
 * and finishes. The fetch and the timer are independent, so the main screen opens after the delay
 * whether or not the data has been saved.
 */
package com.galmeLio.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.galmeLio.music.R;
import com.galmeLio.music.app.TheApplication;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.model.HomePageData;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.service.HomePageCache;

public class LodingActivity extends AppCompatActivity {
    private Activity activity;
    private Handler handler;
    private MusicDataLoader homeDataService;
    private HomePageCache homeDataStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preloads start before the layout is set, so they run during the splash.
        TheApplication.getInstance().getInsAdRequest().preload();
        TheApplication.getInstance().getHomeBannerRequest1().preload();
        setContentView(R.layout.activity_loding);
        activity = this;
        handler = new Handler();
        homeDataService = new MusicDataLoader();
        homeDataStore = new HomePageCache(activity);
        loadHomeData();
        goToMain();
    }

    private void loadHomeData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                homeDataService.loadHomePage(activity, new DataCallback() {
                    @Override
                    public void onHomePageLoaded(HomePageData data) {
                        // Nothing waits for this save; if it completes after the 1500 ms delay,
                        // MainActivity has already been started.
                        homeDataStore.saveHomePageData(data);
                    }
                });
            }
        }).start();
    }

    private void goToMain() {
        // Posted with a delay on the main-thread Handler; onDestroy removes it if the screen
        // closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LodingActivity.this, MainActivity.class));
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early, for example with Back, does not open the main screen.
        handler.removeCallbacksAndMessages(null);
    }
}
