/*
 * Final result event that stores only the inherited request identifier.
 */
package eu.calvidor.m24wsapp.events;

public final class WebServiceErrorEvent extends AbstractNetworkResultEvent
{
    public WebServiceErrorEvent(long requestIdentifier)
    {
        super(requestIdentifier);
    }
}
