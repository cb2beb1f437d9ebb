// Stand-in for the hyena app framework's file downloader: written from the app's calls.
package com.hyena.framework.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP download of a URL into a file, reporting start, progress and the outcome.
 */
public class DownloadUtils {

    public interface DownloadListener {
        void onStart(long length);

        void onProgress(long completed, long total);

        void onFinish(boolean success);
    }

    /**
     * Downloads url to path (written through a temporary file, so a failed download leaves no
     * partial file behind). Returns whether the file was written.
     */
    public static boolean download(String url, String path, DownloadListener listener) {
        boolean success = false;
        HttpURLConnection connection = null;
        File target = new File(path);
        File temp = new File(path + ".tmp");
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                long total = connection.getContentLength();
                if (listener != null) {
                    listener.onStart(total);
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    long completed = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        completed += read;
                        if (listener != null) {
                            listener.onProgress(completed, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (target.exists()) {
                    target.delete();
                }
                success = temp.renameTo(target);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (temp.exists()) {
                temp.delete();
            }
        }
        if (listener != null) {
            listener.onFinish(success);
        }
        return success;
    }
}
