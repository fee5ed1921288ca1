/*
 * Drives the login screen: it checks for an app update, opens the About screen and performs a
 * login on a background thread. checkAppUpdate queries Updater on a worker thread, then shows the
 * result on the UI thread. loggingIn validates input and shows a cancelable loading dialog. It
 * then runs AppPresenter.login followed by initializingUserData. Cancelling the dialog asks for
 * confirmation and, on yes, interrupts loginThread and erases the session.
 */
package com.ralririx.sisandroidsimprug.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralririx.sisandroidsimprug.app.Updater;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.model.ApplicationVersionData;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;
import com.ralririx.sisandroidsimprug.view.activity.AboutActivity;
import com.ralririx.sisandroidsimprug.view.dialog.Alert;
import com.ralririx.sisandroidsimprug.view.dialog.Loading;

public class LoginPresenter extends BasePresenter
{
	private static String TAG = "LoginPresenter";

	/* Thread */
	private Thread loginThread;

	public LoginPresenter(Context context)
	{
		super(context);
	}
	
	public void showAttentionDialog()
	{
	}
	
	public void checkAppUpdate()
	{
		Runnable updateRun = new Runnable()
		{
			@Override
			public void run()
			{
				// Updater is created and queried off the UI thread; only the dialog or toast is
				// posted back.
				final Updater update = new Updater();
				update.checkAppUpdate();
				// A newer version shows the update prompt and a failed check shows a failure
				// message. Any other status shows nothing.
				final int status = update.getCurrStatus();
				Runnable showStatus = new Runnable()
				{
					@Override
					public void run()
					{
						if (status == Updater.CURR_VERSION_IS_OLDER)
						{
							final ApplicationVersionData latestAppVersion = update.getLatestAppData();
							DialogInterface.OnClickListener updateOnClick = new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									switch (which)
									{
										case DialogInterface.BUTTON_POSITIVE:
											Intent intent = new Intent(Intent.ACTION_VIEW);
											// Update now opens the latest version's location with
											// ACTION_VIEW; later just closes the dialog.
											intent.setData(Uri.parse(latestAppVersion.getLocation()));
											startActivity(intent, false);
											break;
											
										case DialogInterface.BUTTON_NEGATIVE:
											break;
									}
								}
							};
							Alert.showAlertDialog(mContext, MessageConfig.UPDATE_TITLE,
							        MessageConfig.getUpdateConfirmationMessage(latestAppVersion.getVersion()),
							        MessageConfig.UPDATE_NOW_BUTTON, MessageConfig.UPDATE_LATER_BUTTON, updateOnClick);
						}
						else if (status == Updater.ERROR_CHECKING)
						{
							toastMsg(MessageConfig.UNABLE_TO_DETERMINE_LATEST_VERSION);
						}
					}
				};
				runOnUiThread(showStatus);
			}
		};
		Thread updateThread = new Thread(updateRun);
		updateThread.start();
	}
	
	/**
	 * The user status reaches AboutActivity as the INTENT_USER_STATUS extra.
	 */
	public void startAboutActivity(int userStatus)
	{
		Intent aboutIntent = new Intent(mContext,AboutActivity.class);
		aboutIntent.putExtra(AppConfig.INTENT_USER_STATUS, userStatus);
		
		startActivity(aboutIntent,false);
	}
	
	public void loggingIn(final String binusianID, final String password, final String loginRole, final String apiKey)
	{
		// A blank or whitespace-only ID or password stops here with a toast, before any network
		// check.
		if (binusianID.trim().equals("") || password.trim().equals(""))
			toastMsg("Binusian ID and Password must be filled in");
		
		else if (!ConnectionUtils.isNetworkAvailable())
			toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
		
		else
		{
			// Runs when the loading dialog is cancelled. Yes stops the login; No shows the loading
			// dialog again and lets the thread continue.
			final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
			{
				
				@Override
				public void onCancel(DialogInterface cancelDialog)
				{
					DialogInterface.OnClickListener alertOnClickListener = new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							switch (which)
							{
								case DialogInterface.BUTTON_POSITIVE:

									// The field is cleared before the interrupt so loginThread no
									// longer refers to the abandoned thread; any session data
									// stored so far is then erased.
									Thread cancelledThread = loginThread;
									loginThread = null;
									cancelledThread.interrupt();
									SessionPersistence.getInstance().erase();
									addLog(TAG, LoggerPersistence.WARN, "User " +binusianID+" canceling login, removing all LoginData(s).");
									
									runOnUiThread(Loading.getRunnableDismiss());
									break;
			
								case DialogInterface.BUTTON_NEGATIVE:
									Loading.reShow();
									break;
							}
						}
					};

					Alert.showAlertDialog(mContext, MessageConfig.WARNING_TITLE, MessageConfig.CANCEL_LOGGING_IN, MessageConfig.YES_BUTTON, MessageConfig.NO_BUTTON,
					        alertOnClickListener);
				}
			};
						
			final AppPresenter pAppPresenter = new AppPresenter(mContext);
			Runnable loginRun = new Runnable()
			{	
				@Override
				public void run()
				{
					runOnUiThread(Loading.getRunnableShow(mContext, MessageConfig.PLEASE_WAIT, 
							MessageConfig.LOGGING_IN, true, cancelListener));

					// Every login from this screen starts on the real connection, so the dummy
					// flag is reset before calling login.
					SessionPersistence.getInstance().setDummy(false);
					// step 2, login
					boolean loginSuccess = pAppPresenter.login(binusianID, password, loginRole, apiKey, false);
					
					// initializingUserData runs only after a successful login; a failed login ends
					// this thread with nothing more done here.
					if (loginSuccess)
						pAppPresenter.initializingUserData(true);
				}
			};
			loginThread = new Thread(loginRun);
			loginThread.start();
		}
	}
}
