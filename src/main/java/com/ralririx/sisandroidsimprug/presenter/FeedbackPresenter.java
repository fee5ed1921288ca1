/*
 * Validates and sends user feedback. An empty message or a missing network gives a toast;
 * otherwise a worker thread shows a loading dialog and sends the text with the first account's
 * credentials. It then tells the FeedbackInterface and toasts success, or toasts failure on any
 * exception, and dismisses the loading dialog.
 */
package com.ralririx.sisandroidsimprug.presenter;

import android.content.Context;

import com.ralririx.sisandroidsimprug.app.AppData;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.db.FeedbackDB;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;
import com.ralririx.sisandroidsimprug.view.dialog.Loading;
import com.ralririx.sisandroidsimprug.view.interfaces.FeedbackInterface;

public class FeedbackPresenter extends BasePresenter
{
	private int mUserStatus;
	private FeedbackInterface mFeedbackInterface;
	
	public FeedbackPresenter(Context context, int userStatus, FeedbackInterface feedback) {
		super(context);
		mUserStatus = userStatus;
		mFeedbackInterface = feedback;
	}
	
	/**
	 * Send feedback to the server
	 * @param message feedback message to be sent
	 */
	public void submitFeedback(final String message)
	{
		// Only an exactly empty string is refused; whitespace-only text is still sent.
		if (message.equals("")) toastMsg(MessageConfig.FEEDBACK_NO_MESSAGE);
		else if (!ConnectionUtils.isNetworkAvailable()) toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
		else 
		{
			Runnable feedbackRun = new Runnable() {
				@Override
				public void run() {
					runOnUiThread(Loading.getRunnableShow(mContext, MessageConfig.PLEASE_WAIT, MessageConfig.FEEDBACK_SENDING, false, null));
					try {
						// User newlines become HTML line breaks, for example "Hi\nThanks" becomes
						// "Hi<br />Thanks". The OS and device lines that submit appends later keep
						// plain newlines.
						String modifiedFeedback = message.replace("\n", "<br />");
						submit(modifiedFeedback);
						Runnable feedbackSent = new Runnable() {
							@Override
							public void run() {
								mFeedbackInterface.feedbackSent();
							}
						};
						runOnUiThread(feedbackSent);
						toastMsg(MessageConfig.FEEDBACK_SENT);
					} catch (Exception e) {
						toastMsg(MessageConfig.FEEDBACK_FAILED);
					}
					
					// Runs on both paths, so the loading dialog is dismissed after a success or a
					// failure.
					runOnUiThread(Loading.getRunnableDismiss());
				}
			};
			Thread feedbackThread = new Thread(feedbackRun);
			feedbackThread.start();
			
		}
	}
	
	/**
	 * Used to send feedback message to server
	 * @param message feedback from the user
	 * @throws Exception if the feedback could not be sent
	 */
	private void submit(String message) throws Exception
	{
		// Feedback is always sent as account 0, whichever account is active; mUserStatus only sets
		// the role text.
		LoginData userData = AppData.getUserDataAt(0);
		String studentId = userData.getBinusianID();
		String apiKey = userData.getAPIKey();
		String parentStatus = AppConfig.getLoginRole(mUserStatus);
		int applicationId = userData.getApplicationID();
		String osVersion = AppConfig.getOSVersion();
		String deviceName = AppConfig.DEVICE_NAME;
		FeedbackDB.sendFeedback(studentId, apiKey, message + "\n" + "OS Version: " + osVersion + "\n" + "Device Name: " + deviceName, applicationId, parentStatus);
	}
}
