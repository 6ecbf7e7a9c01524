package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

public class DeploymentFinishedMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'Job Finished' message with the given parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public DeploymentFinishedMessage(final long jobIdentifier) {

        super(Constants.REQUEST_CODE_V221, jobIdentifier);
    }

    /**
     * Gets the message event timestamp in UTC.
     * This timestamp is mapped with the serialized name 'tsFinished'
     *
     * @return the message event timestamp in UTC
     */
    @Override
    public String getTimestamp() {
        return mFinishedTimestamp != null ? mFinishedTimestamp : super.getTimestamp();
    }

    /**
     * The timestamp at which the finished event has occurred
     */
    @SerializedName(Constants.VCODE_XXX_FINISHED_TIMESTAMP)
    public final String mFinishedTimestamp = super.getTimestamp();
}
