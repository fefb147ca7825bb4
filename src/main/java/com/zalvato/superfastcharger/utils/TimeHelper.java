/*
 * Formats clock, date and duration text for TextViews. The duration helpers split a millisecond
 * count into days, hours and minutes with TimeUnit. setRemainingTimeText combines them with
 * BatteryHelper.getTimeToFull to show the time until full charge. Clock and date strings use
 * SimpleDateFormat with the default locale and time zone.
 */
package com.zalvato.superfastcharger.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.zalvato.superfastcharger.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeHelper {

    public static void setClockText(Context context, TextView tv) {
        // Follows the system 24-hour setting; the 12-hour pattern has no AM/PM marker.
        if (DateFormat.is24HourFormat(context)) {
            tv.setText(get24HourTime());
        } else {
            tv.setText(get12HourTime());
        }
    }

    public static String formatMinutes(long millis) {
        // Minutes left after whole hours, padded to width 2 with a space: 3 900 000 ms (65 min)
        // gives " 5".
        return String.format("%2d",
                (
                        TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(millis))
                )
        );
    }

    public static String formatHours(long millis) {
        // Total hours, not reduced by days: 90 000 000 ms (25 h) gives "25".
        return String.format("%2d",

                (
                        TimeUnit.MILLISECONDS.toHours(millis)
                )
        );
    }

    /**
     * Same value as formatMinutes, as a number without padding.
     */
    public static long getMinutesPart(long millis) {
        return (
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.MILLISECONDS.toHours(millis) * 60

        );
    }

    public static long getHoursPart(long millis) {
        // Hours within the current day: 25 h gives 1.
        return (
                TimeUnit.MILLISECONDS.toHours(millis) - getDaysPart(millis) * 24

        );
    }

    public static int getDaysPart(long millis) {
        return (
                (int) TimeUnit.MILLISECONDS.toDays(millis)

        );
    }

    /**
     * Weekday, month and day all come from the timestamp.
     */
    public static String formatDate(Context context, long timestamp) {
        Date date = new Date(timestamp);
        return (
                new SimpleDateFormat("EEEE, MMM dd").format(date)
        );
    }

    /**
     * Current time in 24-hour form, such as 14:05.
     */
    public static String get24HourTime() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String formattedDate = formatter.format(date);

        return formattedDate;
    }

    public static String get12HourTime() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("h:mm");
        String formattedDate = formatter.format(date);
        return formattedDate;
    }

    /**
     * Two-digit day of the month for the current date.
     */
    public static String getDayOfMonth() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

        /**
         * Abbreviated month name in the default locale for the current date.
         */
        public static String getMonthAbbrev() {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("MMM");
            String formattedDate = df.format(c.getTime());
            return formattedDate;
        }


    public static void setRemainingTimeText(Context context, TextView tv, TextView tv2) {
        long time = (long) BatteryHelper.getTimeToFull(context);
        // getTimeToFull returns 0 only at level 100, so both views then show the full text.
        if (time == 0) {

            tv.setText(""  + context.getString(R.string.full));
            tv2.setText(""  + context.getString(R.string.full));

        } else {
            String hours = TimeHelper.formatHours(time);
            String minutes = TimeHelper.formatMinutes(time);

            // The hours string is parsed after trimming its space padding. Under one hour only
            // minutes are shown: level 80 gives (100 − 80) × 1.5 = 30 min, hours " 0", and the
            // text "30" plus the min string.
            int val = Integer.parseInt(TimeHelper.formatHours(time).trim());
            if (val == 0) {
                tv.setText("" + minutes + context.getString(R.string.min));
                tv2.setText("" + minutes + context.getString(R.string.min));

            } else if (hours.startsWith("0")) {
                tv.setText("" + minutes + context.getString(R.string.min));
                tv2.setText("" + minutes + context.getString(R.string.min));
            } else {
                // From one hour up, both parts are shown: level 20 gives 120 min, so hours " 2"
                // and minutes " 0" become " 2" + hour + " 0" + min.
                tv.setText(""+hours + context.getString(R.string.hour)
                        + minutes + context.getString(R.string.min
                ));
                tv2.setText(""+hours + context.getString(R.string.hour)
                        + minutes + context.getString(R.string.min
                ));
            }
        }

    }

}
