package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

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
        this.mRequestCode = Constants.REQUEST_CODE_V104;
        this.mOfflineSystem = false;
        this.mDeviceTypeCode = Constants.VCODE_104_DEVICE_TYPE_CODE_VALUE;
        this.mPushToken = pushToken;

        super.setTimestamp();
    }

    /**
     * The push notification token of this device
     */
    @SerializedName(Constants.VCODE_104_DEVICE_PUSH_TOKEN_ID)
    private final String mPushToken;

    /**
     * The device type code.
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_104_DEVICE_TYPE_CODE)
    private final String mDeviceTypeCode;
}
