/*
 * Runs each update check on a new thread: it fetches the version reply, compares its numeric code
 * with the installed version code, keeps a newer VersionInfo for getVersionInfo, and reports to
 * the shared listeners and the call's own callback on that same thread.
 */
package com.cyvorio.word.student.base.services.update;

import android.text.TextUtils;

import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.VersionUtils;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.VersionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks common/app/check-version for the latest release. A version is newer when its code is
 * greater than the installed version code.
 */
public class UpdateServiceImpl implements UpdateService {

    /**
     * Written on the check thread and read from callers' threads, hence volatile; it is cleared by
     * an up-to-date result or releaseAll, and a failed check leaves it as it was.
     */
    private volatile VersionInfo versionInfo;

    /**
     * Copy-on-write so callers can add or remove listeners through getListeners while a check is
     * copying the list.
     */
    private final List<UpdateCallback> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void checkUpdate(final boolean userCheck, final UpdateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VersionInfo info = new HttpRequest<VersionInfo>().get(ApiUrls.getCheckVersionUrl(),
                        new VersionInfo());
                // The snapshot lets the per-call callback join this one check without ever
                // entering the shared list.
                List<UpdateCallback> targets = new ArrayList<>(listeners);
                if (callback != null) {
                    targets.add(callback);
                }
                if (info.isAvailable()) {
                    // Example: reply code "105" with installed code 104 gives onNewVersion; "104"
                    // gives onCheckFinished(true, 0); an unparsable code becomes -1 and counts as
                    // not newer than any installed code of 0 or more.
                    if (parseCode(info.code) > VersionUtils.getVersionCode(BaseApp.getAppContext())) {
                        versionInfo = info;
                        for (UpdateCallback target : targets) {
                            target.onNewVersion(true, info);
                        }
                    } else {
                        versionInfo = null;
                        for (UpdateCallback target : targets) {
                            target.onCheckFinished(true, 0);
                        }
                    }
                } else {
                    int errorCode = parseCode(info.getErrorCode());
                    for (UpdateCallback target : targets) {
                        target.onCheckFinished(false, errorCode);
                    }
                }
            }
        }).start();
    }

    /**
     * Trims before parsing, so " 12 " gives 12; null, "" and text such as "v12" all give -1.
     */
    private static int parseCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    @Override
    public List<UpdateCallback> getListeners() {
        return listeners;
    }

    @Override
    public void releaseAll() {
        versionInfo = null;
    }
}
