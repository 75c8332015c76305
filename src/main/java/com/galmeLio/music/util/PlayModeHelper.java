/*
 * Applies a play-mode code to the player screen and to playback: it sets the mode icon, shows a
 * toast naming the mode and toggles the extra mode label, then passes the code to the shared
 * player and saves it in preferences.
 */
package com.galmeLio.music.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeLio.music.R;

public class PlayModeHelper {

    public static void applyPlayMode(int playMode, ImageView imageView, Activity activity, TextView playModeText) {

        // An unknown code changes none of the views and shows no toast, but it is still passed to
        // the player and saved below.
        switch (playMode) {
            case 223:
                imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.mode_list_loop));
                ToastUtil.showMessage(activity, "List loop mode");
                playModeText.setVisibility(View.INVISIBLE);
                break;
            case 112:
                imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.mode_random_icon));
                ToastUtil.showMessage(activity, "Shuffle mode");
                playModeText.setVisibility(View.INVISIBLE);
                break;
            // Uses the same icon as list loop; only the message and playModeText's visibility
            // differ.
            case 111:
                imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.mode_list_loop));
                ToastUtil.showMessage(activity, "Single cycle mode");
                playModeText.setVisibility(View.VISIBLE);
                break;
        }

        // PlaybackState.player must already exist here, and saving requires SongPreferences to
        // have been initialized.
        PlaybackState.player.setPlayMode(playMode);
        SongPreferences.getInstance().savePlayMode(playMode);

    }

}
