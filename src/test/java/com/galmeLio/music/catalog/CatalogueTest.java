/*
 * Drives the Home tab, the chart, category and artist screens and MusicDataLoader against the
 * music API that AppHost starts and stops, checking what each screen shows, which intent each tap
 * starts and how screens behave with the API down. Screens are built with Robolectric, and their
 * asynchronous loads are awaited by polling with AppHost.waitFor. Taps are followed by
 * AppHost.nextStarted to read the intent they started. Pictures from the API are told from bundled
 * placeholders by their width alone. HomePageCache is read and written directly, both to inspect
 * what the splash screen saved and to seed what Home will show.
 */
package com.galmeLio.music.catalog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.R;
import com.galmeLio.music.activity.AllArtistsActivity;
import com.galmeLio.music.activity.ArtistMusicActivity;
import com.galmeLio.music.activity.LodingActivity;
import com.galmeLio.music.activity.LunBoTuActivity;
import com.galmeLio.music.activity.MainActivity;
import com.galmeLio.music.activity.ViewAllActivity;
import com.galmeLio.music.adapter.AllArtistsAdapter;
import com.galmeLio.music.adapter.GenreAdapter;
import com.galmeLio.music.adapter.HotArtistsAdapter;
import com.galmeLio.music.adapter.SceneAdapter;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.model.AllArtistsModel;
import com.galmeLio.music.model.HomePageData;
import com.galmeLio.music.model.YouTubeVideoItem;
import com.galmeLio.music.service.HomePageCache;
import com.galmeLio.music.service.MusicDataLoader;
import com.google.gson.Gson;
import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online catalogue from the Home tab and the artists page, against the music API stand-in and its catalogue.json. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CatalogueTest {
    /** The stand-in's pictures are 64 px squares; the bundled placeholders are larger. */
    private static final int API_PICTURE = 64;

    @Before
    public void setUp() throws Exception {
        // Several tests stop the API, and some end without restarting it, so each test starts it
        // again first.
        AppHost.startMusicApi();
    }

    @Test
    public void splashSavesHomePageThatNextStartShowsOffline() throws Exception {
        // Setting up the splash screen is enough to start its home page fetch; the loop below
        // polls the cache until that fetch has been saved.
        LodingActivity splash = Robolectric.buildActivity(LodingActivity.class).setup().get();
        final HomePageCache cache = new HomePageCache(splash);
        AppHost.waitFor(() -> cache.loadHomePageData() != null, 10000);
        HomePageData.DataBean data = cache.loadHomePageData().getData();
        assertEquals("Billboard Hot 100", data.getChart().get(0).getChart_name());
        assertEquals(3, data.getTopic().getItems().size());

        AppHost.stopMusicApi();
        // Advances the main looper by 1.5 s of virtual time so delayed tasks the splash screen
        // posted have run before its next started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity main = open(MainActivity.class, AppHost.nextStarted(splash));
        // The API is down, so the six moods and the first chart title can only come from the page
        // the splash screen saved, and the refresh panel must stay hidden.
        AppHost.waitFor(() -> count(main, R.id.moods_grid_view) == 6, 10000);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.refresh_layout_home).getVisibility());
        assertEquals("Billboard Hot 100", text(main, R.id.billboard_text));
    }

    @Test
    public void laterTileOpensItsChartByTitleWhenFewerChartsCame() throws Exception {
        LodingActivity splash = Robolectric.buildActivity(LodingActivity.class).setup().get();
        final HomePageCache cache = new HomePageCache(splash);
        AppHost.waitFor(() -> cache.loadHomePageData() != null, 10000);
        HomePageData data = cache.loadHomePageData();
        // Keeps only the first chart, so later tiles have no entry in the saved page; a list of
        // six charts becomes one.
        data.getData().getChart().subList(1, data.getData().getChart().size()).clear();
        cache.saveHomePageData(data);
        AppHost.stopMusicApi();
        // Home starts offline from the trimmed page, so the Spotify tile's key cannot come from a
        // chart entry and must be its title.
        MainActivity main = open(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Billboard Hot 100", text(main, R.id.billboard_text));
        assertEquals("Spotify", click(main, R.id.spotify).getStringExtra("key"));
    }

    @Test
    public void homeShowsChartTilesHotArtistsCategoriesAndTopics() throws Exception {
        final MainActivity main = home();
        final int[] tiles = {R.id.billboard, R.id.spotify, R.id.channel_V, R.id.theUKOfficial};
        // Passes only once every one of the four chart tiles shows a 64 px picture from the API
        // instead of its placeholder.
        AppHost.waitFor(() -> {
            for (int tile : tiles) {
                if (!fromApi(((ImageView) main.findViewById(tile)).getDrawable())) return false;
            }
            return true;
        }, 10000);
        // The four tile titles come from the first four charts in the order the API lists them.
        assertEquals(Arrays.asList("Billboard Hot 100", "Spotify Top 50", "Channel V Asia", "UK Official Singles"),
                Arrays.asList(text(main, R.id.billboard_text), text(main, R.id.Spotify_text),
                        text(main, R.id.channel_V_text), text(main, R.id.theUKOfficial_text)));
        // Each grid shows its cells in the order the API lists them; names reads only cells laid
        // out on screen.
        assertEquals(Arrays.asList("Mara Vell", "The Harbor Lights", "Sol Tierra", "Hana Seo", "Kaito Mori", "Amara Obi"),
                names(main.findViewById(R.id.singer_grid_view), R.id.genre_chart_name));
        assertEquals(Arrays.asList("Pop", "Hip Hop", "Alternative Rock", "Country", "Heavy Metal", "Reggae"),
                names(main.findViewById(R.id.Genres_grid_view), R.id.genre_chart_name));
        assertEquals(Arrays.asList("Dinner", "Coffee Shop", "Shower", "Workout", "Party", "Weekend"),
                names(main.findViewById(R.id.scene_grid_view), R.id.genre_chart_name));
        assertEquals(Arrays.asList("Sad", "Chill", "Happy", "Meditating", "Lonely", "Exciting"),
                names(main.findViewById(R.id.moods_grid_view), R.id.genre_chart_name));
        assertEquals(Arrays.asList("Road Trip", "Summer Hits", "Acoustic Evenings"),
                names(main.findViewById(R.id.topic_grid_view), R.id.genre_chart_name));
        final ViewGroup artist = (ViewGroup) ((ViewGroup) main.findViewById(R.id.singer_grid_view)).getChildAt(0);
        // The hot artist cell shows its picture as its background, so the background is checked
        // rather than the drawable.
        AppHost.waitFor(() -> fromApi(artist.findViewById(R.id.image_gridview_item).getBackground()), 10000);
    }

    @Test
    public void carouselTurnsByItselfAndItsFirstPagesOpenLatestAndHotMusic() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        final ViewPager pager = main.findViewById(R.id.viewpager);
        // The carousel advances by itself; seeing any page past the first proves that, and the
        // test then jumps back without animation to click pages.
        AppHost.waitFor(() -> pager.getCurrentItem() > 0, 8000);
        pager.setCurrentItem(0, false);
        // Pages are found by the image they show, since the order of a ViewPager's child views is
        // not tied to page positions.
        page(pager, R.mipmap.p1).performClick();
        Intent latest = AppHost.nextStarted(main);
        pager.setCurrentItem(1, false);
        // The dot at index 1 of pointgroup must be selected once page 1 is current.
        assertTrue(((LinearLayout) main.findViewById(R.id.pointgroup)).getChildAt(1).isSelected());
        page(pager, R.mipmap.p2).performClick();
        Intent hot = AppHost.nextStarted(main);

        assertEquals(LunBoTuActivity.class.getName(), latest.getComponent().getClassName());
        assertEquals("Latest Music", latest.getStringExtra("key"));
        assertEquals("Hot Music", hot.getStringExtra("key"));
        // Both carousel pages open the chart screen with eight videos; the first title tells the
        // latest list from the hot one.
        assertEquals("Starlight Letter", firstVideo(open(LunBoTuActivity.class, latest), 8));
        assertEquals("Sandstorm Waltz", firstVideo(open(LunBoTuActivity.class, hot), 8));
    }

    @Test
    public void allLinksOpenTheirCategoryWithNestedSongs() throws Exception {
        MainActivity main = home();
        // Each row holds the link's id, the flag and title expected, how many categories the list
        // shows, the first row's title, how many songs that row nests and the chartId its image
        // opens.
        Object[][] links = {{R.id.all_g, "Chart", 6, "Billboard Hot 100", 6, "101"}, {R.id.all_e, "Genres", 6, "Pop", 3, "201"},
                {R.id.all_scene, "Scene", 6, "Dinner", 3, "301"}, {R.id.all_moods, "Moods", 6, "Sad", 3, "401"},
                {R.id.all_topic, "Topic", 3, "Road Trip", 4, "501"}};
        for (Object[] link : links) {
            Intent intent = click(main, (Integer) link[0]);
            assertEquals(ViewAllActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(link[1], intent.getStringExtra("viewAllFlag"));
            ViewAllActivity all = open(ViewAllActivity.class, intent);
            final ListView list = all.findViewById(R.id.chart_list_view);
            // The list is shown only after its data arrives, so both visibility and at least one
            // laid-out row are awaited before reading it.
            AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0, 10000);
            assertEquals(link[1], text(all, R.id.viewAll_title_text));
            assertEquals(link[2], list.getAdapter().getCount());
            View row = list.getChildAt(0);
            assertEquals(link[3], ((TextView) row.findViewById(R.id.chart_item_title)).getText().toString());
            assertEquals(link[4], ((ListView) row.findViewById(R.id.chart_item_list_view)).getAdapter().getCount());
            // Clicking the first row's image starts a chart screen carrying that row's chartId,
            // for example 101 for the first chart category.
            row.findViewById(R.id.chart_image_layout).performClick();
            assertEquals(link[5], AppHost.nextStarted(all).getStringExtra("chartId"));
        }
    }

    @Test
    public void tileAndGridCellOpenTheirChartWithCoverAndVideos() throws Exception {
        MainActivity main = home();
        Intent tile = click(main, R.id.billboard);
        // The Billboard tile opens chart 101 and the first genre cell opens chart 201.
        assertEquals("101", tile.getStringExtra("chartId"));
        ((ViewGroup) main.findViewById(R.id.Genres_grid_view)).getChildAt(0).findViewById(R.id.gridview_layout).performClick();
        Intent cell = AppHost.nextStarted(main);
        assertEquals("201", cell.getStringExtra("chartId"));

        for (Intent intent : new Intent[]{tile, cell}) {
            final LunBoTuActivity chart = open(LunBoTuActivity.class, intent);
            // The collapsing toolbar's title is the key extra the intent carried.
            assertEquals(intent.getStringExtra("key"), ((CollapsingToolbarLayout) chart.findViewById(R.id.collapsing_layout)).getTitle());
            AppHost.waitFor(() -> fromApi(((ImageView) chart.findViewById(R.id.iv)).getDrawable()), 10000);
            // Chart 101 holds six videos and chart 201 three; only the count is checked here, not
            // the title returned.
            firstVideo(chart, intent == tile ? 6 : 3);
        }
    }

    @Test
    public void withoutApiHomeShowsRefreshPanelWhoseOneTapLoadsCachesAndShows() throws Exception {
        AppHost.stopMusicApi();
        final MainActivity main = open(MainActivity.class, null);
        // Requests left over from earlier tests may fail here too: wait for Home's six failures at
        // least, then until no more come for a second.
        AppHost.waitFor(() -> failedHomeFetches() >= 6, 60000);
        // failedHomeFetches counts log lines rather than live requests, so a quiet second is found
        // by comparing two counts taken a second apart.
        long seen;
        do {
            seen = failedHomeFetches();
            Thread.sleep(1000);
        } while (seen != failedHomeFetches());
        // With every fetch failed, Home shows only the refresh panel; count gives 0 whether the
        // genre grid has no adapter or an empty one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.refresh_layout_home).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.content_layout_hone).getVisibility());
        assertEquals(0, count(main, R.id.Genres_grid_view));

        AppHost.startMusicApi();
        // tap sends a down and an up event and then drains the main looper, so the refresh starts
        // at once.
        tap(main.findViewById(R.id.refresh_radioButton));
        final HomePageCache cache = new HomePageCache(main);
        // One tap must both save the page to the cache and fill Home; all five conditions are
        // polled together because they settle at different times.
        AppHost.waitFor(() -> cache.loadHomePageData() != null && count(main, R.id.topic_grid_view) == 3
                && count(main, R.id.singer_grid_view) == 6 && "Billboard Hot 100".equals(text(main, R.id.billboard_text))
                && main.findViewById(R.id.content_layout_hone).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.refresh_layout_home).getVisibility());
    }

    @Test
    public void cacheReadersNeverMeetAHalfWrittenFile() throws Exception {
        LodingActivity splash = Robolectric.buildActivity(LodingActivity.class).setup().get();
        final HomePageCache cache = new HomePageCache(splash);
        AppHost.waitFor(() -> cache.loadHomePageData() != null, 10000);
        final HomePageData data = cache.loadHomePageData();
        // A second thread rewrites the same page 300 times while this thread keeps reading; every
        // read must give a non-null page, which fails if a reader ever parsed a file caught
        // mid-write.
        Thread writer = new Thread(() -> {
            for (int i = 0; i < 300; i++) cache.saveHomePageData(data);
        });
        writer.start();
        while (writer.isAlive()) {
            assertTrue(cache.loadHomePageData() != null);
        }
    }

    @Test
    public void unknownChartShowsAnEmptyList() throws Exception {
        // Chart id 999 is not in the API's catalogue, so the screen must finish loading and show
        // an empty list.
        Intent intent = new Intent().putExtra("key", "Nowhere").putExtra("chartId", "999");
        LunBoTuActivity chart = open(LunBoTuActivity.class, intent);
        final RecyclerView list = chart.findViewById(R.id.lunbotu_recycler_view);
        AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, list.getAdapter().getItemCount());
        // The loading layout is hidden even though nothing came back.
        assertEquals(View.INVISIBLE, chart.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void hotAndRegionTabsShowTheirArtistsOnceFetchedAndAnArtistOpensItsVideos() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // The all_nr link opens the artists screen, whose first tab lists the same six hot artists
        // as Home.
        final AllArtistsActivity artists = open(AllArtistsActivity.class, click(main, R.id.all_nr));
        final ListView list = artists.findViewById(R.id.singer_listView);
        final List<String> hot = Arrays.asList("Mara Vell", "The Harbor Lights", "Sol Tierra", "Hana Seo", "Kaito Mori", "Amara Obi");
        AppHost.waitFor(() -> list.getAdapter().getCount() == 6 && names(list, R.id.artist_name).equals(hot), 10000);

        // Each region tab is paired with the artists listed at the same index in regions.
        int[] tabs = {R.id.ouMei_singer, R.id.nanMei_singer, R.id.hanGuo_singer, R.id.riBen_singer, R.id.other_singer};
        List<?>[] regions = {Arrays.asList("Mara Vell", "The Harbor Lights", "Jonah Reyes"),
                Arrays.asList("Sol Tierra", "Los Caminos"), Arrays.asList("Hana Seo", "Blue Moonrise"),
                Arrays.asList("Kaito Mori", "Sakura Drive"), Arrays.asList("Amara Obi", "Desert Echo")};
        for (int i = 0; i < tabs.length; i++) {
            showsAfterClick(artists, tabs[i], regions[i]);
        }
        // With the API stopped, the first region tab still shows its three artists, which can only
        // come from what the earlier fetch returned.
        AppHost.stopMusicApi();
        showsAfterClick(artists, R.id.ouMei_singer, regions[0]);
        AppHost.startMusicApi();

        // After the last region click the list shows the first region's artists; its second row is
        // the artist with id 1002.
        list.getChildAt(1).performClick();
        Intent intent = AppHost.nextStarted(artists);
        assertEquals("1002", intent.getStringExtra("artistId"));
        final ArtistMusicActivity artist = open(ArtistMusicActivity.class, intent);
        // That artist has three videos, and their first title is checked before the 64 px header
        // picture is awaited.
        assertEquals("Lanterns", firstVideo(artist, 3));
        AppHost.waitFor(() -> fromApi(((ImageView) artist.findViewById(R.id.iv)).getDrawable()), 10000);
    }

    @Test
    public void reboundGenreCellIgnoresItsOldPicture() throws Exception {
        // Each of these four tests runs keepsReboundLook on a different adapter with two items
        // built from the same JSON.
        keepsReboundLook(new GenreAdapter(app(), items(HomePageData.DataBean.GenreBean.ItemsBean[].class)), R.id.image_gridview_item);
    }

    @Test
    public void reboundSceneCellIgnoresItsOldPicture() throws Exception {
        keepsReboundLook(new SceneAdapter(app(), items(HomePageData.DataBean.SceneBean.ItemsBeanX[].class)), R.id.image_gridview_item);
    }

    @Test
    public void reboundHotArtistCellIgnoresItsOldPicture() throws Exception {
        keepsReboundLook(new HotArtistsAdapter(app(), items(HomePageData.DataBean.HotArtistsBean[].class)), R.id.image_gridview_item);
    }

    @Test
    public void reboundArtistRowIgnoresItsOldPicture() throws Exception {
        keepsReboundLook(new AllArtistsAdapter(app(), items(AllArtistsModel.DataBean[].class)), R.id.all_artist_image);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Two items, each with its own picture on the stand-in. */
    private static <T> List<T> items(Class<T[]> type) {
        String a = "'http://musicapi.example/img/s01.png'", b = "'http://musicapi.example/img/s02.png'";
        // Gson's fromJson parses leniently, so unquoted keys and single-quoted strings are
        // accepted; setting both chart_img and artist_img lets one JSON fill every item type, as
        // Gson skips fields a type lacks.
        return Arrays.asList(new Gson().fromJson("[{chart_img:" + a + ",artist_img:" + a + "},{chart_img:" + b + ",artist_img:" + b + "}]", type));
    }

    /**
     * Shows item 1's picture in a view, rebinds the view to item 0, rebinds it to item 1 once item 0's picture is
     * posted, and runs that post: the view keeps item 1's look.
     */
    private static void keepsReboundLook(BaseAdapter adapter, int imageId) throws Exception {
        // A fresh view is bound to item 1, and the test waits until its background or drawable
        // differs from what the first binding set, meaning item 1's picture has arrived.
        View view = adapter.getView(1, null, null);
        final ImageView image = view.findViewById(imageId);
        final Drawable placeholder = image.getBackground(), source = image.getDrawable();
        AppHost.waitFor(() -> image.getBackground() != placeholder || image.getDrawable() != source, 10000);
        // Rebinds to item 0, then spins until the main looper has a task queued, which is item 0's
        // picture being posted; the loop fails after 10 s.
        adapter.getView(0, view, null);
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        // Rebinding to item 1 before that task runs sets item 1's look again; running exactly the
        // one queued task must leave both the background and the drawable as the same objects.
        adapter.getView(1, view, null);
        Drawable background = image.getBackground(), drawable = image.getDrawable();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertSame(background, image.getBackground());
        assertSame(drawable, image.getDrawable());
    }

    @Test
    public void aTabsAnswerReachesTheListOnlyOnTheMainThread() throws Exception {
        AllArtistsActivity artists = open(AllArtistsActivity.class, null);
        ListView list = artists.findViewById(R.id.singer_listView);
        AppHost.waitFor(() -> list.getAdapter().getCount() == 6, 10000);
        // The tab's answer arrives on another thread while the main looper stays paused; after 2 s
        // the list's own count must still equal its adapter's, and they differ if the adapter's
        // data changed without the list being told on the main thread.
        artists.findViewById(R.id.ouMei_singer).performClick();
        Thread.sleep(2000);
        assertEquals(list.getCount(), list.getAdapter().getCount());
    }

    @Test
    public void aLateAnswerOfTheTabLeftKeepsTheChosenTabsArtists() throws Exception {
        AllArtistsActivity artists = open(AllArtistsActivity.class, null);
        ListView list = artists.findViewById(R.id.singer_listView);
        AppHost.waitFor(() -> list.getAdapter().getCount() == 6, 10000);
        List<String> south = Arrays.asList("Sol Tierra", "Los Caminos");
        showsAfterClick(artists, R.id.nanMei_singer, south);
        // Leaves the southern tab and returns at once; the answer for the tab just left may arrive
        // later, and once the looper runs the list must still show the two southern artists.
        artists.findViewById(R.id.ouMei_singer).performClick();
        artists.findViewById(R.id.nanMei_singer).performClick();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(south, names(list, R.id.artist_name));
    }

    @Test
    public void aCategorysAnswerReachesTheListOnlyOnTheMainThread() throws Exception {
        // Only create runs, with no setup and no idling, so the screen is neither resumed nor laid
        // out when the answer comes.
        ListView list = Robolectric.buildActivity(ViewAllActivity.class, new Intent().putExtra("viewAllFlag", "Topic"))
                .create().get().findViewById(R.id.chart_list_view);
        Thread.sleep(3000); // the answer comes in while the main looper stands still
        // The two counts differ if the category data reached the adapter while the list was not
        // told on the main thread.
        assertEquals(list.getCount(), list.getAdapter().getCount());
    }

    @Test
    public void chartAndArtistBarsStopOnceTheScreenIsClosed() throws Exception {
        // Each screen is passed unbuilt, with an unknown chart or a known artist, together with
        // the id of its seek bar.
        AppHost.assertBarStopsOnClose(Robolectric.buildActivity(LunBoTuActivity.class,
                new Intent().putExtra("key", "Nowhere").putExtra("chartId", "999")), R.id.seekbar_lun);
        AppHost.assertBarStopsOnClose(Robolectric.buildActivity(ArtistMusicActivity.class,
                new Intent().putExtra("artistId", "1001").putExtra("imageUrl", "http://musicapi.example/img/a.png")), R.id.seekbar_lun);
    }

    @Test
    public void carouselStopsTurningOnceHomeIsClosed() throws Exception {
        // Home is closed right after setup; 3.5 s later, with the looper drained, the carousel
        // must still be on page 0.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = home.get().findViewById(R.id.viewpager);
        home.pause().stop().destroy();
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void laterChartLoadLeavesTheEarlierListAsItCame() throws Exception {
        MusicDataLoader loader = new MusicDataLoader();
        final List<List<YouTubeVideoItem>> lists = new CopyOnWriteArrayList<>();
        // The callback keeps every list it receives, so the first one can be checked after the
        // second load completes.
        DataCallback keep = new DataCallback() {
            @Override
            public void onYouTubeVideosLoaded(List<YouTubeVideoItem> items) {
                lists.add(items);
            }
        };
        loader.loadNewMusic(RuntimeEnvironment.getApplication(), keep);
        AppHost.waitFor(() -> lists.size() == 1, 10000);
        loader.loadHotMusic(RuntimeEnvironment.getApplication(), keep);
        AppHost.waitFor(() -> lists.size() == 2, 10000);
        // The first list must still start with the latest-music title, which fails if the second
        // load refilled the same list object.
        assertEquals("Starlight Letter", lists.get(0).get(0).getVideoTitle());
    }

    @Test
    public void errorPagesFromTheApiCrashNoThread() throws Exception {
        final AtomicInteger served = new AtomicInteger();
        // A server on a free loopback port answers every request with a 503 HTML page and counts
        // how many it served.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", exchange -> {
            byte[] page = "<html>Service Unavailable</html>".getBytes();
            exchange.sendResponseHeaders(503, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            served.incrementAndGet();
        });
        down.start();
        // Points http.proxyPort at the server and evicts OkHttp's pooled connections so the next
        // requests open new ones.
        System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
        ConnectionPool.getDefault().evictAll();
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected instead of ending the run; the previous
        // handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MusicDataLoader loader = new MusicDataLoader();
            loader.loadHomePage(RuntimeEnvironment.getApplication(), new DataCallback() { });
            loader.loadHotMusic(RuntimeEnvironment.getApplication(), new DataCallback() { });
            loader.loadChartMusic("101", new DataCallback() { });
            // Waits for all three requests to be answered, then one more second for the loader to
            // handle the errors, before expecting no crashes.
            AppHost.waitFor(() -> served.get() == 3, 10000);
            Thread.sleep(1000);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            down.stop(0);
        }
    }

    @Test
    public void imagesWhoseUrlsEndAlikeAreCachedApart() throws Exception {
        MusicDataLoader loader = new MusicDataLoader();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        final List<Bitmap> got = new CopyOnWriteArrayList<>();
        // Both URLs end in cover.png; the second load starts only after the first image is logged
        // as written to disk, so it must not be served from the first one's file.
        loader.loadBitmap("http://musicapi.example/img/a/cover.png", dir, got::add);
        // Logged once the image is written to the disk cache.
        AppHost.waitFor(() -> ShadowLog.getLogsForTag("getBitmap").size() == 1, 10000);
        loader.loadBitmap("http://musicapi.example/img/b/cover.png", dir, got::add);
        AppHost.waitFor(() -> got.size() == 2, 10000);
        // The two pictures differ in colour, so their top-left green values must be more than 50
        // apart.
        assertTrue(Math.abs(Color.green(got.get(0).getPixel(0, 0)) - Color.green(got.get(1).getPixel(0, 0))) > 50);
    }

    private static void showsAfterClick(AllArtistsActivity artists, int tab, List<?> names) throws Exception {
        final ListView list = artists.findViewById(R.id.singer_listView);
        artists.findViewById(tab).performClick();
        // Passes only when the list holds exactly the given names, in the same order, once the
        // clicked tab's answer arrives.
        AppHost.waitFor(() -> list.getAdapter().getCount() == names.size() && names(list, R.id.artist_name).equals(names), 10000);
    }

    /** Waits for the chart screen's list to hold count videos and returns the first one's title. */
    private static String firstVideo(Activity chart, final int count) throws Exception {
        final RecyclerView list = chart.findViewById(R.id.lunbotu_recycler_view);
        // Waits for visibility, the expected video count and at least one laid-out row, since the
        // first row's title is read next.
        AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == count
                && list.getChildCount() > 0, 10000);
        return ((TextView) list.getChildAt(0).findViewById(R.id.video_title)).getText().toString();
    }

    private static MainActivity home() throws Exception {
        final MainActivity main = open(MainActivity.class, null);
        // Home counts as ready when all five grids are filled and the last chart tile has a title.
        AppHost.waitFor(() -> count(main, R.id.topic_grid_view) == 3 && count(main, R.id.Genres_grid_view) == 6
                && count(main, R.id.scene_grid_view) == 6 && count(main, R.id.moods_grid_view) == 6
                && count(main, R.id.singer_grid_view) == 6 && text(main, R.id.theUKOfficial_text).length() > 0, 10000);
        return main;
    }

    private static long failedHomeFetches() {
        // Counts every log entry with this message under the FirebaseAnalytics tag, which the
        // offline test treats as one failed Home fetch each.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.equals("homePageData homePage=1")).count();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the screen is laid out and
        // its first loads have begun.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent the click started, or null if it started none.
        return AppHost.nextStarted(activity);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(Activity activity, int id) {
        AbsListView list = activity.findViewById(id);
        // Gives 0 when no adapter is set yet, so it can be polled before data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The texts of view nameId in each shown row or cell of a list or grid. */
    private static List<String> names(ViewGroup list, int nameId) {
        List<String> names = new ArrayList<>();
        // Only rows laid out on screen are read, so a long list can give fewer names than its
        // adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /** The banner page showing the given image. */
    private static View page(ViewPager pager, int resId) {
        // The resource is decoded again and compared by pixels with sameAs, because the page's
        // bitmap is a different object.
        Bitmap image = BitmapFactory.decodeResource(pager.getResources(), resId);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap().sameAs(image)) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no laid-out page shows that image.
        throw new AssertionError("no page shows " + resId);
    }

    private static boolean fromApi(Drawable drawable) {
        // A missing drawable, one that is not a bitmap, or one with no bitmap gives false, so this
        // can be polled while loading is still under way.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().getWidth() == API_PICTURE;
    }

    private static void tap(View view) {
        // The up event comes 10 ms after the down at the same point, which the view takes as a
        // tap; idling then runs whatever the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
