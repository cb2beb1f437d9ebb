/*
 * Image helpers. They provide two display-option presets for the image loader and a debug-level
 * check. They also save a bitmap as a JPEG into a public folder and register it with the gallery,
 * and detect GIF files from their header bytes. For a content Uri, they check its authority and
 * read a file path from its _data column. The methods are independent static calls, and they share
 * no state except the two public option fields.
 */
package com.cyvorio.word.student.modules.common2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.AppMode;
import com.cyvorio.word.student.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Shows default_image while loading, for an empty Uri and on failure. It caches on disk only,
     * decodes to RGB_565 (2 bytes per pixel instead of 4) and scales to the exact target size.
     */
    public static DisplayImageOptions defaultImageOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(
                            R.drawable.default_image)
                    .showImageForEmptyUri(
                            R.drawable.default_image)
                    .showImageOnFail(
                            R.drawable.default_image)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

    /**
     * Same settings as defaultImageOptions, but with resource id 0 in every placeholder slot, so
     * no placeholder image is shown.
     */
    public static DisplayImageOptions noPlaceholderOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(
                            0)
                    .showImageForEmptyUri(
                            0)
                    .showImageOnFail(
                            0)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

    /**
     * True only when level equals the value of AppMode.DEBUG.
     */
    public static boolean isDebugLevel(int level) {
        return level == AppMode.DEBUG.getValue();
    }

    /**
     * Writes a quality-100 JPEG named by the current milliseconds into Cyvorio_student on external
     * storage. A write failure shows "保存失败" and returns before anything is added to the gallery.
     */
    public static void saveBitmapToGallery(Context context, Bitmap image) {
        File sdCardDir = new File(
                Environment.getExternalStorageDirectory(),
                "Cyvorio_student");
        // If the folder still does not exist after mkdir, opening the stream throws
        // FileNotFoundException, which takes the failure path below.
        if (!sdCardDir.exists()) {
            sdCardDir.mkdir();
        }
        // Millisecond names differ between saves unless two happen in the same millisecond, in
        // which case the second file replaces the first.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(sdCardDir, fileName);
        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (java.io.FileNotFoundException e) {
            ToastUtils.showToast(context,
                    "保存失败");
            e.printStackTrace();
            return;
        } catch (java.io.IOException e) {
            ToastUtils.showToast(context,
                    "保存失败");
            e.printStackTrace();
            return;
        }
        try {
            // A failed MediaStore insert is only logged. The method still broadcasts and then
            // reports success.
            android.provider.MediaStore.Images.Media.insertImage(
                    context.getContentResolver(), file.getAbsolutePath(),
                    fileName, null);
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        }

        context.sendBroadcast(new Intent(
                android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));
        ToastUtils.showToast(context,
                "保存成功");
    }

    public static boolean isGifFile(File file) {
        // Reads up to the first 10 bytes, and a shorter file leaves the rest of the buffer zero.
        // Any IOException, including a missing file, gives false.
        try (InputStream in = new FileInputStream(file)) {
            byte[] b = new byte[10];
            in.read(b);
            String kindType = detectImageType(b);
            if (kindType.equals("gif"))
                return true;
        } catch (IOException e) {
            // 读取失败时按非 GIF 处理
        }
        return false;
    }

    /**
     * Matches signature characters at fixed offsets: PNG at bytes 1 to 3, GIF at 0 to 2 and JFIF
     * at 6 to 9. It returns the empty string, never null, when none match, so callers can call
     * equals on the result. The buffer needs at least 10 bytes.
     */
    private static String detectImageType(byte[] b) {
        String type = "";
        if (b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            type = "png";
        } else if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            type = "gif";
        } else if (b[6] == 'J' && b[7] == 'F' && b[8] == 'I' && b[9] == 'F') {
            type = "jpg";
        }
        return type;
    }

    /**
     * These authority checks, like the ones below, compare exactly; a Uri with a null authority
     * gives false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Returns the _data value of the first row. It returns null when the query gives no cursor or
     * no rows, and the finally block closes the cursor in every case. A provider without that
     * column makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor == null)
                return null;
            if (!cursor.moveToFirst())
                return null;
            final int column_index = cursor.getColumnIndexOrThrow(column);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

}
