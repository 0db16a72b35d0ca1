package com.zaltevio.addwatermark.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the stored membership end date, which the server gives as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Reformats a date string in the server's format into the given format.
     */
    public static String dateToString(String date, String format) throws ParseException {
        Date d = parseDate(date, SERVER_FORMAT);
        return new SimpleDateFormat(format, Locale.getDefault()).format(d);
    }

    public static Date parseDate(String date, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
    }

    /**
     * Whole calendar days from one date to the other, negative when to lies before from.
     */
    public static int differentDays(Date from, Date to) {
        // Rounding absorbs the hour a daylight saving change adds or takes away.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (24 * 60 * 60 * 1000.0));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
