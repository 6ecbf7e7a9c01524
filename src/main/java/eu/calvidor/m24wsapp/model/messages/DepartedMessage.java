package eu.calvidor.m24wsapp.model.messages;

import eu.calvidor.m24wsapp.Constants;

/**
 * This class models the IC Departed message.
 *
 */
public class DepartedMessage extends AbstractActionDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC Departed' message with the given parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public DepartedMessage(final long jobIdentifier) {

        super(Constants.REQUEST_CODE_V205, jobIdentifier);
    }
}
