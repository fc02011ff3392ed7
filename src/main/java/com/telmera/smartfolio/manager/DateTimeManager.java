/*
 * Returns the current hour, minute, day of month and day of week from a fresh Calendar on each
 * call, through one lazily created shared instance. It keeps no state between calls, so calls can
 * be made in any order.
 */
package com.telmera.smartfolio.manager;

import com.telmera.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeManager {

    private final static String TAG = DateTimeManager.class.getSimpleName();
    private static DateTimeManager mDateTimeManager;

    private static final String FORMAT_HOUR = "HH";
    private static final String FORMAT_MINUTE = "mm";

    private DateTimeManager() {
    }

    public static DateTimeManager getInstance() {
        if (mDateTimeManager == null) {
            mDateTimeManager = new DateTimeManager();
        }
        return mDateTimeManager;
    }

    /**
     * @return String the current hour. Format 00 - 23
     */
    public String getHour() {
        Calendar  mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // "HH" gives the 24-hour clock, zero-padded, so 9 p.m. is "21" and 7 a.m. is "07".
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(FORMAT_HOUR, Locale.getDefault());
        return mSimpleDateFormat.format(mCalendar.getTime());
    }

    /**
     * @return String the current minute. Format 00 - 59
     */
    public String getMinute() {
        Calendar mCalendar =Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(FORMAT_MINUTE, Locale.getDefault());
        return mSimpleDateFormat.format(mCalendar.getTime());
    }

    /**
     * @return int The current day of month
     */
    public int getDayOfMonth() {
        // Calendar.DAY_OF_MONTH runs from 1 to the last day of the month.
        LogUtil.d(TAG, "getDayOfMonth " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return int The current day of week.
     */
    public int getDayOfWeek() {
        LogUtil.d(TAG, "getDayOfWeek " + Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), whatever the locale's first
        // day of the week.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }
}
