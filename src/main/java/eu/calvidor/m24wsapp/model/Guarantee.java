/*
 * Holds a deployment's warranty flags, service-contract data and payment details as read by Gson,
 * and lists them as rows for the detail view. updateWith replaces every value with the incoming
 * ones. getFields emits warranty rows only for flags that are set, then the contract block only
 * when its flag is known, then the payment rows, which are always present. Argument-less fields
 * separate the blocks.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds information relating to Warranties or Guarantee payments for a Deployment.
 */
public class Guarantee implements DeploymentDetailField.DeploymentDetailFieldProvider {
	/**
	 * Primitive flags default to false when a key is missing from the JSON, so absence and an
	 * explicit false look the same.
	 */
	@SerializedName("JobX_bGuaranteeFullESA")
	private boolean mFullGuarantee;
	
	@SerializedName("JobX_bGuaranteePropulsionESA")
	private boolean mPowerTrainGuarantee;
	
	@SerializedName("JobX_bGuaranteeSalesESA1st")
	private boolean mSalesEsaGuarantee1;
	
	@SerializedName("JobX_bGuaranteeSalesESA2nd")
	private boolean mSalesEsaGuarantee2;
	
	@SerializedName("JobX_bGuaranteeSalesESA3rd")
	private boolean mSalesEsaGuarantee3;
	

	@SerializedName("JobX_vGuarantee1stDescription")
	private String mGuaranteeDescription1;
	
	@SerializedName("JobX_vGuarantee2ndDescription")
	private String mGuaranteeDescription2;
	
	@SerializedName("JobX_vGuarantee3rdDescription")
	private String mGuaranteeDescription3;
	
	/**
	 * Boxed, unlike the warranty flags, so null can mean not supplied and the contract block can
	 * be skipped.
	 */
	@SerializedName("JobX_bServiceContractESA")
	private Boolean mEsaServiceContract;
	
	@SerializedName("JobX_vServiceContractType")
	private String mContractType;
	
	@SerializedName("JobPayment_vPaymentType")
	private String mPaymentType;
	
	@SerializedName("JobPayment_vPaymentType_Caption")
	private String mPaymentTypeDescription;
	
	
	/**
	 * Primitive float, so a missing amount reads as 0.0 and is displayed as "0.0" rather than left
	 * empty.
	 */
	@SerializedName("JobSupplier_fJobPaymentAmount")
	private float mPaymentAmount;
	
	@SerializedName("JobSupplier_vJobPaymentCurrency")
	private String mPaymentCurrency;
	
	public Guarantee() {}
	
	/**
	 * Copies every value, nulls included; the argument must not be null.
	 */
	public void updateWith(Guarantee warranty) {
		mFullGuarantee = warranty.mFullGuarantee;
		mPowerTrainGuarantee = warranty.mPowerTrainGuarantee;
		mSalesEsaGuarantee1 = warranty.mSalesEsaGuarantee1;
		mSalesEsaGuarantee2 = warranty.mSalesEsaGuarantee2;
		mSalesEsaGuarantee3 = warranty.mSalesEsaGuarantee3;
		
		mGuaranteeDescription1 = warranty.mGuaranteeDescription1;
		mGuaranteeDescription2 = warranty.mGuaranteeDescription2;
		mGuaranteeDescription3 = warranty.mGuaranteeDescription3;
		
		mEsaServiceContract = warranty.mEsaServiceContract;
		mContractType = warranty.mContractType;
		
		mPaymentType = warranty.mPaymentType;
		mPaymentTypeDescription = warranty.mPaymentTypeDescription;
		mPaymentAmount = warranty.mPaymentAmount;
		mPaymentCurrency = warranty.mPaymentCurrency;
	}
	
	@Override
	public List<DeploymentDetailField> getFields(Context context) {
		List<DeploymentDetailField> fields = new ArrayList<DeploymentDetailField>();
		
		if (mFullGuarantee) {
			// Flag rows carry a null label with the warranty text as their value, whereas the
			// purchased-warranty entries use a heading row followed by an optional description
			// row.
			fields.add(new DeploymentDetailField(null, context.getString(R.string.view_deployment_detail_item_esa_full_warranty)));
		}
		
		if (mPowerTrainGuarantee) {
			fields.add(new DeploymentDetailField(null, context.getString(R.string.view_deployment_detail_item_driveline_warranty)));
		}
		
		if (mSalesEsaGuarantee1) {
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_purchased_warranty_1)));
			if (mGuaranteeDescription1 != null) {
				fields.add(new DeploymentDetailField(null, mGuaranteeDescription1));
			}
		}
		
		if (mSalesEsaGuarantee2) {
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_purchased_warranty_2)));
			if (mGuaranteeDescription2 != null) {
				fields.add(new DeploymentDetailField(null, mGuaranteeDescription2));
			}	
		}
		
		if (mSalesEsaGuarantee3) {
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_purchased_warranty_3)));
			if (mGuaranteeDescription3 != null) {
				fields.add(new DeploymentDetailField(null, mGuaranteeDescription3));
			}
		}
		
		fields.add(new DeploymentDetailField());
		
		if (mEsaServiceContract != null) {
			// ESA contract info is only shown when it is known
			fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_esa_contract)));
			// Unboxing is safe here because the null case was excluded just above; the answer is
			// shown as the localized yes or no text.
			if (mEsaServiceContract) {
				fields.add(new DeploymentDetailField(null, context.getString(R.string.dialog_yes)));
			} else {
				fields.add(new DeploymentDetailField(null, context.getString(R.string.dialog_no)));
			}
			
			if (mContractType != null) {
				fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_esa_contract_type), mContractType));
			}
		}
		
		
		fields.add(new DeploymentDetailField());
		// The payment rows are added unconditionally, and every value except the amount may be
		// null.
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_payment_type),
				DeploymentDetailField.createCompoundValue(mPaymentType, mPaymentTypeDescription)));
		// String.valueOf on the float gives forms like "12.5" or "0.0" without currency
		// formatting; the currency follows as a separate row.
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_payment_amount), String.valueOf(mPaymentAmount)));
		fields.add(new DeploymentDetailField(context.getString(R.string.view_deployment_detail_item_payment_currency), mPaymentCurrency));
		
		return fields;
	}
}
