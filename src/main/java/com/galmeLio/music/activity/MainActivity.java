/*
 * Main screen. On creation it initialises SongPreferences, loads the saved playlist into
 * PlaybackState, starts PlayMusicService and YouTobePlayService, and builds a three-page ViewPager
 * with matching tabs for home, my music and search. A NowPlayingBar is refreshed on every resume
 * and unregistered in onDestroy. The share button sends a text with a store address built from the
 * running process name. On Android M and above, read storage permission is requested at start.
 */
package com.galmeLio.music.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galmeLio.music.R;
import com.galmeLio.music.schema.NowPlayingBar;
import com.galmeLio.music.util.ContextHelper;
import com.galmeLio.music.util.PlaybackState;
import com.galmeLio.music.util.SongPreferences;
import com.galmeLio.music.fragment.MymusicFragment;
import com.galmeLio.music.fragment.OnlineMusicFragment;
import com.galmeLio.music.fragment.SearchFragment;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.service.SongRepository;
import com.galmeLio.music.service.YouTobePlayService;

import java.util.ArrayList;

/**
 * 主页面
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Fragment searchFragment, onlineFragment, myMusicFragment;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private ArrayList<Fragment> pageFragments = new ArrayList<>();
    private ImageView shareButton;
    private NowPlayingBar musicController;
    /**
     * Static reference set in onCreate and read by the share handler to look up the process name.
     */
    public static Context mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        // Initialised with the application context before anything on this screen reads
        // preferences.
        SongPreferences.getInstance().init(getApplicationContext());
        // The saved playlist is put into the shared PlaybackState before either service is
        // started.
        PlaybackState.playlist = ContextHelper.loadPlaylist(this);
        PlayMusicService.start(this);
        YouTobePlayService.ensureServiceRunning(this);
        // Built after the services are started; it is refreshed in onResume and unregistered in
        // onDestroy.
        musicController = new NowPlayingBar(this);
        initComponents();
    }

    private void initComponents() {
        initPermissions();
        initTabs();
        bindShareButton();
        setupViewPager();
    }

    private void initPermissions() {
        // Runtime permissions exist only from API 23, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        }
    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        shareButton = (ImageView) findViewById(R.id.fx);
    }

    private void bindShareButton() {
        shareButton.setOnClickListener(this);
    }


    private void setupViewPager() {
        // Titles and fragments are kept at matching indexes: 0 home with the online fragment, 1 my
        // music, 2 search.
        tabTitles.add(getResources().getString(R.string.HOME));
        tabTitles.add(getResources().getString(R.string.Mymusic));
        tabTitles.add(getResources().getString(R.string.Search));
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab.setText(tabTitles.get(i)));
        }
        onlineFragment = new OnlineMusicFragment();
        searchFragment = new SearchFragment();
        myMusicFragment = new MymusicFragment();

        pageFragments.add(onlineFragment);
        pageFragments.add(myMusicFragment);//第二个波Tab对应的fragment
        pageFragments.add(searchFragment);//第三个波Tab对应的fragment

        // A limit of 2 with three pages keeps every page alive: from page 0, pages 1 and 2 are
        // both within two steps, so switching tabs does not tear down a page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt fragments, so each position maps to one fixed instance.
                return pageFragments.get(position);
            }

            @Override
            public int getCount() {
                return pageFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });

        // setupWithViewPager rebuilds the tab row from the adapter, so the labels come from
        // getPageTitle and selecting a tab moves the pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fx:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The text joins three string resources and the app name around a store address
                // whose id is the current process name; an app's main process is named after its
                // package, so this gives the package id.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.str) + getString(R.string.app_name) + getString(R.string.str2) + "https://play.google.com/store/apps/details?id=" + getCurrentProcessName(mainActivity));
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "share"));
                break;
        }
    }

    @SuppressLint("NewApi")
    private void requestStoragePermission() {
        // Check if the Read Storage permission is already available.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Read Storage permission has not been granted.
            Log.d(MainActivity.class.getSimpleName(), "READ permission IS NOT granted...");

            // Asked before and denied: the request is made again, so the user can still grant it.
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Log.d(MainActivity.class.getSimpleName(), "11111111111111");
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

            } else {
                // Read Storage permission has not been granted yet. Request it directly.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                Log.d(MainActivity.class.getSimpleName(), "222222222222");

            }
        } else {
            Log.d(MainActivity.class.getSimpleName(), "READ permission is granted...");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(MainActivity.class.getSimpleName(), "requestCode=" + requestCode + "; --->" + permissions.toString() + "; grantResult=" + grantResults.toString());

        switch (requestCode) {
            // Code 0 is the one passed by both requestPermissions calls.
            case 0:
                // Permission is granted by the user.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed each time this screen returns, so track changes made on other screens are
        // shown.
        musicController.refreshTrackInfo();
        musicController.refreshPlayIcon();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        musicController.unregister();
        // The database is closed through a new SongRepository instance created just for this call.
        new SongRepository(this).closeDatabase();
    }

    /**
     * Scans the running app processes for the one whose pid equals this process's pid and returns
     * its name, or an empty string when none matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }
}
