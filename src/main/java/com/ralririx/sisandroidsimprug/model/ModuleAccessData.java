package com.ralririx.sisandroidsimprug.model;

import com.ralririx.sisandroidsimprug.model.utils.DateUtils;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Provides Module Access Data
 */
public class ModuleAccessData implements Serializable
{
	
	
	/**
	 * Standard serial version used for object serialization
	 */
	private static final long serialVersionUID = -6251223825368494299L;
	private String mModuleName;
	private int mModuleID;
	/**
	 * Keys are day strings ending in T00:00:00; values are the access counts for that day.
	 */
	private Hashtable<String,Integer> mHashCounter;
	
	/**
	 * Constructor
	 * @param moduleName
	 * @param moduleID
	 */
	public ModuleAccessData(String moduleName, int moduleID)
	{
		mModuleName = moduleName;
		mModuleID = moduleID;
		mHashCounter = new Hashtable<String,Integer>();
	}
	

	/**
	 * Increment module access counter for the current day
	 */
	public void incrementCounter()
	{
		// Keeps only the date part and appends midnight, so all accesses on one day share one key:
		// "...T14:05:09" becomes "...T00:00:00". The formatted string must contain 'T'.
		String currentDate = DateUtils.getFormattedDateString(System.currentTimeMillis(),DateUtils.ASP_DATETIME_FORMAT);
		currentDate = currentDate.substring(0,currentDate.indexOf('T'));
		currentDate += "T00:00:00";
		if(!mHashCounter.containsKey(currentDate))
		{
			mHashCounter.put(currentDate, 1);
		}
		else
		{
			// Unboxes the stored count and boxes the sum, so a day's first access stores 1, the
			// next 2, and so on.
			mHashCounter.put(currentDate, (mHashCounter.get(currentDate) + 1));
		}
	}
	
	/**
	 * 
	 * @return Module name
	 */
	public String getModuleName()
	{
		return mModuleName;
	}
	
	
	/**
	 * 
	 * @return Module ID
	 */
	public int getModuleID()
	{
		return mModuleID;
	}
	
	
	/**
	 * 
	 * @return Module's access counter
	 */
	public Hashtable<String,Integer> getModuleCounter()
	{
		return mHashCounter;
	}
	
	

}
