/*
 * Shared setup for the My music tests. startApp resets the static state kept by PlayMusicService
 * and SongPreferences, starts the music API, gives the app n songs and builds a SongRepository on
 * the test application. openMain then builds MainActivity and creates the services it started.
 * Tests call startApp first, from setUp, and openMain later, so they can seed the repository
 * before the screen reads it. The remaining helpers find and read views in an activity, a dialog
 * or a plain view, draining the main looper after clicks.
 */
package com.galmeLio.music.mymusic;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.activity.MainActivity;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.service.SongRepository;
import com.galmeLio.music.util.MusicPlayer;
import com.galmeLio.music.util.SongPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a new process would, with songs "Song 1".."Song n", and reads its views. */
abstract class MyMusicBase {
    ActivityController<MainActivity> mainController;
    MainActivity main;
    SongRepository repo;
    MediaStoreProvider store;

    void startApp(int songs) throws Exception {
        // Robolectric keeps static fields between tests, so these are reset to what a new process
        // would hold; playSource is public and set directly.
        AppHost.resetStatic(PlayMusicService.class, "serviceStarted", false);
        AppHost.resetStatic(PlayMusicService.class, "songRepository", null);
        AppHost.resetStatic(PlayMusicService.class, "paused", false);
        AppHost.resetStatic(PlayMusicService.class, "player", new MusicPlayer());
        PlayMusicService.playSource = "";
        AppHost.resetStatic(SongPreferences.class, "instance", null);
        AppHost.startMusicApi();
        store = AppHost.giveSongs(songs);
        repo = new SongRepository(RuntimeEnvironment.getApplication());
    }

    void openMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Runs after setup so the services MainActivity started while opening are among those
        // created.
        AppHost.createStartedServices();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** View id in an activity, a dialog or a view. */
    static View find(Object root, int id) {
        // Activity, Dialog and View share no findViewById, so the root's type picks the call; any
        // other root is cast to View and fails if it is not one.
        return root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    static void click(Object root, int id) {
        find(root, id).performClick();
        idle();
    }

    static int imageRes(ImageView view) {
        // Reads the resource id Robolectric recorded when the bitmap was decoded, so a shown
        // picture can be compared with an R.drawable id.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    static View row(RecyclerView list, int position) {
        // Idles first so the RecyclerView has laid out its rows; if position is not laid out, the
        // holder is null and this throws.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
