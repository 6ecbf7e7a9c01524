package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

/**
 * This class models the IC Definite End Of Repair message.
 *
 */
public class DefiniteEndOfRepairMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC Definite End Of Repair' message with the given
     * parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public DefiniteEndOfRepairMessage(final long jobIdentifier) {
        super(Constants.REQUEST_CODE_V220, jobIdentifier);
        this.mEventTimestamp = Iso8601Util.nowUTC();
    }

    /**
     * Gets the message event timestamp in UTC.
     * This timestamp is mapped with the serialized name 'tsDER'
     *
     * @return the message event timestamp in UTC
     */
    @Override
    public String getTimestamp() {
        return mEventTimestamp != null ? mEventTimestamp : super.getTimestamp();
    }

    /**
     * The timestamp at which the definite end of repair event has occurred
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_220_JOB_DEFINITIVE_END_OF_REPAIR)
    private final String mEventTimestamp;
}
