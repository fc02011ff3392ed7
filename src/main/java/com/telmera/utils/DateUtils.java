/*
 * Age and date-string helpers that take their input from a DatePicker or from year, zero-based
 * month and day values. The age is computed against the current date.
 */
package com.telmera.utils;

import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {
    public static final int getAgeFromDatePicker(DatePicker datePicker){
        return getAgeFromDate(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
    }

    /**
     * month is zero-based, as with Calendar.MONTH and DatePicker.getMonth. The year difference is
     * reduced by one when this year's birthday is still ahead; for example, with the current month
     * index 2 and day 10, a birth month index 3 gives one year less than the plain difference.
     */
    public static final int getAgeFromDate(int year, int month, int day){
        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // The current fields are read before the same calendar is overwritten with the given date;
        // lenient normalisation turns out-of-range values, such as day 31 in a 30-day month, into
        // the following month.
        cal.set(year, month, day);
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        return a;
    }

    public static final String getDateStringFormat(DatePicker datePicker, String format) {
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        int year = datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        // Only the date fields are set, so the formatted instant keeps the current time of day,
        // which shows if the pattern includes time fields.
        calendar.set(year, month, day);

        SimpleDateFormat fm = new SimpleDateFormat(format, Locale.getDefault());
        return fm.format(calendar.getTime());
    }
}
