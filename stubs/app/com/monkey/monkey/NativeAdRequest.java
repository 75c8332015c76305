// Stand-in for the ad network's SDK, which can't be had here: a native ad request. Each loadAd()
// answers once, posted to the main thread, with onAdLoaded and a house ad titled with the app's
// label; preload() builds that ad ahead so the next loadAd() answers from it.
package com.monkey.monkey;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdRequest {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdListener listener;
    private AdResponse preloaded;

    public NativeAdRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void preload() {
        if (preloaded == null) {
            preloaded = newAd();
        }
    }

    public void loadAd() {
        final NativeAdListener to = listener;
        final AdResponse ad = preloaded != null ? preloaded : newAd();
        preloaded = null;
        ad.listener = to;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (to != null) {
                    to.onAdLoaded(ad);
                }
            }
        });
    }

    private AdResponse newAd() {
        return new AdResponse(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), "Open");
    }
}
