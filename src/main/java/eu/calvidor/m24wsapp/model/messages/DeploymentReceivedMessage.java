package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

/**
 * This class models the IC RECEIVED message.
 *
 */
public class DeploymentReceivedMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC RECEIVED' message with the given
     * parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public DeploymentReceivedMessage(final long jobIdentifier) {
        super(Constants.REQUEST_CODE_V200, jobIdentifier);
        this.mEventTimestamp = Iso8601Util.nowUTC();
    }

    /**
     * Gets the message event timestamp in UTC.
     * This timestamp is mapped with the serialized name 'tsReceived'
     *
     * @return the message event timestamp in UTC
     */
    @Override
    public String getTimestamp() {
        return mEventTimestamp != null ? mEventTimestamp : super.getTimestamp();
    }

    /**
     * The timestamp at which the received event has occurred
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_XXX_RECEIVED_TIMESTAMP)
    private final String mEventTimestamp;
}
