/*
 * User-facing text for dialogs, notifications and progress messages. It is kept as string
 * constants plus small builders that insert a module name, file name, version or user into a fixed
 * sentence. The literal constants are inlined into callers at compile time. UPDATE_SUCCESS calls
 * SISAndroidSimprug.getVersionName during class initialization, so initializing this class needs
 * APPLICATION_CONTEXT already set.
 */
package com.ralririx.sisandroidsimprug.app.config;

import com.ralririx.sisandroidsimprug.app.SISAndroidSimprug;

public class MessageConfig {
    public static final String APP_CLOSE_CONFIRMATION = "Are you sure you want to exit? Application features will no longer be available.";
    public static final String ATTENTION_TITLE = "Attention!";
    public static final String AUTO_REFRESH_FAILED = "M-SIS Auto Refresh has failed. Your modules cannot be updated today.";
    public static final String AUTO_REFRESH_NOTIFICATION = "M-SIS is refreshing all your modules for today...";
    public static final String AUTO_REFRESH_TITLE = "M-SIS Auto Refresh";
    public static final String CONNECTION_TIMEOUT = "Connection timed out. Please try again later.";
    public static final String INSUFFICIENT_NETWORK_COVERAGE = "Insufficient network coverage. Please check your connection settings and try again.";
    public static final String UNABLE_TO_DETERMINE_LATEST_VERSION = "Unable to retrieve version update info. Please check your connection settings.";
    public static final String UPDATING_APP = "M-SIS is updating to a newer version. Please Wait.";
    public static final String APP_IS_CLOSING = "M-SIS is closing...";
    public static final String CANCEL_LOGGING_IN = "Do you want to cancel login?";
    public static final String CANCEL_LOGGING_OUT = "Do you want to cancel logout?";
    public static final String CHANGE_ORIENTATION = "Please change your device's orientation to portrait.";
    public static final String CHECKING_LATEST_VERSION = "Checking latest version of M-SIS...";
    /**
     * Warns that stopping initialization closes the app and may require logging in again.
     */
    public static final String CLOSING_WHILE_INITIALIZING = "M-SIS will be closed if you stop initializing now. You may be ask to re-login. Do you want to close M-SIS?";
    public static final String CONNECTION_ERROR = "Unable to access the database. Please try again later.";
    public static final String DOWNLOADING_COMPONENTS_MESSAGE = "Downloading necessary resources. Please wait.";
    public static final String DOWNLOAD_CONFIRMATION_TITLE = "Downloading Confirmation";
    /**
     * This message is about a missing sdcard. DOWNLOAD_NECESSARY_FILES_FAILED instead reports
     * resources that could not be fetched and warns that modules may display badly.
     */
    public static final String DOWNLOAD_FAILED = "M-SIS don't detect any sdcard attached to your phone. Please put your sdcard on the phone before downloading.";
    public static final String DOWNLOAD_NECESSARY_FILES_FAILED = "M-SIS can't download some necessary files. Your modules may not be shown properly.";
    public static final String FEEDBACK_FAILED = "M-SIS was unable to send your feedback. Please try again.";
    public static final String FEEDBACK_NO_MESSAGE = "Please fill in the textbox.";
    public static final String FEEDBACK_SENDING = "Sending feedback...";
    public static final String FEEDBACK_SENT = "Your feedback has been sent. Thank you for sharing your thought with us.";
    /**
     * The two initialization failures differ in outcome: this one tells the user to log in again,
     * while INITIALIZING_FAILED says reconnection is still being tried.
     */
    public static final String INITIALIZE_ATTEMPT_EXCEED = "There is a serious problem when connecting to the server. Please relogin to continue to use the apps. We're sorry for the inconvenience.";
    public static final String INITIALIZING_APP = "Initializing M-SIS...";
    public static final String INITIALIZING_FAILED = "There is a problem when connecting to the server. We are trying to reconnect.";
    public static final String INSUFFICIENT_LOGIN_DETAILS = "User ID and Password must be filled in";
    public static final String INVALID_LOGIN_MESSAGE = "Unable to log in. Invalid login details";
    public static final String LOCATE_CONFIRMATION = "You are going to load current location of your children. Are you sure?";
    public static final String LOGGING_IN = "Logging in...";
    public static final String LOGGING_IN_AS_DUMMY = "Logging in to dummy...";
    public static final String LOGGING_IN_AS_REAL = "Logging in to real...";
    public static final String LOGIN_FAILED_NOTIFICATION = "M-SIS was unable to log in. Please try again.";
    public static final String LOGIN_NOTIFICATION_MESSAGE = "You are not logged in to SIS at the moment. You will not receive services until you log in. Do you want to login now?";
    /**
     * Ends with a trailing space so a target name can be appended directly to "Login to ".
     */
    public static final String LOGIN_TO = "Login to ";
    public static final String LOGOUT_CONFIRMATION = "Are you sure you want to log out? You won't receive any features from M-SIS anymore.";
    public static final String LOGOUT_CONFIRMATION_TITLE = "Logging Out Confirmation";
    public static final String LOGOUT_FAILED_NOTIFICATION = "M-SIS was unable to logout. Please try again.";
    public static final String LOGOUT_MESSAGE = "Logging out...";
    public static final String LOG_DETAILS = "Log Details";
    /**
     * Uses \n line breaks so the agreement shows as an introduction followed by five numbered
     * terms.
     */
    public static final String MAP_EULA_MESSAGE = "This feature provides you to know your child's location.\nREAD THIS AGREEMENT CAREFULLY BEFORE USING THIS FEATURE. BY USING THIS FEATURE FROM EXAMPLE INTERNATIONAL SCHOOL, YOU AGREE AND ACKNOWLEDGE THAT YOU HAVE READ THIS AGREEMENT, UNDERSTAND IT, AND AGREE TO THE FOLLOWING TERMS AND CONDITIONS :\n1. You and Your child requires Full Service of EIS/EES.!\n2. Required a strong signal from your operator.\n3. The child's current position is not always 100% right.\n4. The school will know the position of your child.\n5. You may have to wait longer while the application is running.\n";
    public static final String MAP_EULA_TITLE = "M-SIS Map EULA";
    public static final String MAP_NOT_AGREED = "You have to agree to continue.";
    public static final String MEDIA_UNMOUNTED = "Media Unmounted";
    public static final String NO_BUTTON = "No";
    public static final String NO_DATA = "No data available";
    public static final String NO_MAP_DATA = "Could not retrieve data. Your child may not using M-SIS right now or you have inssuficient internet connection.";
    public static final String OK_BUTTON = "Ok";
    public static final String PERSISTENCE_ACCESS_ERROR = "Unable to access the device memory.";
    /**
     * The escaped quotes put the key letter R in quotation marks inside the message.
     */
    public static final String PLEASE_REFRESH_AGAIN = "Press \"R\" to retry refreshing data.";
    public static final String PLEASE_WAIT = "Please Wait";
    public static final String PLEASE_WAIT_RESPONSE = "Please wait for the answer from your child.";
    /**
     * Ends with "response code - " so the caller appends the code; for example, 500 gives
     * "...response code - 500".
     */
    public static final String PUSH_REGISTRATION_FAILED = "Push registration is rejected. Details: response code - ";
    public static final String REFRESHING_MODULES = "Refreshing modules for all user(s)...";
    public static final String REFRESH_STUDENT_POSITION = "Refreshing student position...";
    public static final String SHOW_STUDENT_POSITION = "Retrieving student position...";
    public static final String UPDATE_FAILED = "M-SIS could not be updated at this time. Please try again later. If problems continue to persist, please reinstall the application.";
    public static final String UPDATE_LATER_BUTTON = "Later";
    public static final String UPDATE_NOW_BUTTON = "Update Now";
    /**
     * Computed once when the class initializes, not on each use. It reports the version name
     * installed at that moment, or "(unknown)" if the package lookup failed, and stays fixed for
     * the life of the process.
     */
    public static final String UPDATE_SUCCESS = "M-SIS has been successfully updated to version " + SISAndroidSimprug.getVersionName() + ". Please restart the device to complete the update.";
    public static final String UPDATE_TITLE = "Update New Version";
    public static final String VERSION_IDENTICAL = "Latest version is already installed. M-SIS is up to date.";
    public static final String WARNING_TITLE = "Warning!";
    public static final String YES_BUTTON = "Yes";
    public static final String GET_PHOTOS = "Retrieving photos...";

    /**
     * Wraps the new version in parentheses, so "2.1.0" gives "A new version of M-SIS (2.1.0) is
     * available. Would you like to update now?". String concatenation prints a null argument as
     * the word null.
     */
    public static final String getUpdateConfirmationMessage(String newVersion) {
        return "A new version of M-SIS (" + newVersion + ") is available. Would you like to update now?";
    }

    /**
     * Describes a download already running. getDownloadingMessage below asks for confirmation
     * before one starts, and both quote the file name.
     */
    public static final String isDownloadingMessage(String fileName) {
        return "M-SIS is downloading file \"" + fileName + "\". Please wait...";
    }

    public static final String getDownloadingMessage(String fileName) {
        return "M-SIS will be downloading file \"" + fileName + "\". Do you want to download this file?";
    }

    /**
     * The folder named here is fixed text and is not taken from any AppConfig directory, so it
     * must be edited by hand if the save location changes.
     */
    public static final String DOWNLOAD_SUCCESS = "Your file has been downloaded. Check your file at \"/sdcard/M-SISFile/\"";
    public static final String DOWNLOAD_SUCCESS_TITLE = "Download Success";

    /**
     * The pull, release and refreshing builders give three stages of one refresh. With "News" they
     * produce "Pull to refresh News.", "Release to refresh News." and "Refreshing News...".
     */
    public static final String getPullToRefreshMessage(String moduleName) {
        return "Pull to refresh " + moduleName + ".";
    }

    public static final String getReleaseToRefreshMessage(String moduleName) {
        return "Release to refresh " + moduleName + ".";
    }

    public static final String getIsRefreshingMessage(String moduleName) {
        return "Refreshing " + moduleName + "...";
    }

    /**
     * Unlike getModuleNotRefreshedMessage, this puts "The data at" before the name and asks the
     * user to try again later.
     */
    public static final String getModuleNotRetrievedMessage(String moduleName) {
        return "The data at " + moduleName + " could not be retrieved at the moment. Please try again later.";
    }

    public static final String getLoadingMessage(String moduleName) {
        return "Loading " + moduleName + ".";
    }

    public static final String getModuleRefreshedMessage(String moduleName) {
        return moduleName + " has been refreshed.";
    }

    public static final String getModuleNotRefreshedMessage(String moduleName) {
        return moduleName + " could not be refreshed at the moment.";
    }

    /**
     * Capitalizes RETRY and adds no final punctuation, unlike the other module builders.
     */
    public static final String getModuleRefreshRetryMessage(String moduleName) {
        return "RETRY refreshing " + moduleName;
    }

    public static final String getModuleIsBeingRefreshedMessage(String moduleName) {
        return moduleName + " is being refreshed at the moment.";
    }

    public static final String getPushNotificationMessage(String moduleName) {
        return moduleName + " has been updated. Would you like to view it now?";
    }

    /**
     * Reads the date and time through SISAndroidSimprug.getDate on every call, in the default
     * locale, so each message carries its own timestamp. binusianID comes first, followed by the
     * user name in parentheses.
     */
    public static final String getAutoRefreshNotificationMessage(String binusianID, String userName) {
        return "Auto refreshing all modules for user " + binusianID + " (" + userName + ") at " + SISAndroidSimprug.getDate();
    }
}
