package com.cyvorio.word.student.base.html;

import android.content.Context;

import com.hyena.framework.utils.BaseApp;

import java.io.File;

/**
 * The app's directories. The root is the app's external files dir, or its internal files dir
 * when no external storage is mounted. Audio, images and downloaded resources live under the
 * cache dir, which CacheUtils.clearCache empties. Each getter creates its directory.
 */
public class StoragePaths {

    public static final String SEPARATOR = File.separator;

    public static File getRootDir() {
        Context context = BaseApp.getAppContext();
        File dir = null;
        if (ImageFileUtils.isSdCardAvailable()) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return makeDir(dir);
    }

    public static File getCacheDir() {
        return makeDir(new File(getRootDir(), "cache"));
    }

    public static File getImageDir() {
        return makeDir(new File(getCacheDir(), "image"));
    }

    public static File getAudioDir() {
        return makeDir(new File(getCacheDir(), "audio"));
    }

    public static File getResourceDir() {
        return makeDir(new File(getCacheDir(), "resource"));
    }

    private static File makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
