package com.ralririx.sisandroidsimprug.model;

import java.io.Serializable;

/**
 * Provides push message data
 */
public class PushMessageData implements Serializable
{
	
	
	
	/**
	 * Standard serial version used for object serialization
	 */
	private static final long serialVersionUID = -1324243368315546462L;
	
	/**
	 * Unique id of the message
	 */
	private String mID;
	
	/**
	 * Type of the message
	 */
	private String mType;
	
	/**
	 * Message String header
	 */
	private String mHeader;
	
	/**
	 * Message epoch received date
	 */
	private long mReceivedDate;
	
	/**
	 * Message byte array data
	 */
	private byte[] mData;
	
	/**
	 * Message Owner's Index
	 */
	private int mOwnerIndex;
	
	/**
	 * Flag for read message
	 */
	private boolean mIsRead;
	
	/**
	 * 
	 * @param id
	 */
	public void setMessageID(String id)
	{
		// LoginData.removePushNotification matches this ID ignoring case, so it should be
		// non-null.
		mID = id;
	}
	
	
	/**
	 * 
	 * @param type
	 */
	public void setMessageType(String type)
	{
		mType = type;
	}


	/**
	 * 
	 * @param header
	 */
	public void setMessageHeader(String header)
	{
		mHeader = header;
	}
	

	/**
	 * 
	 * @param date
	 */
	public void setMessageReceivedDate(long date)
	{
		mReceivedDate = date;
	}
	
	
	/**
	 * 
	 * @param isRead
	 */
	public void setIsRead(boolean isRead)
	{
		mIsRead = isRead;
	}
	

	/**
	 * 
	 * @param data
	 */
	public void setMessageData(byte[] data)
	{
		// Stores the given array itself, so later changes by the caller are seen here.
		mData = data;
	}
	
	/**
	 * 
	 * @param index
	 */
	public void setOwnerIndex(int index)
	{
		mOwnerIndex = index;
	}
	
	/**
	 * 
	 * @return push notification ID
	 */
	public String getMessageID()
	{
		return mID;
	}
	
	
	/**
	 * 
	 * @return push notification type
	 */
	public String getMessageType()
	{
		return mType;
	}


	/**
	 * 
	 * @return push notification header
	 */
	public String getMessageHeader()
	{
		return mHeader;
	}
	

	/**
	 * 
	 * @return push notification received date
	 */
	public long getMessageReceivedDate()
	{
		return mReceivedDate;
	}
	
	
	/**
	 * 
	 * @return status of push notification
	 */
	public boolean isRead()
	{
		return mIsRead;
	}
	

	/**
	 * 
	 * @return push message data
	 */
	public byte[] getMessageData()
	{
		// Returns the stored array, so callers can alter the message data in place.
		return mData;
	}
	
	/**
	 * 
	 * @return push message owner index
	 */
	public int getOwnerIndex()
	{
		return mOwnerIndex;
	}

	/**
	 * Constructor
	 */
	public PushMessageData()
	{
			
	}
	
	/**
	 * Constructor
	 * @param pushMessageId
	 * @param type
	 * @param pushMessageReceivedDate
	 * @param header
	 * @param data
	 * @param ownerIndex
	 */
	public PushMessageData(String pushMessageId,
								String type,
								long pushMessageReceivedDate,
								String header,
								byte[] data,
								int ownerIndex)
	{
		// The read flag is not a constructor argument and starts false.
		mID = pushMessageId;
		mType = type;
		mReceivedDate = pushMessageReceivedDate;
		mHeader = header;
		mData = data;
		// The owner index ties the message to a user by position; it defaults to 0 with the
		// no-argument constructor.
		mOwnerIndex = ownerIndex;
	}

}
