// Stand-in for Google Play services' com.google.android.gms.location.LocationClient (removed from
// Play services, not served by any reachable registry): it hands on to Android's own
// android.location.LocationManager, so a position set on the device reaches the app.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationClient {

    /**
     * The extra of the intents sent to a PendingIntent given to requestLocationUpdates that holds
     * the new Location: the same key as Android's LocationManager uses.
     */
    public static final String KEY_LOCATION_CHANGED = android.location.LocationManager.KEY_LOCATION_CHANGED;

    private final android.location.LocationManager mLocationManager;

    private final GooglePlayServicesClient.ConnectionCallbacks mConnectionCallbacks;

    private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

    private final List<PendingIntent> mPendingIntents = new ArrayList<>();

    private boolean mConnected;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
                          GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
        mLocationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mConnectionCallbacks = connectionCallbacks;
    }

    /**
     * Android's location service needs no connection: the callbacks hear onConnected at once.
     */
    public void connect() {
        mConnected = true;
        mConnectionCallbacks.onConnected(null);
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Stops every update requested through this client.
     */
    public void disconnect() {
        mConnected = false;
        for (android.location.LocationListener listener : mListeners.values()) {
            mLocationManager.removeUpdates(listener);
        }
        mListeners.clear();
        for (PendingIntent pendingIntent : mPendingIntents) {
            mLocationManager.removeUpdates(pendingIntent);
        }
        mPendingIntents.clear();
    }

    /**
     * @return the newest of the enabled providers' last known locations, or null when none has one
     */
    public Location getLastLocation() {
        Location lastLocation = null;
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                lastLocation = location;
            }
        }
        return lastLocation;
    }

    /**
     * The listener hears the locations of every enabled provider, on the main thread.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        android.location.LocationListener androidListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        mListeners.put(listener, androidListener);
        for (String provider : mLocationManager.getProviders(true)) {
            mLocationManager.requestLocationUpdates(provider, request.getInterval(), 0, androidListener, Looper.getMainLooper());
        }
    }

    /**
     * Each location of every enabled provider is sent to the PendingIntent, in the extra
     * KEY_LOCATION_CHANGED.
     */
    public void requestLocationUpdates(LocationRequest request, PendingIntent callbackIntent) {
        mPendingIntents.add(callbackIntent);
        for (String provider : mLocationManager.getProviders(true)) {
            mLocationManager.requestLocationUpdates(provider, request.getInterval(), 0, callbackIntent);
        }
    }

    public void removeLocationUpdates(PendingIntent callbackIntent) {
        mPendingIntents.remove(callbackIntent);
        mLocationManager.removeUpdates(callbackIntent);
    }
}
