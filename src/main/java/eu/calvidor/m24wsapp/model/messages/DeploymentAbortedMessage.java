package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.DeploymentCancelCode;

/**
 * This class models the IC Aborted message.
 *
 */
public class DeploymentAbortedMessage extends AbstractActionDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC Aborted' message with the given parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     * @param deploymentCancelCode   the cancel type for the considered cancel state
     * @param cancelMessage the cancel free message for the considered cancel state
     */
    public DeploymentAbortedMessage(final long jobIdentifier, final DeploymentCancelCode deploymentCancelCode, final String cancelMessage) {
        super(Constants.REQUEST_CODE_V214, jobIdentifier);
        this.mCancelCode = deploymentCancelCode;
        this.mCancelMessage = cancelMessage;
    }

    /**
     * Returns the cancel code for this message cancel code
     * @return the cancel code for this message
     */
    public DeploymentCancelCode getDeploymentCancelCode() {
        return mCancelCode;
    }

    /**
     * Returns the cancel free message for this message cancel
     * @return the cancel free message for this message cancel
     */
    public String getFreeText() {
        return mCancelMessage;
    }

    /**
     * The cancel event Cancel Code
     */
    @SerializedName(Constants.VCODE_214_JOB_CANCEL_CODE)
    private final DeploymentCancelCode mCancelCode;

    /**
     * The cancel event message
     */
    @SerializedName(Constants.VCODE_214_JOB_CANCEL_MESSAGE)
    private final String mCancelMessage;
}
