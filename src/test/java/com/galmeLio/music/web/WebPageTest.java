/*
 * Robolectric tests of the web page screen and the ways into it. They cover a chart song tap in
 * ViewAllActivity, WebActivity's loading dialog and progress bar, closing by up or back, and the
 * SongsActivity layout. WebActivity gets its address through the "key" extra, the same extra the
 * search tests check. The test that needs network content starts the music API helper first and
 * polls with AppHost.waitFor up to a timeout.
 */
package com.galmeLio.music.web;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.R;
import com.galmeLio.music.activity.SongsActivity;
import com.galmeLio.music.activity.ViewAllActivity;
import com.galmeLio.music.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Must equal the url of the song at position 1 in the first chart's list, which the view-all
     * test taps; the other tests use it only as the page address.
     */
    private static final String URL = "https://www.youtube.com/watch?v=yBdGBLEPH1q";

    /**
     * setup() runs the lifecycle up to resume, so the returned activity has already asked its
     * WebView to load url.
     */
    private ActivityController<WebActivity> open(String url) {
        return Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("key", url)).setup();
    }

    @Test
    public void viewAllSongTapOpensWebPageWithItsUrl() throws Exception {
        AppHost.startMusicApi();
        ViewAllActivity all = Robolectric.buildActivity(ViewAllActivity.class,
                new Intent().putExtra("viewAllFlag", "Chart")).setup().get();
        final ListView charts = all.findViewById(R.id.chart_list_view);
        // Chart rows fill in after setup, so the test waits for at least one child view before
        // reaching into the list.
        AppHost.waitFor(() -> charts.getChildCount() > 0, 10000);
        ListView songs = charts.getChildAt(0).findViewById(R.id.chart_item_list_view);
        // performItemClick calls the inner list's item listener directly with a null view,
        // position 1 (the second song) and id 1.
        songs.performItemClick(null, 1, 1);
        Intent next = AppHost.nextStarted(all);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(URL, next.getStringExtra("key"));
    }

    @Test
    public void pageLoadsUrlWithLoadingDialogUntilFinishedAndProgressThatFillsThenHides() throws Exception {
        WebActivity web = open(URL).get();
        WebView view = web.findViewById(R.id.wb);
        // The shadow WebView only records the url given to loadUrl and fetches nothing.
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(shadowOf(loading.getWindow().getDecorView()).innerText().contains("Loading..."));
        // The shadow never fires page callbacks by itself, so onPageFinished is called by hand on
        // the activity's own client; the dialog must close in response.
        shadowOf(view).getWebViewClient().onPageFinished(view, URL);
        assertFalse(loading.isShowing());

        final SeekBar bar = web.findViewById(R.id.seekbar_);
        // Nothing further is called on the page, so progress is expected to advance by itself, and
        // the test polls for it rather than checking at once.
        AppHost.waitFor(() -> bar.getProgress() > 0, 5000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        AppHost.waitFor(() -> bar.getVisibility() == View.GONE, 20000);
        // The bar may hide only once full: a bar that goes GONE at 90 fails here.
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void progressStopsOnceThePageIsClosed() throws Exception {
        // Same intent as open(), but the controller is handed over unbuilt so the helper drives
        // the lifecycle itself.
        AppHost.assertBarStopsOnClose(Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("key", URL)), R.id.seekbar_);
    }

    @Test
    public void upAndBackCloseThePage() {
        WebActivity up = open(URL).get();
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        // A second activity is built because the first is already finishing.
        WebActivity back = open(URL).get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }

    @Test
    public void songsScreenOpensWithItsLayout() {
        SongsActivity songs = Robolectric.buildActivity(SongsActivity.class).setup().get();
        ViewGroup content = songs.findViewById(android.R.id.content);
        // The first child of the content root's first child must be a TextView reading "Music"; a
        // layout that reorders these views fails the cast or the text check.
        assertEquals("Music", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
