/*
 * Builds the my-music screen: a header with the most played song, three tiles counting all,
 * recently played and favourite songs, and a list of saved song lists. onCreateView inflates the
 * layout and runs setUp, which finds the views, attaches a SongListAdapter and binds click
 * listeners. Each onResume makes a new SongRepository and then refreshes the header, the counts
 * and the song lists in that order. Singers and the total count come from the shared
 * PlaybackState.playlist, because stored song records carry no singer. Clicks open list details by
 * name, the list editor, or the play history screen.
 */
package com.galmeLio.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galmeLio.music.R;
import com.galmeLio.music.activity.HistoryMostPlayActivity;
import com.galmeLio.music.activity.SongListChangeActivity;
import com.galmeLio.music.activity.SongListDetailActivity;
import com.galmeLio.music.adapter.SongListAdapter;
import com.galmeLio.music.app.TheApplication;
import com.galmeLio.music.util.PlaybackState;
import com.galmeLio.music.util.ShadowHelper;
import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.db.dbmodel.DBSongListInfo;
import com.galmeLio.music.model.Song;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.myview.MyListView;
import com.galmeLio.music.service.SongRepository;

import java.util.List;

public class MymusicFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout allSongsContainer, recentPlayContainer, myCollectContainer;
    private MyListView mySheetList;
    private FontTextView historyMostPlaySongTitle, historyAuthorText,
            rmpPlayTime, allSongsNumber, recentlySongsNumber, collectionSongsNumber;
    /**
     * Reused for each repository query; updateHeader must fill it before updateCounts, which calls
     * clear() on it first.
     */
    private List<DBSongInfo> songs;
    private SongRepository songRepository;
    /**
     * Filled by loadSongLists; item clicks index it by row position.
     */
    private List<DBSongListInfo> songLists;
    private LinearLayout historyMostPlayLayout, allSongsLayout, recentlyLayout, collectionLayout;
    private FontTextView mySheetAdd, rmpSeeMore;
    private SongListAdapter songListAdapter;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.mymuaic, container, false);
        setUp();
        return rootView;
    }

    /**
     * findViews must run first, since initAdapter and bindListeners both use the fields it fills.
     */
    public void setUp() {
        findViews();
        initAdapter();
        bindListeners();
    }

    private void findViews() {
        historyMostPlayLayout = (LinearLayout) rootView.findViewById(R.id.history_most_play_layout);
        applyShadow(historyMostPlayLayout);
        allSongsContainer = (RelativeLayout) rootView.findViewById(R.id.all_songs_container);
        applyShadow(allSongsContainer);
        recentPlayContainer = (RelativeLayout) rootView.findViewById(R.id.recent_play_container);
        applyShadow(recentPlayContainer);
        myCollectContainer = (RelativeLayout) rootView.findViewById(R.id.my_conllect_container);
        applyShadow(myCollectContainer);
        mySheetList = (MyListView) rootView.findViewById(R.id.my_sheet_list);
        historyMostPlaySongTitle = (FontTextView) rootView.findViewById(R.id.history_most_play_song_title);
        // A TextView must be selected for a marquee ellipsize to scroll, so a long title can move
        // if the layout asks for it.
        historyMostPlaySongTitle.setSelected(true);
        historyAuthorText = (FontTextView) rootView.findViewById(R.id.history_author_text);
        rmpPlayTime = (FontTextView) rootView.findViewById(R.id.rmp_play_time);
        allSongsNumber = (FontTextView) rootView.findViewById(R.id.all_songs_number);
        recentlySongsNumber = (FontTextView) rootView.findViewById(R.id.recently_songs_number);
        collectionSongsNumber = (FontTextView) rootView.findViewById(R.id.collection_songs_number);
        mySheetAdd = (FontTextView) rootView.findViewById(R.id.my_sheet_add);
        allSongsLayout = (LinearLayout) rootView.findViewById(R.id.all_songs_layout);
        recentlyLayout = (LinearLayout) rootView.findViewById(R.id.recently_layout);
        collectionLayout = (LinearLayout) rootView.findViewById(R.id.collection_layout);
        rmpSeeMore = (FontTextView) rootView.findViewById(R.id.rmp_see_more);
    }

    private void bindListeners() {
        mySheetAdd.setOnClickListener(this);
        allSongsLayout.setOnClickListener(this);
        recentlyLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        historyMostPlayLayout.setOnClickListener(this);
        rmpSeeMore.setOnClickListener(this);
        mySheetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position is used directly as an index into songLists, so it relies on the
                // adapter showing rows in the same order as the list reloadSongLists returned.
                String songListName = songLists.get(position).getSongListName();
                Intent intent = new Intent(getContext(), SongListDetailActivity.class);
                intent.putExtra("songListName", songListName);
                startActivity(intent);
            }
        });
    }


    private void applyShadow(View view) {
        ShadowHelper.applyLargeShadow(getContext(), view);
    }

    private void initAdapter() {
        // Rows are loaded later by loadSongLists on each resume, not here.
        songListAdapter = new SongListAdapter(getContext());
        mySheetList.setAdapter(songListAdapter);
    }

    //更新头部历史播放和最多播放
    private void updateHeader() {
        // Only the first entry of the most played songs is shown.
        songs = songRepository.getMostPlayedSongs();
        int playTime;
        // These placeholders remain when both the play history and the playlist are empty, with a
        // play count of 0.
        String title = "Music Title", singer = "Singer";
        if (songs.size() > 0) {
            title = songs.get(0).getSongName();
            String songPath = songs.get(0).getSongPath();
            playTime = songs.get(0).getPlayTimes();
            // The loop never breaks, so if two playlist tracks share the path, the singer of the
            // later one is shown.
            for (Song permanentSong : PlaybackState.playlist) {
                // A null path on either side is skipped instead of compared.
                if (permanentSong.getFileUrl() != null && songPath != null) {
                    if (permanentSong.getFileUrl().equals(songPath)) {
                        singer = permanentSong.getSinger();
                    }
                }
            }
        } else {
            // With no play history, the first playlist track is shown instead, with 0 plays.
            if (PlaybackState.playlist.size() > 0) {
                title = PlaybackState.playlist.get(0).getTitle();
                singer = PlaybackState.playlist.get(0).getSinger();
            }
            playTime = 0;
        }
        historyMostPlaySongTitle.setText(title);
        historyAuthorText.setText(singer);
        // Appending "" turns the count into text, e.g. 12 becomes "12"; passing an int to setText
        // would be read as a string resource id.
        rmpPlayTime.setText(playTime + "");
    }

    //更新歌曲数量
    private void updateCounts() {
        // Sends the local playlist size to Firebase Analytics on each refresh for which
        // isFirstRun() returns true.
        if(TheApplication.getInstance().isFirstRun()) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(FacebookSdk.getApplicationContext());
            Bundle bundle = new Bundle();
            bundle.putInt("number",PlaybackState.playlist.size());
            firebaseAnalytics.logEvent("localMusicNumber",bundle);
        }
        if (PlaybackState.playlist.size() > 0) {
            allSongsNumber.setText(PlaybackState.playlist.size() + "");
        } else {
            allSongsNumber.setText("0");
        }

        // songs is non-null here only because updateHeader ran first in onResume; the list is then
        // replaced by a fresh query.
        songs.clear();
        songs = songRepository.getRecentlyPlayedSongs();
        if (songs.size() > 0) {
            recentlySongsNumber.setText(songs.size() + "");
        } else {
            recentlySongsNumber.setText("0");
        }

        songs.clear();
        // Favourite count comes from the repository query, so this screen never reads the
        // favourite field itself.
        songs = songRepository.getFavouriteSongs();
        if (songs.size() > 0) {
            collectionSongsNumber.setText(songs.size() + "");
        } else {
            collectionSongsNumber.setText("0");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_sheet_add:
                Intent intent = new Intent(getContext(), SongListChangeActivity.class);
                intent.putExtra("key", "new");
                startActivity(intent);
                break;
            case R.id.rmp_see_more:
            case R.id.history_most_play_layout:
                startActivity(new Intent(getContext(), HistoryMostPlayActivity.class));
                break;
            // The three tiles pass fixed names under the same songListName extra that item clicks
            // use for user-made lists.
            case R.id.all_songs_layout:
                openSongList("All Songs");
                break;
            case R.id.recently_layout:
                openSongList("Recently Played");
                break;
            case R.id.collection_layout:
                openSongList("My Collection");
                break;
        }
    }

    private void openSongList(String name) {
        Intent intent = new Intent(getContext(), SongListDetailActivity.class);
        intent.putExtra("songListName", name);
        startActivity(intent);
    }

    public void loadSongLists() {
        // Stores whatever list reloadSongLists returns, which item clicks then index by position.
        songLists = songListAdapter.reloadSongLists();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new repository is made on every resume and must exist before updateHeader and
        // updateCounts query it.
        songRepository = new SongRepository(getContext());
        // Header first: it fills songs, which updateCounts clears before its own queries.
        updateHeader();
        updateCounts();
        loadSongLists();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
