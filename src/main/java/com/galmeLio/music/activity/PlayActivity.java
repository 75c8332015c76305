/*
 * Full-screen player for PlayMusicService. It starts from the song stored in SongPreferences and
 * the position stored in PlaybackState, then replaces its song fields whenever the service
 * broadcasts a new song. Buttons call the service's static controls. A RepeatingTimer polls the
 * current position while playing, moves the seek bar and saves the position back to PlaybackState;
 * dragging the bar pauses that polling and seeks on release. Favourites are read and toggled
 * through SongRepository, and the cover comes from a local file, a downloaded image or a default
 * drawable.
 */
package com.galmeLio.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galmeLio.music.R;
import com.galmeLio.music.schema.RepeatingTimer;
import com.galmeLio.music.schema.SpinningImageAnimator;
import com.galmeLio.music.dialog.PlayListDialog;
import com.galmeLio.music.callback.BitmapCallback;
import com.galmeLio.music.util.ImageUtils;
import com.galmeLio.music.util.PlayModeHelper;
import com.galmeLio.music.util.PlaybackState;
import com.galmeLio.music.util.SongPreferences;
import com.galmeLio.music.util.ToastUtil;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.service.SongRepository;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 播放页面
 */
public class PlayActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ImageView favouriteButton, playButton, nextButton, prevButton, playModeButton, navListButton;
    private CircleImageView profileImage;
    private SeekBar seekBar;
    private FontTextView songNameText, totalTimeText, progressTimeText, authorText, playModeText;
    /**
     * The seek bar's progress and max are set from position and duration directly, so both use the
     * unit that ImageUtils.formatTime is given.
     */
    private long position, duration;
    /**
     * Placeholder values; toggleFavourite also checks for "Music Title" and does nothing while it
     * is shown.
     */
    private String songName = "Music Title", author = "Signer";
    private String songPath, imagePath, onlineUrl;
    /**
     * One of the three values that switchPlayMode cycles through; onResume replaces it with the
     * value from SongPreferences.
     */
    private int playMode = 223;
    private PlayListDialog playlistPanel;
    private SpinningImageAnimator coverRotator;
    private RepeatingTimer progressTimer;
    private Handler handler;
    private SongRepository songRepository;
    private boolean isFavourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        SongPreferences.getInstance().init(getApplicationContext());
        songName = SongPreferences.getInstance().getSongName();
        author = SongPreferences.getInstance().getAuthor();
        songPath = SongPreferences.getInstance().getSongPath();
        duration = SongPreferences.getInstance().getDuration();
        playlistPanel = new PlayListDialog(this);
        songRepository = new SongRepository(this);
        // Favourite state is looked up by song name and path together.
        isFavourite = songRepository.isFavourite(songName, songPath);
        // The progress timer writes the current position into PlaybackState.playPosition, so this
        // restores the last known position.
        position= PlaybackState.playPosition;
        imagePath= PlaybackState.currentImagePath;
        handler = new Handler();
        // initAll must run after the fields above are set, since initSeekBar sizes the bar from
        // duration.
        initAll();
    }


    private void initAll() {
        initViews();
        // The receiver is registered in onCreate and removed in onDestroy, so song changes are
        // picked up even while the screen is paused.
        registerPlayReceiver();
        bindClicks();
        updateFavouriteIcon();
        initSeekBar();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_play_activity);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        seekBar = (SeekBar) findViewById(R.id.seekbar_play_activity);
        favouriteButton = (ImageView) findViewById(R.id.favourite_btn_play_activity);
        profileImage = (CircleImageView) findViewById(R.id.profile_image);
        coverRotator = new SpinningImageAnimator(this, profileImage);
        songNameText = (FontTextView) findViewById(R.id.song_name_play_activity);
        songNameText.setSelected(true);
        authorText = (FontTextView) findViewById(R.id.song_author_play_activity);
        progressTimeText = (FontTextView) findViewById(R.id.seekbar_progress_time);
        totalTimeText = (FontTextView) findViewById(R.id.seekbar_progress_all_time);
        playModeButton = (ImageView) findViewById(R.id.play_mode_image);
        playModeText = (FontTextView) findViewById(R.id.single_one_play_activity);
        prevButton = (ImageView) findViewById(R.id.prev_button_play_activity);
        playButton = (ImageView) findViewById(R.id.play_button_play_activity);
        nextButton = (ImageView) findViewById(R.id.next_button_play_activity);
        navListButton = (ImageView) findViewById(R.id.nav_list_menu_play_activity);
    }

    private void registerPlayReceiver() {
        registerReceiver(playReceiver, new IntentFilter("com.goomusic.music.service.playmusicservice"));
    }

    private void bindClicks() {
        favouriteButton.setOnClickListener(this);
        playModeButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        navListButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favourite_btn_play_activity:
                toggleFavourite();
                break;
            case R.id.nav_list_menu_play_activity:
                togglePlaylist();
                break;
            case R.id.next_button_play_activity:
                // Rotation stops before the skip; the broadcast for the new song starts it again
                // through updatePlayButton and updateCover.
                coverRotator.stop();
                PlayMusicService.playNext();
                break;
            case R.id.play_button_play_activity:
                PlayMusicService.togglePlayback();
                // Read right after togglePlayback, so the icon and the cover rotation follow the
                // new state.
                updatePlayButton();
                break;
            case R.id.play_mode_image:
                switchPlayMode();
                break;
            case R.id.prev_button_play_activity:
                coverRotator.stop();
                PlayMusicService.playPrevious();
                break;
        }
    }

    private void toggleFavourite() {
        if (!songName.equals("Music Title")) {
            // The result of toggleFavourite becomes the new state and chooses the message.
            isFavourite = songRepository.toggleFavourite(songName, songPath);
            if (isFavourite)
                ToastUtil.showMessage(this, "Collection success");
            else
                ToastUtil.showMessage(this, "Canceled collection");
        }
        // The icon is refreshed even when nothing was toggled.
        updateFavouriteIcon();
    }

    private void updateFavouriteIcon() {
        if (isFavourite) {
            favouriteButton.setBackgroundResource(R.drawable.five_star_icon);
        } else {
            favouriteButton.setBackgroundResource(R.drawable.five_star_red_icon);
        }
    }

    private void togglePlaylist() {
        if (playlistPanel.isShowing())
            playlistPanel.dismiss();
        else
            playlistPanel.show();
    }

    private void updatePlayButton() {
        if (PlayMusicService.isPlaying()) {
            playButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.play_activity_play_icon));
            coverRotator.start();
        } else {
            playButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.play_activity_pause_icon));
            coverRotator.stop();
        }
    }

    private void switchPlayMode() {
        // Cycles 223 to 111, 111 to 112 and 112 back to 223; any other value is left unchanged and
        // simply applied again.
        switch (playMode) {
            case 223:
                playMode = 111;
                break;
            case 111:
                playMode = 112;
                break;
            case 112:
                playMode = 223;
                break;
        }
        // PlayModeHelper sets the button image and the label for the chosen mode.
        PlayModeHelper.applyPlayMode(playMode, playModeButton, this, playModeText);
    }

    private void initSeekBar() {
        setSeekBarMax();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for timer updates as well as drags, because fromUser is not checked;
                // either way the time label follows the bar.
                position = progress;
                updateProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops during a drag so ticks do not pull the thumb back to the playing
                // position.
                stopProgressTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the last dragged value, then restarts polling only if the service is
                // playing.
                PlayMusicService.seekTo((int) position);
                startProgressTimerIfPlaying();
            }
        });
        initProgressTimer();
    }

    private void initProgressTimer() {
        // Each song change builds a new timer, so the one it replaces is stopped first.
        if (progressTimer != null) {
            progressTimer.stop();
        }
        // Every tick reads the service position on the UI thread, shows it and stores it in
        // PlaybackState.playPosition, which onCreate reads on the next visit; 800 is passed as the
        // timer's period argument.
        progressTimer = new RepeatingTimer(new RepeatingTimer.TickListener() {
            @Override
            public void onTick() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        position = PlayMusicService.getCurrentPosition();
                        updateProgress();
                        PlaybackState.playPosition=(int) position;
                    }
                });
            }
        }, 800);
        // The new timer starts only while playing; for a paused song the bar stays where it is.
        startProgressTimerIfPlaying();
    }

    private void startProgressTimerIfPlaying() {
        if (PlayMusicService.isPlaying())
            progressTimer.start();
    }

    private void stopProgressTimer() {
        // Used both when a drag starts and in onDestroy.
        progressTimer.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSongInfo();
        updateTotalTime();
        updateProgress();
        updateCover();
        updatePlayButton();
        // The play mode is reloaded on every resume, so a mode kept only in the field is replaced
        // by the stored one.
        playMode = SongPreferences.getInstance().getPlayMode();
        PlayModeHelper.applyPlayMode(playMode, playModeButton, this, playModeText);
    }

    // 获取播放或暂停的音乐信息
    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast replaces all song fields; a missing duration becomes 0, which gives
            // the bar a max of 0.
            songName = intent.getStringExtra("songName");
            author = intent.getStringExtra("author");
            songPath = intent.getStringExtra("songPath");
            duration = intent.getIntExtra("duration", 0);
            imagePath = intent.getStringExtra("imagePath");
            onlineUrl = intent.getStringExtra("online");
            // The max is set before the new timer starts, so positions from the new song fit the
            // new range.
            setSeekBarMax();
            initProgressTimer();
            updateSongInfo();
            updateTotalTime();
            updatePlayButton();
            // Favourite state is looked up again for the new song.
            isFavourite = songRepository.isFavourite(songName, songPath);
            updateFavouriteIcon();
            updateCover();
        }
    };

    private void updateSongInfo() {
        songNameText.setText(songName);
        authorText.setText(author);
    }

    private void updateTotalTime() {
        totalTimeText.setText(ImageUtils.formatTime(duration));
    }

    private void updateProgress() {
        progressTimeText.setText(ImageUtils.formatTime(position));
        seekBar.setProgress((int) position);
    }

    private void setSeekBarMax() {
        seekBar.setMax((int) duration);
    }

    private void updateCover() {
        // Four cases: a null imagePath gives the default drawable; an online URL with a non-empty
        // path downloads the image and leaves the view empty until it arrives; no online URL
        // decodes the path as a local file; an online URL with an empty path gives the default.
        Bitmap bitmap = null;
        if (imagePath != null) {
            if (onlineUrl != null && !imagePath.equals("")) {
                loadOnlineCover();
                coverRotator.start();
            } else if (onlineUrl == null) {
                bitmap = BitmapFactory.decodeFile(imagePath);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
        }
        profileImage.setImageBitmap(bitmap);
    }

    private void loadOnlineCover() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MusicDataLoader loader = new MusicDataLoader();
                loader.loadBitmap(imagePath, getCacheDir(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The downloaded bitmap gets rounded corners with radius 20 and is
                                // posted through handler so it is set on the main thread.
                                profileImage.setImageBitmap(ImageUtils.getRoundedBitmap(bitmap, 20.0F));
                            }
                        });
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerPlayReceiver, and the timer is stopped so ticks no longer update this
        // screen's views.
        unregisterReceiver(playReceiver);
        stopProgressTimer();
    }
}
