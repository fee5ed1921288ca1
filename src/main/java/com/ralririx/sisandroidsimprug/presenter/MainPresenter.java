package com.ralririx.sisandroidsimprug.presenter;

import android.content.Context;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.AppData;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.model.MainMenuData;
import com.ralririx.sisandroidsimprug.model.MenuItemData;
import com.ralririx.sisandroidsimprug.model.RecentUpdateData;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ViewUtils;
import com.ralririx.sisandroidsimprug.view.BaseView;
import com.ralririx.sisandroidsimprug.view.MainMenuView;
import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The presenter of MainActivity and also takes care 
 * the how MainActivity communicates with model (data).
 * This is a concrete class that extend BasePresenter.
 */
public class MainPresenter extends BasePresenter {
	private static String TAG = "MainPresenter";
	
	/*
	 * Object that suppose to handle main activity's functions.
	 */
	private MainInterface iMainInterface;
	
	/**
	 * Constructor of this class
	 * @param context The context of Activity it's in.
	 */
	public MainPresenter(Context context, MainInterface interfaces, String moduleName) {
		// Whatever moduleName holds is passed straight to AppData.setFirstUser; this constructor
		// does not check it.
		super(context);
		AppData.setFirstUser(moduleName);
		
		//Reset SessionPersistence's initialize attempt.
		SessionPersistence.getInstance().resetInitializeAttempt();
		
		//Save the main interface.
		iMainInterface = interfaces;
	}

	/**
	 * Get the color used in main and module title.
	 * @return Integer value represents some color resource.
	 */
	public int getModuleTitleColor() {
		int userStatus = AppData.getUserStatus();
		int moduleTitleColor = 0;
		
		// Only statuses 0 and 1 map to a color. Any other status leaves the id at 0, and that 0 is
		// passed to getColor.
		if (userStatus == AppConfig.LOGGED_IN_AS_STUDENT)
			moduleTitleColor = R.color.red;
		
		else if (userStatus == AppConfig.LOGGED_IN_AS_PARENT)
			moduleTitleColor = R.color.maroon;
		
		// Return the corresponding color code
		return mContext.getResources().getColor(moduleTitleColor);
	}
	
	/**
	 * Get main screen menu.
	 * @return Returned an MainMenuView object that represents user's main menu.
	 */
	public MainMenuView getMainMenu(boolean autoBuild) {
		// Any failure, including a missing active user or menu, is logged and turns into a null
		// return. Callers must handle null.
		try {
			String userName;
			int userState;
			MainMenuView mainMenuView = null;
			
			userName = AppData.getActiveUserData().getFirstName();
			userState = AppData.getUserStatus();
			mainMenuView = new MainMenuView(mContext, userName, 
					AppData.getActiveMainMenu(), userState, autoBuild, iMainInterface);	
			
			return mainMenuView;
		}
		
		catch (Exception e) {
			super.addLog(TAG, LoggerPersistence.ERROR, "An error occured in getMainMenu() of " + TAG +			
					"\n" + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Show the active module of the active user.
	 */
	public void showFirstModule() {
		// Errors here are only logged, so the module is silently not shown if any step fails.
		try {
			String activeModuleName = AppData.getActiveModuleName();
			int activeUserIndex = AppData.getActiveUserIndex();
			SessionPersistence sessionPersistence = SessionPersistence.getInstance();
			MainMenuData activeMainMenu = sessionPersistence.getMainMenu(activeUserIndex);
			MenuItemData activeMenuItem = activeMainMenu.getModuleData(activeModuleName);
			
			//While showing module, remove its update from RecentUpdateData.
			RecentUpdateData recentUpdateData = new RecentUpdateData();
			recentUpdateData.setMenuItemData(activeMenuItem);
			recentUpdateData.setStudentID(sessionPersistence.getUserData(
					sessionPersistence.getActiveUserIndex()).getBinusianID());
	
			sessionPersistence.removeRecentUpdateData(recentUpdateData);
			//Remove notification as well.
			new AppPresenter(mContext).dismissNotification(activeMenuItem.getModuleID());
			
			BaseView view = ViewUtils.getModuleView(mContext, activeModuleName, activeUserIndex);
			view.showToScreen(iMainInterface);
		} 
		
		catch (Exception e) {
			super.addLog(TAG, LoggerPersistence.ERROR, "An error occured in showFirstModule() of " + TAG +			
					"\n" + e.getMessage());
		}
	}
	
	/**
	 * Download a file to the specified directory.
	 * This is a helper function for downloadCss.
	 *  
	 * @param link The link to a file.
	 * @param directory The directory to put the file.
	 * @param filename The filename.
	 */
	private void downloadFile(String link, String directory, String filename) {	
		try {						
			//Create the directory if it doesn't exist yet.
			File localPath = new File(directory);
			// The result of mkdirs is ignored. It returns false both when the directory already
			// exists and when it cannot be created.
			localPath.mkdirs();
			
			//Download the file only if it is not on the directory yet.
			File localFile = new File(localPath, filename);
			// An existing file is never downloaded again. A newer copy is only fetched after the
			// old file is deleted.
			if (!localFile.exists()) {	
				//Get a URL of a downloaded file.
				URL url = new URL(link);
				
				//Open a connection to the URL and connect to it.
			    URLConnection connection = url.openConnection();
			    connection.connect();
			
			    // Just write the pulled data to a new file in the app's directory. 
			    try (InputStream input = new BufferedInputStream(url.openStream());
			         OutputStream output = new FileOutputStream(localPath+"/"+filename)) {
			
				    // The file is copied in 1 KB chunks. Only count bytes are written, so a short
				    // final read does not write leftover bytes from the previous chunk.
				    byte data[] = new byte[1024];
				    int count;
			
				    while ((count = input.read(data)) != -1) {
				        output.write(data, 0, count);
				    }
			
				    output.flush();
			    }
			}
			
		} catch (Exception e) {
			// Failures are logged and reported to the user, and nothing is rethrown. The caller's
			// thread simply ends. A partly written file is deleted, so the next run downloads it
			// again.
			new File(directory, filename).delete();
			addLog(TAG, LoggerPersistence.ERROR, "An error occurred while downloading file.\n" + e.getMessage());
			toastMsg(MessageConfig.DOWNLOAD_NECESSARY_FILES_FAILED);
		}

	}
	
	/**
	 * Download a css used to show web-based modules.
	 * It is handled in a separate thread because it is an IO task.
	 */
	public void downloadCss() {		
		// The download runs on its own thread because it blocks on network and file IO.
		Runnable cssDownloader = new Runnable(){
			public void run() {
				// Dummy sessions use a separate URL and a separate directory, so the two CSS files
				// never replace each other.
				if (!SessionPersistence.getInstance().isDummy()) {
					//Download the CSS if it doesn't exist yet.
					downloadFile("http://school.example/mobileweb/css/css.css", 
							AppConfig.CSS_DIRECTORY,
							AppConfig.CSS_NAME);
				} else {
					downloadFile("http://school.example/mobilewebdummy/css/css.css", 
							AppConfig.CSS_DIRECTORY_DUMMY,
							AppConfig.CSS_NAME);
				}
			}
		};
		Thread cssDownloaderThread = new Thread(cssDownloader);
		cssDownloaderThread.start();	
	}

}
