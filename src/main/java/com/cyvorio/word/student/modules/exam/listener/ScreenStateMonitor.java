/*
 * Forwards the system screen-on, screen-off and user-present broadcasts to one listener.
 * setListener ignores null and otherwise creates the receiver that register needs; without it,
 * register and unregister do nothing. register builds a fresh filter each time and registers with
 * the context given at construction. unregister clears the receiver, so the monitor needs
 * setListener again before the next register.
 */
package com.cyvorio.word.student.modules.exam.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenStateMonitor {
    private Context context;
    private ScreenStateReceiver receiver;
    private ScreenStateListener listener;

    public ScreenStateMonitor(Context context) {
        this.context = context;
    }

    public void setListener(ScreenStateListener listener) {
        if (listener != null) {
            this.listener = listener;
            receiver = new ScreenStateReceiver();
        }
    }

    public void register() {
        if (receiver != null) {
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("android.intent.action.SCREEN_ON");
            localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
            localIntentFilter.addAction("android.intent.action.USER_PRESENT");
            context.registerReceiver(receiver, localIntentFilter);
        }
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    class ScreenStateReceiver extends BroadcastReceiver {
        /**
         * Holds only the most recent action, overwritten on every broadcast.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the three actions maps to exactly one listener call; any other action is
            // ignored.
            action = intent.getAction();
            if ("android.intent.action.SCREEN_ON".equals(action)) {
                listener.onScreenOn();
            } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                listener.onScreenOff();
            } else if ("android.intent.action.USER_PRESENT".equals(action)) {
                listener.onUserPresent();
            }
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
