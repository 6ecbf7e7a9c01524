package eu.calvidor.m24wsapp.model.messages;

/**
 * Deployment message with request code "210", which the deserializer maps back here.
 */
public class InformationMatchMessage extends AbstractDeploymentMessage {

    public InformationMatchMessage(long p_jobIdentifier) {
        super("210", p_jobIdentifier);
    }

}
