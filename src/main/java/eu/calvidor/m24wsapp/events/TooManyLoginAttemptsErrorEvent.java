/*
 * Result event whose type is its message; it stores only the request identifier.
 */
package eu.calvidor.m24wsapp.events;

public class TooManyLoginAttemptsErrorEvent extends AbstractNetworkResultEvent
{
    public TooManyLoginAttemptsErrorEvent(long requestIdentifier)
    {
        super(requestIdentifier);
    }
}
