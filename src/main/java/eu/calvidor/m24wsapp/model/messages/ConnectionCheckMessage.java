package eu.calvidor.m24wsapp.model.messages;

/**
 * This class models the IC Connection Check message.
 *
 */
public class ConnectionCheckMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC Connection Check' message with the given
     * parameters.
     *
     * @param code          the message code
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public ConnectionCheckMessage(final String code, final long jobIdentifier) {
        // Parameters are just forwarded without any logic
        super(code, jobIdentifier);
    }
}
