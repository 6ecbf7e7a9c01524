package fr.obrerex.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers
 */
public final class TimeUtils {

    private TimeUtils() {
        // Do nothing
    }

    /**
     * Formats the time with the given SimpleDateFormat pattern, in the default time zone and
     * locale. For example "dd/MM/yyyy HH:mm" gives "24/12/2014 18:30".
     */
    public static String getTimeAsString(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
