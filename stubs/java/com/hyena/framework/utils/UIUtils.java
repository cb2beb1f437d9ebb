// Stand-in for the hyena app framework's density and screen-size helper: written from the app's calls.
package com.hyena.framework.utils;

import android.content.Context;

/**
 * dp/px conversion and window size.
 */
public class UIUtils {

    public static int dip2px(float dip) {
        return dip2px(BaseApp.getAppContext(), dip);
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToDip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
