package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

/**
 * This class models the IC FreeText Received message.
 *
 */
public class DeploymentFreeTextReceivedMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC FreeText Received' message with the given
     * parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     * @param freeTextId the id of the free text message in received state
     */
    public DeploymentFreeTextReceivedMessage(final long jobIdentifier, final int freeTextId) {
        super(Constants.REQUEST_CODE_V251, jobIdentifier);
        this.mFreeTextId = freeTextId;
        this.mReceivedTimestamp = super.getTimestamp();
    }

    /**
     * Gets the message event timestamp in UTC.
     * This timestamp is mapped with the serialized name 'tsReceived'
     *
     * @return the message event timestamp in UTC
     */
    @Override
    public String getTimestamp() {
        return mReceivedTimestamp != null ? mReceivedTimestamp : super.getTimestamp();
    }

    /**
     * Gets the message identifier
     *
     * @return the message identifier
     */
    public int getFreeTextId() {
        return mFreeTextId;
    }

    /**
     * The Free Text identifier
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_251_FREE_TEXT_ID)
    public final int mFreeTextId;

    /**
     * The timestamp at which the FreeText Received event has occurred
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_XXX_RECEIVED_TIMESTAMP)
    public final String mReceivedTimestamp;
}
