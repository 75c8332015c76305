package com.galmeLio.music;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.squareup.okhttp.ConnectionPool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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

    /** Leaves the music API unreachable: the proxy points at a port nothing listens on. */
    public static void stopMusicApi() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        // Pooled connections to the stand-in would outlive the new proxy setting.
        ConnectionPool.getDefault().evictAll();
    }

    /** Grants storage and gives the media store the songs "Song 1".."Song n" (3 minutes each). */
    public static MediaStoreProvider giveSongs(int count) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (int i = 1; i <= count; i++) {
            String path = "/sdcard/Music/song" + i + ".mp3";
            store.addSong("Song " + i, "Singer " + i, "Album " + i, path, 180000, null);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        return store;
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
