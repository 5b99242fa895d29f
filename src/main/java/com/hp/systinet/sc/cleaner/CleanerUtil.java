package com.hp.systinet.sc.cleaner;

import java.util.Date;

/**
 * Helpers of the cleaners.
 */
public final class CleanerUtil {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private CleanerUtil() {
    }

    /** The time the number of days before now; null for null. */
    public static Date daysToDate(Long days) {
        // From the clock at call time: 2 gives now minus 172,800,000 ms.
        return days == null ? null : new Date(System.currentTimeMillis() - days * DAY);
    }
}
