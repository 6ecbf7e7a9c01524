package eu.calvidor.m24wsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Starts the phone, browser and map applications.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens the dialer with the number; the result comes back to the activity with the request code.
     */
    public static void call(final Activity activity, final String phoneNumber, final int requestCode) {
        activity.startActivityForResult(buildCallIntent(phoneNumber), requestCode);
    }

    /**
     * Opens the dialer with the number.
     */
    public static void call(final Context context, final String phoneNumber) {
        context.startActivity(buildCallIntent(phoneNumber));
    }

    public static void openUrl(final Context context, final String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the route between the two positions in the maps application.
     */
    public static void navigate(final Context context, final double fromLatitude, final double fromLongitude,
                                final double toLatitude, final double toLongitude) {
        final String url = String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
                fromLatitude, fromLongitude, toLatitude, toLongitude);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static Intent buildCallIntent(final String phoneNumber) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    }
}
