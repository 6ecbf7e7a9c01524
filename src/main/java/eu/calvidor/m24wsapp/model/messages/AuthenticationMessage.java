package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

/**
 * This class models the Authentication message.
 * The sequence identifier is not set for this message.
 *
 */
public final class AuthenticationMessage extends AbstractMessage {

    /**
     * The message constructor. It builds the 'Authentication' message.
     *
     * @param pushToken the push notification token of this device
     */
    public AuthenticationMessage(final String pushToken) {

        super();
        this.mSequenceId = null;
        this.mRequestCode = "104";
        this.mOfflineSystem = false;
        this.mDeviceTypeCode = "ANDROID";
        this.mPushToken = pushToken;

        super.setTimestamp();
    }

    /**
     * The push notification token of this device
     */
    @SerializedName("vTokenId")
    private final String mPushToken;

    /**
     * The device type code.
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName("vDeviceTypeCode")
    private final String mDeviceTypeCode;
}
