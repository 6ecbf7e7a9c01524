/*
 * Immutable outcome of a password-forgotten request; the success flag is passed in apart from the
 * response code, so neither is derived from the other.
 */
package eu.calvidor.m24wsapp.events;

import eu.calvidor.m24wsapp.model.ResponseCode;

public final class PasswordForgottenResultEvent
{
    private final boolean mHasSucceeded;

    /**
     * PasswordForgotten response code
     */
    private final ResponseCode mResponseCode;

    public PasswordForgottenResultEvent(boolean success, ResponseCode responseCode)
    {
        this.mHasSucceeded = success;
        this.mResponseCode = responseCode;
    }

    public boolean hasSucceeded()
    {
        return mHasSucceeded;
    }

    public ResponseCode getResponseCode()
    {
        return mResponseCode;
    }
}
