package eu.calvidor.m24wsapp.events;

/**
 * Event send when the authentication fails because the device used the user is forbidden to
 */
public class WrongDeviceErrorEvent extends AbstractNetworkResultEvent {

    public WrongDeviceErrorEvent(long requestIdentifier)
    {
        super(requestIdentifier);
    }
}
