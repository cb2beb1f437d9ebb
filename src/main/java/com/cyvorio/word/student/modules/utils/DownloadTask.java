/*
 * Downloads a file with HttpURLConnection inside doInBackground and reports progress through its
 * own listener rather than AsyncTask's publishProgress. doInBackground wraps download with the
 * start and outcome callbacks. It also removes the output file when download returns false, which
 * happens after the finally block has already closed the streams.
 */
package com.cyvorio.word.student.modules.utils;

import android.os.AsyncTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file off the UI thread: execute(url, outPath). The listener hears the
 * start, the progress in percent (0 to 100) and the outcome; it is called on the download thread.
 * A failed download leaves no partial file.
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = params[0];
        // params[1] is the output path. The file is overwritten, and its missing parent folders
        // are created.
        File outFile = new File(params[1]);
        if (listener != null) {
            listener.onStart();
        }
        boolean success = download(url, outFile);
        if (!success) {
            outFile.delete();
        }
        if (listener != null) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
        return success;
    }

    private boolean download(String url, File outFile) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connection has 15 seconds to connect and 30 seconds to wait on each read. A
            // timeout raises an IOException, which is reported as failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200, including redirects, counts as failure before the file is
            // created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Is -1 when the server sends no length, in which case no progress is reported.
            long total = connection.getContentLength();
            File parent = outFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = connection.getInputStream();
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                if (total > 0 && listener != null) {
                    // Done and total are longs, so done times 100 cannot overflow for large files.
                    // For example, 1000 of 2000 bytes gives 50.
                    int percent = (int) (done * 100 / total);
                    // Reports only when the whole percent changes, so there are at most 101
                    // progress calls.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing in finally runs on success, failure and early return alike. Close errors are
            // swallowed.
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onSuccess();

        void onFailure();
    }
}
