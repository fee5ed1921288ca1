/*
 * Fetches pending push messages for the first stored user and this device from the Push SOAP
 * service, and acts on each one. getApplicationPush parses each row into an ApplicationPushData
 * and repacks it as a "P:...;M:...;S:..." string. It hands that string to processMessage, which
 * finds the user and the menu module, then calls addRecentUpdateData, PushDB.savePushBB and
 * createNotification in that order. The static ctx is set only by the constructor and is used for
 * views, notifications and activity starts. An instance must therefore be built before
 * getApplicationPush runs.
 */
package com.ralririx.sisandroidsimprug.model.db;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.AppData;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.app.config.ModuleConfig;
import com.ralririx.sisandroidsimprug.model.ApplicationPushData;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.MainMenuData;
import com.ralririx.sisandroidsimprug.model.MenuItemData;
import com.ralririx.sisandroidsimprug.model.RecentUpdateData;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ApplicationUtils;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;
import com.ralririx.sisandroidsimprug.view.WebMobileView;
import com.ralririx.sisandroidsimprug.view.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ApplicationPushDB {
	/**
	 * Tag attached to every LoggerPersistence entry written here.
	 */
	private static String TAG = "SISIntentService";
	/**
	 * Static, so it is shared by all instances and the most recently constructed one wins.
	 */
	private static Context ctx;

	
	public ApplicationPushDB(Context applicationContext) {
		ctx = applicationContext;
	}
	
	/**
	 * Sends the BinusianID of session user index 0 and this device's ID, and returns one
	 * ApplicationPushData per non-empty row. Each kept row is processed at once, so notifications
	 * appear while the list is still being built. An exception from the call, a cast or a missing
	 * property propagates, and the whole list is lost.
	 */
	public static List<ApplicationPushData> getApplicationPush()
			throws Exception {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetPushBB";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		String SERVICE_NAMESPACE = "Push.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		LoginData userData = SessionPersistence.getInstance().getUserData(0);

		request.addProperty("BinusianIDs", userData.getBinusianID());
		request.addProperty("DeviceID", ApplicationUtils.getDeviceID());
		
		Log.e("zz", "binusianid : " + userData.getBinusianID() + " || deviceid : " + ApplicationUtils.getDeviceID());

		SoapObject resultAll = (SoapObject) ConnectionUtils.execute(SOAP_ACTION,
				request, SERVICE_NAMESPACE);

		// Each top-level property of the response is one push row.
		int pushCount = resultAll.getPropertyCount();
		List<ApplicationPushData> listPushData = new ArrayList<ApplicationPushData>();

		for (int i = 0; i < pushCount; i++) {
			ApplicationPushData pushData = new ApplicationPushData();
			SoapObject result = (SoapObject) resultAll.getProperty(i);

			// A pushID that reads "anyType{}", the text ksoap2 gives an empty element, marks a row
			// that is neither returned nor processed.
			if (result.getProperty("pushID").toString().trim()
					.equalsIgnoreCase("anyType{}")) {
				continue;
			} else {
				pushData.setPushID(result.getProperty("pushID").toString()
						.trim());
				pushData.setReceiverBID(result.getProperty("receiverBID")
						.toString().trim());
				pushData.setCommand(result.getProperty("command").toString()
						.trim());
				pushData.setPriority(result.getProperty("priority").toString()
						.trim());
				pushData.setData(result.getProperty("data").toString().trim());
				
				listPushData.add(pushData);
				
				Log.e("zz", "pushData : " + pushData.getData() + " || push id: " + pushData.getPushID());
				
				// The data field is what processMessage reads back as the module ID. For example,
				// push ID 12, data 5 and receiver 1234 give "P:12;M:5;S:1234".
				String pushMessage = "P:" + pushData.getPushID() + ";M:" + pushData.getData() + ";S:" + pushData.getReceiverBID();
				processMessage(pushMessage);
			}
		}
		
		Log.e("zz", "pushData selesai");

		return listPushData;
	}
	
	/**
	 * Splits on ";" into parts and each part on ":" into key and value, matching keys with
	 * contains and ignoring unknown ones. Tracing "P:12;M:5;S:1234" gives pushID "12", moduleID 5
	 * and binusianID "1234".
	 */
	private static void processMessage(String msg) {
		String messages[] = msg.split(";");
		String pushID = "", binusianID = "";
		int moduleID = 0;
		
		for (String message : messages){
			String key = message.split(":")[0];
			// Every part needs text after its ":", otherwise index 1 throws and the exception
			// reaches getApplicationPush.
			String value = message.split(":")[1];
			
			if (key.contains("P")){
				pushID = value;
			} else if (key.contains("M")){
				try{
					// A non-numeric module ID logs an error and abandons only this message; the
					// row is still in the list that getApplicationPush returns.
					moduleID = Integer.parseInt(value);	
				}catch(Exception e){
					LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.ERROR, "Failed while trying to convert moduleID and userIndex");
					return;
				}
				
			} else if (key.contains("S")){
				binusianID = value;
			}
		}

		// -1 means the receiver is not a user held in this session, so the push is logged and
		// dropped.
		int userIndex = SessionPersistence.getInstance().getUserIndex(binusianID);
		if (userIndex == -1) {
			LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.ERROR, "BinusianID not found.");
			return;
		} else {
			MainMenuData mainMenu = SessionPersistence.getInstance().getMainMenu(binusianID);
			
			if (mainMenu == null){
				LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.ERROR, "Error while trying to get main menu for user " + binusianID);
			} else {
				MenuItemData menuItem = mainMenu.getModuleData(moduleID);
				
				// A module ID missing from the user's menu drops the push without a log entry.
				if (menuItem != null){
					// An empty link means there is no web module to refresh; the recent update,
					// save and notification still run.
					if (!menuItem.getLink().equals("")) {
						WebMobileView webMobile = new WebMobileView(ctx, menuItem, userIndex);
						webMobile.refreshModule(false);
					}
					
					// local device time
					Date date = new Date(); 
					// Both strings come from the same Date, in 24-hour local time. The sent form
					// has no zone offset.
					String timeToShow = new SimpleDateFormat("dd MMM yyyy").format(date) + ", " 
							+ new SimpleDateFormat("HH:mm").format(date); // for showing in the UI
					String timeToSend = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date); // for sending to server
					addRecentUpdateData(binusianID, pushID, timeToShow, menuItem);
					
					PushDB.savePushBB(pushID, timeToSend);
					createNotification(menuItem);
					// Reopens MainActivity on Home only while it is running and showing Home; no
					// module is active before a screen sets one. NEW_TASK is required because ctx
					// is not an Activity context.
					if(ModuleConfig.HOME.equals(AppData.getActiveModuleName()) && MainActivity.isActivityActive){
						Intent intent = new Intent(ctx, MainActivity.class);
						intent.putExtra("moduleName", ModuleConfig.HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
					}
				}
			}
		}
	}

	private static void addRecentUpdateData(String binusianID, String pushID, String time, MenuItemData menuItem){
		RecentUpdateData recentUpdate = new RecentUpdateData();
		recentUpdate.setDate(time);
		recentUpdate.setPushID(pushID);
		recentUpdate.setStudentID(binusianID);
		recentUpdate.setMenuItemData(menuItem);
		SessionPersistence.getInstance().addRecentUpdateData(recentUpdate);
	}
	
	private static void createNotification(MenuItemData menuItem) {
		// The text is looked up by module name in MessageConfig.
		String NotificationText = MessageConfig.getPushNotificationMessage(menuItem.getModuleName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);

		// DEFAULT_ALL enables the default sound, vibration and lights.
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setSmallIcon(R.drawable.sis_icon);

		Intent intent = new Intent(ctx, MainActivity.class);
		intent.putExtra("moduleName", menuItem.getModuleName());
		// Tapping the notification opens MainActivity at this module. The module ID as request
		// code gives each module its own PendingIntent; FLAG_ONE_SHOT lets the intent fire once.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, menuItem.getModuleID(), intent, PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(pendingIntent);

		builder.setContentTitle(ctx.getResources().getString(
				R.string.app_name));
		builder.setContentText(NotificationText);
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle(builder);

		// The module ID is also the notification ID, so a new push for the same module replaces
		// its earlier notification instead of adding another.
		notificationManager.notify(menuItem.getModuleID(), bigStyle.bigText(NotificationText).build());
	}
}
