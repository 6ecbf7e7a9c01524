/*
 * Immutable result of a device switch request, pairing the request identifier held by the base
 * class with the returned response code.
 */
package eu.calvidor.m24wsapp.events;

import eu.calvidor.m24wsapp.model.ResponseCode;

public class DeviceSwitchResultEvent extends AbstractNetworkResultEvent
{
    /**
     * Device switch response code
     */
    private final ResponseCode mResponseCode;

    public DeviceSwitchResultEvent(long requestIdentifier, ResponseCode responseCode)
    {
        super(requestIdentifier);

        mResponseCode = responseCode;
    }

    public ResponseCode getResponseCode()
    {
        return mResponseCode;
    }
}
