package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

/**
 * This class models the IC FreeText Read message.
 *
 */
public class DeploymentFreeTextReadMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC FreeText Read' message with the given
     * parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     * @param freeTextId the id of the free text message in read state
     */
    public DeploymentFreeTextReadMessage(final long jobIdentifier, final int freeTextId) {
        super(Constants.REQUEST_CODE_V252, jobIdentifier);
        this.mFreeTextId = freeTextId;
        this.mReadTimestamp = super.getTimestamp();
    }

    /**
     * Gets the message event timestamp in UTC.
     * This timestamp is mapped with the serialized name 'tsRead'
     *
     * @return the message event timestamp in UTC
     */
    @Override
    public String getTimestamp() {
        return mReadTimestamp != null ? mReadTimestamp : super.getTimestamp();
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
    @SerializedName(Constants.VCODE_252_FREE_TEXT_ID)
    private final int mFreeTextId;

    /**
     * The timestamp at which the FreeText Read event has occurred
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_XXX_READ_TIMESTAMP)
    public final String mReadTimestamp;
}
