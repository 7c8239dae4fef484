package com.ads;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * Calendar days from one date to the other (negative when to is earlier); two times on the same
     * day give 0.
     */
    public static int daysBetween(Date from, Date to) {
        return (int) Math.round((double) (startOfDay(to) - startOfDay(from)) / DateUtils.DAY_IN_MILLIS);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
