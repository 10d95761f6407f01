/*
 * Host stand-in for the device's media provider and media scanner (Robolectric has neither; not
 * shipped with the app). It indexes the video and audio files under one folder into SQLite,
 * answers MediaStore queries with the caller's projection, selection, arguments and sort order,
 * deletes the files of the rows that a delete selects, and indexes a file again (or drops the row
 * of a file that is gone) when the app asks for a scan of it. It counts the cursors it hands out
 * that are still open.
 */
package host;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "3gp", "webm", "avi", "mov");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "m4a", "ogg", "aac", "flac");

    private SQLiteDatabase mDatabase;
    private final List<Cursor> mCursors = new ArrayList<>();

    /**
     * Registers the provider under the authority "media" with the files under folder indexed.
     */
    public static MediaStoreProvider install(File folder) {
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        provider.index(folder);
        return provider;
    }

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, title TEXT,"
                + " _display_name TEXT, bucket_display_name TEXT, bucket_id TEXT, date_added INTEGER,"
                + " datetaken INTEGER, album TEXT, artist TEXT, media_type INTEGER)");
        IntentFilter scanRequests = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanRequests.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scan(new File(intent.getData().getPath()));
            }
        }, scanRequests);
        return true;
    }

    private void index(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(file);
            } else {
                scan(file);
            }
        }
    }

    private void scan(File file) {
        if (!file.exists()) {
            mDatabase.delete("files", "_data = ?", new String[]{file.getAbsolutePath()});
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        int mediaType;
        if (VIDEO.contains(extension)) {
            mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else if (AUDIO.contains(extension)) {
            mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        } else {
            return;
        }
        File folder = file.getAbsoluteFile().getParentFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        values.put("_display_name", name);
        values.put("bucket_display_name", folder.getName());
        values.put("bucket_id", String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        values.put("date_added", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        // As on a device, a file without tags is in the album named after its folder.
        values.put("album", folder.getName());
        values.put("artist", "<unknown>");
        values.put("media_type", mediaType);
        mDatabase.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The caller's selection, kept to the media type that the uri names (.../video/..., .../audio/...;
     * .../file is every type).
     */
    private static String selecting(Uri uri, String selection) {
        String type = uri.getPathSegments().get(1);
        String where;
        if (type.equals("video")) {
            where = "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else if (type.equals("audio")) {
            where = "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        } else {
            return selection;
        }
        return selection == null ? where : "(" + selection + ") AND " + where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mDatabase.query("files", projection, selecting(uri, selection), selectionArgs, null, null, sortOrder);
        mCursors.add(cursor);
        return cursor;
    }

    /**
     * How many of the cursors that queries got are not closed yet.
     */
    public int openCursors() {
        int open = 0;
        for (Cursor cursor : mCursors) {
            if (!cursor.isClosed()) {
                open++;
            }
        }
        return open;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = selecting(uri, selection);
        Cursor cursor = mDatabase.query("files", new String[]{"_data"}, where, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        return mDatabase.delete("files", where, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
