/*
 * Backs the about screen by choosing its background for the login status, reporting the installed
 * version name, and checking for a newer release. checkAppUpdate runs the Updater check on a new
 * thread, because that call blocks. It then passes its results back through runOnUiThread, so
 * mContext must be an Activity. When a newer version exists, the user may be asked to open its
 * download location. Every stored account also gets a recent-update entry, and an ongoing
 * notification is posted. The loading dialog and toasts appear only when showMessage is true.
 */
package com.ralririx.sisandroidsimprug.presenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.SISAndroidSimprug;
import com.ralririx.sisandroidsimprug.app.Updater;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.app.config.ModuleConfig;
import com.ralririx.sisandroidsimprug.model.ApplicationVersionData;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.RecentUpdateData;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ApplicationUtils;
import com.ralririx.sisandroidsimprug.view.activity.MainActivity;
import com.ralririx.sisandroidsimprug.view.dialog.Alert;
import com.ralririx.sisandroidsimprug.view.dialog.Loading;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class AboutPresenter extends BasePresenter
{
	public AboutPresenter(Context context) {
		super(context);
	}
	
	/**
	 * Used to get about background drawable
	 * @param userStatus status of user logged in
	 * @return background of about menu
	 */
	public Drawable getAboutDrawable(int userStatus)
	{
		// Only the student and parent statuses have a background; any other status returns null,
		// so callers must handle a missing drawable.
		if (userStatus == AppConfig.LOGGED_IN_AS_STUDENT) return mContext.getResources().getDrawable(R.drawable.backgroundstudent);
		else if (userStatus == AppConfig.LOGGED_IN_AS_PARENT) return mContext.getResources().getDrawable(R.drawable.backgroundparent);
		else return null;
	}
	
	/**
	 * Add Recent Update Data for new version of application
	 */
	private void addNewVersionRecentUpdateData()
	{
		// One entry is added per stored account, so two logged-in accounts give two entries
		// carrying the same kind of notice.
		Vector<LoginData> list = SessionPersistence.getInstance().getListUserData();
		for (LoginData temp : list)
		{
			Date date = new Date();
			// The two patterns join into text shaped as day, short month name, year, a comma, then
			// hours and minutes on a 24-hour clock, using the default locale.
			String recentDate = new SimpleDateFormat("dd MMM yyyy").format(date) + ", " + new SimpleDateFormat("HH:mm").format(date);
			RecentUpdateData recentUpdate = new RecentUpdateData();
			recentUpdate.setDate(recentDate);
			recentUpdate.setStudentID((temp.getBinusianID()));
			// No menu item is attached, so the entry carries only its date and the account ID.
			recentUpdate.setMenuItemData(null);
			SessionPersistence.getInstance().addRecentUpdateData(recentUpdate);
		}
	}
	
	/**
	 * Create notification for application updates
	 */
	private void createNewVersionNotification()
	{
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(ns);		
		int icon = R.drawable.sis_icon;
		CharSequence tickerText = mContext.getResources().getString(R.string.app_name);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		// Assignment replaces every default flag with FLAG_NO_CLEAR, so clear-all leaves it in
		// place; with no auto-cancel flag, tapping it does not remove it either.
		notification.flags = Notification.FLAG_NO_CLEAR;
		CharSequence contentTitle = mContext.getResources().getString(R.string.app_name);
		CharSequence contentText = "New Version of Apps is available.";
		Intent notificationIntent = new Intent(mContext, MainActivity.class);
		notificationIntent.putExtra("moduleName", ModuleConfig.HOME);
		// FLAG_UPDATE_CURRENT with request code 0 reuses a matching pending intent and refreshes
		// its extras, so the HOME module extra is current.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);
		// A new Notification starts with number 0, so this always shows 1.
		notification.number +=1;
		int APP_ID = 0;
		// The fixed ID 0 makes each repeat check replace the earlier notification. It is the same
		// ID AutoRefreshPresenter uses for account index 0, so those two notifications replace
		// each other.
		notificationManager.notify(APP_ID, notification);
	}
	
	/**
	 * Check if there is an update for the current version
	 * @param showMessage true if want to show message to the user
	 */
	public void checkAppUpdate(final boolean showMessage)
	{
		Runnable updateRun = new Runnable() {
			@Override
			public void run() {
				// Posted to the UI queue while the check itself continues on this worker thread.
				if (showMessage) runOnUiThread(Loading.getRunnableShow(mContext, MessageConfig.PLEASE_WAIT, MessageConfig.CHECKING_LATEST_VERSION, false, null));
				final Updater update = new Updater();
				update.checkAppUpdate();
				
				// The status is read once after the blocking check, then captured as a final value
				// for the UI runnable.
				final int status = update.getCurrStatus();
				Runnable showStatus = new Runnable() {
					@Override
					public void run() {
						// A newer version, an installed version that is up to date and a failed
						// check each have their answer; any other status does nothing.
						if (status == Updater.CURR_VERSION_IS_OLDER) 
						{
							if (showMessage) {
								final ApplicationVersionData latestAppVersion  = update.getLatestAppData();
								DialogInterface.OnClickListener updateOnClick = new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Only the positive button acts; the later button just
										// lets the dialog close.
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse(latestAppVersion.getLocation()));
												// Passing false keeps the current activity open
												// behind the browser or store view.
												startActivity(intent, false);
												break;
										}													
									}								
								};
								Alert.showAlertDialog(mContext, MessageConfig.UPDATE_TITLE, MessageConfig.getUpdateConfirmationMessage(latestAppVersion.getVersion()), 
										MessageConfig.UPDATE_NOW_BUTTON, MessageConfig.UPDATE_LATER_BUTTON, updateOnClick);
							}
							// This runs whenever a newer version exists, even when showMessage is
							// false, so a silent check still records the update and posts the
							// notification.
							addNewVersionRecentUpdateData();
							createNewVersionNotification();
						}
						else if (status == Updater.CURR_VERSION_IS_SAME)
						{
							if (showMessage) toastMsg(MessageConfig.VERSION_IDENTICAL);
						}
						else if (status == Updater.ERROR_CHECKING)
						{
							if (showMessage) toastMsg(MessageConfig.UNABLE_TO_DETERMINE_LATEST_VERSION); 
						}
					}
				};
				runOnUiThread(showStatus);
				
				// The UI queue runs in posting order, so the loading dialog is dismissed after the
				// status handler has run.
				if (showMessage) runOnUiThread(Loading.getRunnableDismiss());
			}
		};
		Thread updateThread = new Thread(updateRun);
		updateThread.start();
	}
	
	public String getThisVersion()
	{
		// The application context is used, so this works even when mContext is not an Activity.
		return ApplicationUtils.getVersionName(SISAndroidSimprug.APPLICATION_CONTEXT);
	}
}
