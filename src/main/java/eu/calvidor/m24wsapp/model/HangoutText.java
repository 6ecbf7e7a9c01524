/*
 * Represents one chat message of a deployment, either typed by the user or received from the
 * server, and orders messages by creation time. Messages built locally get UNDEFINED_FREE_TEXT_ID
 * until the server assigns one. Messages built by Gson through the no-argument constructor start
 * as new server messages stamped with the parse time unless the JSON sets those fields.
 */
package eu.calvidor.m24wsapp.model;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;

/**
 * Message that has recently been exchanged between user and server in the context of a deployment.
 */
public class HangoutText extends AbstractSyntiaNotification implements Comparable<HangoutText> {

	// Free text id of messages that have no id assigned yet
	public static final int UNDEFINED_FREE_TEXT_ID = -1;
	private long mCreationTime;

	@SerializedName("iFreeTextId")
	private int mFreeTextId;

	@SerializedName(Constants.VCODE_271_FREE_TEXT)
	private String mMessageContent;
	private boolean mIsUserMessage;
	private boolean mIsNew;

	/**
	 * The free-text id is left at 0 here, not UNDEFINED_FREE_TEXT_ID, and mIsUserMessage stays
	 * false.
	 */
	public HangoutText() {
		this.mIsNew = true;
		mCreationTime = System.currentTimeMillis();
	}

	public HangoutText(String messageContent, boolean isUserMessage, boolean isNew) {
		this.mFreeTextId = UNDEFINED_FREE_TEXT_ID;
		mCreationTime = System.currentTimeMillis();
		this.mIsUserMessage = isUserMessage;
		this.mMessageContent = messageContent;
		this.mIsNew = isNew;
	}

	public HangoutText(String messageContent) {
		this.mFreeTextId = UNDEFINED_FREE_TEXT_ID;
		mCreationTime = System.currentTimeMillis();
		this.mIsUserMessage = true;
		this.mMessageContent = messageContent;
		this.mIsNew = true;
	}

	public long getCreationTime() {
		return mCreationTime;
	}

	public int getFreeTextId() {
		return mFreeTextId;
	}

	public boolean isUserMessage() {
		return mIsUserMessage;
	}

	public boolean isServerMessage() {
		return !mIsUserMessage;
	}

	public String getMessageContent() {
		return mMessageContent;
	}

	public boolean isNew() {
		return mIsNew;
	}

	public void setNew(boolean isNew) {
		this.mIsNew = isNew;
	}

	@Override
	public int compareTo(HangoutText another) {
		int comparisonResult = 0;
		// Ties, including a null argument, return 0.
		if(another != null) {
			// Orders by creation time, older messages first
			comparisonResult = Long.compare(mCreationTime, another.mCreationTime);
		}
		return comparisonResult;
	}

	/**
	 * Lets a caller replace the local timestamp, which is otherwise the construction time and
	 * decides the sort order.
	 */
	public void setCreationTime(long creationTime) {
		mCreationTime = creationTime;
	}
}
