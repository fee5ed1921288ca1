/*
 * Plain stand-in for Google Play services (com.google.android.gms), a push and sign-in service
 * that no package registry here serves: services are always available and registering gives a
 * registration id made on this device. Own code, written from the app's callers.
 */
package com.google.android.gms.common;

/**
 * Only SUCCESS is defined in this stub, unlike Play services' ConnectionResult, which also has
 * failure codes.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
