/*
 * Result event carrying only the request identifier, through the base class.
 */
package eu.calvidor.m24wsapp.events;

public class PasswordChangeRequiredErrorEvent extends AbstractNetworkResultEvent {

    public PasswordChangeRequiredErrorEvent(long requestIdentifier)
    {
        super(requestIdentifier);

    }
}
