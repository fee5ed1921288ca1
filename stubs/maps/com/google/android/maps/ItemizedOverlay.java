/*
 * Plain stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that no
 * package registry here serves. It draws no map: it keeps what the app gives it (overlays,
 * markers, centre, zoom) so that the map screen runs. Own code, written from the app's callers.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the items populate() builds but never draws them or takes touches, so onTap is never
 * called, unlike the real overlay.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable mDefaultMarker;
    private final List<Item> mItems = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    /** Places the marker's bottom centre on the point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        marker.setBounds(-width / 2, -marker.getIntrinsicHeight(), width - width / 2, 0);
        return marker;
    }

    /** Reads the items again from size() and createItem(). */
    protected final void populate() {
        mItems.clear();
        for (int i = 0; i < size(); i++) {
            mItems.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    public Item getItem(int position) {
        return mItems.get(position);
    }

    protected boolean onTap(int index) {
        return false;
    }
}
