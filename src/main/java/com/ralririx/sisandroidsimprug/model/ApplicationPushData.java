/*
 * Plain holder for one pending push, with every field kept as a string and null until it is set.
 */
package com.ralririx.sisandroidsimprug.model;

/**
 * One pending push as the push service returns it. Data holds the ID of the module to refresh.
 */
public class ApplicationPushData
{
	private String mPushID;
	private String mReceiverBID;
	private String mCommand;
	private String mPriority;
	private String mData;

	public String getPushID() {
		return mPushID;
	}

	public void setPushID(String pushID) {
		mPushID = pushID;
	}

	public String getReceiverBID() {
		return mReceiverBID;
	}

	public void setReceiverBID(String receiverBID) {
		mReceiverBID = receiverBID;
	}

	public void setCommand(String command) {
		mCommand = command;
	}

	public void setPriority(String priority) {
		mPriority = priority;
	}

	public String getData() {
		return mData;
	}

	public void setData(String data) {
		mData = data;
	}
}
