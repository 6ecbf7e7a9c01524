package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

/**
 * This class models the IC Aborted RECEIVED message.
 *
 */
public class DeploymentAbortedReceivedMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC Aborted RECEIVED' message with the given
     * parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public DeploymentAbortedReceivedMessage(final long jobIdentifier) {
        super(Constants.REQUEST_CODE_V216, jobIdentifier);
        this.mEventTimestamp = Iso8601Util.nowUTC();
    }

    /**
     * The timestamp at which the received event has occurred
     */
    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName(Constants.VCODE_XXX_RECEIVED_TIMESTAMP)
    private final String mEventTimestamp;
}
