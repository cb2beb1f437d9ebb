/*
 * upload calls onStart on the caller's thread, then runs doUpload on a new thread named "upload".
 * Every later callback is posted to the UI thread through postSuccess, postError or the retry
 * runnable. One OkHttpClient per service instance is reused by all its uploads. Subclasses supply
 * only the two token URLs.
 */
package com.cyvorio.base.service.upload;

import android.text.TextUtils;

import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UiThreadHandler;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a file to the storage bucket: asks the app server for an upload token (picture bucket at
 * the primary token URL, recording bucket at the secondary one), then posts the file with the token
 * as a multipart form to the upload URL the token reply names. The upload reply's "key" joined to
 * the token reply's "domain" is the file's URL.
 */
public abstract class QiniuUploadService {

    /**
     * One content type for the file part, whether it comes from bytes or from a file.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Connecting may take 15 seconds, while sending the file and reading the reply may each take
     * 60.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public abstract String getPrimaryTokenUrl();

    public abstract String getSecondaryTokenUrl();

    public void upload(final UploadRequest request, final UploadCallback callback) {
        callback.onStart(request);
        new Thread(new Runnable() {
            @Override
            public void run() {
                doUpload(request, callback);
            }
        }, "upload").start();
    }

    private void doUpload(final UploadRequest request, final UploadCallback callback) {
        // Resource type 2 uses the secondary URL; 1 and any other value use the primary one.
        String tokenUrl = request.getResourceType() == 2 ? getSecondaryTokenUrl() : getPrimaryTokenUrl();
        UploadToken token = new HttpRequest<UploadToken>().get(tokenUrl, new UploadToken());
        // A failed token reply, or one without a token or an upload URL, ends the upload with
        // status -1 and the reply's error code and description; it is not retried. A missing
        // domain is allowed and handled when the URL is built.
        if (!token.isSuccess() || TextUtils.isEmpty(token.token) || TextUtils.isEmpty(token.uploadUrl)) {
            postError(callback, request, -1, token.getErrorCode(), token.getErrorDescription());
            return;
        }

        RequestBody file;
        String fileName;
        // Bytes win over the file path; a request built from a path has null data and takes the
        // else branch.
        if (request.getData() != null) {
            file = RequestBody.create(OCTET_STREAM, request.getData());
            // Byte uploads have no file name of their own, so the form part is always named
            // "upload".
            fileName = "upload";
        } else {
            File local = new File(request.getFilePath());
            file = RequestBody.create(OCTET_STREAM, local);
            fileName = local.getName();
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token.token)
                .addFormDataPart("file", fileName, file)
                .build();
        Request post = new Request.Builder().url(token.uploadUrl).post(body).build();

        // The loop runs at most twice: the first IOException sends the same request again, and the
        // second ends the upload with an error.
        boolean retried = false;
        while (true) {
            // try-with-resources closes each response, including the one from a failed first
            // attempt.
            try (Response response = client.newCall(post).execute()) {
                // The body can be read only once, so it is kept as text for both the key lookup
                // and the error message.
                String text = response.body() == null ? "" : response.body().string();
                // For a non-2xx reply, status is the HTTP code, code is that number as text and
                // message is the body.
                if (!response.isSuccessful()) {
                    postError(callback, request, response.code(), String.valueOf(response.code()), text);
                    return;
                }
                // A body that is not JSON goes to the JSONException branch with status -1; valid
                // JSON without "key" ends here with the HTTP status and a null code.
                String key = new JSONObject(text).optString("key");
                if (TextUtils.isEmpty(key)) {
                    postError(callback, request, response.code(), null, text);
                    return;
                }
                // No separator is added between domain and key, e.g. domain "pic/" and key "a.jpg"
                // give "pic/a.jpg", and a null domain gives just "a.jpg".
                postSuccess(callback, request, token.domain == null ? key : token.domain + key);
                return;
            } catch (JSONException e) {
                postError(callback, request, -1, null, e.getMessage());
                return;
            } catch (IOException e) {
                if (retried) {
                    postError(callback, request, -1, null, e.getMessage());
                    return;
                }
                // The retry starts at once; onRetry is only posted to the UI thread and the loop
                // does not wait for it.
                retried = true;
                final String message = e.getMessage();
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRetry(request, -1, null, message);
                    }
                });
            }
        }
    }

    /**
     * onProgress is called only here, with 1.0, just before onSuccess, so callers see no partial
     * progress.
     */
    private void postSuccess(final UploadCallback callback, final UploadRequest request, final String url) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(request, 1.0);
                callback.onSuccess(request, url);
            }
        });
    }

    private void postError(final UploadCallback callback, final UploadRequest request, final int status,
                           final String code, final String message) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, status, code, message);
            }
        });
    }

    /**
     * Token reply: data.token, data.uploadUrl (where the file is posted) and data.domain (prefix of
     * the uploaded file's URL).
     */
    static class UploadToken extends TaskResult {
        String token;
        String uploadUrl;
        String domain;

        @Override
        public void parse(JSONObject json) {
            super.parse(json);
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // A null fallback keeps missing keys null, so the isEmpty checks and the
                // null-domain check catch them; a reply without "data" leaves all three null and
                // the upload ends with an error.
                token = data.optString("token", null);
                uploadUrl = data.optString("uploadUrl", null);
                domain = data.optString("domain", null);
            }
        }
    }
}
