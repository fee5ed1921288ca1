package com.ralririx.sisandroidsimprug.model;

import java.io.Serializable;

/**
 * Provides location data of a student
 */
public class MapData  implements Serializable{
	

	/**
	 * Student Name
	 * */
	private String mName;
	
	/**
	 * Student Binusian ID 
	 * */
	private String mBinusianID;
	
	/**
	 * Audit Time
	 * */
	private String mAuditTime;
	
	private String mDeviceID;
	
	private double mLatitude;
	
	private double mLongitude;
	
	/**
	 * Neither constructor sets the student index; it stays 0 until setStudentIndex is called.
	 */
	private int mStudentIndex;
	
	/**
	 * Constructor
	 * @param name				name of student user
	 * @param binusianID 		Binusian ID of student user
	 * @param auditTime		 	audit time
	 * @param deviceID 			id of device
	 * @param latitude 			latitude
	 * @param longitude 		longitude
	 */
	public MapData(String name, String binusianID, String auditTime, String deviceID, double latitude, double longitude){
		
		this.mName = name;
		this.mBinusianID = binusianID;
		// Unlike setAuditTime, the constructor keeps the audit time as given, with any T still in
		// it.
		this.mAuditTime = auditTime;
	
		this.mDeviceID = deviceID;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
	}
	
	public MapData(){
		
	}
	
	/**
	 * Sets value for Name
	 * @param name
	 */
	public void setName(String name)
	{
		mName = name;
	}
	
	/**
	 * Sets value for Binusian ID
	 * @param binusianID
	 */
	public void setBinusianID(String binusianID)
	{
		mBinusianID = binusianID;
	}
	
	/**
	 * Sets value for AuditTime
	 * @param auditTime
	 */
	public void setAuditTime(String auditTime)
	{
		mAuditTime = auditTime;
		
		// Replaces every "T" with a space, so a value shaped yyyy-MM-ddTHH:mm:ss becomes
		// yyyy-MM-dd HH:mm:ss. All T characters are replaced, not only the separator, and a null
		// value throws NullPointerException.
		mAuditTime = mAuditTime.replace("T", " ");
	}
	
	public void setDeviceID(String deviceID)
	{
		mDeviceID = deviceID;
	}
	
	public void setLatitude(double latitude)
	{
		mLatitude = latitude;
	}
	
	public void setLongitude(double longitude)
	{
		mLongitude = longitude;
	}
	
	public void setStudentIndex(int index)
	{
		mStudentIndex = index;
	}
	/**
	 * Gets value for Name
	 * @return Name
	 */
	public String getName()
	{
		return mName;
	}
	
	/**
	 * Gets value for Binusian ID
	 * @return Binusian ID
	 */
	public String getBinusianID()
	{
		return mBinusianID;
	}
	
	/**
	 * Gets value for AuditTime
	 * @return AuditTime
	 */
	public String getAuditTime()
	{
		return mAuditTime;
	}
	
	/**
	 * Gets value for DeviceID
	 * @return DeviceID
	 */
	public String getDeviceID()
	{
		return mDeviceID;
	}
	
	/**
	 * Gets value for Latitude
	 * @return Latitude
	 */
	public double getLatitude()
	{
		return mLatitude;
	}
	
	/**
	 * Gets value for Longitude
	 * @return Longitude
	 */
	public double getLongitude()
	{
		return mLongitude;
	}
	
	public int getStudentIndex()
	{
		return mStudentIndex;
	}
	
}
