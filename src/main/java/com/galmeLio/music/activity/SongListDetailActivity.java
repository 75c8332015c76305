/*
 * Shows one song list with a header image, a play/pause button and a play-mode switch. The
 * "songListName" extra picks the data and the adapter: "All Songs" shows the playing songs through
 * SongListDetailAdapter, while "Recently Played", "My Collection" and any other name show database
 * songs through ListDetailAdapter. onCreate only binds the views and posts the background image.
 * Each onResume reloads the list, the song-list info, the play button and the play mode. onStop
 * drops the provider, so the next resume builds a new one. Editing goes through
 * SongListChangeActivity with request code 2, and its result replaces the list name.
 */
package com.galmeLio.music.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeLio.music.R;
import com.galmeLio.music.adapter.ListDetailAdapter;
import com.galmeLio.music.adapter.SongListDetailAdapter;
import com.galmeLio.music.model.Song;
import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.db.dbmodel.DBSongListInfo;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.schema.SongListProvider;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.util.PlayModeHelper;
import com.galmeLio.music.util.ShadowHelper;
import com.galmeLio.music.util.SongPreferences;

import java.util.List;

public class SongListDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private FontTextView titleText;
    private FontTextView modeText;
    private FontTextView randomPlayText;
    private ImageView backgroundImage;
    private ImageView playButton;
    private ImageView playModeIcon;
    private ImageView editIcon;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private RecyclerView songsList;
    private LinearLayout randomContainer;

    /**
     * Drives the data source, adapter, background and title; onActivityResult may replace it after
     * a rename.
     */
    private String songListName;
    /**
     * Starts at 0 and is loaded from SongPreferences in onResume; it is switched only among the
     * three values handled in switchPlayMode.
     */
    private int playMode;

    private SongListProvider songListProvider;
    /**
     * songs and songAdapter are filled only for "All Songs"; dbSongs and listAdapter only for the
     * other names.
     */
    private List<Song> songs;
    private List<DBSongInfo> dbSongs;
    private ListDetailAdapter listAdapter;
    private SongListDetailAdapter songAdapter;

    /**
     * Created in onCreate on the main thread, so its posted runnables run on the main thread.
     */
    private Handler handler;
    private DBSongListInfo songListInfo;
    /**
     * Gates openEditPage; it is true only when the provider returned info for the current name.
     */
    private boolean hasSongListInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_list_detail_layout);
        songListName = getIntent().getStringExtra("songListName");
        handler = new Handler();
        // Must run before onResume reads the play mode from the preferences.
        SongPreferences.getInstance().init(this);
        initViews();
    }

    private void initViews(){
        findViews();
        setClickListeners();
        loadBackground();
    }

    private void findViews(){
        randomContainer = (LinearLayout)findViewById(R.id.sheet_detail_random_container);
        ShadowHelper.applySmallShadow(this,randomContainer);
        appBarLayout = (AppBarLayout)findViewById(R.id.sheet_detail_app_bar);
        toolbar = (Toolbar)findViewById(R.id.sheet_detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText = (FontTextView)findViewById(R.id.detail_title);
        titleText.setText(songListName);
        backgroundImage = (ImageView)findViewById(R.id.sheet_detail_image_bg);
        editIcon = (ImageView)findViewById(R.id.editIconButton);
        playButton = (ImageView)findViewById(R.id.list_detail_play_button);
        playModeIcon = (ImageView)findViewById(R.id.sheet_detail_songs_icon);
        modeText = (FontTextView)findViewById(R.id.mode_one_text);
        randomPlayText = (FontTextView)findViewById(R.id.sheet_detail_songs_play_random);
        songsList = (RecyclerView)findViewById(R.id.sheet_detail_songs_list);
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.sheet_detail_toolbar_layout);
        // The decoded bitmap becomes the toolbar's background once the header collapses.
        BitmapDrawable bg = new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.mipmap.tt_bg));
        collapsingToolbar.setContentScrim(bg);
    }

    /**
     * Runs on every onResume, so the adapter and list are rebuilt each time the screen comes back.
     * onStop clears songListProvider, so it is recreated here with the current, possibly renamed,
     * list name.
     */
    private void loadList(){
        if(songListProvider == null){
            songListProvider = new SongListProvider(songListName, this);
        }
        // These names must match highlightItem and loadBackground, which branch on the same
        // strings.
        if(songListName.equals("All Songs")){
            songs = songListProvider.getPlayingSongs();
            songAdapter = new SongListDetailAdapter(this,songs);
            songsList.setAdapter(songAdapter);
        }else if(songListName.equals("Recently Played")){
            dbSongs = songListProvider.getRecentlyPlayedSongs();
            listAdapter = new ListDetailAdapter(this,dbSongs,songListProvider,"Recently played",songListName);
            songsList.setAdapter(listAdapter);
        }else if(songListName.equals("My Collection")){
            dbSongs = songListProvider.getFavouriteSongs();
            listAdapter = new ListDetailAdapter(this,dbSongs,songListProvider,"My Collection",songListName);
            songsList.setAdapter(listAdapter);
        }else{
            dbSongs = songListProvider.getPlaylistSongs();
            listAdapter = new ListDetailAdapter(this,dbSongs,songListProvider,"",songListName);
            songsList.setAdapter(listAdapter);
        }
        songsList.setLayoutManager(new LinearLayoutManager(this));
        // onResume calls this before it reads playMode, but updateModeText posts its work, so the
        // text is set after onResume has loaded the mode.
        updateModeText();
        setItemClickListeners();
    }

    private void setItemClickListeners(){
        // Only the adapter that loadList created is non-null, so only that one gets a listener.
        if(listAdapter != null){
            listAdapter.setOnItemClickListener(new ListDetailAdapter.ListItemClickListener() {
                @Override
                public void onItemClick(DBSongInfo song, ListDetailAdapter.ViewHolder holder, int position) {
                    // The row position goes straight to PlayMusicService as the index to play. The
                    // row is then highlighted and the play icon refreshed.
                    PlayMusicService.playAt(position);
                    highlightItem(position);
                    updatePlayButton();
                }
            });
        }
        if(songAdapter != null){
            songAdapter.setOnItemClickListener(new SongListDetailAdapter.SongListItemClickListener() {
                @Override
                public void onItemClick(Song song, SongListDetailAdapter.ViewHolder holder, int position) {
                    PlayMusicService.playAt(position);
                    highlightItem(position);
                    updatePlayButton();
                }
            });
        }
    }

    /**
     * Needs songListProvider, so it must run after loadList. With no info, the edit icon is hidden
     * and made unclickable, and openEditPage will not open.
     */
    private void loadSongListInfo(){
        songListInfo = songListProvider.getSongListInfo(songListName);
        if(songListInfo == null){
            editIcon.setVisibility(View.INVISIBLE);
            editIcon.setClickable(false);
            hasSongListInfo = false;
        }else{
            hasSongListInfo = true;
        }
    }

    private void setClickListeners(){
        playModeIcon.setOnClickListener(this);
        playButton.setOnClickListener(this);
        editIcon.setOnClickListener(this);
    }

    /**
     * Picks the adapter by the same name test as loadList. For any other name, listAdapter is the
     * one that exists.
     */
    private void highlightItem(int position){
        if(songListName.equals("All Songs")){
            songAdapter.setSelectedPosition(position);
        }else{
            listAdapter.setSelectedPosition(position);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.sheet_detail_songs_icon:
                switchPlayMode();
                break;
            case R.id.list_detail_play_button:
                togglePlay();
                break;
            case R.id.editIconButton:
                openEditPage();
                break;
            default:
                break;
        }
    }

    private void openEditPage(){
        if(hasSongListInfo){
            Intent intent = new Intent(SongListDetailActivity.this,SongListChangeActivity.class);
            intent.putExtra("key","editSongList");
            // The name comes from the stored info, not from songListName. Request code 2 is the
            // one onActivityResult checks.
            intent.putExtra("songListName",songListInfo.getSongListName());
            intent.putExtra("description",songListInfo.getDescription());
            startActivityForResult(intent,2);
        }
    }

    private void togglePlay(){
        // When nothing is playing, playback starts from index 0, not from the last song, and row 0
        // is highlighted. Otherwise it pauses. Either way the icon is refreshed from the service's
        // new state.
        if(!PlayMusicService.isPlaying()){
            PlayMusicService.playAt(0);
            highlightItem(0);
        }else{
            PlayMusicService.pausePlayback();
        }
        updatePlayButton();
    }

    private void updatePlayButton(){
        // The icon follows the service's current playing state, so every caller refreshes it after
        // changing playback.
        if(PlayMusicService.isPlaying()){
            playButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.navigation_play_icon));
        }else{
            playButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.navigation_pause_icon));
        }
    }

    // play modes: 111 loops one song, 112 plays randomly, 223 loops the list
    private void switchPlayMode(){
        // Cycles 111 → 112 → 223 → 111. Any other value, such as the initial 0, is left unchanged.
        switch (playMode){
            case 111:
                playMode = 112;
                break;
            case 112:
                playMode = 223;
                break;
            case 223:
                playMode = 111;
                break;
            default:
                break;
        }
        PlayModeHelper.applyPlayMode(playMode,playModeIcon,this,modeText);
        updateModeText();
    }

    private void updateModeText(){
        // Counted now, before posting: dbSongs first, then songs, else 0. Example: 12 database
        // songs in mode 112 give "Play 12 songs randomly".
        final int count = dbSongs != null ? dbSongs.size() : (songs != null ? songs.size() : 0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The handler already runs this on the main thread, so runOnUiThread runs it at
                // once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch(playMode){
                            case 111:
                                randomPlayText.setText("Loop a song");
                                break;
                            case 112:
                                randomPlayText.setText("Play "+count+" songs randomly");
                                break;
                            case 223:
                                randomPlayText.setText("List loop "+count+" songs");
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    private void loadBackground(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Custom list names fall to the default image.
                        switch(songListName){
                            case "All Songs":
                                backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.all_songs_default_image));
                                break;
                            case "Recently Played":
                                backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.recent_play_default_image));
                                break;
                            case "My Collection":
                                backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.my_collection_default_image));
                                break;
                            default:
                                backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.songlist_detail_default_image));
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SongListChangeActivity sends RESULT_OK only when something changed. This runs before
        // onResume, so the reload there uses the new name.
        if(requestCode == 2 && resultCode == RESULT_OK){
            songListName = data.getStringExtra("songListName");
            titleText.setText(songListName);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadList creates the provider that loadSongListInfo needs, so these two calls must stay
        // in this order.
        loadList();
        loadSongListInfo();
        updatePlayButton();
        playMode = SongPreferences.getInstance().getPlayMode();
        PlayModeHelper.applyPlayMode(playMode,playModeIcon,this,modeText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        switch (menuItem.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forces loadList to build a new provider on the next resume, using whatever name is
        // current.
        songListProvider = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
