package eu.calvidor.m24wsapp.events;

/**
 * Event send when the authentication fails because the user entered a wrong password
 */
public class WrongPasswordErrorEvent extends AbstractNetworkResultEvent {


    public WrongPasswordErrorEvent(long requestIdentifier)

    {
        super(requestIdentifier);
    }

}
