/*
 * clearCache walks the cache dir depth first, deleting every file and emptying each subdirectory
 * before deleting it, while the cache dir itself is kept.
 */
package com.cyvorio.word.student.base.html;

import java.io.File;

/**
 * Empties the app's cache dir (downloaded audio, images and resources).
 */
public class CacheUtils {

    public static void clearCache() {
        deleteContents(StoragePaths.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing dir or one that cannot be listed, so nothing is
        // deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A directory is emptied first, since File.delete does not remove a directory that
                // still holds files.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
