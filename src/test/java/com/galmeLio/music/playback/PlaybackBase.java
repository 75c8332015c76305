/*
 * Gives the playback tests a clean start and shared helpers. newProcess runs before each test and
 * can be called again mid-test to mimic a restart: it resets the statics of the player service,
 * the preferences singleton and PlaybackState. startMain builds the main activity and then creates
 * the services it started. The helpers read views and advance the paused main looper's clock.
 */
package com.galmeLio.music.playback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.activity.MainActivity;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.service.SongRepository;
import com.galmeLio.music.util.MusicPlayer;
import com.galmeLio.music.util.PlaybackState;
import com.galmeLio.music.util.SongPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the playback tests: a fresh process's statics, the device's songs, the main screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlaybackBase {
    /**
     * Set by startMain, or directly by a test that builds the activity itself.
     */
    protected MainActivity main;
    /**
     * A separate repository on the same app database, used to read back what playback recorded.
     */
    protected SongRepository songs;

    /**
     * Puts back each static a real process would start with, including a fresh MusicPlayer, so no
     * state leaks between tests or across a simulated restart.
     */
    @Before
    public void newProcess() {
        AppHost.resetStatic(PlayMusicService.class, "serviceStarted", false);
        AppHost.resetStatic(PlayMusicService.class, "songRepository", null);
        AppHost.resetStatic(PlayMusicService.class, "currentIndex", 0);
        AppHost.resetStatic(PlayMusicService.class, "paused", false);
        AppHost.resetStatic(PlayMusicService.class, "player", new MusicPlayer());
        AppHost.resetStatic(SongPreferences.class, "instance", null);
        PlayMusicService.playSource = "";
        PlayMusicService.currentSong = null;
        PlaybackState.player = null;
        PlaybackState.playlist = null;
        PlaybackState.currentImagePath = null;
        PlaybackState.playPosition = 0;
        AppHost.stopMusicApi();
    }

    protected void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Services the activity started are created only here, then posted work is run.
        AppHost.createStartedServices();
        songs = new SongRepository(RuntimeEnvironment.getApplication());
        idle(0);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then; 0 runs only
     * what is already due.
     */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Bitmap bitmap(Activity activity, int id) {
        // Assumes the image is a BitmapDrawable and fails with a cast error otherwise.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    protected static int icon(Activity activity, int id) {
        return icon(activity.getWindow().getDecorView(), id);
    }

    protected static int icon(View root, int id) {
        // Gives the resource id the shown bitmap was decoded from, which lets a test compare icons
        // by resource.
        return shadowOf(((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    protected static void click(Activity activity, int id) {
        // The wait that follows runs whatever the click posted before the test looks at the
        // result.
        activity.findViewById(id).performClick();
        idle(0);
    }
}
