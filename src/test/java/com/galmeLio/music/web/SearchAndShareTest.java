/*
 * Robolectric tests of the main screen's search and share actions. Each test starts the music API
 * helper, grants storage read permission and builds MainActivity. It then makes page 2 of the view
 * pager current and clicks views. Each check runs on the intent that AppHost.nextStarted reports:
 * search taps must open WebActivity with the results URL in extra "key", and share must wrap an
 * ACTION_SEND text in a chooser.
 */
package com.galmeLio.music.web;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.galmeLio.music.AppHost;
import com.galmeLio.music.R;
import com.galmeLio.music.activity.MainActivity;
import com.galmeLio.music.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchAndShareTest {
    /**
     * assertOpensSearch appends the words to this prefix exactly as given, so each expected word
     * list must already be in its final URL form.
     */
    private static final String SEARCH = "https://www.youtube.com/results?search_query=";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.startMusicApi();
        // Granted before buildActivity(...).setup(), so the permission is in place while the
        // activity's lifecycle runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // idle() runs whatever the page switch queued on the main looper before any view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpensSearch(String words) {
        Intent next = AppHost.nextStarted(main);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SEARCH + words, next.getStringExtra("key"));
    }

    @Test
    public void eachHotWordOpensItsSearch() {
        // The two arrays are parallel: the i-th icon must open a search for the i-th word, e.g. s3
        // gives SEARCH + "Dance to you", with its spaces left unencoded.
        int[] icons = {R.id.s1, R.id.s2, R.id.s3, R.id.s4, R.id.s5, R.id.s6, R.id.s7, R.id.s8};
        String[] words = {"Bad Blood", "Body Language", "Dance to you", "Pieces of the puzzle", "Cro du", "Taylor",
                "The book of souls", "XSCAPE"};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            assertOpensSearch(words[i]);
        }
    }

    @Test
    public void searchButtonOpensEncodedTypedSearchAndClearsFieldButDoesNothingWhileEmpty() {
        EditText field = main.findViewById(R.id.et_search);
        main.findViewById(R.id.img_search).performClick();
        // A click while the field is empty must start nothing, so nextStarted is expected to give
        // null here.
        assertNull(AppHost.nextStarted(main));
        field.setText("Simon & Garfunkel");
        main.findViewById(R.id.img_search).performClick();
        // Typed text is expected URL-encoded with %20 for spaces, so "Simon & Garfunkel" becomes
        // Simon%20%26%20Garfunkel, unlike the hot words above.
        assertOpensSearch("Simon%20%26%20Garfunkel");
        assertEquals("", field.getText().toString());
    }

    @Test
    public void shareOffersAppNameAndStoreLinkThroughChooser() {
        main.findViewById(R.id.fx).performClick();
        Intent chooser = AppHost.nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Listen to free music with Music: https://play.google.com/store/apps/details?id=com.galmeLio.music",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
