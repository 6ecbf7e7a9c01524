// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (not served by
// any reachable registry): only the members the app uses, plus the interval LocationClient hands on.
package com.google.android.gms.location;

/**
 * How often and how precisely locations are wanted. The setters return this request so they can
 * be chained.
 */
public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public static final int PRIORITY_LOW_POWER = 104;

    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;

    private long mInterval;

    private long mFastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    long getInterval() {
        return mInterval;
    }
}
