/*
 * Application subclass that, once Android calls onCreate, publishes the application context in a
 * static field. Static helpers elsewhere can then reach system services, the package version and
 * resources without a Context argument.
 */
package com.ralririx.sisandroidsimprug.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Log;

import java.text.DateFormat;
import java.util.Calendar;

public class SISAndroidSimprug extends Application {
    private static String TAG = "SISAndroidSerpongApplication";
    /**
     * Null until onCreate runs. getConnectivityService, getVersionName and the static initializers
     * of AppConfig and MessageConfig all dereference it, and throw NullPointerException if used
     * earlier.
     */
    public static Context APPLICATION_CONTEXT = null;

    @Override
    public void onCreate() {
        super.onCreate();
        APPLICATION_CONTEXT = getApplicationContext();
    }

    public static ConnectivityManager getConnectivityService() {
        return (ConnectivityManager) APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static String getDate() {
        return DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
    }

    /**
     * Falls back to "(unknown)" and logs the exception when the package manager cannot find this
     * package.
     */
    public static String getVersionName() {
        String versionName = "(unknown)";
        try {
            versionName = APPLICATION_CONTEXT.getPackageManager().getPackageInfo(APPLICATION_CONTEXT.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Exception: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
        return versionName;
    }
}
