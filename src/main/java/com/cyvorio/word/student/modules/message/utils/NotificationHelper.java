/*
 * Alerts the user to incoming chat messages. init must run first: it keeps the application context
 * and the notification manager, and on API 26 and up creates the channel that later notifications
 * post into. showNotification posts under one fixed id, titled with the sender's cached name or id
 * and a text from getMessageText. alertCurrentChat only plays the default notification sound.
 */
package com.cyvorio.word.student.modules.message.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.cyvorio.word.student.modules.message.chat.UserInfoCache;

/**
 * Tells the user about new chat messages: a system notification for a message from another chat,
 * the notification sound for one in the chat on screen.
 */
public class NotificationHelper {

    /**
     * The same id names the channel created in init and the channel each builder posts to.
     */
    private static final String CHANNEL_ID = "chat_message";
    /**
     * Because the id never changes, each new notification replaces the previous one instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 341;

    private Context context;
    private NotificationManager notificationManager;

    public void init(Context context) {
        // The application context is kept so this long-lived helper does not hold an activity.
        this.context = context.getApplicationContext();
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one again with the same id leaves the existing
        // channel in place.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Shows the sender and the message; tapping it opens the app.
     */
    public void showNotification(EMMessage message) {
        UserInfoCache.UserInfo sender = UserInfoCache.getInstance().getUserInfo(message.getFrom());
        String title = sender != null ? sender.userName : message.getFrom();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The small icon falls back to the system chat icon when the app icon is 0. The sound and
        // vibrate defaults apply before API 26; later, the channel's settings govern.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(getMessageText(message))
                .setTicker(title + ": " + getMessageText(message))
                .setWhen(message.getMsgTime())
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        // The launch intent is null when the package has no launcher activity. The notification
        // then has no tap action.
        if (launch != null) {
            // UPDATE_CURRENT refreshes the extras of an existing pending intent. Recent Android
            // versions require a mutability flag such as IMMUTABLE.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Plays the notification sound for a message in the chat on screen.
     */
    public void alertCurrentChat(EMMessage message) {
        // The ringtone can be null when no default notification sound is set.
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * A text message gives its own text. Other types give a bracketed label, and any type not
     * listed, such as FILE, falls to the last one.
     */
    private String getMessageText(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                return ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            default:
                return "[文件]";
        }
    }
}
