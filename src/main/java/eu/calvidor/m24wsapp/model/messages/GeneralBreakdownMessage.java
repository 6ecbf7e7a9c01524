package eu.calvidor.m24wsapp.model.messages;

/**
 * Deployment message with request code "253", which the deserializer maps back here.
 */
public class GeneralBreakdownMessage extends AbstractDeploymentMessage {

    public GeneralBreakdownMessage(long p_jobIdentifier) {
        super("253", p_jobIdentifier);
    }

}
