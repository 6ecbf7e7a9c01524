/*
 * Holds the driver's name and phone number, read by Gson from the location contact keys, copies
 * them on update and returns both as detail-view rows, each added even when its value is null.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds information relating to the driver of a Deployment.
 */
public class Driver implements DeploymentDetailField.DeploymentDetailFieldProvider {
	@SerializedName("JobX_vLocContact")
	private String mName;
	@SerializedName("JobX_vLocPhone")
	private String mPhoneNumber;
	
	public Driver() {}
	
	/**
	 * Replaces both values, nulls included.
	 */
	public void updateWith(Driver driver) {
		mName = driver.mName;
		mPhoneNumber = driver.mPhoneNumber;
	}
	
	public String getName() {
		return mName;
	}
	
	/**
	 * False for both a null and an empty string, unlike a plain null check on getPhoneNumber.
	 */
	public boolean hasPhoneNumber() {
		return !TextUtils.isEmpty(mPhoneNumber);
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	
	@Override
	public List<DeploymentDetailField> getFields(Context context) {
		List<DeploymentDetailField> fields = new ArrayList<DeploymentDetailField>();
		
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_driver_name), mName));
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_driver_phone_number), mPhoneNumber));
		
		return fields;
	}
}
