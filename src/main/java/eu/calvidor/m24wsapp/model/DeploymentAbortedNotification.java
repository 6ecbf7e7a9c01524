/*
 * Carries the cancellation details of an aborted deployment as Gson reads them from JSON: a cancel
 * code constant, its caption and a free text. All three are exposed read-only through getters.
 */
package eu.calvidor.m24wsapp.model;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

public class DeploymentAbortedNotification extends AbstractSyntiaNotification {

    @SerializedName(Constants.VCODE_272_CANCEL_CODE)
    private DeploymentCancelCode mCancelCode;

    @SerializedName(Constants.VCODE_272_CANCEL_CODE_CAPTION)
    private String mCancelCodeCaption;

    @SerializedName(Constants.VCODE_272_FREE_TEXT)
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
