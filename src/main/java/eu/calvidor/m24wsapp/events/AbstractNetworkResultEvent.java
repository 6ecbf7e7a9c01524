package eu.calvidor.m24wsapp.events;

/**
 * This class represents a network request result event
 */
public abstract class AbstractNetworkResultEvent
{
    //Attributes
    private final long mRequestIdentifier;

    /**
     * Creates the event
     * @param requestIdentifier the identifier of the request for which this event is sent
     */
    public AbstractNetworkResultEvent(long requestIdentifier)
    {
        mRequestIdentifier = requestIdentifier;
    }

    /**
     * Gets the identifier of the request for which this event is sent
     * @return the request identifier
     */
    public long getRequestIdentifier()
    {
        return mRequestIdentifier;
    }
}
