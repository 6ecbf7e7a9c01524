/*
 * Gson-mapped Distance Matrix reply holding the resolved origin and destination addresses, a list
 * of rows, an overall status and an optional error message.
 */
package fr.obrerex.retrofit.mapsv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DistantMatrixApiResponse {


    @SerializedName("destination_addresses")
    private List<String> mDestinationAddresses;

    @SerializedName("origin_addresses")
    private List<String> mOriginAddresses;

    @SerializedName("error_message")
    private String       mErrorMessage;

    @SerializedName("rows")
    private List<Row>    mRows;

    @SerializedName("status")
    private RequestStatus mStatus;

    public RequestStatus getStatus() {
        return mStatus;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public List<String> getOriginAddresses() {
        return mOriginAddresses;
    }

    public List<String> getDestinationAddresses() {
        return mDestinationAddresses;
    }

    public List<Row> getRows() {
        return mRows;
    }

    /**
     * Returns null when rows are absent or when index is at or past the size; for example, index 2
     * with two rows gives null.
     */
    public Row getRow(int index) {
        Row result = null;
        if(mRows != null && index < mRows.size())
            result = mRows.get(index);
        return result;
    }
}
