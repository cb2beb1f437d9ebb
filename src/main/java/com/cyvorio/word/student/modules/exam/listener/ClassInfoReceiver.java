/*
 * Watches app broadcasts about class changes and tells a listener, on the UI thread, whether the
 * logged-in user has a class id. setListener must run before register, because setListener creates
 * the receiver and register does nothing without it. register also reports the current state once
 * right away. Two of the actions trigger an immediate re-check, while the member-count action
 * waits one second first. unregister drops the receiver, so a later register needs setListener to
 * be called again.
 */
package com.cyvorio.word.student.modules.exam.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common2.AppUtils;

public class ClassInfoReceiver {
    private Context context;
    private ClassInfoListener listener;
    private ClassInfoBroadcastReceiver receiver;
    private IntentFilter filter;

    /**
     * The filter is built once here and reused by every register call.
     */
    public ClassInfoReceiver(Context context) {
        this.context = context;
        filter = new IntentFilter();
        filter.addAction("com.cyvorio.rc.action_classinfochange");
        filter.addAction("com.cyvorio.rc.action_elephant_info_change");
        filter.addAction("com.cyvorio.word.student.message_class_member_number_change");
    }

    public void setListener(ClassInfoListener listener) {
        this.listener = listener;
        receiver = new ClassInfoBroadcastReceiver();
    }

    public void register() {
        if (receiver != null) {
            BroadcastUtils.registerReceiver(receiver, filter);
            dispatchStateChange();
        }
    }

    public void unregister() {
        if (receiver != null) {
            BroadcastUtils.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void dispatchStateChange() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = AppUtils.getLoginInfo();
                // A null login info counts as joined. Only a logged-in user whose class id is null
                // or empty gets onClassEmpty.
                if (userInfo != null && TextUtils.isEmpty(userInfo.classId)) {
                    listener.onClassEmpty();
                } else {
                    listener.onClassJoined();
                }
            }
        });
    }

    class ClassInfoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while no listener is set, but the receiver stays registered.
            if (listener != null) {
                String action = intent.getAction();
                if (action.equals("com.cyvorio.rc.action_classinfochange") || action.equals("com.cyvorio.rc.action_elephant_info_change")) {
                    dispatchStateChange();
                }
                if (action.equals("com.cyvorio.word.student.message_class_member_number_change")) {
                    // The state is read when the delayed task runs, one second after the
                    // broadcast, not when the broadcast arrives.
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dispatchStateChange();
                        }
                    }, 1000);
                }
            }
        }
    }

    public interface ClassInfoListener {
        void onClassJoined();

        void onClassEmpty();
    }
}
