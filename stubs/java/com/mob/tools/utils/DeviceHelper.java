// Stand-in for MobTools' DeviceHelper (shipped with ShareSDK): written from the app's calls.
package com.mob.tools.utils;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device.
 */
public class DeviceHelper {

    private static DeviceHelper instance;

    private DeviceHelper() {
    }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceHelper();
        }
        return instance;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }
}
