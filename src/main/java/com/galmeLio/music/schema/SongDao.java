/*
 * Stores songs and user song lists in two SQLite tables reached through MusicDatabaseHelper. Song
 * rows hold a title, a path, a play count, a last play time, a yes or no favourite flag and the
 * _id of their list. Songlist rows hold a name, a description, a date and a song_count that this
 * code keeps in step by hand. Most public methods first run a lookup that leaves its result in
 * currentSong or currentSongList and then branch on that field. The lookup must therefore come
 * first, and every query overwrites those fields.
 */
package com.galmeLio.music.schema;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galmeLio.music.db.MusicDatabaseHelper;
import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.db.dbmodel.DBSongListInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SongDao {
    private MusicDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private DBSongListInfo currentSongList;
    private DBSongInfo currentSong;
    /**
     * These are shared result lists. Each list query clears one of them, refills it and returns
     * the field itself, so the next list query on the same instance empties a result the caller
     * still holds.
     */
    private List<DBSongListInfo> songLists = new ArrayList<>();
    private List<DBSongInfo> songs = new ArrayList<>();
    private Context context;

    /**
     * The helper opens the database named galmelio, and isWrite chooses getWritableDatabase or
     * getReadableDatabase. The handle is kept until close.
     */
    public SongDao(Context context, boolean isWrite) {
        dbHelper = new MusicDatabaseHelper(context, "galmelio");
        this.context = context;
        if (isWrite) database = dbHelper.getWritableDatabase();
        else database = dbHelper.getReadableDatabase();
    }

    /**
     * Static and tied to no instance, so it can run on any open database; if not exists lets it
     * run again without error. song_list stores a songlist _id, and removeSongFromList uses 0 for
     * no list.
     */
    public static void createTables(SQLiteDatabase db) {
        String CREATE_SONG = "create table if not exists song("
                + "_id integer primary key autoincrement," + "title text," + "path text ,"
                + "last_play text," + "play_times integer," + "create_time text,"
                + "song_list integer," + "song_favourite text" + ");";
        db.execSQL(CREATE_SONG);
        Log.v("isSucceed", "sql_1 : " + CREATE_SONG);
    }

    /**
     * Only the table creation is conditional. Each call also inserts a My Song List row dated
     * today, with song_count left unset.
     */
    public static void createSongListTable(SQLiteDatabase db) {
        String CREATE_SONG_LIST = "create table if not exists songlist("
                + "_id integer primary key autoincrement," + "list_name text,"
                + "create_time text," + "description text," + "song_count integer" + ");";
        db.execSQL(CREATE_SONG_LIST);

        db.execSQL("insert into songlist (list_name,description,create_time) values ('My Song List', 'Favorite song', '" + currentDate() + "');");
    }

    public void close() {
        if (database.isOpen()) database.close();
    }

    public String createSongList(String name, String description) {
        String message = "";
        // Sets currentSongList to the row with exactly this name, or null, for the duplicate check
        // below.
        getSongListByName(name);
        if (name == null || name.equals("")) message = "Empty song list name";
        else {
            if (description == null || description.equals("")) {
                description = "Favorite song"; // default description
            }
            if (currentSongList != null) {
                // The lookup matched on the name, so any row found means a duplicate, and the
                // method returns without inserting.
                if (name.equals(currentSongList.getSongListName())) {
                    message = "Song list already exists";
                    return message;
                }
            }
            String sql = "insert into songlist (list_name,description,create_time) values (?, ?, ?);";
            // The new list gets today's date from currentDate, and song_count is not set.
            database.execSQL(sql, new Object[]{name, description, currentDate()});
            message = "created successfully";
        }
        return message;
    }

    public DBSongListInfo getSongListByName(String list_name) {
        String sql = "select * from songlist where list_name = ?;";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(list_name)});
        // Reset before the loop, so a name with no row returns null. When several rows share a
        // name, the last one read wins.
        currentSongList = null;
        while (cursor.moveToNext()) {
            currentSongList = new DBSongListInfo();
            currentSongList.setSongListID(cursor.getInt(cursor.getColumnIndex("_id")));
            currentSongList.setSongListName(cursor.getString(cursor.getColumnIndex("list_name")));
            currentSongList.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            currentSongList.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            currentSongList.setSongCount(cursor.getInt(cursor.getColumnIndex("song_count")));
            Log.v("getSongListInfo", "sql = " + sql);
        }

        cursor.close();
        return currentSongList;
    }

    public DBSongListInfo getSongListById(int song_list_id) {
        // Same mapping as getSongListByName, keyed by _id. addSongToList and
        // decrementSongCountById rely on its null result for a missing id.
        String sql = "select * from songlist where _id = '" + song_list_id + "';";
        Cursor cursor = database.rawQuery(sql, null);
        currentSongList = null;
        while (cursor.moveToNext()) {
            currentSongList = new DBSongListInfo();
            currentSongList.setSongListID(cursor.getInt(cursor.getColumnIndex("_id")));
            currentSongList.setSongListName(cursor.getString(cursor.getColumnIndex("list_name")));
            currentSongList.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            currentSongList.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            currentSongList.setSongCount(cursor.getInt(cursor.getColumnIndex("song_count")));
        }

        cursor.close();
        return currentSongList;
    }

    public List<DBSongListInfo> getAllSongLists() {
        // Each row also passes through currentSongList. That field ends as the last row, or keeps
        // its old value when the table is empty.
        songLists.clear();
        String sql = "select * from songlist;";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            currentSongList = new DBSongListInfo();
            currentSongList.setSongListID(cursor.getInt(cursor.getColumnIndex("_id")));
            currentSongList.setSongListName(cursor.getString(cursor.getColumnIndex("list_name")));
            currentSongList.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            currentSongList.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            currentSongList.setSongCount(cursor.getInt(cursor.getColumnIndex("song_count")));

            songLists.add(currentSongList);
            Log.v("getAllSongList", currentSongList.toString());
        }
        cursor.close();
        return songLists;
    }

    private void updateSongCount(String song_list_name, int count) {
        getSongListByName(song_list_name);
        if (currentSongList == null) return;

        // The new count is computed here from the value just read and written as a literal: a
        // count of 3 with count 1 stores '4'.
        String sql = "update songlist set song_count = '" + (currentSongList.getSongCount() + count) +
                "' where list_name = ?;";
        database.execSQL(sql, new Object[]{String.valueOf(song_list_name)});
    }

    public String addSongToList(String title, String path, int list_id) {
        String message;
        // Both lookups run first. getSongByTitleAndPath always returns a fresh DBSongInfo, so an
        // unknown song has a null path, and currentSongList is null when no list has list_id.
        getSongByTitleAndPath(title, path);
        getSongListById(list_id);

        if (currentSongList == null) {
            message = "Failure";
        } else if (currentSong != null && list_id == currentSong.getSongList()) {
            message = "Already in the current playlist";
        } else if (path.equals(currentSong.getSongPath())) {
            // move the song to the new list
            String sql = "update song set song_list = '" + list_id + "' where path = ?;";
            database.execSQL(sql, new Object[]{path});
            updateSongCount(currentSongList.getSongListName(),1);
            decrementSongCountById(currentSong.getSongList());
            message = "successful";
        } else {
            // add a new song if path is new
            String sql = "insert into song (title, path, song_list, create_time) values (?, ?, '"
                    + list_id + "', ?);";
            // The new row has no play_times or last_play. String.valueOf turns a null title into
            // the text null.
            database.execSQL(sql, new Object[]{String.valueOf(title), path, currentDate()});
            updateSongCount(currentSongList.getSongListName(), 1);
            message = "successful";
        }
        return message;
    }

    public List<DBSongInfo> getSongsByTitle(String song_title) {
        // Returns every row with this title, whatever its path, in the shared songs list.
        // removeSongFromList iterates that list.
        songs.clear();
        String sql = "select * from song where title = ?;";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(song_title)});
        while (cursor.moveToNext()) {
            currentSong = new DBSongInfo();
            currentSong.setSongName(cursor.getString(cursor.getColumnIndex("title")));
            currentSong.setSongPath(cursor.getString(cursor.getColumnIndex("path")));
            currentSong.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            currentSong.setFavourite(cursor.getString(cursor.getColumnIndex("song_favourite")));
            currentSong.setSongList(cursor.getInt(cursor.getColumnIndex("song_list")));
            currentSong.setLastPlayTime(cursor.getString(cursor.getColumnIndex("last_play")));
            currentSong.setSongID(cursor.getInt(cursor.getColumnIndex("_id")));
            currentSong.setPlayTimes(cursor.getInt(cursor.getColumnIndex("play_times")));

            songs.add(currentSong);
        }
        cursor.close();
        return songs;
    }

    public DBSongInfo getSongByTitleAndPath(String title, String path) {
        // currentSong is created before the query and is never left null. If several rows match,
        // fields from the last one win, and with none every field keeps its default.
        currentSong = new DBSongInfo();
        String sql = "select * from song where title = ? and path = ?;";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(title), String.valueOf(path)});
        while (cursor.moveToNext()) {
            currentSong.setSongName(cursor.getString(cursor.getColumnIndex("title")));
            currentSong.setSongPath(cursor.getString(cursor.getColumnIndex("path")));
            currentSong.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            currentSong.setFavourite(cursor.getString(cursor.getColumnIndex("song_favourite")));
            currentSong.setSongList(cursor.getInt(cursor.getColumnIndex("song_list")));
            currentSong.setLastPlayTime(cursor.getString(cursor.getColumnIndex("last_play")));
            currentSong.setSongID(cursor.getInt(cursor.getColumnIndex("_id")));
            currentSong.setPlayTimes(cursor.getInt(cursor.getColumnIndex("play_times")));
        }
        cursor.close();
        return currentSong;
    }

    public List<DBSongInfo> getSongsOfList(int song_list_id) {
        songs.clear();
        // This is the per-list query that SongListProvider uses through the repository, keyed by
        // the list's _id.
        String sql = "select * from song where song_list = '" + song_list_id + "';";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            currentSong = new DBSongInfo();
            currentSong.setSongName(cursor.getString(cursor.getColumnIndex("title")));
            currentSong.setSongPath(cursor.getString(cursor.getColumnIndex("path")));
            currentSong.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            currentSong.setFavourite(cursor.getString(cursor.getColumnIndex("song_favourite")));
            currentSong.setSongList(cursor.getInt(cursor.getColumnIndex("song_list")));
            currentSong.setLastPlayTime(cursor.getString(cursor.getColumnIndex("last_play")));
            currentSong.setSongID(cursor.getInt(cursor.getColumnIndex("_id")));
            currentSong.setPlayTimes(cursor.getInt(cursor.getColumnIndex("play_times")));

            songs.add(currentSong);
        }
        cursor.close();
        return songs;
    }

    /**
     * column is pasted in as the sort expression, so it must be a column name. last_play uses
     * fixed-width yyyy/MM/dd HH:mm:ss text, so descending text order puts the newest first.
     */
    public List<DBSongInfo> getSongsOrderedBy(String column) {
        songs.clear();
        String sql = "select * from song order by " + column + " desc;";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            currentSong = new DBSongInfo();
            currentSong.setSongName(cursor.getString(cursor.getColumnIndex("title")));
            currentSong.setSongPath(cursor.getString(cursor.getColumnIndex("path")));
            currentSong.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            currentSong.setFavourite(cursor.getString(cursor.getColumnIndex("song_favourite")));
            currentSong.setSongList(cursor.getInt(cursor.getColumnIndex("song_list")));
            currentSong.setLastPlayTime(cursor.getString(cursor.getColumnIndex("last_play")));
            currentSong.setSongID(cursor.getInt(cursor.getColumnIndex("_id")));
            currentSong.setPlayTimes(cursor.getInt(cursor.getColumnIndex("play_times")));

            songs.add(currentSong);
            Log.v("getAllSongInfo", currentSong.toString());
        }
        cursor.close();
        return songs;
    }

    public void removeSongFromList(String title, String path, String list_name) {
        // Both lookups fill shared state. currentSongList gates the rest, and songs holds every
        // row with this title.
        getSongListByName(list_name);
        getSongsByTitle(title);

        if (currentSongList == null) return;

        for (DBSongInfo item : songs) {
            // For each row with this title in the named list, the count drops by one and all rows
            // with the given path move to song_list 0.
            if (item.getSongList() == currentSongList.getSongListID()) {

                decrementSongCount(list_name);
                String sql = "update song set song_list = 0 where path = ?;";
                database.execSQL(sql, new Object[]{String.valueOf(path)});
            }
        }

    }

    private void decrementSongCount(String name) {
        // decrement the current song list count
        getSongListByName(name);
        // The count read here comes from the lookup just above; the update then stores that value
        // minus one, for example 4 becomes '3'.
        if (currentSongList == null) return;
        String sql = "update songlist set song_count = '" + (currentSongList.getSongCount() - 1) +
                "' where list_name = ?;";
        database.execSQL(sql, new Object[]{String.valueOf(name)});
    }

    /**
     * Subtracts one from the count of the list with this _id. Returns without writing when no such
     * list exists or its count is already 0.
     */
    private void decrementSongCountById(int id) {
        getSongListById(id);
        if (currentSongList == null) return;
        if(currentSongList.getSongCount() > 0) {
            String sql = "update songlist set song_count = '" + (currentSongList.getSongCount() - 1) +
                    "' where _id = '" + id + "';";
            database.execSQL(sql);
        }

    }

    public void updateSongList(String old_name, String new_name, String description) {
        // Songs refer to lists by _id, so renaming keeps their membership. Null arguments become
        // the text null through String.valueOf.
        String sql = "update songlist set list_name = ?,description = ? where list_name = ?;";
        database.execSQL(sql, new Object[]{String.valueOf(new_name), String.valueOf(description),
                String.valueOf(old_name)});
    }

    public void deleteSongList(String name) {
        // Songs are deleted first because deleteSongsInList finds the list's _id by name, which it
        // could not do once the songlist row is gone. The song rows are removed, not moved to list
        // 0.
        deleteSongsInList(name);
        String sql = "delete from songlist where list_name = ?;";
        database.execSQL(sql, new Object[]{String.valueOf(name)});
    }

    private void deleteSongsInList(String list_name) {
        getSongListByName(list_name);
        if (currentSongList == null) return;
        String sql = "delete from song where song_list = '" + currentSongList.getSongListID() + "';";
        database.execSQL(sql);
    }

    public void recordPlay(String title, String path) {
        // The lookup is by title and path, so a missing row shows up as a null song name, and that
        // takes the insert branch.
        getSongByTitleAndPath(title, path);
        String sql = "";
        Object[] args;
        if (currentSong != null) {
            if (currentSong.getSongName() != null) {
                // For an existing row, play_times is the count read plus one, for example 4
                // becomes '5', and last_play is set to now. The update matches every row with this
                // path.
                if (path.equals(currentSong.getSongPath())) {
                    sql = "update song set play_times = '" + (currentSong.getPlayTimes() + 1) + "',"
                            + "last_play = ? where path = ?;";
                    args = new Object[]{currentTime(), path};
                } else {
                    sql = "insert into song (title, path,play_times,last_play) values (?, ?, '" + 1 + "', ?);";
                    args = new Object[]{String.valueOf(title), String.valueOf(path), currentTime()};
                }
            } else {
                sql = "insert into song (title, path,play_times,last_play) values (?, ?, '" + 1 + "', ?);";
                args = new Object[]{String.valueOf(title), String.valueOf(path), currentTime()};
            }
        } else {
            sql = "insert into song (title, path,play_times,last_play) values (?, ?, '" + 1 + "', ?);";
            args = new Object[]{String.valueOf(title), String.valueOf(path), currentTime()};
        }
        database.execSQL(sql, args);
    }


    // favourite functions
    public boolean toggleFavourite(String title, String path) {
        // Returns the state after the toggle: false only when a yes flag is turned to no. A song
        // with no row is inserted as a favourite, and the method returns true.
        boolean favourite = true;
        getSongByTitleAndPath(title, path);
        if (title.equals(currentSong.getSongName()) && path.equals(currentSong.getSongPath())) {
            if (currentSong.getFavourite() != null && currentSong.getFavourite().equals("yes")) {
                setFavourite(title, path, "no");
                favourite = false;
            } else {
                setFavourite(title, path, "yes");
            }
        } else {
            insertFavourite(title, path, "yes");
        }
        return favourite;
    }

    private void setFavourite(String title, String path, String favourite) {
        // Rows match on both title and path, the same pair the lookup used, so an existing row's
        // flag is changed in place.
        String sql = "update song set song_favourite = ? where title = ? and path = ?;";
        database.execSQL(sql, new Object[]{String.valueOf(favourite), String.valueOf(title), String.valueOf(path)});
    }

    private void insertFavourite(String title, String path, String favourite) {
        // The inserted row belongs to no list and has no play data; only title, path and the flag
        // are set.
        String sql = "insert into song(title,path,song_favourite) values (?, ?, ?);";
        database.execSQL(sql, new Object[]{String.valueOf(title), String.valueOf(path), String.valueOf(favourite)});
    }

    public boolean isFavourite(String title, String path) {
        getSongByTitleAndPath(title, path);
        // The lookup never leaves currentSong null, so a missing row gives false through its null
        // flag; "yes".equals also handles that null.
        return (currentSong != null && "yes".equals(currentSong.getFavourite()));
    }

    public List<DBSongInfo> getFavouriteSongs() {
        songs.clear();
        // Only rows flagged exactly yes are returned. Rows flagged no or never flagged are left
        // out.
        String sql = "select * from song where song_favourite = 'yes';";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            currentSong = new DBSongInfo();
            currentSong.setSongName(cursor.getString(cursor.getColumnIndex("title")));
            currentSong.setSongPath(cursor.getString(cursor.getColumnIndex("path")));
            currentSong.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            currentSong.setFavourite(cursor.getString(cursor.getColumnIndex("song_favourite")));
            currentSong.setSongList(cursor.getInt(cursor.getColumnIndex("song_list")));
            currentSong.setLastPlayTime(cursor.getString(cursor.getColumnIndex("last_play")));
            currentSong.setSongID(cursor.getInt(cursor.getColumnIndex("_id")));
            currentSong.setPlayTimes(cursor.getInt(cursor.getColumnIndex("play_times")));
            songs.add(currentSong);
        }

        cursor.close();
        return songs;
    }

    /**
     * current date as a yyyy/MM/dd string
     */
    private static String currentDate() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Gives a timestamp to the second, which recordPlay writes to last_play. currentDate gives
     * only the day, for create_time.
     */
    private String currentTime() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        Log.v("currentTime", str);
        return str;
    }

}
