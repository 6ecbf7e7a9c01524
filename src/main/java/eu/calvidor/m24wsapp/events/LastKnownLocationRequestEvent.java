/*
 * Immutable request for a last known location, keyed by a deployment identifier and a client
 * identifier; LastKnownLocationResponseEvent carries the same two values.
 */
package eu.calvidor.m24wsapp.events;

public final class LastKnownLocationRequestEvent
{
    //Attributes
    private final long mDeploymentId;
    private final String mClientId;

    public LastKnownLocationRequestEvent(long deploymentId, String clientId)
    {
        mDeploymentId = deploymentId;
        mClientId = clientId;
    }

    public long getDeploymentId()
    {
        return mDeploymentId;
    }

    public String getClientId()
    {
        return mClientId;
    }
}
