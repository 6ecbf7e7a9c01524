package eu.calvidor.m24wsapp.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class models the 'Vehicle' message returned by the server.
 *
 */
public class Vehicle implements DeploymentDetailField.DeploymentDetailFieldProvider {

    @SuppressWarnings("unused")
    public String getMasterRegistrationNumber() {
        return mMasterRegistrationNumber;
    }

    @SuppressWarnings("unused")
    public String getSerialNumber() {
        return mSerialNumber;
    }

    @SuppressWarnings("unused")
    public String getType() {
        return mType;
    }

    @SuppressWarnings("unused")
    public String getMake() {
        return mMake;
    }

    /**
     * Updates this object data with the data from the given Vehicle object
     *
     * @param updatedVehicle the vehicle object to get all new data to update this vehicle with.
     */
    public void updateWith(final Vehicle updatedVehicle) {

        mMasterRegistrationNumber = updatedVehicle.mMasterRegistrationNumber;
        mSerialNumber = updatedVehicle.mSerialNumber;
        mType = updatedVehicle.mType;
        mMake = updatedVehicle.mMake;
    }

    @Override
    public List<DeploymentDetailField> getFields(final Context context) {

        final List<DeploymentDetailField> fieldList = new ArrayList<>();

        fieldList.add(new DeploymentDetailField());

        if (mSerialNumber != null) {
            fieldList.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_vehicle_2_chassis_number), mSerialNumber));
        }

        if (mMasterRegistrationNumber != null) {
            fieldList.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_vehicle_2_registration), mMasterRegistrationNumber));
        }

        if (mType != null) {
            fieldList.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_vehicle_2_vehicle_type), mType));
        }

        if (mMake != null) {
            fieldList.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_vehicle_2_make), mMake));
        }

        return fieldList;
    }

    /**
     * The vehicle master registration number (e.g. license plate)
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_270_VEHICLE_2_REGISTRATION_NUMBER)
    private String mMasterRegistrationNumber;

    /**
     * The vehicle serial number
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_270_VEHICLE_2_SERIAL_NUMBER)
    private String mSerialNumber;

    /**
     * The vehicle type
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_270_VEHICLE_2_TYPE)
    private String mType;

    /**
     * The vehicle make (e.g. manufacturer)
     */
    @SuppressWarnings("CanBeFinal")
    @SerializedName(Constants.VCODE_270_VEHICLE_2_MAKE)
    private String mMake;
}
