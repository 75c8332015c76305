package com.galmeLio.music.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.IOException;
import java.util.Scanner;

/**
 * WebView holding the app's own player page (assets/youtube_player.html), which runs YouTube's
 * IFrame player. The page is driven with javascript: URLs and reports back through the "Android"
 * bridge; each report is handed to the main thread before any runnable or listener runs.
 */
public class YoutubePlayerView extends WebView {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public boolean isDraggable = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable onPlayerReady, onPlaybackStateChange;
    private ProgressListener currentTimeListener, durationListener, loadedFractionListener;
    private int playbackState = -1;
    private boolean ready = false;
    private String pendingVideoId;

    // While a video plays the page is asked once a second for time, duration and loaded fraction.
    private final Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            runScript("report()");
            mainHandler.postDelayed(this, 1000);
        }
    };

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize() {
        getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        addJavascriptInterface(new Bridge(), "Android");
        String page = "";
        try {
            page = new Scanner(getContext().getAssets().open("youtube_player.html"), "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The youtube.com base gives the page an origin the IFrame player accepts.
        loadDataWithBaseURL("https://www.youtube.com", page, "text/html", "utf-8", null);
    }

    private void runScript(String script) {
        loadUrl("javascript:" + script);
    }

    /**
     * Before the page's player is ready the id is kept and loaded once it is.
     */
    public void loadVideo(String videoId) {
        if (!ready) {
            pendingVideoId = videoId;
            return;
        }
        runScript("player.loadVideoById('" + videoId + "')");
    }

    public void play() {
        runScript("player.playVideo()");
    }

    public void pause() {
        runScript("player.pauseVideo()");
    }

    public void seekTo(float seconds, boolean allowSeekAhead) {
        runScript("player.seekTo(" + seconds + "," + allowSeekAhead + ")");
    }

    /**
     * YouTube's states: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued.
     */
    public int getPlaybackState() {
        return playbackState;
    }

    public void setOnPlayerReadyRunnable(Runnable runnable) {
        onPlayerReady = runnable;
    }

    public void setOnPlaybackStateChange(Runnable runnable) {
        onPlaybackStateChange = runnable;
    }

    public void setCurrentTimeListener(ProgressListener listener) {
        currentTimeListener = listener;
    }

    public void setDurationListener(ProgressListener listener) {
        durationListener = listener;
    }

    /**
     * The listener gets the loaded part as a percentage, 0 to 100.
     */
    public void setVideoLoadedFractionListener(ProgressListener listener) {
        loadedFractionListener = listener;
    }

    public void setIsVideoPlaying(boolean playing) {
        mainHandler.removeCallbacks(progressPoll);
        if (playing) {
            mainHandler.postDelayed(progressPoll, 1000);
        }
    }

    public void handleLongClick() {
        isDraggable = true;
    }

    public void handleTouchUp() {
        isDraggable = false;
    }

    private void report(final ProgressListener listener, final int value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(value);
                }
            }
        });
    }

    /**
     * Called by the page on the WebView's bridge thread.
     */
    public class Bridge {
        @JavascriptInterface
        public void onReady() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                    if (onPlayerReady != null) {
                        onPlayerReady.run();
                    }
                    if (pendingVideoId != null) {
                        loadVideo(pendingVideoId);
                        pendingVideoId = null;
                    }
                }
            });
        }

        @JavascriptInterface
        public void onStateChange(final int state) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    playbackState = state;
                    if (onPlaybackStateChange != null) {
                        onPlaybackStateChange.run();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onCurrentTime(float seconds) {
            report(currentTimeListener, (int) seconds);
        }

        @JavascriptInterface
        public void onDuration(float seconds) {
            report(durationListener, (int) seconds);
        }

        @JavascriptInterface
        public void onLoadedFraction(float fraction) {
            report(loadedFractionListener, (int) (fraction * 100));
        }
    }
}
