package com.galmeLio.music;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import com.squareup.okhttp.ConnectionPool;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import mediastore.MediaStoreProvider;
import musicapi.MusicApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's and the device's part for the start and the tests under Robolectric: the music
 * API stand-in behind the JVM's proxy settings, the media store, the storage permission, and the
 * creation of each service the app starts.
 */
public final class AppHost {
    private static MusicApiServer musicApi;

    private AppHost() {
    }

    /** Starts the music API stand-in once for this JVM and points http.proxyHost/Port at it. */
    public static void startMusicApi() throws IOException {
        if (musicApi == null) {
            musicApi = MusicApiServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(musicApi.getPort()));
    }

    /** Leaves the music API unreachable: the stand-in stops, closing connections that the pool
     *  would hand out again, and the proxy points at a port nothing listens on. */
    public static void stopMusicApi() {
        if (musicApi != null) {
            musicApi.stop();
            musicApi = null;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        // Pooled connections to the stand-in would outlive the new proxy setting.
        ConnectionPool.getDefault().evictAll();
    }

    /** Width and height of the album art albumArt writes. */
    public static final int ART_SIZE = 40;

    /** Grants storage and gives the media store the songs "Song 1".."Song n" (3 minutes each). */
    public static MediaStoreProvider giveSongs(int count) {
        return giveSongs(count, null);
    }

    /** The same, with firstArt (an album art file path, or null) as Song 1's album art. */
    public static MediaStoreProvider giveSongs(int count, String firstArt) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (int i = 1; i <= count; i++) {
            String path = "/sdcard/Music/song" + i + ".mp3";
            store.addSong("Song " + i, "Singer " + i, "Album " + i, path, 180000, i == 1 ? firstArt : null);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        return store;
    }

    /** Writes a one-colour ART_SIZE square PNG into the app's cache directory and returns its path. */
    public static String albumArt() throws IOException {
        File art = new File(RuntimeEnvironment.getApplication().getCacheDir(), "art.png");
        Bitmap bitmap = Bitmap.createBitmap(ART_SIZE, ART_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(46, 125, 50));
        try (FileOutputStream out = new FileOutputStream(art)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return art.getPath();
    }

    /** Does Android's part for every service the app asked to start: creates it and starts it. */
    public static void createStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets background work and the main looper run until the condition holds, or fails after ms. */
    public static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the screen's seek bar move, closes the screen and fails if the bar still moves. */
    public static void assertBarStopsOnClose(ActivityController<? extends Activity> screen, int barId) throws Exception {
        final SeekBar bar = screen.setup().get().findViewById(barId);
        waitFor(() -> bar.getProgress() > 0, 5000);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        int progress = bar.getProgress();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Assert.assertEquals(progress, bar.getProgress());
    }

    /** Gives a static field the value a new process would give it (Robolectric keeps statics between tests). */
    public static void resetStatic(Class<?> type, String field, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
