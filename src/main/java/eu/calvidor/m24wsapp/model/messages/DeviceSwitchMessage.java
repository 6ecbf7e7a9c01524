/*
 * Builds a V222 message that announces a device switch. It has no sequence id, has the offline
 * flag cleared, and stamps its timestamp when constructed.
 */
package eu.calvidor.m24wsapp.model.messages;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

public final class DeviceSwitchMessage extends AbstractMessage {

    @SerializedName(Constants.VCODE_222_DEVICE_IDENTIFIER)
    private String mNewDeviceIdentifier;


    public DeviceSwitchMessage() {
        super();
        this.mSequenceId = null;
        this.mRequestCode = Constants.REQUEST_CODE_V222;
        this.mOfflineSystem = false;

        // Set the message timestamp.
        setTimestamp();
    }

    /**
     * The base call must come first: it sets mDeviceIdentifier, which is then copied into the
     * serialized VCODE_222 field. Until this is called, the new identifier stays null.
     */
    @Override
    public void setDeviceIdentifierFrom(Context context) {
        super.setDeviceIdentifierFrom(context);
        this.mNewDeviceIdentifier = mDeviceIdentifier;
    }

    public String getNewDeviceIdentifier() {
        return mNewDeviceIdentifier;
    }

}
