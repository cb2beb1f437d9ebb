// Stand-in for the hyena app framework's broadcast helper: written from the app's calls.
package com.hyena.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

/**
 * App broadcasts go through the support LocalBroadcastManager. registerReceiver also listens on
 * the application context, since its callers mix app actions with system ones (connectivity,
 * closing system dialogs); the global forms listen on the application context only, for
 * system and ordered broadcasts.
 */
public class BroadcastUtils {

    private static LocalBroadcastManager getLocalManager() {
        return LocalBroadcastManager.getInstance(BaseApp.getAppContext());
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        registerLocalReceiver(receiver, filter);
        registerGlobalReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        unregisterLocalReceiver(receiver);
        unregisterGlobalReceiver(receiver);
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null && filter != null) {
            getLocalManager().registerReceiver(receiver, filter);
        }
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            getLocalManager().unregisterReceiver(receiver);
        }
    }

    public static void registerGlobalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null || filter == null) {
            return;
        }
        Context context = BaseApp.getAppContext();
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterGlobalReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            BaseApp.getAppContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered (any more): nothing to undo, as with the local manager
        }
    }

    public static void sendLocalBroadcast(Intent intent) {
        getLocalManager().sendBroadcast(intent);
    }
}
