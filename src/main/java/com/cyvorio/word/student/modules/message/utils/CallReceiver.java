package com.cyvorio.word.student.modules.message.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvorio.word.student.modules.message.VideoCallActivity;
import com.cyvorio.word.student.modules.message.VoiceCallActivity;

/**
 * Receives the chat service's incoming-call broadcast ("from": the caller, "type": "video" or
 * "voice") and opens the call screen for it.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        Class<?> screen = "video".equals(type) ? VideoCallActivity.class : VoiceCallActivity.class;
        context.startActivity(new Intent(context, screen)
                .putExtra("username", from)
                .putExtra("isComingCall", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
