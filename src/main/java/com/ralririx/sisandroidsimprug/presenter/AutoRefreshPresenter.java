/*
 * Refreshes one stored account in the background. It first posts a notification, then works on a
 * worker thread: it optionally checks for a newer release and re-logs the main account. After that
 * it fetches student photos, clears the cached modules and module mapping, and downloads the
 * modules again. Only index 0, the main account, gets the update check, re-login and main menu
 * retrieval; other indices go straight to the photo step. Each failure shows an alert and finishes
 * the activity. When there is no network, the thread ends without finishing anything.
 */
package com.ralririx.sisandroidsimprug.presenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.SISAndroidSimprug;
import com.ralririx.sisandroidsimprug.app.Updater;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.model.ApplicationVersionData;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.ModuleMappingPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;
import com.ralririx.sisandroidsimprug.view.dialog.Alert;

import java.util.Vector;

public class AutoRefreshPresenter extends BasePresenter
{
	private static final String TAG = "AutoRefreshPresenter";
	
	public AutoRefreshPresenter(Context context) {
		super(context);
	}
	
	/**
	 * Used to create notification to inform the user that the application is auto refreshing
	 * @param userIndex index of user account to be autoRefresh
	 */
	private void createNotification(int userIndex)
	{
		// userIndex selects an account in the session list; its ID and first name fill the
		// notification text.
		LoginData userData = SessionPersistence.getInstance().getUserData(userIndex);
		String binusianID = userData.getBinusianID();
		String userName = userData.getFirstName();
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(ns);	
		int icon = R.drawable.sis_icon;	
		CharSequence tickerText = MessageConfig.AUTO_REFRESH_NOTIFICATION;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		// Tapping the notification removes it, unlike the version notification, which stays.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
		CharSequence contentTitle = MessageConfig.AUTO_REFRESH_TITLE;
		CharSequence contentText = MessageConfig.getAutoRefreshNotificationMessage(binusianID, userName);
		notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);
		notification.number +=1;
		// The account index doubles as the notification ID, so each account has its own
		// notification and a repeat refresh of one account replaces it.
		notificationManager.notify(userIndex, notification);
	}
	
	/**
	 * Method to simulate login and actually doing the refresh modules
	 * @param userIndex user account index that will be auto refreshed
	 */
	public void autoRefreshing(final int userIndex)
	{
		// -1 is the value that marks a failed account lookup; it is only logged, and no
		// notification or thread is started.
		if (userIndex == -1) 
		{
			addLog(TAG, LoggerPersistence.ERROR, "An error has occurred while AutoRefreshing");
			return;
		}
		
		addLog(TAG, LoggerPersistence.INFO, "Begin auto refresh at " + SISAndroidSimprug.getDate());
		final AppPresenter app = new AppPresenter(mContext);
		
		// Posted on the calling thread before the worker starts, so the user sees it even if the
		// refresh later stops for lack of network.
		createNotification(userIndex);
		Runnable autoRefreshRun = new Runnable() {
			@Override
			public void run() {
				// Without a network, nothing further happens: no alert, no log and no
				// finishActivity call.
				if (ConnectionUtils.isNetworkAvailable())
				{
					if (userIndex == 0) //If the account is the main account then relogin
					{
						final Updater update = new Updater();
						update.checkAppUpdate();
						
						int status = update.getCurrStatus();
						// A newer version only raises a dialog here; no recent-update entry or
						// notification is made, and the refresh goes on either way.
						if (status == Updater.CURR_VERSION_IS_OLDER) 
						{
							final ApplicationVersionData latestAppVersion = update.getLatestAppData();
							DialogInterface.OnClickListener updateOnClick = new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which)
									{
										case DialogInterface.BUTTON_POSITIVE:
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setData(Uri.parse(latestAppVersion.getLocation()));
											startActivity(intent, false);
											break;
									}													
								}								
							};
							Runnable showAlert = Alert.getRunnableShow(mContext, MessageConfig.UPDATE_TITLE, MessageConfig.getUpdateConfirmationMessage(latestAppVersion.getVersion()), MessageConfig.UPDATE_NOW_BUTTON, MessageConfig.UPDATE_LATER_BUTTON, updateOnClick);
							// Posting does not wait for the user's answer, so login starts while
							// the dialog is still showing.
							runOnUiThread(showAlert);
						}
						
						SessionPersistence session = SessionPersistence.getInstance();
						Vector<LoginData> oldLoginData = session.getListUserData();
						String binusianID = oldLoginData.elementAt(userIndex).getBinusianID();
						// The password is passed empty; the stored API key and the autoRefresh
						// flag are handed to AppPresenter.login in its place.
						String password = "";
						// The role comes from the session's current user status, not from the
						// stored account.
						String loginRole = AppConfig.getLoginRole(session.getUserStatus());
						String apiKey = oldLoginData.elementAt(userIndex).getAPIKey();
						
						boolean autoRefresh = true;
						// Each failed step returns early, so the photo fetch and the cache erasure
						// never run after a failed login or menu retrieval.
						if (!app.login(binusianID, password, loginRole, apiKey, autoRefresh)) 
						{
							Runnable failedRun = Alert.getRunnableShow(mContext, MessageConfig.AUTO_REFRESH_TITLE, MessageConfig.AUTO_REFRESH_FAILED, MessageConfig.UPDATE_NOW_BUTTON);
							runOnUiThread(failedRun);
							finishActivity();
							return;
						}
						
						if (!app.retrievingMainMenu()) 
						{
							Runnable failedRun = Alert.getRunnableShow(mContext, MessageConfig.AUTO_REFRESH_TITLE, MessageConfig.AUTO_REFRESH_FAILED, MessageConfig.UPDATE_NOW_BUTTON);
							runOnUiThread(failedRun);
							finishActivity();
							return;
						}
					}
					
					// The cache and module mapping are erased only after the photos are fetched,
					// so a photo failure keeps the cached modules until a later refresh.
					if (!app.getStudentPhotos(userIndex))
					{
						Runnable failedRun = Alert.getRunnableShow(mContext, MessageConfig.AUTO_REFRESH_TITLE, MessageConfig.AUTO_REFRESH_FAILED, MessageConfig.UPDATE_NOW_BUTTON);
						runOnUiThread(failedRun);
						finishActivity();
					}
					else
					{
						// The order matters: the cached module directory and the module mapping
						// are both erased before refreshModules rebuilds them for this account.
						app.eraseData(AppConfig.CACHED_MODULE_DIRECTORY, userIndex);
						ModuleMappingPersistence.getInstance().erase();
						app.refreshModules(userIndex);					
						// moveTaskToBack(true) sends the whole task to the background, and then
						// the activity finish is posted.
						getActivity().moveTaskToBack(true);//Set to automatically minimized after auto refreshing modules
						finishActivity();
					}
				}
			}
		};
		Thread autoRefreshThread = new Thread(autoRefreshRun);
		autoRefreshThread.start();
	}
}
