package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

/**
 * This class models the IC READ message.
 *
 */
public class DeploymentReadMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC READ' message with the given
     * parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public DeploymentReadMessage(final long jobIdentifier) {
        super(Constants.REQUEST_CODE_V201, jobIdentifier);
        this.mEventTimestamp = Iso8601Util.nowUTC();
    }

    /**
     * Gets the message event timestamp in UTC.
     * This timestamp is mapped with the serialized name 'tsRead'
     *
     * @return the message event timestamp in UTC
     */
    @Override
    public String getTimestamp() {
        return mEventTimestamp != null ? mEventTimestamp : super.getTimestamp();
    }

    /**
     * The timestamp at which the read event has occurred
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_XXX_READ_TIMESTAMP)
    private final String mEventTimestamp;
}
