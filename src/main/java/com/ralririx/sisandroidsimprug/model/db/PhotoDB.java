/*
 * Asks the StudentProfile.asmx SOAP service, through ConnectionUtils.execute, for a binusian's
 * default photo and returns the reply as a string, or null when there is no reply or the call
 * throws.
 */
package com.ralririx.sisandroidsimprug.model.db;

import android.util.Log;

import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;

import org.ksoap2.serialization.SoapObject;

public class PhotoDB
{
	private static final String TAG = "PhotoDB";
	
	public static String getPhoto(String binusianID)
	{
		// Create method request
		SoapObject request = new SoapObject("http://tempuri.org/", "GetBinusianDefaultPhoto");
		// Create parameter
		request.addProperty("binusianId", binusianID);
		
		String result = null;
		try
		{
			Object resultObject = ConnectionUtils.execute("http://tempuri.org/GetBinusianDefaultPhoto", request, "StudentProfile.asmx");
			
			if(resultObject != null)
				result = resultObject.toString();
		}
		catch(Exception ex)
		{
			// Failures only reach Logcat, not the persistent log, and the caller gets null.
			Log.e(TAG, ((ex.getMessage() == null) ? ex.toString() : ex.getMessage()));
		}
		
		return result;
	}
}
