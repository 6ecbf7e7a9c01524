package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

/**
 * This class models the IC Aborted ACK - Effective message.
 *
 */
public class DeploymentAbortedAckMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC Aborted ACK - Effective' message with the given
     * parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public DeploymentAbortedAckMessage(final long jobIdentifier) {
        super(Constants.REQUEST_CODE_V218, jobIdentifier);
        this.mEventTimestamp = Iso8601Util.nowUTC();
    }

    /**
     * The timestamp at which the accept event has occurred
     */
    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName("tsAccept")
    private final String mEventTimestamp;
}
