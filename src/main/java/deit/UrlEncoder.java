/*
 * Formats a date as day, month and year joined by dots, then hours and minutes, in the device's
 * default time zone, padding each field except the year to two digits.
 */
package deit;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats the dates shown with the news: "dd.MM.yyyy HH:mm".
 */
public final class UrlEncoder {
    private UrlEncoder() {
    }

    public static String formatDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        StringBuffer sb = new StringBuffer();
        append(sb, c.get(Calendar.DAY_OF_MONTH)).append('.');
        append(sb, c.get(Calendar.MONTH) - Calendar.JANUARY + 1).append('.');
        sb.append(c.get(Calendar.YEAR)).append(' ');
        append(sb, c.get(Calendar.HOUR_OF_DAY)).append(':');
        return append(sb, c.get(Calendar.MINUTE)).toString();
    }

    private static StringBuffer append(StringBuffer sb, int value) {
        // Adds a single leading zero below 10, so 7 becomes "07".
        if (value < 10) {
            sb.append('0');
        }
        return sb.append(value);
    }
}
