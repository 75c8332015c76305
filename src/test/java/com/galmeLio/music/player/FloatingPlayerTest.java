/*
 * Exercises the floating video window that YouTobePlayService shows over the chart and artist
 * screens. Before each test, static fields of both services and the playlist manager are reset, so
 * state from earlier tests in the same JVM does not carry over. open builds a screen, creates the
 * services it started and waits for the rows to load. The YouTube page is played by calling the
 * "Android" JavaScript bridge from a separate thread, and what the app tells the page is read from
 * PlayerPageShadow's told list. playing(row) chains chart, ready, tap and a playing-state report,
 * then clears that list, so tests begin with a video already playing.
 */
package com.galmeLio.music.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.R;
import com.galmeLio.music.activity.ArtistMusicActivity;
import com.galmeLio.music.activity.LunBoTuActivity;
import com.galmeLio.music.activity.MainActivity;
import com.galmeLio.music.myview.YoutubePlayerView;
import com.galmeLio.music.schema.PlaylistManager;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.service.YouTobePlayService;
import com.galmeLio.music.util.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.galmeLio.music.player.PlayerPageShadow.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating video player as a user drives it from the chart screen (chart 106, Hot Music: 8 videos). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerPageShadow.class)
public class FloatingPlayerTest {
    /**
     * The player view's "Android" JavaScript interface, captured in open once the services exist
     * and the player view has been created.
     */
    private YoutubePlayerView.Bridge bridge;

    @Before
    public void newProcess() throws Exception {
        // Writes each static field by name back to the value a fresh process would start with.
        AppHost.resetStatic(YouTobePlayService.class, "serviceRunning", false);
        AppHost.resetStatic(YouTobePlayService.class, "isPaused", false);
        AppHost.resetStatic(YouTobePlayService.class, "isVideoPlaying", false);
        AppHost.resetStatic(YouTobePlayService.class, "playlistManager", null);
        AppHost.resetStatic(PlaylistManager.class, "instance", null);
        AppHost.resetStatic(PlayMusicService.class, "serviceStarted", false);
        AppHost.resetStatic(PlayMusicService.class, "songRepository", null);
        AppHost.resetStatic(PlayMusicService.class, "paused", false);
        // A new MusicPlayer, so local playback left over from an earlier test does not count as
        // playing.
        AppHost.resetStatic(PlayMusicService.class, "player", new MusicPlayer());
        AppHost.startMusicApi();
        // told is static and shared by all tests, so it is emptied before each one.
        told.clear();
    }

    private RecyclerView open(Class<? extends Activity> screen, Intent extras, final int videos) throws Exception {
        // Points the caller's extras intent at the screen being built.
        extras.setClass(RuntimeEnvironment.getApplication(), screen);
        final RecyclerView rows = Robolectric.buildActivity(screen, extras).setup().get().findViewById(R.id.lunbotu_recycler_view);
        // Robolectric only records startService calls; building those services here is what
        // creates the player view the bridge is taken from.
        AppHost.createStartedServices();
        // The rows come from the music API asynchronously, so waitFor polls for up to ten seconds
        // until the expected count arrives.
        AppHost.waitFor(() -> rows.getAdapter().getItemCount() == videos, 10000);
        bridge = (YoutubePlayerView.Bridge) shadowOf(YouTobePlayService.playerView).getJavascriptInterface("Android");
        return rows;
    }

    private RecyclerView chart() throws Exception {
        return open(LunBoTuActivity.class, new Intent().putExtra("key", "Hot Music").putExtra("chartId", "106"), 8);
    }

    /** The chart screen with the player page ready and the row's video playing. */
    private RecyclerView playing(int row) throws Exception {
        RecyclerView rows = chart();
        ready();
        tap(rows, row);
        // Reports the playing state, which is 1 among YouTube's player states.
        state(1);
        // Drops the load and play commands sent during setup, so each test asserts only its own.
        told.clear();
        return rows;
    }

    private void idle(long ms) {
        // Advances the paused main looper's clock and runs the delayed tasks that fall due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Plays YouTube's part: the page calls the bridge on a thread of its own. */
    private void fromPage(Runnable call) throws InterruptedException {
        // The thread is joined before idling, so the bridge call has finished and any work it
        // posted to the main thread runs before the asserts.
        Thread page = new Thread(call);
        page.start();
        page.join();
        idle(0);
    }

    private void ready() throws InterruptedException {
        fromPage(() -> bridge.onReady());
    }

    private void state(int s) throws InterruptedException {
        fromPage(() -> bridge.onStateChange(s));
    }

    private void tap(RecyclerView rows, int position) {
        // Scrolling first makes sure the row is bound; otherwise findViewHolderForAdapterPosition
        // would return null for it.
        rows.scrollToPosition(position);
        idle(0);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    private void click(int id) {
        // Buttons are looked up from the root of the window that holds the player view.
        window().findViewById(id).performClick();
        idle(0);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds the event with the same down and event time and a zero meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private View window() {
        return YouTobePlayService.playerView.getRootView();
    }

    /**
     * Compares the exact sequence sent since the last clear, then clears it so the next check sees
     * only later commands.
     */
    private void assertTold(String... commands) {
        assertEquals(Arrays.asList(commands), told);
        told.clear();
    }

    private int titleColor(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_title)).getCurrentTextColor();
    }

    private int playingRow() {
        // Scans broadcasts from newest to oldest and returns the position carried by the latest
        // currentVideoPosition broadcast, or -1 if none was sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("com.youtube.music.currentVideoPosition".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("currentVideoPosition", -1);
            }
        }
        return -1;
    }

    @Test
    public void tapOnChartShowsWindowLoadsVideoAndHighlightsRow() throws Exception {
        RecyclerView rows = chart();
        ready();
        // Once the page is ready, the window stays hidden and the page is told to pause until a
        // row is tapped.
        assertEquals(View.GONE, window().getVisibility());
        assertTold("pauseVideo()");
        tap(rows, 2);
        assertEquals(View.VISIBLE, window().getVisibility());
        assertTold("loadVideoById('Dz_TddJ8HyS')", "playVideo()");
        // The highlight colour resource must mark the tapped row's title and not the title of its
        // neighbour.
        int highlight = RuntimeEnvironment.getApplication().getColor(R.color.f64a6c);
        assertEquals(highlight, titleColor(rows, 2));
        assertNotEquals(highlight, titleColor(rows, 1));
    }

    @Test
    public void tapOnArtistScreenBeforePageIsReadyLoadsOnceReady() throws Exception {
        RecyclerView rows = open(ArtistMusicActivity.class, new Intent().putExtra("artistId", "1006")
                .putExtra("artistName", "Hana Seo").putExtra("imageUrl", "http://musicapi.example/img/artist_1006.png"), 3);
        // Tapped before the page is ready, only playVideo goes out; the load for the tapped row is
        // sent once ready arrives.
        tap(rows, 1);
        assertEquals(View.VISIBLE, window().getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.f64a6c), titleColor(rows, 1));
        assertTold("playVideo()");
        ready();
        assertTold("pauseVideo()", "loadVideoById('lHUvTCQCyEZ')");
        click(R.id.next_button);
        assertTold("loadVideoById('Dz_TddJ8HyS')", "playVideo()");
    }

    @Test
    public void buttonsPlayPauseWrapBothWaysAndReplay() throws Exception {
        playing(0);
        click(R.id.play_button);
        assertTold("pauseVideo()");
        // Reporting the paused state (2) makes the next click on the play button resume; the
        // button follows the state the page reports.
        state(2);
        click(R.id.play_button);
        assertTold("playVideo()");
        // Previous from row 0 wraps to row 7, the last of the eight videos, and next from row 7
        // wraps back to row 0.
        click(R.id.previous_button);
        assertTold("loadVideoById('Jfm5di4PzJ5')", "playVideo()");
        assertEquals(7, playingRow());
        click(R.id.next_button);
        assertTold("loadVideoById('cXQLioDnkHI')", "playVideo()");
        assertEquals(0, playingRow());
        click(R.id.replay_button);
        assertTold("seekTo(0.0,true)", "playVideo()");
    }

    @Test
    public void seekBarFollowsPositionAndSeeksWhenDragged() throws Exception {
        playing(0);
        // With a duration of 250 s and a current time of 125 s, progress is 50 on a 0 to 100
        // scale; a loaded fraction of 0.8 gives a secondary progress of 80.
        fromPage(() -> {
            bridge.onDuration(250f);
            bridge.onCurrentTime(125f);
            bridge.onLoadedFraction(0.8f);
        });
        // A touch brings the controls up, and the one-second idle lets the periodic update fill in
        // the bar.
        touch(window(), MotionEvent.ACTION_DOWN, 10, 10);
        idle(1000);
        SeekBar bar = window().findViewById(R.id.seekBar);
        assertEquals(50, bar.getProgress());
        assertEquals(80, bar.getSecondaryProgress());
        // 125 s shows as minutes and seconds without zero padding.
        assertEquals("2:5", ((TextView) window().findViewById(R.id.duration_text)).getText().toString());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(40);
        // 40 percent of 250 s is 100 s; the drag seeks there without allowSeekAhead, and the
        // release seeks there again with it.
        drag.onProgressChanged(bar, 40, true);
        drag.onStopTrackingTouch(bar);
        assertTold("seekTo(100.0,false)", "seekTo(100.0,true)");
    }

    @Test
    public void controlsHideAfterFourSecondsAndComeBackOnTouch() throws Exception {
        playing(0);
        View controls = window().findViewById(R.id.control_container);
        View slider = window().findViewById(R.id.slider_container);
        touch(window(), MotionEvent.ACTION_DOWN, 10, 10);
        idle(2000);
        assertEquals(View.VISIBLE, controls.getVisibility());
        Thread.sleep(4100); // the service times touches by the wall clock
        // Once the touch is more than four seconds old, the next periodic check hides both the
        // controls and the slider.
        idle(1500);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.GONE, slider.getVisibility());
        touch(window(), MotionEvent.ACTION_DOWN, 10, 10);
        idle(1500);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.VISIBLE, slider.getVisibility());
    }

    @Test
    public void longPressThenDragMovesWindow() throws Exception {
        playing(0);
        YoutubePlayerView player = YouTobePlayService.playerView;
        // Before a long press, a move leaves x at 350; after it, the move's offset from the down
        // point is applied, so +30 on x gives 380 and +60 on y gives 260.
        touch(player, MotionEvent.ACTION_DOWN, 100, 100);
        touch(player, MotionEvent.ACTION_MOVE, 150, 140);
        assertEquals(350, ((WindowManager.LayoutParams) window().getLayoutParams()).x);
        assertTrue(shadowOf(player).getOnLongClickListener().onLongClick(player));
        touch(player, MotionEvent.ACTION_MOVE, 130, 160);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) window().getLayoutParams();
        assertEquals(380, at.x);
        assertEquals(260, at.y);
        touch(player, MotionEvent.ACTION_UP, 130, 160);
        // Lifting the finger ends drag mode.
        assertFalse(player.isDraggable);
    }

    @Test
    public void closeHidesWindowAndNewVideoShowsItAgain() throws Exception {
        RecyclerView rows = playing(0);
        // Closing pauses the page and hides the window; tapping another row shows the window
        // again.
        click(R.id.close_button);
        assertEquals(View.GONE, window().getVisibility());
        assertTold("pauseVideo()");
        tap(rows, 3);
        assertEquals(View.VISIBLE, window().getVisibility());
    }

    @Test
    public void destroyedServiceTakesItsWindowAwayAndStopsUpdating() {
        // Builds the service directly, without any screen; create attaches its window.
        ServiceController<YouTobePlayService> service = Robolectric.buildService(YouTobePlayService.class).create();
        idle(0);
        View window = window();
        assertTrue(window.isAttachedToWindow());
        service.destroy();
        idle(0);
        assertFalse(window.isAttachedToWindow());
        // Counts the log lines tagged "Service" to see whether periodic updates continue; three
        // seconds of idle after destroy must add none.
        int updates = ShadowLog.getLogsForTag("Service").size();
        idle(3000);
        assertEquals(updates, ShadowLog.getLogsForTag("Service").size());
    }

    @Test
    public void endOfVideoStartsNextOne() throws Exception {
        playing(3);
        // The ended state (0) loads the next row, moving from row 3 to row 4.
        state(0);
        assertTold("loadVideoById('9FHz5r1pY4O')", "playVideo()");
        assertEquals(4, playingRow());
    }

    private MainActivity main() {
        // Gives local songs so the main screen's playlist dialog has rows to pick.
        AppHost.giveSongs(3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.createStartedServices();
        return main;
    }

    @Test
    public void nowPlayingBarShowsVideoAndPausesAndResumesIt() throws Exception {
        MainActivity main = main();
        playing(2);
        // The main screen's bar shows the title and artist of the video in row 2.
        assertEquals("Neon Heart", ((TextView) main.findViewById(R.id.nav_song_title)).getText().toString());
        assertEquals("Hana Seo", ((TextView) main.findViewById(R.id.nav_song_author)).getText().toString());
        main.findViewById(R.id.list_play).performClick();
        assertTold("pauseVideo()");
        state(2);
        main.findViewById(R.id.list_play).performClick();
        assertTold("playVideo()");
    }

    @Test
    public void localSongPausesVideoAndVideoPausesLocalSong() throws Exception {
        MainActivity main = main();
        RecyclerView rows = playing(2);
        main.findViewById(R.id.nav_list_menu).performClick();
        idle(0);
        // Picking the first local song starts music playback and pauses the video.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.main_play_list)).performItemClick(0);
        assertTold("pauseVideo()");
        assertTrue(PlayMusicService.isPlaying());
        state(2);
        // Tapping another video stops local playback and loads that row.
        tap(rows, 3);
        assertFalse(PlayMusicService.isPlaying());
        assertTold("loadVideoById('lHUvTCQCyEZ')", "playVideo()");
    }
}
