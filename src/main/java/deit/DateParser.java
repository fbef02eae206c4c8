/*
 * Turns a date written in fixed columns into epoch milliseconds, reading each field from a fixed
 * character range into a Calendar in the device's default time zone.
 */
package deit;

import java.util.Calendar;

/**
 * Reads the feed's dates, written "yyyy-MM-dd HH:mm:ss".
 */
public final class DateParser {
    private DateParser() {
    }

    public static long parseToMillis(String text) throws AppException {
        try {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, Integer.parseInt(text.substring(0, 4)));
            // Calendar months count from JANUARY, so "03" is stored as 2 + JANUARY.
            c.set(Calendar.MONTH, Integer.parseInt(text.substring(5, 7)) - 1 + Calendar.JANUARY);
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text.substring(8, 10)));
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text.substring(11, 13)));
            c.set(Calendar.MINUTE, Integer.parseInt(text.substring(14, 16)));
            c.set(Calendar.SECOND, Integer.parseInt(text.substring(17, 19)));
            c.set(Calendar.MILLISECOND, 0);
            return c.getTime().getTime();
        } catch (RuntimeException e) {
            throw new AppException("bad date " + text);
        }
    }
}
