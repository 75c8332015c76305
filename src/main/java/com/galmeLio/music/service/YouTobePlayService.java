/*
 * Runs a floating popup video player as a started service: onCreate builds a toast-type overlay
 * window, inflates the player layout into it, wires the player view's progress and state callbacks
 * and the control buttons, then attaches the window hidden. Static fields expose the player to the
 * rest of the app, so callers go through ensureServiceRunning first and call playVideo,
 * togglePlayPause or pausePlayer only once onCreate has assigned playerView and popupContainer.
 * Playback-state reports drive the icons, the buffering spinner and PlaylistManager, which is told
 * to move on when a video ends. A handler loop refreshes the seek bar and auto-hides the controls.
 */
package com.galmeLio.music.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeLio.music.R;
import com.galmeLio.music.schema.PlaylistManager;
import com.galmeLio.music.util.ImageUtils;
import com.galmeLio.music.model.YouTubeVideoItem;
import com.galmeLio.music.myview.YoutubePlayerView;

import java.util.List;

public class YouTobePlayService extends Service {
    /**
     * Set in onCreate, cleared in onDestroy and read by ensureServiceRunning.
     */
    private static boolean serviceRunning;

    // playing state
    private static boolean isPaused = false;
    /**
     * Static so that the static togglePlayPause and isPlaying can read the state written by the
     * playback callback; isPaused decides whether togglePlayPause plays or pauses.
     */
    private static boolean isVideoPlaying = false;
    /**
     * Obtained in ensureServiceRunning, or lazily in addPlaylist; it receives time and duration
     * reports and is asked for the previous or next video.
     */
    private static PlaylistManager playlistManager;

    /**
     * Public and static so other classes can reach the player; it stays null until onCreate has
     * inflated the layout.
     */
    public static YoutubePlayerView playerView;

    /**
     * Positions as reported by the player listeners. duration starts at 1 rather than 0, so the
     * percentage division in updateSeekUi has a nonzero divisor before the first duration report
     * arrives.
     */
    private int currentPosition = 0, duration = 1;
    /**
     * Loaded share of the video from 0 to 1, derived from a 0 to 100 report. For example, 40
     * becomes 0.4 and is shown again as secondary progress 40.
     */
    private float bufferedFraction = 0;

    /**
     * Set by dipToPixels and ensureServiceRunning; addPlaylist uses it to obtain PlaylistManager.
     */
    private static Context appContext;

    /**
     * Handler on the thread that creates the service; it runs the progress loop, and its queue is
     * cleared in onDestroy.
     */
    private Handler handler = new Handler();

    private static FrameLayout 
    	popupContainer;

    private View controlContainer, playlistContainer,  sliderContainer;

    private View playerCard;

    private SeekBar seekBar;
    private ImageView
    	closeButton,
    	playButton,
    	replayButton,
    	previousButton,
    	nextButton,
    	openActivityButton,
    	currentModeButton;

    private ProgressBar bufferingIndicator;

    private TextView durationText;
    private static WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Time in ms of the last touch or user seek. The progress loop hides the controls once this is
     * more than 4000 ms old.
     */
    private long lastTouchTime;
    /**
     * controlsVisible is recomputed on every loop tick from the slider's visibility, so it follows
     * the hide and show animations.
     */
    private boolean isUserSeeking = false, controlsVisible = false, isPlayerReady = false, isLoading = false;
    private CardView playWindowCardView;



    /**
     * Converts dp to pixels using the context's display density; for example, 80 dp at density 2.0
     * is 160 px. It also stores the context in appContext.
     */
    public static float dipToPixels(Context context, float dipValue) {
        appContext = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Returns true only if onCreate has already run. Otherwise it asks the system to start the
     * service and returns false, because the popup and the static views are built only later, in
     * onCreate.
     */
    public static boolean ensureServiceRunning(Context context) {
        appContext = context;
        playlistManager = PlaylistManager.getInstance(appContext);
        if (!serviceRunning) {
            Log.d("Player", "StartingService");
            context.startService(new Intent(context, YouTobePlayService.class));
            return false;
        } else {
            return true;
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null means binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceRunning = true;
        createPopupWindow();
        Log.d("Service", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceRunning = false;
        // Drops the pending progress runnable so it stops rescheduling itself, then detaches the
        // overlay window from the WindowManager.
        handler.removeCallbacksAndMessages(null);
        windowManager.removeView(popupContainer);
    }

    private void createPopupWindow(){
    	windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Width is the screen width divided by 1.75, so 1080 px gives 617, and the height wraps
        // its content. The window is not focusable, so key input stays with whatever is
        // underneath.
        layoutParams = new WindowManager.LayoutParams(
                (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.75),
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-start gravity, x and y are offsets from the screen's top-left corner; the drag
        // handler changes these offsets.
        layoutParams.gravity = Gravity.TOP | Gravity.START;

        layoutParams.x = 350;
        layoutParams.y = 200;
        // This container sees every touch before its children do. It records the touch time and
        // reveals the controls, then returns the default result so the seek bar and buttons still
        // receive the event.
        popupContainer = new FrameLayout(this) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                lastTouchTime = System.currentTimeMillis();
                if (!controlsVisible) {
                    showControls();
                }
                return super.onInterceptTouchEvent(ev);
            }
        };
        initPopupViews();
    }

    private void initPopupViews(){
    	LayoutInflater inflater =
                (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with popupContainer as the root attaches the layout to it, so the views below
        // are found inside the container.
        View popupView = inflater.inflate(R.layout.popup_player_layout,popupContainer);
        playerView = (YoutubePlayerView)popupView.findViewById(R.id.player_view);
        controlContainer = popupView.findViewById(R.id.control_container);
        playlistContainer = popupView.findViewById(R.id.playlist_container);
        sliderContainer = popupView.findViewById(R.id.slider_container);
        playerCard = popupView.findViewById(R.id.player_card);
        seekBar =(SeekBar) popupView.findViewById(R.id.seekBar);
        closeButton = (ImageView) popupView.findViewById(R.id.close_button);
        playButton = (ImageView) popupView.findViewById(R.id.play_button);
        replayButton = (ImageView) popupView.findViewById(R.id.replay_button);
        previousButton = (ImageView) popupView.findViewById(R.id.previous_button);
        nextButton = (ImageView) popupView.findViewById(R.id.next_button);
        openActivityButton =(ImageView) popupView.findViewById(R.id.open_activity_button);
        currentModeButton = (ImageView) popupView.findViewById(R.id.current_mode_button);
        durationText = (TextView) popupView.findViewById(R.id.duration_text);
        bufferingIndicator = (ProgressBar)popupView.findViewById(R.id.buffer_loading_indicator);
        playWindowCardView  = (CardView)popupView.findViewById(R.id.play_Window_cardView);

        // The card background is the tt_bg bitmap passed through ImageUtils.blur with 10f.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.mipmap.tt_bg);
        Bitmap blurBmp = ImageUtils.blur(bmp,10f);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(blurBmp);
        playWindowCardView.setBackground(bitmapDrawable);
        // Controls start out shown and lastTouchTime starts now, so the 4000 ms hide timer counts
        // from the moment the popup is created.
        isPlayerReady = false;
        controlsVisible = true;
        isLoading = false;
        lastTouchTime = System.currentTimeMillis();
        playerView.initialize();
        setupLayoutParams();
    }

    private void setupLayoutParams(){
        // Builds the window parameters again with the same size, type, flags, gravity and start
        // offsets before the window is attached below.
        layoutParams = new WindowManager.LayoutParams(
                (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.75),
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.START;

        layoutParams.x = 350;
        layoutParams.y = 200;
        setupTouchListeners();

        // Each report updates the local field used by the seek UI and also passes the value to
        // PlaylistManager.
        playerView.setCurrentTimeListener(new YoutubePlayerView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                currentPosition = progress;
                playlistManager.setCurrentTime(progress);
            }
        });
        playerView.setDurationListener(new YoutubePlayerView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                duration = progress;
                playlistManager.setDuration(progress);
            }
        });
        playerView.setVideoLoadedFractionListener(new YoutubePlayerView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                bufferedFraction = progress / 100f;
            }
        });
        startProgressUpdates();

        // The window is attached here and hidden at once. It becomes visible when playVideo runs
        // or when the player reports the playing state.
        windowManager.addView(popupContainer,layoutParams);
        popupContainer.setVisibility(View.GONE);
        setupPlayerCallbacks();
        setupControlListeners();
    }

    private void setupControlListeners(){
    	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Returns early for programmatic changes, such as setProgress from updateSeekUi,
                // so refreshing the bar never seeks; it also returns when duration is 0.
                if (!fromUser || duration == 0) {
                    return;
                }
                lastTouchTime = System.currentTimeMillis();
                // Maps the 0 to 100 bar value to a position; for example, progress 25 with
                // duration 240 gives 60.
                currentPosition = (int) ((progress / 100f) * duration);
                // Passes false to seekTo while a drag is in progress and true otherwise;
                // onStopTrackingTouch then repeats the seek with true at the final position.
                if (isUserSeeking) {
                    playerView.seekTo(currentPosition, false);
                } else {
                    playerView.seekTo(currentPosition, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isUserSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isUserSeeking = false;
                currentPosition = (int) ((seekBar.getProgress() / 100f) * duration);
                playerView.seekTo(currentPosition, true);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	togglePlayPause();
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerView.seekTo(0f, true);
                playerView.play();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistManager.previous();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistManager.next();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses and hides the popup but leaves the window attached and the service
                // running, so playVideo or a playing-state report can show it again.
                playerView.pause();
                isVideoPlaying = false;
                popupContainer.setVisibility(View.GONE);
                playerView.setIsVideoPlaying(false);
            }
        });
        openActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

	public void setupPlayerCallbacks(){

        playerView.setOnPlayerReadyRunnable(new Runnable() {
            @Override
            public void run() {
                // When the player becomes ready it is paused, and the play icon and replay button
                // are shown, so nothing starts until play is requested.
                playerView.pause();
                isPaused = true;
                bufferingIndicator.setVisibility(View.GONE);
                playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.play, null));    //play icon
                replayButton.setVisibility(View.VISIBLE);
                isPlayerReady = true;
            }
        });
        playerView.setOnPlaybackStateChange(new Runnable() {
            @Override
            public synchronized void run() {
                // The cases are the player view's playback-state codes, labelled by the comments
                // beside them.
                switch (playerView.getPlaybackState()) {
                    case 1:                                             //playing
                        bufferingIndicator.setVisibility(View.GONE);
                        replayButton.setVisibility(View.INVISIBLE);
                        playerView.setIsVideoPlaying(true);

                        playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pause, null));
                        isPaused = false;
                        isVideoPlaying = true;
                        // Makes the popup visible whenever playback starts, even after the close
                        // button hid it.
                        if (popupContainer.getVisibility() == View.GONE || popupContainer.getVisibility() == View.INVISIBLE) {
                            popupContainer.setVisibility (View.VISIBLE);
                        }
                        playlistManager.broadcastNowPlaying();
                        break;
                    case 2:                                             //paused
                        bufferingIndicator.setVisibility(View.GONE);
                        playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.play, null));    //play icon
                        replayButton.setVisibility(View.INVISIBLE);
                        isPaused = true;
                        isVideoPlaying = false;
                        playlistManager.broadcastNowPlaying();
                        break;

                    case 3:                                             //buffering
                        // Shows the spinner only when not paused, so buffering while paused leaves
                        // it hidden.
                        if (!isPaused) {
                            bufferingIndicator.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 5:
                        bufferingIndicator.setVisibility(View.VISIBLE);
                        break;
                    case 0:                                             //ended
                        bufferingIndicator.setVisibility(View.GONE);
                        playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.play, null));
                        replayButton.setVisibility(View.VISIBLE);
                        // Nothing plays once a video ends, until the next one reports playing.
                        isPaused = true;
                        isVideoPlaying = false;
                        // Asks PlaylistManager to move on; the flags set above stay in the paused
                        // state until a new playing report arrives.
                        playlistManager.next();
                        break;
                    default:
                        break;
                }
            }
        });
	}

    /**
     * Runs on this service's handler and reschedules itself every 1000 ms until onDestroy. Seek UI
     * is refreshed only when the slider is shown and the user is not dragging. Controls hide after
     * more than 4000 ms without a touch.
     */
    private void startProgressUpdates() {
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // Reading the slider's visibility on each tick keeps the flag in step with
                // hideControls and showControls.
                controlsVisible = sliderContainer.getVisibility() == View.VISIBLE;

                // Skips the refresh while the user is dragging, so the bar does not jump under the
                // finger.
                if (!isUserSeeking && controlsVisible) {
                    updateSeekUi();
                }

                // For example, with the last touch at time 0, the first tick after 4000 ms starts
                // the hide animation.
                if (System.currentTimeMillis() - lastTouchTime > 4000) {
                    hideControls();
                }
                handler.postDelayed(this, 1000);
            }
        };
        // The first run is 200 ms after setup; every later run follows 1000 ms after the one
        // before.
        handler.postDelayed(r, 200);
    }


    private void hideControls() {
        controlsVisible = false;
        // The slider moves up 80 dp over 200 ms, starting after an 80 ms delay. At the end it is
        // set to GONE and its offset is reset to 0, so showControls starts from a known position.
        sliderContainer
                .animate()
                .translationY(-dipToPixels(this, 80))
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sliderContainer.setVisibility (View.GONE);
                        sliderContainer.setTranslationY(0);
                    }
                })
                .setStartDelay(80)
                .start();
        // The control row moves up 120 dp over 300 ms and is then set to GONE with its offset
        // reset.
        controlContainer
                .animate()
                .translationY(-dipToPixels(this, 120))
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        controlContainer.setVisibility (View.GONE);
                        controlContainer.setTranslationY(0);
                    }
                })
                .start();
    }

    private void showControls() {
        // Animates only when both the flag and the slider say the controls are hidden; otherwise
        // it just sets the flag.
        if (!controlsVisible && sliderContainer.getVisibility() != View.VISIBLE) {
            controlsVisible = true;
            // Each view is placed above its final spot, made visible, then animated down to offset
            // 0.
            sliderContainer.setTranslationY(-dipToPixels(this, 80));
            sliderContainer.setVisibility (View.VISIBLE);
            sliderContainer
                    .animate()
                    .translationY(0)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    })
                    .start();
            controlContainer.setTranslationY(-dipToPixels(YouTobePlayService.this, 140));
            controlContainer.setVisibility (View.VISIBLE);
            controlContainer
                    .animate()
                    .translationY(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    })
                    .start();
        } else {
            controlsVisible = true;
        }
    }
    private void updateSeekUi() {
        Log.d("Service", "Updating SeekUI, " + duration);
        // While dragging, or when no duration is known, the bar, the buffer mark and the time text
        // all reset to zero.
        if (isUserSeeking || duration == 0) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            currentPosition = 0;
            updateTimeText();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The percentage is computed in integer arithmetic; for example, position 61 of
                // 240 gives 6100 / 240 = 25. The animated overload is used only on API level N and
                // above.
                seekBar.setProgress((currentPosition * 100) / duration, true);
            } else {
                seekBar.setProgress((currentPosition * 100) / duration);
            }
            seekBar.setSecondaryProgress((int) (bufferedFraction * 100));
            updateTimeText();
        }
    }
    private void updateTimeText() {
        // For example, 125 gives 2:5; the remainder is not zero-padded.
        String time = currentPosition / 60 + ":" + currentPosition % 60;
        durationText.setText(time);
    }

    private void setupTouchListeners() {
        playerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press after the player view has handled it.
                playerView.handleLongClick();
                Log.d("LongClick","click_refresh_image");
                return true;
            }
        });
        // drags the popup window around the screen
        playerView.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float touchX;
            private float touchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On touch down, the window's current offset and the finger's raw screen
                        // position are stored as the drag origin.
                        initialX = layoutParams.x;
                        initialY = layoutParams.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        playerView.handleTouchUp();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (playerView.isDraggable) {
                            // The new offset is the origin plus the finger's raw movement; for
                            // example, x 350 with a move from raw 500 to 560 gives 410.
                            layoutParams.x = initialX + (int) (event.getRawX() - touchX);
                            layoutParams.y = initialY + (int) (event.getRawY() - touchY);
                            windowManager.updateViewLayout(popupContainer, layoutParams);
                            // Move events are consumed only while the player view is draggable;
                            // all other events return false.
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    public static void addPlaylist (List<YouTubeVideoItem> videos) {
        // Obtained lazily through appContext, which only dipToPixels or ensureServiceRunning set.
        if (playlistManager == null) {
            playlistManager = PlaylistManager.getInstance(appContext);
        }
        playlistManager.setVideos(videos);
    }

    public static void playVideoItem(YouTubeVideoItem video) {
        // Relies on playlistManager having been set by ensureServiceRunning or addPlaylist.
        playlistManager.play(video);
    }

    public static void playVideo(String videoId) {
        // Pauses PlayMusicService first so that music and video do not play at the same time, then
        // shows the popup and loads the video.
        pauseMusicIfPlaying();
        popupContainer.setVisibility (View.VISIBLE);
        playerView.loadVideo(videoId);
        playerView.play();
    }

    private static void pauseMusicIfPlaying() {
        if (PlayMusicService.isPlaying()) {
            PlayMusicService.pausePlayback();
        }
    }

    public static void togglePlayPause() {
        pauseMusicIfPlaying();
        // isPaused is kept up to date by the ready and playback-state callbacks.
        if (isPaused) {
            playerView.play();
        } else {
            playerView.pause();
        }
    }

    public static void pausePlayer() {
        playerView.pause();
    }

    public static boolean isPlaying() {
        // True from a playing report until a pause report, the end of the video or the close
        // button.
        return isVideoPlaying;
    }
}
