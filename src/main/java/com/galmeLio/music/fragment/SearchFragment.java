/*
 * Shows a search screen with a text box, eight fixed hot-word buttons and a native ad slot. Typing
 * switches between the trending-words panel and the local-music panel and passes each change to
 * SearchHelper, which owns the result list. The search button and each hot word open WebActivity
 * with a search URL in the "key" extra. An ad is requested each time the fragment becomes visible
 * to the user, and once loaded it replaces whatever is in the ad container. The click handler,
 * text watcher and ad callback all use views bound in onCreateView.
 */
package com.galmeLio.music.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.FacebookSdk;
import com.monkey.monkey.AdResponse;
import com.monkey.monkey.MediatedName;
import com.monkey.monkey.NativeAdListener;
import com.monkey.monkey.NativeAdRequest;
import com.monkey.monkey.ResultCode;
import com.galmeLio.music.R;
import com.galmeLio.music.schema.SearchHelper;
import com.galmeLio.music.activity.WebActivity;
import com.galmeLio.music.app.TheApplication;
import com.galmeLio.music.util.UrlBuilder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One click listener serves the search button and all eight hot-word icons, and onClick picks the
 * action by view id.
 */
public class SearchFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated search layout; every findViewById in this class looks up from it.
     */
    private View rootView;

    private ImageView searchButton;
    private ImageView hotWordIcon1;
    private ImageView hotWordIcon2;
    private ImageView hotWordIcon3;
    private ImageView hotWordIcon4;
    private ImageView hotWordIcon5;
    private ImageView hotWordIcon6;
    private ImageView hotWordIcon7;
    private ImageView hotWordIcon8;

    private LinearLayout trendingWordsContainer;
    private LinearLayout localMusicContainer;
    private RelativeLayout adContainer;

    private EditText searchInput;

    /**
     * Reused by each click and holds only the last Intent started.
     */
    private Intent intent;

    private Handler handler = new Handler();
    private SearchHelper searchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.search, container, false);

        // The helper must exist before initViews, which binds the input to it and then calls
        // initList.
        searchHelper = new SearchHelper(getActivity(), rootView);

        initViews();
        return rootView;
    }

    public void initViews() {
        searchButton = (ImageView) rootView.findViewById(R.id.img_search);
        // Icons s1 to s8 each map to one fixed search phrase in onClick.
        hotWordIcon1 = (ImageView) rootView.findViewById(R.id.s1);
        hotWordIcon2 = (ImageView) rootView.findViewById(R.id.s2);
        hotWordIcon3 = (ImageView) rootView.findViewById(R.id.s3);
        hotWordIcon4 = (ImageView) rootView.findViewById(R.id.s4);
        hotWordIcon5 = (ImageView) rootView.findViewById(R.id.s5);
        hotWordIcon6 = (ImageView) rootView.findViewById(R.id.s6);
        hotWordIcon7 = (ImageView) rootView.findViewById(R.id.s7);
        hotWordIcon8 = (ImageView) rootView.findViewById(R.id.s8);
        searchInput = (EditText) rootView.findViewById(R.id.et_search);
        // The same EditText is handed to the helper, so this fragment and SearchHelper read one
        // input.
        searchHelper.setSearchInput(searchInput);

        localMusicContainer = (LinearLayout) rootView.findViewById(R.id.check_local_music_container);
        trendingWordsContainer = (LinearLayout) rootView.findViewById(R.id.trending_search_words);
        // Starts empty; onAdLoaded fills it with the inflated ad layout.
        adContainer = (RelativeLayout) rootView.findViewById(R.id.search_ad);

        searchButton.setOnClickListener(this);
        hotWordIcon1.setOnClickListener(this);
        hotWordIcon2.setOnClickListener(this);
        hotWordIcon3.setOnClickListener(this);
        hotWordIcon4.setOnClickListener(this);
        hotWordIcon5.setOnClickListener(this);
        hotWordIcon6.setOnClickListener(this);
        hotWordIcon7.setOnClickListener(this);
        hotWordIcon8.setOnClickListener(this);

        searchHelper.initList();

        // The watcher is attached last, after initList has run, and from then on every text change
        // goes to both updateResultViews and search.
        addSearchTextWatcher();
    }

    public void loadSearchAd() {
        // The request comes from the application singleton, so each call sets a new listener on
        // that shared object before loading.
        NativeAdRequest nativeAdRequest = TheApplication.getInstance().getSearchAdRequest();
        nativeAdRequest.setAdListener(new NativeAdListener() {

            @Override
            public void onAdLoaded(AdResponse ad) {
                try {
                    Log.d("SearchAd", "~~~~~~~~~~~~~~~~~~~~onload~~~~~~~~~~~~~~~~~~~~~~~~`");

                    // The layout is inflated with attachToRoot false so the ad views can be filled
                    // in before the whole layout is put into adContainer.
                    LayoutInflater inflater = LayoutInflater.from(FacebookSdk.getApplicationContext());
                    LinearLayout adContainerLinear = (LinearLayout) inflater.inflate(R.layout.search_ad, adContainer, false);
                    Button allMusicButton = (Button) adContainerLinear.findViewById(R.id.search_ad_button);
                    ImageView adImage = (ImageView) adContainerLinear.findViewById(R.id.search_ad_image);
                    TextView adTitle = (TextView) adContainerLinear.findViewById(R.id.search_ad_title);
                    TextView adTitle2 = (TextView) adContainerLinear.findViewById(R.id.search_ad_title2);
                    RelativeLayout adChoice = (RelativeLayout)adContainerLinear.findViewById(R.id.search_ad_choice);

                    adTitle.setText(ad.Title());
                    adTitle2.clearComposingText();
                    adTitle2.setText(ad.Title());
                    allMusicButton.setText(ad.ButtonStr());
                    // A null or empty image URL leaves the ImageView as inflated; otherwise
                    // Picasso loads the image into it asynchronously.
                    if (ad.ImageURL() != null && !ad.ImageURL().isEmpty()) {

                        Picasso.with(FacebookSdk.getApplicationContext()).load(ad.ImageURL()).into(adImage);
                    }
                    // A Facebook-mediated ad gets an AdChoices view and registers both titles, the
                    // button and the image as clickable, with adContainer as the ad view. An ad
                    // from any other network registers only the button.
                    if (ad.getMediated() == MediatedName.Facebook) {
                        AdChoicesView choicesView = new AdChoicesView(FacebookSdk.getApplicationContext(), ad.getFbNativeAd(), true);
                        adChoice.addView(choicesView);

                        List<View> fbViewList = new ArrayList<>();
                        fbViewList.add(adTitle);
                        fbViewList.add(adTitle2);
                        fbViewList.add(allMusicButton);
                        fbViewList.add(adImage);

                        ad.fbRegisterViewList(adContainer, fbViewList);
                    } else {
                        ad.registerView(allMusicButton);
                    }

                    adContainer.setVisibility(View.VISIBLE);
                    // Clearing first means a later load, such as after the page is shown again,
                    // replaces the old ad instead of adding a second one.
                    adContainer.removeAllViews();
                    adContainer.addView(adContainerLinear);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdRequestFailed(final AdResponse errorAd, ResultCode resultCode, String msg) {
                // A failed request only logs its message; nothing is retried and the slot is
                // unchanged.
                Log.d("SearchAd", "~~~~~~~~~~~~~~~~~~~~onError~~~~~~~~~~~~~~~~~~~~~~~~`" + msg);
            }

            @Override
            public void onAdClicked(AdResponse clickAd) {

            }

            @Override
            public void onAdExpanded() {
            }

            @Override
            public void onAdCollapsed() {
            }
        });
        nativeAdRequest.loadAd();
    }

    //search keyword update
    private void addSearchTextWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // "" + s turns the CharSequence into a String, and both calls get the whole
                // current text, not just the changed range; typing b after "a" passes "ab".
                updateResultViews("" + s);
                searchHelper.search("" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void updateResultViews(String keyword) {
        // Example: typing "a" into an empty box while the local panel is INVISIBLE shows that
        // panel and hides trending, and deleting back to "" reverses the swap.
        if (keyword.length() > 0) {
            // The swap happens only when the panel to be shown is INVISIBLE, so further keystrokes
            // of the same kind change nothing, and a panel set GONE is never switched here.
            if (localMusicContainer.getVisibility() == View.INVISIBLE) {
                localMusicContainer.setVisibility(View.VISIBLE);
                trendingWordsContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            if (trendingWordsContainer.getVisibility() == View.INVISIBLE) {
                localMusicContainer.setVisibility(View.INVISIBLE);
                trendingWordsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_search:
                // Empty input does nothing. The typed text is encoded before it is appended to the URL.
                if(searchInput.getText().toString().length() != 0) {
                    // Uri.encode turns spaces and reserved characters into percent escapes, so
                    // "bad blood" becomes "bad%20blood".
                    String searchStr = Uri.encode(searchInput.getText().toString());
                    intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("key", UrlBuilder.youtubeSearchUrl + searchStr);
                    startActivity(intent);
                    // Clearing the box fires the text watcher with "", which brings back the
                    // trending panel and calls search with an empty string.
                    searchInput.setText("");
                }
                break;
            // Each hot word appends its phrase to the URL exactly as written, without Uri.encode,
            // so "Bad Blood" keeps its space.
            case R.id.s1:
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("key", UrlBuilder.youtubeSearchUrl + "Bad Blood");
                startActivity(intent);
                break;
            case R.id.s2:
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("key", UrlBuilder.youtubeSearchUrl + "Body Language");
                startActivity(intent);
                break;
            case R.id.s3:
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("key", UrlBuilder.youtubeSearchUrl + "Dance to you");
                startActivity(intent);
                break;
            case R.id.s4:
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("key", UrlBuilder.youtubeSearchUrl + "Pieces of the puzzle");
                startActivity(intent);
                break;
            case R.id.s5:
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("key", UrlBuilder.youtubeSearchUrl + "Cro du");
                startActivity(intent);
                break;
            case R.id.s6:
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("key", UrlBuilder.youtubeSearchUrl + "Taylor");
                startActivity(intent);
                break;
            case R.id.s7:
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("key", UrlBuilder.youtubeSearchUrl + "The book of souls");
                startActivity(intent);
                break;
            case R.id.s8:
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("key", UrlBuilder.youtubeSearchUrl + "XSCAPE");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible requests an ad, so each return to this page loads a fresh one;
        // becoming hidden does nothing.
        if(isVisibleToUser) {
            // Exceptions thrown while setting up the request are printed, not rethrown; the ad
            // callback catches its own.
            try {
                loadSearchAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
