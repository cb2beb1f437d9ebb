// Stand-in for the hyena app framework's blocking HTTP request: written from the app's calls.
// Fetches the URL with okhttp, hands a successful reply body to the result's parse hook (envelope: see TaskResult)
// and passes every failed result through ErrorManager. Call it off the UI thread.
package com.hyena.framework.network;

import android.util.Log;

import com.hyena.framework.error.ErrorManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequest<T extends TaskResult> {

    private static final String TAG = "HttpRequest";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** Successful reply bodies of GETs made with a positive cache time, by URL. */
    private static final Map<String, CachedReply> CACHE = new ConcurrentHashMap<>();

    public HttpRequest() {
    }

    public T get(String url, T result) {
        return get(url, result, -1L);
    }

    /** A GET; with cacheTime > 0 a successful reply younger than cacheTime ms is reused. */
    public T get(String url, T result, long cacheTime) {
        if (cacheTime > 0) {
            CachedReply cached = CACHE.get(url);
            if (cached != null && System.currentTimeMillis() - cached.time < cacheTime) {
                return parse(cached.body, result);
            }
        }
        execute(new Request.Builder().get(), url, result);
        if (cacheTime > 0 && result.isSuccess()) {
            CACHE.put(url, new CachedReply(result.getRawResult()));
        }
        return result;
    }

    /** A POST of the given JSON text. */
    public T post(String url, String body, T result) {
        RequestBody requestBody = RequestBody.create(JSON, body == null ? "" : body);
        return execute(new Request.Builder().post(requestBody), url, result);
    }

    private T execute(Request.Builder builder, String url, T result) {
        try (Response response = CLIENT.newCall(builder.url(url).build()).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            parse(text, result);
            if (!response.isSuccessful() && result.getErrorCode() == null) {
                result.setErrorCode(String.valueOf(response.code()));
                result.setErrorDescription(response.message());
            }
        } catch (IOException | IllegalArgumentException e) {
            // no reply (or no valid URL): the result keeps no code, and ErrorManager gives the network hint
            Log.w(TAG, url + ": " + e);
        }
        if (!result.isSuccess()) {
            result.setErrorDescription(ErrorManager.getInstance()
                    .getErrorHint(result.getErrorCode(), result.getErrorDescription()));
        }
        return result;
    }

    private T parse(String text, T result) {
        result.setRawResult(text);
        try {
            JSONObject json = new JSONObject(text);
            result.readEnvelope(json);
            if (result.isSuccess()) {
                // a failure reply's data is no bean's: the bean keeps its defaults and the failure its code
                result.parse(json);
            }
        } catch (JSONException e) {
            // not a JSON object: the result keeps no code and stays unsuccessful
        }
        return result;
    }

    private static final class CachedReply {
        final long time = System.currentTimeMillis();
        final String body;

        CachedReply(String body) {
            this.body = body;
        }
    }
}
