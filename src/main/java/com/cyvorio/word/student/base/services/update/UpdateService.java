package com.cyvorio.word.student.base.services.update;

import com.hyena.framework.service.BaseService;
import com.cyvorio.word.student.base.bean.VersionInfo;

import java.util.List;

/**
 * Checks the server for a newer app version. Registered as "com.cyvorio.wb_update".
 */
public interface UpdateService extends BaseService {

    /**
     * Starts a check in the background; the callback (may be null) and every listener hear the
     * outcome. userCheck is true when the user asked for the check.
     */
    void checkUpdate(boolean userCheck, UpdateCallback callback);

    /**
     * The newer version found by the last check, or null.
     */
    VersionInfo getVersionInfo();

    /**
     * Listeners told of every check's outcome; add and remove them here.
     */
    List<UpdateCallback> getListeners();
}
