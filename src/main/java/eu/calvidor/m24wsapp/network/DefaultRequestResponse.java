package eu.calvidor.m24wsapp.network;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.ResponseCode;

/**
 * Base answer of the WS app server. The response code is read by its constant name.
 */
public class DefaultRequestResponse {

    @SerializedName(Constants.BASE_RESPONSE_SUCCESS)
    private boolean mSuccess;

    @SerializedName(Constants.BASE_RESPONSE_FREE_TEXT)
    private String mMessage;

    @SerializedName(Constants.BASE_RESPONSE_RESPONSE_CODE)
    private ResponseCode mResponseCode;

    public boolean hasSucceeded() {
        return mSuccess;
    }

    public String getMessage() {
        return mMessage;
    }

    public ResponseCode getResponseCode() {
        return mResponseCode;
    }
}
