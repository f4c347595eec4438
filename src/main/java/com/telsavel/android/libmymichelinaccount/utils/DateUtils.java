package com.telsavel.android.libmymichelinaccount.utils;

import android.content.Context;

import com.garvetor.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Manages dates
 */
public class DateUtils {

    public static Date parseIso8601Date(String string_date) {
        // The 'Z' is matched as a literal, so the time is read in the default time zone. A new
        // formatter is made per call because SimpleDateFormat is not thread-safe. Returns null
        // when parsing fails.
        SimpleDateFormat ISO_8601_DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date_to_return = null;
        try {
            date_to_return = ISO_8601_DateFormat.parse(string_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date_to_return;
    }

    public static String format(Context context, Date date_to_format, String format) {
        Locale locale = context.getResources().getConfiguration().locale;
        SimpleDateFormat FR_date = new SimpleDateFormat(format, locale);
        String string_date = "";
        try {
            string_date = FR_date.format(date_to_format);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return string_date;
    }

    /**
     * Checks if the time elapsed since the last update of the MenuConfig is more than 24 hours
     *
     * @param timestampRecordedMenuConfig timestamp recorded in timestamp
     * @param timestampToday current timestamp
     * @return true if elapsed time since last update is more than 24 hours, else false
     */
    public static boolean isTimeElapsedIsMoreThan24Hours(long timestampRecordedMenuConfig, long timestampToday) {
        // Seconds into a day
        int secondsIntoADay = 86400;

        // Both values are in seconds, and abs makes their order irrelevant. A gap of exactly 86400
        // returns false.
        return Math.abs(timestampToday - timestampRecordedMenuConfig) > secondsIntoADay;
    }

    /**
     * Retrieving the difference between the selected date and today
     *
     * @param date_str Date in ISO 8601 format
     * @param context Application context
     * @return String with the right format
     */
    public static String getDateDiffFromTodayString(String date_str, Context context) {
        /* Initialization of the returned string */
        String returnedString = "";

        try {
            date_str = date_str.replaceAll("T", " ");
            date_str = date_str.replaceAll("Z", " ");

            /* Declaration of the DateFormat that allows translate a string to a Date object */
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            /* We retrieve the dateone value from the given String */
            Date dateone = formatter.parse(date_str);
            long timeOne = dateone.getTime();

            /* Current time */
            long timeTwo = Calendar.getInstance().getTime().getTime();

            long oneDay = 1000 * 60 * 60 * 24;
            // Whole days, truncated toward zero. A date in the future gives a negative value.
            long delta = (timeTwo - timeOne) / oneDay;

            int years;
            int months;
            int weeks;
            int days;

            // Example: 400 days gives years 1, leaving 35; months 1, leaving 5; weeks 0, days 5.
            // Since the remainder is at most 364, months is at most 12.
            years = (int) (delta / 365);
            delta %= 365;
            months = (int) (delta / 30);
            delta %= 30;
            weeks = (int) (delta / 7);
            days = (int) delta;

            if (days <= 30 && months == 0 && years == 0) {

                returnedString = context.getResources().getQuantityString(R.plurals.mcm_days, days, days);

            } else if (months > 0 && months < 12 && years == 0) {

                returnedString = context.getResources().getQuantityString(R.plurals.mcm_months, months, months);

            } else if (months == 12) {
                years += 1;
                returnedString = context.getResources().getQuantityString(R.plurals.mcm_years, years, years);
            } else {
                // Also covers years above zero with months 0 to 11.
                returnedString = context.getResources().getQuantityString(R.plurals.mcm_years, years, years);
            }


        } catch (ParseException e) {
        }

        // Empty when the date cannot be parsed.
        return returnedString;
    }
}
