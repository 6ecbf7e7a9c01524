package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

public class DeploymentFinishedMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'Job Finished' message with the given parameters.
     *
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public DeploymentFinishedMessage(final long jobIdentifier) {

        super("221", jobIdentifier);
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
    @SerializedName("tsFinished")
    public final String mFinishedTimestamp = super.getTimestamp();
}
