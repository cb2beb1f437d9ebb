// Stand-in for the Ping++ payment SDK's PingppLog: written from the app's calls.
package com.pingplusplus.android;

import android.util.Log;

/**
 * The payment log switch.
 */
public class PingppLog {

    public static boolean DEBUG = false;

    static void d(String message) {
        if (DEBUG) {
            Log.d("PING++", message);
        }
    }
}
