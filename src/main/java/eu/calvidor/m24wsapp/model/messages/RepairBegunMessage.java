/*
 * Builds an action message for a job that carries only the job identifier, under request code
 * V211.
 */
package eu.calvidor.m24wsapp.model.messages;

import eu.calvidor.m24wsapp.Constants;

public class RepairBegunMessage extends AbstractActionDeploymentMessage {

    public RepairBegunMessage(long p_jobIdentifier) {
        super(Constants.REQUEST_CODE_V211, p_jobIdentifier);
    }

}
