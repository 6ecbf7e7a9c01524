/*
 * Holds an estimated end-of-repair time for a job in two forms: an ISO 8601 string, which is the
 * annotated payload field, and numbers for local use. Built locally, the constructor derives the
 * date and duration from the current clock. A deserialized instance arrives with only the string,
 * so the numeric getters rebuild both values lazily from it and from the message timestamp.
 */
package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

public class EstimatedDateOfRepairMessage extends AbstractDeploymentMessage {

    @SerializedName(Constants.VCODE_212_JOB_ESTIMATED_DATE_OF_REPAIR)
    private final String mEstimatedDateOfRepair;

    private long mEstimatedDateOfRepairAsLong;
    private long mEstimatedDurationOfRepair;

    public EstimatedDateOfRepairMessage(long p_jobIdentifier, long p_estimatedDuration) {
        super(Constants.REQUEST_CODE_ESTIMATE_DURATION_OF_REPAIR, p_jobIdentifier);
        // Example: a duration of 3600000 ms at clock time T gives T + 3600000, one hour from now,
        // and that instant is also formatted into the string.
        this.mEstimatedDateOfRepairAsLong = System.currentTimeMillis() + p_estimatedDuration;
        this.mEstimatedDateOfRepair = Iso8601Util.longToIso8601(mEstimatedDateOfRepairAsLong);
        this.mEstimatedDurationOfRepair = p_estimatedDuration;
    }

    public String getEstimatedDateOfRepair() {
        return mEstimatedDateOfRepair;
    }

    public long getEstimatedDateOfRepairAsLong() {
        computeDateAsLongAndDurationIfNeeded();
        return mEstimatedDateOfRepairAsLong;
    }

    public long getEstimatedDurationOfRepair() {
        computeDateAsLongAndDurationIfNeeded();
        return mEstimatedDurationOfRepair;
    }

    // Rebuilds the numeric values from the ISO 8601 date when the message was deserialized.
    private void computeDateAsLongAndDurationIfNeeded() {
        // Zero in both numeric fields marks an instance that only has its string, and an empty or
        // null string is skipped. Example: timestamp 10:00 and estimated date 11:30 give a
        // duration of 5400000 ms.
        if (mEstimatedDateOfRepairAsLong == 0 &&
                mEstimatedDurationOfRepair == 0 &&
                (mEstimatedDateOfRepair != null && !mEstimatedDateOfRepair.equals(""))) {
            String timeStamp = getTimestamp();
            long timeStampAsLong = Iso8601Util.iso8601ToLong(timeStamp);
            mEstimatedDateOfRepairAsLong = Iso8601Util.iso8601ToLong(mEstimatedDateOfRepair);
            mEstimatedDurationOfRepair = mEstimatedDateOfRepairAsLong - timeStampAsLong;
        }
    }
}
