/*
 * Media store rows held in two in-memory lists filled by addSong, where each song's id is the list
 * size plus one and is shared by its album row.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the device's media store (authority "media"): answers audio media and album
 * queries (all rows, or one by the id at the end of the uri) from the songs a run or test adds.
 * Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] MEDIA = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID};
    private static final String[] ALBUMS = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
            MediaStore.Audio.Albums.ALBUM_ART};
    private final List<Object[]> media = new ArrayList<>();
    private final List<Object[]> albums = new ArrayList<>();

    /** Adds a song with its own album; albumArt is the album art file path, or null. */
    public MediaStoreProvider addSong(String title, String artist, String album, String path, int durationMs, String albumArt) {
        long id = media.size() + 1;
        media.add(new Object[]{id, title, artist, album, path, durationMs, id});
        albums.add(new Object[]{id, album, albumArt});
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments(); // external/audio/(media|albums)[/id]
        if (segments.size() < 3 || !"audio".equals(segments.get(1))) return null;
        boolean isMedia = "media".equals(segments.get(2));
        if (!isMedia && !"albums".equals(segments.get(2))) return null;
        String[] columns = isMedia ? MEDIA : ALBUMS;
        String[] shown = projection == null ? columns : projection;
        MatrixCursor cursor = new MatrixCursor(shown);
        for (Object[] row : isMedia ? media : albums) {
            if (segments.size() > 3 && !segments.get(3).equals(String.valueOf(row[0]))) continue;
            Object[] values = new Object[shown.length];
            for (int i = 0; i < shown.length; i++) {
                int column = Arrays.asList(columns).indexOf(shown[i]);
                values[i] = column < 0 ? null : row[column];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
