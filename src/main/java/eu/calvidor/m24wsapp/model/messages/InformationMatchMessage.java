/*
 * Builds a job message that carries only the job identifier, under request code V210.
 */
package eu.calvidor.m24wsapp.model.messages;

import eu.calvidor.m24wsapp.Constants;

public class InformationMatchMessage extends AbstractDeploymentMessage {

    public InformationMatchMessage(long p_jobIdentifier) {
        super(Constants.REQUEST_CODE_V210, p_jobIdentifier);
    }

}
