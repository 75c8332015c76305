/*
 * Filters the device's songs by a keyword into a result list shown in a ListView, and plays a
 * tapped result by finding it in the shared playback list. The constructor builds the adapter over
 * the results list, and initList attaches it to the view and sets the click handler.
 * setSearchInput must be called before a result is tapped, because playing clears that field.
 */
package com.galmeLio.music.schema;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galmeLio.music.R;
import com.galmeLio.music.activity.PlayActivity;
import com.galmeLio.music.adapter.SongAdapter;
import com.galmeLio.music.model.Song;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.util.ContextHelper;
import com.galmeLio.music.util.PlaybackState;

import java.util.ArrayList;
import java.util.List;

public class SearchHelper {
    private EditText searchInput;
    private List<Song> results = new ArrayList<>();
    private View rootView;
    private Activity activity;
    private ListView resultListView;
    private SongAdapter adapter;


    public SearchHelper(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        adapter = new SongAdapter(activity, results);
    }

    public void initList() {
        resultListView = (ListView) rootView.findViewById(R.id.search_result_listview);
        resultListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SongAdapter.OnSongItemClickListener() {
            @Override
            public void onSongItemClick(View v, Song song, int position) {
                playSong(song);
            }
        });
    }

    private void playSong(Song song) {
        // The song is looked up in PlaybackState.playlist by file URL. The loop does not stop at
        // the first match, so each matching entry calls playAt and opens PlayActivity. Nothing
        // happens if the song is not in the playlist.
        if (PlaybackState.playlist.size() > 0) {
            for (int i = 0; i < PlaybackState.playlist.size(); i++) {
                String url = PlaybackState.playlist.get(i).getFileUrl();
                if (song.getFileUrl().equals(url)) {
                    PlayMusicService.playAt(i);
                    Intent intent = new Intent(activity, PlayActivity.class);
                    activity.startActivity(intent);
                    searchInput.setText("");
                }
            }
        }
    }

    public void search(String keyWord) {
        if (keyWord == null || keyWord.length() == 0) {
            results.clear();
            adapter.notifyDataSetChanged();
        } else {
            // Only the space character counts as blank: "   " clears the results, while a tab or a
            // keyword with a leading space is searched exactly as given.
            boolean isSpace = true;
            char[] chars = keyWord.toCharArray();
            for (char aChar : chars) {
                if (aChar != ' ') {
                    isSpace = false;
                    break;
                }
            }
            if (isSpace) {
                results.clear();
                adapter.notifyDataSetChanged();
            } else {
                List<Song> all = ContextHelper.getSongs(activity);
                results.clear();
                for (Song song : all) {
                    String title = song.getTitle();
                    String singer = song.getSinger();
                    String album = song.getAlbum();
                    // Case-sensitive substring match on title, singer or album; the results are
                    // rebuilt from scratch on every search.
                    if (title.contains(keyWord) || singer.contains(keyWord) || album.contains(keyWord)) {
                        results.add(song);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setSearchInput(EditText editText) {
        searchInput = editText;
    }

}
