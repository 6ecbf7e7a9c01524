// Stand-in for Google Play services' com.google.android.gms.location.LocationListener (not served by
// any reachable registry).
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives the locations requested with LocationClient.requestLocationUpdates.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
