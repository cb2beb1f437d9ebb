package com.cyvorio.word.student.modules.exam.listener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches for the user leaving the exam through the home key (onFinish) or the recent-apps key
 * (onCancel), so the exam can pause its timer and audio until it is resumed.
 */
public class CountdownController {
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    private Activity activity;
    private CountdownListener listener;
    private SystemDialogReceiver receiver;

    public CountdownController(Activity activity) {
        this.activity = activity;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * The close-system-dialogs broadcast is delivered only to receivers registered at runtime.
     * Calling start again while started does nothing.
     */
    public void start() {
        if (receiver == null && activity != null) {
            receiver = new SystemDialogReceiver();
            activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public void stop() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    class SystemDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                return;
            }
            String reason = intent.getStringExtra(EXTRA_REASON);
            if (REASON_HOME_KEY.equals(reason)) {
                listener.onFinish();
            } else if (REASON_RECENT_APPS.equals(reason)) {
                listener.onCancel();
            }
        }
    }

    public interface CountdownListener {
        void onFinish();

        void onCancel();
    }
}
