/*
 * Plain stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that no
 * package registry here serves. It draws no map: it keeps what the app gives it (overlays,
 * markers, centre, zoom) so that the map screen runs. Own code, written from the app's callers.
 */
package com.google.android.maps;

/**
 * Has no getLongitudeE6, equals or hashCode, which the real GeoPoint has.
 */
public class GeoPoint {
    private final int mLatitudeE6;
    private final int mLongitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        mLatitudeE6 = latitudeE6;
        mLongitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }
}
