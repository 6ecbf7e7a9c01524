/*
 * Immutable result of sending a deployment message: besides the request identifier kept by the
 * base class, it records the message request code, the response code and the server-side
 * deployment identifier, all fixed at construction and exposed through getters.
 */
package eu.calvidor.m24wsapp.events;

import eu.calvidor.m24wsapp.model.ResponseCode;

public final class DeploymentMessageResultEvent extends AbstractNetworkResultEvent
{
    /**
     * Message request code
     */
    private final String mRequestCode;

    /**
     * ResponseCode
     */
    private final ResponseCode mResponseCode;

    /**
     * ID provided by M24 server for the job
     */
    private final long mDeploymentIdentifier;

    public DeploymentMessageResultEvent(long requestIdentifier,
                                        String requestCode,
                                        ResponseCode responseCode,
                                        long deploymentIdentifier)
    {
        super(requestIdentifier);

        // The request code is stored as given, so a null reaches getRequestCode unchanged.
        this.mRequestCode           = requestCode;
        this.mResponseCode          = responseCode;
        mDeploymentIdentifier   = deploymentIdentifier;
    }

    public String getRequestCode()
    {
        return mRequestCode;
    }

    public ResponseCode getResponseCode()
    {
        return mResponseCode;
    }

    public long getDeploymentIdentifier()
    {
        return mDeploymentIdentifier;
    }
}
