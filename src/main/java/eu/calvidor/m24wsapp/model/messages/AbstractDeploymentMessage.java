package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

/**
 * This abstract class is the base class for all messages POSTed to the web service, related to a
 * deployment.
 *
 */
public abstract class AbstractDeploymentMessage extends AbstractMessage {

    /**
     * Constructor for the abstract class AbstractDeploymentMessage.
     * This object is configured with offline system set to false and its timestamp set to the
     * current date/time in UTC
     *
     * @param code the message code
     * @param jobIdentifier the deployment identifier this message is related to
     */
    public AbstractDeploymentMessage(final String code, final long jobIdentifier) {
        super();
        this.mRequestCode = code;
        this.mSequenceId = null;
        this.mOfflineSystem = false;
        this.mJobIdentifier = jobIdentifier;
        setTimestamp();
    }

    /**
     * Gets the deployment identifier this message is related to.
     * This identifier is mapped with the serialized name 'Job_ikJob'
     *
     * @return the deployment identifier this message is related to
     */
    public long getJobIdentifier() {
        return mJobIdentifier;
    }

    /**
     * Sets the message synchronized state
     *
     * @param isSynchronized if the message has successfully been synchronized with the server
     */
    public void setSynchronized(final boolean isSynchronized) {
        this.mIsSynchronized = isSynchronized;
    }

    /**
     * Indicates if this message has been successfully synchronized with the webservice.
     *
     * @return if this message has been successfully synchronized with the webservice.
     */
    public boolean isSynchronized() {
        return this.mIsSynchronized;
    }

    /**
     * Sets the message synchronizing state
     *
     * @param isSynchronizing if the message is in the synchronizing step
     */
    synchronized public void setSynchronizing(final boolean isSynchronizing) {
        this.mIsSynchronizing = isSynchronizing;
    }

    /**
     * Indicates if this message is being synchronized with the webservice.
     *
     * @return if this message is being synchronized
     */
    synchronized public boolean isSynchronizing() {
        return this.mIsSynchronizing;
    }

    /**
     * Indicates the current synchronization state of this object
     */
    protected boolean mIsSynchronized = false;

    /**
     * Indicates the current synchronizing state of this object
     */
    protected boolean mIsSynchronizing = false;

    /**
     * The deployment identifier (Job Id means Deployment Id in the system)
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_2XX_JOB_IDENTIFIER)
    protected final long mJobIdentifier;
}
