/*
 * Result event holding nothing beyond the inherited request identifier.
 */
package eu.calvidor.m24wsapp.events;

public class UserDeactivatedErrorEvent extends AbstractNetworkResultEvent
{
    public UserDeactivatedErrorEvent(long requestIdentifier)
    {
        super(requestIdentifier);
    }
}
