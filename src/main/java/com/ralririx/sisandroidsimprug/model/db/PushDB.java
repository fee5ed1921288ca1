/*
 * Reports to the Push.asmx SOAP service that a push message was received, with one method for
 * SavePushReportAndroid and one for SavePushReport. Each method builds a request holding the push
 * ID and receive time and runs it through ConnectionUtils.execute. It returns true only when the
 * reply's text equals "true", ignoring case.
 */
package com.ralririx.sisandroidsimprug.model.db;

import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;

import org.ksoap2.serialization.SoapObject;

public class PushDB
{
	private static String TAG = "PushDB";
	
	public static boolean savePushAndroid(String pushId, String receiveTime)
	{
		// Create method request
		SoapObject request = new SoapObject("http://tempuri.org/", "SavePushReportAndroid");
		// Create parameter
		request.addProperty("pushId", pushId);
		request.addProperty("receiveTime", receiveTime);
		
		boolean result = false;
		try
		{
			// A null reply makes toString throw inside the try, so it is caught, written to the
			// persistent log, and false is returned.
			result = ConnectionUtils.execute("http://tempuri.org/SavePushReportAndroid", request, "Push.asmx").toString().equalsIgnoreCase("true");
		}
		catch(Exception ex)
		{
			LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.ERROR, (ex.getMessage() == null) ? ex.toString() : ex.getMessage());
		}
		
		return result;
	}
	
	public static boolean savePushBB(String pushId, String receiveTime)
	{
		// Create method request
		SoapObject request = new SoapObject("http://tempuri.org/", "SavePushReport");
		// Create parameter
		request.addProperty("pushId", pushId);
		request.addProperty("receiveTime", receiveTime);
		
		boolean result = false;
		try
		{
			result = ConnectionUtils.execute("http://tempuri.org/SavePushReport", request, "Push.asmx").toString().equalsIgnoreCase("true");
		}
		catch(Exception ex)
		{
			LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.ERROR, (ex.getMessage() == null) ? ex.toString() : ex.getMessage());
		}
		
		return result;
	}
}
