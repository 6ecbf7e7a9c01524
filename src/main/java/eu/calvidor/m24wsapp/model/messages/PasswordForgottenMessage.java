/*
 * Builds a V103 request that carries a user login. It has no sequence id, has the offline flag
 * cleared, and sets its timestamp once the fields are in place.
 */
package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

public final class PasswordForgottenMessage extends AbstractMessage {

    @SerializedName(Constants.VCODE_103_USER_LOGIN)
    private final String mUserLogin;


    public PasswordForgottenMessage(String userLogin) {
        super();
        this.mSequenceId = null;
        this.mRequestCode = Constants.REQUEST_CODE_V103;
        this.mOfflineSystem = false;
        this.mUserLogin = userLogin;

        // Set the message timestamp.
        setTimestamp();
    }
}
