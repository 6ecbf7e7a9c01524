package eu.calvidor.m24wsapp.model;

import com.google.gson.annotations.SerializedName;

public abstract class AbstractSyntiaNotification {

    /**
     * Deployment number
     */
    @SerializedName("Job_ikJob")
    private long mDeploymentIdentifier;

    /**
     * Code identifying the notification type
     */
    @SerializedName("vCode")
    private String mNotificationCode;

    /**
     * Sequence identifier of the notification
     */
    @SerializedName("Sequence_id")
    protected Integer mSequenceId;

    public long getDeploymentIdentifier() {
        return mDeploymentIdentifier;
    }

    /**
     * @return the deployment identifier to display, without its last two digits when it has more than two
     */
    public long getDeploymentIdentifierToDisplay()
    {
        long deploymentIdentifierToDisplay = mDeploymentIdentifier;
        if (mDeploymentIdentifier >= 100)
        {
            deploymentIdentifierToDisplay = mDeploymentIdentifier / 100;
        }

        return deploymentIdentifierToDisplay;
    }

    public String getNotificationCode()
    {
        return mNotificationCode;
    }

    public int getSequenceId()
    {
        return mSequenceId == null ? 0 : mSequenceId;
    }
}
