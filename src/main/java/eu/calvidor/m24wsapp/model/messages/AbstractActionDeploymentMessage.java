package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

/**
 * This abstract class is the base class for all messages POSTed to the web service, related to a
 * deployment and carrying an action performed timestamp.
 *
 */
public abstract class AbstractActionDeploymentMessage extends AbstractDeploymentMessage {

    /**
     * Constructor for the abstract class AbstractActionDeploymentMessage.
     * The 'tsActionPerformed' parameter is initialized with the value of the 'tsAppSent'
     * parameter.
     *
     * @param code the message code
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public AbstractActionDeploymentMessage(final String code, final long jobIdentifier) {
        super(code, jobIdentifier);
        this.mActionPerformedTimestamp = getTimestamp();
    }

    /**
     * Gets the message timestamp.
     * This timestamp is mapped with the serialized name 'tsActionPerformed'
     *
     * @return the message event timestamp
     */
    @Override
    public String getTimestamp() {
        return mActionPerformedTimestamp != null ? mActionPerformedTimestamp : super.getTimestamp();
    }

    /**
     * The 'tsActionPerformed' timestamp at which the action has been done
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_XXX_ACTION_PERFORMED_TIMESTAMP)
    private final String mActionPerformedTimestamp;
}
