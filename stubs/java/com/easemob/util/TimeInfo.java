// Stand-in for the Easemob chat SDK's util.TimeInfo: written from the app's calls.
package com.easemob.util;

/**
 * A time span in milliseconds since the epoch.
 */
public class TimeInfo {

    private final long startTime;
    private final long endTime;

    public TimeInfo(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
