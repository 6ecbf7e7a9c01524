package eu.calvidor.m24wsapp.model;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

public abstract class AbstractSyntiaNotification {

    /**
     * Deployment number
     */
    @SerializedName(Constants.VCODE_27X_JOB_ID)
    private long mDeploymentIdentifier;

    /**
     * Code identifying the notification type
     */
    @SerializedName(Constants.VCODE_27X_NOTIFICATION_CODE)
    private String mNotificationCode;

    /**
     * Sequence identifier of the notification
     */
    @SerializedName(Constants.VCODE_27X_SEQUENCE_ID)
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
