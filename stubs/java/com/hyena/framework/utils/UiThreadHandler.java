// Stand-in for the hyena app framework's UI-thread poster: written from the app's calls.
package com.hyena.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the UI thread through a handler on the main looper.
 */
public class UiThreadHandler {

    private static Handler sHandler;

    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }
}
