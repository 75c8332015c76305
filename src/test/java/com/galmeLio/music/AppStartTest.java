/*
 * Runs the app under Robolectric on a fixed 360 by 640 dp xhdpi screen with native graphics. One
 * test goes from the splash screen to the main screen with songs and the music API in place,
 * checks the tabs, the song bar and the album art, then draws each tab into a PNG. Two shorter
 * tests check that the main screen asks for storage, with and without an earlier denial.
 */
package com.galmeLio.music;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.galmeLio.music.activity.LodingActivity;
import com.galmeLio.music.activity.MainActivity;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.PlayMusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the app as Android runs it, from the launcher activity, with the host's part
 * played by AppHost; writes a PNG of each tab under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void splashGivesWayToMainScreenWithItsTabs() throws Exception {
        // A new process: the other test's MainActivity has already asked for the player service.
        AppHost.resetStatic(PlayMusicService.class, "serviceStarted", false);
        // Cleared along with serviceStarted, so both hold the null and false a fresh process
        // starts with.
        AppHost.resetStatic(PlayMusicService.class, "songRepository", null);
        AppHost.startMusicApi();
        // Three songs, and only Song 1 gets the ART_SIZE album art that the check below looks for.
        AppHost.giveSongs(3, AppHost.albumArt());
        // Drains service starts already queued, so the later call sees only those that
        // MainActivity asks for.
        AppHost.createStartedServices();

        LodingActivity splash = Robolectric.buildActivity(LodingActivity.class).setup().get();
        // Nothing may start by 1400 ms, but the next screen must have started by 1500 ms, which
        // pins the splash delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(AppHost.nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = AppHost.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity asks for its services during setup, and they exist only once this creates
        // and starts them.
        AppHost.createStartedServices();
        final GridView genres = main.findViewById(R.id.Genres_grid_view);
        // Six genre cells mark the home data as loaded; the wait polls because that load can
        // finish off the main thread.
        AppHost.waitFor(() -> genres.getAdapter() != null && genres.getAdapter().getCount() == 6, 10000);

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Song 1", ((FontTextView) main.findViewById(R.id.nav_song_title)).getText().toString());
        main.findViewById(R.id.list_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView album = main.findViewById(R.id.list_album);
        // A width of ART_SIZE shows the image came from the album art file that albumArt wrote.
        assertEquals(AppHost.ART_SIZE, ((BitmapDrawable) album.getDrawable()).getBitmap().getWidth());
        ViewPager pager = main.findViewById(R.id.viewPager);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Passing false skips the page animation, so the page is in place at once.
            pager.setCurrentItem(i, false);
            AppHost.waitFor(() -> true, 0);
            // Gives background image loads time, then runs what they posted to the main looper
            // before drawing.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(main.getWindow().getDecorView(), new File(dir, "tab" + i + "-" + tabs.getTabAt(i).getText() + ".png"));
        }
    }

    @Test
    public void mainScreenAsksForStorageWhenNotGranted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This test grants nothing, so setup alone must have asked for storage.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
    }

    @Test
    public void mainScreenAsksAgainAfterADenial() {
        // Simulates an earlier denial, in which Android reports that a rationale should be shown,
        // and the test checks that the request is still made.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    private static void screenshot(View root, File file) throws Exception {
        // Uses the root's current size, so the root must already be laid out; a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
