/*
 * Plain stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that no
 * package registry here serves. It draws no map: it keeps what the app gives it (overlays,
 * markers, centre, zoom) so that the map screen runs. Own code, written from the app's callers.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps overlays and the centre for callers to read back, and ignores the zoom-controls switch.
 */
public class MapView extends View {
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    GeoPoint mCenter = new GeoPoint(0, 0);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public MapController getController() {
        return mController;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }
}
