/*
 * Wraps a password change outcome in one of three result codes; hasSucceeded and
 * hasNetworkErrorOccured each test a single code, so GENERIC_ERROR or a null code make both false.
 */
package eu.calvidor.m24wsapp.events;

public final class ChangePasswordResultEvent
{
    /**
     * ChangePassword ResultCode enum
     */
    public enum ResultCode
    {
        OK,

        GENERIC_ERROR,

        NETWORK_ERROR
    }

    protected ResultCode mResultCode;

    public boolean hasSucceeded()
    {
        return mResultCode == ResultCode.OK;
    }

    public ChangePasswordResultEvent(ResultCode resultCode)
    {
        mResultCode = resultCode;
    }

    public boolean hasNetworkErrorOccured()
    {
        return mResultCode == ResultCode.NETWORK_ERROR;
    }
}
