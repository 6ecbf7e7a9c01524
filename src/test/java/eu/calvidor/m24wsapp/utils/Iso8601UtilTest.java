/*
 * Checks Iso8601Util's conversion between epoch milliseconds and ISO 8601 strings, and its
 * formatting in the device's time zone and locale, under Robolectric.
 */
package eu.calvidor.m24wsapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Iso8601UtilTest {

    private static final long T = 1426149910250L; // 2015-03-12T08:45:10.250Z

    @Test
    public void convertsBothWays() {
        assertEquals("2015-03-12T08:45:10.250Z", Iso8601Util.longToIso8601(T));
        assertEquals(T, Iso8601Util.iso8601ToLong("2015-03-12T08:45:10.250Z"));
        // Without a fraction the 250 ms are lost. Offsets with or without a colon are read, 09:45
        // at +01:00 being 08:45Z.
        assertEquals(T - 250, Iso8601Util.iso8601ToLong("2015-03-12T08:45:10Z"));
        assertEquals(T, Iso8601Util.iso8601ToLong("2015-03-12T09:45:10.250+01:00"));
        assertEquals(T - 250, Iso8601Util.iso8601ToLong("2015-03-12T09:45:10+0100"));
        // An unparseable string yields 0 instead of an exception.
        assertEquals(0, Iso8601Util.iso8601ToLong("yesterday"));

        long now = Iso8601Util.iso8601ToLong(Iso8601Util.nowUTC());
        // nowUTC, parsed back, must lie within 5 seconds of the system clock.
        assertTrue(Math.abs(System.currentTimeMillis() - now) < 5000);
    }

    @Test
    public void localDateTimeIsInTheDeviceTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // The default zone and locale are process-wide, so they are restored in finally to keep
        // other tests unaffected.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            Locale.setDefault(Locale.GERMANY);
            String local = Iso8601Util.iso8601ToLocalDateTime("2015-03-12T08:45:10Z");
            // 08:45Z is 09:45 in Berlin in March, at UTC+1, and the date is expected in the
            // 12.03.15 form. A null input yields an empty string.
            assertTrue(local, local.startsWith("12.03.15") && local.endsWith("09:45"));
            assertEquals("", Iso8601Util.iso8601ToLocalDateTime(null));
        } finally {
            TimeZone.setDefault(timeZone);
            Locale.setDefault(locale);
        }
    }
}
