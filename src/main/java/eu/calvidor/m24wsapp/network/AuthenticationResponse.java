/*
 * Login answer: the base success, message and code, plus the user's name and whether the server
 * demands a password change.
 */
package eu.calvidor.m24wsapp.network;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

public class AuthenticationResponse extends DefaultRequestResponse {

    @SerializedName(Constants.VCODE_104_USER_NAME)
    private String mUserName;

    /**
     * Stays false when the field is absent.
     */
    @SerializedName(Constants.VCODE_104_PASSWORD_CHANGE_NEEDED)
    private boolean mPasswordChangeNeeded;

    public String getUserName() {
        return mUserName;
    }

    public boolean isPasswordChangeNeeded() {
        return mPasswordChangeNeeded;
    }
}
