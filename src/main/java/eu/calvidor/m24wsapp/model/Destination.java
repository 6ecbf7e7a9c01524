/*
 * Holds the breakdown location of a deployment as read by Gson from the job's JSON keys, and turns
 * it into display data. updateWith replaces every field with the incoming values.
 * getSimpleDescription builds a one-line town and nation text. getFields builds the ordered rows
 * of the location detail view, puts argument-less fields between groups and omits optional rows
 * when their data is missing.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds information relating to the destination of a Deployment.
 */
public class Destination {
	@SerializedName("Job_vLocNation_Caption")
	private String mNation;
	
	@SerializedName("Job_vLocNation")
	private String mLocationNationCode;
	
	@SerializedName("Job_vLocTown")
	private String mTown;
	
	@SerializedName("Job_vLocPostcode")
	private String mPostCode;
	
	@SerializedName("Job_vLocStreet")
	private String mStreet;
	@SerializedName("JobX_vLocRoadName")
	private String mRoadName;
	
	@SerializedName("JobX_vLocMilestone")
	private String mLocationMilestone;
	
	@SerializedName("JobX_vLocation")
	private String mLocationTypeCode;
	
	@SerializedName("JobX_vLocation_Caption")
	private String mLocationTypeName;
	
	/**
	 * Boxed so a missing coordinate stays null rather than defaulting to 0; getFields relies on
	 * that null to skip the coordinate rows.
	 */
	@SerializedName("Job_fLocLati")
	private Double mLatitude;
	
	@SerializedName("Job_fLocLong")
	private Double mLongitude;
	
	@SerializedName("JobX_vLocRestArea")
	private String mLocationDetail;
	
	@SerializedName("Job_vLocRemark")
	private String mLocationRemarks;
	
	@SerializedName("JobRemark_MANLocTranslation")
	private String mTranslatedLocationRemarks;

	/**
	 * Overwrites every field, nulls included, so a value absent from the incoming destination
	 * clears the stored one instead of keeping it; the argument must not be null.
	 */
	public void updateWith(Destination destination) {
		mLocationNationCode = destination.mLocationNationCode;
		mNation = destination.mNation;
		mTown = destination.mTown;
		mPostCode = destination.mPostCode;
		mStreet = destination.mStreet;
		mRoadName = destination.mRoadName;
		mLocationMilestone = destination.mLocationMilestone;
		mLocationTypeCode = destination.mLocationTypeCode;
		mLocationTypeName = destination.mLocationTypeName;
		mLatitude = destination.mLatitude;
		mLongitude = destination.mLongitude;
		mLocationDetail = destination.mLocationDetail;
		mLocationRemarks = destination.mLocationRemarks;
		mTranslatedLocationRemarks = destination.mTranslatedLocationRemarks;
	}

	/**
	 * Returns 0.0 when the coordinate is missing, so a missing value and a real 0.0 look the same
	 * to callers.
	 */
	public double getLatitude() {
		return mLatitude != null ? mLatitude : 0.0;
	}
	
	public double getLongitude() {
		return mLongitude != null ? mLongitude : 0.0;
	}
	
	/**
	 * Uses the formatted town-and-nation string when both exist, otherwise whichever one is set,
	 * and an empty string when neither is, so the result is never null.
	 */
	public String getSimpleDescription(Context context) {
		String description = "";
		if (mTown != null && mNation != null) {
			description = context.getString(R.string.destination_simple, mTown, mNation);
		} else {
			if (mTown != null) {
				description = mTown;
			} else if (mNation != null) {
				description = mNation;
			}
		}
		return description;
	}

	public List<DeploymentDetailField> getFields(Context context) {
		List<DeploymentDetailField> fields = new ArrayList<DeploymentDetailField>();
		
		// The nation row needs both the code and the caption; the postal code, city and address
		// rows below are added even when their values are null.
		if (mNation != null && mLocationNationCode != null) {
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_breakdown_location_nation), DeploymentDetailField.createCompoundValue(mLocationNationCode, mNation)));
		}
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_postal_code), mPostCode));
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_city), mTown));
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_address), mStreet));
		fields.add(new DeploymentDetailField());
		if (mRoadName != null) {
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_motorway_nation_street_number), mRoadName));
		}
		if (mLocationMilestone != null) {
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_kilometer), mLocationMilestone));
		}
		if (mLocationTypeName != null && mLocationTypeCode != null) {
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_breakdown_location_type), DeploymentDetailField.createCompoundValue(mLocationTypeCode, mLocationTypeName)));
		}
		if (mLocationDetail != null) {
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_location_detail), mLocationDetail));
		}
		fields.add(new DeploymentDetailField());
		// The translated remark wins over the original, so at most one comment row is added.
		if (mTranslatedLocationRemarks != null) {
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_comment), mTranslatedLocationRemarks));
		} else if (mLocationRemarks != null) {
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_comment), mLocationRemarks));
		}
		fields.add(new DeploymentDetailField());
		if (mLatitude != null && mLongitude != null) {
			// Coordinates take two rows: latitude under the coordinates label and longitude under
			// an empty label, each in Double.toString form, e.g. 48.5 gives "48.5".
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_coordianates), mLatitude.toString()));
			fields.add(new DeploymentDetailField("", mLongitude.toString()));
		}
		fields.add(new DeploymentDetailField());
		
		return fields;
	}

}
