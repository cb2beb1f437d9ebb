// Stand-in for the Chivox speech evaluation SDK's OnCreateProcessListener: written from the app's calls.
package com.chivox.core;

import com.chivox.cube.util.constant.ErrorCode;

public interface OnCreateProcessListener {

    void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);

    void onCompletion(int signalType, Engine engine);
}
