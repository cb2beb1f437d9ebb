/*
 * Answers media store queries from files on external storage: an address whose path contains
 * "/video/" lists the public Movies folder, and any other lists DCIM/Camera. Each file becomes a
 * row whose id is its 1-based position in the listFiles result, and an address ending in digits
 * keeps only the file at that position. Only query returns data; the write methods change nothing.
 */
package com.cyvorio.word.student;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * The device's media store as the pickers query it (register it under MediaStore.AUTHORITY): the videos in Movies and
 * the pictures in DCIM/Camera, one row each, or the one row whose id the address ends with.
 */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * The pictures folder for every non-video address; it is not created here, and a missing
     * folder lists as no rows because listFiles then returns null.
     */
    public static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    /**
     * Returning true marks the provider as loaded.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        boolean video = uri.getPath().contains("/video/");
        File folder = video ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) : folder();
        // An id only when the last segment is all digits: an address ending in "/3" gives "3" and
        // keeps the third file, while one ending in "media" gives null and keeps every file.
        String id = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
        // A null projection falls back to id, path and bucket name.
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (id == null || id.equals(String.valueOf(i + 1))) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    // Id gives i + 1, the path gives the file's absolute path, duration gives 5000
                    // milliseconds, and any other column, such as the bucket name, gives the
                    // folder's name, for example "Camera".
                    row[c] = columns[c].equals(MediaStore.MediaColumns._ID) ? i + 1
                            : columns[c].equals(MediaStore.MediaColumns.DATA) ? files[i].getAbsolutePath()
                            : columns[c].equals(MediaStore.Video.Media.DURATION) ? 5000 : folder.getName();
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are not kept: insert returns no address, and delete and update report zero rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
