/*
 * Collects optional Distance Matrix query parameters through chained with… setters, each of which
 * stores its argument and returns this. buildQueryMap turns them into the string map passed as the
 * QueryMap argument of DistanceMatrixApi. Only fields holding a non-null value appear in the map.
 * Enum values go in through their lowercase toString, so TransportationMode.WALKING becomes
 * mode=walking.
 */
package fr.obrerex.retrofit.mapsv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DistantMatrixApiParametersSet {


    @SerializedName("key")
    private String mApiKey;

    @SerializedName("mode")
    private TransportationMode mTransportationMode;

    @SerializedName("language")
    private String mLanguage;

    @SerializedName("avoid")
    private RouteRestriction mRouteRestriction;

    @SerializedName("units")
    private DistanceUnit mDistanceUnit;

    /**
     * Boxed so that an unset departure time stays null and is left out; withDepartureTime(1234L)
     * yields departure_time=1234.
     */
    @SerializedName("departure_time")
    private Long mDepartureTime;


	/**
	 * Associe la clef API au requêtre
	 */
    public DistantMatrixApiParametersSet withApiKey(String apiKey) {
        mApiKey = apiKey;
        return this;
    }

    /**
     * Attribue voyage automobile, etc à la requête
     */
    public DistantMatrixApiParametersSet withTransportationMode(TransportationMode mode) {
        mTransportationMode = mode;
        return this;
    }

    public DistantMatrixApiParametersSet withLanguage(String language) {
        mLanguage = language;
        return this;
    }

    public DistantMatrixApiParametersSet withRouteRestriction(RouteRestriction restriction) {
        mRouteRestriction = restriction;
        return this;
    }

    public DistantMatrixApiParametersSet withDistanceUnit(DistanceUnit unit) {
        mDistanceUnit = unit;
        return this;
    }

    public DistantMatrixApiParametersSet withDepartureTime(long departureTime) {
        mDepartureTime = departureTime;
        return this;
    }

    public Map<String, String> buildQueryMap() {

        // A fresh map is built on each call, so later with… calls do not change maps already
        // returned.
        Map<String, String> queryMap = new HashMap<String, String>();

        if (mApiKey != null) queryMap.put("key", mApiKey);
        if (mTransportationMode != null) queryMap.put("mode", mTransportationMode.toString());
        if (mLanguage != null) queryMap.put("language", mLanguage);
        if (mRouteRestriction != null) {
            queryMap.put("avoid", mRouteRestriction.toString());
        }
        if (mDistanceUnit != null) {
            queryMap.put("units", mDistanceUnit.toString());
        }
        if (mDepartureTime != null) {
            queryMap.put("departure_time", String.valueOf(mDepartureTime));
        }

        return queryMap;
    }

}
