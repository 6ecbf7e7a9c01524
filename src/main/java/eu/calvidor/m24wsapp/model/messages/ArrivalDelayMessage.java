package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.DeploymentDelayCode;

/**
 * This class models the IC Arrival Delay message.
 *
 */
public class ArrivalDelayMessage extends AbstractDeploymentMessage {

    /**
     * The message constructor. It builds the 'IC Arrival Delay' message with the given parameters.
     *
     * @param jobIdentifier    the deployment identifier this message is related to
     * @param latitude         the arrivalDelay date event latitude
     * @param longitude        the arrivalDelay date event longitude
     * @param deploymentDelayCode the delay code for the considered delay state
     * @param delayMessage     the delay free message for the considered delay state
     * @param delay            the delay in minutes for the considered delay state
     */
    public ArrivalDelayMessage(final long jobIdentifier, final double latitude,
                               final double longitude, final DeploymentDelayCode deploymentDelayCode,
                               final String delayMessage, final int delay) {

        super(Constants.REQUEST_CODE_ESTIMATE_ARRIVAL_DELAY, jobIdentifier);

        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mDelayCode = deploymentDelayCode;
        this.mDelayMessage = delayMessage;
        this.mDelay = delay;
    }

    /**
     * Returns the delay code for this message delay code
     * @return the delay code for this message
     */
    public DeploymentDelayCode getDeploymentDelayCode() {
        return mDelayCode;
    }

    /**
     * Returns the delay in minutes for this message delay
     * @return the delay in minutes for this message
     */
    public int getDelay() {
        return mDelay;
    }

    /**
     * Returns the delay free message for this message delay
     * @return the delay free message for this message delay
     */
    public String getFreeText() {
        return mDelayMessage;
    }

    /**
     * The arrivalDelay event latitude
     */
    @SerializedName(Constants.VCODE_206_JOB_DELAY_LATITUDE)
    private final double mLatitude;

    /**
     * The arrivalDelay event longitude
     */
    @SerializedName(Constants.VCODE_206_JOB_DELAY_LONGITUDE)
    private final double mLongitude;

    /**
     * The arrivalDelay event Delay Code
     */
    @SerializedName(Constants.VCODE_206_JOB_DELAY_CODE)
    private final DeploymentDelayCode mDelayCode;

    /**
     * The arrivalDelay event message
     */
    @SerializedName(Constants.VCODE_206_JOB_DELAY_MESSAGE)
    private final String mDelayMessage;

    /**
     * The arrivalDelay event delay minutes
     */
    @SerializedName(Constants.VCODE_206_JOB_ARRIVAL_DELAY)
    private final int mDelay;
}
