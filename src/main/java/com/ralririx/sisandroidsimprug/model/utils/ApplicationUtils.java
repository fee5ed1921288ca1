/*
 * Static helpers that fetch Android system services from a given context, read the installed
 * package's version name and give a device ID. An emulator gets a fixed ID instead of the
 * telephony one.
 */
package com.ralririx.sisandroidsimprug.model.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.ralririx.sisandroidsimprug.app.SISAndroidSimprug;

public class ApplicationUtils {

    // region Tags

    /**
     * Class tag for logging.
     */
    private static final String TAG = "ApplicationUtils";
    
    // endregion

    // region Public methods

    /**
     * Gets the application's default connectivity manager service.
     * @param context the application context for the manager.
     * @return an object for the connectivity manager.
     */
    public static ConnectivityManager getConnectivityService(Context context) {
        // getSystemService returns Object, so each helper casts to the manager type its service
        // constant names.
        return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    /**
     * Gets the application's default telephony service.
     * @param context the application context for the service.
     * @return an object for the telephony service.
     */
    public static TelephonyManager getTelephonyService(Context context) {
        return (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Gets the application's default window manager service.
     * @param context the application context for the service.
     * @return an object for the window manager.
     */
    public static WindowManager getWindowManager(Context context) {
        return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }
    
    /**
     * Gets the version string of the application.
     * @return the version string of the application.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        
        try {
            // Looks up this app's own package with flags 0 and reads versionName from the result.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.d(TAG, "Exception: " + (ex.getMessage() != null ? ex.getMessage() : ex.toString()));
            // A missing package is logged at debug level and reported as "(unknown)" rather than
            // thrown.
            versionName = "(unknown)";
        }
        
        return versionName;
    }

    /**
     * Gets the device's unique ID.
     * @return a string object that contains the unique ID of this device.
     */
    public static String getDeviceID() {
        // Emulator detection uses ConnectionUtils.isEmulator, so any device it flags gets this
        // fixed ID.
        if (ConnectionUtils.isEmulator()) {
            return "ANDROID123456789";
        }

        // Uses the application-wide context rather than a caller's, so
        // SISAndroidSimprug.APPLICATION_CONTEXT must already be set.
        return ApplicationUtils.getTelephonyService(SISAndroidSimprug.APPLICATION_CONTEXT).getDeviceId();
    }
    
    // endregion
}
