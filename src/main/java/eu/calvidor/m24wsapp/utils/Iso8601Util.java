package eu.calvidor.m24wsapp.utils;

import fr.obrerex.logs.LogObreRex;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between ISO 8601 date/time strings, such as "2015-03-12T08:45:10.250Z", and
 * timestamps.
 */
public final class Iso8601Util {

    private static final String FORMAT_WITH_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private static final String FORMAT_WITHOUT_MILLIS = "yyyy-MM-dd'T'HH:mm:ssZ";

    private Iso8601Util() {
    }

    /**
     * @return the current date/time in UTC, e.g. "2015-03-12T08:45:10.250Z"
     */
    public static String nowUTC() {
        return longToIso8601(System.currentTimeMillis());
    }

    /**
     * @param epochMs a timestamp in milliseconds since 1970-01-01T00:00:00Z
     * @return the timestamp in UTC, e.g. "2015-03-12T08:45:10.250Z"
     */
    public static String longToIso8601(final long epochMs) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(epochMs));
    }

    /**
     * Reads a date/time with or without milliseconds, ending in "Z" or in an offset such as
     * "+01:00" or "+0100".
     *
     * @param iso the ISO 8601 date/time
     * @return the timestamp in milliseconds, or 0 when the text cannot be read
     */
    public static long iso8601ToLong(final String iso) {
        final Date date = parse(iso);
        return date != null ? date.getTime() : 0;
    }

    /**
     * @param iso the ISO 8601 date/time
     * @return the date and time in the device's time zone and language, e.g. "12.03.15 09:45", or
     * an empty string when the text cannot be read
     */
    public static String iso8601ToLocalDateTime(final String iso) {
        final Date date = parse(iso);
        return date != null ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date) : "";
    }

    private static Date parse(final String iso) {
        Date result = null;
        if (iso != null) {
            // SimpleDateFormat's Z reads "+0100" only: "Z" and "+01:00" are rewritten to that form.
            String normalized = iso.endsWith("Z") ? iso.substring(0, iso.length() - 1) + "+0000" : iso;
            final int length = normalized.length();
            if (length > 6 && "+-".indexOf(normalized.charAt(length - 6)) >= 0 && normalized.charAt(length - 3) == ':') {
                normalized = normalized.substring(0, length - 3) + normalized.substring(length - 2);
            }
            final String format = normalized.indexOf('.') > 0 ? FORMAT_WITH_MILLIS : FORMAT_WITHOUT_MILLIS;
            try {
                result = new SimpleDateFormat(format, Locale.US).parse(normalized);
            } catch (ParseException e) {
                LogObreRex.w("Cannot read the ISO 8601 date " + iso, e);
            }
        }
        return result;
    }
}
