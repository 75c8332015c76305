/*
 * Checks where the app's interstitial and banner ads appear, with the music API started before
 * each test. shownAd finds an interstitial by searching every window that Robolectric's
 * WindowManager shadow holds for the interstitial_ad view. assertAd treats an ad as filled when
 * its title reads "Music" and its button reads "Open". The main looper is idled after each screen
 * change so that ad loads posted to it finish before the checks.
 */
package com.galmeLio.music.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.R;
import com.galmeLio.music.activity.ArtistMusicActivity;
import com.galmeLio.music.activity.LunBoTuActivity;
import com.galmeLio.music.activity.MainActivity;
import com.galmeLio.music.app.TheApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Set by home; later checks in the same test read its views and windows.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.startMusicApi();
    }

    private MainActivity home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs every task due now on the main looper, including the posted ad loads.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The interstitial's ad view among the windows shown, or null. */
    private static View shownAd(Activity activity) {
        // Every root view added through the window manager is checked, because the interstitial
        // sits in a window of its own and not in the activity's content.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View ad = root.findViewById(R.id.interstitial_ad);
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    private static void assertAd(View ad, int title, int button) {
        assertNotNull(ad);
        assertEquals("Music", ((TextView) ad.findViewById(title)).getText().toString());
        assertEquals("Open", ((TextView) ad.findViewById(button)).getText().toString());
    }

    @Test
    public void homeInterstitialShowsAndClosesOnAdTapButNotOnCloseButton() {
        View ad = shownAd(home());
        assertAd(ad, R.id.interstitial_ad_title, R.id.interstitial_ad_button);
        // The close button leaves the ad shown; only a tap on the ad view itself removes it.
        ad.findViewById(R.id.interstitial_ad_close).performClick();
        assertNotNull(shownAd(main));
        ad.performClick();
        assertNull(shownAd(main));
    }

    @Test
    public void chartAndArtistScreensShowInterstitial() {
        Activity chart = Robolectric.buildActivity(LunBoTuActivity.class, new Intent()
                .putExtra("key", "Billboard Hot 100").putExtra("chartId", "101").putExtra("imageUrl", "http://musicapi.example/img/a.png")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertAd(shownAd(chart), R.id.interstitial_ad_title, R.id.interstitial_ad_button);
        // Dismisses the chart's interstitial before the artist screen is built.
        shownAd(chart).performClick();
        Activity artist = Robolectric.buildActivity(ArtistMusicActivity.class, new Intent()
                .putExtra("artistId", "1001").putExtra("artistName", "Mara Vell").putExtra("imageUrl", "http://musicapi.example/img/a.png")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertAd(shownAd(artist), R.id.interstitial_ad_title, R.id.interstitial_ad_button);
    }

    @Test
    public void closedChartAndArtistScreensGetNoLaterAd() {
        // Each screen is set up and then taken through pause, stop and destroy; a fresh load from
        // the application's shared ad request must then put no interstitial on the destroyed
        // screen.
        Intent[] intents = {new Intent().putExtra("key", "Nowhere").putExtra("chartId", "999"),
                new Intent().putExtra("artistId", "1001").putExtra("imageUrl", "http://musicapi.example/img/a.png")};
        Class<?>[] screens = {LunBoTuActivity.class, ArtistMusicActivity.class};
        for (int i = 0; i < screens.length; i++) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    screens[i].asSubclass(Activity.class), intents[i]).setup();
            shadowOf(Looper.getMainLooper()).idle();
            screen.pause().stop().destroy();
            TheApplication.getInstance().getInsAdRequest().loadAd();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shownAd(screen.get()));
        }
    }

    @Test
    public void homeShowsThreeBanners() {
        home();
        // Each row holds a banner's container id followed by its title and button ids, in the
        // order assertAd takes them.
        int[][] banners = {{R.id.home_ad, R.id.home_ad_title, R.id.home_ad_button},
                {R.id.home_ad2, R.id.home_ad_title2, R.id.home_ad_button2},
                {R.id.home_ad3, R.id.home_ad_title3, R.id.home_ad_button3}};
        for (int[] b : banners) {
            View banner = main.findViewById(b[0]);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertAd(banner, b[1], b[2]);
        }
    }

    @Test
    public void searchAdAppearsWhenSearchTabIsShown() {
        home();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View container = main.findViewById(R.id.search_ad);
        assertEquals(View.GONE, container.getVisibility());
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertAd(container, R.id.search_ad_title, R.id.search_ad_button);
    }
}
