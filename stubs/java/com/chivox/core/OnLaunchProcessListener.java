// Stand-in for the Chivox speech evaluation SDK's OnLaunchProcessListener: written from the app's calls.
package com.chivox.core;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.util.constant.ErrorCode;

/**
 * Events of one recording, delivered on the main thread: onBeforeLaunch when recording starts,
 * onRealTimeVolume while it runs, onAfterLaunch with the scored result (resultType 5) once it
 * stops, or onError when it cannot run.
 */
public interface OnLaunchProcessListener {

    void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);

    void onRealTimeVolume(double volume);

    void onBeforeLaunch(long maxRecordTime);

    void onAfterLaunch(int resultType, JsonResult jsonResult, RecordFile recordFile);
}
