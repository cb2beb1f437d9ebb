/*
 * getChannel returns the UMENG_CHANNEL meta-data as text. It returns "official" when the meta-data
 * is absent or empty, or when the package lookup fails.
 */
package com.cyvorio.word.student.base.html;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The distribution channel, read from the manifest's UMENG_CHANNEL meta-data.
 */
public class ChannelHelper {

    private static final String DEFAULT_CHANNEL = "official";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // get rather than getString, because Android stores a numeric manifest value as a
                // number, e.g. 1001 is an Integer and comes back as "1001".
                Object channel = metaData.get("UMENG_CHANNEL");
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only logged; the default channel is returned below.
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
