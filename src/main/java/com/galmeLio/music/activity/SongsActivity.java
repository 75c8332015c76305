/*
 * Minimal screen that only inflates the activity_songs layout; it holds no state and attaches no
 * listeners.
 */
package com.galmeLio.music.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galmeLio.music.R;

public class SongsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);
    }
}
