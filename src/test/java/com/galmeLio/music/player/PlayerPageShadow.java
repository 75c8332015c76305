package com.galmeLio.music.player;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Keeps every player command the app sends to the page (Robolectric keeps only the last URL). */
@Implements(WebView.class)
public class PlayerPageShadow extends ShadowWebView {
    static final List<String> told = new ArrayList<>();

    @Implementation
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:player.")) {
            told.add(url.substring("javascript:player.".length()));
        }
        super.loadUrl(url);
    }
}
