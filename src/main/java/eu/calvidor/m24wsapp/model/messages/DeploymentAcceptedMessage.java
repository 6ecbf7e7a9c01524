package eu.calvidor.m24wsapp.model.messages;

import eu.calvidor.m24wsapp.Constants;

/**
 * This class models the IC Deployment Accepted message.
 *
 */
public class DeploymentAcceptedMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC Accept' message with the given
     * parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public DeploymentAcceptedMessage(final long jobIdentifier) {
        super(Constants.REQUEST_CODE_V203, jobIdentifier);
    }
}
