/*
 * Runs the app's session lifecycle as a presenter. It signs users in, loads each user's main menu,
 * photo and module data, schedules background alarms, and signs out. State is shared through the
 * SessionPersistence singleton. Its LoginData list is indexed the same way as the main menu list,
 * the saved photo file prefixes and the auto-refresh alarm request codes. initializingUserData
 * runs on a worker thread: optional auto-login, menu retrieval, wiping the base directory,
 * scheduling alarms, photos, module refresh, then MainActivity, with initializeFailed retrying.
 * logout runs on its own thread and undoes this once the server accepts the logout.
 */
package com.ralririx.sisandroidsimprug.presenter;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.util.Base64;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.Updater;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.app.config.ModuleConfig;
import com.ralririx.sisandroidsimprug.app.service.MapService;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.MainMenuData;
import com.ralririx.sisandroidsimprug.model.MenuItemData;
import com.ralririx.sisandroidsimprug.model.db.LoginDB;
import com.ralririx.sisandroidsimprug.model.db.MainMenuDB;
import com.ralririx.sisandroidsimprug.model.db.MapDB;
import com.ralririx.sisandroidsimprug.model.db.PhotoDB;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.ModuleMappingPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ApplicationUtils;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionTaskRunner;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;
import com.ralririx.sisandroidsimprug.model.utils.ViewUtils;
import com.ralririx.sisandroidsimprug.view.activity.AutoRefreshActivity;
import com.ralririx.sisandroidsimprug.view.activity.LoginActivity;
import com.ralririx.sisandroidsimprug.view.activity.MainActivity;
import com.ralririx.sisandroidsimprug.view.dialog.Alert;
import com.ralririx.sisandroidsimprug.view.dialog.Loading;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Uses the context kept by BasePresenter (mContext). initializingUserData and logout run network
 * and file work on worker threads and post dialog and toast changes back through runOnUiThread.
 */
public class AppPresenter extends BasePresenter {
    private static String TAG = "AppPresenter";

    /**
     * Holds the most recent initialization thread; each retry through initializeFailed replaces it
     * with a new one.
     */
    private Thread initializingThread;
    /**
     * Holds the most recent logout worker thread.
     */
    private Thread logoutThread;
    /**
     * Created on first need in getRegistrationID and reused by later registrations from this
     * presenter.
     */
    private GoogleCloudMessaging gcm;

    public AppPresenter(Context activityContext) {
        super(activityContext);
    }

    /**
     * Returns true only when the server returns login data whose first entry has a BinusianID. On
     * success the session gets the user list, the user status and active index 0, and the push
     * token is sent. autoLogin true sends hasLogin 1 and skips the failure toasts and Loading
     * dismissal, because the auto-login path in initializingUserData reports failure through
     * initializeFailed instead.
     */
    public boolean login(String binusianID, String password, String loginRole, String apiKey, boolean autoLogin) {
        int hasLogin = autoLogin ? 1 : 0;
        String deviceID = ApplicationUtils.getDeviceID();
        String regID = "";

        // Without Google Play Services regID stays "" and that empty value is still passed to
        // updateToken below. A non-empty ID is also stored in the session so getRegistrationID can
        // reuse it later.
        if (checkGooglePlayServices()) {
            regID = getRegistrationID();
            if (!regID.equals("")) {
                SessionPersistence.getInstance().setPushRegistrationID(regID);

                addLog(TAG, LoggerPersistence.INFO, "Push RegistrationID saved to persistence.");
                addLog(TAG, LoggerPersistence.INFO, "Push RegistrationID: " + regID);
            }
        }

        // The same mobile ID is passed to updateToken and userLogout.
        Vector<LoginData> loginData = LoginDB.userLogin(binusianID, password, loginRole, AppConfig.MOBILE_ID, deviceID, apiKey, hasLogin);

        // A null result from userLogin is treated as a failed request (network or server), while
        // data without a BinusianID is treated as wrong credentials; each case gets its own
        // message.
        if (loginData != null) {
            boolean isValidLogin = isValidLogin(loginData);
            if (isValidLogin) {
                SessionPersistence session = SessionPersistence.getInstance();
                session.setListUserData(loginData);
                session.setUserStatus(AppConfig.getUserStatus(loginRole));
                // Index 0 makes the first returned user the active one.
                session.setActiveUserIndex(0);

                addLog(TAG, LoggerPersistence.INFO, "Login success.\n" + String.valueOf(loginData.size()) + " LoginData have been saved into SessionPersistence.");
                // A student uses the student app ID and app name. Any other status uses the parent
                // app ID and app name.
                int appID = (session.getUserStatus() == AppConfig.LOGGED_IN_AS_STUDENT) ? AppConfig.APPLICATION_ID_STUDENT : AppConfig.APPLICATION_ID_PARENT;
                LoginDB.updateToken(AppConfig.MOBILE_ID, deviceID, regID, appID, (session.getUserStatus() == AppConfig.LOGGED_IN_AS_STUDENT) ? "StudentAndroidSimprug" : "ParentAndroidSimprug");

                return true;
            } else {
                // Only a manual login shows a toast and clears the loading dialog here.
                if (!autoLogin) {
                    toastMsg(MessageConfig.INVALID_LOGIN_MESSAGE);
                    runOnUiThread(Loading.getRunnableDismiss());
                }
                return false;
            }
        } else {
            if (!autoLogin) {
                showLoginFailedMessage();
                runOnUiThread(Loading.getRunnableDismiss());
            }
            return false;
        }
    }

    /**
     * Fetches a menu for every logged-in user, in the same order as the user list, so
     * getMainMenu(i) belongs to getUserData(i). It returns false as soon as any user's menu is
     * null, leaving the session's previous menu list untouched. An empty user list stores an empty
     * menu list and returns false.
     */
    public boolean retrievingMainMenu() {
        SessionPersistence session = SessionPersistence.getInstance();
        Vector<LoginData> listUserData = session.getListUserData();
        boolean initialized = false;
        Vector<MainMenuData> listUserMainMenuData = new Vector<MainMenuData>();

        int size = listUserData.size();
        for (int i = 0; i < size; i++) {
            LoginData userData = listUserData.elementAt(i);
            int applicationID = userData.getApplicationID();
            int yearLevelID = userData.getYearLevelID();
            String apiKey = userData.getAPIKey();

            addLog(TAG, LoggerPersistence.INFO, "Retrieving MainMenu of user " + userData.getBinusianID());

            Vector<MenuItemData> listMenuItem = MainMenuDB.getMainMenuList(applicationID, yearLevelID, apiKey);

            // One failed user aborts the whole retrieval, so the session never holds a menu list
            // shorter than the user list.
            if (listMenuItem == null) {
                initialized = false;
                return initialized;
            } else {
                MainMenuData userMainMenuData = new MainMenuData(listMenuItem);
                listUserMainMenuData.addElement(userMainMenuData);

                initialized = true;
                addLog(TAG, LoggerPersistence.INFO, "MainMenu of user " + userData.getBinusianID() + " has been added to the list.");
            }
        }
        // Reached only after every user's menu was fetched.
        session.setListMainMenu(listUserMainMenuData);

        addLog(TAG, LoggerPersistence.INFO, "MainMenu from all user has been saved to SessionPersistence");

        return initialized;
    }

    /**
     * Downloads one user's photo as Base64, decodes it to a bitmap, re-encodes it as JPEG at
     * quality 100 and writes it under the photo directory. It returns false when there is no
     * photo, the bytes cannot be decoded, or writing fails. The file name starts with the user
     * index; for example index 1 gives "1_<first name>_<BinusianID>.jpg", which is the prefix
     * eraseData matches.
     */
    public boolean getStudentPhotos(int userIndex) {
        String photo;
        Vector<String> photos = new Vector<String>();
        SessionPersistence session = SessionPersistence.getInstance();
        LoginData userData = session.getUserData(userIndex);

        addLog(TAG, LoggerPersistence.INFO, "Retrieving photos of user " + userData.getBinusianID());

        photo = PhotoDB.getPhoto(userData.getBinusianID());
        if (photo != null)
            photos.addElement(photo);

        boolean getPhotos;
        if (photo == null) {
            getPhotos = false;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size above 1 makes the decoder return a smaller bitmap than the source
            // image, which lowers memory use.
            options.inSampleSize = 3;
            byte[] decodedString = Base64.decode(photo, Base64.DEFAULT);
            Bitmap userPhoto = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
            // decodeByteArray returns null when the bytes are not a decodable image.
            if (userPhoto == null) {
                getPhotos = false;
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                userPhoto.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String fileName = String.valueOf(userIndex) + "_" + userData.getFirstName() + "_" + userData.getBinusianID() + ".jpg";
                try {
                    File saveDir = new File(AppConfig.BASE_DIRECTORY + AppConfig.PHOTO_DIRECTORY);
                    // mkdirs also creates missing parent folders. Its result is not checked, so a
                    // failure shows up as an IOException when the file is created or opened.
                    if (!saveDir.exists())
                        saveDir.mkdirs();

                    File saveBitmap = new File(saveDir, fileName);
                    // If a file with this name already exists, the stream below overwrites it,
                    // because FileOutputStream truncates an existing file.
                    saveBitmap.createNewFile();
                    try (FileOutputStream outputBitmap = new FileOutputStream(saveBitmap)) {
                        outputBitmap.write(bytes.toByteArray());
                    }
                    // The bitmap's pixels are freed only after compress has copied its bytes out.
                    userPhoto.recycle();

                    addLog(TAG, LoggerPersistence.INFO, "Photo of user " + userData.getBinusianID() + " has been saved to the photo directory.");
                    getPhotos = true;
                } catch (IOException e) {
                    addLog(TAG, LoggerPersistence.ERROR, "An error occurred while saving photo of user " + userData.getBinusianID() + "\n" + e.getMessage());
                    getPhotos = false;
                }
            }
        }
        return getPhotos;
    }

    /**
     * Follows the same steps as the single-user overload for every user in the session, but a
     * failure for one user is only logged and the loop goes on. It returns true if at least one
     * photo was saved. With two users where only the second succeeds, the result is still true.
     */
    public boolean getStudentPhotos() {
        String photo;
        Vector<String> photos = new Vector<String>();
        SessionPersistence session = SessionPersistence.getInstance();
        boolean getPhotos = false;

        for (int i = 0; i < session.getListUserData().size(); i++) {
            LoginData userData = session.getUserData(i);

            addLog(TAG, LoggerPersistence.INFO, "Retrieving photos of user " + userData.getBinusianID());

            photo = PhotoDB.getPhoto(userData.getBinusianID());
            if (photo != null)
                photos.addElement(photo);

            if (photo == null) {
                addLog(TAG, LoggerPersistence.WARN, "Failed to retrieve photo of user " + userData.getBinusianID());
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 3;
                byte[] decodedString = Base64.decode(photo, Base64.DEFAULT);
                Bitmap userPhoto = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                if (userPhoto == null) {
                    addLog(TAG, LoggerPersistence.ERROR, "Failed to decode Base64. userPhoto = null");
                } else {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    userPhoto.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    String fileName = String.valueOf(i) + "_" + userData.getFirstName() + "_" + userData.getBinusianID() + ".jpg";
                    try {
                        File saveDir = new File(AppConfig.BASE_DIRECTORY + AppConfig.PHOTO_DIRECTORY);
                        if (!saveDir.exists())
                            saveDir.mkdirs();

                        File saveBitmap = new File(saveDir, fileName);
                        saveBitmap.createNewFile();
                        try (FileOutputStream outputBitmap = new FileOutputStream(saveBitmap)) {
                            outputBitmap.write(bytes.toByteArray());
                        }
                        userPhoto.recycle();

                        addLog(TAG, LoggerPersistence.INFO, "Photo of user " + userData.getBinusianID() + " has been saved to the photo directory.");
                        getPhotos = true;
                    } catch (IOException e) {
                        addLog(TAG, LoggerPersistence.ERROR, "An error occurred while saving photo of user " + userData.getBinusianID() + "\n" + e.getMessage());
                    }
                }
            }
        }
        return getPhotos;
    }

    /**
     * Refreshes the modules of every user, by index, through the overload below.
     */
    public void refreshModules() {
        int userCount = SessionPersistence.getInstance().getListUserData().size();

        for (int i = 0; i < userCount; i++)
            refreshModules(i);
    }

    /**
     * Asks the module view of each online menu item to refresh itself, skipping the menu and map
     * modules; module names are compared ignoring case. Nothing happens when the user has no main
     * menu at that index, for example before retrievingMainMenu has run.
     */
    public void refreshModules(int index) {
        SessionPersistence session = SessionPersistence.getInstance();
        LoginData userData = session.getUserData(index);
        MainMenuData mainMenuData = session.getMainMenu(index);
        Enumeration<MenuItemData> e;
        MenuItemData menuItem;

        if (mainMenuData != null) {
            addLog(TAG, LoggerPersistence.INFO, "Refreshing all modules for user " + userData.getBinusianID());
            e = mainMenuData.getModuleList().elements();
            while (e.hasMoreElements()) {
                menuItem = e.nextElement();
                if (menuItem.isOnline() && !menuItem.getModuleName().equalsIgnoreCase(ModuleConfig.MENU) && !menuItem.getModuleName().equalsIgnoreCase(ModuleConfig.MAP)) {
                    ViewUtils.getModuleView(mContext, menuItem.getModuleName(), index).refreshModule(false);
                }
            }
        }
    }

    /**
     * Schedules one daily repeating alarm per user that opens AutoRefreshActivity with the user
     * index as an extra. The time comes from the year level: 21, 22 and 23 give 00:15, 00:35 and
     * 00:55. Levels 1 to 12 are grouped three per hour from 01:00 to 04:00, with minute 15, 35 or
     * 55 by place in the group, so level 8 gives 03:35 and level 12 gives 04:55. Any other level
     * runs at 00:00.
     */
    private void setAutoRefresh() {
        Vector<LoginData> listUserData = SessionPersistence.getInstance().getListUserData();
        LoginData userData;
        int userCount = listUserData.size();
        AlarmManager autoRefreshAlarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        for (int i = 0; i < userCount; i++) {
            userData = listUserData.elementAt(i);
            // Each user gets a calendar of its own, so one user's next-day move leaves the others'
            // days alone.
            Calendar autoRefreshSchedule = Calendar.getInstance();
            int yearLevelID = userData.getYearLevelID();
            int refreshHour, refreshMinute;

            refreshHour = 0;
            refreshMinute = 0;

            //Refresh times are staggered by year level (21-23 first, then 1-12)
            if (yearLevelID == 21 || yearLevelID == 22 || yearLevelID == 23) {
                refreshHour = 0;
                refreshMinute = (yearLevelID==21)?15:(yearLevelID==22)?35:55;
            }
            else if (yearLevelID == 1 || yearLevelID == 2 || yearLevelID == 3 || yearLevelID == 4
                    || yearLevelID == 5 || yearLevelID == 6 || yearLevelID == 7 || yearLevelID == 8
                    || yearLevelID == 9 || yearLevelID == 10 || yearLevelID == 11 || yearLevelID == 12) {
                refreshHour = (yearLevelID==1||yearLevelID==2||yearLevelID==3)?1:(yearLevelID==4||yearLevelID==5||yearLevelID==6)?2:(yearLevelID==7||yearLevelID==8||yearLevelID==9)?3:4;
                refreshMinute = (yearLevelID==1||yearLevelID==4||yearLevelID==7||yearLevelID==10)?15:(yearLevelID==2||yearLevelID==5||yearLevelID==8||yearLevelID==11)?35:55;
            }


            autoRefreshSchedule.set(Calendar.HOUR_OF_DAY, refreshHour);
            autoRefreshSchedule.set(Calendar.MINUTE, refreshMinute);
            autoRefreshSchedule.set(Calendar.SECOND, 0);

            // A slot that is not later than now moves to the next day. At 01:10 with year level 2
            // (01:35), the first alarm is today at 01:35; at 01:40 it is tomorrow.
            if (!autoRefreshSchedule.after(Calendar.getInstance())) {
                autoRefreshSchedule.add(Calendar.DAY_OF_MONTH, 1);
            }

            // The request code is the user index, so each user gets a separate PendingIntent and
            // cancelAutoRefresh can rebuild them with codes 0 to count-1.
            Intent intent = new Intent(mContext, AutoRefreshActivity.class);
            intent.putExtra(AppConfig.INTENT_USER_INDEX, i);
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same code, so the new
            // user index extra is the one delivered.
            PendingIntent autoRefreshIntent = PendingIntent.getActivity(mContext, i, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // RTC_WAKEUP wakes the device at the wall-clock time, and INTERVAL_DAY repeats the
            // alarm every day from the first trigger.
            autoRefreshAlarm.setRepeating(AlarmManager.RTC_WAKEUP, autoRefreshSchedule.getTimeInMillis(), AlarmManager.INTERVAL_DAY, autoRefreshIntent);
        }
    }

    /**
     * Cancels the alarms set by setAutoRefresh by rebuilding each PendingIntent with request codes
     * 0 to the current user count minus one. It relies on the session still holding as many users
     * as when the alarms were set.
     */
    public void cancelAutoRefresh() {
        AlarmManager autoRefreshAlarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // No user index extra is needed here. PendingIntent matching compares action, data, type,
        // component and categories but not extras, so this intent matches the scheduled ones.
        Intent intent = new Intent(mContext, AutoRefreshActivity.class);

        int userCount = SessionPersistence.getInstance().getListUserData().size();
        for (int i = 0; i < userCount; i++) {
            PendingIntent autoRefreshIntent = PendingIntent.getActivity(mContext, i, intent, 0);
            autoRefreshAlarm.cancel(autoRefreshIntent);
        }
    }

    /**
     * Starts MapService right away and then every hour, waking the device if it is asleep.
     */
    private void startMapService() {
        AlarmManager autoTrackAlarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, MapService.class);
        // The request code must stay the same as in cancelMapService, or the alarm cannot be
        // cancelled.
        PendingIntent autoTrackIntent = PendingIntent.getService(mContext, AppConfig.REQUEST_CODE_MAP, intent, 0);
        autoTrackAlarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, autoTrackIntent);
    }

    public void cancelMapService() {
        AlarmManager autoTrackAlarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, MapService.class);
        // The same request code and target service as startMapService are needed for cancel to
        // find the alarm.
        PendingIntent autoTrackIntent = PendingIntent.getService(mContext, AppConfig.REQUEST_CODE_MAP, intent, 0);
        autoTrackAlarm.cancel(autoTrackIntent);
    }

    /**
     * Reads the map agreement for the first user only and stores it in the session as a single
     * flag.
     */
    public void setMapAgreementToPersistence() {
        LoginData userData = SessionPersistence.getInstance().getUserData(0);
        String binusianID = userData.getBinusianID();
        int appID = userData.getApplicationID();
        String apiKey = userData.getAPIKey();

        boolean mapAgreement = MapDB.getMapAgreement(binusianID, appID, apiKey);
        SessionPersistence.getInstance().setMapAgreement(mapAgreement);
    }

    /**
     * Returns true only when Play Services report SUCCESS; any other code is logged as a warning.
     */
    public boolean checkGooglePlayServices() {
        boolean isAvailable = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if(resultCode!= ConnectionResult.SUCCESS){
            addLog(TAG,LoggerPersistence.WARN,"Register GCM Failed. Google Play Services not available.");
        }
        isAvailable = (resultCode==ConnectionResult.SUCCESS);
        return isAvailable;
    }

    /**
     * Returns the stored push ID, or a new one from GCM when none is stored or the installed app
     * version is newer than the stored version. If registration throws an IOException, the stored
     * value, possibly "", is returned.
     */
    public String getRegistrationID() {
        String registrationID = SessionPersistence.getInstance().getPushRegistrationID();
        // The value -3 stays when the package lookup fails, so in that case only an empty stored
        // ID triggers registration.
        int status=-3;

        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            status = new Updater().compareVersion(packageInfo.versionName,SessionPersistence.getInstance().getApplicationVersion());
            // CURR_VERSION_IS_OLDER means the installed version is newer than the stored one. The
            // version is saved and a new registration ID is requested.
            if(status == Updater.CURR_VERSION_IS_OLDER){ // new update
                SessionPersistence.getInstance().setApplicationVersion(packageInfo.versionName);
            }

        } catch (PackageManager.NameNotFoundException e) { }

        // For example, a stored ID "abc" with an unchanged version returns "abc" without
        // contacting GCM. After an update the app registers again even though an ID exists.
        if (registrationID.equals("")||status==Updater.CURR_VERSION_IS_OLDER) {
            try{
                if(gcm==null){
                    gcm = GoogleCloudMessaging.getInstance(mContext);
                }
                // register is a blocking network call.
                registrationID = gcm.register(mContext.getResources().getString(R.string.push_sender_id));
            } catch (IOException ex) {
                String msg = "Error :" + ex.getMessage();
                addLog(TAG, LoggerPersistence.WARN, msg);
            }
        }

        return registrationID;
    }

    /**
     * Cancels one notification by its ID; any failure is ignored without logging.
     */
    public void dismissNotification(int notificationID) {
        try{
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationID);

            addLog(TAG, LoggerPersistence.INFO, "Success dismissing notification: " + notificationID);
        } catch(Exception e) {
        }
    }

    /**
     * Removes every notification posted by this app; failures are logged as a warning.
     */
    public void dismissAllNotification() {
        try{
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            addLog(TAG, LoggerPersistence.INFO, "Success dismissing all notification.");
        } catch(Exception e) {
            addLog(TAG, LoggerPersistence.WARN, "An error occurred while dismissing notification.");
        }
    }

    /**
     * With no network it only shows a toast, and when not coming from the login screen it also
     * finishes the activity. Otherwise it starts a worker thread that runs the initialization
     * steps in order. If login or menu retrieval fails, that thread hands over to
     * initializeFailed.
     */
    public void initializingUserData(final boolean fromLogin) {
        if (!ConnectionUtils.isNetworkAvailable()) {
            toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
            if (!fromLogin) finishActivity();
        } else {
            // Runs when the user cancels the loading dialog; it asks for confirmation instead of
            // stopping the work directly.
            final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface cancelDialog) {
                    DialogInterface.OnClickListener alertOnClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEUTRAL:
                                    //this button is not used.
                                    break;
                                // Brings back the loading dialog that the cancel closed, while the
                                // worker thread keeps running.
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Loading.reShow();
                                    break;
                                // Confirming stops both alarm types before ending the process, so
                                // no refresh or map alarm fires for a half-initialized session.
                                case DialogInterface.BUTTON_POSITIVE:
                                    addLog(TAG, LoggerPersistence.WARN, "User canceling initializing. Closing application.");
                                    cancelAutoRefresh();
                                    cancelMapService();
                                    Process.killProcess(Process.myPid());
                                    System.exit(0);
                                    break;
                            }
                        }
                    };
                    final String alertTitle = MessageConfig.WARNING_TITLE;
                    final String alertMessage = MessageConfig.CLOSING_WHILE_INITIALIZING;
                    final String alertButtonText1 = MessageConfig.YES_BUTTON;
                    final String alertButtonText2 = MessageConfig.NO_BUTTON;
                    Alert.showAlertDialog(mContext, alertTitle, alertMessage, alertButtonText1, alertButtonText2, alertOnClickListener);
                }
            };

            Runnable initializingRun = new Runnable() {
                @Override
                public void run() {

                    //start the loading
                    runOnUiThread(Loading.getRunnableShow(mContext, MessageConfig.PLEASE_WAIT, MessageConfig.INITIALIZING_APP, true, cancelListener));

                    boolean autoLoginSuccess = true;

                    if (!fromLogin) {
                        //auto login
                        SessionPersistence session = SessionPersistence.getInstance();
                        //I cannot take LoginData from login screen, so I will 'reuse' LoginData I saved previously...
                        Vector<LoginData> oldLoginData = session.getListUserData();
                        // Auto-login reuses the first stored user's BinusianID and API key with an
                        // empty password, so at least one stored user is needed.
                        final String binusianID = oldLoginData.elementAt(0).getBinusianID();
                        final String password = "";
                        final String loginRole = AppConfig.getLoginRole(session.getUserStatus());
                        final String apiKey = oldLoginData.elementAt(0).getAPIKey();

                        // Passing autoLogin true keeps login from showing its own failure toast;
                        // the failure is reported through initializeFailed instead.
                        autoLoginSuccess = login(binusianID, password, loginRole, apiKey, true);
                    }

                    if (!autoLoginSuccess) {
                        initializeFailed(fromLogin);
                    } else {
                        //update the persistence data and retrieve MainMenu
                        boolean success = retrievingMainMenu();
                        // A menu failure counts as a failed initialization attempt, the same as a
                        // login failure.
                        if (!success) {
                            initializeFailed(fromLogin);
                        } else {
                            //delete all files and persistence in the directory.
                            eraseAllData(AppConfig.BASE_DIRECTORY);
                            // reset the data
                            SessionPersistence.getInstance().eraseRecentUpdateData();
                            ModuleMappingPersistence.getInstance().erase();
                            dismissAllNotification();

                            //schedule daily AutoRefresh for each user
                            setAutoRefresh();

                            //schedule autoTrack Map
                            startMapService();

                            //check map agreement
                            setMapAgreementToPersistence();

                            //next - get photos
                            runOnUiThread(Loading.setMessage(MessageConfig.GET_PHOTOS));
                            // Photos are saved after the base directory was erased above, so they
                            // are kept. setAutoRefresh and setMapAgreementToPersistence rely on
                            // the user list that login put in the session.
                            getStudentPhotos();

                            //next - refresh modules.
                            runOnUiThread(Loading.setMessage(MessageConfig.REFRESHING_MODULES));
                            refreshModules();

                            //check for new update
                            AboutPresenter aboutPresenter = new AboutPresenter(mContext);
                            aboutPresenter.checkAppUpdate(false);

                            // The main screen opens only after every step has finished. The
                            // loading dialog and any open cancel confirmation are then dismissed.
                            startActivity(MainActivity.class, true);
                            runOnUiThread(Loading.getRunnableDismiss());
                            runOnUiThread(Alert.getRunnableDismiss());
                        }
                    }
                }
            };

            initializingThread = new Thread(initializingRun);
            initializingThread.start();
        }
    }

    /**
     * Counts a failed attempt in the session, then either retries or shows an alert. The alert
     * appears when the count reaches AppConfig.CONNECTION_REQUEST_RETRY_COUNT, and its button
     * erases session and module mapping data and returns to the login screen. Because the test is
     * equality, the alert appears exactly at that count: with a limit of 3, the first two failures
     * retry and the third shows the alert.
     */
    public void initializeFailed(final boolean fromLogin) {
        SessionPersistence session = SessionPersistence.getInstance();
        session.addInitializeAttempt();
        runOnUiThread(Loading.getRunnableDismiss());

        if (session.getInitializeAttempt() == AppConfig.CONNECTION_REQUEST_RETRY_COUNT) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SessionPersistence.getInstance().erase();
                    ModuleMappingPersistence.getInstance().erase();
                    startActivity(LoginActivity.class, true);
                }
            };

            runOnUiThread(Alert.getRunnableShow(mContext, MessageConfig.WARNING_TITLE, MessageConfig.INITIALIZE_ATTEMPT_EXCEED, MessageConfig.OK_BUTTON, null, onClickListener));
        } else {
            toastMsg(MessageConfig.INITIALIZING_FAILED);
            // The retry starts a new worker thread; the calling thread ends once this returns.
            initializingUserData(fromLogin);
        }
    }

    /**
     * Without network it only shows a toast. Otherwise a worker thread asks the server to log this
     * device out. Only on success does it clear local state: connection tasks, alarms,
     * notifications, files and all three persistence stores. toLogin opens the login screen only
     * after a successful logout.
     */
    public void logout(final boolean toLogin) {
        if (!ConnectionUtils.isNetworkAvailable()) {
            toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
        } else {
            Runnable logoutRun = new Runnable() {
                @Override
                public void run() {
                    // Unlike during initialization, this loading dialog cannot be cancelled.
                    runOnUiThread(Loading.getRunnableShow(mContext, MessageConfig.PLEASE_WAIT, MessageConfig.LOGOUT_MESSAGE, false, null));
                    boolean logout = false;

                    try {
                        String deviceID = ApplicationUtils.getDeviceID();
                        logout = LoginDB.userLogout(AppConfig.MOBILE_ID, deviceID);
                        // Order matters here. Connection tasks stop first, and cancelAutoRefresh
                        // runs while SessionPersistence still holds the users it counts, before
                        // that store is erased below.
                        if (logout) {
                            //clear all runner
                            shutdownConnectionTasks();

                            //dismiss autoRefresh and MapService
                            cancelAutoRefresh();
                            cancelMapService();
                            dismissAllNotification();

                            //delete everything in this directory
                            eraseAllData(AppConfig.BASE_DIRECTORY);

                            //delete everything in SessionPersistence
                            SessionPersistence.getInstance().erase();
                            ModuleMappingPersistence.getInstance().erase();
                            LoggerPersistence.getInstance().erase();
                            addLog(TAG, LoggerPersistence.INFO, "User has logged out. Erasing all data(s) and persistent(s) in the directory.");
                        } else {
                            // A refused logout is reported as lost coverage if the network has
                            // since dropped, otherwise as a logout failure. Exceptions below get
                            // the same treatment.
                            if (!ConnectionUtils.isNetworkAvailable()) {
                                toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
                            } else {
                                toastMsg(MessageConfig.LOGOUT_FAILED_NOTIFICATION);
                            }
                        }
                    } catch (Exception e) {
                        if (!ConnectionUtils.isNetworkAvailable()) {
                            toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
                        } else {
                            toastMsg(MessageConfig.LOGOUT_FAILED_NOTIFICATION);
                        }
                    }

                    // The dialog is dismissed on every path, whether the logout succeeded, was
                    // refused or threw.
                    runOnUiThread(Loading.getRunnableDismiss());
                    if (toLogin && logout)
                        startActivity(LoginActivity.class, true);
                }
            };

            logoutThread = new Thread(logoutRun);
            logoutThread.start();
        }
    }

    /**
     * Deletes every file under toDelete recursively, then the folder itself. toDelete must end
     * with a path separator, because child folder paths are built by string concatenation. An
     * empty folder is left in place, since deletion happens only when the folder lists content. A
     * path that is not a folder lists null; that and any other exception are swallowed.
     */
    public void eraseAllData(String toDelete) {
        try {
            File file = new File(toDelete);
            String[] content = file.list();
            if (content.length != 0) {
                for (int i = 0; i < content.length; i++) {
                    File dirContents = new File(toDelete, content[i]);
                    if (dirContents.isDirectory()) {
                        eraseAllData(toDelete + content[i] + "/");
                    } else {
                        dirContents.delete();
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes files whose names start with the user index followed by "_", in toDelete and its
     * subfolders, and leaves folders and other files alone. For index 1 it matches "1_<first
     * name>_<BinusianID>.jpg" but not a name starting with "10_". The name is taken by removing
     * toDelete from the child's path string, so toDelete must end with a separator for the prefix
     * test to see the bare file name.
     */
    public void eraseData(String toDelete, int userIndex) {
        try {
            File file = new File(toDelete);
            String[] content = file.list();
            if (content.length != 0) {
                for (int i = 0; i < content.length; i++) {
                    File dirContents = new File(toDelete, content[i]);
                    if (dirContents.isDirectory()) {
                        eraseData(toDelete + content[i] + "/", userIndex);
                    } else {
                        String relativePath = dirContents.toString().replace(toDelete, "");
                        if (relativePath.startsWith(String.valueOf(userIndex) + "_")) {
                            dirContents.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs at least one element. Only the first entry's BinusianID is checked, and any non-null
     * ID counts as valid.
     */
    private boolean isValidLogin(Vector<LoginData> loginData) {

        if (loginData.elementAt(0).getBinusianID() != null) {
            return true;
        }
        return false;
    }

    /**
     * Static so it can be called without a presenter; it resets open connections and tears down
     * the shared task runner.
     */
    public static void shutdownConnectionTasks() {
        ConnectionUtils.resetConnections();
        ConnectionTaskRunner.getInstance().deinitializeRunnerInstance();
    }

    /**
     * Picks the message for a login request that returned no data: lost coverage if the network is
     * now down, otherwise a general login failure.
     */
    private void showLoginFailedMessage() {
        if (!ConnectionUtils.isNetworkAvailable()) {
            toastMsg(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
        } else {
            toastMsg(MessageConfig.LOGIN_FAILED_NOTIFICATION);
        }
    }

}
