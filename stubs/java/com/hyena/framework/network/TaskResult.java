// Stand-in for the hyena app framework's request result / JSON bean base class: written from the app's calls.
//
// Envelope (fixed here, once): every reply is {"code": ..., "message": ..., "data": ...}.
// "code" is read as a string whatever its JSON type; 99999 is success (the code the payment replies use
// for success, next to 99998 in ErrorCodeHelper's table); any other code, e.g. "failure" or "40201",
// is a failure whose code getErrorCode() gives and whose "message" getErrorDescription() gives.
// Subclasses override parse(JSONObject), call super.parse first and read their fields under "data".
// HttpRequest reads the envelope before calling parse, so a parse that skips super.parse keeps the code;
// with no reply (or a body that is no JSON object) the code stays null and the HTTP status, if any, is used.
package com.hyena.framework.network;

import org.json.JSONObject;

import java.io.Serializable;

public class TaskResult implements Serializable {

    public static final String CODE_SUCCESS = "99999";

    private String mErrorCode;
    private String mErrorDescription;
    private String mRawResult;

    public TaskResult() {
    }

    /** Reads the envelope; subclasses call super.parse(json) and then read "data". */
    public void parse(JSONObject json) {
        readEnvelope(json);
    }

    /** HttpRequest reads the envelope before the parse hook, so a hook that skips super.parse keeps it. */
    void readEnvelope(JSONObject json) {
        if (json == null) {
            return;
        }
        mErrorCode = json.has("code") && !json.isNull("code") ? json.optString("code") : null;
        mErrorDescription = json.optString("message", null);
    }

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(mErrorCode);
    }

    public boolean isAvailable() {
        return isSuccess();
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public String getRawResult() {
        return mRawResult;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorDescription(String errorDescription) {
        mErrorDescription = errorDescription;
    }

    public void setRawResult(String rawResult) {
        mRawResult = rawResult;
    }
}
