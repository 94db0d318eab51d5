package com.elnenor.map.listener;

/**
 * Stand-in for the maker's map library (com.elnenor.map, not served): what a MapViewWrapper tells
 * its page while it locates the user.
 */
public interface OnMapLocationStateListener extends OnLocationListener {
    void onStartLocation();

    void onLocationPermissionDenied();
}
