package eu.calvidor.m24wsapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Filled by Gson. The cancel code is read through the constant names declared on
 * DeploymentCancelCode, and Gson leaves an unrecognised value null.
 */
public class DeploymentAbortedNotification extends AbstractSyntiaNotification {

    @SerializedName("JobX_vCancelCode ")
    private DeploymentCancelCode mCancelCode;

    @SerializedName("JobX_vCancelCode_Caption ")
    private String mCancelCodeCaption;

    @SerializedName("JobX_vFreeText ")
    private String mMessage;

    public DeploymentCancelCode getCancelCode() {
        return mCancelCode;
    }

    public String getCancelCodeCaption() {
        return mCancelCodeCaption;
    }

    public String getCancelMessage() {
        return mMessage;
    }
}
