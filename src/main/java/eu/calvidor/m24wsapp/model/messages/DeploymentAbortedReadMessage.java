package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

/**
 * This class models the IC Aborted READ message.
 *
 */
public class DeploymentAbortedReadMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC Aborted READ' message with the given
     * parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public DeploymentAbortedReadMessage(final long jobIdentifier) {
        super(Constants.REQUEST_CODE_V217, jobIdentifier);
        this.mEventTimestamp = Iso8601Util.nowUTC();
    }

    /**
     * The timestamp at which the read event has occurred
     */
    @SuppressWarnings({"CanBeFinal", "unused"})
    @SerializedName(Constants.VCODE_XXX_READ_TIMESTAMP)
    private final String mEventTimestamp;
}
