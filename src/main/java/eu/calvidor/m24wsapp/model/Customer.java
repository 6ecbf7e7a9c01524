/*
 * Customer part of a deployment, filled from JSON by Gson through the serialized field names;
 * updateWith overwrites every field from another instance, and getFields turns the values into
 * labelled rows, skipping the second name and job number when null and joining street and number
 * into one address row.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.R;

import java.util.ArrayList;
import java.util.List;

public class Customer implements DeploymentDetailField.DeploymentDetailFieldProvider
{
    //1st name
    @SerializedName("JobPartyCust_vName1")
    private String mName1;

    //2nd name
    @SerializedName("JobPartyCust_vName2")
    private String mName2;

    //Streets/place number
    @SerializedName("JobPartyCust_vStreetNo")
    private String mStreetNumber;

    //Postal Code
    @SerializedName("JobPartyCust_vPostcode")
    private String mPostCode;

    //Town/City
    @SerializedName("JobPartyCust_vTown")
    private String mTown;

    //Streets
    @SerializedName("JobPartyCust_vStreet")
    private String mAddress;

    //Nation
    @SerializedName("JobPartyCust_vNation")
    private String mNation;

    //Job number
    @SerializedName("JobPartyCust_vPartyJobNo")
    private String mJobNumber;

    /**
     * Copies all eight fields, nulls included, so values missing from the incoming customer clear
     * the current ones; a null argument throws NullPointerException.
     */
    public void updateWith(Customer customer)
    {
        mName1          = customer.mName1;
        mName2          = customer.mName2;
        mStreetNumber   = customer.mStreetNumber;
        mAddress        = customer.mAddress;
        mTown           = customer.mTown;
        mPostCode       = customer.mPostCode;
        mNation         = customer.mNation;
        mJobNumber      = customer.mJobNumber;
    }

    // region DeploymentDetailFieldProvider
    @Override
    public List<DeploymentDetailField> getFields(Context context)
    {
        // Row order is fixed: name 1, name 2, address, postal code, city, nation, job number.
        final List<DeploymentDetailField> fields = new ArrayList<>();

        // Name 1, postal code, city and nation always get a row, even when their value is null.
        fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_customer_name_1), mName1));

        if(mName2 != null)
            fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_customer_name_2), mName2));

        // Built from street then number with a space between: street "Main" and number "5" give
        // "Main 5", a street alone gives "Main " with a trailing space, and neither gives an empty
        // but still added row.
        String streetAddress = "";
        if(mAddress != null){
            streetAddress+=mAddress;
            streetAddress+=" ";
        }
        if(mStreetNumber != null){
            streetAddress+=mStreetNumber;
        }
        fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_address), streetAddress));

        fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_postal_code), mPostCode));

        fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_city), mTown));

        fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_nation), mNation));

        if(mJobNumber != null) {
            fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_job_number), mJobNumber));
        }

        return fields;
    }
    // endregion
}
