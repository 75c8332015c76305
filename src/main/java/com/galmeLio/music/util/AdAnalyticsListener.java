/*
 * Reports native ad outcomes to Firebase Analytics: a loaded ad logs an "insAd" event and a failed
 * request logs "failInsAd", each carrying the response's mediated value as text, and the failure
 * also carries its error message; expand, collapse and click events are ignored.
 */
package com.galmeLio.music.util;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.monkey.monkey.AdResponse;
import com.monkey.monkey.NativeAdListener;
import com.monkey.monkey.ResultCode;

public class AdAnalyticsListener implements NativeAdListener{

    @Override
    public void onAdLoaded(AdResponse adResponse) {
        // The Firebase instance is obtained through the Facebook SDK's application context, so
        // that SDK must be initialized before any ad event arrives.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FacebookSdk.getApplicationContext());
        Bundle bundle = new Bundle();
        // Concatenating with "" stores the value as text whatever its type, and a null reference
        // is stored as "null" rather than failing.
        bundle.putString("mediated", adResponse.getMediated() + "");
        mFirebaseAnalytics.logEvent("insAd",  bundle);
    }

    @Override
    public void onAdRequestFailed(AdResponse adResponse, ResultCode resultCode, String message) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FacebookSdk.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString("mediated", adResponse.getMediated() + "");
        bundle.putString("error", adResponse.getErrorMessage() + "");
        mFirebaseAnalytics.logEvent("failInsAd",  bundle);
    }

    @Override
    public void onAdExpanded() {

    }

    @Override
    public void onAdCollapsed() {

    }

    @Override
    public void onAdClicked(AdResponse adResponse) {

    }
}
