/*
 * Lists the reasons a deployment can be cancelled. DeploymentAbortedNotification receives its
 * cancel code as one of these constants. Each SerializedName lets Gson turn the JSON string "300"
 * to "304" into a constant. Each constant also holds the same number as an int key and an Android
 * string resource. toLocalizedString resolves that resource through the given Context.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.utils.IToLocalizedString;

public enum DeploymentCancelCode implements IToLocalizedString {

    @SerializedName("300")
    COLLEAGUE_RESPONSIBLE_FOR_JOB(300, R.string.cancel_code_colleague_responsible_for_job),

    @SerializedName("301")
    CUSTOMER_WILL_BRING_THE_VEHICLE_TO_THE_WORKSHOP(301, R.string.cancel_code_customer_will_bring_the_vehicle_to_the_workshop),

    @SerializedName("302")
    STRAIGHT_RECOVERY(302, R.string.cancel_code_straight_recovery),

    @SerializedName("303")
    JOB_WILL_BE_SUBCONTRACTED(303, R.string.cancel_code_job_will_be_subcontracted),

    @SerializedName("304")
    OTHER(304, R.string.cancel_code_other);

    private final int mKey;

    private final int mStringResource;

    private DeploymentCancelCode(int key, int stringResource) {
        mKey = key;
        mStringResource = stringResource;
    }

    public int getKey() {
        return mKey;
    }

    public int getStringResource() {
        return mStringResource;
    }

    @Override
    public String toLocalizedString(Context ctx) {
        return ctx.getResources().getString(mStringResource);
    }
}
