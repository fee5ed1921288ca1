/*
 * Turns the in-memory log held by LoggerPersistence into rows for a two-line list, and switches
 * the session between dummy and real connections. The constructor and refreshLogList copy four
 * parallel vectors (tag, type, message, time) and their size. makeLogList turns them into
 * title/message maps in mList, which getLogAdapter binds to a SimpleAdapter. changeConnection runs
 * a logout, wipe and re-login on a background thread and posts dialog updates to the UI thread. If
 * the login or main menu step fails, it hands over to changeConnectionFailed, which may start
 * changeConnection again.
 */
package com.ralririx.sisandroidsimprug.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.SimpleAdapter;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.db.LoginDB;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.ModuleMappingPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ApplicationUtils;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;
import com.ralririx.sisandroidsimprug.view.dialog.Alert;
import com.ralririx.sisandroidsimprug.view.dialog.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class LogPresenter extends BasePresenter
{
	private static String TAG = "LogPresenter";
	
	/**
	 * Keys shared by putData and the adapter's from array; TITLE fills text1 and MESSAGE fills
	 * text2 of each row.
	 */
	private static String TITLE	= "Title";
	private static String MESSAGE = "Message";
	
	private Thread changeConnectionThread;
	
	/**
	 * Backing list of the adapter; once created it is cleared and refilled in place rather than
	 * replaced, so an adapter built on it sees later refreshes.
	 */
	private ArrayList<Map<String, String>> mList;
	
	private SimpleAdapter	mLogSimpleAdapter;
	
	// Log Variable
	private Vector<String> mLogTag;
	private Vector<String> mLogType;
	private Vector<String> mLogMessage;
	private Vector<String> mLogTime;
	/**
	 * Row count taken from the tag vector alone; makeLogList reads this many entries from each of
	 * the four vectors, so they must stay index-aligned and at least this long.
	 */
	private int mLogSize;

	public LogPresenter(Context context) 
	{
		super(context);
		// get log
		LoggerPersistence logger = LoggerPersistence.getInstance();
		mLogTag = logger.getListLogTag();
		mLogType = logger.getListLogType();
		mLogMessage = logger.getListLogMessage();
		mLogTime = logger.getListLogTime();
		mLogSize = mLogTag.size();
	}
	
	public Vector<String> getLogTag()
	{
		return mLogTag;
	}
	
	public Vector<String> getLogType()
	{
		return mLogType;
	}
	
	public Vector<String> getLogMessage()
	{
		return mLogMessage;
	}
	
	public Vector<String> getLogTime()
	{
		return mLogTime;
	}
	
	/**
	 * Reloads the log snapshot and rebuilds the rows; getLogAdapter must have run first, because
	 * mLogSimpleAdapter is only created there and is notified at the end.
	 */
	public void refreshLogList()
	{
		// get log
		LoggerPersistence logger = LoggerPersistence.getInstance();
		mLogTag = logger.getListLogTag();
		mLogType = logger.getListLogType();
		mLogMessage = logger.getListLogMessage();
		mLogTime = logger.getListLogTime();
		mLogSize = mLogTag.size();	
		
		// mLogSize must be refreshed before this call, since makeLogList loops up to it.
		makeLogList();
		mLogSimpleAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Empties the stored log, then refreshes so the list shows zero rows.
	 */
	public void clearLogList()
	{
		LoggerPersistence logger = LoggerPersistence.getInstance();
		logger.clearLog();
		refreshLogList();
	}
	
	/**
	 * Row i joins mLogTag[i] and mLogType[i] into a title and pairs it with mLogMessage[i]; log
	 * times are not shown. With zero entries the list is simply emptied.
	 */
	public void makeLogList()
	{
		if(mList != null)
			mList.clear();
		else
			mList = new ArrayList<Map<String, String>>();
		 
		for(int i = 0 ; i < mLogSize ; i++)
		{
			String tag = mLogTag.elementAt(i);
			String type = mLogType.elementAt(i);
			String title = getLogTitle(tag, type);
			String message = mLogMessage.elementAt(i);	
			
			mList.add(putData(title, message));
		}
	}
	
	/**
	 * Rebuilds the rows and creates a new adapter on every call; only the latest one is kept in
	 * mLogSimpleAdapter for refreshLogList to notify.
	 */
	public SimpleAdapter getLogAdapter()
	{
		makeLogList();
		String[] from = { TITLE, MESSAGE };
		
		mLogSimpleAdapter = new SimpleAdapter(mContext, mList, android.R.layout.simple_list_item_2, from,
                new int[] { android.R.id.text1, android.R.id.text2 } );
		
		return mLogSimpleAdapter;
	}
	
	public void setMenuItemTitle(MenuItem menuItem)
	{
		SessionPersistence session = SessionPersistence.getInstance();
		// The title names the connection the user would switch to: a dummy session offers real, a
		// real session offers dummy.
		menuItem.setTitle(session.isDummy() ? R.string.log_login_real : R.string.log_login_dummy);
	}
	
	// logs out and logs in again on the other (dummy or real) connection
	public void changeConnection()
	{
		// Without a network nothing is started and only a toast is shown.
		if(!ConnectionUtils.isNetworkAvailable())
		{
			toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
		}
		else
		{
			Runnable changeConnectionRun = new Runnable() 
			{
				
				@Override
				public void run() 
				{
					// The loading dialog is shown as not cancelable, with no cancel listener, so
					// the switch cannot be abandoned midway.
					runOnUiThread(Loading.getRunnableShow(mContext, MessageConfig.PLEASE_WAIT, MessageConfig.LOGOUT_MESSAGE, false, null));
					try 
					{
						String deviceID = ApplicationUtils.getDeviceID();
						boolean logout = LoginDB.userLogout(AppConfig.MOBILE_ID, deviceID);
						// A failed logout leaves the current session untouched and ends the
						// attempt here, dismissing the dialog itself.
						if(!logout)
						{
							if(!ConnectionUtils.isNetworkAvailable())
								toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
							else
								toastMsg(MessageConfig.LOGOUT_FAILED_NOTIFICATION);
							runOnUiThread(Loading.getRunnableDismiss());
							return;
						}
						
						// close everything
						// close refresh and change session on dummy
						AppPresenter.shutdownConnectionTasks();
												
						AppPresenter pAppPresenter = new AppPresenter(mContext);
						// first store the user session (logout data)
						SessionPersistence tempSession = SessionPersistence.getInstance();
											
						// get current dummy or real
						SessionPersistence session = SessionPersistence.getInstance();
						// User ID, role, API key and dummy flag are read before the erase below,
						// because the new login reuses them with an empty password.
						LoginData login = session.getUserData(0);
						String userID = login.getBinusianID();
						String loginRole = AppConfig.getLoginRole(session.getUserStatus());
						String apiKey = session.getUserData(0).getAPIKey();
						boolean isDummy = session.isDummy();
												
						// dispose session, all module persistence, and all data
						session.erase();
						ModuleMappingPersistence.getInstance().erase();
						LoggerPersistence.getInstance().erase();
						pAppPresenter.eraseAllData(AppConfig.BASE_DIRECTORY);
						addLog(TAG, LoggerPersistence.INFO, "User has logged out. Erasing all data(s) and persistent(s) in the directory.");
						
						// The session instance is fetched again after erase and set to the
						// opposite mode, so the login below targets the other connection.
						session = SessionPersistence.getInstance();
						session.setDummy(!isDummy);
						runOnUiThread(Loading.setMessage(session.isDummy() ? MessageConfig.LOGGING_IN_AS_DUMMY : MessageConfig.LOGGING_IN_AS_REAL));
						// A login or main menu failure goes to changeConnectionFailed, which
						// counts the attempt and either retries or stops.
						if (!pAppPresenter.login(userID,"", loginRole, apiKey, true)) 
						{
							session = tempSession;
							session.setDummy(!isDummy);
							changeConnectionFailed();
							return;
						}
									
						// step 3: get Main Menu 
						if (!pAppPresenter.retrievingMainMenu()) 
						{
							session = tempSession;
							session.setDummy(!isDummy);
							changeConnectionFailed();
							return;
						}
									
						// step 3b : retrieve photos
						runOnUiThread(Loading.setMessage(MessageConfig.GET_PHOTOS));
						// The photo and module refresh steps are not checked for success; a loaded
						// main menu is enough for the success toast.
						pAppPresenter.getStudentPhotos();
									
						// step 4: initiate refresh modules
						runOnUiThread(Loading.setMessage(MessageConfig.REFRESHING_MODULES));
						pAppPresenter.refreshModules();
									
						// step 5 : login success
						toastMsg(MessageConfig.LOGIN_TO + (SessionPersistence.getInstance().isDummy() ? "Dummy" : "Real") + " success.");
					} 
					catch (Exception e) 
					{
						// An exception shows a message in either case, and the loading dialog is
						// dismissed below.
						if(!ConnectionUtils.isNetworkAvailable())
							toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
						else
							toastMsg("M-SIS was unable to change the connection. Please try again.");
					}
	
					// Reached after success or an exception; the early returns above dismiss the
					// dialog on their own paths.
					runOnUiThread(Loading.getRunnableDismiss());
				}
			};
			changeConnectionThread = new Thread(changeConnectionRun);
			changeConnectionThread.start();
		}
	}
	
	/**
	 * Adds one initialize attempt to the session and dismisses the loading dialog. When the count
	 * equals CONNECTION_REQUEST_RETRY_COUNT, a warning dialog appears whose OK button cancels auto
	 * refresh and the map service and then ends the process. Otherwise the dummy flag is flipped
	 * and changeConnection starts a new thread to try again.
	 */
	public void changeConnectionFailed()
	{
		SessionPersistence session = SessionPersistence.getInstance();
		session.addInitializeAttempt();
		runOnUiThread(Loading.getRunnableDismiss());
		
		if (session.getInitializeAttempt() == AppConfig.CONNECTION_REQUEST_RETRY_COUNT)
		{
			DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					AppPresenter pAppPresenter = new AppPresenter(mContext);
					pAppPresenter.cancelAutoRefresh();
					pAppPresenter.cancelMapService();
					android.os.Process.killProcess(android.os.Process.myPid()); 
			        System.exit(0);
				}
			};
			runOnUiThread(Alert.getRunnableShow(mContext, MessageConfig.WARNING_TITLE,
			        MessageConfig.INITIALIZE_ATTEMPT_EXCEED,
			        MessageConfig.OK_BUTTON, null, onClickListener));
		}
		else
		{
			toastMsg(MessageConfig.INITIALIZING_FAILED);
			session.setDummy(!session.isDummy());
			changeConnection();
		}
	}
	
	/**
	 * Example: tag "LogPresenter" and type "X" give "LogPresenter <X>".
	 */
	private String getLogTitle(String tag, String type)
	{
		return tag + " <"+type+">";
	}
	
	/**
	 * Builds one row map keyed by TITLE and MESSAGE, matching the adapter's from array.
	 */
	private HashMap<String, String> putData(String title, String message) 
	{
		HashMap<String, String> item = new HashMap<String, String>();
	    item.put(TITLE, title);
	    item.put(MESSAGE, message);
	    return item;
	}
}
