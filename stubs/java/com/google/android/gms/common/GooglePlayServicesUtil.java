// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (not
// served by any reachable registry): Play services always answer "available".
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * @return always ConnectionResult.SUCCESS: the stand-ins need nothing installed on the device
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * @return false: no error can be fixed by the user
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /**
     * @return a dialog that names the error code
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .create();
    }
}
