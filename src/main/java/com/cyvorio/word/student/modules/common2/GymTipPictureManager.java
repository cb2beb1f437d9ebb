/*
 * Keeps a local cache of tip pictures in one enum instance, persisting their paths as a
 * comma-joined preference string. showRandomTip shows one already-downloaded picture at random,
 * then syncs the cache to the new path list. New paths are downloaded on a background thread,
 * local files for dropped paths are deleted, and the new list replaces the stored one. A picture
 * fetched during one call can therefore only appear on a later call.
 */
package com.cyvorio.word.student.modules.common2;

import android.graphics.drawable.Drawable;

import com.hyena.framework.codec.NameEncoder;
import com.hyena.framework.network.download.MultiFileDownloader;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.base.html.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public enum GymTipPictureManager {
    INSTANCE;
    /**
     * Loaded from preferences when the enum initialises; saveTipPictures later assigns the
     * caller's list itself to this field.
     */
    private List<String> tipPictures = new ArrayList<>();

    GymTipPictureManager() {
        String sp = PrefsUtil.getString("sp_gym_tip_pictures");
        if (sp != null) {
            // The saved string ends with a comma, and String.split drops the trailing empty entry.
            tipPictures = new ArrayList<>(Arrays.asList(sp.split(",")));
        }
    }

    public Drawable showRandomTip(List<String> picPaths) {
        Drawable drawable = null;
        if (tipPictures.size() > 0) {
            int prePicIndex = new Random().nextInt(tipPictures.size());
            drawable = Drawable.createFromPath(buildLocalPath(tipPictures.get(prePicIndex)));
            // A null drawable means the file is missing or can't be decoded, so its path is
            // removed from the list and from preferences.
            if (drawable == null) {
                removeTipPicture(tipPictures.get(prePicIndex));
            }
        }
        syncPictures(picPaths);
        return drawable;
    }

    private void removeTipPicture(String path) {
        if (tipPictures.contains(path)) {
            tipPictures.remove(path);
        }
        saveTipPictures(tipPictures);
    }

    private String buildLocalPath(String path) {
        // Each path maps to a file under the storage root named by NameEncoder, so download and
        // lookup resolve the same path to the same file.
        return StoragePaths.getRootDir() + "/" + NameEncoder.encode(path);
    }

    // 下载新图片，删除不再使用的本地图片，并保存新的列表
    private void syncPictures(List<String> pictures) {
        List<String> downLoadPics = filterNewPictures(pictures);
        downloadPictures(downLoadPics);
        // Deletion must run before saveTipPictures because it walks the old tipPictures; after the
        // save, that field holds the new list and nothing would be deleted.
        deletePictures(pictures);
        saveTipPictures(pictures);
    }

    private void downloadPictures(List<String> pics) {
        final MultiFileDownloader.DownloadItem[] downloads = new MultiFileDownloader.DownloadItem[pics.size()];
        for (int i = 0; i < pics.size(); i++) {
            String downloadedPath = buildLocalPath(pics.get(i));
            downloads[i] = new MultiFileDownloader.DownloadItem(pics.get(i), downloadedPath, 0);
        }
        // The download runs off the calling thread, so showRandomTip returns without waiting; the
        // listener only logs progress and results.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                new MultiFileDownloader().download(new PictureDownloadListener(), downloads);
            }
        };
        thread.start();
    }

    private class PictureDownloadListener implements MultiFileDownloader.DownloadListener {

        @Override
        public void onSuccess(String fileName) {
            com.facebook.stetho.common.LogUtil.d(fileName);
        }

        @Override
        public void onFail() {
            com.facebook.stetho.common.LogUtil.d("onFail");
        }

        @Override
        public void onProgress(float percent) {
            com.facebook.stetho.common.LogUtil.d("percent" + percent);
        }
    }

    private void deletePictures(List<String> pics) {
        for (String path : tipPictures) {
            if (!pics.contains(path)) {
                deleteFile(buildLocalPath(path));
            }
        }
    }

    private boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    private void saveTipPictures(List<String> pics) {
        tipPictures = pics;
        String sp = "";
        for (String pic : tipPictures) {
            sp += pic + ",";
        }
        PrefsUtil.putString("sp_gym_tip_pictures", sp);
    }

    private List<String> filterNewPictures(List<String> pictures) {
        String sp = PrefsUtil.getString("sp_gym_tip_pictures");
        List<String> saved = Arrays.asList(sp.split(","));
        List<String> result = new ArrayList<>();
        for (String pic : pictures) {
            // A per-entry comparison against the saved list.
            if (!saved.contains(pic)) {
                result.add(pic);
            }
        }
        return result;
    }
}
