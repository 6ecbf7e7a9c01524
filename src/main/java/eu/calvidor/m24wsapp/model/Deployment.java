/*
 * Holds one deployment as Gson reads it from JSON, plus its sub-records and a status tracked on
 * the device from incoming messages. addMessage sorts each message into pictures, location updates
 * or the main message list. For status messages it derives a status with
 * getDeploymentStatusFromRequestCode and applies it through updateDeploymentStatus, which mostly
 * only moves forward. updateWith merges a fresher server copy in place and reopens blocked,
 * aborted or rejected jobs, raising one-shot flags that callers read and may reset.
 * DEFAULT_COMPARATOR orders deployments by status ordering, creation date and identifier.
 */
package eu.calvidor.m24wsapp.model;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.model.messages.DefiniteEndOfRepairMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextReadMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextReceivedMessage;
import eu.calvidor.m24wsapp.model.messages.EstimatedDateOfRepairMessage;
import eu.calvidor.m24wsapp.model.messages.LocationUpdateMessage;
import eu.calvidor.m24wsapp.model.messages.PictureMessage;
import eu.calvidor.m24wsapp.model.messages.QuestionnaireMessage;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Deployment extends AbstractSyntiaNotification implements Comparable<Deployment> {
    /**
     * Sorts by the status's getOrdering() value ascending, then by creation date oldest first,
     * then by deployment identifier highest first. It returns 0 only when ordering, date and
     * identifier are all equal. E.g. orderings 2 and 5 put lhs first (-1), while equal orderings
     * and dates with ids 7 and 9 put the id-9 deployment first.
     */
    public static final Comparator<Deployment> DEFAULT_COMPARATOR = new Comparator<Deployment>() {
        @Override
        public int compare(Deployment lhs, Deployment rhs) {
            int toReturn = -1;
            int lso = lhs.mLocalDeploymentStatus.getOrdering();
            int rso = rhs.mLocalDeploymentStatus.getOrdering();
            if (lso == rso) {
                if (lhs.mCreationDate.compareTo(rhs.mCreationDate) == 0) {
                    toReturn = lhs.getDeploymentIdentifier() == rhs.getDeploymentIdentifier() ? 0
                            : (lhs.getDeploymentIdentifier() > rhs.getDeploymentIdentifier() ? -1
                                    : 1);
                } else {
                    toReturn = lhs.mCreationDate.compareTo(rhs.mCreationDate) < 0 ? -1 : 1;
                }
            } else {
                toReturn = lso > rso ? 1 : -1;
            }
            return toReturn;
        }
    };
    // Direct use from JSON
    @SerializedName(Constants.VCODE_270_SUPPLIER_INDEX)
    private int mSupplierIndex;
    @SerializedName(Constants.VCODE_270_JOB_STATUS)
    private int mStatus;
    @SerializedName(Constants.VCODE_270_JOB_STATUS_CAPTION)
    private String mStatusCaption;
    @SerializedName(Constants.VCODE_270_JOB_CREATION_DATE)
    private Date mCreationDate;
    /**
     * Latest message timestamp seen by addMessage, as returned by Iso8601Util.iso8601ToLong; it
     * never decreases because addMessage keeps the maximum.
     */
    private long mLastEventTimestamp;
    /**
     * Both this and the next field are set together from an estimate-duration-of-repair message in
     * addMessage and stay 0 until one arrives.
     */
    private long mEstimatedDurationOfRepair;
    private long mEstimatedDateOfRepairAsLong;

    /**
     * Holds every added message that is not a picture or a location update, in arrival order;
     * getQuestionnaireMessage and isHasDER search it.
     */
    private final List<AbstractDeploymentMessage> mMessages = new ArrayList<AbstractDeploymentMessage>();
    /**
     * Chat texts, deduplicated by addMessage(HangoutText); free-text read and received messages
     * later adjust their new flag and creation time.
     */
    private final List<HangoutText> mHangoutTexts = new ArrayList<HangoutText>();
    private final List<PictureMessage> mPictures = new ArrayList<PictureMessage>(10);
    private final List<LocationUpdateMessage> mLocationUpdateMessageMessages = new ArrayList<LocationUpdateMessage>();
    /**
     * Sub-records start as empty instances so updateWith can merge into them in place rather than
     * replace them.
     */
    private DetailedVehicle mVehicle1 = new DetailedVehicle();
    private Vehicle mVehicle2 = new Vehicle();
    private Driver mDriver = new Driver();
    private Destination mDestination = new Destination();
    private Customer mCustomer = new Customer();
    private Guarantee mGuarantee = new Guarantee();
    private Damage mDamage = new Damage();

    /**
     * Status kept on the device, starting at NEW; it changes through updateDeploymentStatus,
     * updateWith and setJobTakenOverByColleague, while the server's mStatus is only copied and
     * never consulted here.
     */
    private DeploymentStatus mLocalDeploymentStatus = DeploymentStatus.STATUS_NEW;
    /**
     * -1 marks distance and duration as not yet known until
     * updateDistanceAndDurationToBreakdownLocation replaces both.
     */
    private int mDistanceToBreakdownLocation = -1;
    private int mDurationToBreakdownLocation = -1;
    /**
     * One-shot flags raised when a blocked job is reopened or a cancelled or rejected job is
     * reset; callers read them through isUnblocked and isUncancelledAndReset, optionally clearing
     * them.
     */
    private boolean mIsUnblocked = false;
    private boolean mIsUncancelled = false;
    /**
     * Raised by a V216 message and lowered by V217 or V218 in addMessage, or set directly through
     * its setter.
     */
    private boolean mSendDeploymentCanceledReadAndAcked = false;

    /**
     * Returns the live list, so changes made by the caller alter this deployment.
     */
    public List<AbstractDeploymentMessage> getMessagesList() {
        return mMessages;
    }

    public List<PictureMessage> getPictures() {
        return mPictures;

    }

    public DetailedVehicle getVehicle1() {
        return mVehicle1;
    }

    public void setVehicle1(DetailedVehicle vehicle1) {
        this.mVehicle1 = vehicle1;
    }

    public Vehicle getVehicle2() {
        return mVehicle2;
    }

    public void setVehicle2(Vehicle vehicle2) {
        this.mVehicle2 = vehicle2;
    }

    public List<HangoutText> getHangoutTexts() {
        return mHangoutTexts;
    }

    public Driver getDriver() {
        return mDriver;
    }

    public void setDriver(Driver driver) {
        this.mDriver = driver;
    }

    /**
     * Merges a fresher copy of the same deployment: scalar server fields are overwritten and each
     * sub-record merges in place. Messages, hangout texts and distance data are left as they are.
     */
    public void updateWith(Deployment otherDeployment) {
        this.mSupplierIndex = otherDeployment.mSupplierIndex;
        this.mStatus = otherDeployment.mStatus;
        this.mStatusCaption = otherDeployment.mStatusCaption;
        this.mCreationDate = otherDeployment.mCreationDate;
        this.mVehicle1.updateWith(otherDeployment.mVehicle1);
        this.mVehicle2.updateWith(otherDeployment.mVehicle2);
        this.mDriver.updateWith(otherDeployment.mDriver);
        this.mDestination.updateWith(otherDeployment.mDestination);
        this.mDamage.updateWith(otherDeployment.mDamage);
        this.mCustomer.updateWith(otherDeployment.mCustomer);
        this.mGuarantee.updateWith(otherDeployment.mGuarantee);

        // A blocked job is reopened at the arrival stage; that status is neither aborted nor
        // rejected, so the next check cannot also fire for it.
        if (this.isBlocked()) {
            this.mLocalDeploymentStatus = DeploymentStatus.STATUS_ARRIVAL_AT_BREAKDOWN_LOCATION;
            this.mIsUnblocked = true;
        }
        // Aborted covers taken over, aborted and cancelled from server; each of these, like
        // rejected, goes back to NEW and raises the uncancelled flag.
        if (this.isAborted() || this.isRejected()) {
            this.mLocalDeploymentStatus = DeploymentStatus.STATUS_NEW;
            this.mIsUncancelled = true;
        }
    }

    /**
     * Deduplicates by free text id. The first text with a given id is kept and later ones are
     * dropped. The user's own texts have no id (UNDEFINED_FREE_TEXT_ID) and are all kept.
     */
    public void addMessage(HangoutText newHangoutMessage) {
        for (HangoutText current : this.mHangoutTexts) {
            if (current.getFreeTextId() == newHangoutMessage.getFreeTextId()
                    && newHangoutMessage.getFreeTextId() != HangoutText.UNDEFINED_FREE_TEXT_ID) {
                return;
            }
        }
        this.mHangoutTexts.add(newHangoutMessage);
    }

    public void setJobTakenOverByColleague() {
        mLocalDeploymentStatus = DeploymentStatus.STATUS_TAKEN_OVER_BY_COLLEAGUE;
    }

    public boolean isNew() {
        return DeploymentStatus.STATUS_NEW.equals(this.mLocalDeploymentStatus);
    }

    /**
     * Reads the reopened-after-block flag; passing true consumes it, so the next call returns
     * false.
     */
    public boolean isUnblocked(boolean resetAfterReading) {
        boolean toReturn = this.mIsUnblocked;
        if (resetAfterReading) {
            this.mIsUnblocked = false;
        }
        return toReturn;
    }

    /**
     * Same read-then-optionally-clear pattern as isUnblocked, for the flag raised when updateWith
     * returns a cancelled or rejected job to NEW.
     */
    public boolean isUncancelledAndReset(boolean reset) {
        boolean toReturn = this.mIsUncancelled;
        if (reset) {
            this.mIsUncancelled = false;
        }
        return toReturn;
    }

    public boolean isTakenOverByColleague() {
        return DeploymentStatus.STATUS_TAKEN_OVER_BY_COLLEAGUE.equals(this.mLocalDeploymentStatus);
    }

    public boolean isRead() {
        return DeploymentStatus.STATUS_READ.equals(this.mLocalDeploymentStatus);
    }

    /**
     * True for every status other than NEW and READ, so blocked, finished, aborted and taken-over
     * jobs also count.
     */
    public boolean isAcceptedOrRejected() {
        return !DeploymentStatus.STATUS_NEW.equals(this.mLocalDeploymentStatus)
                && !DeploymentStatus.STATUS_READ.equals(this.mLocalDeploymentStatus);
    }

    public boolean isAccpepted() {
        return DeploymentStatus.STATUS_ACCEPTED.equals(this.mLocalDeploymentStatus);
    }

    public boolean isInProgress() {
        // has been accepted, but work is not finished yet
        return DeploymentStatus.STATUS_ACCEPTED.equals(this.mLocalDeploymentStatus)
                || DeploymentStatus.STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION
                        .equals(this.mLocalDeploymentStatus)
                || DeploymentStatus.STATUS_ARRIVAL_AT_BREAKDOWN_LOCATION
                        .equals(this.mLocalDeploymentStatus)
                || DeploymentStatus.STATUS_INFORMATION_MATCH.equals(this.mLocalDeploymentStatus)
                || DeploymentStatus.STATUS_REPAIRS_BEGUN_BEFORE_EDR
                        .equals(this.mLocalDeploymentStatus)
                || DeploymentStatus.STATUS_REPAIRS_BEGUN.equals(this.mLocalDeploymentStatus)
                || DeploymentStatus.STATUS_WORK_ON_SCENE_COMPLETED
                        .equals(this.mLocalDeploymentStatus)
                || DeploymentStatus.STATUS_DER.equals(this.mLocalDeploymentStatus);
    }

    /**
     * Further work to be carried out counts as finished here and not as in progress.
     */
    public boolean isFinished() {
        return DeploymentStatus.STATUS_FURTHER_WORK_TO_BE_CARRIED_OUT.equals(mLocalDeploymentStatus)
                || DeploymentStatus.STATUS_JOB_FINISHED.equals(mLocalDeploymentStatus);
    }

    /**
     * Taken over by a colleague is grouped with the abort statuses, so updateWith resets such a
     * job to NEW as well.
     */
    public boolean isAborted() {
        return DeploymentStatus.STATUS_TAKEN_OVER_BY_COLLEAGUE.equals(this.mLocalDeploymentStatus)
                || DeploymentStatus.STATUS_ABORTED.equals(this.mLocalDeploymentStatus)
                || DeploymentStatus.STATUS_CANCELLED_FROM_SERVER.equals(this.mLocalDeploymentStatus);
    }

    public boolean isBlocked() {
        return DeploymentStatus.STATUS_BLOCKED.equals(this.mLocalDeploymentStatus);
    }

    public boolean isRejected() {
        return DeploymentStatus.STATUS_REJECTED.equals(this.mLocalDeploymentStatus);
    }

    public boolean isRepairBegunBeforeEDR() {
        return DeploymentStatus.STATUS_REPAIRS_BEGUN_BEFORE_EDR.equals(this.mLocalDeploymentStatus);
    }

    /**
     * Counts texts still flagged new; a DeploymentFreeTextReadMessage passed to addMessage clears
     * the flag of texts with the same id.
     */
    public int getUnreadMessagesCount() {
        int unreadMessages = 0;
        for (HangoutText text : this.mHangoutTexts) {
            if (text.isNew()) {
                unreadMessages++;
            }
        }
        return unreadMessages;
    }

    public Destination getDestination() {
        return mDestination;
    }

    public void setDestination(Destination destination) {
        this.mDestination = destination;
    }

    public Customer getCustomer() {
        return mCustomer;
    }

    public void setCustomer(Customer customer) {
        this.mCustomer = customer;
    }

    public Guarantee getGuarantee() {
        return mGuarantee;
    }

    public void setGuarantee(Guarantee guarantee) {
        this.mGuarantee = guarantee;
    }

    public Damage getDamage() {
        return mDamage;
    }

    public void setDamage(Damage damage) {
        this.mDamage = damage;
    }

    /**
     * Routes by runtime type, and the first matching branch wins; only messages that fall through
     * to the final branch can change the local status.
     */
    public void addMessage(AbstractDeploymentMessage message) {
        if (message instanceof PictureMessage) {
            mPictures.add((PictureMessage)message);
        } else if (message instanceof DeploymentFreeTextMessage) {
            mMessages.add(message);
        } else if (message instanceof LocationUpdateMessage) {
            // add to location_update, not messages !
            mLocationUpdateMessageMessages.add((LocationUpdateMessage)message);
        } else if (message instanceof DeploymentFreeTextReadMessage) {
            // Marks every hangout text sharing the read message's free text id as no longer new,
            // then stores the message.
            DeploymentFreeTextReadMessage messageReadMessage = (DeploymentFreeTextReadMessage)message;
            for (HangoutText current : this.mHangoutTexts) {
                if (messageReadMessage.getFreeTextId() == current.getFreeTextId()) {
                    current.setNew(false);
                }
            }
            mMessages.add(message);
        } else if (message instanceof DeploymentFreeTextReceivedMessage) {
            DeploymentFreeTextReceivedMessage messageReceivedMessage = (DeploymentFreeTextReceivedMessage)message;
            for (HangoutText current : this.mHangoutTexts) {
                // The received time can only lower a matching text's creation time. E.g. a text at
                // 1000 with a receipt at 900 becomes 900, while a receipt at 1100 leaves it at
                // 1000.
                long messageReceivedtimeStamp = Iso8601Util.iso8601ToLong(messageReceivedMessage.getTimestamp());
                if (messageReceivedMessage.getFreeTextId() == current.getFreeTextId()
                        && current.getCreationTime() > messageReceivedtimeStamp) {
                    current.setCreationTime(messageReceivedtimeStamp);
                }
            }
            mMessages.add(message);
        } else {
            mMessages.add(message);
            // Unknown request codes map to null, which updateDeploymentStatus ignores, but the
            // message is still stored.
            DeploymentStatus newDeploymentStatus = getDeploymentStatusFromRequestCode(message.getRequestCode());
            updateDeploymentStatus(newDeploymentStatus);
            // V216 raises the pending flag and V217 or V218 clear it, so whichever of these codes
            // arrives last decides its value.
            if (Constants.REQUEST_CODE_V216.equals(message.getRequestCode())) {
                setHasToSendDeployementCanceledReadAndAcked(true);
            }
            if (Constants.REQUEST_CODE_V217.equals(message.getRequestCode())
                    || Constants.REQUEST_CODE_V218.equals(message
                            .getRequestCode())) {
                setHasToSendDeployementCanceledReadAndAcked(false);
            }

            // Messages with this code must be EstimatedDateOfRepairMessage instances or the cast
            // throws ClassCastException; a later estimate overwrites an earlier one.
            if (Constants.REQUEST_CODE_ESTIMATE_DURATION_OF_REPAIR.equals(message.getRequestCode())) {
                mEstimatedDateOfRepairAsLong = ((EstimatedDateOfRepairMessage)message)
                        .getEstimatedDateOfRepairAsLong();
                mEstimatedDurationOfRepair = ((EstimatedDateOfRepairMessage)message)
                        .getEstimatedDurationOfRepair();
            }
        }
        // Runs for every message type, so pictures and location updates also advance the last
        // event time.
        this.mLastEventTimestamp = Math.max(
                this.mLastEventTimestamp,
                Iso8601Util.iso8601ToLong(message.getTimestamp()));
    }

    public DeploymentStatus getStatus() {
        return mLocalDeploymentStatus;
    }

    public Date getCreationDate() {
        return mCreationDate;
    }

    public long getLastEventTimestamp() {
        return mLastEventTimestamp;
    }

    public long getEstimatedDurationOfRepair() {
        return mEstimatedDurationOfRepair;
    }

    public long getEstimatedDateOfRepairAsLong() {
        return mEstimatedDateOfRepairAsLong;
    }

    /**
     * Maps a request code to the status it implies. It returns null for any code not listed,
     * including null itself, because each comparison calls equals on the constant. Several codes
     * share a status: V216, V217 and V218 give CANCELLED_FROM_SERVER, and V221 and V250 give
     * JOB_FINISHED.
     */
    public static DeploymentStatus getDeploymentStatusFromRequestCode(String requestCode) {
        DeploymentStatus result = null;
        if (Constants.REQUEST_CODE_V200.equals(requestCode)) {
            result = DeploymentStatus.STATUS_NEW;
        } else if (Constants.REQUEST_CODE_V201.equals(requestCode)) {
            result = DeploymentStatus.STATUS_READ;
        } else if (Constants.REQUEST_CODE_V202.equals(requestCode)) {
            result = DeploymentStatus.STATUS_REJECTED;
        } else if (Constants.REQUEST_CODE_V203.equals(requestCode)) {
            result = DeploymentStatus.STATUS_ACCEPTED;
        } else if (Constants.REQUEST_CODE_V205.equals(requestCode)) {
            result = DeploymentStatus.STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION;
        } else if (Constants.REQUEST_CODE_ESTIMATE_ARRIVAL_DELAY.equals(requestCode)) {
            result = DeploymentStatus.STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION;
        } else if (Constants.REQUEST_CODE_V208.equals(requestCode)) {
            result = DeploymentStatus.STATUS_ARRIVAL_AT_BREAKDOWN_LOCATION;
        } else if (Constants.REQUEST_CODE_V209.equals(requestCode)) {
            result = DeploymentStatus.STATUS_BLOCKED;
        } else if (Constants.REQUEST_CODE_V210.equals(requestCode)) {
            result = DeploymentStatus.STATUS_INFORMATION_MATCH;
        } else if (Constants.REQUEST_CODE_V211.equals(requestCode)) {
            result = DeploymentStatus.STATUS_REPAIRS_BEGUN_BEFORE_EDR;
        } else if (Constants.REQUEST_CODE_ESTIMATE_DURATION_OF_REPAIR.equals(requestCode)) {
            result = DeploymentStatus.STATUS_REPAIRS_BEGUN;
        } else if (Constants.REQUEST_CODE_V213.equals(requestCode)) {
            result = DeploymentStatus.STATUS_WORK_ON_SCENE_COMPLETED;
        } else if (Constants.REQUEST_CODE_V214.equals(requestCode)) {
            result = DeploymentStatus.STATUS_ABORTED;
        } else if (Constants.REQUEST_CODE_V216.equals(requestCode)) {
            result = DeploymentStatus.STATUS_CANCELLED_FROM_SERVER;
        } else if (Constants.REQUEST_CODE_V217.equals(requestCode)) {
            result = DeploymentStatus.STATUS_CANCELLED_FROM_SERVER;
        } else if (Constants.REQUEST_CODE_V218.equals(requestCode)) {
            result = DeploymentStatus.STATUS_CANCELLED_FROM_SERVER;
        } else if (Constants.REQUEST_CODE_V220.equals(requestCode)) {
            result = DeploymentStatus.STATUS_DER;
        } else if (Constants.REQUEST_CODE_V221.equals(requestCode)) {
            result = DeploymentStatus.STATUS_JOB_FINISHED;
        } else if (Constants.REQUEST_CODE_V250.equals(requestCode)) {
            result = DeploymentStatus.STATUS_JOB_FINISHED;
        } else if (Constants.REQUEST_CODE_V253.equals(requestCode)) {
            result = DeploymentStatus.STATUS_WORK_ON_SCENE_COMPLETED;
        }
        return result;
    }

    public void updateDistanceAndDurationToBreakdownLocation(
            int distance,
            int duration) {
        this.mDistanceToBreakdownLocation = distance;
        this.mDurationToBreakdownLocation = duration;
    }

    public int getDistanceToBreakdownLocation() {
        return this.mDistanceToBreakdownLocation;
    }

    public int getDurationToBreakdownLocation() {
        return this.mDurationToBreakdownLocation;
    }

    /**
     * delay is multiplied by 60 before it is added; e.g. a current 600 with a delay of 5 gives
     * 900.
     */
    public void addDurationDelay(int delay) {
        this.mDurationToBreakdownLocation += (delay * 60);
    }

    /**
     * Applies the first rule that matches. NEW on a blocked job reopens it at arrival and raises
     * the unblocked flag. READ while that flag is set only clears the flag. BLOCKED always
     * applies. NEW on an aborted or rejected job resets it without raising the uncancelled flag.
     * Any other status applies only if its enum ordinal is higher, so the status does not move
     * back otherwise.
     */
    private void updateDeploymentStatus(DeploymentStatus newDeploymentStatus) {
        if (newDeploymentStatus != null) {
            if (DeploymentStatus.STATUS_NEW.equals(newDeploymentStatus)
                    && this.isBlocked()) {
                this.mLocalDeploymentStatus = DeploymentStatus.STATUS_ARRIVAL_AT_BREAKDOWN_LOCATION;
                this.mIsUnblocked = true;
            } else if (DeploymentStatus.STATUS_READ.equals(newDeploymentStatus)
                    && this.isUnblocked(false)) {
                this.mIsUnblocked = false;
            } else if (DeploymentStatus.STATUS_BLOCKED.equals(newDeploymentStatus)) {
                this.mLocalDeploymentStatus = newDeploymentStatus;
            } else if (DeploymentStatus.STATUS_NEW.equals(newDeploymentStatus)
                    && (this.isAborted() || this.isRejected())) {
                // Change the status from cancelled to new
                this.mLocalDeploymentStatus = DeploymentStatus.STATUS_NEW;
            } else if (this.mLocalDeploymentStatus.ordinal() < newDeploymentStatus.ordinal()) {
                this.mLocalDeploymentStatus = newDeploymentStatus;
            }
        }
    }

    @Override
    public int compareTo(Deployment another) {
        return Deployment.DEFAULT_COMPARATOR.compare(this, another);
    }

    /**
     * The loop does not stop at the first hit, so the last questionnaire added wins; it returns
     * null if none was added.
     */
    public QuestionnaireMessage getQuestionnaireMessage() {
        QuestionnaireMessage toReturn = null;
        for (AbstractDeploymentMessage message : this.mMessages) {
            if (message instanceof QuestionnaireMessage) {
                toReturn = (QuestionnaireMessage)message;
            }
        }
        return toReturn;
    }

    /**
     * True once any DefiniteEndOfRepairMessage has been stored, whatever the current local status
     * is.
     */
    public boolean isHasDER() {
        boolean toReturn = false;
        for (AbstractDeploymentMessage message : this.mMessages) {
            if (message instanceof DefiniteEndOfRepairMessage) {
                toReturn = true;
                break;
            }
        }
        return toReturn;
    }

    public boolean hasToSendDeployementCanceledReadAndAcked() {
        return this.mSendDeploymentCanceledReadAndAcked;
    }

    public void setHasToSendDeployementCanceledReadAndAcked(boolean hasToSend) {
        this.mSendDeploymentCanceledReadAndAcked = hasToSend;
    }

}
