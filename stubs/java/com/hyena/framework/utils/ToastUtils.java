// Stand-in for the hyena app framework's toast helper: written from the app's calls.
package com.hyena.framework.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast with the given text; callable from any thread.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, duration).show();
                }
            });
        }
    }
}
