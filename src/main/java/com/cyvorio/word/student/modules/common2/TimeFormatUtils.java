/*
 * Turns timestamps and second counts into short Chinese display strings: chat-style times relative
 * to today and yesterday, relative ages, durations in several unit styles, countdowns and clock
 * readouts. Each method works on its own. The date formatters are created inside each call, and
 * the fixed-pattern helpers at the end convert Unix seconds to milliseconds before handing off to
 * formatDate.
 */
package com.cyvorio.word.student.modules.common2;

import android.text.format.DateFormat;

import com.easemob.util.TimeInfo;
import com.hyena.framework.utils.BaseApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeFormatUtils {
    private final static String WEEK_DAY_NAMES[] = {"周日", "周一", "周二", "周三",
            "周四", "周五", "周六"};

    private static SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM月dd日");

    private static SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * The pattern depends on the day: today shows only the time, yesterday shows 昨天 with a 24-hour
     * time, and any other date shows month, day and time.
     */
    public static String formatChatTime(Date srcDate) {
        String format = "M月d日 HH:mm";
        long srcTime = srcDate.getTime();
        if (isToday(srcTime)) {
            // 显示HH:mm
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(srcDate);
            new DateFormat();
            // Under the device's 12-hour setting, hh gets a period word chosen by HOUR_OF_DAY
            // ranges 0–6, 7–11, 12–17 and 18–23; for example, 14:05 formats as 下午 02:05.
            if (DateFormat.is24HourFormat(BaseApp.getAppContext())) {
                format = "HH:mm";
            } else {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                if (hour > 17) {
                    format = "晚上 hh:mm";
                } else if (hour >= 0 && hour <= 6) {

                    format = "凌晨 hh:mm";
                } else if (hour > 11 && hour <= 17) {

                    format = "下午 hh:mm";
                } else {
                    format = "上午 hh:mm";
                }

            }

        } else {
            if (isYesterday(srcTime)) {
                format = "昨天 HH:mm";
            }
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        return formatter.format(srcDate);
    }

    private static boolean isToday(long time) {
        TimeInfo info = com.easemob.util.DateUtils.getTodayStartAndEndTime();
        // Both bounds are exclusive, so a time exactly at a day's start or end counts as neither
        // today nor yesterday.
        return time > info.getStartTime() && time < info.getEndTime();
    }

    public static boolean isYesterday(long time) {
        TimeInfo info = com.easemob.util.DateUtils.getYesterdayStartAndEndTime();
        return time > info.getStartTime() && time < info.getEndTime();
    }

    /**
     * 格式化时间，如： 2小时30分 6分46秒 1分32秒
     *
     * @param timeSecs 时间总秒数
     */
    public static String formatChineseDuration(long timeSecs) {
        // Here day holds whole hours and hour holds minutes within the hour: 406 seconds gives 0,
        // 6 and 46, printed as 6分46秒, and 9000 gives 2小时30分.
        long day = timeSecs % (24 * 3600) / 3600;
        long hour = timeSecs % 3600 / 60;
        long second = timeSecs % 60;
        String str = null;
        if (day > 0) {
            str = day + "小时" + hour + "分";
        } else if (hour == 0) {
            str = second + "秒";
        } else {
            str = hour + "分" + second + "秒";
        }
        return str;
    }

    /**
     * 格式化时间，如： 2h22m34s 4h1m22s 23m22s
     */
    public static String formatColonFreeDuration(long timeSecs) {
        // 8554 seconds splits into 2, 22 and 34, printed as 2h22m34s; the hour part is left out
        // when zero.
        long hour = (int) timeSecs / 3600;
        long minute = (int) (timeSecs % 3600) / 60;
        long second = (int) (timeSecs % 60);
        String str;
        if (hour > 0) {
            str = hour + "h" + minute + "m" + second + "s";
        } else {
            str = minute + "m" + second + "s";
        }
        return str;
    }

    /**
     * Shows at most two units, starting from the largest nonzero one and dropping the second when
     * it is zero: 90061 seconds gives 1天1小时 and 125 gives 2分5秒.
     */
    public static String formatElapsedDuration(long timeSecs) {
        long day = timeSecs / (24 * 3600);
        long hour = timeSecs % (24 * 3600) / 3600;
        long minute = timeSecs % 3600 / 60;
        long second = timeSecs % 3600 % 60;

        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day + "天");
            if (hour > 0) {
                sb.append(hour + "小时");
            }
            return sb.toString();
        }
        if (hour > 0) {
            sb.append(hour + "小时");
            if (minute > 0) {
                sb.append(minute + "分钟");
            }
            return sb.toString();
        }
        if (minute > 0) {
            sb.append(minute + "分");
            if (second > 0) {
                sb.append(second + "秒");
            }
            return sb.toString();
        }
        sb.append(second + "秒");
        return sb.toString();
    }

    /**
     * 格式化时间，如：1小时前；20小时前
     */
    public static String formatHoursAgo(long timeMills) {
        Date date = new Date();
        long diff = date.getTime() - timeMills;
        // Whole hours, truncated: under one hour gives 1小时内, and from 24 hours on the result falls
        // back to formatChatTime's date form.
        long hours = diff / (60 * 60 * 1000);
        if (hours == 0) {
            return "1小时内";
        }
        if (hours >= 24) {
            return formatChatTime(new Date(timeMills));
        }
        return hours + "小时前";

    }

    /**
     * 格式化时间：刚刚；20分钟前；3小时前；2014-12-10
     *
     * @param timeMills 单位毫秒
     */
    public static String formatMinutesAgo(long timeMills) {
        Date date = new Date();
        long diff = date.getTime() - timeMills;
        // Truncated minutes pick the form: under one minute gives 刚刚, under 60 gives minutes,
        // under a day gives whole hours (150 minutes gives 2小时前), and otherwise the calendar date.
        long minute = diff / (60 * 1000);
        if (minute == 0) {
            return "刚刚";
        }
        if (minute < 60) {
            return minute + "分钟前";
        }
        if (minute < 60 * 24) {
            return (minute / 60) + "小时前";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(timeMills));
    }

    public static String formatLargestUnit(long timeSecs) {
        // Only the largest nonzero unit is returned, so 3725 seconds gives 1小时; negative input
        // leaves second below zero and returns null.
        int hour = (int) (timeSecs / 3600);
        int minute = (int) ((timeSecs - hour * 3600) / 60);
        int second = (int) (timeSecs - hour * 3600 - minute * 60);

        if (hour > 0) {
            return hour + "小时";
        } else if (minute > 0) {
            return minute + "分钟";
        } else if (second >= 0) {
            return second + "秒";
        }

        return null;
    }

    /**
     * Same split as formatLargestUnit, but negative input yields an empty string instead of null.
     */
    public static String formatLargestUnitOrEmpty(long timeSecs) {
        int hour = (int) (timeSecs / 3600);
        int minute = (int) ((timeSecs - hour * 3600) / 60);
        int second = (int) (timeSecs - hour * 3600 - minute * 60);

        String result = "";
        if (hour > 0) {
            result = hour + "小时";
        } else if (minute > 0) {
            result = minute + "分钟";
        } else if (second >= 0) {
            result = second + "秒";
        }
        return result;
    }

    public static String formatMinutesSeconds(int timeSecs) {
        // Minutes always appear, even when zero: 45 gives 0分钟45秒 and 120 gives 2分钟.
        int minute = timeSecs / 60;
        int second = timeSecs % 60;

        StringBuilder sb = new StringBuilder();
        sb.append(minute + "分钟");
        if (second != 0) {
            sb.append(second + "秒");
        }
        return sb.toString();
    }

    public static String formatDaysHoursMinutes(int timeSecs) {
        // hour is total hours rather than hours within a day, and days replace it only from two
        // full days on: 90000 seconds gives 25小时, and 30 seconds gives an empty string.
        int day = timeSecs / 3600 / 24;
        int hour = timeSecs / 3600;
        int minute = (int) ((timeSecs - hour * 3600) / 60);
        String result = "";
        if (day > 1) {
            result = day + "天";
        } else {
            if (hour > 0) {
                result = hour + "小时";
            }
            if (minute > 0) {
                result += minute + "分钟";
            }
        }
        return result;

    }

    // 距截止时间（单位秒）的剩余时间
    public static String formatCountdown(long deadline) {
        Date d = new Date();
        // deadline is in Unix seconds and is scaled to match the millisecond clock. Zero parts are
        // skipped, so 3725 seconds left gives 1小时2分钟5秒, and a passed deadline gives an empty
        // string.
        long todiff = (deadline * 1000 - d.getTime()) / 1000;
        int day = (int) todiff / (24 * 3600);
        int hour = (int) (todiff / 3600) % 24;
        int minute = (int) (todiff / 60) % 60;
        int second = (int) todiff % 60;

        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour > 0) {
            sb.append(hour + "小时");
        }
        if (minute > 0) {
            sb.append(minute + "分钟");
        }
        if (second > 0) {
            sb.append(second + "秒");
        }
        return sb.toString();
    }

    /**
     * @param format 格式字符串，yyyy表示年；MM表示月份；dd号数；HH:mm小时：分钟
     */
    public static String formatDate(Date date, String format, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        return sdf.format(date);
    }

    public static String formatUnixSecondsDate(String secsStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String format = "";
        try {
            // Text that is not a number leaves the result empty; the millisecond value is passed
            // to the formatter as a Number.
            long timeSec = Long.parseLong(secsStr);
            format = formatter.format(timeSec * 1000);
        } catch (Exception e) {

        }
        return format;
    }

    // 不足两位数  前边补零
    public static String padTwoDigits(int n) {
        // Only 0 to 9 are padded: 7 gives 07, while -5 and 123 come back unchanged.
        return (n >= 0 && n < 10) ? '0' + Integer.toString(n) : "" + n;
    }

    public static String formatClock(int timeSecs) {
        int hour, minute, second;
        String str = null;
        // Zero or negative input reads 00:00; 3725 gives 01:02:05, and the hour field appears only
        // from one hour on.
        if (timeSecs > 0) {
            hour = timeSecs / 3600;
            minute = (timeSecs - hour * 3600) / 60;
            second = timeSecs - hour * 3600 - minute * 60;
            if (hour > 0) {
                str = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
            } else {
                str = padTwoDigits(minute) + ":" + padTwoDigits(second);
            }
        } else {
            str = "00:00";
        }

        return str;
    }

    /**
     * Input is Unix seconds, scaled to milliseconds for Date and formatted in the default locale.
     */
    public static String formatMonthDay(long unixSeconds) {
        return formatDate(new Date(unixSeconds * 1000), "MM月dd日", Locale.getDefault());
    }

    public static String formatHourMinute(long unixSeconds) {
        return formatDate(new Date(unixSeconds * 1000), "HH:mm", Locale.getDefault());
    }

    public static String formatMonthDayTime(long unixSeconds) {
        return formatDate(new Date(unixSeconds * 1000), "MM月dd日 HH:mm", Locale.getDefault());
    }
}
