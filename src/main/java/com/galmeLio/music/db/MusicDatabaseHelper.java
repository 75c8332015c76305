/*
 * Opens the music SQLite database at schema version 1, and when the file is first created has
 * SongDao build the song tables and then the song list table.
 */
package com.galmeLio.music.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmeLio.music.schema.SongDao;

public class MusicDatabaseHelper extends SQLiteOpenHelper {

    public MusicDatabaseHelper(Context context, String name) {
        // The null cursor factory means SQLite's default cursors are used.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createTables(SQLiteDatabase db) {
        SongDao.createTables(db);
        SongDao.createSongListTable(db);
    }
}
