/*
 * Damage part of a deployment, read from JSON through the serialized names; getFields always
 * yields two rows, the location and one description that prefers the free text over the plain
 * damage info.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.R;

import java.util.ArrayList;
import java.util.List;

public class Damage implements DeploymentDetailField.DeploymentDetailFieldProvider {

    /**
     * Damage information
     */
    @SerializedName("JobX_vDamageInfo")
    private String mInfo;

    /**
     * Damage free text, displayed instead of the damage information when not empty
     */
    @SerializedName("JobX_vVeh1DamageFreetext")
    private String mTranslatedInfo;

    /**
     * Damage location
     */
    @SerializedName("JobX_vDamageLocation")
    private String mLocation;

    /**
     * Overwrites all three fields, nulls included, from the given damage.
     */
    public void updateWith(Damage damage)
    {
        mLocation           = damage.mLocation;
        mInfo               = damage.mInfo;
        mTranslatedInfo     = damage.mTranslatedInfo;
    }

    // region DeploymentDetailFieldProvider
    @Override
    public List<DeploymentDetailField> getFields(Context context)
    {
        final List<DeploymentDetailField> fields = new ArrayList<>();

        // The location row is always added, even with a null value.
        fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_fault_location), mLocation));

        // TextUtils.isEmpty treats null and "" alike, so an empty free text falls back to mInfo,
        // which may itself be null.
        if(!TextUtils.isEmpty(mTranslatedInfo))
            fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_fault_description), mTranslatedInfo));
        else
            fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_fault_description), mInfo));


        return fields;
    }
    // endregion
}
