// Stand-in for the Easemob chat SDK's EMCallBack: written from the app's calls.
package com.easemob;

/**
 * Outcome of an asynchronous chat operation (login, send).
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
