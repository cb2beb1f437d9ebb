// Stand-in for the hyena app framework's logger: written from the app's calls.
package com.hyena.framework.log;

import android.util.Log;

/**
 * Writes to android.util.Log. A message is written in debug mode, or when its priority reaches
 * the set log level.
 */
public class LogUtil {

    private static boolean sDebugMode = false;
    private static int sLogLevel = Log.VERBOSE;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (sDebugMode || priority >= sLogLevel) {
            Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        }
    }
}
