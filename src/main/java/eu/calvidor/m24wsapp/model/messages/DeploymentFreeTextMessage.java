package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

/**
 * This class models the IC FREE TEXT message.
 *
 */
public class DeploymentFreeTextMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC FREE TEXT' message with the given parameters.
     *
     * @param jobIdentifier    the deployment identifier this message is related to
     * @param freeTextMessage  the user free text message to send to the server
     */
    public DeploymentFreeTextMessage(final long jobIdentifier, final String freeTextMessage) {
        super(Constants.REQUEST_CODE_V215, jobIdentifier);
        this.mFreeText = freeTextMessage;
    }

    /**
     * The free text message to send to the server
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_215_FREE_TEXT)
    private final String mFreeText;
}
