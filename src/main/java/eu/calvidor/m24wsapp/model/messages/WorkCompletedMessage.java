/*
 * Reports under request code V213 that work on a job is done. It adds a finish timestamp string
 * that the caller supplies and that is stored as given.
 */
package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

public class WorkCompletedMessage extends AbstractDeploymentMessage {

    @SerializedName(Constants.VCODE_XXX_FINISHED_TIMESTAMP)
    private final String mEventTimestamp;

    public WorkCompletedMessage(long p_jobIdentifier, String p_eventTimestamp) {
        super(Constants.REQUEST_CODE_V213, p_jobIdentifier);
        // Storing the message EventTimestamp
        this.mEventTimestamp = p_eventTimestamp;
    }

}
