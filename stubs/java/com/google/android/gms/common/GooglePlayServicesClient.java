// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesClient (removed
// from Play services, not served by any reachable registry): only the callback interfaces the app
// implements.
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * A client of Google Play services, and the callbacks it reports its connection to.
 */
public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
