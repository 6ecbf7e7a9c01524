package fr.obrerex.retrofit.mapsv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * One origin-destination pair, filled by Gson. Distance and duration are null unless the status
 * is OK.
 */
public class Element {
	@SerializedName("status")
	private ElementStatus mStatus;

	@SerializedName("distance")
	private Distance mDistance;

	@SerializedName("duration")
	private Duration mDuration;

	public ElementStatus getStatus() {
		return mStatus;
	}

	public Distance getDistance() {
		return mDistance;
	}

	public Duration getDuration() {
		return mDuration;
	}
}
