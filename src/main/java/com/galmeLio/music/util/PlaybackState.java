/*
 * Static fields shared across the app: the one player, the current playlist, an image path and a
 * play position.
 */
package com.galmeLio.music.util;

import com.galmeLio.music.model.Song;

import java.util.ArrayList;

public class PlaybackState {

    public static MusicPlayer player;
    public static ArrayList<Song> playlist;
    public static String currentImagePath;
    public static int playPosition;

}
