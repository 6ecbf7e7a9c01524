/*
 * Immutable event holding a location plus a deployment identifier and a client identifier;
 * isClientId lets a listener test whether the event is meant for it.
 */
package eu.calvidor.m24wsapp.events;

import android.location.Location;

public final class LastKnownLocationResponseEvent
{
    //Attributes
    private final Location mLastKnownLocation;
    private final long mDeploymentId;
    private final String mClientId;

    public LastKnownLocationResponseEvent(Location lastKnownLocation, long deploymentId, String clientId)
    {
        mLastKnownLocation = lastKnownLocation;
        mDeploymentId = deploymentId;
        mClientId = clientId;
    }

    public Location getLastKnownLocation()
    {
        return mLastKnownLocation;
    }

    public long getDeploymentId()
    {
        return mDeploymentId;
    }

    public String getClientId()
    {
        return mClientId;
    }

    public boolean isClientId(String clientId)
    {
        // A null stored client id makes this throw NullPointerException; a null argument only
        // yields false.
        return mClientId.equals(clientId);
    }
}
