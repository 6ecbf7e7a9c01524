package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

/**
 * This class models the IC Arrival At Location message.
 *
 */
public class ArrivalAtLocationMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC Arrival At Location' message with the given
     * parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     * @param latitude      the arrivalAtLocation date event latitude
     * @param longitude     the arrivalAtLocation date event longitude
     */
    public ArrivalAtLocationMessage(final long jobIdentifier, final double latitude, final double longitude) {

        super(Constants.REQUEST_CODE_V208, jobIdentifier);

        this.mEventTimestamp = Iso8601Util.nowUTC();
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    /**
     * Gets the message event timestamp in UTC.
     * This timestamp is mapped with the serialized name 'tsDTA'
     *
     * @return the message event timestamp in UTC
     */
    @Override
    public String getTimestamp() {
        return mEventTimestamp != null ? mEventTimestamp : super.getTimestamp();
    }

    /**
     * The timestamp at which the arrival at location event has occurred
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_208_JOB_ARRIVAL_TIMESTAMP)
    private final String mEventTimestamp;

    /**
     * The arrivalAtLocation event latitude
     */
    @SerializedName(Constants.VCODE_208_JOB_ARRIVAL_LATITUDE)
    private final double mLatitude;

    /**
     * The arrivalAtLocation event longitude
     */
    @SerializedName(Constants.VCODE_208_JOB_ARRIVAL_LONGITUDE)
    private final double mLongitude;
}
