/*
 * Plain stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that no
 * package registry here serves. It draws no map: it keeps what the app gives it (overlays,
 * markers, centre, zoom) so that the map screen runs. Own code, written from the app's callers.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * Stores the marker from setMarker but has no getMarker and draws nothing.
 */
public class OverlayItem {
    private final GeoPoint mPoint;
    private final String mTitle;
    private final String mSnippet;
    private Drawable mMarker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }
}
