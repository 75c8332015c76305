/*
 * Reads every audio row of the external media store into Song objects, one per row, and for each
 * song runs a second query for its album art path by album id. The cursor from each query is
 * closed before the method returns its result. getSongs returns the same list through the List
 * type.
 */
package com.galmeLio.music.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.galmeLio.music.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's music from the media store.
 */
public class ContextHelper {

    public static ArrayList<Song> loadPlaylist(Context context) {
        ArrayList<Song> songs = new ArrayList<>();
        // A null projection, selection and sort order ask for all columns of all audio rows, in
        // the provider's default order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        // A null cursor gives an empty list instead of an exception.
        if (cursor == null) return songs;
        while (cursor.moveToNext()) {
            // Each row opens its own album query, so n songs cost n + 1 queries; a song whose
            // album has no art gets a null path.
            songs.add(new Song(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)),
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)),
                    getAlbumArt(context, cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)))));
        }
        cursor.close();
        return songs;
    }

    public static List<Song> getSongs(Context context) {
        return loadPlaylist(context);
    }

    private static String getAlbumArt(Context context, long albumId) {
        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumId),
                new String[]{MediaStore.Audio.Albums.ALBUM_ART}, null, null, null);
        // No cursor, or no row for this album id, both end in a null path for the caller.
        if (cursor == null) return null;
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }
}
