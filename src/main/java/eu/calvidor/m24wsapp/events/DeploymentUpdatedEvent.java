package eu.calvidor.m24wsapp.events;

public class DeploymentUpdatedEvent
{
    /**
     * ID provided by M24 server for the job
     */
    private final long mDeploymentId;

    public DeploymentUpdatedEvent(long deploymentId)
    {
        mDeploymentId = deploymentId;
    }

    public long getDeploymentId()
    {
        return mDeploymentId;
    }
}
