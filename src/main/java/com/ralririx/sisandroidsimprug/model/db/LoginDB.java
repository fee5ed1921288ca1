/*
 * Wraps three Login SOAP calls: signing in, saving the Android push registration ID and signing
 * out. Signing in returns the user records tied to the account and stores the push settings in
 * SessionPersistence. userLogin and updateToken catch every exception, log it to LoggerPersistence
 * and return null or false. userLogout lets its exceptions reach the caller.
 */
package com.ralririx.sisandroidsimprug.model.db;

import com.ralririx.sisandroidsimprug.app.SISAndroidSimprug;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ApplicationUtils;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;

import java.util.Vector;

import org.apache.http.ConnectionClosedException;
import org.ksoap2.serialization.SoapObject;

public class LoginDB {
	private static String TAG = "LoginDB";
	
	/**
	 * Returns one LoginData per response row, or null if the call or any parse fails. The
	 * installed app version is sent along with the credentials and device details.
	 */
	public static Vector<LoginData> userLogin(String binusianID, String password,
			String parentStatus, int mobileID, String deviceID, String apiKey,
			int hasLogin) {
		final String NAMESPACE = "http://tempuri.org/";
		final String METHOD_NAME = "LoginStudentParentDesk";
		final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		final String SERVICE_NAMESPACE = "Login.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("binusianId", binusianID);
		request.addProperty("password", password);
		request.addProperty("parentStatus", parentStatus);
		request.addProperty("mobileId", Integer.valueOf(mobileID));
		request.addProperty("deviceId", deviceID);
		request.addProperty("APIKey", apiKey);
		request.addProperty("haslogin", Integer.valueOf(hasLogin));

		String versionName = ApplicationUtils
				.getVersionName(SISAndroidSimprug.APPLICATION_CONTEXT);
		request.addProperty("appver", versionName);
		Vector<LoginData> vecUserLogin;
		try {
			SoapObject resultAll = (SoapObject) ConnectionUtils.execute(
					SOAP_ACTION, request, SERVICE_NAMESPACE);
			int userCount = resultAll.getPropertyCount();
			// Sized to the row count because every row adds exactly one element.
			vecUserLogin = new Vector<LoginData>(userCount);

			// These keep the push settings of the last row that has a BinusianId; later rows
			// overwrite earlier ones. If no row qualifies, "", "" and 0 are stored.
			String pushAppID = "";
			String pushBPSURL = "";
			int pushPort = 0;
			
			for (int i = 0; i < userCount; i++) {
				LoginData dataUserLogin = new LoginData();
				SoapObject result = (SoapObject) resultAll.getProperty(i);

				// A row whose BinusianId is empty still adds an unfilled LoginData below, so
				// positions in the vector match positions in the response.
				if (!result.getProperty("BinusianId").toString().trim()
						.equalsIgnoreCase("anyType{}")) {
					dataUserLogin.setBinusianID(result.getProperty("BinusianId")
							.toString().trim());
					dataUserLogin.setFirstName(result.getProperty("FirstName")
							.toString().trim());
					// A non-numeric value in any of these integer fields throws, which turns the
					// whole login result into null.
					dataUserLogin.setStudentStatusID(Integer.parseInt(result
							.getProperty("StudentStatusId").toString().trim()));
					dataUserLogin.setClassPackageSetName(result.getProperty(
							"ClassPackageSetName").toString().trim());
					dataUserLogin.setClassPackageSetID(Integer.parseInt(result
							.getProperty("ClassPackageSetId").toString().trim()));
					dataUserLogin.setYearLevelID(Integer.parseInt(result.getProperty(
							"YearLevelId").toString().trim()));
					dataUserLogin.setPathwayID(Integer.parseInt(result.getProperty(
							"PathwayId").toString().trim()));
					dataUserLogin.setSemesterID(result.getProperty("SemesterId")
							.toString().trim());
					dataUserLogin.setAcademicYear(result.getProperty("AcademicYear")
							.toString().trim());
					dataUserLogin.setApplicationID(Integer.parseInt(result.getProperty(
							"ApplicationId").toString().trim()));
					dataUserLogin.setSchoolLevelID(result.getProperty("SchoolLevelId")
							.toString().trim());
					dataUserLogin.setTermID(Integer.parseInt(result.getProperty("TermId")
							.toString().trim()));
					
					// An empty push field falls back to "" or 0 instead of the ksoap2 "anyType{}"
					// text.
					if(result.getProperty("PushAppId").toString().trim().equalsIgnoreCase("anyType{}"))
						pushAppID = "";
					else
						pushAppID = result.getProperty("PushAppId").toString().trim();
					
					if(result.getProperty("PushBPSURL").toString().trim().equalsIgnoreCase("anyType{}"))
						pushBPSURL = "";
					else
						pushBPSURL = result.getProperty("PushBPSURL").toString().trim();
					
					if(result.getProperty("PushPort").toString().trim().equalsIgnoreCase("anyType{}"))
						pushPort = 0;
					else
						pushPort = Integer.valueOf(result.getProperty("PushPort").toString().trim());
				}
				
				vecUserLogin.addElement(dataUserLogin);
			}
			
			// Reached only when every row parsed, so a failed login leaves the stored push
			// configuration untouched.
			SessionPersistence.getInstance().setPushConfiguration(pushAppID, pushBPSURL, pushPort);
		} catch (Exception e) {
			// Uses the exception's toString when it has no message, so the log line is never
			// "null".
			LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.ERROR, e.getMessage() == null ? e.toString() : e.getMessage());
			vecUserLogin = null;
		}
		return vecUserLogin;
	}

	public static boolean updateToken(int mobileID, String deviceID, String registrationID, int applicationID, String apiKey) {
		boolean updateSuccesful;
		final String NAMESPACE = "http://tempuri.org/";
		final String METHOD_NAME = "SaveAndroidPushRegistrationID";
		final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		final String SERVICE_NAMESPACE = "Login.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("mobileID", mobileID);
		request.addProperty("deviceID", deviceID);
		request.addProperty("registrationID", registrationID);
		request.addProperty("applicationID", applicationID);
		request.addProperty("apiKey", apiKey);

		try{
			Object resultAll = ConnectionUtils.execute(
							SOAP_ACTION, request, SERVICE_NAMESPACE);
			
			// True only when the reply text is "true", case ignored; a call failure is logged and
			// gives false.
			updateSuccesful = resultAll.toString().equalsIgnoreCase("true");
		} catch (Exception e) {
			LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.ERROR, e.getMessage() == null ? e.toString() : e.getMessage());
			updateSuccesful = false;
		}
		return updateSuccesful;
	}
	
	/**
	 * Unlike the other two methods, this one does not catch anything, so connection and SOAP
	 * errors reach the caller.
	 */
	public static boolean userLogout(int mobileID, String deviceID) throws ConnectionClosedException, Exception {
		final String NAMESPACE = "http://tempuri.org/";
		final String METHOD_NAME = "LogoutStudentParentDesk";
		final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		final String SERVICE_NAMESPACE = "Login.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		request.addProperty("mobileId", mobileID);
		request.addProperty("deviceId", deviceID);
		
	    Object result = ConnectionUtils.execute(SOAP_ACTION, request, SERVICE_NAMESPACE);
	    
 		if (result.toString().equalsIgnoreCase("true")) {
			return true;
 		} else {
 			return false;
 		}
	}
}
