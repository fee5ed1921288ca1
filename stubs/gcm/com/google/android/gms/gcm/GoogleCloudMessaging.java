/*
 * Plain stand-in for Google Play services (com.google.android.gms), a push and sign-in service
 * that no package registry here serves: services are always available and registering gives a
 * registration id made on this device. Own code, written from the app's callers.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * register builds the id locally as sender:package:random UUID instead of fetching one from
 * Google's servers.
 */
public class GoogleCloudMessaging {
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        return senderIds[0] + ":" + mContext.getPackageName() + ":" + UUID.randomUUID();
    }
}
