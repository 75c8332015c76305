/*
 * Drives a now-playing bar inside an activity: song title, author, album art and a play/pause
 * button, plus taps that open the player or a playlist dialog. Title and author start from
 * SongPreferences, and each later track update arrives as a broadcast whose extras overwrite the
 * fields and refresh the views. The play button toggles whichever playback service whoIsPlay
 * names. The constructor registers the receiver, so the owner must call unregister once when the
 * bar is no longer used. Views are looked up on the activity, so its layout must already contain
 * these ids.
 */
package com.galmeLio.music.schema;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.galmeLio.music.R;
import com.galmeLio.music.activity.PlayActivity;
import com.galmeLio.music.callback.BitmapCallback;
import com.galmeLio.music.dialog.PlayListDialog;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.service.YouTobePlayService;
import com.galmeLio.music.util.ImageUtils;
import com.galmeLio.music.util.ShadowHelper;
import com.galmeLio.music.util.SongPreferences;

public class NowPlayingBar implements View.OnClickListener {

    private ImageView albumImage, playButton, menuButton;
    private FontTextView titleText, authorText;
    private View bottomContainer;
    private View shadowView;

    private Activity activity;
    private PlayListDialog playListDialog;
    private String songName, author, imagePath, online, whoIsPlay;
    private String videoPauseTag = "videoPause";
    private Handler handler;


    public NowPlayingBar(Activity activity) {
        this.activity = activity;
        playListDialog = new PlayListDialog(activity);

        // These values are only stored here. Nothing is shown until refreshTrackInfo is called or
        // a broadcast arrives.
        songName = SongPreferences.getInstance().getSongName();
        author = SongPreferences.getInstance().getAuthor();

        handler = new Handler();

        bindViews();

        register();
    }

    private void bindViews() {
        playButton = (ImageView) activity.findViewById(R.id.list_play);
        albumImage = (ImageView) activity.findViewById(R.id.list_album);
        menuButton = (ImageView) activity.findViewById(R.id.nav_list_menu);
        titleText = (FontTextView) activity.findViewById(R.id.nav_song_title);
        // A TextView set to marquee ellipsizing only scrolls its text while selected.
        titleText.setSelected(true);
        authorText = (FontTextView) activity.findViewById(R.id.nav_song_author);
        bottomContainer = activity.findViewById(R.id.list_bottom_nav_container);
        shadowView = activity.findViewById(R.id.shadow_view);

        ShadowHelper.applyMediumShadow(activity, shadowView);

        playButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_play:
                onPlayClicked();
                break;
            case R.id.nav_list_menu:
                onMenuClicked();
                break;
            case R.id.list_bottom_nav_container:
                Intent playIntent = new Intent(activity, PlayActivity.class);
                activity.startActivity(playIntent);
                break;
        }
    }

    private void onPlayClicked() {
        // With no broadcast received yet, whoIsPlay is null and the local player is toggled. Any
        // value other than the two cases toggles nothing, though the icon is still refreshed.
        if (whoIsPlay == null) {
            PlayMusicService.togglePlayback();
        } else {
            switch (whoIsPlay) {
                case "myMusic":
                    PlayMusicService.togglePlayback();
                    break;
                case "youtube":
                    YouTobePlayService.togglePlayPause();
                    break;
            }
        }

        refreshPlayIcon();
    }

    private void onMenuClicked() {
        if (playListDialog.isShowing()) {
            playListDialog.dismiss();
        } else {
            playListDialog.show();
        }
    }

    public void refreshPlayIcon() {
        // The icon follows the state of both services, so it reflects whichever one reports
        // playing.
        if (PlayMusicService.isPlaying() || YouTobePlayService.isPlaying()) {
            playButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.navigation_play_icon));
        } else {
            playButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.navigation_pause_icon));
        }
    }

    public void refreshTrackInfo() {
        titleText.setText(songName);
        authorText.setText(author);

        // Cases: online set with a non-empty path loads remote art; online null decodes the path
        // as a local file and blurs it with radius 20; online set with an empty path, or any null
        // path, shows the default image.
        if (imagePath != null) {
            if (online != null && !imagePath.equals("")) {
                loadAlbumArt();
            } else if (online == null) {
                albumImage.setImageBitmap(ImageUtils.blur(BitmapFactory.decodeFile(imagePath), 20.0F));
            } else {
                albumImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.navigation_default_img));
            }
        } else {
            albumImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.navigation_default_img));
        }
    }

    /**
     * A fresh loader is made per call. The bitmap is fetched on a worker thread and set through
     * the handler, because views must be touched on its thread.
     */
    private void loadAlbumArt() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MusicDataLoader repository = new MusicDataLoader();
                repository.loadBitmap(imagePath, activity.getCacheDir(), new BitmapCallback() {

                    @Override
                    public void onBitmapLoaded(final Bitmap albumArt) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                albumImage.setImageBitmap(ImageUtils.blur(albumArt, 20.0F));
                            }
                        });
                    }
                });
            }
        }).start();
    }

    // Receives track updates broadcast by the playback services
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Missing extras become null, which refreshTrackInfo treats as an offline track with
            // no image.
            songName = intent.getStringExtra("songName");
            author = intent.getStringExtra("author");
            imagePath = intent.getStringExtra("imagePath");
            online = intent.getStringExtra("online");
            whoIsPlay = intent.getStringExtra("whoIsPlay");

            refreshTrackInfo();
            refreshPlayIcon();
        }
    };

    private void register() {
        // Only broadcasts with this exact action are received.
        IntentFilter filter = new IntentFilter("com.goomusic.music.service.playmusicservice");
        // From Android 13 on, a context-registered receiver must declare whether it is exported;
        // NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        // Must pair with the one register call in the constructor; Android throws
        // IllegalArgumentException for a receiver that is not registered.
        activity.unregisterReceiver(receiver);
    }
}
