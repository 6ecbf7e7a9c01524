/*
 * Lists the breakdown reasons a deployment can report. The SerializedName on each constant lets
 * Gson turn the JSON string "400" to "403" into that constant. Each constant also holds the same
 * number as an int key and an Android string resource. toLocalizedString resolves that resource
 * through the given Context.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.utils.IToLocalizedString;

public enum DeploymentBreakdownCode implements IToLocalizedString {

    @SerializedName("400")
    MAN_CAUSED_STILL_STAND(400, R.string.breakdown_code_man_caused_still_stand),

    @SerializedName("401")
    CUSTOMER_CAUSED_STILL_STAND(401, R.string.breakdown_code_customer_caused_still_stand),

    @SerializedName("402")
    ACCIDENT(402, R.string.breakdown_code_accident),

    @SerializedName("403")
    OTHER_BREAKDOWN(403, R.string.breakdown_code_other_breakdown);

    private final int mKey;

    private final int mStringResource;

    private DeploymentBreakdownCode(int key, int stringResource) {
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
