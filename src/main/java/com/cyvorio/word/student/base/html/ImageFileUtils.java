package com.cyvorio.word.student.base.html;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * File helpers: storage state, folder sizes and saving pictures.
 */
public class ImageFileUtils {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Total size in bytes of the files under dir; 0 for a missing dir.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                size += getFolderSize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * A byte count as text in B, KB, MB or GB with the given number of decimals, e.g. 1536 with 2
     * gives "1.50KB".
     */
    public static String formatSize(long size, int scale) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return size + units[0];
        }
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }

    /**
     * Saves the bitmap as a JPEG of full quality.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return BitmapSaver.saveBitmap(bitmap, file.getAbsolutePath(), 100, false);
    }
}
