// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served by
// any reachable registry): only the members the app uses.
package com.google.android.gms.common;

/**
 * The result of a connection to Google Play services.
 */
public class ConnectionResult {

    /** The connection succeeded. */
    public static final int SUCCESS = 0;
}
