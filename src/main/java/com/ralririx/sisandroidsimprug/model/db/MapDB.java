/*
 * Calls four methods of the Maps SOAP service: reading stored student positions, checking and
 * recording a user's map agreement, and uploading a position. Each builds its own request with
 * studentId, applicationId and APIKey and catches its own exceptions, so none of them throws.
 * Failures surface as null, false or nothing, and only the two agreement calls log them.
 */
package com.ralririx.sisandroidsimprug.model.db;

import com.ralririx.sisandroidsimprug.model.MapData;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class MapDB {
	private static final String TAG = "MapDB";
	
	/**
	 * Returns the positions as a possibly empty vector. It returns null when the response is null
	 * or when any call, cast or parse fails, and such errors are not logged.
	 */
	public static Vector<MapData> getStudentPosition(String binusianID, int appID, String apiKey) {
		final String SERVICE_NAME = "Maps.asmx";
		final String METHOD_NAME = "GetStudentPosition";
		
		try {
			final String NAMESPACE = "http://tempuri.org/";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
			
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			
			request.addProperty("studentId", binusianID);
			request.addProperty("applicationId", Integer.valueOf(appID));
			request.addProperty("APIKey", apiKey);

			SoapObject resultAll = (SoapObject) ConnectionUtils.execute(SOAP_ACTION, request, SERVICE_NAME);
			
			if(resultAll != null){
				int count = resultAll.getPropertyCount();
				Vector<MapData> locations = new Vector<MapData>();
				
				for(int i = 0; i < count; i++){
					SoapObject row = (SoapObject) resultAll.getProperty(i);
					MapData location = new MapData();
					// Values are read without trim, unlike the other DB classes. A non-numeric
					// StudentIndex, Latitude or Longitude sends the method to the catch and its
					// null result.
					location.setStudentIndex(Integer.parseInt(row.getProperty("StudentIndex").toString()));
					location.setDeviceID(row.getProperty("DeviceId").toString());
					location.setBinusianID(row.getProperty("StudentId").toString());
					location.setName(row.getProperty("Name").toString());
					location.setLatitude(Double.parseDouble(row.getProperty("Latitude").toString()));
					location.setLongitude(Double.parseDouble(row.getProperty("Longitude").toString()));
					location.setAuditTime(row.getProperty("AuditTime").toString());
					
					locations.add(location);
				}
				return locations;
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	public static boolean getMapAgreement(String binusianID, int appID, String apiKey){
		final String SERVICE_NAME = "Maps.asmx";
		final String METHOD_NAME = "GetMapAgreement";
		// Starts empty so a failed call falls through to false.
		String result = "";
		try {
			final String NAMESPACE = "http://tempuri.org/";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE,
					METHOD_NAME);

			request.addProperty("studentId", binusianID);
			request.addProperty("applicationId", Integer.valueOf(appID));
			request.addProperty("APIKey", apiKey);

			Object resultSoap = ConnectionUtils
					.execute(SOAP_ACTION, request, SERVICE_NAME);

			result = resultSoap.toString();
		} catch (Exception e) {
			LoggerPersistence.getInstance().addLog(TAG,
					LoggerPersistence.ERROR,
					e.getMessage() == null ? e.toString() : e.getMessage());

		}
		// Only a reply of exactly "1" counts as agreed; "0", "true" or an error all give false.
		return (result.equals("1"));
	}

	/**
	 * The reply is ignored, so callers cannot tell whether the agreement was stored; errors are
	 * only logged.
	 */
	public static void insertMapAgreement(String binusianID, int appID, String apiKey){
		final String SERVICE_NAME = "Maps.asmx";
		final String METHOD_NAME = "InsertMapAgreement";
		try {
			final String NAMESPACE = "http://tempuri.org/";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE,
					METHOD_NAME);

			request.addProperty("studentId", binusianID);
			request.addProperty("applicationId", Integer.valueOf(appID));
			request.addProperty("APIKey", apiKey);

			ConnectionUtils.execute(SOAP_ACTION, request, SERVICE_NAME);
		} catch (Exception e) {
			LoggerPersistence.getInstance().addLog(TAG,
					LoggerPersistence.ERROR,
					e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}
	
	/**
	 * Latitude and longitude are sent as the strings given, without parsing. The method returns
	 * true only for a "true" reply, case ignored; any error is swallowed without a log and gives
	 * false.
	 */
	public static boolean insertStudentPosition(String deviceID, String binusianID, String latitude,
			String longitude, int appID, String apiKey) {
		final String SERVICE_NAME = "Maps.asmx";
		final String METHOD_NAME = "InsertStudentPosition";
		String result = "";
		try {
			final String NAMESPACE = "http://tempuri.org/";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
			
			SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
			
			request.addProperty("deviceId", deviceID);
			request.addProperty("studentId", binusianID);
			request.addProperty("latitude", latitude);
			request.addProperty("longitude", longitude);
			request.addProperty("applicationId", Integer.valueOf(appID));
			request.addProperty("APIKey", apiKey);

			Object resultSoap = ConnectionUtils.execute(SOAP_ACTION, request, SERVICE_NAME);
			result = resultSoap.toString();
		} catch (Exception e) {
		}
		return result.equalsIgnoreCase("true");
	}
}
