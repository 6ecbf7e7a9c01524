/*
 * Builds a job message that carries only the job identifier, under request code V209.
 */
package eu.calvidor.m24wsapp.model.messages;

import eu.calvidor.m24wsapp.Constants;

public class InformationDoNotMatchMessage extends AbstractDeploymentMessage {

    public InformationDoNotMatchMessage(long p_jobIdentifier) {
        super(Constants.REQUEST_CODE_V209, p_jobIdentifier);
    }

}
