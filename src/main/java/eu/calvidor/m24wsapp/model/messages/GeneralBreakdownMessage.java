/*
 * Builds a job message that carries only the job identifier, under request code V253.
 */
package eu.calvidor.m24wsapp.model.messages;

import eu.calvidor.m24wsapp.Constants;

public class GeneralBreakdownMessage extends AbstractDeploymentMessage {

    public GeneralBreakdownMessage(long p_jobIdentifier) {
        super(Constants.REQUEST_CODE_V253, p_jobIdentifier);
    }

}
