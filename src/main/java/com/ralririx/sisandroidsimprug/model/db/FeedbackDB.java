/*
 * Submits one feedback text for a user to the Feedback SOAP service and signals rejection by
 * throwing.
 */
package com.ralririx.sisandroidsimprug.model.db;

import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;

import org.ksoap2.serialization.SoapObject;

public class FeedbackDB {

	public static void sendFeedback(String studentId, String APIKey,
			String feedBack, int applicationId, String parentStatus)
			throws Exception {
		final String NAMESPACE = "http://tempuri.org/";
		final String METHOD_NAME = "InsertFeedback";
		final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		final String SERVICE_NAMESPACE = "Feedback.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("binusianId", studentId);
		request.addProperty("parentStatus", parentStatus);
		request.addProperty("feedback", feedBack);
		request.addProperty("applicationId", applicationId);
		request.addProperty("APIKey", APIKey);

		Object result = ConnectionUtils.execute(SOAP_ACTION,
				request, SERVICE_NAMESPACE);

		// Any reply other than "true" (case ignored), such as "false", throws a bare Exception
		// with no message. Callers therefore only learn that the call failed.
		if (!result.toString().equalsIgnoreCase("true")) {
			throw (new Exception());
		}
	}
}
