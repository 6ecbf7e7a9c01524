/*
 * Lists the reasons for a delay on the way to a deployment. The SerializedName on each constant
 * lets Gson turn the JSON string "200" to "203" into that constant. Each constant also holds the
 * same number as an int key and a string resource. toLocalizedString resolves that resource
 * through a Context.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.utils.IToLocalizedString;

public enum DeploymentDelayCode implements IToLocalizedString {

    @SerializedName("200")
    COLLECT_SPARE_PARTS(200, R.string.delay_code_collect_spare_parts),

    @SerializedName("201")
    TRAFFIC(201, R.string.delay_code_traffic),

    @SerializedName("202")
    ATTEND_TO_ANOTHER_BREAKDOWN(202, R.string.delay_code_attend_to_another_breakdown),

    @SerializedName("203")
    OTHER(203, R.string.delay_code_other);

    private final int mKey;

    private final int mStringResource;

    private DeploymentDelayCode(int key, int stringResource) {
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
