/*
 * Reports a position for one job under request code V204. The latitude and longitude floats are
 * stored as given and written by Gson under their VCODE_204 keys.
 */
package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

public class LocationUpdateMessage extends AbstractDeploymentMessage {

    @SerializedName(Constants.VCODE_204_LATITUDE)
    private final float mLatitude;

    @SerializedName(Constants.VCODE_204_LONGITUDE)
    private final float mLongitude;


    public LocationUpdateMessage(long p_jobIdentifier, float lat, float lon) {
        super(Constants.REQUEST_CODE_V204, p_jobIdentifier);

        this.mLatitude = lat;
        this.mLongitude = lon;
    }

}
