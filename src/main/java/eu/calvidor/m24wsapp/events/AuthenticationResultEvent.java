/*
 * Immutable result event pairing a request identifier, kept by the base class, with the response
 * code returned for an authentication request.
 */
package eu.calvidor.m24wsapp.events;

import eu.calvidor.m24wsapp.model.ResponseCode;

public final class AuthenticationResultEvent extends AbstractNetworkResultEvent {

    /**
     * Authentication response code
     */
    private final ResponseCode mResponseCode;

    public AuthenticationResultEvent(long requestIdentifier, ResponseCode responseCode)
    {
        super(requestIdentifier);

        mResponseCode = responseCode;
    }

    public ResponseCode getResponseCode()
    {
        return mResponseCode;
    }
}
