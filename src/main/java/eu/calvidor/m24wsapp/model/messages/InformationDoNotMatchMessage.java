package eu.calvidor.m24wsapp.model.messages;

/**
 * Deployment message with request code "209", which the deserializer maps back here.
 */
public class InformationDoNotMatchMessage extends AbstractDeploymentMessage {

    public InformationDoNotMatchMessage(long p_jobIdentifier) {
        super("209", p_jobIdentifier);
    }

}
