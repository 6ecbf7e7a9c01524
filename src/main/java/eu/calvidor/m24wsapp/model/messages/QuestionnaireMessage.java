/*
 * Holds the answers of a job questionnaire sent under request code V250: an odometer reading, five
 * yes/no answers, a breakdown type and free text. The constructor sets only the job and the
 * request code. Every answer starts unset and is filled through the setters before the message is
 * serialized, and each field goes out under its VCODE_250 key.
 */
package eu.calvidor.m24wsapp.model.messages;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.DeploymentBreakdownCode;

public class QuestionnaireMessage extends AbstractDeploymentMessage {

    /**
     * Primitive float, so an odometer that was never set reads as 0 rather than as missing.
     */
    @SerializedName(Constants.VCODE_250_VEHICLE_ODOMETER)
    private float mVehicle1Odometer;

    /**
     * The five answers are boxed Booleans, so an unanswered question stays null, and Gson omits
     * null fields by default.
     */
    @SerializedName(Constants.VCODE_250_RECOVERY_NECESSARY)
    private Boolean mRecoveryNecessary;

    @SerializedName(Constants.VCODE_250_TEMPORARY_REPAIR)
    private Boolean mTemporaryRepair;

    @SerializedName(Constants.VCODE_250_CLAIMED_VIA_WARRANTY)
    private Boolean mClaimedViaWarranty;

    @SerializedName(Constants.VCODE_250_CLAIMED_VIA_WRV)
    private Boolean mClaimedViaWrv;

    @SerializedName(Constants.VCODE_250_CRITICAL_IMPACT)
    private Boolean mPossibleCriticalImpact;

    @SerializedName(Constants.VCODE_250_BREAKDOWN_TYPE)
    private DeploymentBreakdownCode mBreakdownType;

    @SerializedName(Constants.VCODE_250_FREE_TEXT)
    private String mMessage;


    public QuestionnaireMessage(long p_jobIdentifier) {
        super(Constants.REQUEST_CODE_V250, p_jobIdentifier);
    }


    // ======================================================================
    // Getters and setters
    // ======================================================================

    public float getVehicle1Odometer() {
        return mVehicle1Odometer;
    }

    public void setVehicle1Odometer(float vehicle1Odometer) {
        this.mVehicle1Odometer = vehicle1Odometer;
    }

    /**
     * Returns null when the question was never answered; unboxing that result into a boolean would
     * throw a NullPointerException.
     */
    public Boolean isRecoveryNecessary() {
        return mRecoveryNecessary;
    }

    /**
     * Takes a primitive that is autoboxed, so once an answer is set, this class gives no way to
     * clear it back to null.
     */
    public void setRecoveryNecessary(boolean recoveryNecessary) {
        this.mRecoveryNecessary = recoveryNecessary;
    }

    public Boolean isTemporaryRepair() {
        return mTemporaryRepair;
    }

    public void setTemporaryRepair(boolean temporaryRepair) {
        this.mTemporaryRepair = temporaryRepair;
    }

    public Boolean isClaimedViaWarranty() {
        return mClaimedViaWarranty;
    }

    public void setClaimedViaWarranty(boolean claimedViaWarranty) {
        this.mClaimedViaWarranty = claimedViaWarranty;
    }

    public Boolean isClaimedViaWrv() {
        return mClaimedViaWrv;
    }

    public void setClaimedViaWrv(boolean claimedViaWrv) {
        this.mClaimedViaWrv = claimedViaWrv;
    }

    public Boolean isPossibleCriticalImpact() {
        return mPossibleCriticalImpact;
    }

    public void setPossibleCriticalImpact(boolean possibleCriticalImpact) {
        this.mPossibleCriticalImpact = possibleCriticalImpact;
    }

    /**
     * Null until set; an unset breakdown type is likewise left out by Gson's default settings.
     */
    public DeploymentBreakdownCode getBreakdownType() {
        return mBreakdownType;
    }

    public void setBreakdownType(DeploymentBreakdownCode breakdownType) {
        this.mBreakdownType = breakdownType;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

}
