package com.elnenor.map.listener;

import com.elnenor.map.bean.GeocodeBean;

/** Stand-in for the maker's map library (com.elnenor.map, not served): a geocode search's result. */
public interface OnGeocodeSearchListener extends OnPrivacyListener {
    void onComplete(GeocodeBean geocode, int errorCode);
}
