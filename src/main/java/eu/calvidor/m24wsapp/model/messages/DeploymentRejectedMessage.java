/*
 * Carries a job's refusal under request code V202. It builds on the action-deployment base and
 * adds a refusal code and a free-text message, which Gson writes under their VCODE_202 keys.
 */
package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.DeploymentRefusalCode;

public class DeploymentRejectedMessage extends AbstractActionDeploymentMessage {

    @SerializedName(Constants.VCODE_202_JOB_REFUSAL_CODE)
    private final DeploymentRefusalCode mRefusalCode;

    @SerializedName(Constants.VCODE_202_JOB_REFUSAL_MESSAGE)
    private final String mMessage;


    public DeploymentRejectedMessage(long p_jobIdentifier, DeploymentRefusalCode refusalCode, String message) {
        super(Constants.REQUEST_CODE_V202, p_jobIdentifier);

        this.mRefusalCode = refusalCode;
        this.mMessage = message;
    }

    public DeploymentRefusalCode getDeploymentRefusalCode() {
        return mRefusalCode;
    }

    /**
     * Returns the message given to the constructor, or the value Gson read for the VCODE_202
     * message key; it may be null in either case.
     */
    public String getFreeText() {
        return mMessage;
    }

}
