package eu.calvidor.m24wsapp.model.messages;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.utils.Iso8601Util;
import eu.calvidor.m24wsapp.utils.SharedPreferencesManager;

import fr.obrerex.device.DeviceUtils;

/**
 * This abstract class is the base class for all messages POSTed to the web service.
 *
 */
public abstract class AbstractMessage {

    /**
     * Gets the sequence identifier of this message.
     * This identifier is mapped with the serialized name 'Sequence_id'
     *
     * @return the sequence identifier of this message, 0 when it has none
     */
    @SuppressWarnings("SameReturnValue")
    public int getSequenceId() {
        return this.mSequenceId == null ? 0 : this.mSequenceId;
    }

    /**
     * Sets the sequence identifier for this message.
     *
     * @param sequenceId the message sequence identifier
     */
    @SuppressWarnings("SameParameterValue")
    public void setSequenceId(final int sequenceId) {
        this.mSequenceId = sequenceId;
    }

    /**
     * Gets the message request code identifier.
     * This code identifier is mapped with the serialized name 'vCode'.
     *
     * @return the message request code identifier
     */
    public String getRequestCode() {
        return mRequestCode;
    }

    /**
     * Sets the request code for this message.
     *
     * @param requestCode the request code to set to the request.
     */
    @SuppressWarnings("SameParameterValue")
    public void setRequestCode(final String requestCode) {
        this.mRequestCode = requestCode;
    }

    /**
     * Gets the message event timestamp in UTC.
     * This timestamp is mapped with the serialized name 'tsAppSent'
     *
     * @return the message event timestamp in UTC
     */
    public String getTimestamp() {
        if (this.mTimeStamp == null) {
            this.mTimeStamp = Iso8601Util.nowUTC();
        }
        return this.mTimeStamp;
    }

    /**
     * Sets the current date/time in UTC as the message event timestamp
     */
    public void setTimestamp() {
        this.mTimeStamp = Iso8601Util.nowUTC();
    }

    /**
     * Gets the message offline system state.
     * This state is mapped with the serialized name 'bOfflineSystem'.
     *
     * @return the message offline system state
     */
    @SuppressWarnings("unused")
    public boolean getOfflineStatus() {
        return this.mOfflineSystem;
    }

    /**
     * Sets the message offline system state.
     *
     * @param isOfflineSystem the message offline system state
     */
    @SuppressWarnings("SameParameterValue")
    public void setOfflineStatus(final boolean isOfflineSystem) {
        this.mOfflineSystem = isOfflineSystem;
    }

    /**
     * Builds this message device identifier from the application context provided.
     * The identifier is stored once built and reused afterwards.
     *
     * @param applicationContext the application context to get the device identifier
     */
    public void setDeviceIdentifierFrom(final Context applicationContext) {

        String deviceIdentifier = SharedPreferencesManager.getInstance().getString(applicationContext, "AppIdentifier", null);

        if (deviceIdentifier == null) {

            final Integer someRandomValue = (int) (System.currentTimeMillis() % 1000000);
            deviceIdentifier = DeviceUtils.getDeviceID(applicationContext).substring(0, 26) + someRandomValue.toString();
            SharedPreferencesManager.getInstance().saveString(applicationContext, "AppIdentifier", deviceIdentifier);
        }

        this.mDeviceIdentifier = deviceIdentifier;
    }

    /**
     * The sequence identifier for this message.
     * This identifier is mapped with the serialized name 'Sequence_id'
     */
    @SerializedName(Constants.VCODE_XXX_SEQUENCE_ID)
    protected Integer mSequenceId;

    /**
     * The message request code identifying this message type.
     * This code identifier is mapped with the serialized name 'vCode'.
     */
    @SuppressWarnings("unused")
    @SerializedName(Constants.VCODE_XXX_REQUEST_CODE)
    protected String mRequestCode;

    /**
     * The message application sent timestamp. This timestamp is the date/time when the message has
     * been sent from the application. The serialization for this property is made through its
     * standard ISO 8601 representation.
     * This timestamp is mapped with the serialized name 'tsAppSent'
     */
    @SerializedName(Constants.VCODE_XXX_TIMESTAMP)
    protected String mTimeStamp;

    /**
     * The offline system state for this message.
     * This state is mapped with the serialized name 'bOfflineSystem'.
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @SerializedName(Constants.VCODE_XXX_OFFLINE_STATUS)
    protected boolean mOfflineSystem;

    /**
     * The calculated device identifier.
     * This identifier is mapped with the serialized name 'vApplicationInstanceId'.
     */
    @SuppressWarnings("unused")
    @SerializedName(Constants.VCODE_104_DEVICE_IDENTIFIER)
    protected String mDeviceIdentifier;
}
