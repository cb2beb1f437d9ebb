// Stand-in for the hyena app framework's error reporter: written from the app's calls.
package com.hyena.framework.error;

import android.util.Log;

public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    public static void report(String error) {
        Log.e(TAG, error == null ? "" : error);
    }
}
