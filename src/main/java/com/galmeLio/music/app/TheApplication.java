/*
 * Sets up process-wide state when the application starts: a static instance, the Facebook SDK,
 * five NativeAdRequest objects exposed through getters, and a first-run flag from
 * SharedPreferences. It then starts DaemonWorkService.
 */
package com.galmeLio.music.app;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.galmeLio.music.daemon.DaemonWorkService;
import com.monkey.monkey.AdResponse;
import com.monkey.monkey.NativeAdRequest;

/**
 * Holds the app-wide ad requests and the last interstitial response, and starts the keep-alive
 * service.
 */
public class TheApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static TheApplication instance;
    private NativeAdRequest insAdRequest, homeBannerRequest1, homeBannerRequest2, homeBannerRequest3, searchAdRequest;
    /**
     * Null until setAdResponse is called.
     */
    private AdResponse adResponse;
    private boolean firstRun;

    public static TheApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FacebookSdk.sdkInitialize(this);
        insAdRequest = new NativeAdRequest(this);
        homeBannerRequest1 = new NativeAdRequest(this);
        homeBannerRequest2 = new NativeAdRequest(this);
        homeBannerRequest3 = new NativeAdRequest(this);
        searchAdRequest = new NativeAdRequest(this);
        // Only the first launch finds no flag; it stores one for every later launch.
        SharedPreferences preferences = getSharedPreferences("app", MODE_PRIVATE);
        // The value is read before the flag is written, so firstRun stays true for the whole first
        // process even though the stored flag is already false.
        firstRun = preferences.getBoolean("firstRun", true);
        if (firstRun) {
            preferences.edit().putBoolean("firstRun", false).apply();
        }
        // Started on every launch, not only the first.
        startService(new Intent(this, DaemonWorkService.class));
    }

    public NativeAdRequest getInsAdRequest() {
        return insAdRequest;
    }

    public NativeAdRequest getHomeBannerRequest1() {
        return homeBannerRequest1;
    }

    public NativeAdRequest getHomeBannerRequest2() {
        return homeBannerRequest2;
    }

    public NativeAdRequest getHomeBannerRequest3() {
        return homeBannerRequest3;
    }

    public NativeAdRequest getSearchAdRequest() {
        return searchAdRequest;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    public boolean isFirstRun() {
        return firstRun;
    }
}
