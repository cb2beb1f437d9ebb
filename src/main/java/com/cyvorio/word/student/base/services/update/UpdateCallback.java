package com.cyvorio.word.student.base.services.update;

import com.cyvorio.word.student.base.bean.VersionInfo;

/**
 * Outcome of an update check, delivered on the checking thread.
 */
public interface UpdateCallback {

    /**
     * A newer version than the installed one is offered; hasNew is always true here.
     */
    void onNewVersion(boolean hasNew, VersionInfo info);

    /**
     * No newer version is offered: upToDate is true when the check succeeded, false when it failed
     * with errorCode (-1 when the reply carried no numeric code).
     */
    void onCheckFinished(boolean upToDate, int errorCode);
}
