// Stand-in for the hyena app framework's playable audio item: written from the app's calls.
package com.hyena.framework.audio.bean;

import java.io.Serializable;

public class Song implements Serializable {

    /** true: played from the URL; false: played from the local file. */
    private final boolean mOnline;
    private final String mUrl;
    private final String mLocalPath;

    public Song(boolean online, String url, String localPath) {
        mOnline = online;
        mUrl = url;
        mLocalPath = localPath;
    }

    public boolean isOnline() {
        return mOnline;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    /** What the player opens: the URL or the local file. */
    public String getDataSource() {
        return mOnline ? mUrl : mLocalPath;
    }
}
