// Stand-in for the hyena app framework's multi-file downloader: written from the app's calls.
// Downloads each item's URL to its path through DownloadUtils, one after another, on the calling thread.
package com.hyena.framework.network.download;

import com.hyena.framework.utils.DownloadUtils;

public class MultiFileDownloader {

    public interface DownloadListener {
        /** One item is saved; the argument is its local path. */
        void onSuccess(String fileName);

        /** One item could not be saved. */
        void onFail();

        /** Overall progress of the batch, 0 to 100. */
        void onProgress(float percent);
    }

    public static class DownloadItem {
        public final String url;
        public final String path;
        /** This item's progress, 0 to 1; the downloader updates it. */
        public float progress;

        public DownloadItem(String url, String path, float progress) {
            this.url = url;
            this.path = path;
            this.progress = progress;
        }
    }

    public MultiFileDownloader() {
    }

    /** Blocking: downloads every item in turn; listener may be null. */
    public void download(final DownloadListener listener, final DownloadItem... items) {
        if (items == null) {
            return;
        }
        for (final DownloadItem item : items) {
            boolean saved = DownloadUtils.download(item.url, item.path, new DownloadUtils.DownloadListener() {
                @Override
                public void onStart(long length) {
                }

                @Override
                public void onProgress(long completed, long total) {
                    if (total > 0) {
                        item.progress = (float) completed / total;
                        notifyProgress(listener, items);
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        item.progress = 1f;
                        notifyProgress(listener, items);
                    }
                }
            });
            if (listener != null) {
                if (saved) {
                    listener.onSuccess(item.path);
                } else {
                    listener.onFail();
                }
            }
        }
    }

    private static void notifyProgress(DownloadListener listener, DownloadItem[] items) {
        if (listener == null) {
            return;
        }
        float sum = 0;
        for (DownloadItem item : items) {
            sum += item.progress;
        }
        listener.onProgress(sum * 100f / items.length);
    }
}
