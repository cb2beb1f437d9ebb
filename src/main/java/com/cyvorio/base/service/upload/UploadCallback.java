package com.cyvorio.base.service.upload;

/**
 * Upload progress. onStart runs on the caller's thread; the others run on the UI thread.
 */
public interface UploadCallback {

    void onStart(UploadRequest request);

    void onProgress(UploadRequest request, double progress);

    /**
     * @param url where the uploaded file can be fetched
     */
    void onSuccess(UploadRequest request, String url);

    /**
     * @param status HTTP status of the failed call, -1 when no reply came
     */
    void onError(UploadRequest request, int status, String code, String message);

    /**
     * The upload call got no reply and is sent once more.
     */
    void onRetry(UploadRequest request, int status, String code, String message);
}
