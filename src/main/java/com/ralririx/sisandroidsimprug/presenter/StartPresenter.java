package com.ralririx.sisandroidsimprug.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.view.activity.LoginActivity;

/**
 * The presenter of StartActivity also takes care how StartActivity 
 * communicates with model (data).
 * This is a concrete class that extends BasePresenter.
 */
public class StartPresenter extends BasePresenter {
	
	/**
	 * The tag of this class.
	 * It will be used in logging.
	 */
	private static String TAG = "StartPresenter";
	
	/**
	 * The constructor of this class.
	 * @param context The context wrapped in this object.
	 */
	public StartPresenter(Context context) {
		super(context);
	}
	
	/**
	 * The function that will determine which splash drawable 
	 * that will be put on screen.
	 * @return The corresponding splash drawable to the current state.
	 */
	public Drawable getSplashDrawable() {
		// Statuses other than 0 and 1 return null, so callers must handle a missing splash.
		Drawable result = null;
		int userStatus = SessionPersistence.getInstance().getUserStatus();
		
		if (userStatus == AppConfig.LOGGED_IN_AS_STUDENT) {
			result = mContext.getResources().getDrawable(R.drawable.backgroundstudent);
		}
		else if (userStatus == AppConfig.LOGGED_IN_AS_PARENT) {
			result = mContext.getResources().getDrawable(R.drawable.backgroundparent);
		}
		
		return result;
	}
	
	/**
	 * Start the application on a new thread: initialize the user data 
	 * if the user is logged in, otherwise open the login screen.
	 */
	public void startUp() {
		Runnable startRun = new Runnable() {
			
			public void run() {
				// The one-second pause keeps the splash on screen. It runs off the UI thread, so
				// the UI is not blocked.
				try {
					//Wait a second before continuing.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt only cuts the pause short, and startup still continues.
					addLog(TAG, LoggerPersistence.ERROR, "StartThread was interrupted.");
				}
				// A logged-in session goes straight to user data initialization. Otherwise the
				// login screen opens.
				if (SessionPersistence.getInstance().isLoggedIn() == true) {
					AppPresenter appPresenter = new AppPresenter(mContext);

					appPresenter.initializingUserData(false);
				}
				else {
					startActivity(LoginActivity.class, true);
				}
			}
		}; 
		
		Thread startThread = new Thread(startRun);
		startThread.start();	
	}
}
