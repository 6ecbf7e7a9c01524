/*
 * Gson-mapped pair of a numeric value and its display text, read through getters.
 */
package fr.obrerex.retrofit.mapsv2.model;

import com.google.gson.annotations.SerializedName;

public class Duration {
	@SerializedName("value")
	private Integer mValue;

	@SerializedName("text")
	private String  mText;

	public Integer getValue() {
		return mValue;
	}
	
	public String getText() {
		return mText;
	}
}
