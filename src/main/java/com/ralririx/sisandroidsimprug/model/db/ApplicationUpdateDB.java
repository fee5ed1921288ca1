/*
 * Asks the ApplicationVersion SOAP service for the newest release of this app's mobile ID and
 * copies the reply into an ApplicationVersionData.
 */
package com.ralririx.sisandroidsimprug.model.db;

import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.model.ApplicationVersionData;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;
import com.ralririx.sisandroidsimprug.model.utils.DateUtils;

import org.ksoap2.serialization.SoapObject;

public class ApplicationUpdateDB {

	/**
	 * Asks the version service for the latest release of the app's mobile ID. Call and parse errors
	 * propagate to the caller.
	 */
	public static ApplicationVersionData getLatestAppVersion() throws Exception{
		final String NAMESPACE = "http://tempuri.org/";
		final String METHOD_NAME = "GetApplicationVersion";
		final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		final String SERVICE_NAMESPACE = "ApplicationVersion.asmx";
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	    request.addProperty("mobileId", AppConfig.MOBILE_ID);		

	    SoapObject result = (SoapObject) ConnectionUtils.execute(SOAP_ACTION, request, SERVICE_NAMESPACE);
	    
	    ApplicationVersionData versionData = new ApplicationVersionData();
	    String publishDate = result.getProperty("PublishDate").toString().trim();
	    // A value such as "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD". A PublishDate with no 'T'
	    // makes indexOf return -1, and substring then throws to the caller.
	    publishDate = publishDate.substring(0, publishDate.indexOf('T')); // keep only the date part
	    	    
	    versionData.setVersion(result.getProperty("Version").toString().trim());
	    versionData.setTitle(result.getProperty("Title").toString().trim());
	    versionData.setDescription(result.getProperty("Description").toString().trim());
	    versionData.setLocation(result.getProperty("Location").toString().trim());
	    // Only the date part reaches DateUtils, so the time of day is discarded.
	    versionData.setPublishDate(DateUtils.convertToJavaDate(publishDate));
	    return versionData;
	}
	
}
