/*
 * Enumerates the reasons a deployment can be refused, each carrying a numeric key and a string
 * resource for its label. Gson maps the JSON values "100" to "104" onto the constants through
 * their @SerializedName, and toLocalizedString resolves the label against a Context's resources.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.utils.IToLocalizedString;

public enum DeploymentRefusalCode implements IToLocalizedString {
	@SerializedName("100") COLLEAGUE_RESPONSIBLE_FOR_JOB (100, R.string.refusal_code_colleague_responsible_for_job),
	@SerializedName("101") CUSTOMER_WILL_BRING_THE_VEHICLE_TO_THE_WORKSHOP (101, R.string.refusal_code_customer_will_bring_the_vehicle_to_the_workshop),
	@SerializedName("102") STRAIGHT_RECOVERY (102, R.string.refusal_code_straight_recovery),
	@SerializedName("103") JOB_WILL_BE_SUBCONTRACTED (103, R.string.refusal_code_job_will_be_subcontracted),
	@SerializedName("104") OTHER (104, R.string.refusal_code_other);
	
	/**
	 * Same number as the constant's serialized name, kept as an int for callers that need the
	 * numeric form.
	 */
	private final int mKey;
	private final int mStringResource;
	
	private DeploymentRefusalCode(int key, int stringResource) {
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
