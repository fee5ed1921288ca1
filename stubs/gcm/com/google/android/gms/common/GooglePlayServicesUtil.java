/*
 * Plain stand-in for Google Play services (com.google.android.gms), a push and sign-in service
 * that no package registry here serves: services are always available and registering gives a
 * registration id made on this device. Own code, written from the app's callers.
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Always returns SUCCESS; the real check can report Play services missing or outdated.
 */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
