/*
 * Immutable event that carries only a deployment identifier, fixed at construction.
 */
package eu.calvidor.m24wsapp.events;

public class DeploymentAbortedEvent
{
    //Attributes
    private final long mDeploymentId;

    public DeploymentAbortedEvent(long deploymentId)
    {
        mDeploymentId = deploymentId;
    }

    public long getDeploymentId()
    {
        return mDeploymentId;
    }
}
