/*
 * Holds the vehicle of a deployment as read by Gson, with some JSON keys taken from Constants, and
 * turns it into rows for the vehicle detail view. updateWith replaces all stored values with the
 * incoming ones. The getters and the bus test serve other callers. getFields lists identification,
 * then technical data and, for loaded vehicles, the payload, with argument-less fields between
 * these groups.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds information relating to the vehicle of a Deployment.
 */
public class DetailedVehicle implements DeploymentDetailField.DeploymentDetailFieldProvider {

	@SerializedName(Constants.VCODE_270_VEHICLE_1_MASTER_SERIAL_NUMBER)
	private String mMasterSerialNumber;
	
	@SerializedName(Constants.VCODE_270_VEHICLE_1_SERIAL_NUMBER)
	private String mSerialNumber;
	
	@SerializedName(Constants.VCODE_270_VEHICLE_1_MASTER_REGISTRATION_NUMBER)
	private String mMasterRegistrationNumber;
	
	@SerializedName(Constants.VCODE_270_VEHICLE_1_REGISTRATION_NUMBER)
	private String mRegistrationNumber;
	
	@SerializedName(Constants.VCODE_270_VEHICLE_1_MASTER_REGISTRATION_DATE)
	private String mMasterRegistrationDate;
	
	@SerializedName(Constants.VCODE_270_VEHICLE_1_REGISTRATION_DATE)
	private String mRegistrationDate;
	
	@SerializedName(Constants.VCODE_270_VEHICLE_1_TYPE)
	private String mType;
	
	@SerializedName(Constants.VCODE_270_VEHICLE_1_MAKE)
	private String mMake;
	
	@SerializedName(Constants.VCODE_270_VEHICLE_1_MODEL)
	private String mModel;
	
	@SerializedName("JobX_vVeh1EngineType")
	private String mEngineType;
	
	@SerializedName("JobX_vVeh1GearboxType")
	private String mGearboxType;
	
	@SerializedName("JobX_vVeh1TyreSize")
	private String mTyreSize;
	
	@SerializedName("JobX_vVeh1RegNation")
	private String mRegistrationNationCode;
	
	@SerializedName("JobX_vVeh1RegNation_Caption")
	private String mRegistrationNation_Caption;

	
	/**
	 * Boxed so a missing key stays null; getFields treats null the same as false.
	 */
	@SerializedName("JobX_bVeh1Loaded")
	private Boolean mIsLoaded;
	
	@SerializedName("JobX_vVeh1LoadType")
	private String mLoadType;
	
	@SerializedName("JobX_vVeh1Load")
	private String mLoad;

	public DetailedVehicle() {}

	/**
	 * Copies every field, nulls included, so the result mirrors the incoming vehicle rather than
	 * merging with it; the argument must not be null.
	 */
	public void updateWith(DetailedVehicle vehicle) {
		mMasterSerialNumber = vehicle.mMasterSerialNumber;
		mSerialNumber = vehicle.mSerialNumber;
		mMasterRegistrationNumber = vehicle.mMasterRegistrationNumber;
		mRegistrationNumber = vehicle.mRegistrationNumber;
		mMasterRegistrationDate = vehicle.mMasterRegistrationDate;
		mRegistrationDate = vehicle.mRegistrationDate;
		mType = vehicle.mType;
		mMake = vehicle.mMake;
		mModel = vehicle.mModel;
		mEngineType = vehicle.mEngineType;
		mGearboxType = vehicle.mGearboxType;
		mTyreSize = vehicle.mTyreSize;
		mRegistrationNationCode = vehicle.mRegistrationNationCode;
		mRegistrationNation_Caption = vehicle.mRegistrationNation_Caption;
		mIsLoaded = vehicle.mIsLoaded;
		mLoadType = vehicle.mLoadType;
		mLoad = vehicle.mLoad;
	}
	
	public String getMasterRegistrationNumber() {
		return mMasterRegistrationNumber;
	}
	
	public String getRegistrationNumber() {
		return mRegistrationNumber;
	}
	
	public String getType() {
		return mType;
	}
	
	/**
	 * True for every type other than the bus constant, including a null or unknown type.
	 */
	public boolean isTruckOrDefault() {
		return !isBus();
	}

	public boolean isBus() {
		// Calling equals on the constant keeps this null-safe when the type is missing.
		return Constants.VEHICLE_TYPE_BUS.equals(mType);
	}
	
	public String getMake() {
		return mMake;
	}

	@Override
	public List<DeploymentDetailField> getFields(Context context) {
		List<DeploymentDetailField> fields = new ArrayList<DeploymentDetailField>();
		
		// The identification rows are added whether or not their values are null.
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_chassis_number), mSerialNumber));
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_registration), mRegistrationNumber));
		// Dashes become slashes before display, so a value shaped yyyy-mm-dd shows as yyyy/mm/dd;
		// a null date stays null.
		fields.add(new DeploymentDetailField(context.getString(R.string.detailed_vehicle_registration_date),
				mRegistrationDate != null ? mRegistrationDate.replace("-", "/") : null));
		
		fields.add(new DeploymentDetailField());
		
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_make), mMake));
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_model), mModel));
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_motor_type), mEngineType));
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_gearbox_type), mGearboxType));
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_tyre_size), mTyreSize));
		// Added even when the code or the caption is null, unlike the compound rows in
		// Destination, which are skipped unless both parts exist.
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_registration_nation), 
				DeploymentDetailField.createCompoundValue(mRegistrationNationCode, mRegistrationNation_Caption)));
		
		fields.add(new DeploymentDetailField());
		// Boolean.TRUE.equals avoids unboxing a null flag. The payload rows appear only for an
		// explicit true, as a heading row followed by the load type and the load as value rows
		// under empty labels.
		if (Boolean.TRUE.equals(mIsLoaded)) {
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_payload)));
			if (mLoadType != null) {
				fields.add(new DeploymentDetailField("", mLoadType));
			}
			if (mLoad != null) {
				fields.add(new DeploymentDetailField("", mLoad));
			}
		}
		
		return fields;
	}
}
