package eu.calvidor.m24wsapp.model.messages;

/**
 * Deployment message with request code "211", which the deserializer maps back here.
 */
public class RepairBegunMessage extends AbstractActionDeploymentMessage {

    public RepairBegunMessage(long p_jobIdentifier) {
        super("211", p_jobIdentifier);
    }

}
