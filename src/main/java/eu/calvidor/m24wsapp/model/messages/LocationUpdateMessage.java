package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

public class LocationUpdateMessage extends AbstractDeploymentMessage {

    @SerializedName("fLocLati")
    private final float mLatitude;

    @SerializedName("fLocLong")
    private final float mLongitude;


    /**
     * Request code "204". The coordinates are stored as float and written as fLocLati and
     * fLocLong.
     */
    public LocationUpdateMessage(long p_jobIdentifier, float lat, float lon) {
        super("204", p_jobIdentifier);

        this.mLatitude = lat;
        this.mLongitude = lon;
    }

}
