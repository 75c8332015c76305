// Stand-in for the ad network's SDK, which can't be had here: a loaded ad. The stand-in serves
// plain house ads: a title and a button text, no image or icon url, not Facebook-mediated.
package com.monkey.monkey;

import android.view.View;

import com.facebook.ads.NativeAd;

import java.util.List;

public class AdResponse {
    private final String title;
    private final String buttonStr;
    NativeAdListener listener;

    AdResponse(String title, String buttonStr) {
        this.title = title;
        this.buttonStr = buttonStr;
    }

    public String Title() {
        return title;
    }

    public String ButtonStr() {
        return buttonStr;
    }

    public String ImageURL() {
        return null;
    }

    public String IconURL() {
        return null;
    }

    public MediatedName getMediated() {
        return MediatedName.Monkey;
    }

    public NativeAd getFbNativeAd() {
        return null;
    }

    public String getErrorMessage() {
        return null;
    }

    /** A tap on the view reports a click to the request's listener. */
    public void registerView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(AdResponse.this);
                }
            }
        });
    }

    public void fbRegisterViewList(View adView, List<View> clickableViews) {
        for (View view : clickableViews) {
            registerView(view);
        }
    }
}
