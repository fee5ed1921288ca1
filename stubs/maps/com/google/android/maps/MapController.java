/*
 * Plain stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that no
 * package registry here serves. It draws no map: it keeps what the app gives it (overlays,
 * markers, centre, zoom) so that the map screen runs. Own code, written from the app's callers.
 */
package com.google.android.maps;

/**
 * setZoom only echoes its argument, and animateTo moves the centre at once.
 */
public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        return zoomLevel;
    }

    public void animateTo(GeoPoint point) {
        mMapView.mCenter = point;
        mMapView.postInvalidate();
    }
}
