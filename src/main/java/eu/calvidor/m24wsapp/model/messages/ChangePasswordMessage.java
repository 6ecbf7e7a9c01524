package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

/**
 * This class models the Change password message.
 *
 */
public final class ChangePasswordMessage extends AbstractMessage {

    /**
     * The message constructor. It builds the 'Change Password' message.
     *
     * @param authenticationHash the authentication hash
     */
    public ChangePasswordMessage(final String authenticationHash) {
        super();
        this.mRequestCode = Constants.REQUEST_CODE_V102;
        this.mOfflineSystem = false;
        super.setTimestamp();
        this.mAuthenticationHash = authenticationHash;
    }

    /**
     * The authentication hash for the mechanic
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_102_NEW_AUTHENTICATION_HASH)
    private final String mAuthenticationHash;
}
