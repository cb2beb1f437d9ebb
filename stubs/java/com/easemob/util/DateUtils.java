// Stand-in for the Easemob chat SDK's util.DateUtils: written from the app's calls.
package com.easemob.util;

import java.util.Calendar;

public class DateUtils {

    /** Messages closer than this share one time stamp in the chat list. */
    private static final long CLOSE_ENOUGH_MILLIS = 30 * 1000L;

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MILLIS;
    }

    /**
     * From today's midnight to the last millisecond of today, local time.
     */
    public static TimeInfo getTodayStartAndEndTime() {
        return dayOf(Calendar.getInstance());
    }

    public static TimeInfo getYesterdayStartAndEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return dayOf(calendar);
    }

    private static TimeInfo dayOf(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new TimeInfo(start, calendar.getTimeInMillis() - 1);
    }
}
